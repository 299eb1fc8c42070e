/*
 * Builds the account screen. It inflates the account layout, wires each row to a pop event sent
 * through ZQBinder, and fills the row values from three sources: shared preferences, six
 * background requests, and the size of the image cache folder. All work goes through the handler
 * mH. Message 1 runs dispatchQueryIfNeeded, which shows the cached user info and then dispatches
 * the requests; message 0 recomputes the cache size label. Request callbacks run wherever
 * ZQThreadDispatcher calls them, so each one posts its view updates back to mH. handleEvent lets
 * outside code trigger a new round of queries for a fixed set of event codes.
 */
package com.norsavik.android.sfreader.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;
import com.norsavik.android.sfreader.widget.TagImageView;
import com.quavivex.android.sfreader.util.CommonUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brarovan.httpsdk.bean.UserIntegrationInfo;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.ZQGetUserExperienceAction;
import com.brarovan.httpsdk.http.face.ZQGetUserTaskListAction;
import com.brarovan.httpsdk.http.face.ZQQueryWhetherHasNewMsgAction;
import com.brarovan.httpsdk.http.face.norsavik.QryAccountInfoAction;
import com.brarovan.httpsdk.http.face.norsavik.QryBookNoteListAction;
import com.brarovan.httpsdk.http.face.norsavik.UserIntegrationAction;

import java.io.File;
import java.io.IOException;

import logic.bean.MyBookNoteResult;
import logic.bean.UserBean;
import logic.bean.ZQBookNoteInfo;
import logic.util.AppConfig;
import logic.util.FileUtil;
import logic.util.ImageUtil;
import logic.util.SDcardUtil;
import logic.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ZQAccountMainView extends FrameLayout {
    Context mContext;
    private TagImageView messageIv;
    /**
     * Kept in a field so the dialog's own button listeners can dismiss it;
     * showClearCacheConfirmDialog replaces it on every call.
     */
    Dialog mConfirmDialog;

    /**
     * Starts as an empty instance so the integral row has an object to pass before
     * UserIntegrationAction answers; the integration callback replaces it.
     */
    private UserIntegrationInfo mUserIntegrationInfo = new UserIntegrationInfo();

    /**
     * The constructor is private, so instances come only from newZQAccountMainView.
     */
    private ZQAccountMainView(Context context) {
        super(context);
        mContext = context;
        buildLayoutTree(context);
    }

    /**
     * Inflates the layout into this frame at full size, attaches the click listeners and queues
     * the first query round. Every row except clear cache only forwards a pop event code to
     * ZQBinder, with no local handling.
     */
    private void buildLayoutTree(final Context context) {
        final View rootView = View.inflate(context, R.layout.zq_account_layout, null);
        final FrameLayout.LayoutParams rootViewLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(rootView, rootViewLayoutParams);

        messageIv = (TagImageView)rootView.findViewById(R.id.zqAccountUserMessage);
        messageIv.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                ZQBinder.dispatchPopEvent(context, 47,
                        null, 0);
            }
        });
        // The unread marker stays hidden until the new-message query reports unread messages.
        messageIv.hideTag();
        View userInfoView = rootView.findViewById(R.id.zqAccountUserInfo);
        userInfoView.setOnClickListener(new OnClickListener() {

            @Override public void onClick(View view) {
                ZQBinder.dispatchPopEvent(context, 23,
                        null, 0);
            }
        });
        // The avatar sends the same event code as the user info row above it.
        findViewById(R.id.zqAccountUserAvatar).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                ZQBinder.dispatchPopEvent(context, 23,
                        null, 0);
            }
        });
        View pushSetView = rootView.findViewById(R.id.zqAccountPushSet);
        pushSetView.setOnClickListener(new OnClickListener() {

            @Override public void onClick(View view) {
                ZQBinder.dispatchPopEvent(context, 30,
                        null, 0);
            }
        });
        View aboutView = rootView.findViewById(R.id.zqAccountAbout);
        aboutView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                ZQBinder.dispatchPopEvent(context, 32,
                        null, 0);
            }
        });
        View clearCacheView = findViewById(R.id.zqAccountClearCache);
        clearCacheView.setOnClickListener(new OnClickListener() {

            @Override public void onClick(View view) {
                // Measuring returns zero both for an empty folder and when it fails, so an
                // unreadable cache folder is reported as having no cache.
                long cacheSize = confirmCacheFileSize();
                if(0 >= cacheSize) {
                    Utils.showToast(context, "暂无缓存！");
                } else {
                    showClearCacheConfirmDialog();
                }
                // Refreshes the size label at once, before the user answers the dialog;
                // tryToClearCache sends another refresh after deleting.
                mH.sendEmptyMessage(HANDLER_UPDATE_CACHE_SIZE);
            }
        });

        View experienceView = findViewById(R.id.zqAccountUserExperience);
        experienceView.setOnClickListener(new OnClickListener() {

            @Override public void onClick(View view) {
                ZQBinder.dispatchPopEvent(context, 37,
                        null, 0);
            }
        });

        View myIntegralView = findViewById(R.id.zqAccountUserIntegral);
        myIntegralView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {

                // Passes the current integration info object; until the integration request
                // returns, this is the empty default instance.
                ZQBinder.dispatchPopEvent(context, 49,
                        new ZQBinder.BinderData().setObject(mUserIntegrationInfo), 0);
            }
        });

        View taskView = findViewById(R.id.zqAccountUserTask);
        taskView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                ZQBinder.dispatchPopEvent(context, 50,
                        null, 0);
            }
        });

        View myNoteView = findViewById(R.id.zqAccountUserNote);
        myNoteView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                ZQBinder.dispatchPopEvent(context, 52,
                        null, 0);
            }
        });

        View codeView = rootView.findViewById(R.id.zqAccountCode);
        codeView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                ZQBinder.dispatchPopEvent(context, 53,
                        null, 0);
            }
        });
        // mH is an instance field initializer, so it already exists when the constructor body
        // runs. Queuing the query rather than calling it lets construction finish before any
        // request starts.
        mH.sendEmptyMessage(HANDLER_DISPATCH_QUERY);
    }

    public static ZQAccountMainView newZQAccountMainView(Context context) {
        return new ZQAccountMainView(context);
    }

    /**
     * Removes any queued query first, then queues one again only for the listed codes. A burst of
     * these events therefore yields a single query round, while any other event code cancels a
     * query still waiting.
     */
    public void handleEvent(int event, ZQBinder.BinderData binderData) {
        mH.removeMessages(HANDLER_DISPATCH_QUERY);
        if (14 == event) {
            mH.sendEmptyMessage(HANDLER_DISPATCH_QUERY);
        } else if (12298 == event) {
            mH.sendEmptyMessage(HANDLER_DISPATCH_QUERY);
        } else if (12303 == event) {
            mH.sendEmptyMessage(HANDLER_DISPATCH_QUERY);
        } else if (12305 == event) {
            mH.sendEmptyMessage(HANDLER_DISPATCH_QUERY);
        } else if (12310 == event) {
            mH.sendEmptyMessage(HANDLER_DISPATCH_QUERY);
        } else if (12311 == event) {
            mH.sendEmptyMessage(HANDLER_DISPATCH_QUERY);
        }
    }

    //设置界面用户信息
    protected void setUserInfo() {
        // Reads avatar and name from preferences keyed by the current user id, which the account
        // request in dispatchQueryIfNeeded fills.
        Context context = ZQAccountMainView.this.mContext;

        final ImageView ivUser = (ImageView)findViewById(R.id.zqAccountUserAvatar);
        SESharedPerferencesUtil spu = SESharedPerferencesUtil.getInstance(context, ActionConstant.user_id);
        String userHeadUrl = spu.getUserInfo("FaceUrl");
        // With no saved face URL, or if starting the load throws, the default avatar is shown; a
        // load that fails later leaves the view as it was.
        if (!Utils.isEmpty(userHeadUrl)) {
            try {
                ImageUtil.loadWebUrl(userHeadUrl, ivUser, new ImageLoadingListener() {
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        //修改头像圆形
                        Bitmap roundBitmap = Utils.getRoundBitmap(loadedImage);
                        ivUser.setImageBitmap(roundBitmap);
                    }
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }
                    public void onLoadingStarted(String imageUri, View view) {
                    }
                });
            } catch (Exception e) {
                ivUser.setImageResource(R.drawable.zq_user_avatar_default);
            }
        } else {
            ivUser.setImageResource(R.drawable.zq_user_avatar_default);
        }

        // 设置用户名
        String userName = spu.getUserInfo("NickName");
        // The name falls back from nickname to login name to the saved phone number. For example,
        // an empty nickname with login name reader01 shows reader01.
        if(userName.isEmpty()) {
            userName = spu.getLoginName();
        }

        if(userName.isEmpty()) {
            userName = spu.getUserInfo("phoneNum");
        }

        TextView userNameV = (TextView)findViewById(R.id.zqAccountUserName);
        userNameV.setText(userName);
    }

    protected void showClearCacheConfirmDialog() {
        // mContext is cast to Activity here, so this view must be created with an Activity
        // context. Confirm dismisses the dialog and clears the cache; cancel only dismisses it.
        mConfirmDialog = CommonUtil.createSpecialConfirmDialog2(
                (Activity) mContext,
                R.string.zq_account_clearcache_confirm,
                new CommonUtil.ConfirmListener() {
                    @Override
                    public void onClick(View v) {
                        mConfirmDialog.dismiss();
                        tryToClearCache();
                    }
                },
                new CommonUtil.CancelListener() {
                    @Override
                    public void onClick(View v) {
                        mConfirmDialog.dismiss();
                    }
                }, R.string.sure, R.string.cancel);
        mConfirmDialog.show();
    }

    protected void tryToClearCache() {

    	File file =  SDcardUtil.getImagePath();
		try {
			// If deletion throws IOException, the success toast is skipped, but the size label is
			// still refreshed below.
			FileUtil.deleteFolderFile(file.getPath(), false);
			Utils.showToast(mContext, "清除缓存成功！");
		} catch (IOException e) {
		}
        mH.sendEmptyMessage(HANDLER_UPDATE_CACHE_SIZE);

    }

    /**
     * Returns the image cache folder size as FileUtil.getFolderSize reports it, or 0 when
     * measuring throws.
     */
    protected long confirmCacheFileSize() {
        final File imageCachePath = SDcardUtil.getImagePath();
        long folderSize = 0;
        try {
            folderSize = FileUtil.getFolderSize(imageCachePath);
        } catch (Exception e) {

        }
        return folderSize;
    }

    protected void updateCacheSize() {
        TextView cacheSizeTv = (TextView)findViewById(R.id.zqAccountCacheSize);
        // FormatFileSize turns the raw size into display text for the label.
        cacheSizeTv.setText(FileUtil.FormatFileSize(confirmCacheFileSize()));
    }

    /**
     * Message codes for mH: 0 recomputes the cache size label, 1 runs a full query round.
     */
    private static final int HANDLER_UPDATE_CACHE_SIZE = 0;
    private static final int HANDLER_DISPATCH_QUERY = 1;

    /**
     * Runs on mH's thread. It shows the cached user info first, then fires six independent
     * requests whose callbacks post their results to mH, so labels update in whatever order the
     * responses arrive. Values saved by the account request reach the avatar and name only on the
     * next round, because setUserInfo has already run.
     */
    protected void dispatchQueryIfNeeded() {
        setUserInfo();
        final Context context = mContext;

        // Stores the returned profile under the current user id, then shows the account close
        // time.
        ZQThreadDispatcher.dispatch(new QryAccountInfoAction(context, ActionConstant.phone_number, AppConfig.getEnterpriseId(), new ActionListenerStub() {
            public void OK(Object obj) {
                final UserBean user = (UserBean)obj;
                mH.post(new Runnable() {
                    public void run() {
                        final SESharedPerferencesUtil spu = SESharedPerferencesUtil.getInstance(mContext, ActionConstant.user_id);
                        // 保存积分
                        spu.setUserInfo("score", user.account);
                        spu.setUserInfo("phoneNum", user.account);
                        // 保存用户相关信息.
                        spu.setUserInfo("NickName", user.nickName);
                        // Sex code 1 stores 男 with code 1, code 2 stores 女 with code 2, and any
                        // other code stores 保密 with code -1.
                        if (user.sex.equals("1")) {
                            spu.setUserInfo("Sex", "男");
                            spu.setUserSex("1");
                        } else if (user.sex.equals("2")) {
                            spu.setUserInfo("Sex", "女");
                            spu.setUserSex("2");
                        } else {
                            spu.setUserInfo("Sex", "保密");
                            spu.setUserSex("-1");
                        }
                        spu.setUserInfo("Age", user.age);
                        spu.setUserInfo("Birthday", user.birthday);
                        spu.setUserInfo("FaceUrl", user.headImage);
                        spu.setUserInfo("account", user.account);

                        spu.setUserInfo("closeTime", user.closeTime);
                        TextView deadlineTv = (TextView)findViewById(R.id.zqAccountUserDeadlineDate);
                        try {
                            // closeTime must parse as a long; a value that is not numeric leaves
                            // the deadline label unchanged.
                            deadlineTv.setText(Utils.getAccountFormatTime(Long.parseLong(user.closeTime)));
                        } catch (NumberFormatException e) {
                        }
                    }
                });
            }
        }));


        ZQThreadDispatcher.dispatch(new ZQGetUserExperienceAction(context, new ActionListenerStub() {

            @Override
            public void OK(Object experienceResult) {
                final JSONObject bean = (JSONObject) experienceResult;
                mH.post(new Runnable() {
                    @Override
                    public void run() {

                        JSONObject totalJson;
                        try {
                            // Reads total.sortId and shows it as a rank: sortId 12 shows NO.12. A
                            // missing key leaves the label unchanged.
                            totalJson = bean.getJSONObject("total");
                            int sort = totalJson.getInt("sortId");
                            TextView experienceSort = (TextView)findViewById(R.id.zqAccountUserExperienceSort);
                            experienceSort.setText("NO." + sort);
                        } catch (JSONException e) {

                        }

                    }
                });
            }
        }));

        ZQThreadDispatcher.dispatch(new UserIntegrationAction(context, new ActionListenerStub() {

            @Override
            public void OK(final Object obj) {
                //更新积分显示
                mH.post(new Runnable() {
                    @Override
                    public void run() {
                        // Replaces the object the integral row passes on click, then shows its
                        // remaining count followed by 积分.
                        mUserIntegrationInfo = (UserIntegrationInfo)obj;
                        TextView integralCount = (TextView)findViewById(R.id.zqAccountUserIntegralData);
                        integralCount.setText(mUserIntegrationInfo.getRemainIntegration() + "积分");

                    }
                });
            }

			@Override
			public void ERROR(int code, String msg) {
			}

			@Override
			public void HTTPERROR(int code) {
				
			}


        }));

        // Sign-in support is read from preferences keyed by 0, not by user id; when it is
        // unsupported, the integral row is hidden.
        SESharedPerferencesUtil spu = SESharedPerferencesUtil.getInstance(mContext, 0L);
        if(spu.getIsSupportSignin()) {
            findViewById(R.id.zqAccountUserIntegral).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.zqAccountUserIntegral).setVisibility(View.GONE);
        }
        // Requests page 1 with size 1000 and sums each note's detail count. Two books with counts
        // 3 and 5 show 8条. A null result leaves the label untouched.
        ZQThreadDispatcher.dispatch(new QryBookNoteListAction(context, ActionConstant.phone_number, AppConfig.getEnterpriseId(), 1, 1000, new ActionListenerStub() {
            @Override
            public void OK(Object obj) {
                final MyBookNoteResult result = (MyBookNoteResult) obj;
                if (result != null) {
                    mH.post(new Runnable() {
                        @Override
                        public void run() {
                            int noteDetailTotalCount = 0;
                            for (ZQBookNoteInfo info : result.getBookNoteInfos()) {
                                noteDetailTotalCount += Integer.parseInt(info.getNoteDetailCount());
                            }
                            TextView noteCountTV = (TextView)findViewById(R.id.zqAccountUserNoteNumber);
                            noteCountTV.setText(noteDetailTotalCount + "条");
                        }
                    });
                }
            }
        }));

        // Requests the first 10 tasks but uses only page.totalNum. A count above zero shows the
        // task row with the count; zero or less hides the row.
        ZQThreadDispatcher.dispatch(new ZQGetUserTaskListAction(context, 0, 10, new ActionListenerStub() {
            public void OK(Object o) {
                final JSONObject taskObject = (JSONObject)o;
                if(taskObject != null) {
                    mH.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject pageObject = taskObject.getJSONObject("page");
                                int totalNum = pageObject.getInt("totalNum");
                                if(totalNum > 0) {
                                    findViewById(R.id.zqAccountUserTask).setVisibility(View.VISIBLE);
                                    TextView taskCountTV = (TextView)findViewById(R.id.zqAccountUserTaskCount);
                                    taskCountTV.setText("我有" + totalNum + "个任务");
                                } else {
                                    findViewById(R.id.zqAccountUserTask).setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                            }
                        }
                    });
                }
            }
        }));
        ZQThreadDispatcher.dispatch(new ZQQueryWhetherHasNewMsgAction(context, new ActionListenerStub() {
            public void OK(Object o) {
                final JSONObject json = (JSONObject)o;
                mH.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The unread marker appears when systemMsg or enterpriseMsg equals y
                            // in any letter case. questionMsg is read but not used, so a response
                            // without that key throws and leaves the marker as it was.
                            String systemMsg = json.getString("systemMsg");
                            String enterpriseMsg = json.getString("enterpriseMsg");
                            json.getString("questionMsg");
                            if(0 == systemMsg.compareToIgnoreCase("y") ||
                                    0 == enterpriseMsg.compareToIgnoreCase("y")) {

                                messageIv.showTag();
                            } else {
                                messageIv.hideTag();
                            }
                        } catch (JSONException e) {
                        }
                    }
                });
            }
        }));

        // Each query round also refreshes the cache size label.
        mH.sendEmptyMessage(HANDLER_UPDATE_CACHE_SIZE);
    }

    /**
     * Created with the default constructor, so messages run on the looper of the thread that
     * constructs this view. Every request callback and every handleEvent call routes through it.
     */
    protected Handler mH = new Handler() {
        public void handleMessage(Message msg) {
            final int what = msg.what;
            if (HANDLER_UPDATE_CACHE_SIZE == what) {
                updateCacheSize();
            } else if(HANDLER_DISPATCH_QUERY == what) {
                dispatchQueryIfNeeded();
            }
        }
    };


}
