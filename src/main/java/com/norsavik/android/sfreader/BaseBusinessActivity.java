/*
 * Base activity that keeps a static list of live instances, posts delayed event callbacks onto a
 * Handler, and reports page pause and resume to two statistics services. onCreate adds the
 * activity to activityList and fetches the application's ATaskService; finish and onDestroy remove
 * it again, and finishAll sends an event to every listed activity before clearing the list. The
 * dispatch methods only schedule handlePopEvent and handlePushEvent, which do nothing here and are
 * left for subclasses to override.
 */
package com.norsavik.android.sfreader;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.norsavik.android.sfreader.main.ZQBinder;
import com.quavivex.android.sfreader.util.QASNetStat;
import com.pelnelor.tina.android.task.ATaskService;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;

/**
 * 描述：业务层操作基类
 */
public class BaseBusinessActivity extends AppCompatActivity
{
    public static final String BUNDLE_DATA = "bundle_data";
    public static final String CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
    public static final int REGISTER_REQUEST_CODE = 118;
    // 保存已打开的Activity
    public static LinkedList<Activity> activityList = new LinkedList<Activity>();
    // 后台服务
    public ATaskService mAService;
    /**
     * 统一的UI控制器
     */
    public Handler updateUIHandler = new Handler() {
        public void handleMessage(Message msg) {
        }
    };

    /**
     * UIHandler
     *
     * @return
     */
    public Handler getUIHandler()
    {
        return updateUIHandler;
    }

    /**
     * 分发接收到的事件 可延迟
     *
     * @param nEvent
     * @param bd
     */
    public void dispatchPopEvent(final int nEvent, final ZQBinder.BinderData bd, long delay)
    {
        // Delay is in milliseconds; even with 0 the handler runs on a later pass of the message
        // loop, never inside this call.
        updateUIHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                handlePopEvent(nEvent, bd);
            }
        }, delay);
    }

    /**
     * 分发生成的事件 可延迟
     * 
     * @param nEvent
     * @param bd
     * @param delay
     */
    public final void dispatchPushEvent(final int nEvent, final ZQBinder.BinderData bd, long delay)
    {
        updateUIHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                handlePushEvent(nEvent, bd);
            }
        }, delay);
    }

    /**
     * 处理接收到的事件 需要子类实现处理
     *
     * @param nEvent
     * @param bd
     */
    public void handlePopEvent(int nEvent, ZQBinder.BinderData bd)
    {
    }

    /**
     * 事件生成之后的回调
     *
     * @param nEvent
     * @param bd
     */
    public void handlePushEvent(int nEvent, ZQBinder.BinderData bd)
    {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activityList.add(this);
        // The cast requires the Application to be ZQReaderApp, otherwise it throws
        // ClassCastException.
        mAService = ((ZQReaderApp)getApplication()).mAService;
    }

    /**
     * 关闭当前Activity
     */
    @Override
    public void finish()
    {
        super.finish();
        // Removal is posted rather than done inside the loop, since removing from the LinkedList
        // while iterating it would throw ConcurrentModificationException; a second removal from
        // onDestroy finds nothing and does no harm.
        for (final Activity activity : activityList)
        {
            if (activity.equals(this))
            {
                updateUIHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        activityList.remove(activity);
                    }
                });
            }
        }
    }

    /**
     * 关闭所有Activity
     */
    public void finishAll()
    {
        for (Activity activity : activityList)
        {
            // Every listed activity receives event 18 with no data through ZQBinder before the
            // list is emptied.
            ZQBinder.dispatchPopEvent(activity, 18, null, 0);
        }
        activityList.clear();
    }

    /**
     * ActionBar back
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The toolbar home button acts like the back key, and the item is still passed on
                // to the superclass.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        activityList.remove(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Pause reports the simple class name, so each subclass is counted as its own page.
        QASNetStat.getInstance().onPausePage(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        QASNetStat.getInstance().onResumePage();
        MobclickAgent.onResume(this);
    }


}
