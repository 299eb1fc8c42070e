/*
 * Decodes a bitmap from the element's src through the plugin, leaving bitmap null if that fails.
 * releaseRes recycles the bitmap if it is still live and then clears the field.
 */
package com.quavivex.android.sfreader.magazine2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quavivex.bookformats.FormatPlugin;
import com.quavivex.bookformats.ceb.ocfparse.smil.SMILImageElement;
import com.quavivex.bookformats.ceb.ocfparse.smil.SMILRegionElement;

/**
 * SmilAudio 元素
 */
public class SmilAudioElement extends SmilElement{
	
	public Bitmap bitmap;
	
	public SmilAudioElement(SMILImageElement imgElement, SMILRegionElement smilRegionElement, FormatPlugin plugin) {
		super(smilRegionElement);
		try{
			bitmap = BitmapFactory.decodeStream(plugin.getChapterResourceFile(imgElement.src));
		}catch (Exception e) {
		}
	}

	@Override
	public void releaseRes() {
		if(bitmap!=null&&!bitmap.isRecycled()){
			bitmap.recycle();
		}
		bitmap = null;
	}
}
