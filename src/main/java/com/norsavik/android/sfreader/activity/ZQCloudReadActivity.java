/*
 * Shows a cloud-read document as a full-screen, swipeable set of page images, one pager page per
 * document page, with a header and footer that a tap on a page slides in or out. onCreate reads
 * the CloudReadFile from the intent and switches the shared image loader to its low setting, and
 * onDestroy switches it back to normal. MyPagerAdapter inflates each page, builds its image URL
 * with appendImageUrl and loads it through loading(). Inflated pages are kept in the shared views
 * map, and PagerChangeListener reads that map to rebind zoom handling and update the page counter.
 * Leaving the screen records a view point that carries the time spent on it.
 */
package com.norsavik.android.sfreader.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.utils.ScreenUtil;
import com.norsavik.android.sfreader.widget.photoview.HackyViewPager;
import com.norsavik.android.sfreader.widget.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brarovan.httpsdk.bean.CloudReadFile;
import com.brarovan.httpsdk.bean.CommentPraiseShareTotalNumBean;

import java.util.HashMap;

import logic.action.AddViewPointAction;
import logic.util.ImageUtil;
import logic.util.Utils;

/**
 * 云阅读说明
 * 
 */
public class ZQCloudReadActivity extends BaseBusinessActivity implements View.OnClickListener,
		PhotoViewAttacher.OnViewTapListener {
	private TextView tvTitle, tvName, tvLongIntro;
	private ImageView ivTitleBack;
	/**
	 * Supplies everything shown on this screen: the page count (pages), title, shortDesc, the
	 * image base URL (pdfFileUrl) and the id used in the exit view point.
	 */
	private CloudReadFile file;//云阅读文件信息
	private View topLayout, bottomLayout;
	/**
	 * True while the header and footer are visible; the layout starts with them shown, and
	 * updateView flips the flag on every tap.
	 */
	private boolean showInfo = true;
	private TranslateAnimation mHideTopAnimation;
	private TranslateAnimation mShowTopAnimation;
	private TranslateAnimation mHideBottomAnimation;
	private TranslateAnimation mShowBottomAnimation;
	private HackyViewPager viewPager;
	private MyPagerAdapter pagerAdapter;
	private Context context;
	/**
	 * Cache from zero-based page index to inflated page view; instantiateItem fills it,
	 * destroyItem empties it and onPageSelected reads it.
	 */
	private HashMap<Integer, View> views;
	private CommentPraiseShareTotalNumBean commentpraiseNum;
	private String targetValue,commentNum;
	private BaseBusinessActivity bActivity;
	private PhotoViewAttacher attacher;
	/**
	 * Set in onCreate and subtracted in onDestroy to get the time spent on this screen in
	 * milliseconds.
	 */
	private long startTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window flag is set before setContentView so the layout is laid out without the
		// status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.cloudread);
		startTime = System.currentTimeMillis();
		bActivity = this;
		context = bActivity;
		
		// Without the CloudReadFile extra there is nothing to show, so the activity closes and
		// returns before any code below can use a null file.
		if(getIntent().hasExtra("CloudReadFile")){
			file = (CloudReadFile) getIntent().getSerializableExtra("CloudReadFile");
		}else{
			finish();
			return;
		}
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			targetValue = bundle.getString("targetValue");
			commentNum = bundle.getString("commentNum");
		}
		
		// The loader is rebuilt with the low configuration for this screen only; onDestroy
		// rebuilds it with the normal one.
		ImageUtil.destroyImageLoader();
		ImageUtil.initImageLoader_low(this);
		// findViews must run first because setListeners and initData use the fields it assigns,
		// and initData also needs file to size the pager.
		findViews();
		setListeners();
		initData();
		initAnimation();
		setResult(Activity.RESULT_OK);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImageUtil.destroyImageLoader();
		ImageUtil.initImageLoader_normal(this);
		ImageLoader.getInstance().clearMemoryCache();
		if(attacher!=null){
			attacher.cleanup();
		}
		//添加观察点，在关闭activity时调用
		long exitTime = System.currentTimeMillis() - startTime;
		
		if (file != null) {
			AddViewPointAction.start("cloudStorageContentOpen_" + file.id + "_" + exitTime);
		}
	}

	

	/**
	 * 加载
	 * 
	 * @param img
	 * @param loading
	 * @param failView
	 * @param url
	 * @param attacher
	 */
	private void loading(final ImageView img, final ImageView loading,
			final View failView, String url, final PhotoViewAttacher attacher) {
		// Hides the image and the failure view and shows the spinner, so each attempt, including a
		// retry, starts from the same state.
		img.setVisibility(View.GONE);
		failView.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		// The loading view's background must be an AnimationDrawable, or this cast throws.
		final AnimationDrawable drawable = (AnimationDrawable) loading.getBackground();
		drawable.start();

		ImageUtil.loadWebUrl(url, img, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				// The failure view stays visible; instantiateItem makes it clickable so that a tap
				// calls loading again with the same arguments.
				Utils.showToast(context, "加载失败");
				img.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
				failView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				drawable.stop();
				img.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				// The attacher is updated once the bitmap is in place so its zoom and pan matrix
				// fits the new image size.
				attacher.update();
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	
	/**
	 * Builds the header counter from a one-based position, e.g. getTitle(3, 10) gives "3/10页".
	 */
	private String getTitle(int position, int count) {
		StringBuffer bf = new StringBuffer();
		bf.append(position).append("/").append(count).append("页");
		return bf.toString();
	}

	/**
	 * Appends the query parameters c, w, h and p to the base URL. With a 720x1280 screen and index
	 * 3 this gives url?c=1&w=1440&h=2560&p=3.
	 */
	private String appendImageUrl(String url, int index) {
		StringBuffer bf = new StringBuffer(url);
		bf.append("?c=1");
		
		System.out.println("当前屏幕密度："+ScreenUtil.densityDpi);
		
		// Screens wider than 1080 px request their own width, narrower ones request double; height
		// uses the same rule with a 1920 px threshold.
		int width = ScreenUtil.screenWidth>1080?ScreenUtil.screenWidth:ScreenUtil.screenWidth*2;
		bf.append("&w=").append(width);
		System.out.println("当前屏幕宽度："+width);
		int height = ScreenUtil.screenHeight>1920?ScreenUtil.screenHeight:ScreenUtil.screenHeight*2;
		bf.append("&h=").append(height);
		System.out.println("当前屏幕高度："+height);
		bf.append("&p=").append(index);
		return bf.toString();
	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initData() {
		views = new HashMap<Integer, View>();
		showInfo = true;
		// The pager opens on index 0, which is shown as page 1.
		tvTitle.setText(getTitle(1, file.pages));
		tvName.setText(file.title);
		tvLongIntro.setText(file.shortDesc);
		viewPager.setOnPageChangeListener(new PagerChangeListener());
		pagerAdapter = new MyPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
	}
	/**
	 * 获取控件
	 */
	private void findViews() {
		ivTitleBack = (ImageView) findViewById(R.id.cloudread_title_back);
		tvTitle = (TextView) findViewById(R.id.cloudread_title_name);
		tvLongIntro = (TextView) findViewById(R.id.cloudread_bottom_long_intro);
		viewPager = (HackyViewPager) findViewById(R.id.cloudread_vp);
		tvName = (TextView) findViewById(R.id.cloudread_bottom_title);
		topLayout = findViewById(R.id.cloudread_top_layout);
		bottomLayout = findViewById(R.id.cloudread_bottom_layout);
	}

	/**
	 * 设置监听器
	 */
	private void setListeners() {
		ivTitleBack.setOnClickListener(this);
		// onClick acts only on the back button's id, so a click delivered from the pager does
		// nothing.
		viewPager.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.cloudread_title_back) {
				finish();
		}
	}

	private void initAnimation() {
		// top
		mShowTopAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0f);
		mHideTopAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				-1.0f);

		mShowTopAnimation.setDuration(500);
		mHideTopAnimation.setDuration(500);
		
		// bottom
		mShowBottomAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0f);
		mHideBottomAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				1.0f);
		mShowBottomAnimation.setDuration(500);
		mHideBottomAnimation.setDuration(500);

		}

	private void updateView() {
 		// The flag is flipped first, so the branch taken is the new state: after a tap from the
 		// shown state, showInfo is false and the bars slide out.
 		showInfo = !showInfo;
		if (showInfo) {
			
			// Each animation is started before the view's visibility is changed.
			topLayout.startAnimation(mShowTopAnimation);
			bottomLayout.startAnimation(mShowBottomAnimation);
			topLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
		} else {
			topLayout.startAnimation(mHideTopAnimation);
			bottomLayout.startAnimation(mHideBottomAnimation);
			topLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);

		}
	}

	@Override
	public void onViewTap(View view, float x, float y) {
		updateView();
	}

	/**
	 * ViewPager滑动监听
	 * 
	 */
	private class PagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Looks up the selected page's cached view, sets its image to FIT_XY and wraps it in a
			// new attacher, so the tap listener and zoom are attached to the page now on screen.
			ImageView img = (ImageView) views.get(position).findViewById(
					R.id.cloudread_item_img);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			PhotoViewAttacher attacher = new PhotoViewAttacher(img);
			attacher.setOnViewTapListener(ZQCloudReadActivity.this);
			attacher.update();
			
			// The pager index is zero-based, so index 4 shows "5/N页".
			tvTitle.setText(getTitle(position + 1, file.pages));
			if (attacher != null) {
				attacher.update();
			}
		}
	}

	

	/**
	 * 适配器
	 * 
	 */
	private class MyPagerAdapter extends PagerAdapter {
		/**
		 * Holds the attacher of the most recently inflated page; each retry listener captures its
		 * own pageAttacher instead, so it always updates the attacher of its own page.
		 */
		PhotoViewAttacher attacher;

		@Override
		public int getCount() {
			return file.pages;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// A cached view is reused as is, without reloading its image; only a new view gets an
			// attacher, a URL and a load.
			View view = views.get(position);
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.cloudread_item,
						null);
				final ImageView img = (ImageView) view
						.findViewById(R.id.cloudread_item_img);
				final ImageView ivLoading = (ImageView) view
						.findViewById(R.id.cloudread_item_loading_img);
				final View failLayout = view
						.findViewById(R.id.cloudread_item_fail_layout);
				// The p parameter is one-based: pager index 0 requests page 1.
				final String url = appendImageUrl(file.pdfFileUrl, position + 1);
				final PhotoViewAttacher pageAttacher = new PhotoViewAttacher(img);
				attacher = pageAttacher;
				attacher.setOnViewTapListener(ZQCloudReadActivity.this);
				failLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loading(img, ivLoading, failLayout, url, pageAttacher);
					}
				});
				
				loading(img,ivLoading,failLayout,url,attacher);
				views.put(position, view);
			}
			// A view can only have one parent, so a cached view still attached somewhere is
			// removed before it is added again.
			if (view.getParent() != null) {
				container.removeView(view);
			}
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Dropping the cached view means a page that scrolls back into range is inflated and
			// downloaded again.
			views.remove(position);
			((ViewPager) container).removeView((View) object);
		}

	}
}
