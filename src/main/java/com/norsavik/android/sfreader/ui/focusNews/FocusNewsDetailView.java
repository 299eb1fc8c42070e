/*
 * Shows one FocusNews item. The constructor inflates the layout with the progress view visible,
 * setData stores the news, and the init event builds the toolbar and calls refreshUI to fill in
 * the title, date, source and HTML body and reveal the content. Images in the body come from
 * HtmlImageGetter. It returns a file cached under the SD card image path, scaled to the screen
 * width, or else an empty URLDrawable that an AsyncTask fills in after downloading and saving the
 * file. Another event opens a popup that switches the body text among three sizes.
 */
package com.norsavik.android.sfreader.ui.focusNews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.utils.ScreenUtil;
import com.quavivex.android.sfreader.data.FocusNews;
import com.quavivex.android.util.DownLoadAndInstallUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import logic.hzdracom.reader.http.DownLoadPicture;
import logic.util.FileUtil;
import logic.util.SDcardUtil;

public class FocusNewsDetailView extends FrameLayout {

	TextView mNewsTitleTv;
	TextView mNewsDateTv;
	TextView mNewsFromTv;
	TextView mNewsContentTv;
	View mFocusNewsDetailLay;
	View mFouceNewsDetailProgress;
	View fontSettingRoot;
	PopupWindow fontSettingPop;

	/**
	 * Sizes in sp as taken by TextView.setTextSize. Within this class crrentFontSize is only
	 * assigned one of these constants, so the exact float comparisons below match.
	 */
	private static final float FONT_SIZE_BIG = 21f;
	private static final float FONT_SIZE_NORMAL = 17f;
	private static final float FONT_SIZE_SMALL = 14f;
	float crrentFontSize = FONT_SIZE_NORMAL;
	FocusNews newsDetailInfo;
	Context mContext;
	String focusNewsId;

	public FocusNewsDetailView(Context context, String newsId) {
		super(context);
		mContext = context;
		initView();
		focusNewsId = newsId;
	}

	public void setData(FocusNews newsDetailInfo) {
		this.newsDetailInfo = newsDetailInfo;
	}

	private void initView() {
		View topView = inflate(mContext, R.layout.focus_news_detail_view, null);
		this.addView(topView,
				new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
		fontSettingRoot = findViewById(R.id.fontSettingRoot);
		mNewsTitleTv = (TextView) findViewById(R.id.foucusNewsCase1Title);
		mNewsDateTv = (TextView) findViewById(R.id.foucusNewsCase1Date);
		mNewsFromTv = (TextView) findViewById(R.id.foucusNewsCase1From);
		mNewsContentTv = (TextView) findViewById(R.id.focusNewsContent);
		// mNewsContentTv is assigned just above, so the initial size is applied before any content
		// appears.
		setFontSize(crrentFontSize);
		mFocusNewsDetailLay = findViewById(R.id.focusNewsDetailLay);
		mFouceNewsDetailProgress = findViewById(R.id.fouceNewsDetailProgress);
		// The content stays hidden behind the progress view until refreshUI runs with data.
		mFocusNewsDetailLay.setVisibility(View.GONE);
		mFouceNewsDetailProgress.setVisibility(View.VISIBLE);
	}

	/**
	 * Does nothing until setData has been called, which leaves the progress view showing.
	 */
	public void refreshUI() {
		if (newsDetailInfo == null) {
			return;
		}
		mNewsTitleTv.setText(newsDetailInfo.getTitle());
		mNewsDateTv.setText(newsDetailInfo.getNewsDate());
		mNewsFromTv.setText(newsDetailInfo.getComeFrom());
		mNewsContentTv.setMovementMethod(LinkMovementMethod.getInstance());
		// Each img tag is resolved through HtmlImageGetter with no default drawable, so an image
		// that is not yet cached stays empty until its download finishes.
		mNewsContentTv.setText(Html.fromHtml(newsDetailInfo.getContent(),
				new HtmlImageGetter(mNewsContentTv, null), null));

		mFocusNewsDetailLay.setVisibility(View.VISIBLE);
		mFouceNewsDetailProgress.setVisibility(View.GONE);
	}

	/**
	 * Code 14 builds the toolbar, which requires mContext to be an AppCompatActivity, and renders
	 * the data. Code 61 opens the font popup; other codes are ignored.
	 */
	public void handleEvent(int type, ZQBinder.BinderData binderData) {
		if (14 == type) {
			ZQUtils.buildToolBar((AppCompatActivity) mContext,
					mContext.getString(R.string.focus_news_detail_title));
			refreshUI();
		} else if (61 == type) {
			showFontSettingPop();
		}
	}

	/**
	 * 点击显示
	 */
	public void showFontSettingPop() {
		// A new popup is built on every call: as wide as fontSettingRoot, 50dp tall, and dropped
		// below it.
		fontSettingPop = new PopupWindow(mContext);
		View mView = LayoutInflater.from(mContext).inflate(
				R.layout.focus_news_font_setting_popwindow, null);
		fontSettingPop.setWidth(fontSettingRoot.getWidth());
		fontSettingPop.setHeight(ZQUtils.dp2px(50));
		fontSettingPop.setFocusable(true);
		fontSettingPop.setOutsideTouchable(true);
		fontSettingPop.setContentView(mView);
		// A transparent background drawable is set so that touching outside can dismiss the popup.
		fontSettingPop.setBackgroundDrawable(new ColorDrawable(0x0));

		final TextView smallSetting = (TextView) mView
				.findViewById(R.id.font_setting_small);
		final TextView normalSetting = (TextView) mView
				.findViewById(R.id.font_setting_normal);
		final TextView bigSetting = (TextView) mView
				.findViewById(R.id.font_setting_big);

		// The option matching the current size is shown in white and the others in gray.
		if (FONT_SIZE_SMALL == crrentFontSize) {
			smallSetting.setTextColor(getResources().getColor(R.color.white));
			normalSetting.setTextColor(getResources().getColor(R.color.gray));
			bigSetting.setTextColor(getResources().getColor(R.color.gray));
		} else if (FONT_SIZE_NORMAL == crrentFontSize) {
			smallSetting.setTextColor(getResources().getColor(R.color.gray));
			normalSetting.setTextColor(getResources().getColor(R.color.white));
			bigSetting.setTextColor(getResources().getColor(R.color.gray));
		} else if (FONT_SIZE_BIG == crrentFontSize) {
			smallSetting.setTextColor(getResources().getColor(R.color.gray));
			normalSetting.setTextColor(getResources().getColor(R.color.gray));
			bigSetting.setTextColor(getResources().getColor(R.color.white));
		}

		// One listener serves all three options, choosing by view id, applying the size at once
		// and moving the white highlight.
		OnClickListener fontSettionListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.font_setting_small:
					crrentFontSize = FONT_SIZE_SMALL;
					setFontSize(crrentFontSize);
					smallSetting.setTextColor(getResources().getColor(
							R.color.white));
					normalSetting.setTextColor(getResources().getColor(
							R.color.gray));
					bigSetting.setTextColor(getResources()
							.getColor(R.color.gray));
					break;
				case R.id.font_setting_normal:
					crrentFontSize = FONT_SIZE_NORMAL;
					setFontSize(crrentFontSize);
					smallSetting.setTextColor(getResources().getColor(
							R.color.gray));
					normalSetting.setTextColor(getResources().getColor(
							R.color.white));
					bigSetting.setTextColor(getResources()
							.getColor(R.color.gray));
					break;
				case R.id.font_setting_big:
					crrentFontSize = FONT_SIZE_BIG;
					setFontSize(crrentFontSize);
					smallSetting.setTextColor(getResources().getColor(
							R.color.gray));
					normalSetting.setTextColor(getResources().getColor(
							R.color.gray));
					bigSetting.setTextColor(getResources()
							.getColor(R.color.white));
					break;
				default:
					break;
				}
			}
		};

		smallSetting.setOnClickListener(fontSettionListener);
		normalSetting.setOnClickListener(fontSettionListener);
		bigSetting.setOnClickListener(fontSettionListener);

		this.fontSettingPop.showAsDropDown(fontSettingRoot);
	}

	private void setFontSize(float size) {
		this.mNewsContentTv.setTextSize(size);
	}

	protected class HtmlImageGetter implements Html.ImageGetter {

		private Drawable _defaultDrawable;

		private TextView _htmlText;

		public HtmlImageGetter(TextView htmlText, Drawable defaultDrawable) {
			this._htmlText = htmlText;
			this._defaultDrawable = defaultDrawable;
		}

		@Override
		public Drawable getDrawable(String source) {
			// The timestamp key is used only when source is null. Otherwise the key is a file name
			// derived from the source, placed under the SD card image directory.
			String imgKey = "" + System.currentTimeMillis();
			if (source != null) {
				imgKey = DownLoadAndInstallUtil.getDownloadFileName(source, String.valueOf(source.hashCode()));
				imgKey = SDcardUtil.getImagePath(mContext).getPath()
						+ "/" + imgKey;

				// A cached file is scaled to the screen width minus 100 pixels, keeping its aspect
				// ratio. With screenWidth 1080 and a 490x300 image, scale is 980/490 = 2.0 and the
				// bounds become 980x600.
				if (FileUtil.exists(imgKey)) {
					Drawable fileDrawable = FileUtil.getImageDrawable(imgKey);
					if (fileDrawable != null) {
						int imgHight = fileDrawable.getIntrinsicHeight();
						int imgWidth = fileDrawable.getIntrinsicWidth();
						float scale = (ScreenUtil.screenWidth - 100) * 1.0F / imgWidth;
						fileDrawable.setBounds(0, 0,
								ScreenUtil.screenWidth - 100,
								(int) (imgHight * scale));
						return fileDrawable;
					}
				}

			}
			// When nothing usable is cached, an empty wrapper is returned at once and the download
			// puts the real image into it later.
			URLDrawable urlDrawable = new URLDrawable(_defaultDrawable);
			new AsyncThread(urlDrawable).execute(imgKey, source);
			return urlDrawable;
		}

		/**
		 * The wrapper handed to Html, whose inner drawable can be replaced after the text has been
		 * laid out.
		 */
		protected class URLDrawable extends BitmapDrawable {

			private Drawable drawable;

			public URLDrawable(Drawable defaultDraw) {
				setDrawable(defaultDraw, false);
			}

			/**
			 * With isScale, the wrapper and the inner drawable both take the screen-width scaling
			 * used for cached files. Without it, they keep the inner drawable's intrinsic size. A
			 * null drawable leaves the bounds unchanged.
			 */
			private void setDrawable(Drawable defaultDraw, boolean isScale) {
				drawable = defaultDraw;
				if (drawable != null) {
					if (isScale) {
						int imgHight = drawable.getIntrinsicHeight();
						int imgWidth = drawable.getIntrinsicWidth();
						float scale = (ScreenUtil.screenWidth - 100) * 1.0F / imgWidth;
						this.setBounds(0, 0, ScreenUtil.screenWidth - 100,
								(int) (imgHight * scale));
						drawable.setBounds(0, 0, ScreenUtil.screenWidth - 100,
								(int) (imgHight * scale));
					} else {
						this.setBounds(0, 0, drawable.getIntrinsicWidth(),
								drawable.getIntrinsicHeight());
						drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
								drawable.getIntrinsicHeight());
					}
				}
			}

			@Override
			public void draw(Canvas canvas) {
				super.draw(canvas);
				if (drawable != null) {
					// The identity check stops the wrapper from drawing itself recursively. That
					// case arises after a failed download stores the wrapper as its own inner
					// drawable.
					if (drawable != this) {
						drawable.draw(canvas);
					}
				}
			}
		}

		protected class AsyncThread extends
				AsyncTask<String, Integer, Drawable> {

			private URLDrawable _drawable;
			private String imgKey;

			public AsyncThread(URLDrawable drawable) {
				this._drawable = drawable;
			}

			@Override
			protected Drawable doInBackground(String... param) {
				// param[0] is the local file path and param[1] is the image URL.
				imgKey = param[0];
				InputStream in = DownLoadPicture.getInputStream(param[1]);
				if (in == null) {
					// A null stream returns the wrapper itself, which onPostExecute then stores as
					// the inner drawable.
					return _drawable;
				}
				saveFile(imgKey, in);
				// The image is decoded from the saved file, so the next getDrawable call for this
				// source finds it on disk.
				return Drawable.createFromPath(imgKey);
			}

			@Override
			protected void onPostExecute(Drawable result) {
				// Runs on the UI thread and puts the downloaded image into the wrapper, scaled to
				// the screen width.
				_drawable.setDrawable(result, true);
				_htmlText.setText(_htmlText.getText()); // 重新设置TextView的值使其刷新，让图片显示处理。
			}

			@Override
			public void onProgressUpdate(Integer... progress) {

			}
		}

		/**
		 * 保存文件
		 */
		public File saveFile(String bmPath, InputStream in) {
			OutputStream os = null;
			try {
				File bmFile = new File(bmPath);

				// Returns null without writing when the image directory does not exist.
				if (!FileUtil.exists(SDcardUtil.getImagePath(
						mContext).getPath())) {// 判断是否时候移动存储卡是否存在，保存文件
					return null;
				}
				if (!bmFile.exists()) {
					bmFile.createNewFile();
				}
				// FileOutputStream truncates an existing file, so any earlier content is replaced
				// by a copy made in 1024-byte chunks.
				os = new FileOutputStream(bmFile);
				byte[] b = new byte[1024];
				int len;
				while ((len = in.read(b)) != -1) {
					os.write(b, 0, len);
				}
				os.flush();
				return bmFile;
			} catch (IOException e) {
				return null;
			} finally {
				try {
					if (os != null) {
						os.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

}
