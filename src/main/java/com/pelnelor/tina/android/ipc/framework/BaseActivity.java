/*
 * Hosts one content view that is swapped between IUIPage objects, keeping a back stack of earlier
 * pages. changePage makes the old page leave, builds and shows the target, makes it enter, then
 * stores the old page in history; onBackPressed0 pops that history. onCreate takes the app's main
 * scheduler when the application is a BaseApp.
 */
package com.pelnelor.tina.android.ipc.framework;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.pelnelor.tina.android.log.AndroidPrinter;
import com.pelnelor.tina.android.task.ATaskService;

import java.util.LinkedList;

/**
 * 页面基类
 */
public abstract class BaseActivity extends Activity  {
	public IUIPage<? extends Activity> curPage;// 当前页面
	protected final LinkedList<IUIPage<? extends Activity>> history = new LinkedList<IUIPage<? extends Activity>>();// 历史，后退用
	
	public ATaskService mAService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AndroidPrinter.createByActivity(this);
		
		Application a = getApplication();
		// 获取应用的主调度服务
		if (a instanceof BaseApp) {
			mAService =((BaseApp) a).getMainScheduler();
		} else {
			mAService = null;
		}
	}

	@Override
	protected void onDestroy() {
		history.clear();
		super.onDestroy();
	}

	/**
	 * 按 back 历史后退；历史为空时交给系统的 onBackPressed 处理
	 */
	protected final void onBackPressed0() {
		IUIPage<? extends Activity> p = history.isEmpty() ? null : history.removeLast();
		// With empty history the system back runs, and the following changePage(null, -1) returns
		// at once without changing the page.
		if (p == null)
			super.onBackPressed();
		changePage(p, -1);
	}

	/**
	 * 切换 UI界面
	 * 
	 * @param dstPage:
	 *            目标界面
	 * @param edgeAnim:
	 *            界面切换效果，-1 表示后退，此时不记录历史
	 * @return 新的当前页面
	 */
	public final IUIPage<? extends Activity> changePage(IUIPage<? extends Activity> dstPage, int edgeAnim) {
		if (curPage == dstPage || dstPage == null) {
			return curPage;
		}
		if (curPage != null) {
			curPage.setStatus(curPage.leave(dstPage));
		}
		dstPage.createView(this, edgeAnim);
		setContentView(dstPage.getView());
		dstPage.setStatus(dstPage.enter(curPage));

		// A back move (-1) is not recorded, so a popped page is not pushed again.
		if (edgeAnim != -1 && curPage != null && curPage.isHistoryInclude()) {
			history.add(curPage);
		}
		curPage = dstPage;
		return dstPage;
	}

}
