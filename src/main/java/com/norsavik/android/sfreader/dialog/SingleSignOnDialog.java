/*
 * A CommonDialog that announces the account has been signed in from another device. setLogin_time
 * puts the formatted login time into the message. OK (re-login) pauses audiobook downloads, stops
 * playback, finishes the activities through BaseBusinessActivity and dispatches a pop event
 * through ZQBinder. Cancel (exit) cancels the play service, finishes every activity in
 * BaseBusinessActivity.activityList and ends the process.
 */
package com.norsavik.android.sfreader.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.play.AudioBookDownLoadService;
import com.norsavik.android.sfreader.play.PlayManager;
import com.norsavik.android.sfreader.play.PlayService;

import logic.util.Utils;

public class SingleSignOnDialog extends CommonDialog{

    private long login_time;

    public long getLogin_time() {
        return login_time;
    }
    /**
     * Stores the time and immediately renders it into the inherited message view, tvText.
     */
    public void setLogin_time(long login_time) {
        this.login_time = login_time;
        tvText.setText(getContent(login_time));
    }
    public SingleSignOnDialog(Context context) {
        super(context);
        this.context=context;
    }

    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((Button)vCancel).setText("退出");
        ((Button)tvOk).setText("重新登录");
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("下线通知");
        setCanceledOnTouchOutside(false);
    }

    /**
     * Builds the notice text around the login time, formatted with the month-day hour:minute
     * pattern.
     */
    private String getContent(long loginTime){
        StringBuffer sb=new StringBuffer("你的账号于");
        sb.append(Utils.getFormatTime("MM月dd日 HH:mm",loginTime)).append("在其他终端登录");
        return sb.toString();
    }

    @Override
    protected void clickOk(View view) {
        super.clickOk(view);
        // The context is later cast to BaseBusinessActivity, so the dialog must be built with such
        // an activity.
        Context context=this.context;
        AudioBookDownLoadService.pauseAllDownLoad(context);
        AudioBookDownLoadService.pauseAllDownLoad(context);
        if(PlayManager.isPlaying()){
            PlayManager.getInstance(context).sendStopCommand();
        }
        ((BaseBusinessActivity)context).finishAll();
        ZQBinder.dispatchPopEvent(context,12,null,0);
        dismiss();
    }

    @Override
    protected void clickCancel(View view) {
        super.clickCancel(view);
        PlayService.cancelService();
        dismiss();
        for(Activity activity:BaseBusinessActivity.activityList){
            activity.finish();
        }

        // Terminates the process after every listed activity has been finished.
        System.exit(0);
    }
}
