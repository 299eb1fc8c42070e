/*
 * Opens the video player from one of two sources: a message id, which is sent to
 * ZQQueryVideoInfoAction to fetch a ZQVideo, or a ZQVideo passed in the intent under "videoinfo".
 * Either way one VideoPlayFragment is added to R.id.container. startTime and the time in onDestroy
 * give how long the screen was open, and that duration is reported through AddViewPointAction when
 * video info was loaded. mDestroyed stops a late fetch result from touching an activity that has
 * already been destroyed.
 */
package com.norsavik.android.sfreader.videoplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.brarovan.httpsdk.bean.From_tag_enum;
import com.brarovan.httpsdk.bean.ZQVideo;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.callback.EmptyActionListener;
import com.brarovan.httpsdk.http.face.norsavik.ReadMsgByViewIdAction;
import com.brarovan.httpsdk.http.face.norsavik.ZQQueryVideoInfoAction;

import logic.action.AddViewPointAction;

public class VideoPlayActivity extends FragmentActivity {
    private ZQVideo mVideoInfo;
    private long startTime;
    private boolean mDestroyed;

    /**
     * Passes only a message id, so the player loads its video info from the network path in
     * onCreate.
     */
    public static void start(Context mContext, String messageId) {
        Intent mIntent = new Intent(mContext, VideoPlayActivity.class);
        mIntent.putExtra("message_id", messageId);
        mContext.startActivity(mIntent);
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_play_activity);
        startTime = System.currentTimeMillis();
        Intent mIntent = getIntent();
        if (mIntent == null)
        {
            finish();
            return;
        }
        String messageId = mIntent.getStringExtra("message_id");
        // A missing or empty message id falls back to the video info carried in the intent.
        if (!TextUtils.isEmpty(messageId))
        {
            ZQThreadDispatcher.dispatch(new ZQQueryVideoInfoAction(this, ActionConstant.phone_number, messageId, new ActionListenerStub()
            {
                @Override
                public void OK(final Object object)
                {
                    // The result is handled on the UI thread so the field write and the fragment
                    // transaction run there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The response can come back after the user has left, so nothing is
                            // added to a destroyed activity.
                            if (mDestroyed) {
                                return;
                            }
                            mVideoInfo = (ZQVideo) object;
                            addFragmentSafe(R.id.container,
                                    VideoPlayFragment.newInstance(mVideoInfo), "video");
                        }
                    });
                }
            }));
        }
        else
        {
            // If the extra is absent, mVideoInfo stays null, the fragment receives null, and
            // onDestroy reports nothing.
            mVideoInfo = (ZQVideo) mIntent.getSerializableExtra("videoinfo");
            addFragmentSafe(R.id.container,
                    VideoPlayFragment.newInstance(mVideoInfo), "video");
        }

        // When the intent names an unread message view id, it is marked read through a separate
        // request whose result is ignored.
        if (mIntent.hasExtra("NoRead_MsgViewId"))
        {
            ZQThreadDispatcher.dispatch(new ReadMsgByViewIdAction(this, mIntent.getStringExtra("NoRead_MsgViewId"), From_tag_enum.MSGNOTICE, new EmptyActionListener()));
        }
    }

    /**
     * Adds nothing if the container already holds a fragment or the tag is already in use, so a
     * fragment restored after recreation or a repeated callback does not create a second player.
     * commitAllowingStateLoss lets a commit that arrives after the state was saved go through
     * instead of throwing, at the risk of that transaction being lost on restore.
     */
    public void addFragmentSafe(int layout, Fragment fragment, String tag) {
        // A container id of 0 or less skips the id check and leaves only the tag check.
        if (layout > 0 && findFragmentById(layout) != null) {
            return;
        }
        if (!TextUtils.isEmpty(tag) && findFragmentByTag(tag) != null) {
            return;
        }
        getSupportFragmentManager().beginTransaction().add(layout, fragment, tag).commitAllowingStateLoss();
    }

    public  Fragment findFragmentById(int layout){
        return getSupportFragmentManager().findFragmentById(layout);
    }

    public  Fragment findFragmentByTag(String tag){
        return getSupportFragmentManager().findFragmentByTag(tag);
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Read by the pending fetch callback in onCreate.
        mDestroyed = true;
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        if (mVideoInfo != null)
        {
            // Duration is in milliseconds since onCreate; for example id 42 viewed for 90 seconds
            // sends "cloudStorageContentOpen_42_90000".
            AddViewPointAction.start("cloudStorageContentOpen_" + mVideoInfo.getId() + "_" + duration);
        }
    }

}
