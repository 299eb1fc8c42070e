/*
 * Builds the profile screen. It inflates and wires the layout once, fills the header from values
 * cached in per-user shared preferences, and refreshes those values through several background
 * requests. A single Handler, mH, orders the work: message 0 recomputes the shown image-cache
 * size, and message 1 reloads user info and sends all the queries again. Most click handlers pass
 * a numeric code to ZQBinder.dispatchPopEvent, while handleEvent reacts to binder events by
 * rescheduling message 1. Each request callback posts its view update back through mH.
 */
package com.norsavik.android.sfreader.ui.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.ui.ViewPagerFragment;
import com.norsavik.android.sfreader.ui.bookstore.BookShopActivity;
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
import com.brarovan.httpsdk.http.face.norsavik.QryAccountInfoAction;
import com.brarovan.httpsdk.http.face.norsavik.QryBookNoteListAction;
import com.brarovan.httpsdk.http.face.norsavik.QryUnReadTotalAction;

import java.io.File;
import java.io.IOException;

import logic.action.AddViewPointAction;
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

public class ProfileFragment extends ViewPagerFragment {
    private TagImageView messageIv;
    Context mContext;

    private TextView rightBtn;
    View v;
    private TextView userTitleName;

    private UserIntegrationInfo mUserIntegrationInfo = new UserIntegrationInfo();

    public ProfileFragment() {
    }

    public static ProfileFragment newInstance() {
        ProfileFragment fragment = new ProfileFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation, so the layout is inflated and its listeners
        // attached only on the first call. Later calls return the same tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_profile, container, false);
            initView(rootView);
        }

        return rootView;
    }

    private void initView(View v) {
        // Every later findViewById in this class goes through v, so this must run before
        // buildLayoutTree and before any message reaches mH.
        this.v = v;
        mContext = getActivity();
        userTitleName = (TextView) v.findViewById(R.id.zq_user_name);

        ViewGroup layout = (ViewGroup) v.findViewById(R.id.profile_layout);
        // From KitKat on, the profile layout gets a top margin equal to the status bar height so
        // it starts below the bar. Older versions keep the layout's own margins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int barHeight = getStatusBarHeight(getActivity());
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
            params.setMargins(0, barHeight, 0, 0);
        }

        buildLayoutTree(getActivity());
    }

    private void buildLayoutTree(final Context context) {
        messageIv = (TagImageView) v.findViewById(R.id.zqAccountUserMessageTag);
        // The unread badge starts hidden until the unread-total query reports a positive count.
        messageIv.hideTag();

        v.findViewById(R.id.zqAccountUserMessage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Most entries only pass a numeric code to ZQBinder.dispatchPopEvent, with no data
                // and a zero long. The binder decides what each code opens.
                ZQBinder.dispatchPopEvent(context, 47, null, 0L);
            }
        });

        v.findViewById(R.id.zqAccountUserFootprint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZQBinder.dispatchPopEvent(context, 68, null, 0L);
            }
        });

        v.findViewById(R.id.zqAccountUserDownload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records a view-point event, then starts the download screen directly instead of
                // going through ZQBinder.
                AddViewPointAction.start("userProfileDownloadOpen");
                Intent intent=new Intent(context, ZQBookDownloadActivity.class);
                startActivity(intent);
            }
        });

        v.findViewById(R.id.zqAccountUserInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZQBinder.dispatchPopEvent(context, 23, null, 0L);
            }
        });

        v.findViewById(R.id.zqAccountUserAvatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZQBinder.dispatchPopEvent(context, 23, null, 0L);
            }
        });

        v.findViewById(R.id.zqAccountPushSet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZQBinder.dispatchPopEvent(context, 30, null, 0L);
            }
        });

        v.findViewById(R.id.zqAccountAbout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZQBinder.dispatchPopEvent(context, 32, null, 0L);
            }
        });

        v.findViewById(R.id.zqAccountClearCache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A size of zero means there is nothing to clear, so only a toast is shown.
                // confirmCacheFileSize also returns zero when measuring fails.
                if (0 >= confirmCacheFileSize()) {
                    Utils.showToast(context, "暂无缓存！");
                } else {
                    showClearCacheConfirmDialog();
                }
                // Message 0 is sent in both cases so the cache size label is refreshed. After a
                // confirmed clear, tryToClearCache sends another one.
                mH.sendEmptyMessage(0);
            }
        });

        v.findViewById(R.id.zqAccountUserBalanceLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookShopActivity.start(getActivity(), "纸质书");
            }
        });

        v.findViewById(R.id.zqAccountUserReadTimeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZQBinder.dispatchPopEvent(context, 37, null, 0L);
            }
        });

        v.findViewById(R.id.zqAccountUserTask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZQBinder.dispatchPopEvent(context, 50, null, 0L);
            }
        });

        v.findViewById(R.id.zqAccountUserNoteNumberLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZQBinder.dispatchPopEvent(context, 52, null, 0L);
            }
        });

        v.findViewById(R.id.zqAccountCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZQBinder.dispatchPopEvent(context, 53, null, 0L);
            }
        });

        // Message 1 starts the first load of user info and remote data once all views are wired.
        mH.sendEmptyMessage(1);
    }

    @Override
    public void handleEvent(int event, ZQBinder.BinderData binderData) {
        // Any pending reload is dropped first, so a burst of events leads to a single reload,
        // timed by the last event. An event that matches none of the branches still cancels a
        // pending reload.
        mH.removeMessages(1);
        // Event 14 refreshes the cache size and reloads at once. Events 12298, 12303, 12305, 12310
        // and 12311 wait one second before reloading, and 4224 or 12295 reload immediately.
        if (14 == event) {
            mH.sendEmptyMessage(0);
            mH.sendEmptyMessage(1);
        } else if (12298 == event) {
            mH.sendEmptyMessageDelayed(1, 1000);
        } else if (12303 == event) {
            mH.sendEmptyMessageDelayed(1, 1000);
        } else if (12305 == event) {
            mH.sendEmptyMessageDelayed(1, 1000);
        } else if (12310 == event) {
            mH.sendEmptyMessageDelayed(1, 1000);
        } else if (12311 == event) {
            mH.sendEmptyMessageDelayed(1, 1000);
        } else if (4224 == event || 12295 == event) {
            mH.sendEmptyMessage(1);
        }
    }

    /**
     * Fills the header only from preferences stored under ActionConstant.user_id. The remote
     * account query writes to the same store, so its values appear on the next call.
     */
    protected void setUserInfo() {
        final Context context = mContext;
        final ImageView ivUser = (ImageView) v.findViewById(R.id.zqAccountUserAvatar);
        SESharedPerferencesUtil mSharedPerferences = SESharedPerferencesUtil.getInstance(context, ActionConstant.user_id);
        String faceStr = mSharedPerferences.getUserInfo("FaceUrl");
        // With a stored face URL, the avatar loads remotely and is replaced by a rounded copy once
        // loading completes. If starting the load throws, or there is no URL, the default avatar
        // is shown.
        if (!Utils.isEmpty(faceStr)) {
            try {
                //显示头像
                ImageUtil.loadWebUrl(faceStr, ivUser, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        Bitmap bitmap = Utils.getRoundBitmap(loadedImage);
                        ivUser.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            } catch (Exception e1) {
                ivUser.setImageResource(R.drawable.zq_user_avatar_default);
            }
        } else {
            ivUser.setImageResource(R.drawable.zq_user_avatar_default);
        }
        String nickName = mSharedPerferences.getUserInfo("NickName");
        // The shown name falls back from the nickname to the login name and then to the stored
        // phone number. Each one is tried only when the one before it is empty.
        if (nickName.isEmpty()) {
            nickName = mSharedPerferences.getLoginName();
        }
        if (nickName.isEmpty()) {
            nickName = mSharedPerferences.getUserInfo("phoneNum");
        }
        userTitleName.setText(nickName);

        String balance = mSharedPerferences.getUserInfo("remainder");
        View balanceLayout = v.findViewById(R.id.zqAccountUserBalanceLayout);
        // The balance row, which opens the book shop, is hidden when no remainder is stored.
        if (TextUtils.isEmpty(balance)) {
            balanceLayout.setVisibility(View.GONE);
        } else {
            balanceLayout.setVisibility(View.VISIBLE);
            TextView tv = (TextView) v.findViewById(R.id.zqAccountUserBalance);
            tv.setText(mSharedPerferences.getUserInfo("remainder"));
        }
    }

    /**
     * Measures the image folder given by SDcardUtil. Any exception yields 0, which the clear-cache
     * click treats as an empty cache.
     */
    protected long confirmCacheFileSize() {
        long filesize = 0;
        File file = SDcardUtil.getImagePath();
        try {
            filesize = FileUtil.getFolderSize(file);
        } catch (Exception e) {
        }
        return filesize;
    }

    protected void updateCacheSize() {
        TextView cacheSize = (TextView) v.findViewById(R.id.zqAccountCacheSize);
        long filesize = confirmCacheFileSize();
        cacheSize.setText(FileUtil.FormatFileSize(filesize));
    }

    protected void dispatchQueryIfNeeded() {


        // Cached values are shown first, so the header is filled before any request returns.
        setUserInfo();

        final Context context = mContext;

        // Five requests are dispatched on ZQThreadDispatcher, each on its own. Each OK callback
        // posts its view work to mH rather than touching views itself.
        ZQThreadDispatcher.dispatch(new QryAccountInfoAction(context, ActionConstant.phone_number, AppConfig.getEnterpriseId(), new ActionListenerStub() {
            @Override
            public void OK(Object object) {
                final UserBean user = (UserBean) object;
                mH.post(new Runnable() {
                    @Override
                    public void run() {
                        SESharedPerferencesUtil mSharedPerferences = SESharedPerferencesUtil.getInstance(mContext, ActionConstant.user_id);
                        // The account field is stored under score, phoneNum and account alike.
                        mSharedPerferences.setUserInfo("score", user.account);
                        mSharedPerferences.setUserInfo("phoneNum", user.account);
                        mSharedPerferences.setUserInfo("NickName", user.nickName);
                        // Sex codes 1 and 2 each map to a label and store the same code. Any other
                        // value stores the undisclosed label with code -1.
                        if (user.sex.equals("1")) {
                            mSharedPerferences.setUserInfo("Sex", "男");
                            mSharedPerferences.setUserSex("1");
                        } else if (user.sex.equals("2")) {
                            mSharedPerferences.setUserInfo("Sex", "女");
                            mSharedPerferences.setUserSex("2");
                        } else {
                            mSharedPerferences.setUserInfo("Sex", "保密");
                            mSharedPerferences.setUserSex("-1");
                        }


                        mSharedPerferences.setUserInfo("Age", user.age);
                        mSharedPerferences.setUserInfo("Birthday", user.birthday);
                        mSharedPerferences.setUserInfo("FaceUrl", user.headImage);
                        mSharedPerferences.setUserInfo("account", user.account);
                        mSharedPerferences.setUserInfo("closeTime", user.closeTime);
                        mSharedPerferences.setUserInfo("remainder", user.remainder);

                        TextView mDueTimeTv = (TextView) v.findViewById(R.id.zqAccountUserDeadlineDate);
                        // closeTime is parsed as a long for Utils.getAccountFormatTime. A
                        // non-numeric value leaves the deadline text unchanged.
                        try {
                            mDueTimeTv.setText(Utils.getAccountFormatTime(Long.parseLong(user.closeTime)));
                        } catch (NumberFormatException e) {
                        }
                    }
                });

            }
        }));

        ZQThreadDispatcher.dispatch(new ZQGetUserExperienceAction(context, new ActionListenerStub() {
            @Override
            public void OK(Object object) {
                final JSONObject bean = (JSONObject) object;
                mH.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            TextView readTimeTv = (TextView) v.findViewById(R.id.zqAccountUserReadTime);
                            // Reads readTime from the nested total object. If either key is
                            // missing, the label stays as it was.
                            JSONObject total = bean.getJSONObject("total");
                            readTimeTv.setText(total.getString("readTime"));

                        } catch (JSONException e) {

                        }
                    }
                });
            }
        }));

        // Requests page 1 with a page size of 1000 and adds up every entry's note detail count.
        // For example, entries with counts 3 and 5 show 8条.
        ZQThreadDispatcher.dispatch(new QryBookNoteListAction(context, ActionConstant.phone_number, AppConfig.getEnterpriseId(), 1, 1000, new ActionListenerStub() {
            @Override
            public void OK(Object object) {
                final MyBookNoteResult noteResult = (MyBookNoteResult) object;
                if (null != noteResult) {
                    mH.post(new Runnable() {
                        @Override
                        public void run() {
                            int count = 0;
                            for (ZQBookNoteInfo info : noteResult.getBookNoteInfos()) {
                                count += Integer.parseInt(info.getNoteDetailCount());
                            }

                            TextView noteNumberTv = (TextView) v.findViewById(R.id.zqAccountUserNoteNumber);
                            noteNumberTv.setText(count + "条");
                        }
                    });
                }
            }
        }));

        ZQThreadDispatcher.dispatch(new ZQGetUserTaskListAction(context, 0, 10, new ActionListenerStub() {
            @Override
            public void OK(Object object) {
                final JSONObject bean = (JSONObject) object;
                if (null != bean) {
                    mH.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject page = bean.getJSONObject("page");
                                int count = page.getInt("totalNum");
                                // A total of zero leaves the task count label untouched, so it
                                // keeps whatever it showed before.
                                if (count > 0) {
                                    TextView taskCountTv = (TextView) v.findViewById(R.id.zqAccountUserTaskCount);
                                    taskCountTv.setText("(" + count + ")");
                                }

                            } catch (JSONException e) {

                            }
                        }
                    });
                }
            }
        }));

        ZQThreadDispatcher.dispatch(new QryUnReadTotalAction(context, new ActionListenerStub() {
            @Override
            public void OK(final Object o) {
                mH.post(new Runnable() {
                    @Override
                    public void run() {
                        // The result's string form is parsed as an integer. A positive unread
                        // total shows the message badge; otherwise the badge is hidden.
                        if (Integer.parseInt(o.toString()) > 0) {
                            messageIv.showTag();
                        } else {
                            messageIv.hideTag();
                        }
                    }
                });
            }
        }));
    }

    protected void showClearCacheConfirmDialog() {
        // Assigned to the field before show so both button listeners can dismiss the same dialog.
        // Only the confirm button goes on to delete. mContext is cast to Activity here.
        mConfirmDialog = CommonUtil.createSpecialConfirmDialog2((Activity) mContext, R.string.zq_account_clearcache_confirm, new CommonUtil.ConfirmListener() {

            @Override
            public void onClick(View v) {
                mConfirmDialog.dismiss();
                tryToClearCache();
            }
        }, new CommonUtil.CancelListener() {

            @Override
            public void onClick(View v) {
                mConfirmDialog.dismiss();
            }
        }, R.string.sure, R.string.cancel);
        mConfirmDialog.show();

    }

    protected void tryToClearCache() {
        File file = SDcardUtil.getImagePath();
        try {
            // The success toast appears only when the delete does not throw IOException. The size
            // refresh below runs either way.
            FileUtil.deleteFolderFile(file.getPath(), false);
            Utils.showToast(mContext, "清除缓存成功！");
        } catch (IOException e) {
        }
        mH.sendEmptyMessage(0);
    }

    /**
     * Created as a field, so it binds to the looper of the thread that constructs the fragment.
     * Codes 0 and 1 are the only ones handled; others are ignored.
     */
    protected Handler mH = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (0 == msg.what) {
                updateCacheSize();
            } else if (1 == msg.what) {
                dispatchQueryIfNeeded();
            }
        }
    };
    /**
     * Holds the clear-cache dialog, replaced each time showClearCacheConfirmDialog runs.
     */
    Dialog mConfirmDialog;

    @Override
    protected void onFragmentVisible(boolean isLoadData, boolean visible) {

    }
}
