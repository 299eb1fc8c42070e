/*
 * Stores DRM ticket bytes for a book through Drm_Dao. Instances come from the static factory.
 * start posts the insert to the given Handler, so it runs on that Handler's thread after start
 * returns.
 */
package logic.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import logic.dao.external.Drm_Dao;

/**
 * 
 * 保存DRM 版权信息的操作 
 */
public class SaveDrmTicketAction {
		Handler mH;
		Drm_Dao mDrm_Dao;
		public static SaveDrmTicketAction newSaveDrmTicketAction(Context context,Handler handler) {
			return new SaveDrmTicketAction(context,handler);
		}
		private SaveDrmTicketAction(Context context,Handler handler)
		{
			mH=handler;
			mDrm_Dao=new Drm_Dao(context);
		}
		public void start(final Bundle bundle)
		{
			
			mH.post(new Runnable() {
				
				@Override
				public void run() {
					// The ticket bytes and the book id are read from the Bundle only when the
					// Runnable runs, not when start is called.
					byte[] drmTeckets=bundle.getByteArray("drm_tickets_data");
					String bookid=bundle.getString("bookContentId");
					mDrm_Dao.insertData(bookid,drmTeckets);
				}
			});
			
		}

}
