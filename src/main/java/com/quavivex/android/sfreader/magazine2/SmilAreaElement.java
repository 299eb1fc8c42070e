/*
 * Holds a clickable region's bounds, taken from its SMIL region. For an href ending in .txt or
 * .online, it also holds the text loaded from that href. inArea tests a point against the bounds.
 */
package com.quavivex.android.sfreader.magazine2;

import android.text.TextUtils;

import com.quavivex.bookformats.FormatPlugin;
import com.quavivex.bookformats.ceb.ocfparse.smil.SMILAreaElement;
import com.quavivex.bookformats.ceb.ocfparse.smil.SMILRegionElement;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;

/**
 * SmilArea 点击区域元素
 */
public class SmilAreaElement extends SmilElement{
	
	public String text;
	
	public SmilAreaElement(SMILAreaElement areaElement, SMILRegionElement smilRegionElement, FormatPlugin plugin) {
		super(smilRegionElement);
		if(!TextUtils.isEmpty(areaElement.href)){
			if(areaElement.href.endsWith(".txt")||areaElement.href.endsWith(".online")){
				InputStream is = null;
				// Any failure while opening or reading the href is swallowed and leaves text null.
				try{
					byte[] buffer = new byte[10240];
					ByteArrayBuffer outQueue = new ByteArrayBuffer(10240);
					int readInt = -1;
					// An .online href is opened directly as a file path, while a .txt href is
					// fetched through the plugin's chapter resources.
					if(areaElement.href.endsWith(".online")){
						is = new FileInputStream(areaElement.href);
					}else{
						is = plugin.getChapterResourceFile(areaElement.href);
					}
					// The whole stream is collected in 10240-byte chunks and decoded as UTF-8 only
					// at the end, so a multibyte character split across two chunks still decodes
					// correctly.
					while((readInt=is.read(buffer))!=-1){
						outQueue.append(buffer, 0, readInt);
						buffer = new byte[10240];
					}
					text = new String(outQueue.toByteArray(),"UTF-8");
					if(!TextUtils.isEmpty(text)){
						text = text.replace("\r", "");
					}
				}catch (Exception e) {
				}finally{
					if(is!=null){
						try {
							is.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}
	}
	
	/**
	 * 坐标是否落到目标区域
	 */
	public boolean inArea(float x,float y){
		// The edges count as inside: with left 10 and width 100, any x from 10 to 110 is accepted.
		if(x<left||x>left+width||y<top||y>top+height){
			return false;
		}
		return true;
	}

	@Override
	public void releaseRes() {
	}
}
