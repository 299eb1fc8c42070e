/*
 * Runs the app's main screen: a five-page ViewPager kept in step with a bottom navigation bar,
 * plus the startup work, event routing and sync of reading history behind it. onCreate runs
 * mInitRunnable, which creates the bookmark database and calls handleInitData. handleInitData
 * registers receivers, starts the kernel service, syncs reading history, schedules ZQBinder
 * events, requests DRM authentication and logs in to the NIM client. Codes dispatched through
 * ZQBinder come back through handlePopEvent, which mostly opens other activities, and through
 * handlePushEvent, which forwards them to the page fragments. mBookMarksDb, mPrefs and the
 * ActionConstant user fields are shared by the sync methods, the listener classes and the
 * receivers. PlayManager callbacks drive a floating music menu.
 */
package com.norsavik.android.sfreader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.cpacm.FloatingMusicMenu;
import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.account.ZQAboutActivity;
import com.norsavik.android.sfreader.account.ZQPushSetActivity;
import com.norsavik.android.sfreader.account.ZQQrcodeActivity;
import com.norsavik.android.sfreader.account.ZQUserExperienceActivity;
import com.norsavik.android.sfreader.account.ZQUserSignActivity;
import com.norsavik.android.sfreader.account.ZQUserTaskActivity;
import com.norsavik.android.sfreader.account.message.ZQUserMessageActivity;
import com.norsavik.android.sfreader.account.userinfo.ZQUserInfoActivity;
import com.norsavik.android.sfreader.activity.MyNoteListActivity;
import com.norsavik.android.sfreader.activity.ZQCloudReadActivity;
import com.norsavik.android.sfreader.activity.ZQWifiTransferActivity;
import com.norsavik.android.sfreader.book.ZQBookSpecialActivity;
import com.norsavik.android.sfreader.dialog.RestoreNetworkDialog;
import com.norsavik.android.sfreader.dialog.SignInPopupWindow;
import com.norsavik.android.sfreader.dialog.SingleSignOnDialog;
import com.norsavik.android.sfreader.info.ZQNewsInfoActivity;
import com.norsavik.android.sfreader.info.ZQSystemNoticeActivity;
import com.norsavik.android.sfreader.launcher.ShortcutBadger;
import com.norsavik.android.sfreader.login.ZQLoginActivity;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQBinder.BinderData;
import com.norsavik.android.sfreader.main.ZQReaderTrackDao;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.nim.session.ZQNimSessionHelper;
import com.norsavik.android.sfreader.nim.utils.ZQNimPreferences;
import com.norsavik.android.sfreader.nim.utils.ZQNimTeamCreateHelper;
import com.norsavik.android.sfreader.nim.utils.ZQNimUtils;
import com.norsavik.android.sfreader.play.PlayManager;
import com.norsavik.android.sfreader.play.ui.PlayerActivity;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.service.KernelService;
import com.norsavik.android.sfreader.ui.city.ZQCityRecommendMoreActivity;
import com.norsavik.android.sfreader.ui.club.ZQClubInformationMoreActivity;
import com.norsavik.android.sfreader.ui.club.ZQClubMagazineMoreActivity;
import com.norsavik.android.sfreader.ui.club.ZQEnterpriseInformationInfoActivity;
import com.norsavik.android.sfreader.ui.profile.ReadFootPrintActivity;
import com.norsavik.android.sfreader.ui.shelf.ShelfFragment;
import com.norsavik.android.sfreader.ui.shelf.ZQEyeProtectDialog;
import com.norsavik.android.sfreader.ui.shelf.ZQShelfPopWindow;
import com.norsavik.android.sfreader.utils.DateUtils;
import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;
import com.norsavik.android.sfreader.videoplayer.VideoPlayActivity;
import com.norsavik.android.sfreader.widget.TagImageView;
import com.quavivex.android.sfreader.cache.DataCache;
import com.quavivex.android.sfreader.ui.BaseReaderActivity;
import com.quavivex.android.sfreader.util.QASNetStat;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.DataCacheManager;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.team.helper.TeamHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.brarovan.httpsdk.bean.CloudReadFile;
import com.brarovan.httpsdk.bean.UserIntegrationInfo;
import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.bean.ZQVideo;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.ZQQueryWhetherHasNewMsgAction;
import com.brarovan.httpsdk.http.face.norsavik.AddReadBookAction;
import com.brarovan.httpsdk.http.face.norsavik.DelReadBookAction;
import com.brarovan.httpsdk.http.face.norsavik.QryReadBookListAction;
import com.brarovan.httpsdk.http.face.norsavik.QryUnReadTotalAction;
import com.brarovan.httpsdk.http.face.drm.DrmAuthenticateAction;
import com.brarovan.httpsdk.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import logic.bean.ReadBook;
import logic.dao.external.BookMarks_Dao;
import logic.util.AppConfig;
import logic.util.FileUtil;
import logic.util.NetWorkUtil;
import logic.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the tab listener of the bottom bar and as a PlayManager listener. It registers with
 * PlayManager in initSomeReceiver and unregisters in onDestroy.
 */
public class ZQMainActivity extends BaseBusinessActivity implements BottomNavigationBar.OnTabSelectedListener, PlayManager.OnPlayListener {

    Context mContext;
    /**
     * Created in mInitRunnable before handleInitData runs, so the sync methods and listeners below
     * can use it from then on.
     */
    BookMarks_Dao mBookMarksDb;
    SESharedPerferencesUtil mPrefs;
    /**
     * Built in handleInitData from the app name and shown on the first back press of a double-tap
     * exit.
     */
    String mToastStringWhenTapBack;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. onBackPressed
     * compares it with a 3000 ms window.
     */
    long mThePointWhenTapBack = 0l;
    ZQLoginReceiver mLoginReceiver;
    ZQSystemSyncReceiver mSystemSyncReceiver;
    ZQUserSyncReceiver mUserSyncReceiver;
    ZQNetWorkReceiver mNetworkReceiver;
    ZQApkUpdateReceiver mApkUpdateReceiver;
    SingleSignOnDialog mSingleSignOnDialog;
    RestoreNetworkDialog mRestoreNetwordDialog;

    private BottomNavigationBar bottomNavigationBar;
    private ViewPager viewPager;
    private SignInPopupWindow signInPopupWindow;
    private TagImageView tag;
    private TagImageView nimTag;
    private MainFragmentAdapter mainFragmentAdapter;
    private FloatingMusicMenu fmm;

    /**
     * Page index of the messaging tab, the fourth item added in initBottomNavi. Selecting it hides
     * nimTag.
     */
    private int NIM_MESSAGE = 3;
    /**
     * Page index of the profile tab, the fifth item added in initBottomNavi. Selecting it hides
     * tag.
     */
    private int USER_CENTER = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_main);
        // Hands this instance to ZQUtils before any page is created.
        ZQUtils.setMainActivity(this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        mainFragmentAdapter = new MainFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mainFragmentAdapter);
        viewPager.setPageTransformer(true, ZQUtils.getPagerTransformer());

        // Must follow setAdapter, because it adds a page listener to viewPager and sets its
        // current item.
        initBottomNavi();
        // onCreate already runs on the UI thread, so runOnUiThread runs the init code at once.
        // handleInitData therefore finishes before tag, nimTag and fmm are looked up below.
        runOnUiThread(mInitRunnable);
        tag = (TagImageView) findViewById(R.id.zqAccountUserTag);
        nimTag = (TagImageView) findViewById(R.id.zqNimMsgTag);
        fmm = (FloatingMusicMenu) findViewById(R.id.fmm);

        // On API 24 and above, installs a VmPolicy built from a fresh builder, replacing the VM
        // policy that was in effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    /**
     * Adds five tabs in page order: shelf, news, bookstore, communication, profile. Tab index
     * equals page index. A tab tap moves the pager through onTabSelected, and a swipe moves the
     * bar through the page listener below.
     */
    private void initBottomNavi() {
        bottomNavigationBar = (BottomNavigationBar) findViewById(R.id.bottom_navigation_bar);
        bottomNavigationBar
                .addItem(new BottomNavigationItem(R.drawable.navigate_shelf_focus, R.string.shelf).setInactiveIconResource(R.drawable.navigate_shelf_normal)
                        .setInActiveColor(R.color.black_alpha_more))
                .addItem(new BottomNavigationItem(R.drawable.navigate_news_focus, R.string.news).setInactiveIconResource(R.drawable.navigate_news_normal)
                        .setInActiveColor(R.color.black_alpha_more))
                .addItem(new BottomNavigationItem(R.drawable.navigate_city_focus, R.string.bookstore).setInactiveIconResource(R.drawable.navigate_city_normal)
                        .setInActiveColor(R.color.black_alpha_more))
                .addItem(new BottomNavigationItem(R.drawable.navigate_nim_focus, R.string.communication).setInactiveIconResource(R.drawable.navigate_nim_normal)
                        .setInActiveColor(R.color.black_alpha_more))
                .addItem(new BottomNavigationItem(R.drawable.navigate_profile_focus, R.string.profile).setInactiveIconResource(R.drawable.navigate_profile_normal)
                        .setInActiveColor(R.color.black_alpha_more))
        ;
        bottomNavigationBar.setActiveColor(R.color.colorPrimary);
        bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        bottomNavigationBar.setTabSelectedListener(this);
        bottomNavigationBar.setAutoHideEnabled(false);
        bottomNavigationBar.initialise();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the bar in step when the user swipes. Landing on the profile or messaging
                // page also clears that page's badge.
                bottomNavigationBar.selectTab(position);
                if (position == USER_CENTER) {
                    tag.setVisibility(View.GONE);
                } else if (position == NIM_MESSAGE) {
                    nimTag.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens on index 2, the bookstore page, rather than the shelf.
        viewPager.setCurrentItem(2, true);
    }

    /**
     * Hides the bar and drops the pager's bottom margin to 0, so the pages fill the space the bar
     * used. The pager must be laid out in a CoordinatorLayout, or the cast fails.
     */
    public void hideBottomNavigationBar() {
        bottomNavigationBar.setVisibility(View.GONE);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) viewPager.getLayoutParams();
        layoutParams.bottomMargin = 0;
        viewPager.setLayoutParams(layoutParams);
    }

    /**
     * Restores the margin to the bar's measured height. If the bar has never been measured, that
     * height is 0 and the pages stay under it.
     */
    public void showBottomNavigationBar() {
        bottomNavigationBar.setVisibility(View.VISIBLE);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) viewPager.getLayoutParams();
        layoutParams.bottomMargin = bottomNavigationBar.getMeasuredHeight();
        viewPager.setLayoutParams(layoutParams);
    }

    /**
     * Logs in with the account and token held in ActionConstant. The callbacks may arrive off the
     * main thread, so each result is posted to mH. A failure or exception dispatches code 3 with
     * 5000, and handlePopEvent maps code 3 back to this method, so failed logins keep retrying.
     */
    protected void tryToLoginNimServer() {
        // Captured as a final local so the anonymous callbacks can pass it to ZQBinder.
        final Context c = mContext;
        LoginInfo info = new LoginInfo(ActionConstant.nim_accid, ActionConstant.nim_token);
        NIMClient.getService(AuthService.class).login(info).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                mH.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stores the login state, account, key team and token before enabling
                        // notifications and building caches, so anything that reads ZQNimUtils or
                        // ZQNimPreferences sees a logged-in account.
                        ZQNimUtils.setLoginStatus();
                        ZQNimUtils.setAccount(ActionConstant.nim_accid);
                        ZQNimUtils.setKeyTeam(ActionConstant.nim_key_team);
                        ZQNimPreferences.saveUserToken(ActionConstant.nim_token);
                        ZQNimPreferences.saveUserAccount(ActionConstant.nim_accid);
                        NIMClient.toggleNotification(true);
                        DataCacheManager.buildDataCacheAsync();
                        TeamDataCache.getInstance().fetchTeamMemberList(ZQNimUtils.getKeyTeam(), null);
                        // Only now that the login has succeeded, code 2 is sent with the launch
                        // intent, so a notification that started the activity can open its chat
                        // session.
                        ZQBinder.dispatchPopEvent(c, 2, new BinderData().setObject(ZQMainActivity.this.getIntent()), 0);
                    }
                });
            }

            @Override
            public void onFailed(int code) {
                mH.post(new Runnable() {
                    @Override
                    public void run() {
                        // Code 3 reaches handlePopEvent, which calls tryToLoginNimServer again.
                        ZQBinder.dispatchPopEvent(c, 3, null, 5000);
                    }
                });
            }

            @Override
            public void onException(Throwable exception) {
                mH.post(new Runnable() {
                    @Override
                    public void run() {
                        ZQBinder.dispatchPopEvent(c, 3, null, 5000);
                    }
                });
            }
        });
    }

    /**
     * Holds the startup work. The bookmark database must exist before handleInitData, because
     * trySyncDataFromServer and commitUserData read it at once.
     */
    protected Runnable mInitRunnable = new Runnable() {
        @Override
        public void run() {
            mBookMarksDb = new BookMarks_Dao(mContext);
            handleInitData();
        }
    };

    /**
     * Created while the activity is constructed, so posts to it run on the main thread. The NIM
     * and query callbacks use it to touch views.
     */
    protected Handler mH = new Handler() {
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Tab taps move the pager with animation, and the page listener then updates the badges.
     */
    @Override
    public void onTabSelected(int position) {
        viewPager.setCurrentItem(position, true);
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    /**
     * Order matters here. Receivers are registered first, the sync runs while mBookMarksDb is
     * ready, and mPrefs is set afterwards; the listeners that read mPrefs run only when a request
     * completes. The events start badge polling (4224 after 1000), handle the launch intent (0),
     * push 56 to the fragments, and start the periodic code 1 cycle with 300000.
     */
    protected void handleInitData() {
        initSomeReceiver();
        startMessageService();
        trySyncDataFromServer();
        Resources r = getResources();
        mPrefs = SESharedPerferencesUtil.getInstance(this, ActionConstant.user_id);
        mToastStringWhenTapBack = r.getString(R.string.click_back_again, r.getString(R.string.app_name));
        ZQBinder.dispatchPopEvent(this, 4224, null, 1000);
        ZQBinder.dispatchPopEvent(this, 0, new BinderData().setObject(getIntent()), 1000);
        ZQBinder.dispatchPushEvent(this, 56, null, 500);
        ZQBinder.dispatchPopEvent(this, 1, null, 1000 * 300);
        // Requests authentication only when no value is stored for this user. On success the
        // result goes to DataCache and to the preferences, so later starts skip the request.
        if (Utils.isEmpty(mPrefs.getDRM_Authenticate())) {
            ZQThreadDispatcher.dispatch(new DrmAuthenticateAction(ZQMainActivity.this, ActionConstant.getDrmUrl() + "authenticate", new ActionListenerStub() {
                @Override
                public void OK(Object object) {
                    String resCode = (String) object;
                    DataCache.getInstance().setRegCode(resCode);
                    mPrefs.setDRMAuthenticate(resCode);
                }
            }));
        }

        // The sign-in popup depends on two flags: the support flag stored under id 0 and the
        // auto-pop flag of the current user. The window is built only when the last sign-in time
        // is not today; onBackPressed later dismisses it if it is showing.
        if (SESharedPerferencesUtil.getInstance(mContext, 0).getIsSupportSignin()
                && SESharedPerferencesUtil.getInstance(mContext, ActionConstant.user_id).getAutoPopSignin()) {
            if (!DateUtils.isToday(SESharedPerferencesUtil.getInstance(mContext, ActionConstant.user_id).getSignInTime())) {
                signInPopupWindow = new SignInPopupWindow(this);
            }
        }
        tryToLoginNimServer();
        initTagData();
    }

    /**
     * Asks the server whether there are new system or enterprise messages, and shows the profile
     * badge when either says so. This path only ever shows the badge; onPageSelected hides it.
     */
    private void initTagData() {
        ZQThreadDispatcher.dispatch(new ZQQueryWhetherHasNewMsgAction(mContext, new ActionListenerStub() {
            @Override
            public void OK(final Object object) {
                mH.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If either key is missing or the object is not JSON, the
                            // JSONException is caught here and the badge stays as it was.
                            JSONObject json = (JSONObject)object;
                            String systemMsg = json.getString("systemMsg");
                            String enterpriseMsg = json.getString("enterpriseMsg");
                            // compareToIgnoreCase returning 0 means equal ignoring case, so both
                            // "y" and "Y" set the badge, while "n" or "" do not.
                            if (systemMsg.compareToIgnoreCase("y") == 0 || enterpriseMsg.compareToIgnoreCase("y") == 0) {
                                tag.setVisibility(View.VISIBLE);
                            }
                        }
                        catch (JSONException e) {
                        }
                    }
                });

            }
        }));
        mH.sendEmptyMessage(0);
    }

    /**
     * Starts KernelService with the boot-completed action string under the extra key
     * ".service.ui.action.". Each call delivers a fresh start command.
     */
    protected void startMessageService() {
        Intent service = new Intent(this, KernelService.class);
        service.putExtra(".service.ui.action.", "android.intent.action.BOOT_COMPLETED");
        startService(service);
    }

    /**
     * Each receiver created here is unregistered in onDestroy, so adding one means adding its
     * unregister there too. The user and system sync receivers listen on the same action and tell
     * messages apart by their "flag" extra. The connectivity receiver uses plain registerReceiver
     * because its broadcast comes from the system.
     */
    protected void initSomeReceiver() {
        mLoginReceiver = new ZQLoginReceiver();
        registerAppReceiver(mLoginReceiver, "zqsw_exception_login_string");
        mUserSyncReceiver = new ZQUserSyncReceiver();
        registerAppReceiver(mUserSyncReceiver, "com.sfread.android.datachange");
        mSystemSyncReceiver = new ZQSystemSyncReceiver();
        registerAppReceiver(mSystemSyncReceiver, "com.sfread.android.datachange");
        mNetworkReceiver = new ZQNetWorkReceiver();
        registerReceiver(mNetworkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        mApkUpdateReceiver = new ZQApkUpdateReceiver();
        registerAppReceiver(mApkUpdateReceiver, "android.intent.action.updateapk");
        PlayManager.getInstance(this).addListener(this);
    }

    private void registerAppReceiver(BroadcastReceiver receiver, String action) {
        // These broadcasts come from this app only. From Android 13 a receiver of app broadcasts
        // must say whether other apps may send to it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter(action));
        }
    }

    /**
     * A new launch intent, such as a tap on a notification while this activity exists, takes the
     * same two paths as startup: code 2 at once for NIM messages and code 0 after 1000 for the
     * app's own extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ZQBinder.dispatchPopEvent(this, 2, new BinderData().setObject(intent), 0);
        ZQBinder.dispatchPopEvent(this, 0, new BinderData().setObject(intent), 1000);
    }

    /**
     * Forwards every push code and its data, null included, to the fragment adapter, which is how
     * the pages learn of events raised here.
     */
    @Override
    public void handlePushEvent(int code, BinderData data) {
        mainFragmentAdapter.handleEvent(code, data);
    }

    /**
     * Called only when zq_from_noti_d is true, so the extras bundle exists. Any of the three
     * strings may still be null if the sender left it out.
     */
    protected void handle_from_noti_d(Intent intent) {
        Bundle bundle = intent.getExtras();
        String bookName = bundle.getString("bookName");
        String bookContentId = bundle.getString("bookContentId");
        String bookContentType = bundle.getString("bookContentType");
        ZQBookInfo info = new ZQBookInfo();
        info.bookId = bookContentId;
        info.name = bookName;
        info.type = bookContentType;
        BaseReaderActivity.openReader(this, bookContentId, bookName, bookContentType, "",
                false, info);
    }

    /**
     * Routes ZQBinder pop codes. Most codes open an activity with fields read from data, and those
     * branches expect data to be non-null. Codes 22 and 48 do nothing. Requests made with
     * startActivityForResult use codes 12298 to 12312, which onActivityResult forwards to the
     * fragments as push codes.
     */
    @Override
    public void handlePopEvent(int code, BinderData data) {
        // The checks run in order: zq_from_noti_d first, then zq_from_noti_n, then a pending
        // QR-code book. So one intent triggers at most one of the three actions.
        if (0 == code) {
            Intent intent = (Intent) data.getObject();
            if (intent != null) {
                boolean from_noti_n = intent.getBooleanExtra("zq_from_noti_n", false);
                boolean from_noti_d = intent.getBooleanExtra("zq_from_noti_d", false);
                if (from_noti_d) {
                    handle_from_noti_d(intent);
                } else if (from_noti_n) {
                    Intent intent_ = (Intent) intent.getParcelableExtra("zq_intent_noti");
                    if (intent_ != null) {
                        startActivity(intent_);
                    }
                } else if (ZQUtils.getQrcodeBookInfo() != null) {
                    BinderData binder = new BinderData();
                    binder.setString("");
                    binder.setObject(ZQUtils.getQrcodeBookInfo());
                    ZQUtils.startZQBookInfoActivity(this, binder);
                    // Cleared after use, so a QR-code book opens once and not on every later code
                    // 0.
                    ZQUtils.setQrcodeBookInfo(null);
                }
            }
        } else if (1 == code) {
            // Each run dispatches code 1 again with 1000 * 300, the same value used at startup,
            // which keeps the cycle going.
            System.gc();
            ZQBinder.dispatchPopEvent(this, 1, null, 1000 * 300);
        } else if (2 == code) {
            Intent intent = (Intent) data.getObject();
            // Acts only on intents that carry NIM notification content. The session comes from the
            // first message. An empty list, or a session type other than P2P or Team, opens
            // nothing.
            if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
                ZQBinder.dispatchPushEvent(this, 10, new BinderData().setInt(4), 100);
                ArrayList<IMMessage> list = (ArrayList<IMMessage>) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
                if (list != null && 1 <= list.size()) {
                    IMMessage message = list.get(0);
                    if (SessionTypeEnum.P2P == message.getSessionType()) {
                        ZQNimSessionHelper.startP2PSession(this, message.getSessionId());
                    } else if (SessionTypeEnum.Team == message.getSessionType()) {
                        ZQNimSessionHelper.startTeamSession(this, message.getSessionId());
                    }
                }
            }
        } else if (3 == code) {
            tryToLoginNimServer();
        } else if (18 == code) {
            finish();
        } else if (12 == code) {
            startActivity(new Intent(this, ZQLoginActivity.class));
        } else if (20 == code) {
            Intent intent = new Intent(this, ZQNewsInfoActivity.class);
            intent.putExtra("zq_web_url", data.getString());
            startActivity(intent);
        } else if (22 == code) {
        } else if (23 == code) {
            startActivityForResult(new Intent(this, ZQUserInfoActivity.class), 12305);
        } else if (37 == code) {
            startActivity(new Intent(this, ZQUserExperienceActivity.class));
        } else if (30 == code) {
            startActivity(new Intent(this, ZQPushSetActivity.class));
        } else if (32 == code) {
            startActivity(new Intent(this, ZQAboutActivity.class));
        } else if (26 == code) {
            ZQShelfPopWindow.dismiss();
            // Closes the shelf popup first so it is not left over the new screen.
            startActivityForResult(new Intent(this, ZQWifiTransferActivity.class), 12301);
        } else if (27 == code) {
            ZQShelfPopWindow.dismiss();
            // The dialog opens only if both permissions were already granted. Otherwise the
            // settings screens open, and the user has to choose this action again after granting
            // them.
            if (checkRelatedPermission(this)) {
                ZQEyeProtectDialog.show(this);
            }
        } else if (34 == code) {
            Intent intent = new Intent(this, ZQCityRecommendMoreActivity.class);
            intent.putExtra("zq_column_id", data.getInt());
            // The sort id travels in the long field and is cast to int. A value outside int range
            // keeps only its low 32 bits.
            intent.putExtra("zq_sort_id", (int) data.getLong());
            intent.putExtra("zq_column_name", data.getString());
            startActivity(intent);
        } else if (39 == code) {
            Intent intent = new Intent(this, ZQCloudReadActivity.class);
            intent.putExtra("CloudReadFile", (CloudReadFile) data.getObject());
            // Concatenating with "" sends these numbers as String extras, e.g. a long of 7 becomes
            // "7".
            intent.putExtra("targetValue", "" + data.getLong());
            intent.putExtra("commentNum", "" + data.getInt());
            startActivityForResult(intent, 12306);
        } else if (41 == code) {
            Intent intent = new Intent(this, ZQClubInformationMoreActivity.class);
            intent.putExtra("column_id", data.getString());
            intent.putExtra("column_name", (String) data.getObject());
            startActivity(intent);
        } else if (42 == code) {
            Intent intent = new Intent(this, ZQEnterpriseInformationInfoActivity.class);
            intent.putExtra("message_id", data.getString());
            startActivity(intent);
        } else if (43 == code) {
            startActivity(new Intent(this, ZQClubMagazineMoreActivity.class));
        } else if (44 == code) {
            ZQUtils.startZQBookInfoActivity(this, data);
        } else if (47 == code) {
            startActivityForResult(new Intent(this, ZQUserMessageActivity.class), 12303);
        } else if (48 == code) {
        } else if (49 == code) {
            UserIntegrationInfo userIntegrationBean = (UserIntegrationInfo) data.getObject();
            Intent intent = new Intent(this, ZQUserSignActivity.class);
            intent.putExtra("zq_left_integral", userIntegrationBean.getRemainIntegration());
            // The total is consumed plus remaining. For example, 30 consumed and 70 remaining send
            // 70 as left and 100 as total.
            intent.putExtra("zq_total_integral", userIntegrationBean.getConsumeIntegration() + userIntegrationBean.getRemainIntegration());
            startActivityForResult(intent, 12311);
        } else if (50 == code) {
            startActivityForResult(new Intent(this, ZQUserTaskActivity.class), 12310);
        } else if (52 == code) {
            startActivityForResult(new Intent(this, MyNoteListActivity.class), 12298);
        } else if (46 == code) {
            Intent intent = new Intent(this, ZQBookSpecialActivity.class);
            intent.putExtra("zq_frompage", data.getString());
            intent.putExtra("zq_column_name", (String) data.getObject());
            intent.putExtra("zq_web_url", (String) data.getObject2());
            startActivityForResult(intent, 12304);
        } else if (60 == code) {
            // Tells the fragments about the video before the player opens, passing null data.
            handlePushEvent(code, null);
            Intent intent = new Intent(this, VideoPlayActivity.class);
            ZQVideo video = (ZQVideo) data.getObject();
            // The video and the message id are both optional; each extra is added only when
            // present.
            if (video != null)
                intent.putExtra("videoinfo", video);
            String messageId = data.getString();
            if (messageId != null) {
                intent.putExtra("message_id", messageId);
            }
            startActivity(intent);
        } else if (53 == code) {
            startActivity(new Intent(this, ZQQrcodeActivity.class));
        } else if (57 == code) {
            Intent intent = new Intent(this, ZQSystemNoticeActivity.class);
            intent.putExtra("notice", data.getString());
            startActivity(intent);
        } else if (4224 == code) {
            // Runs one badge query; that method schedules the next one itself.
            dispatchQueryLauncherBadgeIfNeeded();
        } else if (68 == code) {
            startActivity(new Intent(this, ReadFootPrintActivity.class));
        } else if (63 == code) {
            // Opens contact selection with a cap of 50. The chosen members come back through
            // onActivityResult with request code 12312.
            NimUIKit.startContactSelect(this, TeamHelper.getCreateContactSelectOption(null, 50), 12312);
        }
    }

    /**
     * Shows the messaging badge for any positive unread count. Zero or a negative count hides it.
     */
    private void updateNimTag(int count) {
        if (count > 0) {
            nimTag.setVisibility(View.VISIBLE);
        } else {
            nimTag.setVisibility(View.GONE);
        }
    }

    /**
     * Below API 23 these permissions do not exist, so it returns true. Otherwise a settings screen
     * opens for each missing permission, and both may open one after the other. The result
     * reflects the state at the moment of the call and does not wait for the user.
     */
    protected boolean checkRelatedPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        boolean hasSysPermission = true;
        if (!Settings.System.canWrite(context)) {
            hasSysPermission = false;
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        boolean hasOverlayPermission = true;
        if (!Settings.canDrawOverlays(context)) {
            hasOverlayPermission = false;
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return hasSysPermission && hasOverlayPermission;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful contact selection creates a team. Its "RESULT_DATA" list holds the
        // chosen member accounts.
        if (resultCode == RESULT_OK && requestCode == 12312) {
            ArrayList<String> members = data.getStringArrayListExtra("RESULT_DATA");
            ZQNimTeamCreateHelper.createAdvancedTeam(this, members);
        }
        // Every result, whatever its resultCode, is pushed to the fragments under its request code
        // so they can refresh.
        ZQBinder.dispatchPushEvent(this, requestCode, null, 0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Pushes 31 both when the window gains focus and when it loses it.
        ZQBinder.dispatchPushEvent(this, 31, null, 0);
    }

    /**
     * Each back press does one thing, in this order: close an open shelf folder, leave shelf edit
     * mode, dismiss the sign-in popup, and only then apply the double-tap exit.
     */
    @Override
    public void onBackPressed() {
        if (closeFolder()) {
            return;
        }
        if (exitEditMode()) {
            return;
        }
        if (signInPopupWindow != null && signInPopupWindow.isShowing()) {
            signInPopupWindow.dismiss();
            return;
        }

        long theClickTime = System.currentTimeMillis();
        // Example: a press at 10000 ms with the stored time 0 differs by more than 3000, so it
        // stores 10000 and shows the toast. A press at 11500 differs by 1500 and exits. A press at
        // 14500 instead differs by 4500, so the toast shows again and the window restarts.
        if (theClickTime - mThePointWhenTapBack > 3000) {
            mThePointWhenTapBack = theClickTime;
            Toast.makeText(this, mToastStringWhenTapBack, Toast.LENGTH_SHORT).show();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Undoes the setup of handleInitData: all five receivers from initSomeReceiver and the
     * PlayManager listener. It then clears player state, stops the net statistics and closes the
     * reader-track database connection.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mLoginReceiver);
        unregisterReceiver(mNetworkReceiver);
        unregisterReceiver(mUserSyncReceiver);
        unregisterReceiver(mSystemSyncReceiver);
        unregisterReceiver(mApkUpdateReceiver);
        PlayManager.getInstance(this).removeListener(this);
        ZQUtils.clearPlayerState(this);
        QASNetStat.getInstance().exit();
        ZQReaderTrackDao.getInstance(this).closeConnection();
    }

    /**
     * Reads the server's unread total in the background, then on the UI thread adds the NIM unread
     * count for the launcher badge. For example, 3 server and 5 NIM unread give a badge of 8,
     * while the messaging tag reflects only the 5. The next query is dispatched as 4224 with 1000
     * * 60 right away, whether or not this one answers.
     */
    protected void dispatchQueryLauncherBadgeIfNeeded() {
        final ZQMainActivity c = this;
        ZQThreadDispatcher.dispatch(new QryUnReadTotalAction(this, new ActionListenerStub() {
            public void OK(final Object object) {
                getUIHandler().post(new Runnable() {
                    public void run() {
                        int unreadNumber = Integer.parseInt(object.toString());
                        int unreadNim = NIMClient.getService(MsgService.class).getTotalUnreadCount();
                        ShortcutBadger.with(c).count(unreadNumber + unreadNim);
                        // Lets the fragments refresh their own unread views after the badge
                        // changes.
                        ZQBinder.dispatchPushEvent(c, 4224, null, 0);
                        updateNimTag(unreadNim);
                    }
                });
            }
        }));
        ZQBinder.dispatchPopEvent(this, 4224, null, 1000 * 60);
    }

    /**
     * The click listener is replaced on every playing state, so the menu always opens the player
     * with the latest info. When playback stops, the animation stops and the menu hides.
     */
    @Override
    public void onPlayStateChanged(final PlayManager.PlayingInfo info) {
        if (info.mIsPlaying) {
            fmm.setVisibility(View.VISIBLE);
            fmm.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayerActivity.start(ZQMainActivity.this, info);
                }
            });
            fmm.start();
        } else {
            fmm.stop();
            fmm.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the book cover into a 128 by 128 cropped target with no view attached. The bitmap is
     * applied to the menu only when it loaded, so a failed load keeps the old cover.
     */
    @Override
    public void onLoading(PlayManager.PlayingInfo info) {
        if (info.mBook != null) {
            ImageSize targetSize = new ImageSize(128, 128);
            NonViewAware imageAware = new NonViewAware(targetSize, ViewScaleType.CROP);
            ImageLoader.getInstance().displayImage(info.mBook.cover, imageAware, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        fmm.setMusicCover(loadedImage);
                    }
                }
            });
        }
    }

    @Override
    public void onBuffering(PlayManager.PlayingInfo info) {

    }

    /**
     * Progress is the position times 100 over the duration, e.g. 45 of 180 gives 25. The menu is
     * updated only while it is visible.
     */
    @Override
    public void onProgress(final PlayManager.PlayingInfo info) {
        if (fmm.getVisibility() == View.VISIBLE) {
            fmm.setProgress(info.mPositon * 100 / info.mDuration);
        }
    }

    @Override
    public void onChapterChanged(PlayManager.PlayingInfo info) {

    }

    @Override
    public void onFinish() {

    }

    /**
     * Local changes go up first: user history, then system history. It then pulls the server list
     * only with a network, a phone number and a positive user id. The query starts from the
     * highest server id stored locally, and SyncListener receives the same id to choose its
     * branch.
     */
    public void trySyncDataFromServer() {
        commitUserData();
        commitSystemData();
        Context c = this.mContext;
        if (NetWorkUtil.isNetAvailable(c) && Util.isNotEmpty(ActionConstant.phone_number) && 0 < ActionConstant.user_id) {
            long serverIdMax = mBookMarksDb.getMaxServerId(ActionConstant.user_id);
            ZQThreadDispatcher.dispatch(new QryReadBookListAction(c, ActionConstant.phone_number, serverIdMax, 0, 0, 2, new SyncListener(serverIdMax)));
        }
    }

    /**
     * Pending user records are sent to the server. Records with syncStatus 0 are added, but only
     * when styleId is 2; records with syncStatus 2 are deleted on the server. Records that fail
     * the checks below, or that have any other status, are skipped and stay in the database for
     * the next run.
     */
    protected void commitUserData() {
        Context c = this.mContext;
        List<ReadBook> syncBooks = mBookMarksDb.getSyncBooks(ActionConstant.user_id);
        if (syncBooks == null || syncBooks.isEmpty()) {
            return;
        }
        for (ReadBook book : syncBooks) {
            // books with bookType2 2 skip the completeness checks
            if (2 != book.bookType2 && (TextUtils.isEmpty(book.bookId) || book.bookId.equals("0") || 0 == book.startTime || 0 == book.endTime
                    || (1 == book.isOnline && (0 == book.chapterId
                    || Util.isEmpty(book.chapterName))))) {
            } else {
                if (0 == book.syncStatus) {
                    // A record with status 3 is sent as not online, so it does not need the
                    // chapter check in later runs.
                    if (3 == book.status && 1 == book.isOnline) {
                        book.isOnline = 0;
                    }
                    if (2 == book.styleId) {
                        ZQThreadDispatcher.dispatch(new AddReadBookAction(c, ActionConstant.phone_number, book.bookId, book.isOnline, book.startTime,
                                book.endTime, "2", book.chapterId, book.chapterName, 2, new addUserReadBookListener(book)));
                    }
                } else if (2 == book.syncStatus) {
                    ZQThreadDispatcher.dispatch(new DelReadBookAction(c, ActionConstant.phone_number, book.bookId, 2, new DelReadBookListener(
                            book.bookId)));
                }
            }
        }
    }

    /**
     * Marks the record synced and writes that to the database, so a later commitUserData does not
     * send it again.
     */
    protected class addUserReadBookListener extends ActionListenerStub {
        ReadBook bookBean;

        public addUserReadBookListener(ReadBook bookBean) {
            this.bookBean = bookBean;
        }

        @Override
        public void OK(Object object) {
            bookBean.syncStatus = 1;
            mBookMarksDb.updateSyncStatus(ActionConstant.user_id, bookBean);
        }
    }

    /**
     * Runs only after the server confirms the delete. The local record, its saved chapter id and
     * its cached online folder are then removed on the UI thread.
     */
    protected class DelReadBookListener extends ActionListenerStub {
        String m_bookId;

        public DelReadBookListener(String bookId) {
            m_bookId = bookId;
        }

        @Override
        public void OK(Object object) {
            ZQMainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String bookId = m_bookId;
                    mBookMarksDb.deleteBook(ActionConstant.user_id, bookId);
                    mPrefs.setCurrentChapterId(bookId, "");
                    String onlinePath = FileUtil.OnlinePath(mContext, bookId);
                    File file = null;
                    try {
                        file = new File(onlinePath);
                        if (file.exists()) {
                            // An IOException from the folder delete is printed and ignored. The
                            // database row and chapter id are already gone by then.
                            FileUtil.deleteFolderFile(onlinePath, false);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Receives the server list. A null or empty list changes nothing. When the query started from
     * a positive server id, all local books are deleted and trySyncDataFromServer runs again,
     * reading the max id afresh from the emptied table. The list is written and 4202 pushed only
     * when the query started from 0 or below.
     */
    protected class SyncListener extends ActionListenerStub {
        long m_serverId;

        SyncListener(long serverId) {
            this.m_serverId = serverId;
        }

        @Override
        public void OK(final Object object) {
            ZQMainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    @SuppressWarnings("unchecked")
                    List<ReadBook> dataList = null;
                    dataList = (List<ReadBook>) object;
                    if (dataList == null || dataList.isEmpty() || dataList.size() <= 0) {
                        return;
                    }
                    if (0 < m_serverId) {
                        mBookMarksDb.deleteAllBooks();
                        trySyncDataFromServer();
                    } else {
                        mBookMarksDb.syncBooks(ActionConstant.user_id, dataList);
                        ZQBinder.dispatchPushEvent(ZQMainActivity.this.mContext, 4202, null, 0);
                    }
                }
            });
        }
    }

    /**
     * Sends the system records from the reader-track store. Unlike commitUserData, every record
     * other than bookType2 2 needs a chapter id and name whether or not it is online. All records
     * that pass are added, with 1 in place of the user path's 2.
     */
    protected void commitSystemData() {
        Context c = mContext;
        List<ReadBook> syncBooks = ZQReaderTrackDao.getInstance(c).getSystemSyncBooks();
        if (syncBooks == null || syncBooks.isEmpty()) {
            return;
        }
        for (ReadBook book : syncBooks) {
            // books with bookType2 2 skip the completeness checks
            if (2 != book.bookType2 && (TextUtils.isEmpty(book.bookId) || book.bookId.equals("0") || 0 == book.startTime || 0 == book.endTime || (0 == book.chapterId || Util.isEmpty(book.chapterName)))) {
            } else {
                ZQThreadDispatcher.dispatch(new AddReadBookAction(c, ActionConstant.phone_number, book.bookId, book.isOnline, book.startTime, book.endTime, "2", book.chapterId,
                        book.chapterName, 1, new addSystemReadBookListener(book)));
            }
        }
    }

    /**
     * On success it marks the record synced in memory and asks the track store to delete the
     * record if it needs to, so it is not sent again.
     */
    protected class addSystemReadBookListener extends ActionListenerStub {
        ReadBook bookBean;

        public addSystemReadBookListener(ReadBook bookBean) {
            this.bookBean = bookBean;
        }

        @Override
        public void OK(Object object) {
            ZQMainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bookBean.syncStatus = 1;
                    ZQReaderTrackDao.getInstance(ZQMainActivity.this.mContext).deleteReaderRecordIfNeeded(bookBean.bookId);
                }
            });
        }
    }

    /**
     * Handles flag 4 on the shared data-change action. It acts only when a user is logged in, the
     * broadcast names this app's package and there is a network. A missing flag reads as -1 and is
     * ignored.
     */
    protected class ZQSystemSyncReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (Util.isEmpty(ActionConstant.phone_number) || 0 >= ActionConstant.user_id) {
                return;
            }
            String pkgName = intent.getStringExtra("packageName");
            if (Util.isNotEmpty(pkgName) && pkgName.equals(AppConfig.getPackageName())) {
                int flag = intent.getIntExtra("flag", -1);
                if (4 == flag && NetWorkUtil.isNetAvailable(context)) {
                    commitSystemData();
                }
            }
        }
    }

    /**
     * Shares its action with ZQSystemSyncReceiver but handles flags 3 and 1. Flag 3 commits
     * pending history, and flag 1 deletes the given book on the server. Either flag needs a
     * network for the request, but 4202 is always pushed so the shelf refreshes.
     */
    protected class ZQUserSyncReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (Util.isEmpty(ActionConstant.phone_number) || 0 >= ActionConstant.user_id) {
                return;
            }
            String pkgName = intent.getStringExtra("packageName");
            if (Util.isNotEmpty(pkgName) && pkgName.equals(AppConfig.getPackageName())) {
                int flag = intent.getIntExtra("flag", -1);
                if (3 == flag) {
                    // 同步未完成的(往服务器添加)阅读历史
                    if (NetWorkUtil.isNetAvailable(context)) {
                        commitUserData();
                    }
                    ZQBinder.dispatchPushEvent(mContext, 4202, null, 0);
                } else if (1 == flag) {
                    String m_bookId = (String) intent.getSerializableExtra("bookId");
                    if (NetWorkUtil.isNetAvailable(context)) {
                        ZQThreadDispatcher.dispatch(new DelReadBookAction(context, ActionConstant.phone_number, m_bookId, 2, new DelReadBookListener(
                                m_bookId)));
                    }
                    ZQBinder.dispatchPushEvent(mContext, 4202, null, 100);
                }
            }
        }
    }

    /**
     * Shows the single sign-on dialog when a broadcast for this package carries "tag" while the
     * app is online. One dialog instance is reused: each broadcast updates its login time, and it
     * is shown only if not already showing. A missing time defaults to the current time.
     */
    protected class ZQLoginReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            String pkgName = intent.getStringExtra("packageName");
            if (Util.isNotEmpty(pkgName) && pkgName.equals(AppConfig.getPackageName())) {
                if (intent.hasExtra("tag") && ZQUtils.getOnLineStatus()) {
                    long login_time = intent.getLongExtra("ase_login_time", System.currentTimeMillis());
                    if (mSingleSignOnDialog == null) {
                        mSingleSignOnDialog = new SingleSignOnDialog(context);
                    }
                    mSingleSignOnDialog.setLogin_time(login_time);
                    if (!mSingleSignOnDialog.isShowing()) {
                        mSingleSignOnDialog.show();
                    }
                }
            }
        }
    }

    /**
     * When connectivity returns while the app is in offline state, it shows one reused restore
     * dialog. Repeated broadcasts do not stack dialogs.
     */
    protected class ZQNetWorkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (!ZQUtils.getOnLineStatus() && NetWorkUtil.isNetAvailable(context)) {
                    if (mRestoreNetwordDialog == null) {
                        mRestoreNetwordDialog = new RestoreNetworkDialog(context);
                    }
                    if (!mRestoreNetwordDialog.isShowing()) {
                        mRestoreNetwordDialog.show();
                    }
                }
            }
        }
    }

    /**
     * Passes the file path from "updateApkFile", which may be null if the extra is missing, to
     * Utils.setupApp.
     */
    protected class ZQApkUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.updateapk")) {
                String updateApkFile = intent.getStringExtra("updateApkFile");
                Utils.setupApp(context, updateApkFile);
            }
        }
    }

    /**
     * The adapter is set in onCreate, so once onCreate has run the shelf comes from page 0 of the
     * adapter. Before that it falls back to searching the attached fragments, and returns null if
     * there is no shelf.
     */
    private ShelfFragment getShelfFragment() {
        if (mainFragmentAdapter != null)
            return (ShelfFragment) mainFragmentAdapter.getItem(0);
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof ShelfFragment) {
                    return (ShelfFragment) fragment;
                }
            }
        }
        return null;
    }

    /**
     * Returns true when it consumed the back press by leaving edit mode.
     */
    public boolean exitEditMode() {
        ShelfFragment shelfFragment = getShelfFragment();
        if (shelfFragment != null && shelfFragment.isEditMode()) {
            shelfFragment.setEditMode(false);
            return true;
        }
        return false;
    }

    /**
     * Returns true when it consumed the back press by closing an open folder.
     */
    public boolean closeFolder() {
        ShelfFragment shelfFragment = getShelfFragment();
        if (shelfFragment != null && shelfFragment.isFolderOpen()) {
            shelfFragment.closeFolder();
            return true;
        }
        return false;
    }
}
