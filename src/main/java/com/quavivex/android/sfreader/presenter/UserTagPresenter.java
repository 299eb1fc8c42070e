/*
 * Runs tag requests against DataSaxParser on new threads and reports the results to an
 * ILoadDataUIRunnadle. Each method calls onPreRun on the calling thread before starting its
 * thread. It then posts onPostRun through runInUI from a finally block, so onPostRun fires even
 * when the request fails. Every callback is skipped when the listener is null.
 */
package com.quavivex.android.sfreader.presenter;

import com.quavivex.android.sfreader.data.ReadTag;
import com.quavivex.android.sfreader.net.DataSaxParser;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;

import java.util.ArrayList;

/**
 * 阅读和有声标签业务类
 */
public class UserTagPresenter extends BasePresenter{
	
	public static void syncUserTag(final ILoadDataUIRunnadle mLoadDataRunUI, final ArrayList<ReadTag> readTagList){
		
		if(mLoadDataRunUI != null){
			mLoadDataRunUI.onPreRun();
		}
		
		new Thread(){
			// Kept as a field of the thread rather than a local, so the Runnables posted below can
			// read its final value. It stays false after a caught exception.
			boolean isSyncTag = false;
			@Override
			public void run() {
				try{
					isSyncTag = DataSaxParser.getInstance(getContext()).syncUserTags(readTagList);
				}catch (final ResultCodeException e) {
					runInUI(new Runnable() {
						
						@Override
						public void run() {
							if(mLoadDataRunUI != null){
								mLoadDataRunUI.onFailUI(e.getMessage());
							}
						}
					});
				}catch (final ServerErrException e) {
					runInUI(new Runnable() {
						
						@Override
						public void run() {
							if(mLoadDataRunUI != null){
								mLoadDataRunUI.onFailUI(e.getMessage());
							}
						}
					});
				}finally {
					// Posted after any onFailUI post, so a failed sync reaches the listener as
					// onFailUI with the exception message, followed by onPostRun(false).
					runInUI(new Runnable() {
						
						@Override
						public void run() {
							if(mLoadDataRunUI != null){
								mLoadDataRunUI.onPostRun(isSyncTag);
							}
						}
					});
				}
			}
		}.start();
		
	}

	public static void getUserTag(final ILoadDataUIRunnadle mLoadDataRunUI){

		if(mLoadDataRunUI != null){
			mLoadDataRunUI.onPreRun();
		}

		new Thread(){
			ArrayList<ReadTag> readTagList = null;

			@Override
			public void run() {
				try{
					// There is no catch here, so if this call throws, onPostRun still receives
					// null before the exception leaves run().
					readTagList = DataSaxParser.getInstance(getContext()).getUserTags();
				}finally {
					runInUI(new Runnable() {
						@Override
						public void run() {
							if(mLoadDataRunUI != null){
								mLoadDataRunUI.onPostRun(readTagList);
							}
						}
					});
				}
			}
		}.start();

	}

	public static void getAllTag(final ILoadDataUIRunnadle mLoadDataRunUI){

		if(mLoadDataRunUI != null){
			mLoadDataRunUI.onPreRun();
		}

		new Thread(){
			ArrayList<ReadTag> allReadTagList = null;

			@Override
			public void run() {
				try{
					allReadTagList = DataSaxParser.getInstance(getContext()).getAllTags();
				}finally {
					runInUI(new Runnable() {
						@Override
						public void run() {
							if(mLoadDataRunUI != null){
								mLoadDataRunUI.onPostRun(allReadTagList);
							}
						}
					});
				}
			}
		}.start();

	}
	
}
