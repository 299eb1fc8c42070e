/*
 * Queries ActivityManager for the running task list and inspects each task's base and top activity
 * to decide whether this application's package owns a task. Every lookup goes through
 * getRunningTasks, which asks for up to 10000 tasks by default or just one for the top-task query.
 * Package ownership is judged by comparing against the caller's Context package name. Filter
 * parameters let callers ignore tasks rooted at a given Activity class, or count a task rooted at
 * another given class only when more than one of its activities is running.
 */
package com.quavivex.android.sfreader.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * 
 * 关于Activity及task的一些辅助类
 */
public class ActivityTaskUtil {

	public static ActivityManager getActivityManager(Context context) {
		return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}
	public static List<ActivityManager.RunningTaskInfo> getRunningTasks(Context context) {
		// Passes 10000 as the maximum number of tasks to return, so in practice the whole list is
		// requested.
		return getRunningTasks(context, 10000);
	}
	public static List<ActivityManager.RunningTaskInfo> getRunningTasks(Context context, int maxNum) {
		return getActivityManager(context).getRunningTasks(maxNum);
	}
	public static ActivityManager.RunningTaskInfo getTopActivityTask(Context context) {
		// Asks for a single task, which is the most recent one; null is returned unless exactly
		// one comes back.
		List<RunningTaskInfo> tasks = getRunningTasks(context,1);
		if (tasks != null && tasks.size() == 1) {
			return tasks.get(0);		
		}
		return null;
	}

	/**
	 * Activity堆栈中含有应用程序的Activity
	 * @param context
	 * @return
	 */
	public static boolean isPackageTaskStart(Context context) {
		return isPackageTaskStart(context, null);
	}
	/**
	 * Activity堆栈中含有应用程序的Activity
	 * @param context
	 * @param cls：过滤此cls表示的Activity，置空表示不过滤
	 * @return
	 */
	public static boolean isPackageTaskStart(Context context, Class<? extends Activity> cls) {
		return isPackageTaskStart(context, cls, null);
	}
	/**
	 * Activity堆栈中含有应用程序的Activity
	 * @param context
	 * @param cls：过滤此cls表示的Activity，置空表示不过滤
	 * @param baseActivityCls：如果堆栈中含有只有启动Activity类型的为base,如果此类型baseActivityCls做为baseActivity且堆栈中只有它一个那么也作为堆栈属于此应用程序
	 * @return
	 */
	public static boolean isPackageTaskStart(Context context, Class<? extends Activity> cls, Class<? extends Activity> baseActivityCls) {
		List<RunningTaskInfo> tasks = getRunningTasks(context);
		boolean isExist = false;
		if (tasks != null) {
			for (RunningTaskInfo info : tasks) {
				// A task matches when its base activity is in this package and, if cls is given,
				// is not of class cls; with cls = X, a task rooted at X is skipped even though it
				// is ours.
				if ((cls == null || !info.baseActivity.getClassName().equals(cls.getName()))
						&& info.baseActivity.getPackageName().equals(context.getPackageName())) {
					if (baseActivityCls != null
						&& info.baseActivity.getClassName().equals(baseActivityCls.getName())) {
						// A matching task rooted at baseActivityCls counts only when numRunning
						// exceeds 1; a task running just that one activity is passed over and the
						// search goes on.
						if (info.numRunning > 1) {
							isExist = true;
							break;
						} else {
							continue;
						}
					}
					isExist = true;
					break;
				}
			}
		}
		return isExist;
	}
	public static ComponentName getTopActivity(Context context, Class<? extends Activity> cls) {
		List<RunningTaskInfo> tasks = getRunningTasks(context);
		if (tasks != null) {
			for (RunningTaskInfo info : tasks) {
				// Same filter as isPackageTaskStart without the baseActivityCls rule; the first
				// matching task's top activity is returned, or null when none match.
				if ((cls == null || !info.baseActivity.getClassName().equals(cls.getName()))
						&& info.baseActivity.getPackageName().equals(context.getPackageName())) {
					return info.topActivity;
				}
			}
		}
		return null;
	}

	public static boolean isBaseActivity(Context context, Class<? extends Activity> cls) {
		List<RunningTaskInfo> tasks = getRunningTasks(context);
		if (tasks != null) {
			for (RunningTaskInfo info : tasks) {
				// cls must be non-null here: once a task of this package is reached, cls.getName()
				// is called on it.
				if (info.baseActivity.getPackageName().equals(context.getPackageName())
						&& info.baseActivity.getClassName().equals(cls.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isSelfTopTask(Context context) {
	    return false;
	}

	public static void tryGotoMainActivity(Activity activity) {		
	}

}
