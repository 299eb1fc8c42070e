/*
 * Shows a splash background chosen from a cached downloaded image and, once told to start, decides
 * where the app goes next. Construction inflates the layout, requests a fresh start image in the
 * background and picks the background. handleEvent(14) then runs handleInitData, which schedules
 * the guide, schedules login, or dispatches an automatic login. The background actions report back
 * through OK, ERROR and HTTPERROR, which turn results into numbered messages for the handler mH.
 * mH chains further actions, saves the user and dispatches pop events 12, 13 or 16. Successful
 * logins are held back until DEFAULTC_TIME after enterTime, so the splash stays visible for that
 * long.
 */
package com.norsavik.android.sfreader.splash;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;
import com.norsavik.android.sfreader.utils.UIUtil;
import com.quavivex.android.sfreader.cache.DataCache;
import com.brarovan.httpsdk.bean.SplashUpdateInfo;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.constant.ResultCode;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.CheckRegisterInfoAction;
import com.brarovan.httpsdk.http.face.RegisterByIsmiAndCodeAction;
import com.brarovan.httpsdk.http.face.ZQGetClubAvailableItemAction;
import com.brarovan.httpsdk.http.face.norsavik.GetStartImgAction;
import com.brarovan.httpsdk.http.face.norsavik.QryAccountInfoAction;
import com.brarovan.httpsdk.http.face.norsavik.UserLoginAction;
import com.brarovan.httpsdk.http.face.norsavik.UserLoginCAction;
import com.brarovan.httpsdk.http.face.norsavik.UserLoginWapAction;
import com.brarovan.httpsdk.util.NetUtil;
import com.brarovan.httpsdk.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import logic.action.AddViewPointAction;
import logic.bean.UserBean;
import logic.dao.external.User_Dao;
import logic.hzdracom.reader.data.DefaultConsts;
import logic.util.AppConfig;
import logic.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;

public class ZQSplashContentView extends FrameLayout implements ActionListener {
    /**
     * Target of each new image download; it is shown only when the download-finished flag is set.
     */
    private final String path = "data/data/com.norsavik.android.sfreader10000186/splash_bg1.png";
    /**
     * Copy of the last complete download, shown when a newer download has not finished.
     */
    private final String backupPath = "data/data/com.norsavik.android.sfreader10000186/splash_bg.png";
    private SplashUpdateInfo info = new SplashUpdateInfo();
    /**
     * Stored image URL and timestamp read from preferences; the timestamp is sent with the
     * start-image request.
     */
    private String oldUrl, oldTimeStamp;
    Context mContext;
    protected ActionListener mActionListener;
    /**
     * Reference time for the minimum display time; handleInitData resets it when the flow starts.
     */
    long enterTime = System.currentTimeMillis();
    /**
     * Minimum time in milliseconds from enterTime before a successful login leaves the splash.
     */
    private static final int DEFAULTC_TIME = 5000;
    private User_Dao userDao;
    private String code;

    private ZQSplashContentView(Context context) {
        super(context);
        mContext = context;
        // The view listens to its own login actions, and this reference is handed to every chained
        // action.
        mActionListener = this;
        buildLayoutTree(context);

    }

    public static ZQSplashContentView newZQSplashContentView(Context context) {
        return new ZQSplashContentView(context);
    }

    private void buildLayoutTree(Context context) {
        final LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added with match-parent params so the splash layout
        // fills this view.
        View mainView = layoutInflater.inflate(R.layout.splash, null);
        this.addView(mainView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Built here because handleInitData and several handler cases read and save users through
        // it.
        userDao = new User_Dao(context);

        oldUrl = SESharedPerferencesUtil.getInstance(context, 0).getSplashImageUrl();
        oldTimeStamp = SESharedPerferencesUtil.getInstance(context, 0).getSplashTimeStamp();
        // The request carries the stored timestamp and the screen size as width*height, for
        // example 1080*1920; its answer goes to GetStartImgListener, not to this view's OK or
        // ERROR.
        ZQThreadDispatcher.dispatch(new GetStartImgAction(context, oldTimeStamp, ZQUtils.getScreenWidth() + "*" + ZQUtils.getScreenHeight(), "1",
                new GetStartImgListener()));

        // With no stored URL the bundled image is used. With a URL and a finished download the
        // primary file is shown. With an unfinished download the backup copy is shown if it
        // exists, otherwise the bundled image.
        if (Util.isNotEmpty(oldUrl)) {
            if (SESharedPerferencesUtil.getInstance(context, 0).getSplashDownloadFinished()) {
                Bitmap map = BitmapFactory.decodeFile(path);
                Drawable bgDrawable = new BitmapDrawable(context.getResources(), map);
                mainView.setBackgroundDrawable(bgDrawable);
            } else {
                if (new File(backupPath).exists()) {
                    Bitmap map = BitmapFactory.decodeFile(backupPath);
                    mainView.setBackground(new BitmapDrawable(context.getResources(), map));
                } else {
                    mainView.setBackgroundResource(R.drawable.zq_splash_bg);
                }
            }
        } else {
            mainView.setBackgroundResource(R.drawable.zq_splash_bg);
        }



    }

    private void handleInitData() {
        final Context context = mContext;

        // The result is applied through mH.post so the preference writes run on the handler's
        // thread.
        ZQThreadDispatcher.dispatch(new ZQGetClubAvailableItemAction(context, new ActionListenerStub(){
            public void OK(Object obj) {
                mH.post(new Runnable(){

                    @Override
                    public void run() {
                        JSONArray jsonArray = (JSONArray) obj;
                        // The whole array is saved as text before the scan, so it is kept even if
                        // reading an element throws; that JSONException is swallowed.
                        SESharedPerferencesUtil.getInstance(context, 0).setEnterpriseServerType(jsonArray
                                .toString());
                        try {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // 12 表示支持签到
                                if (12 == jsonArray.getInt(i)) {
                                    SESharedPerferencesUtil.getInstance(context, 0).setIsSupportSignin(true);
                                }
                            }
                        } catch (JSONException e) {
                        }
                    }});
            }}));

		// Reset here so the minimum display time counts from the start of this flow, not from when
		// the view was built.
		enterTime = System.currentTimeMillis();
		int oldVersion = SESharedPerferencesUtil.getInstance(context, 0).getOldVersion();
		int curVersion = AppConfig.getCurApkVersion();

    	// A first launch or a changed APK version goes to the guide after 3 seconds; every other
    	// launch tries automatic login.
    	if (SESharedPerferencesUtil.getInstance(context, 0).isFirstIn()
    			|| oldVersion != curVersion) {
    		mH.postDelayed(new Runnable() {

				@Override
				public void run() {
					ZQBinder.dispatchPopEvent(context, 13, null, 0);
				}
			}, 3000);

    	} else {
    		UserBean userBean = userDao.getLastLoginUserBean();
    		// Automatic login needs a network, a stored last user and a non-zero loginStatus;
    		// otherwise login opens after 2 seconds.
    		if (NetUtil.isNetworkConnected(context) && null != userBean && userBean.loginStatus != 0) {
    			// These static ActionConstant fields act as the shared session that the handler
    			// cases read when saving the user.
    			ActionConstant.user_id = userBean.user_id;
    			ActionConstant.phone_number = userBean.account;
    			String entId = SESharedPerferencesUtil.getInstance(context, ActionConstant.user_id)
                        .getLastLoginEnterpriseId();
    			// Falls back to the default enterprise number when this user has none stored.
    			ActionConstant.enterprise_number = Utils.isEmpty(entId)
                        ? DefaultConsts.enterprise_num : entId;
                // Its outcome returns through this view's OK, ERROR or HTTPERROR.
                ZQThreadDispatcher.dispatch(new UserLoginAction(context, "1", ActionConstant.phone_number,
                        userBean.password, mActionListener));
    		} else {
    			mH.postDelayed(new Runnable() {
    				@Override
    				public void run() {
    					ZQBinder.dispatchPopEvent(context, 12, null, 0);
    				}
    			},2000);
    		}

    	}
    }

    /**
     * Only id 14 is acted on; each 14 runs handleInitData again and schedules navigation again.
     */
    public void handleEvent(int id, ZQBinder.BinderData data) {
        if (14 == id) {
            handleInitData();
        }

    }

    /**
     * Bound to the looper of the thread that built the view; every network outcome is funnelled
     * through it, so saving and navigation happen in message order.
     */
    private Handler mH = new Handler() {
        public void handleMessage(Message msg) {
            int what = msg.what;
            final Context context = mContext;
            switch (what) {
                // 网络错误，进入登录页
                case 4145:
                    ZQBinder.dispatchPopEvent(context, 12, null, 0);
                    break;
                // 4120 continues only when the operator check returns 1 and the network type is 1
                // or 2. It then registers by IMSI and code, or opens login when code is empty. Any
                // other case does nothing.
                case 4120:
                    if (NetUtil.isChinaTelecom(context) == 1) {
                        int networkType = NetUtil.getNetType(context);
                        if (networkType == 2 || networkType == 1) {
                            if (Utils.isEmpty(code)) {
                                ZQBinder.dispatchPopEvent(context, 12, null, 0);
                            } else {
                                ZQThreadDispatcher.dispatch(new RegisterByIsmiAndCodeAction(context,
                                        NetUtil.getImsi(context),code, mActionListener));
                            }
    
                        }
                    }
                    break;
                // Only network type 3, with the operator check at 1, goes on to the WAP login;
                // otherwise the flow stops here.
                case 4118:
                    if (NetUtil.isChinaTelecom(context) == 1) {
                        int networkType = NetUtil.getNetType(context);
                        if (networkType == 3) {
                            ZQThreadDispatcher.dispatch(new UserLoginWapAction(context,
                                    mActionListener));
                        }
                    }
                    break;
                // Records the IMSI, saves the user from the session fields and marks them as last
                // login. It then opens the main screen and starts the account query, whose answer
                // ends in case 4130.
                case 4119:
                    // 认证
                    ActionConstant.imsi = NetUtil.getImsi(context);
                    userDao.addUser(ActionConstant.user_id, ActionConstant.phone_number, NetUtil
                            .getImsi(context), ActionConstant.pwd, ActionConstant.login_token);
                    userDao.setLastLoginUser(ActionConstant.user_id);
                    AddViewPointAction.start("userLogin");
                    DataCache.getInstance().setUserID(ActionConstant.user_id + "");
                    DataCache.getInstance().setPhoneNumber(ActionConstant.phone_number + "");
                    ZQBinder.dispatchPopEvent(context, 16, null, 0);
                    getUserInfo();
                    break;
                // Saves the user id in that user's preferences before the IMSI login, whose
                // success returns as 4122.
                case 4121:
                    SESharedPerferencesUtil.getInstance(context, ActionConstant.user_id)
                            .setUserID(ActionConstant.user_id);
                    ZQThreadDispatcher.dispatch(new UserLoginCAction(context,
                            NetUtil.getImsi(context), mActionListener));
                    break;
                // Same saving as 4119, but it neither sets ActionConstant.imsi nor starts the
                // account query.
                case 4122:
                    userDao.addUser(ActionConstant.user_id, ActionConstant.phone_number, NetUtil
                            .getImsi(context), ActionConstant.pwd, ActionConstant.login_token);
                    userDao.setLastLoginUser(ActionConstant.user_id);
                    AddViewPointAction.start("userLogin");
                    ZQBinder.dispatchPopEvent(context, 16, null, 0);
                    break;
                // Checks registration by IMSI; success returns as 4128, which saves the user and
                // opens the main screen.
                case 4129:
                    ZQThreadDispatcher.dispatch(new CheckRegisterInfoAction(context, NetUtil
                            .getImsi(context), mActionListener));
                    break;
                case 4128:
                    userDao.addUser(ActionConstant.user_id, ActionConstant.phone_number, NetUtil
                            .getImsi(context), ActionConstant.pwd, ActionConstant.login_token);
                    userDao.setLastLoginUser(ActionConstant.user_id);
                    AddViewPointAction.start("userLogin");
                    ZQBinder.dispatchPopEvent(context, 16, null, 0);
                    break;
                // 请求失败，进入登录页
                case 4132:
                case 4133:
                case 4134:
                case 4135:
                case 4136:
                case 4137:
                case 4138:
                case 4140:
                    ZQBinder.dispatchPopEvent(context, 12, null, 0);
                    break;
                // 另一种登录方式的消息
                case 4139:
                    // 认证
                    ActionConstant.imsi = NetUtil.getImsi(context);
                    // Same steps as 4119 except that the account query is not started.
                    userDao.addUser(ActionConstant.user_id, ActionConstant.phone_number, NetUtil
                            .getImsi(context), ActionConstant.pwd, ActionConstant.login_token);
                    userDao.setLastLoginUser(ActionConstant.user_id);
                    AddViewPointAction.start("userLogin");
                    ZQBinder.dispatchPopEvent(context, 16, null, 0);
                    break;
                // 用本地保存的用户信息更新数据库
                case 4130:
                    // Rebuilds a user record from the values QueryAccountInfoListener just saved
                    // under the current user id, then writes it to the database.
                    UserBean bean = new UserBean();
                    bean.headImage = SESharedPerferencesUtil.getInstance(context,
                            ActionConstant.user_id).getUserInfo("FaceUrl");
                    bean.nickName = SESharedPerferencesUtil.getInstance(context,
                            ActionConstant.user_id).getUserInfo("NickName");
                    bean.sex = SESharedPerferencesUtil.getInstance(context, ActionConstant.user_id)
                            .getUserInfo("Sex");
                    bean.account = SESharedPerferencesUtil.getInstance(context,
                            ActionConstant.user_id).getUserInfo("phoneNum");
                    bean.birthday = SESharedPerferencesUtil.getInstance(context,
                            ActionConstant.user_id).getUserInfo("Birthday");
                    userDao.updateUserBean(bean, ActionConstant.user_id);
                    break;
                // The finished flag is cleared first, so a failed or interrupted download leaves
                // the backup or bundled image in use on the next launch.
                case 4241:
                    SESharedPerferencesUtil.getInstance(context, 0).setSplashDownloadFinished(false);
                    new Thread() {
                        public void run() {
                            // Network and file work run on a new thread, off the handler. Any
                            // exception is only printed and leaves the finished flag false and the
                            // stored timestamp unchanged.
                            try {
                                URL url = new URL(info.imageUrl);
                                HttpURLConnection conn = (HttpURLConnection) url
                                        .openConnection();
                                conn.setDoInput(true);
                                conn.connect();
                                InputStream is = conn.getInputStream();
                                FileOutputStream fos = new FileOutputStream(path);
                                byte[] buffer = new byte[1024];
                                int length = 0;
                                while ((length = is.read(buffer)) != -1) {
                                    fos.write(buffer, 0, length);
                                }
                                fos.close();
                                is.close();
                                conn.disconnect();
                                File file = new File(path);
                                if (file.exists()) {
                                    // 复制一份作为备用背景图
                                    FileInputStream input = new FileInputStream(path);
                                    FileOutputStream output = new FileOutputStream(backupPath);
                                    byte[] znyBuffer = new byte[1024];
                                    int znyLenght = 0;
                                    while ((znyLenght = input.read(znyBuffer)) != -1) {
                                        output.write(znyBuffer, 0, znyLenght);
                                    }
                                    output.close();
                                    input.close();

                                }
                                // Timestamp and finished flag are written only after the primary
                                // file, and the backup when the file exists, have been fully
                                // copied.
                                SESharedPerferencesUtil.getInstance(context, 0).setSplashTimeStamp(info.timeStamp);
                                SESharedPerferencesUtil.getInstance(context, 0).setSplashDownloadFinished(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    break;
                // Clears the stored URL and sets the timestamp to 0; with an empty URL the next
                // launch shows the bundled image.
                case 4242:
                    SESharedPerferencesUtil.getInstance(context, 0).setSplashImageUrl("");
                    SESharedPerferencesUtil.getInstance(context, 0).setSplashTimeStamp(
                            "0");
                    break;
            }

        }

    };

    /**
     * obj is the name of the action that succeeded. Steps that leave the splash wait out the rest
     * of DEFAULTC_TIME: 1800 ms after enterTime the message is delayed 3200 ms, and after 5000 ms
     * or more it is sent at once.
     */
    public void OK(Object obj) {
        ZQUtils.setOnLineStatus(true);
        String response = (String) obj;
        if (response.equals("RegisterAction")) {
            mH.sendEmptyMessage(4118);
        } else if (response.equals("AuthenticateAction")) {
            // 认证
            if (System.currentTimeMillis() - enterTime < DEFAULTC_TIME) {
                mH.sendEmptyMessageDelayed(4119, DEFAULTC_TIME
                        - (System.currentTimeMillis() - enterTime));
            } else {
                mH.sendEmptyMessage(4119);
            }
        } else if (response.equals("CheckImsiFromUDBAction")) {
            // 不做处理

        } else if (response.equals("RegisterByIsmiAndCodeAction")) {
            mH.sendEmptyMessage(4121);
        } else if (response.equals("AuthenticateByIsmiAction")) {
            if (System.currentTimeMillis() - enterTime < DEFAULTC_TIME) {
                mH.sendEmptyMessageDelayed(4122, DEFAULTC_TIME
                        - (System.currentTimeMillis() - enterTime));
            } else {
                mH.sendEmptyMessage(4122);
            }
        } else if (response.equals("CheckRegisterInfoAction")) {
            mH.sendEmptyMessage(4128);
        } else if (response.equals("GetSendPhoneNumberAction")) {

            mH.sendEmptyMessage(4129);

        } else if (response.equals("AuthenticateByOtherWayAction")) {
            if (System.currentTimeMillis() - enterTime < DEFAULTC_TIME) {
                mH.sendEmptyMessageDelayed(4139, DEFAULTC_TIME
                        - (System.currentTimeMillis() - enterTime));
            } else {
                mH.sendEmptyMessage(4139);
            }
        }
    }

    /**
     * Shows the error text for what, then maps the failing action name to a message that opens
     * login; only an authentication failure is held to the minimum display time.
     */
    public void ERROR(int what, String extra) {
        UIUtil.showMessageText(mContext, mH, ResultCode.getLoginErrorText(what));
        if (extra.equals("RegisterAction")) {
            mH.sendEmptyMessage(4132);
        } else if (extra.equals("AuthenticateAction")) {
            if (System.currentTimeMillis() - enterTime < DEFAULTC_TIME) {
                mH.sendEmptyMessageDelayed(4133,
                        DEFAULTC_TIME - (System.currentTimeMillis() - enterTime));
            } else {
                mH.sendEmptyMessage(4133);
            }
        } else if (extra.equals("CheckImsiFromUDBAction")) {
            mH.sendEmptyMessage(4134);
        } else if (extra.equals("RegisterByIsmiAndCodeAction")) {
            mH.sendEmptyMessage(4135);
        } else if (extra.equals("AuthenticateByIsmiAction")) {
            mH.sendEmptyMessage(4136);
        } else if (extra.equals("CheckRegisterInfoAction")) {
            mH.sendEmptyMessage(4137);
        } else if (extra.equals("GetSendPhoneNumberAction")) {
            mH.sendEmptyMessage(4138);
        } else if (extra.equals("AuthenticateByOtherWayAction")) {
            mH.sendEmptyMessage(4140);
        }
    }

    /**
     * Every HTTP failure goes to login through 4145, whatever the code.
     */
    public void HTTPERROR(int errorCode) {
        mH.sendEmptyMessage(4145);
    }

    /**
     * A non-null result replaces info and starts the download (4241). Error 1012 clears the stored
     * URL (4242). Other errors and null results are ignored.
     */
    private class GetStartImgListener extends ActionListenerStub {
        @Override
        public void OK(Object obj) {
            if (obj != null) {
                info = (SplashUpdateInfo) obj;
                mH.sendEmptyMessage(4241);
            }
        }

        @Override
        public void ERROR(int what, String extra) {
            if (what == 1012) {
                mH.sendEmptyMessage(4242);
            }
        }
    }
    /**
     * Asks for the account details of the current phone number and enterprise;
     * QueryAccountInfoListener handles the answer.
     */
    private void getUserInfo() {
        ZQThreadDispatcher.dispatch(new QryAccountInfoAction(mContext, ActionConstant.phone_number, AppConfig.getEnterpriseId(),
			new QueryAccountInfoListener()));
    }

    /**
     * Saves the returned account fields into per-user preferences, then posts 4130 so the database
     * record is refreshed from them.
     */
    private class QueryAccountInfoListener extends ActionListenerStub {

    	@Override
        public void OK(Object data) {
    		final Context mContext = ZQSplashContentView.this.mContext;
    		UserBean userBean = (UserBean) data;
    		SESharedPerferencesUtil.getInstance(mContext, ActionConstant.user_id).setUserInfo("phoneNum", userBean.account);
    		SESharedPerferencesUtil.getInstance(mContext, ActionConstant.user_id).setUserInfo("NickName", userBean.nickName);
    		SESharedPerferencesUtil.getInstance(mContext, ActionConstant.user_id).setUserInfo("score", userBean.account);
            // 1 and 2 map to the male and female labels with codes 1 and 2; any other value is
            // stored as undisclosed with code -1.
            if (userBean.sex.equals("1")) {
            	SESharedPerferencesUtil.getInstance(mContext, ActionConstant.user_id).setUserInfo("Sex", "男");
            	SESharedPerferencesUtil.getInstance(mContext, ActionConstant.user_id).setUserSex("1");
            } else if (userBean.sex.equals("2")) {
            	SESharedPerferencesUtil.getInstance(mContext, ActionConstant.user_id).setUserInfo("Sex", "女");
            	SESharedPerferencesUtil.getInstance(mContext, ActionConstant.user_id).setUserSex("2");
            } else {
            	SESharedPerferencesUtil.getInstance(mContext, ActionConstant.user_id).setUserInfo("Sex", "保密");
            	SESharedPerferencesUtil.getInstance(mContext, ActionConstant.user_id).setUserSex("-1");
            }

            SESharedPerferencesUtil.getInstance(mContext, ActionConstant.user_id).setUserInfo("Age", userBean.age);
            SESharedPerferencesUtil.getInstance(mContext, ActionConstant.user_id).setUserInfo("Birthday", userBean.birthday);
            SESharedPerferencesUtil.getInstance(mContext, ActionConstant.user_id).setUserInfo("FaceUrl", userBean.headImage);
            SESharedPerferencesUtil.getInstance(mContext, ActionConstant.user_id).setUserInfo("account", userBean.account);
            SESharedPerferencesUtil.getInstance(mContext, ActionConstant.user_id).setUserInfo("closeTime", userBean.closeTime);
            mH.sendEmptyMessage(4130);
        }
    }
}
