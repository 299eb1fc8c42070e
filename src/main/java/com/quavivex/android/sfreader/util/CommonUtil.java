/*
 * Static helpers shared across the reader app. Most dialog builders start from customDialog and
 * fill the dialog_common_confirm or dialog_common_layout layouts; the rest of the class formats
 * dates and durations for display, caches images and log text under the Constants directories, and
 * builds intents, payment parameters and chapter-id strings. The chapter helpers compare a chapter
 * list against the stored download record for a book and write the downloaded count into
 * DataCache. Static state is limited to a few fields: the reused share dialog, the log counter and
 * file name, and the audio objects that releaseSoundPool frees together. submitComment is the only
 * method that starts its own thread, and it hands its result back to the activity through
 * runOnUiThread.
 */
package com.quavivex.android.sfreader.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Parcelable;
import android.os.PatternMatcher;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ZQReaderApp;
import com.quavivex.android.sfreader.cache.DataCache;
import com.quavivex.android.sfreader.data.AdvertisingInfo;
import com.quavivex.android.sfreader.data.ChapterInfo;
import com.quavivex.android.sfreader.data.Contact;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.data.DownloadInfo;
import com.quavivex.android.sfreader.data.SeriesPriceInfo;
import com.quavivex.android.sfreader.net.DataSaxParser;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;
import com.quavivex.android.sfreader.packageOnly.analytics.utils.DateUtil;
import com.quavivex.android.sfreader.presenter.DownloadPresenter;
import com.quavivex.android.sfreader.ui.CommonWebActivity;
import com.quavivex.android.sfreader.widgets.ContactAdapter;
import com.quavivex.android.sfreader.widgets.ShareItemAdapter;
import com.quavivex.android.sfreader.widgets.SlideTextObject;
import com.quavivex.android.util.DeviceUtil;
import com.quavivex.android.util.LogUtil;
import com.quavivex.android.widget.BaseDialog;
import com.pelrotra.sfreader.utils.SmsRegLoginUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil {

	/**
	 * Share dialog reused between calls to showShareTypeDialog. It is rebuilt when it is null or
	 * was made for another context, and every dismissal in the share flow sets it back to null so
	 * the next call builds a fresh one.
	 */
	private static Dialog sWeiboShareDialog = null;
	
	private static final String TAG = CommonUtil.class.getSimpleName();
	
	/**
	 * Codes compared with the DateCompareUtil result in getNowDay and getNowDayUseChinese; any
	 * other code falls through to the month-day form.
	 */
	private static final int  NOW_DAY= 0;             // 今天
	private static final int  YESTER_DAY= 1;          // 昨天
	private static final int  LAST_YEAR= 2;           // 一年内
	
	/**
	 * Log counter and file name; initLog resets the counter to 1 and takes the name from
	 * newLogFileName().
	 */
	private static int logNum = 1;
	private static String logFileName;
	/**
	 * Substring bounds into a "yyyy-MM-dd HH:mm:ss" string: characters 11 up to 16 are "HH:mm",
	 * which is shown after the today and yesterday prefixes.
	 */
	private static final int BOOKMARK_START_NO_DAY_INDEX = 11;
	private static final int BOOKMARK_END_NO_DAY_INDEX = 16;
	
	/**
	 * Index 5 is where "MM" begins and is paired with length-3 to drop ":ss"; index 16 is paired
	 * with 0 to keep "yyyy-MM-dd HH:mm".
	 */
	private static final int BOOKMARK_START_DAY_INDEX = 5;
	private static final int BOOKMARK_END_DAY_INDEX = 16;
	
	
	/**
	 * 7 * 24 * 60 * 60 * 1000 = 604,800,000, which is below Integer.MAX_VALUE, so the int product
	 * does not overflow before it is widened to long.
	 */
	private static final long SEVEN_DAY_TIME = 7 * 24 * 60 * 60 * 1000;//一星期的毫秒数
	
	/**退出app*/
	public static void exitApplication(Context context) {
		// Sends the close-app broadcast through the application instance, whatever context is
		// passed; the dialogs below call this when their cancel or back action has no listener.
		Intent intent = new Intent("com.quavivex.android.action.CLOSE_APP");
		ZQReaderApp.getInstance().sendBroadcast(intent);
	}
	
    /**
     * 秒数转为时分秒显示
     * 
     * @param ms
     *            秒数
     * @return
     */
    public static String formatVoiceTotalLen(int ms) {

        // Splits whole seconds with integer division. For 3725: h = 1 leaves 125, m = 2 leaves 5,
        // s = 5, giving "01:02:05". Hours are not capped, so 360000 gives "100:00:00".
        StringBuilder voiceLen = new StringBuilder();

        int h = ms / 3600;
        voiceLen.append(formatTime(h)).append(":");
        ms -= h * 3600;
        int m = ms / 60;
        voiceLen.append(formatTime(m)).append(":");
        ms -= m * 60;
        int s = ms % 60;
        voiceLen.append(formatTime(s));
        return voiceLen.toString();

    }

    /**
     * Pads a field to two digits: 0 becomes "00", 1 to 9 gain a leading zero, and 10 or more are
     * appended unchanged. It returns a builder so the caller can append it directly.
     */
    private static StringBuilder formatTime(int t) {

        StringBuilder timeBuilder = new StringBuilder();
        if (t == 0) {
            timeBuilder.append("00");
        } else {
            if (t > 9) {
                timeBuilder.append(t);
            } else {
                timeBuilder.append("0");
                timeBuilder.append(t);
            }

        }

        return timeBuilder;

    }
	
	/**
	 * 校验是否有效邮箱格式
	 * @param mail
	 * @return
	 */
	public static boolean checkEmail(String mail){
		// Null or empty input is rejected before the pattern is compiled; a new Pattern is
		// compiled on every call.
		if (TextUtils.isEmpty(mail)) {
			return false;
		}
		try {
			// Matching is case-sensitive and covers the whole string: the local part and domain
			// labels allow only lowercase letters, digits, "_" and "-", and the last label must be
			// two lowercase letters or one of the listed words.
			String mailPatternStr = "^[a-z0-9_\\-]+(\\.[_a-z0-9\\-]+)*@([_a-z0-9\\-]+\\.)+([a-z]{2}|aero|arpa|biz|com|coop|edu|gov|info|int|jobs|mil|museum|name|nato|net|org|pro|travel)$";
			Pattern mailPattern = Pattern.compile(mailPatternStr);
			Matcher mailmatcher = mailPattern.matcher(mail);
			if (mailmatcher.matches()) {
				return true;
			}
		} catch (Exception e) {
			LogUtil.e("checkIsEmail error:" + mail);
		}
		return false;
	}
	/**
	 * 截取两个字符串之间的字符串
	 * @param source
	 * @param start
	 * @param end
	 * @return
	 */
	public static String subEndString(String source,String start,String end){
		// Takes the last occurrence of both markers and begins the substring one character after
		// the start marker's index, so a single-character start marker is expected. For "a[b]c"
		// with "[" and "]": trimStart = 1, trimEnd = 3, and the result is "b". Null is returned
		// for an empty source, a marker that is not found, or an end marker before the start
		// marker.
		if (TextUtils.isEmpty(source)) {
			return null;
		}
		int trimStart = source.lastIndexOf(start);
		if (trimStart<0) {
			return null;
		}
		int trimEnd = source.lastIndexOf(end);
		if (trimEnd<0 || trimEnd<trimStart) {
			return null;
		}
		// Both indices are 0 only when both markers sit at index 0; in that case the source is
		// returned whole.
		if (trimStart!=0 || trimEnd!=0) {
			source = source.substring(trimStart + 1, trimEnd);
		}
		return source;
	}
	/**
	 * 创建文件夹
	 * @param dirName
	 * @return
	 */
	public static boolean createFileDir(String dirName){
		// A true result means the directory did not exist before the call and mkdirs was called.
		// False means the path already existed, whether as a directory or as a file.
		File dir = new File(dirName);
		if(!dir.exists()){
			dir.mkdirs();
			return true;
		}
		
		return false;
	}
	/**
	 * 通过图片路径获取bitmap
	 * @param picPath
	 * @return
	 */
	public static Bitmap getImageByPath(String picPath){
		// Returns null for an empty path or a missing file; otherwise returns what
		// BitmapFactory.decodeFile gives, which is null for data it cannot decode.
		if(TextUtils.isEmpty(picPath)){
			return null;
		}
		
		File file = new File(picPath);
		if(!file.exists()){
			return null;
		}
		return BitmapFactory.decodeFile(picPath);
	}
	/***
	 * 从SD卡中获取图片
	 * 
	 * @param imgidpath
	 *            图片的前缀名称
	 * @return
	 */
	public static Bitmap getImageInSdcard(String imgidpath,long maxFileSize) {
		// The name is appended directly to Constants.BOOKS_TEMP_IMAGE, so imgidpath must already
		// carry any extension used when saveImage wrote it.
		if(TextUtils.isEmpty(imgidpath)){
			return null;
		}
		Bitmap bmobject = null;
		String tageFilePath = Constants.BOOKS_TEMP_IMAGE+imgidpath;
		File file = new File(tageFilePath);
		if (!file.exists()) {
			return null;
		}
		// Cached files larger than maxFileSize are deleted instead of decoded, so the next
		// saveImage for that name writes a fresh file.
		if(file.length() > maxFileSize){
			file.delete();
			return null;
		}
		bmobject = BitmapFactory.decodeFile(tageFilePath);
		return bmobject;
	}
	
	/**
	 * 产生一个新的log文件名,yyyy_MM_dd_HH_mm
	 * 
	 * @return
	 */
	public static final String newLogFileName() {

		// Full path of a log file in Constants.bookStoredDiretory, named from the current minute
		// with a ".txt" suffix; two calls in the same minute give the same path.
		return Constants.bookStoredDiretory + newLogFileName("yyyy_MM_dd_HH_mm")
				+ ".txt";
	}
	
	/**
	 * 新log文件名
	 * 
	 * @param pattern
	 * @return
	 */
	public static final String newLogFileName(String pattern) {
		// A new SimpleDateFormat is built per call with the default locale and time zone, so the
		// method has no shared formatter state.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(new Date());
	}
	
	/**
	 * 写入文件
	 * @param message
	 */
	public static void outPutToFile(String message, String FILEFOLDER) {
		// Does nothing when the SD card is absent or the message is empty.
		if (!FileUtil.isSDcardExist()) {
			return;
		}
		if (TextUtils.isEmpty(message)) {
			return;
		}
		try{
			// The file is opened in append mode, so repeated calls extend the file at FILEFOLDER,
			// which is used as a file path rather than a directory. Any exception, including a
			// missing parent directory, is ignored.
			FileWriter fw = new FileWriter(FILEFOLDER, true);
			fw.write(message);
			fw.flush();
			fw.close();
		}catch(Exception e){
		}
		
	}
	
	public static final void initLog() {
		// Call before writing a new log session, so the counter starts at 1 and the file name
		// reflects the current minute.
		logNum = 1;
		logFileName = newLogFileName();
	}
	
	public static String getOnlineFilePath(String dir,String fileName){
		// The directory is optional: with dir "a" and fileName "b" the result is BOOKS_ONLINE +
		// "a/b"; with an empty dir it is BOOKS_ONLINE + "b".
		StringBuilder builder = new StringBuilder();
		builder.append(Constants.BOOKS_ONLINE);
		if(!TextUtils.isEmpty(dir)){
			builder.append(dir);
			builder.append("/");
		}
		builder.append(fileName);
		
		return builder.toString();
	}
	
	/**
	 * 保存临时图片
	 * @param imgidpath
	 * @param bitmap
	 * @return
	 */
	public static String saveImage(String imgidpath, Bitmap bitmap) {
		// Returns null when the SD card is absent; otherwise returns the target path under
		// BOOKS_TEMP_IMAGE unless an IOException occurs.
		String szImgPath = null;
		if (!FileUtil.isSDcardExist()) {
			LogUtil.v(TAG,"sdcard is not exist!");
			return null;
		}
		try {
			//创建文件
			createFileDir(Constants.BOOKS_TEMP);
			// Both cache directories are created first so that the FileOutputStream below has a
			// parent to write into.
			createFileDir(Constants.BOOKS_TEMP_IMAGE);
			//检查文件是否存在
			String tageFilePath = Constants.BOOKS_TEMP_IMAGE+imgidpath;
			File encyfile = new File(tageFilePath);
			//如果不存在直接保存
			if (!encyfile.exists()) {
				// An existing file is never overwritten. PNG is lossless, so the quality value 80
				// has no effect, and the compressed bytes are buffered in memory before being
				// written in one pass.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
	            if (bitmap.compress(Bitmap.CompressFormat.PNG, 80, baos)) {

	                BufferedOutputStream bos = 
	                        new BufferedOutputStream(
	                                new FileOutputStream(encyfile)
	                                );
	                bos.write(baos.toByteArray());
	                bos.flush();
	                bos.close();
	            }
	        }
			// The path is set even when the file already existed or compress returned false, so
			// callers receive a path in both cases.
			szImgPath = tageFilePath;
		} catch (IOException e) {
			LogUtil.e(TAG, "save image err", e);
		}
		return szImgPath;
	}
	
	/**
	 * 显示用户登录信息框
	 * @param context
	 * @param ril
	 */
	public static void showUserLoginDialog(final Activity context,final Runnable ril){
		// Same as the three-argument form with no cancel action.
		showUserLoginDialog(context, ril, null);
	}
	
	/**
	 * 显示用户登录信息框
	 * @param context
	 * @param ril
	 * @param cancle
	 */
	public static void showUserLoginDialog(final Activity context,final Runnable ril,final Runnable cancle){
		// TryNetWorkUtil receives a listener whose execute creates UserLoginUtil with the success
		// and cancel runnables; TryNetWorkUtil decides when execute runs.
		TryNetWorkUtil.INetWorkAvaliableListener listener = new TryNetWorkUtil.INetWorkAvaliableListener() {
			
			@Override
			public void execute() {
				new UserLoginUtil(context, ril, cancle);
			}
		};
		new TryNetWorkUtil(context, listener);
	}
	
	/**
	 * 自动登录
	 * @param context
	 * @param orderCmd
	 * @param ril
	 * @param orderAction
	 */
	public static void showSmsRegLoginDialog(final Activity context,final String orderCmd,final Runnable ril,final SmsRegLoginUtil.IGetOrderCommandCallback orderAction){
		// The same network gate as the login dialog, but execute creates SmsRegLoginUtil with the
		// order command, a null third argument, the success runnable and the order callback.
		TryNetWorkUtil.INetWorkAvaliableListener listener = new TryNetWorkUtil.INetWorkAvaliableListener() {
			
			@Override
			public void execute() {
				new SmsRegLoginUtil(context, orderCmd, null, ril, orderAction);
			}
		};
		new TryNetWorkUtil(context, listener);
	}
	
	/**
	 * 弹出分享
	 * @param context
	 */
	public static void showShareTypeDialog(final Activity context, String shareVar, final String contentID , final String contentName) {
		// The cached dialog is tied to the activity that created it, so a call from a different
		// activity builds a new one from dialog_share_select.
		if (sWeiboShareDialog == null || sWeiboShareDialog.getContext() != context) {
			sWeiboShareDialog = getCommonDialog(context, R.layout.dialog_share_select, R.string.share_type_select_title);
		}
		
		// A plain-text ACTION_SEND intent defines which share targets the adapter lists;
		// FLAG_ACTIVITY_NEW_TASK is set on it.
		Intent baseIntent = new Intent(Intent.ACTION_SEND);
		baseIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_label));
		// A non-empty shareVar is used as the text; otherwise share_content is formatted with the
		// content name and id.
		final String shareContent = !TextUtils.isEmpty(shareVar)?new String(shareVar):context.getString(R.string.share_content, contentName, contentID);
		baseIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
		baseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		baseIntent.setType("text/plain");
		Parcelable[] extras = baseIntent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        Intent[] theIntent = null;
        if (extras != null) {
        	theIntent = new Intent[extras.length];
            for (int i = 0; i < extras.length; i++) {
                if (!(extras[i] instanceof Intent) ) {
                	return;
                } else {
                	theIntent[i] = (Intent)extras[i];
                }
            }
        }
        
		// The adapter resolves the targets for baseIntent and maps each row to a ResolveInfo and a
		// concrete Intent through resolveInfoForPosition and intentForPosition.
		final ShareItemAdapter adapter = new ShareItemAdapter(context, baseIntent);
		ListView contentListView = (ListView) sWeiboShareDialog.findViewById(R.id.share_listView);
		contentListView.setAdapter(adapter);
		contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				int selectedIdx = position;
				// Positions at or beyond getCount are ignored.
				if ( selectedIdx >= adapter.getCount()) {
					return;
				}
				
				ResolveInfo info = adapter.resolveInfoForPosition(selectedIdx);
				Intent intent = adapter.intentForPosition(selectedIdx);
				boolean isSFTReader = false;
				// Targets in the app's own package take the in-app branch below; any other target
				// is first recorded as a preferred activity and then started.
				if (info.activityInfo.applicationInfo.packageName.equals("com.quavivex.android.sfreader")) {
					isSFTReader = true;
				}
				if(!isSFTReader){
					// The filter mirrors the chosen intent: its action, its categories, and
					// CATEGORY_DEFAULT.
					IntentFilter filter = new IntentFilter();
					
					if (intent.getAction() != null) {
						filter.addAction(intent.getAction());
					}
					Set<String> categories = intent.getCategories();
					if (categories != null) {
						for (String cat : categories) {
							filter.addCategory(cat);
						}
					}
					filter.addCategory(Intent.CATEGORY_DEFAULT);
					
					// ResolveInfo.match carries which part of the filter matched. On a type match
					// only the resolved MIME type is added; otherwise the data scheme, the first
					// matching authority and the first matching path from the chosen target's own
					// filter are copied.
					int cat = info.match & IntentFilter.MATCH_CATEGORY_MASK;
					Uri data = intent.getData();
					if (cat == IntentFilter.MATCH_CATEGORY_TYPE) {
						String mimeType = intent.resolveType(context);
						if (mimeType != null) {
							try {
								filter.addDataType(mimeType);
							} catch (IntentFilter.MalformedMimeTypeException e) {
							}
						}
					} else if(data != null && data.getScheme() != null){
						filter.addDataScheme(data.getScheme());
						
					     // Look through the authorities for a match.
					     Iterator<IntentFilter.AuthorityEntry> authIter = info.filter.authoritiesIterator();
					     if (authIter != null) {
					         while (authIter.hasNext()) {
					            IntentFilter.AuthorityEntry entry = authIter.next();
					            if (entry.match(data) >= 0) {
					            	int port = entry.getPort();
									filter.addDataAuthority(entry.getHost(),
											port >= 0 ? Integer.toString(port) : null);
									break;
					            }
					         }
					     }
					
					     // Look through the paths for a match.
		
					     Iterator<PatternMatcher> pathIter = info.filter.pathsIterator();
					     if (pathIter != null) {
					         String path = data.getPath();
					         while (path != null && pathIter.hasNext()) {
					             PatternMatcher pe = pathIter.next();
					             if (pe.match(path)) {
					            	 filter.addDataPath(pe.getPath(), pe.getType());
					            	 break;
					             }
					         }
					     }
						if (filter != null) {
							// Every listed target becomes a candidate component, and the highest
							// match value among them is passed on. addPreferredActivity then
							// records the clicked component as preferred over that whole set for
							// this filter.
							final int N = adapter.getCount();
							ComponentName[] set = new ComponentName[N];
							int bestMatch = 0;
							for (int i = 0; i < N; i++) {
								ResolveInfo r = ((ShareItemAdapter.DisplayResolveInfo)
										adapter.getItem(i)).ri;
								set[i] = new ComponentName(r.activityInfo.packageName,
										r.activityInfo.name);
							if (r.match > bestMatch) bestMatch = r.match;
							}
							context.getPackageManager().addPreferredActivity(filter, bestMatch, set,intent.getComponent());
							 
						}
					}
				}else{
					Intent mIntent = new Intent();
					// The row's display label selects the in-app path. For each of the two
					// compared labels, a non-empty stored token and token secret in
					// PreferencesUtil make the click only close the dialog.
					CharSequence mFTReaderStr = ((ShareItemAdapter.DisplayResolveInfo)adapter.getItem(selectedIdx)).displayLabel;
					final String showContent = !TextUtils.isEmpty(shareVar)?new String(shareVar):context.getString(R.string.share_content, contentName, contentID);
					if(mFTReaderStr.equals("分享到微博")){
						if (!TextUtils.isEmpty(PreferencesUtil.getInstance(context).getWeiboSinaToken()) && 
								!TextUtils.isEmpty(PreferencesUtil.getInstance(context).getWeiboSinaTokenSecret())) {
							// 已经登录授权，关闭对话框
							if (!context.isFinishing() && sWeiboShareDialog != null) {
								sWeiboShareDialog.dismiss();
								sWeiboShareDialog = null;
							}
							return;
						}
					}else if(mFTReaderStr.equals("分享到腾讯微博")){
						if (!TextUtils.isEmpty(PreferencesUtil.getInstance(context).getWeiboQqToken()) && 
							!TextUtils.isEmpty(PreferencesUtil.getInstance(context).getWeiboQqTokenSecret())) {
							// 已经登录授权，关闭对话框
							if (!context.isFinishing() && sWeiboShareDialog != null) {
								sWeiboShareDialog.dismiss();
								sWeiboShareDialog = null;
							}
							return;
						}
					}
					
					// Only the first label, when its tokens are missing, starts WeiboLoginUtil
					// with the share text. Any other in-app label falls through to closing the
					// dialog.
					if (mFTReaderStr.equals("分享到微博")) {
						new WeiboLoginUtil(context, showContent);
					}
					
					if (!context.isFinishing() && sWeiboShareDialog != null) {
						sWeiboShareDialog.dismiss();
						sWeiboShareDialog = null;
					}
					return;
				}
				
		        // External targets are started with their resolved intent; the dialog is closed
		        // afterwards and the cached reference is cleared.
		        if (intent != null) {
	                context.startActivity(intent);
	            }
				if (!context.isFinishing() && sWeiboShareDialog != null) {
					sWeiboShareDialog.dismiss();
					sWeiboShareDialog = null;
				}
		           
			}
		
		});
		
		// A finishing activity gets no dialog shown, although the adapter and click listener have
		// already been attached.
		if(!context.isFinishing() && sWeiboShareDialog != null){
			sWeiboShareDialog.show();
		}
	}
	
	public static void showRecommendSoftDailog(final Activity activity) {
		String recommendApp = activity.getString(R.string.dialog_recommend_custom);
	}
	
	/**
	 * 显示分享推荐
	 * @param activity
	 * @param shareVar
	 * @param contentID
	 * @param hasInstall 是否安装快阅读
	 */
	public static void showShareOrRecommendDialog(Activity activity, String shareVar, String contentID, byte[] share_icon,boolean hasInstall) {
		if(ClientInfoUtil.isSAMSUNGOpen){
			showRecommendSoftDailog(activity);
		}
	}
	
	/**
	 * 显示分享
	 * @param activity
	 * @param shareVar
	 * @param contentID
	 * @param isSFTReader
	 */
	public static void showShareBookInfoDialog(Activity activity, String shareVar, String contentID, boolean isSFTReader){
		// Same as the five-argument form with no icon.
		showShareBookInfoDialog(activity, shareVar, contentID, null, isSFTReader);
	}
	
	/**
	 * 显示分享
	 * @param activity
	 * @param shareVar
	 * @param contentID
	 */
	public static void showShareBookInfoDialog(Activity activity, String shareVar, String contentID){
		showShareBookInfoDialog(activity, shareVar, contentID, null);
	}
	
	/**
	 * 显示分享
	 * 
	 * @param activity
	 * @param shareVar
	 * @param contentID
	 * @param share_icon
	 */
	public static void showShareBookInfoDialog(Activity activity, String shareVar, String contentID, Bitmap share_icon,boolean isSFTReader){
	}
	
	/**
	 * 显示分享
	 * @param contentID
	 * @param share_icon
	 */
	public static void showShareBookInfoDialog(Activity activity, String shareVar, String contentID, Bitmap share_icon){
	}
	
	/**
	 * 显示分享 带名字的
	 * @param activity
	 * @param shareVar
	 * @param contentID
	 * @param share_icon
	 */
	public static void showShareAudioDialog(Activity activity, String shareVar, String contentID, Bitmap share_icon){
	}
	
	/**
	 * 显示含有推荐用户信息对话框
	 * @param activity
	 * @param contentID
	 * @param recoomStr
	 */
	public static void showReCommendDailog(Activity activity, String contentID ,String recoomStr){
	}
	
	/**
	 * 获取等待对话框
	 * @param context
	 * @return
	 */
	public static Dialog getWaittingDialog(Context context){
		// Passes -1 as the message id; getNetDialog passes the loading tip instead. DialogUtil
		// builds the dialog itself.
		return getWaittingDialog(context, -1);
	}
	
	/**
	 * 获取等待对话框，下面带“正在载入”
	 * @param context
	 * @return
	 */
	public static Dialog getNetDialog(Context context) {
		return getWaittingDialog(context, R.string.waitting_dialog_load_tip);
	}
	
	/**
	 *获取等待对话框
	 * @param context
	 * @param msgId
	 * @return
	 */
	public static Dialog getWaittingDialog(Context context, int msgId){
		return DialogUtil.getWaittingDialog(context, msgId);
	}
	
	/**
	 * 通用的确定对话框,默认可以点击/按键取消
	 * @param context
	 * @param msgId
	 */
	public static void commonConfirmDialog(Activity context,int msgId,ConfirmListener cl){
		// Resolves the string id against the activity before delegating.
		commonConfirmDialog(context, context.getString(msgId), cl);
	}
	
	/**
	 * 通用的确定对话框
	 * @param context
	 * @param msg
	 */
	public static void commonConfirmDialog(Activity context,String msg, ConfirmListener cl){
		 // Passes a null cancel listener; the four-argument form then leaves the back key to
		 // default handling.
		 commonConfirmDialog(context, msg, cl, null);
	}
	
	/**
	 * 通用的确定对话框
	 * 
	 * @param context
	 * @param msg
	 * @param cl
	 * @param cac
	 *            如果为null，表示点击/按键不可取消
	 */
	public static void commonConfirmDialog(Activity context, String msg, final ConfirmListener cl, final CancelListener cac) {
    	// The confirm callback runs before dismiss, so it can still read views in the dialog; the
    	// cancel button runs cac first in the same way.
    	Dialog dialog = customDialog(context);
    	dialog.setContentView(R.layout.dialog_common_confirm);
    	((TextView)dialog.findViewById(R.id.dialog_content)).setText(msg);

		Button ok = (Button) dialog.findViewById(R.id.dialog_ok);
		Button cancel = (Button) dialog.findViewById(R.id.dialog_cancel);

		DialogUtil.dealDialogBtnWithPrimarySecondary(ok, R.string.btn_text_confirm,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (cl != null) {
							cl.onClick(v);
						}
						dialog.dismiss();
					}
				}, cancel, R.string.btn_text_cancel, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (cac != null) {
							cac.onClick(v);
						}
						dialog.dismiss();
					}
				});
		dialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
				// When cac is set, the back key is consumed and calls cac with a null view,
				// without dismissing here. When cac is null, false is returned and the key gets
				// the dialog's default handling.
				if (cac != null && keyCode == KeyEvent.KEYCODE_BACK) {
					cac.onClick(null);
					return true;
				} else {
					return false;
				}
			}
		});

		// Showing is skipped for a finishing activity, so the dialog is built but never displayed.
		if (!context.isFinishing()) {
			dialog.show();
		}
	}
	
	/**
	 * 特殊的确定框
	 * 
	 * @param context
	 * @param msgId
	 * @param cl
	 */
	public static void specialConfirmDialog(final Context context, int msgId, ConfirmListener cl) {
		// No cancel listener and -1 button texts, so cancel and back both end in exitApplication.
		specialConfirmDialog(context, msgId, cl, null);
	}

	/**
	 * 特殊的确定框
	 * 
	 * @param context
	 * @param msgId
	 * @param cl
	 */
	public static void specialConfirmDialog(final Context context, int msgId, ConfirmListener cl, final CancelListener cac) {
		specialConfirmDialog(context, msgId, cl, cac, -1, -1);
	}
	
	/**
	 * 特殊的确定框
	 * 
	 * @param context
	 * @param msg
	 * @param cl
	 */
	public static void specialConfirmDialog(final Context context, String msg, ConfirmListener cl, final CancelListener cac) {
		specialConfirmDialog(context, msg, cl, cac, -1, -1);
	}
	
	/**
	 * 是否对话框
	 * 
	 * @param context
	 * @param msgId
	 * @param cl
	 */
	public static void specialYesOrNoDialog(final Activity context, int msgId, ConfirmListener cl) {
		// Yes and no texts with a null cancel listener: in specialConfirmDialog2 the no button
		// then only dismisses, while the back key exits the app.
		specialConfirmDialog2(context, msgId, cl, null, R.string.btn_text_confirm_yes, R.string.btn_text_confirm_no);
	}

	/**
	 * 特殊的确定框
	 * 
	 * @param context
	 * @param msgId
	 * @param cl
	 */
	public static void specialConfirmDialog(final Context context, int msgId, ConfirmListener cl, final CancelListener cac, int okTextId, int cancelTextId) {
		specialConfirmDialog(context, context.getString(msgId), cl, cac, okTextId, cancelTextId);
	}
	
	/**
	 * 特殊的确定框
	 * 
	 * @param context
	 * @param msg
	 * @param cl
	 */
	public static void specialConfirmDialog(final Context context, String msg, final ConfirmListener cl, final CancelListener cac, int okTextId, int cancelTextId) {
		// Unlike commonConfirmDialog, each button dismisses before calling its listener.
		final Dialog dialog = customDialog(context);
		dialog.setContentView(R.layout.dialog_common_confirm);
		((TextView) dialog.findViewById(R.id.dialog_content)).setText(msg);

		// 确定、取消按钮
		Button ok = (Button) dialog.findViewById(R.id.dialog_ok);
		Button cancel = (Button) dialog.findViewById(R.id.dialog_cancel);
		DialogUtil.dealDialogBtn(ok, okTextId != -1 ? okTextId : R.string.btn_text_confirm, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (cl != null) {
					cl.onClick(v);
				}
			}
		}, cancel, cancelTextId != -1 ? cancelTextId : R.string.btn_text_cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no cancel listener, cancel closes the whole app through the close-app
				// broadcast.
				dialog.dismiss();
				if (cac != null) {
					cac.onClick(v);
				} else {
					exitApplication(context);
				}
			}
		});

		dialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode,KeyEvent event) {
				// Back dismisses the dialog itself and follows the cancel route; the search key is
				// consumed so it does nothing. Other keys return false.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
            		dialogInterface.dismiss();
            		if (cac != null) {
						cac.onClick(null);
            		} else {
                		exitApplication(context);
            		}
                	return true;
                }
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                	return true;
                }
                return false;
			}
		});
		
		// Shown without a finishing check, because the parameter is a plain Context.
		dialog.show();
	}
	
	/**
	 * 特殊的确定框，确保按钮位置始终不变
	 * 
	 * @param context
	 * @param msgId
	 * @param cl
	 * @param cac
	 */
	public static void specialConfirmDialog2(Activity context, int msgId, ConfirmListener cl, final CancelListener cac, int okTextId, int cancelTextId) {
		specialConfirmDialog2(context, context.getString(msgId), cl, cac, okTextId, cancelTextId);
	}
	
	/**
	 * 特殊的确定框，确保按钮位置始终不变
	 * 
	 * @param context
	 * @param msg
	 * @param cl
	 * @param cac
	 */
	public static void specialConfirmDialog2(Activity context, String msg, ConfirmListener cl, final CancelListener cac, int okTextId, int cancelTextId) {
		// Built by createSpecialConfirmDialog2 and shown only when the activity is not finishing.
		Dialog dialog = createSpecialConfirmDialog2(context, msg, cl, cac, okTextId, cancelTextId);
		if(!context.isFinishing()){
			dialog.show();
		}
	}
	
	/**
	 * 特殊的确定框，确保按钮位置始终不变
	 * 
	 * @param context
	 * @param msgId
	 * @return
	 */
	public static Dialog createSpecialConfirmDialog2(Activity context, int msgId, ConfirmListener cl, final CancelListener cac, int okTextId, int cancelTextId) {
		return createSpecialConfirmDialog2(context, context.getString(msgId), cl, cac, okTextId, cancelTextId);
	}
	
	/**
	 * 特殊的确定框，确保按钮位置始终不变
	 * 
	 * @param context
	 * @param msg
	 * @param cl
	 * @param cac
	 * @return
	 */
	public static Dialog createSpecialConfirmDialog2(final Activity context, String msg, final ConfirmListener cl,
			final CancelListener cac, int okTextId, int cancelTextId) {
		// The message goes through updateDialogMsg, so short text is centered and long text is
		// left-aligned.
		final Dialog dialog = customDialog(context);
		dialog.setContentView(R.layout.dialog_common_confirm);
		updateDialogMsg(dialog, msg);

		// 确定按钮
		Button ok = (Button) dialog.findViewById(R.id.dialog_ok);
		// A text id of -1 keeps the label from the layout.
		if (okTextId != -1) {
			ok.setText(okTextId);
		}
		View.OnClickListener okListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (cl != null) {
					cl.onClick(v);
				}
			}
		};
		// 取消按钮
		Button cancel = (Button) dialog.findViewById(R.id.dialog_cancel);
		if (cancelTextId != -1) {
			cancel.setText(cancelTextId);
		}
		View.OnClickListener cancelListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no cancel listener the cancel button only dismisses; the back key handler
				// below exits the app in that case instead.
				dialog.dismiss();
				if (cac != null) {
					cac.onClick(v);
				}
			}
		};
		// DialogUtil places and styles the two buttons; the text ids are forwarded unchanged,
		// including -1.
		DialogUtil.dealDialogBtnWithPrimarySecondary(ok, okTextId, okListener, cancel, cancelTextId, cancelListener);

		dialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
            		dialogInterface.dismiss();
            		if (cac != null) {
						cac.onClick(null);
            		} else {
                		exitApplication(context);
            		}
                	return true;
                }
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                	return true;
                }
                return false;
			}
		});
		// Returned without being shown, so the caller decides when to show it.
		return dialog;
	}
	
	/**
	 * 更新消息框的消息内容
	 * 
	 * @param dialog
	 * @param msg
	 */
	public static void updateDialogMsg(Dialog dialog, String msg) {
		// Alignment depends on the trimmed length: "OK?" (3 characters) is centered both ways,
		// while a text of 10 or more characters is left-aligned and vertically centered. Empty
		// text keeps the layout's gravity.
		View view = dialog.findViewById(R.id.dialog_content);
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			tv.setText(msg);
			String text = tv.getText().toString().trim();
			if (!TextUtils.isEmpty(text)) {
				if (text.length() < 10) {
					tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				} else {
					tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				}
			}
		}
	}
	
	/**
	 * 显示警告对话框
	 * @param context
	 * @param msg
	 */
	public static void showAlertDialog(final Context context, String msg,final boolean isCloseRechargeActivity){
		showAlertDialog(context, msg, null, isCloseRechargeActivity);
	}
	
	/**
	 * 显示警告对话框
	 * @param context
	 * @param msg
	 * @param cl
	 */
	public static void showAlertDialog(final Context context,String msg,final ConfirmListener cl,final boolean isCloseRechargeActivity){
		// Single-button alert: the cancel button is hidden and the ok button runs cl, dismisses,
		// and then can finish the activity.
		final Dialog dialog = customDialog(context);
		dialog.setContentView(R.layout.dialog_common_confirm);
    	((TextView)dialog.findViewById(R.id.dialog_content)).setText(msg);
    	
    	Button ok = (Button)dialog.findViewById(R.id.dialog_ok);
    	ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cl != null){
					cl.onClick(v);
				}
				dialog.dismiss();
				// The cast runs only when isCloseRechargeActivity is true, so a non-Activity
				// context is valid only with that flag false.
				if(isCloseRechargeActivity && !((Activity)context).isFinishing()){
					((Activity)context).finish();
				}
			}
		});
    	
    	View cancel = dialog.findViewById(R.id.dialog_cancel);
    	cancel.setVisibility(View.GONE);
    	dialog.show();
	}
	
	/**
	 * 获得确认对话框
	 * @param context
	 * @param msg
	 * @param ok
	 * @return
	 */
	public static Dialog getConfirmDialog(Context context,String msg,String ok){
		return getConfirmDialog(context, msg, ok, null);
	}
	
	/**
	 * 获得确认对话框
	 * @param context
	 * @param msg
	 * @param ok
	 * @return
	 */
	public static Dialog getConfirmDialog(Context context,String msg,String ok,final ConfirmListener cl){
		// Builds the same single-button layout as showAlertDialog but returns it unshown; an empty
		// ok text keeps the layout's label.
		final Dialog dialog = customDialog(context);
		dialog.setContentView(R.layout.dialog_common_confirm);
    	((TextView)dialog.findViewById(R.id.dialog_content)).setText(msg);
    	Button okb = (Button)dialog.findViewById(R.id.dialog_ok);
    	if(!TextUtils.isEmpty(ok)){
    		okb.setText(ok);
    	}
    	okb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cl != null){
					cl.onClick(v);
				}
				dialog.dismiss();
			}
		});
    	
    	View cancel = dialog.findViewById(R.id.dialog_cancel);
    	cancel.setVisibility(View.GONE);
    	return dialog;
	}
	
	/**
	 * 获取通用对话框对象
	 * @param context
	 * @param layoutId
	 * @return
	 */
	public static Dialog getCommonDialog(Context context, int layoutId, int titleStrId) {
		// A title id of 0 or less becomes a null title, which hides the title row.
		return getCommonDialog(context, layoutId,titleStrId>0?context.getString(titleStrId):null) ;
	}
	
	/**
	 * 获取通用对话框对象
	 * @param context
	 * @param layoutId
	 * @return
	 */
	public static Dialog getCommonDialog(Context context, int layoutId, String title) {
		// The given layout is inflated into the frame of dialog_common_layout. An empty title
		// hides title_lay when that view exists.
		Dialog dialog = getCommonDialog(context);
		FrameLayout content =  (FrameLayout)dialog.findViewById(R.id.dialog_content_layout);
		View view = LayoutInflater.from(context).inflate(layoutId, null);
		content.addView(view);
		if(!TextUtils.isEmpty(title)){
			((TextView)dialog.findViewById(R.id.dialog_title)).setText(title);
		}
		else{
			View titlev = dialog.findViewById(R.id.title_lay);
			if(titlev!=null){
				titlev.setVisibility(View.GONE);
			}
		}
		return dialog;
	}

	/**
	 * 获取对话框对象
	 * 
	 * @param context
	 * @return
	 */
	public static Dialog getCommonDialog(Context context) {
		// Every dialog here shares the CustomDialogNoPadding theme and the outside-touch setting
		// from customDialog.
		Dialog dialog = customDialog(context);
		dialog.setContentView(R.layout.dialog_common_layout);
		return dialog;
	}

	/**
	 * 获取基本对话框，点击/按键不会取消
	 * 
	 * @param context
	 * @return
	 */
	public static final Dialog customDialog(Context context) {
		return customDialog(context, R.style.CustomDialogNoPadding);
	}

	/**
	 * 构造一个自定义dialog，点击/按键不会取消
	 * 
	 * @param context
	 * @param theme
	 * @return
	 */
	public static final BaseDialog customDialog(Context context, int theme) {
		// Only touches outside the window are kept from cancelling here; how keys are handled is
		// left to BaseDialog and to each caller's key listener.
		BaseDialog dialog = new BaseDialog(context, theme);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/** 通用的确定对话框点击按钮回调接口 */
	public interface ConfirmListener {
		/**
		 * Receives the clicked button view; submitComment calls it with null once the result has
		 * been delivered.
		 */
		public void onClick(View v);
	}
	
	/** 通用的取消对话框点击按钮回调接口 */
	public interface CancelListener {
		/**
		 * Receives null when the back key triggers it in the confirm dialogs.
		 */
		public void onClick(View v);
	}
	/**
	 * 删除对话框点击按钮释放接口
	 */
	public interface DeleteListener {
		public void onClick(View v);
	}
	
	public interface HandlerListener {
		public void flash(String msg);

		/**
		 * submitComment passes the new comment id, or null when the request failed.
		 */
		public void onResult(String result);
	}
	
	public static void showContacts(final Context context, final EditText et, Dialog currentDialog) {
		// With at least one contact, a full-size list dialog is built; otherwise only a toast is
		// shown. In both cases currentDialog is dismissed first.
		final ArrayList<Contact> contacts = getContacts(context);
		if (contacts.size() > 0) {
			final Dialog dialog = customDialog(context);
			LinearLayout.LayoutParams layoutParam= new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			LinearLayout parentLayout = new LinearLayout(context);
			parentLayout.setLayoutParams(layoutParam);
			ListView listView = new ListView(context);
			listView.setLayoutParams(layoutParam);
			listView.setCacheColorHint(0);
			listView.setFastScrollEnabled(true);
			listView.setSelector(R.color.transparent);
			ContactAdapter adapter = new ContactAdapter(context, R.layout.contact_item_fashion, contacts);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String number;
					if (position < contacts.size()) {
						number = contacts.get(position).number;
						if (!TextUtils.isEmpty(number)) {
							number = number.replace("-", "");
							number = number.replace(" ", "");
							// Dashes and spaces are removed and at most the last 11 digits are
							// kept: "12-3456 7890123" becomes "1234567890123" (13 characters),
							// index = 2, and the result is "34567890123". An empty number is
							// written as is.
							int index = number.length() - 11;
							if (index > 0) {
								number = number.substring(index);
							}
						}
						et.setText(number);
						et.setSelection(et.getEditableText().length());
						dialog.dismiss();
					}
				}
			});
			parentLayout.addView(listView);
			dialog.setContentView(parentLayout);
	
			// The caller's dialog is closed before the picker is shown, so only one is visible at
			// a time.
			if (currentDialog != null) {
				currentDialog.dismiss();
			}
			dialog.show();
		} else {
			if (currentDialog != null) {
				currentDialog.dismiss();
			}
			ToastUtil.showToast(context, R.string.contact_empty);
		}
	}

	public static ArrayList<Contact> getContacts(Context context) {
		final ArrayList<Contact> contacts = new ArrayList<Contact>();
		// Reads one row per phone number, sorted by display name with localized collation, so a
		// person with several numbers appears once per number. A null cursor yields an empty list.
		Cursor pCur = context.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
		
		if (pCur != null) {
			if (pCur.moveToFirst()) {
				do {
					Contact contact = new Contact();
					contact.name = pCur.getString(0);
					contact.number = pCur.getString(1);
					contacts.add(contact);
				} while (pCur.moveToNext());
			}
			pCur.close();
		}
		
		return contacts;
	}
	
	/**
	 * Audio objects shared across calls; releaseSoundPool frees and nulls all three together.
	 */
	public static HashMap<Integer, Integer> soundPoolIDs;
	public static SoundPool soundPool;
	private static MediaPlayer mediaPlayer;
	public static void initSoundPool(Context context) {
	}
	
	public static void releaseSoundPool() {
		// Each resource is released before its reference is cleared, so calling this twice is
		// harmless.
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		//清除播放音效的ID 否则下次进入阅读的时候 中断了
		if(soundPoolIDs!=null){
			soundPoolIDs.clear();
			soundPoolIDs = null;
		}
	}
	
	public static void playSlideAudio(Context context){
	}
	public static void playPageFlipAudio(Context context){
	}
	public static void playCubeRoateAudio(Context context){
	}
	public static void playOnOffAudio(Context context){
	}
	
	public static void playReaderFullscreenAudio(Context context){
	}

	public static void playAudioByResId(Context context, int resId) {
	}
	
	/**
	 * 获取最小的亮度值
	 *  E230：17%
		D530：10%
	 * @param context
	 * @return
	 */
	public static float getReadLightMinValue(Context context){
		// Returns 0.17 only for the model string "E230"; "D530" and every other model get 0.1.
		if(ClientInfoUtil.getOrderModel(context).equals("E230")){
			return 0.17f;
		}
		else if(ClientInfoUtil.getOrderModel(context).equals("D530")){
			return 0.1f;
		}
		else{
			return 0.1f;
		}
	}
	
	/**
	 * 测试获取的系统memory值
	 * @param context
	 */
	public static void getMemoryInfo(Context context){
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo(); 
		am.getMemoryInfo(memInfo); 
		// availMem is in bytes, and shifting right by 20 converts it to whole megabytes:
		// 524,288,000 >> 20 = 500.
		String result = "\n availMem---------------->"+(memInfo.availMem>>20)+"M"+"\n isLowMemory------------->"+memInfo.lowMemory;
		LogUtil.i("Mem", result);
	}
	
	/**
	 * 申城转换后的时间，转换是为了在ui上显示出来
	 * @param beginTime 转换前的时间，格式为：yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	public static String getNowDay(String beginTime){
		// Expects "yyyy-MM-dd HH:mm:ss", and slashes are converted to dashes first.
		if(TextUtils.isEmpty(beginTime)){
			return "";
		}
		beginTime = beginTime.replace('/', '-');
		DateCompareUtil dcu = new DateCompareUtil();
		// The comparison runs before the length check; strings shorter than 15 characters are then
		// returned unchanged whatever the code.
		int day_best = DateCompareUtil.dateCompare(beginTime);
		if(beginTime.length() < 15){
			return beginTime;
		}
		else if(day_best == NOW_DAY){
			// Today and yesterday keep only "HH:mm" behind their prefix; the within-a-year code
			// keeps "yyyy-MM-dd HH:mm".
			return "今天  "+beginTime.substring(BOOKMARK_START_NO_DAY_INDEX, BOOKMARK_END_NO_DAY_INDEX);
		}
		else if(day_best == YESTER_DAY){
			return "昨天  "+beginTime.substring(BOOKMARK_START_NO_DAY_INDEX, BOOKMARK_END_NO_DAY_INDEX);
		}
		else if(day_best == LAST_YEAR){
			return beginTime.substring(0, BOOKMARK_END_DAY_INDEX);
		}
		// Any other code yields "MM-dd HH:mm", with the year and ":ss" cut off.
		return beginTime.substring(BOOKMARK_START_DAY_INDEX, beginTime.length()-3);
	}
	public static String getNowDayUseChinese(String beginTime){
		if(TextUtils.isEmpty(beginTime)){
			return "";
		}
		beginTime = beginTime.replace('/', '-');

		// Converts "yyyy年MM月dd日 HH:mm:ss" input to the dashed form; when parsing fails the
		// slash-replaced input is kept and the failure is logged.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		
		try{
			beginTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(sdf.parse(beginTime));
		}catch(ParseException e){
			Log.d(TAG,e.toString());
		}
		
		// The same branching as getNowDay, but with the comparison designed for this input.
		int day_best = DateCompareUtil.dateCompareWithChinese(beginTime);
		if(beginTime.length() < 15){
			return beginTime;
		}
		else if(day_best == NOW_DAY){
			return "今天  "+beginTime.substring(BOOKMARK_START_NO_DAY_INDEX, BOOKMARK_END_NO_DAY_INDEX);
		}
		else if(day_best == YESTER_DAY){
			return "昨天  "+beginTime.substring(BOOKMARK_START_NO_DAY_INDEX, BOOKMARK_END_NO_DAY_INDEX);
		}
		else if(day_best == LAST_YEAR){
			return beginTime.substring(0, BOOKMARK_END_DAY_INDEX);
		}
		return beginTime.substring(BOOKMARK_START_DAY_INDEX, beginTime.length()-3);
	}
	/**
	 * 时间格式化
	 * @param date
	 * @return
	 */
	public static String formatDate(String date){
		//yyyy-MM-dd HH:mm:ss
		String df = "yyyy-MM-dd HH:mm:ss";
		// Reads the string as epoch milliseconds and formats it with the default time zone; null
		// or non-numeric input returns "".
		SimpleDateFormat sdf = new SimpleDateFormat(df);
		try{
			Date sDate = new Date();
			sDate.setTime(Long.parseLong(date));
			date = sdf.format(sDate);
		}catch(Exception e){
			date = "";
		}
		return date;
	}
	
	/**
	 * 根据当前的分辩率，dip转化为px
	 * @param context
	 * @param values
	 * @return
	 */
	public static int convertDipOrPx(Context context, int values){
		// Rounds half away from zero: at density 1.5, 3 gives 4.5 + 0.5 = 5 and -3 gives -4.5 -
		// 0.5 = -5.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int)(values * scale + (values >=0 ? 0.5f : -0.5f));
	}

    /**
     * @Title: hasBookPrice <br>
     * @Description:判断电子书的价格是否合法。<br>
     * @param contentInfo
     * @return
     */
    public static boolean hasBookPrice(ContentInfo contentInfo){
        // Both the price and the read-point price must be non-empty; contentInfo itself must not
        // be null.
        if(!TextUtils.isEmpty(contentInfo.price)&&!TextUtils.isEmpty(contentInfo.readPointPrice)){
            return true;
        }
        return false;
    }

    public static String getFormatTime(){
        // Current time through formatTime(long).
        String time = formatTime(System.currentTimeMillis());
        return time;
    }

    /** 获取格式化的时间, 单位秒, 精确到秒 **/
    public static String formatTime(long time) {
        // The value is epoch milliseconds, as getFormatTime passes System.currentTimeMillis. Any
        // exception from DateFormat.format results in "".
        String formatStr = "yyyy-MM-dd kk:mm:ss";
        CharSequence c = null;
        try {
            c = DateFormat.format(formatStr, time);
        } catch (Exception e) {

        }
        if (c != null) {
            return c.toString();
        }
        return "";
    }

    /**
     * 给view设置一个时长为0的动画，动画结束后（即view绘制之后）在view的消息队列中执行<var>andThen</var>
     *
     * @param view the view to do the animation on
     * @param andThen the runnable to be enqueued once the animation completes
     */
    public static void setRunInPostDraw(Context context, final View view, final Runnable andThen) {
        // A zero-duration fade_in is attached to the view. Its end callback fires only after the
        // view draws, which is how andThen is delayed until after the next draw.
        if (view != null) {
            Animation anim = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
            anim.setDuration(0);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The runnable is posted to the view's handler, so the view must still be
                    // attached when the animation ends. The animation is cleared after andThen
                    // runs, so it fires once.
                    view.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (andThen != null) {
                                andThen.run();
                            }
                            //移除该动画效果
                            view.setAnimation(null);
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

            });
            view.setAnimation(anim);
        }
    }

    /**
     * 在view下一次绘制之后执行<var>andThen</var>
     *
     * @param view the view to do the animation on
     * @param andThen the runnable to be enqueued once the animation completes
     */
    public static void runInPostDraw(Context context, final View view, final Runnable andThen) {
        if (view != null) {
            // invalidate forces a draw so the attached animation starts and its end callback
            // fires.
            setRunInPostDraw(context,view,andThen);
            view.invalidate();
        }
    }


    /**
     * 判断是否是中文
     * */

    public static boolean isCN(String name) {
        // Compares the UTF-8 byte count with the char count, so any non-ASCII character returns
        // true: "abc" gives 3 and 3 (false), while "é" gives 2 and 1 (true). A null name throws.
        boolean f = false;
        try {
            int l1 = name.getBytes("UTF-8").length;
            int l2 = name.length();
            f = l1 != l2;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return f;
    }
    /**
     * 处理文字中的http链接，使其不能跳走，而应该跳到应用内
     * @param tv
     * @param context
     */
    public static void SetLinkClickIntercept(final TextView tv,
                                             Context context) {
        // Only Spannable text with at least one URLSpan is rewritten; other text is left
        // untouched.
        CharSequence text = tv.getText();

        if (text instanceof Spannable) {

            int end = text.length();
            Spannable sp = (Spannable) tv.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            if (urls.length == 0) {
                return;
            }
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            //先取出所有的Urls
            LinkedList<String> urlStrs = new LinkedList<String>();
            for (URLSpan url : urls) {
                String currUrl = url.getURL();
                if (currUrl.indexOf("http://") == 0) {
                    urlStrs.add(currUrl);
                }
            }

            for (URLSpan urlItem : urls) {

                String currUrl = urlItem.getURL();
                if (currUrl.indexOf("http://") == 0) {
                    // Each new span covers the same range as the original in a copy of the text,
                    // and the copy replaces the TextView's text.
                    style.setSpan(new CommURLSpan(currUrl, urlStrs, context),
                            sp.getSpanStart(urlItem), sp.getSpanEnd(urlItem),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

            tv.setText(style);
        }
    }

    /**
     * 提取链接
     * @param msg
     * @return
     */
    public static String geturl(String msg){
        Pattern regex = Pattern.compile("http://[\\w\\.\\-/:]+");
        Matcher matcher = regex.matcher(msg);
        StringBuffer sb = new StringBuffer();
        while(matcher.find()){
            sb.append(matcher.group());
            sb.append("\r\n");
        }
        return sb.toString();
    }

    /**
     * @Title: isSpecialChar <br>
     * @Description:是否是特殊字符号<br>
     * @param startChar<br>
     * @return boolean<br>
     * */
    public static boolean isSpecialChar(char startChar){
        // True only for "&", "<" and ">".
        if(startChar=='&'||startChar=='<'||startChar=='>'){
            return true;
        }
        return false;
    }

    static class InternalURLSpan extends ClickableSpan {
        /**
         * Click handling is forwarded to the supplied listener, which must not be null.
         */
        View.OnClickListener mListener;
        public InternalURLSpan(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

    }

    public static void showBuySeriesDialog(Context context, String contentID,String contentName,String series,String price){
    }

    public static void showBuySeriesDialog(Context context, String orderCmd, List<SeriesPriceInfo> list,String contentID,String contentName,String price){
    }

    public static void showDownloadSeriesDialog(Context context, String contentID,String contentName,String series,String price){
    }

    public static void showFragment(String tag) {
    }

    public static void showFragmentByChannelCode(Context context, String channelCode) {
    }

    public static void submitComment(final Activity activity, final String contentID, final String chapterID, final String title,
                                     final String content, final String score, final HandlerListener hl, final ConfirmListener cl) {
        // The network call runs on a new thread; ServerErrException and ResultCodeException are
        // logged and leave the id null. Both listeners are then called on the UI thread and must
        // be non-null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String id = null;
                try {
                    id = DataSaxParser.getInstance(activity).submitComment(contentID, chapterID, title, content, score);
                } catch (ServerErrException e) {
                    Log.d(TAG, "submitComment: " + e.getMessage());
                } catch (ResultCodeException e) {
                    Log.d(TAG, "submitComment: " + e.getMessage());
                }
                final String commentID = id;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hl.onResult(commentID);
                        cl.onClick(null);
                    }
                });
            }
        }).start();
    }


    public static void outFileLog(String msg) {

    }
    public static void outLog(String msg,int logNum,long time){

    }




    public static void outLog(String tag,String msg,int logNum,long time){

    }

    public static boolean keyBoardCancel(Activity activity) {
        //隐藏软键盘
        InputMethodManager inputMethodManager =
             (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        // The decor view's window token hides the keyboard whatever view has focus. The result is
        // whether the keyboard was hidden, and false when no decor view exists yet.
        View currentFocus =activity.getWindow().peekDecorView();
         if (currentFocus != null) {
             return inputMethodManager.hideSoftInputFromWindow(
                    currentFocus.getWindowToken(), 0);
        }
        return false;
    }


    public static void sendBrowser(Context context, String url) {
        // Opens the URL with an ACTION_VIEW intent; the URL is parsed without any check.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        context.startActivity(intent);
    }


    /**
     * 获取3DESkey
     * @param context
     * @return
     */
    public static String get3DESKeyWithRemote(Context context) {
        // The locally stored key wins. Only when it is null or empty is the key requested through
        // DataSaxParser, and a non-empty reply is stored for later calls. The result can still be
        // null or empty when both sources have nothing.
        String key = PreferencesUtil.getInstance(context).get3DESKey();
        if(key != null && key.length() > 0){
            LogUtil.e("get3DESKey,本地key");
        }else{
            LogUtil.e("get3DESKey,从远程获取key...");
            key = DataSaxParser.getInstance(context).getSecretKey();
            if(key != null && key.length() > 0){
                LogUtil.e("get3DESKey,远程key");
                PreferencesUtil.getInstance(context).set3DESKey(key);
            }
        }
        return key;
    }

    public static String get3DESKey(Context context) {
        // Reads only the stored value and never requests one, so it stays empty until
        // get3DESKeyWithRemote has stored a key.
        String key = PreferencesUtil.getInstance(context).get3DESKey();
        return key;
    }

    /**
     * 判断时间距今是否不足七天
     * @param updateTime 格式为yyyy/MM/dd HH:mm:ss或yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static boolean isUpdateOutOfDay(String updateTime) {
        // A "/" selects the slash format and a "-" selects the dashed one; a string with neither
        // returns false. The time is compared with the current time in the same format.
        if (updateTime != null && !TextUtils.isEmpty(updateTime)) {
            long duration;
            if (updateTime.contains("/")) {
                duration = DateUtil.duration(updateTime, DateUtil.now("yyyy/MM/dd HH:mm:ss"), "yyyy/MM/dd HH:mm:ss");
            } else if (updateTime.contains("-")) {
                duration = DateUtil.duration(updateTime, DateUtil.now("yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
            } else {
                return false;
            }
            // True means the duration from DateUtil.duration is below 604,800,000 ms, which is
            // seven days.
            if (duration < SEVEN_DAY_TIME) {
                return true;
            }
        }
        return false;
    }

    public static int getScreenWidth(Context mContext) {
        // Width and height come from the default display in pixels, as reported by the deprecated
        // Display getters.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        return width;
    }

    public static int getScreenHeight(Context mContext) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int height = display.getHeight();
        return height;
    }

    /**
     * 剪切字符串140
     *
     */
    public static String clipStr(String shareContent, String recommendReaderName) {
        // Keeps the combined text at 140 characters by trimming shareContent only. For a
        // 150-character text and a 10-character name, the total is 160, so the first 130
        // characters plus the name are returned. The name must not be longer than 140 characters.
        final int MAX_RELL_SHARE_LENGTH2 = 140;
        String retStr = shareContent + recommendReaderName;
        if (retStr.length() > MAX_RELL_SHARE_LENGTH2) {
            retStr = shareContent.substring(0, MAX_RELL_SHARE_LENGTH2 - recommendReaderName.length()) + recommendReaderName;
        }
        return retStr;
    }

    public static boolean isRuningCheckEx(Context context, String find) {
        // Runs a substring match against three lists in turn: base-activity package names of up to
        // 100 tasks, process names, and class names of up to 100 services. It returns on the first
        // hit, and any exception yields false.
        try {

            boolean result = false;
            if (TextUtils.isEmpty(find)) {
                return false;
            }

            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(100);
            for (ActivityManager.RunningTaskInfo rti : list) {
                if (rti.baseActivity.getPackageName().indexOf(find) >= 0) {
                    result = true;
                    return result;
                }
            }

            // other
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses =
                    activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo process : runningAppProcesses) {
                if (process.processName.indexOf(find) >= 0) {
                    return true;
                }
            }

            List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(100);
            for (ActivityManager.RunningServiceInfo service : services) {
                if (service.service.getClassName().indexOf(find) >= 0) {
                    return true;
                }
            }

            return false;
        } catch (Exception e) {
            LogUtil.e("isRuningCheck exception:" + e);
        }
        return false;
    }
	
    public static boolean hasInstallShortcut(Context context, String shortcutName) {
        return false;
    }


    /**
     * 重新ID 绑定微博
     * @param context
     * @param userID
     */
    public static void boundUserId(Context context, String userID) {

    }

    /**
     * 版本的推荐对话框，不要系统默认的
     * @param context
     * @param shareVar
     * @param contentID
     * @param recPhone
     * @param recomNo
     */

    public static void showShareOrRecommendDialog(Activity context, String shareVar, String contentID, String recPhone, int recomNo) {

    }

    /**
     * 根据来源 显示推荐默认的对话框
     * @param context
     * @param shareVar
     * @param contentID
     * @param recPhone
     * @param recomNo
     * @param fromSmsOrInent 是否是从短信或者意图过来的
     */
    public static void showShareOrRecommendDialog(final Activity context, String shareVar, String contentID, String recPhone, int recomNo, boolean fromSmsOrInent) {

    }

    public static void showShareOrRecommendDialog(Activity context, String shareVar, String contentID, boolean hasInstall) {

    }


	/**
     * 获取一个toCode
     *
     * @return
     */
    public static String createThirdPayTradeNo(Context context) {
        // The device id from DeviceUtil.getIMEI followed by the current milliseconds; with no id,
        // only the milliseconds remain.
        StringBuilder tradeNo = new StringBuilder();
        String imei = DeviceUtil.getIMEI(context);
        long orderTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(imei)) {
            tradeNo.append(imei);
        }
        tradeNo.append(orderTime);
        return tradeNo.toString();
    }


    /**
     * 获取merPriv
     *
     * @return
     */
    public static String createThirdPayMerPriv() {
        // ClientInfoUtil.getUserID must be numeric, or Long.valueOf throws. The map serializes
        // with its keys sorted as {"chargeMode":24,"chargeType":1,"rechargeWay":14,"userId":…} and
        // is then URL-safe Base64 encoded.
        Long userId = Long.valueOf(ClientInfoUtil.getUserID());
        Integer type = 1;
        Integer pay_mode = 24;
        Integer ext = 14;

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", userId);
        map.put("chargeType", type);
        map.put("chargeMode", pay_mode);
        map.put("rechargeWay", ext);
        return new String(Base64UrlSafe.encodeBase64URLSafeString(hashMapToJson(map)));
    }

    /**
     * hashmap转json
     *
     * @param map
     * @return
     */
    public static byte[] hashMapToJson(Map<String, Object> map) {
        // Keys are sorted by String order so the output does not depend on HashMap iteration
        // order. Keys are quoted, but values are written with toString and no quotes, which gives
        // valid JSON for the numeric values used here.
        List<Map.Entry<String, Object>> infoIds = new ArrayList<Map.Entry<String, Object>>(map.entrySet());
        //排序
        Collections.sort(infoIds, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> o1, Map.Entry<String, Object> o2) {
                return (o1.getKey().toString().compareTo(o2.getKey()));
            }
        });
        // 构造签名键值对的格式
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        for (int i = 0; i < infoIds.size(); i++) {
            String key = infoIds.get(i).getKey();
            String value = infoIds.get(i).getValue().toString();
            sb.append("\"" + key + "\":");
            sb.append(value + ",");
        }
        // Removing the trailing comma relies on at least one entry, so the map must not be empty.
        // getBytes uses the platform default charset.
        sb.delete(sb.lastIndexOf(","), sb.length());
        sb.append("}");
        return sb.toString().getBytes();
    }

    public static void sendSms(Context context, String phoneNum, String smsBody) {
        // An empty number sends nothing. Otherwise an "smsto:" intent opens the messaging app with
        // the body prefilled in "sms_body".
        if (TextUtils.isEmpty(phoneNum)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNum));
        intent.putExtra("sms_body", smsBody);
        context.startActivity(intent);
    }


    public static boolean isEmpty(String content){
        // True for null, blank text, and the word "null" in any case after trimming, such as "
        // NULL ".
        return TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim()) || content.trim().equalsIgnoreCase("null");
    }

    /**
     * 章节id列表拼接成以逗号分隔的字符串
     * @param chapterIds
     * @return
     */
    public static String getChapterIdsString(ArrayList<String> chapterIds) {
        // ["3", "5"] becomes "3,5"; a null or empty list gives "".
        if (chapterIds != null && !chapterIds.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            int size = chapterIds.size();
            for (int i = 0; i < size; i++) {
                if (i == size - 1) {
                    sb.append(chapterIds.get(i));
                } else {
                    sb.append(chapterIds.get(i));
                    sb.append(",");
                }
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * 章节id排序后合并，连续的用“-”连接，不连续的用“,”分隔
     * @param chapterIds
     * @return
     */
    public static String splitCharpters(ArrayList<String> chapterIds) {
        // Sorts the ids as ints and collapses runs. For ["5","1","2","3","7","8"] the sorted ids
        // are [1,2,3,5,7,8]: 1 starts "1-", 2 is inside the run and adds nothing, 3 closes it as
        // "3,", 5 stands alone as "5,", 7 opens "7-", and the last id 8 gives "1-3,5,7-8". The
        // list must not be null, and non-numeric ids throw.
        if (chapterIds.size() <= 0) {
            return "";
        }
        if (chapterIds.size() == 1) {
            return chapterIds.get(0);
        }
        StringBuffer sb = new StringBuffer();
        int[] ids = new int[chapterIds.size()];
        for (int i = 0; i < chapterIds.size(); i++) {
            ids[i] = Integer.parseInt(chapterIds.get(i));
        }
        Arrays.sort(ids);
        // The first id is handled outside the loop because it has no predecessor; it opens a run
        // only when the second id follows it directly.
        if (ids[0] + 1 != ids[1]) {
            sb.append(ids[0] + ",");
        } else {
            sb.append(ids[0] + "-");
        }
        // Each middle id is written only where a run ends ("n,"), starts ("n-") or stands alone
        // ("n,"). Ids inside a run are dropped, and the last id is always appended after the loop.
        for (int i = 1; i < ids.length - 1; i++) {
            boolean linkPrev = ids[i] - 1 == ids[i - 1];
            boolean linkNext = ids[i] + 1 == ids[i + 1];
            if (!linkPrev && !linkNext) {
                sb.append(ids[i] + ",");
            } else if (linkPrev && !linkNext) {
                sb.append(ids[i] + ",");
            } else if (linkPrev && linkNext) {
                sb.append("");
            } else {
                sb.append(ids[i] + "-");
            }
        }
        return sb.append(ids[ids.length - 1]).toString();
    }

    public static void openOtherApplication(Activity context, String packageName, String url){
        // Launches the installed package's launch intent when one exists; otherwise opens url in
        // CommonWebActivity.
        PackageManager packageManager = context.getPackageManager();
        Intent getPackageNameIntent = new Intent();
        Intent searchIntent = packageManager.getLaunchIntentForPackage(packageName);
        if (searchIntent != null) {
            context.startActivity(searchIntent);
        }else{
            CommonWebActivity.openActivity(context, url);
        }
    }

    /**广告信息转换上下滑动文字类型*/
    public static ArrayList<SlideTextObject.TextEntry> advertToTextEntry(List<AdvertisingInfo> archiveLst){
        // One entry per advertisement, in input order. The text is the cover when coverType is 2;
        // when advertisingType is 1 and subjectName is non-empty, subjectName replaces it; if the
        // text is still empty, contentName is used.
        ArrayList<SlideTextObject.TextEntry> textEntryLst = new ArrayList<SlideTextObject.TextEntry>();
        for(AdvertisingInfo thisInfo:archiveLst){
            String content = null;
            if(2 == thisInfo.coverType){
                content = thisInfo.cover;
            }
            switch (thisInfo.advertisingType) {
                case 1://专区
                    if(!TextUtils.isEmpty(thisInfo.subjectName))
                        content = thisInfo.subjectName;
                    break;
                default:break;
            }
            if(TextUtils.isEmpty(content)){
                content = thisInfo.contentName;
            }
            SlideTextObject.TextEntry entry = new SlideTextObject.TextEntry(content, thisInfo);
            textEntryLst.add(entry);
        }
        return textEntryLst;
    }

    /**
     * 获取需要购买的第一个章节索引
     *
     * @param chapterInfoLst
     */
    public static int getFirstNeedBuyChaperIndex(List<ChapterInfo> chapterInfoLst) {
        // Returns the index of the first chapter with type 1, the type the download helpers below
        // treat as needing purchase, or -1 when there is none or the list is null or empty.
        int result = -1;
        if (chapterInfoLst != null && !chapterInfoLst.isEmpty()) {
            for (int i = 0, size = chapterInfoLst.size(); i < size; i++) {
                ChapterInfo chapterInfo = chapterInfoLst.get(i);
                if (chapterInfo.type == 1) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 获取免费电子书的章节列表（没有购买的）
     * @return 需要下载的章节信息列表
     */
    public static ArrayList<ContentInfo> getFreeDownloadChapters(ContentInfo ci,ArrayList<ChapterInfo> chapters){
        // A null book or empty contentID returns an empty list before the DataCache count is
        // touched.
        ArrayList<ContentInfo> contents = new ArrayList<ContentInfo>();
        if (ci == null || TextUtils.isEmpty(ci.contentID)) {
            return contents;
        }
        // Single quotes in the id are doubled for the SQL literal, so "a'b" becomes 'a''b'.
        String where = "data0 ='" + ci.contentID.replace("'", "''") + "'";
        ArrayList<DownloadInfo> booklist = DownloadPresenter.loadDownLoadUnits(where, null);
        // The downloaded-chapter count is reset to 0 first and stays 0 unless a chapter list is
        // processed below.
        DataCache.getInstance().setDownChapterNum(0);
        ArrayList<DownloadInfo> tempDownloadUnit = null;
        if (booklist.size() > 0) {
            DownloadInfo downloadBook = booklist.get(0);
            if (downloadBook != null && !TextUtils.isEmpty(downloadBook.contentID) && downloadBook.contentID.equals(ci.contentID)) {
                // Only the first loaded record is used, and only when its contentID equals the
                // book's. Its tag is cast to the list of per-chapter download units.
                tempDownloadUnit = (ArrayList<DownloadInfo>) downloadBook.tag;
            }
        }
        if(null != chapters && chapters.size() > 0){
            int downloadNum = 0;
            int contentPosition = -1;
            for (ChapterInfo chapter : chapters) {
                if (chapter.type == 1) {
                    continue;
                    // 需要购买的章节不计入其中
                }
                // A non-numeric chapterID leaves contentPosition at the previous chapter's value,
                // or -1 for the first chapter.
                try {
                    contentPosition = Integer.valueOf(chapter.chapterID);
                } catch (NumberFormatException e) {
                }
                boolean downloaded = false;
                if (tempDownloadUnit != null) {
                    for (DownloadInfo downloadu : tempDownloadUnit) {
                        // Only the first unit with a matching position is checked. A state other
                        // than 4 or 5 counts as downloaded and skips the chapter; states 4 and 5
                        // keep it in the result.
                        if (contentPosition == downloadu.position) {
                            if (downloadu.state != 4
                                    && downloadu.state != 5) {
                                downloadNum++;
                                downloaded = true;
                                break;
                            }
                            break;
                        }
                    }
                    if(downloaded){
                        continue;//已经下载的 不记录
                    }
                }
                // Each remaining chapter becomes a copy of the book's fields, with its own
                // position and chapter name.
                ContentInfo c = new ContentInfo();
                c.contentID = ci.contentID;
                c.contentName = ci.contentName;
                c.authorName = ci.authorName;
                c.contentType = ci.contentType;
                c.logoUrl = ci.logoUrl;
                c.position = contentPosition;
                c.chapterName = chapter.chapterName;
                contents.add(c);
            }
            // The cache receives the number of chapters that were skipped as already downloaded.
            DataCache.getInstance().setDownChapterNum(downloadNum);
        }
        return contents;
    }

    /**
     * 获取可以下载的章节在列表中的位置（index）
     *
     * @param ci        下载的电子书
     * @param chapters  所有的章节
     * @return
     */
    public static List<Integer> getFreeDownloadChapterIndexList(ContentInfo ci, List<ChapterInfo> chapters) {
        // Works like getFreeDownloadChapters but returns positions in the chapters list rather
        // than ContentInfo copies; ci must be non-null.
        ArrayList<Integer> contentIndexs = new ArrayList<Integer>();
        // String.valueOf turns a null contentID into the text "null" before quoting; single quotes
        // are doubled as above.
        String where = "data0 ='" + String.valueOf(ci.contentID).replace("'", "''") + "'";
        ArrayList<DownloadInfo> booklist = DownloadPresenter.loadDownLoadUnits(where, null);
        DataCache.getInstance().setDownChapterNum(0);
        ArrayList<DownloadInfo> tempDownloadUnit = null;
        if (booklist.size() > 0) {
            DownloadInfo downloadBook = booklist.get(0);
            // The loaded record's contentID must be non-null here, since equals is called on it
            // directly.
            if (downloadBook != null && downloadBook.contentID.equals(ci.contentID)) {
                tempDownloadUnit = (ArrayList<DownloadInfo>) downloadBook.tag;
            }
        }
        if (null != chapters && chapters.size() > 0) {
            int downloadNum = 0;
            int contentPosition = -1;
            for (int i = 0, j = chapters.size(); i < j; i++) {
                ChapterInfo chapter = chapters.get(i);
                if (chapter.type == 1) {
                    continue;
                    // 需要购买的章节不计入其中
                }
                try {
                    contentPosition = Integer.valueOf(chapter.chapterID);
                } catch (NumberFormatException e) {
                }
                boolean downloaded = false;
                if (tempDownloadUnit != null) {
                    for (DownloadInfo downloadu : tempDownloadUnit) {
                        if (contentPosition == downloadu.position) {
                            if (downloadu.state != 4
                                    && downloadu.state != 5) {
                                downloadNum++;
                                downloaded = true;
                                break;
                            }
                            break;
                        }
                    }
                    if (downloaded) {
                        continue;//已经下载的 不记录
                    }
                }
                // The loop index is stored, so callers can look up each downloadable chapter in
                // the same list they passed in.
                contentIndexs.add(i);
            }
            DataCache.getInstance().setDownChapterNum(downloadNum);
        }
        return contentIndexs;
    }
    
    /**
     * 创建一个editdialog
     * @param context
     * @param titleResId
     * @param hintResId
     * @param maxLength
     * @param cl
     * @param cac
     * @param okTextResId
     * @param cancelResId
     * @return
     */
	public static Dialog createSimpleEditDialog(Context context, int titleResId, int hintResId, int maxLength, final ConfirmListener cl, final CancelListener cac,
                                                int okTextResId, int cancelResId) {
		// Returned unshown, and neither button dismisses it, so the listeners must close the
		// dialog themselves.
		final Dialog dialog = customDialog(context);
		dialog.setContentView(R.layout.dialog_simple_edit);
		if(titleResId > 0){
			TextView tv = (TextView) dialog.findViewById(net.cpacm.library.R.id.title);
			if(tv != null){
				tv.setText(titleResId);
			}
		}
		EditText et = (EditText) dialog.findViewById(R.id.edit);
		if(et != null){
			// A maxLength of 0 or less falls back to the edit_max_input_len resource; a length
			// filter is set only when the result is positive.
			if(maxLength <= 0){
				maxLength = context.getResources().getInteger(R.integer.edit_max_input_len);
			}
			if(maxLength > 0){
				InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
				et.setFilters(filters);
			}
			if(hintResId > 0){
				et.setHint(hintResId);
			}
		}
    	Button ok = (Button) dialog.findViewById(R.id.dialog_ok);
    	Button cancel = (Button) dialog.findViewById(R.id.dialog_cancel);
    	// Button text ids of 0 or less fall back to the default confirm and cancel strings.
    	DialogUtil.dealDialogBtnNoAutoChange(ok, okTextResId > 0 ? okTextResId : R.string.btn_text_confirm, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cl != null) {
					cl.onClick(v);
				}
			}
		}, cancel, cancelResId > 0 ? cancelResId : R.string.btn_text_cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cac != null) {
					cac.onClick(v);
				}
			}
		});
    	return dialog;
	}

    public static void testDrm(final String msg){
    }

}
