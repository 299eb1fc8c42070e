/*
 * Shows and edits the logged-in user's profile: nickname, account, sex, birthday and avatar. The
 * view is built from an inflated layout and filled from the last logged-in user and that user's
 * preferences. Row clicks open the sex dialog, a date picker, the avatar dialog, or a pop event
 * for the name. The avatar dialog calls openCamera or openLocal, and their activity results come
 * back through handleEvent under the same request codes. The crop result reaches the handler mH as
 * message 4113, which uploads the image; upload success posts 4125 to store the returned URL. Each
 * edit is written to preferences, to User_Dao and, where an action exists, to the server on
 * ZQThreadDispatcher.
 */
package com.norsavik.android.sfreader.account.userinfo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.dialog.SexDialog;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;
import com.norsavik.android.sfreader.widget.ZQUserInfoHeadDialog;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.callback.EmptyActionListener;
import com.brarovan.httpsdk.http.face.norsavik.ModAccountInfoAction;
import com.brarovan.httpsdk.http.face.norsavik.UploadUserImageAction;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import logic.bean.UserBean;
import logic.dao.external.User_Dao;
import logic.util.SDcardUtil;
import logic.util.Utils;

public class ZQUserInfoContentView extends FrameLayout implements View.OnClickListener, ZQUserInfoHeadDialog.OnUserinfoMenuClickListener {

    private static final String USER_AVATAR_IMAGE_NAME = "zq_avtar_image.jpg"; //头像本地缓存图片名称
    /**
     * Set by openCamera just before the camera starts, and read when the 12292 result arrives so
     * the crop works on that same file. Being static, it is not tied to this view instance.
     */
    static File mImageFile;

    View llHeadImg;

    View llSex;

    View llAge;

    View llName;

    View llAccount;

    TextView tvName;

    TextView tvAge;

    TextView tvSex;

    TextView tvAccount;

    ImageView ivHead;

    Context mContext;
    SexDialog sexDialog;
    ZQUserInfoHeadDialog userInfoHeadDialog;
    SESharedPerferencesUtil mPrefs;
    public UserBean user;


    User_Dao userDao;

    /**
     * Picked date parts; mMonth is zero-based as in Calendar, so updateDisplay adds one before
     * showing it.
     */
    int mYear;
    int mMonth;
    int mDay;


    /**
     * Written by the upload success callback and read when mH handles 4125, so the URL passes
     * between those two steps through this field.
     */
    String imgUrl;

    public static ZQUserInfoContentView newZQUserInfoContentView(Context context) {

        return new ZQUserInfoContentView(context);
    }

    /**
     * The user is loaded before the layout is built. Listeners are attached only after
     * buildLayoutTree, because the views they attach to must already be found.
     */
    private ZQUserInfoContentView(Context context) {
        super(context);
        mContext = context;
        userDao = new User_Dao(mContext);
        user = userDao.getLastLoginUserBean();
        buildLayoutTree(context);
        addListeners();
    }

    private void buildLayoutTree(Context context) {

        addView(View.inflate(context, R.layout.zq_user_info_layout, null),
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        llHeadImg = findViewById(R.id.qy_account_manager_userinfo_ll);
        llSex = findViewById(R.id.qy_account_manager_userinfo_sex_ll);
        llAge = findViewById(R.id.qy_account_manager_userinfo_age_ll);
        llName = findViewById(R.id.qy_account_manager_userinfo_name_ll);
        llAccount = findViewById(R.id.qy_account_manager_userinfo_account_ll);
        tvName = (TextView) findViewById(R.id.userinfo_name_tv);
        tvSex = (TextView) findViewById(R.id.userinfo_sex_tv);
        tvAge = (TextView) findViewById(R.id.userinfo_age_tv);
        tvAccount = (TextView) findViewById(R.id.userinfo_account_tv);
        ivHead = (ImageView) findViewById(R.id.userinfo_head_img);

        // A rounded default avatar is shown until initUserInfo sets the stored face image or the
        // plain default.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.zq_user_avatar_default);
        Bitmap roundBitmap = Utils.getRoundBitmap(bitmap);
        ivHead.setImageBitmap(roundBitmap);

        userInfoHeadDialog = new ZQUserInfoHeadDialog(context, this);
        // The preferences object is bound to ActionConstant.user_id as it is when the view is
        // created; every later read and write here uses that instance.
        mPrefs = SESharedPerferencesUtil.getInstance(context, ActionConstant.user_id);
        // mH is a field initializer, so it already exists here: field initializers run before the
        // constructor body. The dialog gets it so it can post to this view's handler.
        sexDialog = new SexDialog(mContext, mH);
    }

    private void addListeners() {
        llHeadImg.setOnClickListener(this);
        llSex.setOnClickListener(this);
        llAge.setOnClickListener(this);
        llName.setOnClickListener(this);
        tvName.setOnClickListener(this);
        tvSex.setOnClickListener(this);
        tvAge.setOnClickListener(this);
        ivHead.setOnClickListener(this);
        llAccount.setOnClickListener(this);
        tvAccount.setOnClickListener(this);
    }

    /**
     * Dispatches on msgWhat. 12292, 12293 and 12294 are the request codes this class passes to
     * startActivityForResult. For 12293 and 12294, binderData carries the result Intent. 14 fills
     * the screen, and 12296 refreshes only the nickname.
     */
    public void handleEvent(int msgWhat, ZQBinder.BinderData binderData) {
        Context context = mContext;
        if (14 == msgWhat) {

            handleInitData();

        } else if (12292 == msgWhat) {//拍照返回
            // Crops the photo the camera wrote to mImageFile at a 1:1 ratio to 120 by 120. With
            // return-data set, the cropped bitmap comes back in the result extras under "data",
            // which the 4113 branch reads.
            Intent intent = new Intent("com.android.camera.action.CROP");
            Bundle bundle = new Bundle();
            bundle.putString("crop", "true");
            bundle.putInt("aspectX", 1);
            bundle.putInt("aspectY", 1);
            intent.putExtra("outputX", 120);
            intent.putExtra("outputY", 120);
            intent.setDataAndType(Uri.fromFile(mImageFile), "image/jpeg");
            intent.putExtras(bundle);
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("return-data", true);
            ((Activity) context).startActivityForResult(intent, 12294);

        } else if (12294 == msgWhat) {//拍照相片裁剪

            // A null result Intent ends handling here, so nothing is cropped or uploaded.
            Intent intentImgUrl = (Intent) binderData.getObject();
            if (intentImgUrl == null) {
                return;
            }

            goCropImage(msgWhat, intentImgUrl);

        } else if (12293 == msgWhat) {//图片选取
            Intent intentImgUrl = (Intent) binderData.getObject();
            if (intentImgUrl == null) {
                return;
            }
            // The picked item is accepted when its path has one of the listed image extensions or
            // starts with the external images prefix. Any other path only shows a format toast.
            String path = intentImgUrl.getData().getPath();

            //增加图片裁剪
            if (path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".png")
                    || path.endsWith(".bmp") || path.endsWith(".gif") || path.startsWith("/external/images")) {
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(intentImgUrl.getData(), "image/jpeg");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 120);
                intent.putExtra("outputY", 120);
                intent.putExtra("noFaceDetection", true);
                intent.putExtra("return-data", true);
                ((Activity) context)
                        .startActivityForResult(
                                intent,
                                12294);
            } else {
                Utils.showToast(context,
                        "请选择JPG PNG BMP GIF格式的图片文件");
            }

        } else if (12296 == msgWhat) {

            // Shows the stored nickname, or a placeholder text when the value is empty.
            String nick = mPrefs.getUserInfo("NickName");
            if (!Utils.isEmpty(nick)) {
                tvName.setText(mPrefs.getUserInfo("NickName"));
            } else {
                tvName.setText("暂未设置");
            }
        }
    }


    /**
     * Passes the crop result's extras to mH as message 4113, so decoding and upload run in the
     * handler. When the result has no extras, no message is sent.
     */
    private void goCropImage(int msgWhat, Intent binderData) {

        Bundle extras = binderData.getExtras();
        if (extras != null) {
            Message msg = Message.obtain();
            msg.setData(extras);

            msg.what = 4113;
            mH.sendMessage(msg);
        }
    }

    /**
     * Each editable row and its text view lead to the same action. The head row and the head image
     * both open the avatar dialog. The account row and account text fall to the default branch and
     * do nothing.
     */
    @Override
    public void onClick(View v) {
        Context context = mContext;
        switch (v.getId()) {
            case R.id.qy_account_manager_userinfo_ll:
                userInfoHeadDialog.show();
                break;

            case R.id.qy_account_manager_userinfo_sex_ll:
                sexDialog.show();
                break;

            case R.id.userinfo_sex_tv:
                sexDialog.show();
                break;

            case R.id.userinfo_age_tv:
                showDataDialog();
                break;

            case R.id.qy_account_manager_userinfo_age_ll:
                showDataDialog();
                break;

            case R.id.qy_account_manager_userinfo_name_ll:
                ZQBinder.dispatchPopEvent(context, 28, null, 0L);
                break;
            case R.id.userinfo_name_tv:
                ZQBinder.dispatchPopEvent(context, 28, null, 0L);
                break;

            case R.id.userinfo_head_img:
                userInfoHeadDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Formats the date as year-month-day, with the month index plus one and a trailing space. That
     * text is stored as-is in preferences and in the user's birthday, and only the server call
     * gets it trimmed.
     */
    private void updateDisplay() {
        Context context = mContext;
        tvAge.setText(new StringBuilder().append(mYear).append("-")
                .append(mMonth + 1).append("-").append(mDay).append(" "));
        mPrefs.setUserInfo("Birthday", tvAge.getText().toString());
        Map<String, String> map = new HashMap<String, String>();
        map.put("Birthday", tvAge.getText().toString());
        user.birthday = tvAge.getText().toString();
        userDao.updateUserBean(user, user.user_id);
        // The birthday goes to the server with the phone number and two empty strings. The request
        // runs on ZQThreadDispatcher, not on this thread.
        ModAccountInfoAction modAccountInfoAction = new ModAccountInfoAction(context,
                ActionConstant.phone_number, "", "",
                tvAge.getText().toString().trim(), new ActionListenerStub());
        ZQThreadDispatcher.dispatch(modAccountInfoAction);
    }


    /**
     * 显示日期
     */
    private void showDataDialog() {
        // The picker always opens on today's date and overwrites the previously picked parts.
        // Those parts are only saved if the user confirms.
        Context context = mContext;
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        new DateDialog(context, mDateSetListener, mYear, mMonth,
                mDay).show();
    }

    /**
     * The subclass exists only to replace onStop with an empty body.
     */
    private class DateDialog extends DatePickerDialog {
        public DateDialog(Context context, OnDateSetListener callBack,
                          int year, int monthOfYear, int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);
        }

        @Override
        protected void onStop() {
            // Skips the default stop handling.
        }
    }

    /**
     * Stores the confirmed date and then calls updateDisplay, which shows and persists it.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDisplay();
        }
    };

    /**
     * Returns without launching when the storage check returns true. Each capture gets a new
     * UUID-named file. mImageFile must be set before launching, because the 12292 result crops
     * that file. A missing camera activity is caught and shown as a toast.
     */
    @Override
    public void openCamera() {
        Context context = mContext;
        if (Utils.isSDCardSapceForWriteWithTip(context, 2, 0, true)) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String photoName = UUID.randomUUID().toString();
        photoName += ".jpg";
        String PHOTO_DIR = Utils.getWritePathIgnoreError(photoName);
        mImageFile = new File(PHOTO_DIR);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mImageFile));
        try {
            Intent chooser = Intent.createChooser(intent, null);
            ((Activity) context).startActivityForResult(chooser, 12292);
        } catch (ActivityNotFoundException e) {
            Utils.showToast(context, "您的手机没有摄像头");
        }
    }

    /**
     * Uses the same storage check as openCamera and opens a chooser for any image content. The
     * result comes back as 12293.
     */
    @Override
    public void openLocal() {
        Context context = mContext;
        if (Utils.isSDCardSapceForWriteWithTip(context, 2, 0, true)) {
            return;
        }

        // 选择图片
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        Intent chooser = Intent.createChooser(intent, null);
        ((Activity) context).startActivityForResult(chooser, 12293);
    }

    /**
     * Reloads the user from the DAO. With no user, it only dispatches pop event 12 and leaves the
     * fields unchanged.
     */
    private void initUserInfo() {

        Context context = mContext;
        SESharedPerferencesUtil prefs = mPrefs;
        user = userDao.getLastLoginUserBean();
        if (user == null) {
           ZQBinder.dispatchPopEvent(context, 12, null, 0L);
        } else {

            if (!Utils.isEmpty(prefs.getUserInfo("NickName"))) {
                tvName.setText(prefs.getUserInfo("NickName"));
            } else {
                tvName.setText("暂未设置");
            }

            // The account shows the login name first, then the stored phone number, then a
            // placeholder text.
            if (!Utils.isEmpty(prefs.getLoginName())) {
                tvAccount.setText(prefs.getLoginName());

            } else {
                if (!Utils.isEmpty(prefs.getUserInfo("phoneNum"))) {
                    tvAccount.setText(prefs.getUserInfo("phoneNum"));
                } else {
                    tvAccount.setText("暂未设置");
                }
            }


            //性别
            if (prefs.getUserSex().equals("1")) {
                tvSex.setText("男");
            } else if (prefs.getUserSex().equals("2")) {
                tvSex.setText("女");
            } else {
                tvSex.setText("保密");
            }
            sexDialog.setCurrentSex(tvSex.getText().toString());
            //生日
            if (!Utils.isEmpty(prefs.getUserInfo("Birthday"))) {
                tvAge.setText(prefs.getUserInfo("Birthday"));
            } else {
                tvAge.setText("未设置");
            }
            //头像
            String faceUrl = prefs.getUserInfo("FaceUrl");
            // A stored face URL is loaded asynchronously. Otherwise the default resource is set
            // directly, without the rounding buildLayoutTree applies.
            if (!Utils.isEmpty(faceUrl)) {
                ZQUtils.displayImageAsync(faceUrl, ivHead, true);
            } else {
                ivHead.setImageResource(R.drawable.zq_user_avatar_default);
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this view. Messages
     * posted from upload callbacks therefore update views on that thread.
     */
    Handler mH = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            Context context = mContext;

            if (4114 == msg.what) {
                // Takes the sex code from preferences, not from the message. It stores the
                // matching label under "Sex", saves the user, and sends the code to the server.
                user.sex = mPrefs.getUserSex().toString();

                if (user.sex.equals("1")) {
                    tvSex.setText("男");
                    mPrefs.setUserInfo("Sex", "男");
                } else if (user.sex.equals("2")) {
                    tvSex.setText("女");
                    mPrefs.setUserInfo("Sex", "女");
                } else {
                    tvSex.setText("保密");
                    mPrefs.setUserInfo("Sex", "保密");
                }

                userDao.updateUserBean(user, user.user_id);
                ModAccountInfoAction modAccountInfoAction = new ModAccountInfoAction(context,
                        ActionConstant.phone_number, "",
                        mPrefs.getUserSex().toString(), "", new EmptyActionListener());

                ZQThreadDispatcher.dispatch(modAccountInfoAction);
            } else if (4113 == msg.what) {

                //写本地
                Bitmap bitmap = msg.getData().getParcelable("data");
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    // The bitmap is recycled right after the bytes are taken, so it is not used
                    // after this point. A null result shows the size-limit toast instead of
                    // uploading.
                    byte[] bitmapdata = Utils.getImageDataByLimitSize(bitmap, 100, 5000);
                    bitmap.recycle();
                    if (bitmapdata != null) {
                        try {
                            // The avatar file always has the same name in the temp directory, so
                            // each upload overwrites the previous file. The upload reads it from
                            // dir plus "/" plus that name.
                            File tempcacheImageFile = SDcardUtil.getTempPath(context);
                            String dir = tempcacheImageFile.getPath();

                            Utils.byte2File(bitmapdata, dir, USER_AVATAR_IMAGE_NAME);

                            UploadUserImageAction interFace = new UploadUserImageAction(
                                    context,
                                    dir + "/" + USER_AVATAR_IMAGE_NAME,
                                    new ActionListenerStub() {

                                        @Override
                                        public void OK(Object result) {
                                            // Saves the returned URL, then sends 4125 so that
                                            // showing and saving it happens on mH's thread.
                                            imgUrl = (String) result;

                                            mH.sendEmptyMessage(4125);
                                        }

                                        @Override
                                        public void ERROR(int arg0, String arg1) {
                                            // The failure toast is posted to mH so it shows on the
                                            // handler's thread, not the callback's.
                                            mH.post(new Runnable() {

                                                @Override
                                                public void run() {
                                                    Utils.showToast(
                                                            context,
                                                            "上传头像失败");
                                                }
                                            });
                                            return;
                                        }
                                    });

                            ZQThreadDispatcher.dispatch(interFace);
                        } catch (Exception e) {
                            System.out.println("上传头像，创建本地图片失败");
                            e.printStackTrace();
                        }

                    } else {
                        Utils.showToast(context, "头像图片大小超过限制");
                    }
                }
            } else if (4125 == msg.what) {

                // Shows the new avatar, then saves its URL in preferences as FaceUrl and in the
                // user's headImage.
                ZQUtils.displayImageAsync(imgUrl, ivHead, true);
                mPrefs.setUserInfo("FaceUrl", imgUrl);
                user.headImage = imgUrl;
                userDao.updateUserBean(user, user.user_id);
            }
        }

        ;
    };

    /**
     * Sets the toolbar title on the host activity, which must be an AppCompatActivity for the cast
     * to work, then fills the fields.
     */
    protected void handleInitData() {
        Context context = mContext;
        ZQUtils.buildToolBar((AppCompatActivity) context,
                context.getResources().getString(R.string.zq_account_userinfo));


        initUserInfo();

    }
}
