/*
 * Static, process-wide helpers and shared state for the reader app: screen metrics and default
 * cover bitmaps captured by init, the status bar height measured when the main activity is
 * registered, and global flags such as online and update status. Formatting helpers turn numeric
 * strings from book data into display text for word counts, file sizes and popularity. Other
 * methods open the detail screen that matches a book item, load images through Glide or Universal
 * Image Loader, record reading clicks either on the server or in local preferences, stop audio
 * playback, and set up the common toolbar. init must run before dp2px or the screen and cover
 * getters are used, and setMainActivity must run before getStatusBarHeight, because until then
 * they return zero or null.
 */
package com.norsavik.android.sfreader.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.activity.FocusNewsDetailActivity;
import com.norsavik.android.sfreader.info.ZQBookInfoActivity;
import com.norsavik.android.sfreader.info.ZQBookInfoMusicActivity;
import com.norsavik.android.sfreader.play.AudioBookDownLoadService;
import com.norsavik.android.sfreader.play.CountDownObserver;
import com.norsavik.android.sfreader.play.PlayManager;
import com.norsavik.android.sfreader.play.PlayService;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.ui.ZQMainActivity;
import com.norsavik.android.sfreader.ui.bookstore.LookAsideDetailActivity;
import com.norsavik.android.sfreader.ui.club.ZQEnterpriseInformationInfoActivity;
import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;
import com.quavivex.android.sfreader.util.DensityUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimStrings;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brarovan.httpsdk.bean.NewEnterpriseInfo;
import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.AddClickAction;
import com.brarovan.httpsdk.http.face.norsavik.QryRecommendBookListAction;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import logic.bean.RecommendBook;
import logic.bean.ZQCommentBean;
import logic.hzdracom.reader.data.SharedStatic;
import logic.util.NetWorkUtil;
import logic.util.Utils;

public class ZQUtils {
  // 屏幕参数
  static int mScreenWidth;
  static int mScreenHeight;
  static float mScreenDensity;
  static int mScreenDensityDpi;
  /**
   * Stays 0 until setMainActivity measures it.
   */
  static int mStatusBarHeight;
  // 二维码图书信息
  static ZQBookInfo mQrcodeBookInfo;
  // 默认的bitmap
  static Bitmap mDefaultBookCover;
  static Bitmap mDefaultShelfSwitchCover;
  static Bitmap mDefaultNewsCover;
  static Bitmap mDefaultFocusNewsCover;
  // 联网状态
  static boolean mOnlineStatus = true;
  // 是否正在更新
  static boolean mUpdateStatus;
  // tab的activity
  static ZQMainActivity mMainActivity;
  // 是否有新版本出现
  static boolean mHasNewVersionCome;
  // 组织信息栏目
  static NewEnterpriseInfo.NewEnterpriseColumn mClubEnterpriseColumnInfo;
  // 其他
  static DecimalFormat mDecimalFormat = new DecimalFormat("#.0");
  // page transformer
  static ViewPager.PageTransformer mPagerTransformer = new ViewPager.PageTransformer(){

    @Override
    public void transformPage(View page, float position) {
      // Fades pages by their distance from the centre. For example, position -0.25 gives alpha
      // 0.75 and 0.4 gives 0.6, and pages one full width or more away are fully transparent.
      if (position < -1) {
        page.setAlpha(0);
      } else if (position < 0) {
        page.setAlpha(1 + position);
      } else if (position < 1) {
        page.setAlpha(1 - position);
      } else {
        page.setAlpha(0);
      }
    }};

  /**
   * Reads the default display's metrics and decodes the four default covers once, so every caller
   * shares the same Bitmap instances instead of decoding them again.
   */
  public static void init(Context context) {
    DisplayMetrics dm = new DisplayMetrics();
    ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
    mScreenWidth = dm.widthPixels;
    mScreenHeight = dm.heightPixels;
    mScreenDensity = dm.density;
    mScreenDensityDpi = dm.densityDpi;

    mDefaultBookCover = BitmapFactory.decodeResource(context.getResources(), R.drawable.zq_book_cover_default);
    mDefaultShelfSwitchCover = BitmapFactory.decodeResource(context.getResources(), R.drawable.zq_shelf_switch_icon);
    mDefaultNewsCover = BitmapFactory.decodeResource(context.getResources(), R.drawable.zq_news_default_cover);
    mDefaultFocusNewsCover = BitmapFactory.decodeResource(context.getResources(), R.drawable.focus_news_default);
  }

  public static int dp2px(int dp) {
    // The 0.5 rounds to the nearest pixel. With density 2.75, 10 dp gives 27.5 + 0.5 = 28 px. The
    // result is 0 for every input if init has not run yet.
    return (int)(dp * mScreenDensity + 0.5f);
  }

  public static int getScreenWidth() {
    return mScreenWidth;
  }
  public static int getScreenHeight() {
    return mScreenHeight;
  }
  public static float getScreenDensity() {
    return mScreenDensity;
  }
  public static int getScreenDensityDpi() {
    return mScreenDensityDpi;
  }
  public static Bitmap getDefaultBookCover() {
    return mDefaultBookCover;
  }
  public static Bitmap getDefaultShelfSwitchCover() {
    return mDefaultShelfSwitchCover;
  }
  public static Bitmap getDefaultNewsCover() {
    return mDefaultNewsCover;
  }

  public static Bitmap getDefaultFocusNewsCover() {
    return mDefaultFocusNewsCover;
  }

  public static boolean getOnLineStatus() {
    return mOnlineStatus;
  }
  public static void setOnLineStatus(boolean status) {
    mOnlineStatus = status;
  }
  public static boolean getUpdateStatus() {
    return mUpdateStatus;
  }
  public static void setUpdateStatus(boolean status) {
    mUpdateStatus = status;
  }
  public static ZQMainActivity getMainActivity() {
    return mMainActivity;
  }
  public static void setMainActivity(ZQMainActivity activity) {
    mMainActivity = activity;

    Rect rect = new Rect();
    // The top of the visible display frame is where the status bar ends. It reads 0 when the
    // window has not been laid out yet, and the branch below then falls back to 20 dp.
    mMainActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
    mStatusBarHeight = rect.top;
    if (mStatusBarHeight == 0) {
      // Converts through DensityUtil with the activity, so this fallback does not depend on init
      // having filled mScreenDensity.
      mStatusBarHeight = DensityUtil.dip2px(mMainActivity, 20);
    }
  }
  public static int getStatusBarHeight() {
    return mStatusBarHeight;
  }
  public static boolean hasNewVersionCome() {
    return mHasNewVersionCome;
  }
  public static void setNewVersionCome() {
    mHasNewVersionCome = true;
  }
  public static NewEnterpriseInfo.NewEnterpriseColumn getClubEnterpriseColumnInfo() {
    return mClubEnterpriseColumnInfo;
  }
  public static void setClubEnterpriseColumnInfo(NewEnterpriseInfo.NewEnterpriseColumn column) {
    mClubEnterpriseColumnInfo = column;
  }

  public static String formatCurrentTime(SimpleDateFormat sdf) {
    Date date = new Date();
    return sdf.format(date);
  }

  public static void setListViewHeightBasedOnChildren(ListView listView) {
    ListAdapter adapter = listView.getAdapter();

    // calculate all sub items' heights
    int totalHeight = 0;
    // Inflates each row with no recycled view and measures it with both specs at 0 (UNSPECIFIED),
    // so each row reports its natural height.
    for (int i = 0; i < adapter.getCount(); i++) {
      View listItem = adapter.getView(i, null, listView);
      listItem.measure(0, 0);
      totalHeight += listItem.getMeasuredHeight();
    }

    // calculate total height, including the dividers
    ViewGroup.LayoutParams params = listView.getLayoutParams();
    // Dividers sit only between rows. With 3 rows of 50 px and a 2 px divider the height is 150 +
    // 2 * 2 = 154. An empty adapter gives 0, because max(0, -1) is 0.
    params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
    listView.setLayoutParams(params);
  }


  public static ZQBookInfo getQrcodeBookInfo() {
    return mQrcodeBookInfo;
  }
  public static void setQrcodeBookInfo(ZQBookInfo bookInfo) {
    mQrcodeBookInfo = bookInfo;
  }
  // 去除头尾的空格、换行符
  public static String trimString(String data) {
    if (TextUtils.isEmpty(data)) {
      return "";
    }

    // Besides trimming the ends, every "\n" and "\r" inside the text is removed. For example, "
    // a\nb \r\n" becomes "ab".
    String temp = data.trim();
    temp = temp.replace("\n", "");
    temp = temp.replace("\r", "");
    return temp;
  }

  /**
   * @param chapterId
   * @return long类型的章节id
   */
  public static long convertChapterIdWithLong(String chapterId){
    // Null or non-numeric input prints a stack trace and yields 0.
    long result=0;
    try {
      result=Long.parseLong(chapterId);
    }catch(Exception e){
      e.printStackTrace();
    }
    return result;
  }

  // 获得最终的字数
  public static String getFinalWordCount(String data) {
    String info = data;
    // Null or empty input counts as 0. Any other non-numeric text makes Integer.parseInt throw
    // NumberFormatException.
    if (data == null || data.isEmpty()) {
      info = "0";
    }
    int wordCount = Integer.parseInt(info);
    String finalCount;
    int WordCountLargerThanOneWan = 10000;

    if (WordCountLargerThanOneWan <= wordCount) {
      // Adding 5000 before the integer division rounds half up to whole ten-thousands. 124999
      // becomes 129999 / 10000 = 12, giving "12万字", and 125000 gives 13. Values below 10000 are
      // shown in full with "字".
      int numberAfterPoint = 5000;
      wordCount += numberAfterPoint;
      wordCount /= WordCountLargerThanOneWan;
      finalCount = Integer.toString(wordCount);
      finalCount += "万字";
      return finalCount;
    }
    finalCount = Integer.toString(wordCount);
    finalCount += "字";
    return finalCount;
  }



  // 获得最终的文件尺寸
  public static String getFinalFileSize(String fileSize) {
    // The input must parse as an int. Each unit is truncated, not rounded: 1572864 gives "1MB",
    // 1536 gives "1KB", and 500 gives "500B".
    int size = Integer.parseInt(fileSize);
    int K1Bytes = 1024;
    int M1Bytes = 1 * K1Bytes * K1Bytes;
    String finalSizeResult;
    String finalUnitResult;

    if (M1Bytes <= size) {
      finalSizeResult = Integer.toString(size / M1Bytes);
      finalUnitResult = "MB";
    } else {
      if (K1Bytes <= size) {
        finalSizeResult = Integer.toString(size / K1Bytes);
        finalUnitResult = "KB";
      } else {
        finalSizeResult = Integer.toString(size);
        finalUnitResult = "B";
      }
    }

    String finalResult = finalSizeResult;
    return finalResult + finalUnitResult;
  }

  public static String getFinalPopularity(String popularity) {
    int popularityValue =  Integer.parseInt(popularity);
    String popularStr = "";
    // Only the leading digit is kept and the rest is padded with zeros before "万". 23456789 gives
    // 2 plus "000万人", 3456789 gives "300万人", 345678 gives "30万人", and 34567 gives "3万人". Below
    // 10000 the exact count is shown.
    if (popularityValue >= 10000000){
      popularStr = popularityValue/10000000 + "000万人";
    }else if (popularityValue >= 1000000){
      popularStr = popularityValue/1000000 + "00万人";
    }else if (popularityValue >= 100000){
      popularStr = popularityValue/100000 + "0万人";
    }else if (popularityValue >= 10000){
      popularStr = popularityValue/10000 + "万人";
    }else{
      popularStr = popularityValue + "人";
    }
    return popularStr;

  }

  /**
   * Uses the shared "#.0" pattern: one decimal place and no forced integer digit. 3.14 gives
   * "3.1", while 0.5 gives ".5".
   */
  public static String parseFloatWithFormat(float data) {
    return mDecimalFormat.format(data);
  }

  public static void startZQBookInfoActivity(Activity curActivity, ZQBinder.BinderData curData) {
    Intent intent = new Intent();
    // curData must wrap a ZQBookInfo, or the cast throws. Concatenating bookType2 with "" lets it
    // be compared as a string whatever its field type is.
    ZQBookInfo info = (ZQBookInfo)curData.getObject();
    // When reserved is 0 only the audio check applies. Otherwise bookType2 also selects the
    // enterprise, focus-news and look-aside screens.
    if (info.reserved == 0) {
      if ("2".equalsIgnoreCase(info.bookType2 + "")
          || "2".equalsIgnoreCase(info.type)) {
        intent.setClass(curActivity, ZQBookInfoMusicActivity.class);
      } else {
        intent.setClass(curActivity, ZQBookInfoActivity.class);
      }
    } else {
      if ("2".equalsIgnoreCase(info.bookType2 + "")
          || "2".equalsIgnoreCase(info.type)) {
        intent.setClass(curActivity, ZQBookInfoMusicActivity.class);
      } else if("6".equalsIgnoreCase(info.bookType2 + "")
          || "4".equalsIgnoreCase(info.bookType2 + "")) {
        // Replaces the Intent entirely. The extras added at the end still go onto this new Intent,
        // along with message_id.
        intent = new Intent(curActivity, ZQEnterpriseInformationInfoActivity.class);
        intent.putExtra("message_id", info.bookId);
      } else if ("3".equalsIgnoreCase(info.bookType2 + "")){
        // Focus news and look-aside items are opened through their own helpers and return early,
        // so they never receive the zq_frompage and zq_bookinfo extras or the result request. For
        // look-aside items, bookId must parse as a long or Long.parseLong throws.
        FocusNewsDetailActivity.openFocusNewsDetailActivity(curActivity, info.bookId, info.name);
        return;
      } else if ("5".equalsIgnoreCase(info.bookType2 + "")){
        LookAsideDetailActivity.start(curActivity, Long.parseLong(info.bookId));
        return;
      } else {
        intent.setClass(curActivity, ZQBookInfoActivity.class);
      }
    }

    intent.putExtra("zq_frompage", curData.getString());
    intent.putExtra("zq_bookinfo", (ZQBookInfo)curData.getObject());
    // Every path that reaches this line starts the screen for a result with request code 12300.
    curActivity.startActivityForResult(intent, 12300);
  }

  public static String getCommentPublisherName(ZQCommentBean info) {
    if (info == null) {
      return "";
    }

    // 默认显示昵称
    String temp = info.commentUserNick;
    if (Utils.isNotEmpty(temp)) {
      return info.commentUserNick;
    }

    // 无昵称则显示账号
    temp = info.commentUserAccount;
    if (Utils.isEmpty(temp)) {
      return "";
    }
    return Utils.formatPhone(temp);
  }

  public static Bitmap resampleBitmapWithRatio(Bitmap bmp, int destWidth, int destHeight) {
    int width = bmp.getWidth();
    int height = bmp.getHeight();

    float wRatio = (float)destWidth / width;
    float hRatio = (float)destHeight / height;
    // Taking the smaller ratio keeps the aspect ratio and fits the whole image inside the target
    // box. A 200x300 bitmap with a 100x100 target scales by min(0.5, 0.333), giving about 67x100.
    float minRatio = Math.min(wRatio, hRatio);
    Matrix matrix = new Matrix();
    matrix.postScale(minRatio, minRatio);
    return Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
  }

  public static void displayImageAsync(Context context, String imageUrl, ImageView view) {
    // DiskCacheStrategy.ALL keeps both the source data and the transformed result on disk for
    // reuse.
    Glide.with(context)
        .load(imageUrl)
         .diskCacheStrategy(DiskCacheStrategy.ALL)
        .into(view);
  }

  public static void displayImageAsync(String imageUrl, final ImageView view, final boolean willNeedRound) {
    // An empty URL returns without touching the view, so whatever image it already shows stays.
    if (TextUtils.isEmpty(imageUrl)) {
      return;
    }
    ImageLoader.getInstance().displayImage(
        imageUrl,
        view,
        new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheOnDisk(true)
            .cacheInMemory(false)
            .build(),
        new ImageLoadingListener() {

          @Override
          public void onLoadingStarted(String imageUri, View loadedView) {
          }

          @Override
          public void onLoadingFailed(String imageUri, View loadedView, FailReason reason) {
          }

          @Override
          public void onLoadingComplete(String imageUri, View loadedView, Bitmap curBmp) {
            // Rounding happens only in the completion callback, and only when asked for and a
            // bitmap arrived. The view is then given a rounded copy built by Utils.getRoundBitmap.
            if (willNeedRound && (curBmp != null)) {
              Bitmap roundBitmap = Utils.getRoundBitmap(curBmp);
              view.setImageBitmap(roundBitmap);
            }
          }

          @Override
          public void onLoadingCancelled(String imageUri, View loadedView) {
          }
        });
  }

  /**
   * Same options as displayImageAsync, but no view is bound. The caller's listener receives the
   * bitmap, and an empty URL makes no callback at all.
   */
  public static void loadImageAsync(String imageUrl, ImageLoadingListener listener) {
    if (TextUtils.isEmpty(imageUrl)) {
      return;
    }
    ImageLoader.getInstance().loadImage(
        imageUrl,
        new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheOnDisk(true)
            .cacheInMemory(false)
            .build(),
        listener);
  }

  public static String getBookDescriptor(ZQBookInfo info) {
    // Prefers the editor recommendation, then the short intro, then the long intro.
    // editorRecommend and shortIntro must be non-null, since isEmpty is called on them directly.
    if (!info.editorRecommend.isEmpty()) {
      return info.editorRecommend;
    } else if (!info.shortIntro.isEmpty()) {
      return info.shortIntro;
    }
    return info.longIntro;
  }

  public static void confirmClickOfReadingThisBook(final Context context, final Handler handler,
                                                   final String bookId) {
    QryRecommendBookListAction action;
    // Fetches the recommended book list on the dispatcher's thread. The result is then handed to
    // the caller's handler, so the preference writes and the follow-up dispatch run on that
    // handler's thread.
    action = new QryRecommendBookListAction(context, ActionConstant.phone_number, 0, 0, 0,
        new ActionListenerStub() {
          @Override
          public void OK(Object actionData) {
            final ArrayList<RecommendBook> data = (ArrayList<RecommendBook>) actionData;
            // An empty or null list returns without recording the click either remotely or
            // locally.
            if (data == null || data.isEmpty()) {
              return;
            }
            handler.post(new Runnable(){
              @Override
              public void run() {
                boolean recommended = false;
                // Plain string equality on bookId. The loop does not break, so it scans the whole
                // list even after a match.
                for (int i = 0; i < data.size(); ++i) {
                  RecommendBook book = data.get(i);
                  if (book.bookId.compareTo(bookId) == 0) {
                    recommended = true;
                  }
                }
                // Click counts are stored per user, keyed by ActionConstant.user_id, then by book.
                SESharedPerferencesUtil util = SESharedPerferencesUtil.getInstance(context, ActionConstant.user_id);
                int clickTimesOld = util.getClickNum(bookId);
                int clickTimesNew;
                // A recommended book with network available is reported to the server and the
                // local count is left unchanged. In every other case the count is incremented
                // locally. For example, a stored count of 2 becomes 3.
                if (recommended && (NetWorkUtil.isNetAvailable(context))) {
                  // 上报至服务器
                  AddClickAction action = new AddClickAction(context, bookId, "1", 2, new ActionListenerStub());
                  ZQThreadDispatcher.dispatch(action);
                } else {
                  // 本地保存
                  clickTimesNew = clickTimesOld + 1;
                  util.setClickNum(bookId, clickTimesNew);
                }
              }
            });
          }
        });
    ZQThreadDispatcher.dispatch(action);
  }

  public static void clearPlayerState(Context context) {
    // Teardown order: downloads are paused, any sleep timer is cancelled, and the stop command is
    // sent through the PlayManager instance before PlayManager.onDestroy runs. Only after that are
    // the shared play info and the service cleared.
    AudioBookDownLoadService.pauseAllDownLoad(context);

    // 取消定时
    if (SharedStatic.currTimingTag != 0) {
      SharedStatic.currTimingTag = 0;
      // 把定时任务取消
      CountDownObserver.getInstance(context).cancelTask();
    }

    PlayManager mgr = PlayManager.getInstance(context);
    mgr.sendStopCommand();
    PlayManager.onDestroy();

    SharedStatic.clearCurrPlayInfo();
    PlayService.cancelService();
  }

  /**
   *
   * @param context
   * @return true表示活着， false表示死了
   */
  public static boolean checkWhetherAppIsAlive(Context context) {
    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    // Looks at up to 30 running tasks and reports alive when any of them has the main activity as
    // its base activity. The class name is compared ignoring case.
    List<ActivityManager.RunningTaskInfo> infoList = activityManager.getRunningTasks(30);
    for (ActivityManager.RunningTaskInfo info : infoList) {
      if (info.baseActivity.getClassName().equalsIgnoreCase(
          "com.norsavik.android.sfreader.ui.ZQMainActivity")) {
        return  true;
      }
    }

    return false;
  }

  public static void buildToolBar(final AppCompatActivity activity, final String title) {
    // The activity's layout must contain zqCommonToolbar and zqCommonToolbarTitle, otherwise the
    // calls below throw outside the try block.
    Toolbar toolbar = (Toolbar)activity.findViewById(R.id.zqCommonToolbar);
    TextView textView = (TextView)activity.findViewById(R.id.zqCommonToolbarTitle);
    toolbar.setContentInsetsAbsolute(0, 0);
    // The system title is blanked because the text is shown in the separate title TextView
    // instead.
    toolbar.setTitle("");
    activity.setSupportActionBar(toolbar);

    try {
      // With no title the back arrow is hidden and the title TextView keeps its current text.
      if (title == null || title.isEmpty()) {
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
      } else {
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.common_toolbar_back);
        textView.setText(title);
      }

      // 5.0以下版本需要使用折中的方案
      View dropShadow = activity.findViewById(R.id.toolbar_dropshadow);
      // Elevation shadows exist only from Lollipop on, so earlier versions show the drop-shadow
      // view instead. Any exception in this block is caught and ignored, leaving the toolbar as
      // set up so far.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        dropShadow.setVisibility(View.VISIBLE);
      } else {
        dropShadow.setVisibility(View.GONE);
      }
    } catch (Exception e) {
    }
  }

  public static ViewPager.PageTransformer getPagerTransformer() {
    return mPagerTransformer;
  }

  public static String getProcessName(Context context) {
    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

    // Polls the running processes every 100 ms until one matches this process's pid with a
    // non-empty name, blocking the calling thread until then. An interrupt is printed and polling
    // continues.
    String processName = null;
    do {
      List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
      for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
        if (info.pid == android.os.Process.myPid()) {
          processName = info.processName;
          break;
        }
      }

      if (!TextUtils.isEmpty(processName)) {
        break;
      }
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }while(true);

    return processName;
  }

  public static void updateNimLocale(Context context) {
    // Fills NimStrings from this app's string resources and passes them to NIMClient, which uses
    // them for its status-bar notification texts.
    NimStrings strings = new NimStrings();
    strings.status_bar_multi_messages_incoming = context.getString(R.string.zq_nim_status_bar_multi_messages_incoming);
    strings.status_bar_image_message = context.getString(R.string.zq_nim_status_bar_image_message);
    strings.status_bar_audio_message = context.getString(R.string.zq_nim_status_bar_audio_message);
    strings.status_bar_custom_message = context.getString(R.string.zq_nim_status_bar_custom_message);
    strings.status_bar_file_message = context.getString(R.string.zq_nim_status_bar_file_message);
    strings.status_bar_location_message = context.getString(R.string.zq_nim_status_bar_location_message);
    strings.status_bar_notification_message = context.getString(R.string.zq_nim_status_bar_notification_message);
    strings.status_bar_ticker_text = context.getString(R.string.zq_nim_status_bar_ticker_text);
    strings.status_bar_unsupported_message = context.getString(R.string.zq_nim_status_bar_unsupported_message);
    strings.status_bar_video_message = context.getString(R.string.zq_nim_status_bar_video_message);
    strings.status_bar_hidden_message_content = context.getString(R.string.zq_nim_status_bar_hidden_msg_content);
    NIMClient.updateStrings(strings);
  }
}
