/*
 * Shows a randomized set of hot search words in a SearchKeywordsFlow panel. When the DataCache
 * already holds words, onCreate restores the last saved set. Otherwise it starts a network task,
 * and on success start and getHotkey post a message that shows a new random set. Every show goes
 * through the handler, which first resets state to 0. This makes the next prepareData copy its
 * random picks into the static *_state fields, which outlive this instance and are used when
 * showing with back set to true. The change button hides the keyboard, runs a one-second empty
 * animation, and at its end shows a new set with animation.
 */
package com.quavivex.android.sfreader.widgets;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.os.INetAsyncTask;
import com.quavivex.android.os.ITerminableThread;
import com.quavivex.android.sfreader.cache.DataCache;
import com.quavivex.android.sfreader.data.HotSearchItem;
import com.quavivex.android.sfreader.presenter.BookSearchPresenter;
import com.quavivex.android.sfreader.ui.BaseNetPanelView;
import com.quavivex.android.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class SearchKeyWordsContent extends BaseNetPanelView implements INetAsyncTask {
	private Activity mContext;
	private OnClickListener onHotKeyListener;

	/** 热词显示列的s **/
	private SearchKeywordsFlow vLinearLayout;
	/** 换一组热词按钮 **/
	private Button changTagBtn;

	private View hotKeyContentLay;
	private LinearLayout extraHotWordsAndSearchResultLay;
	/** 热词区域之外的部分 **/
	private View searchContentView;

	/**
	 * 监听handler消息，处理热词动画
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int type = msg.what;
			state = 0;
			if (type == HANDLER_MSG_TYPE_HOTKEY_NOT_ANIMAT) {
				showHotKeyWithoutAnimat(false);
			} else if (type == HANDLER_MSG_TYPE_HOTKEY_ANIMAT) {
				showHotKeyWithAnimat(false);
			} else if (type == HANDLER_MSG_TYPE_HOTKEY_LAST_STATE) {
				showHotKeyWithoutAnimat(true);
			}
		}
	};

	private ArrayList<HotSearchItem> list;

	// 排序
	public static ArrayList<Integer> where_state;

	public static final int HANDLER_MSG_TYPE_HOTKEY_NOT_ANIMAT = 1;
	public static final int HANDLER_MSG_TYPE_HOTKEY_ANIMAT = 2;
	public static final int HANDLER_MSG_TYPE_HOTKEY_LAST_STATE = 3;
	// 颜色
	private static final int[] colors = { -3789266, -5519826, -3180243, -1996337, -11774249, -6122199, -11741227,
			-15556594 };

	// 字体大小
	private static final int[] textSize = { 12, 13, 14 };
	private static final int[] textSize2 = { 16, 20, 23 };
	private static final int[] textSize3 = { 15, 17, 19 };

	public static final int HOTKEY_READ_NUM = 7;// 读的热词个数
	public static final int HOTKEY_LISTEN_NUM = 3;// 听的热词的个数

	/**
	 * 7 read words plus 3 listen words gives 10, which sizes the colour and size arrays.
	 */
	private static int HOTKEY_NUM = HOTKEY_READ_NUM + HOTKEY_LISTEN_NUM;
	public static ArrayList<HotSearchItem> hotkey_state;
	public static int[] color_state;
	public static int[] size_state;

	private int WINDOW_WIDTH;
	private int WINDOW_HEIGHT;
	private boolean isFirst = false;
	/** 是否正在加载网络数据 */
	private boolean isConnectLoading = false;

	public SearchKeyWordsContent(Activity context, LinearLayout lay, View view) {
		super(context);
		mContext = context;
		extraHotWordsAndSearchResultLay = lay;
		searchContentView = view;

		// With attachToRoot set to true, inflate returns this view itself. So it is this panel
		// that replaces the children of lay.
		hotKeyContentLay = LayoutInflater.from(mContext).inflate(
				R.layout.hot_keyword, this, true);
		extraHotWordsAndSearchResultLay.removeAllViews();
		extraHotWordsAndSearchResultLay.addView(hotKeyContentLay,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// The display size must be known before prepareData runs, because both the text sizes and
		// the x positions come from it.
		getDisplayMetrics();
		findViewsById();
		addListeners();
	}

	private void findViewsById() {
		vLinearLayout = (SearchKeywordsFlow) hotKeyContentLay
				.findViewById(R.id.HotKeyLayout);
		changTagBtn = (Button) hotKeyContentLay.findViewById(R.id.changtag_btn);
	}

	/**
	 * 初始化处理
	 */
	private void addListeners() {
		vLinearLayout.setLongClickable(true);
		changTagBtn.setOnClickListener(changeBtnListener);
	}

	/**
	 * This goes through showHotWords, so the network request is made only when the cache is empty.
	 * On success it stores the data and posts a message to show it without animation.
	 */
	private void getHotkey() {
		showHotWords(new IShowHotWords() {
			
			@Override
			public void showHotWords(INetAsyncTask view) {
				BookSearchPresenter.getHotKey(new BookSearchPresenter.IGetHotKeyRunnadle() {
					
					@Override
					public void onPostRunUI(ArrayList<HotSearchItem> data) {
						hideLoadAndRetryView();
						isFirst = true;
						list = data;
						handler.sendEmptyMessage(HANDLER_MSG_TYPE_HOTKEY_NOT_ANIMAT);
					}
					
					@Override
					public void onLoadData(Runnable runnable) {
						connectPresenter = loadDataWithView(runnable);
					}
					
					@Override
					public void onFailUI() {
						showRetryView();
					}
				});
				
			}
		});
	}

	
	/**
	 * 热词显示有动画
	 * 
	 * @param back
	 */
	public void showHotKeyWithAnimat(boolean back) {
		showHotKey(back, new IStartHotKeyAnimat() {
			@Override
			public void showAnimat() {
				vLinearLayout
						.setAnimation(SearchKeywordsFlow.getAnimationSet());
			}
		});
	}

	/**
	 * 热词显示无动画
	 * 
	 * @param back
	 */
	public void showHotKeyWithoutAnimat(boolean back) {
		showHotKey(back, null);
	}

	/**
	 * 显示热词
	 * 
	 * @param back
	 * @param animaRunnadle 动画实现接口
	 */
	public void showHotKey(boolean back, IStartHotKeyAnimat animaRunnadle) {
			
		// Nothing is shown while the cache holds no hot words.
		ArrayList<HotSearchItem>  existHotSearchData = DataCache.getInstance().getHotSearchItemList();
		if(existHotSearchData.size() > 0){
			ArrayList<Integer> where = new ArrayList<Integer>();
			ArrayList<HotSearchItem> sample_list = new ArrayList<HotSearchItem>();
			int[] color = new int[HOTKEY_NUM];
			int[] size = new int[HOTKEY_NUM];

			vLinearLayout.setWindwoRect(WINDOW_WIDTH, WINDOW_HEIGHT);
			// This is the host layout's height at call time, which is 0 if the layout has not been
			// done yet.
			vLinearLayout.setHotKeyContentHeight(extraHotWordsAndSearchResultLay
					.getHeight());
			vLinearLayout.setOnItemClickListener(onHotKeyListener);
			vLinearLayout.setBack(back);

			
				// Restoring passes the same saved set as both the first and the last data. If no
				// set was ever saved, it returns after the listener and back flag have been set.
				if (back) {// 返回时恢复上次的热词
					if(hotkey_state == null){
						return;
					}
					vLinearLayout.setFirstHotKeyData(hotkey_state, where_state, color_state,
							size_state);
					vLinearLayout.setLastHotKeyData(hotkey_state, where_state, color_state,
							size_state);
				} else {
					prepareData(where, sample_list, color, size);
					vLinearLayout.setFirstHotKeyData(sample_list, where, color, size);
					if (animaRunnadle != null) {
						animaRunnadle.showAnimat();
					}
				}
				vLinearLayout.removeItem();
				vLinearLayout.go2Show();
				vLinearLayout.setFocusable(false);
				// Focus is moved to the search content, so the word panel does not keep it.
				if (!searchContentView.hasFocus()) {
					searchContentView.requestFocus();
					searchContentView.setFocusable(true);
				}
			
		}
		
	}

	/**
	 * Fills the four output collections with 10 random text sizes, 10 random colours, 10 shuffled
	 * x positions and a shuffled sample of words. The size table depends on the display height: up
	 * to 480 uses textSize, 481 to 800 uses textSize3, and anything taller uses textSize2. For
	 * example, a height of 800 picks each size from 15, 17 and 19. The branches cover every
	 * height, so the starting value of 10 is always replaced.
	 */
	private void prepareData(List<Integer> where, ArrayList<HotSearchItem> sample_list,
			int[] color, int[] size) {
		// 按屏幕高度随机选取字体大小
		Random random = new Random();
		for (int i = 0; i < HOTKEY_NUM; i++) {
			int n = 10;
			if (WINDOW_HEIGHT <= 480) {
				n = random.nextInt(SearchKeyWordsContent.textSize.length);
				n = SearchKeyWordsContent.textSize[n];
			} else if (WINDOW_HEIGHT > 480 && WINDOW_HEIGHT <= 800) {
				n = random.nextInt(SearchKeyWordsContent.textSize3.length);
				n = SearchKeyWordsContent.textSize3[n];
			} else if (WINDOW_HEIGHT > 800 && WINDOW_HEIGHT <= 1024) {
				n = random.nextInt(SearchKeyWordsContent.textSize2.length);
				n = SearchKeyWordsContent.textSize2[n];
			} else if (WINDOW_HEIGHT > 1024) {
				n = random.nextInt(SearchKeyWordsContent.textSize2.length);
				n = SearchKeyWordsContent.textSize2[n];
			}
			size[i] = n;
		}
		if (state == 0) {
			// The copy is made only on the first call after a handler message, while state is
			// still 0.
			size_state = new int[10];
			if (size != null && size.length > 0) {
				for (int i = 0; i < size.length; i++) {
					size_state[i] = size[i];
				}
			}
		}

		// color
		for (int i = 0; i < HOTKEY_NUM; i++) {
			// 获取随机产生的颜色
			int n = random.nextInt(SearchKeyWordsContent.colors.length);
			color[i] = SearchKeyWordsContent.colors[n];
		}
		if (state == 0) {
			color_state = new int[10];
			if (color != null && color.length > 0) {
				for (int i = 0; i < color.length; i++) {
					color_state[i] = color[i];
				}
			}
		}

		where.add((int) (WINDOW_WIDTH - WINDOW_WIDTH * 0.05));
		where.add((int) (WINDOW_WIDTH - WINDOW_WIDTH * 0.15));
		where.add((int) (WINDOW_WIDTH - WINDOW_WIDTH * 0.25));
		where.add((int) (WINDOW_WIDTH - WINDOW_WIDTH * 0.35));
		where.add((int) (WINDOW_WIDTH - WINDOW_WIDTH * 0.45));
		where.add((int) (WINDOW_WIDTH - WINDOW_WIDTH * 0.55));
		where.add((int) (WINDOW_WIDTH - WINDOW_WIDTH * 0.65));
		where.add((int) (WINDOW_WIDTH - WINDOW_WIDTH * 0.75));
		where.add((int) (WINDOW_WIDTH - WINDOW_WIDTH * 0.85));
		where.add((int) (WINDOW_WIDTH - WINDOW_WIDTH * 0.95));

		// 把where里面的元素打乱
		Collections.shuffle(where);
		if (state == 0) {
			where_state = new ArrayList<Integer>();
			// The positions are saved only once a word list has been received; otherwise
			// where_state is left empty.
			if (list != null && where.size() > 0) {
				for (int i = 0; i < where.size(); i++) {
					where_state.add(where.get(i));
				}
			}
		}

		// The sample holds 3 listen words followed by 7 read words before the shuffle. It is
		// shorter when a cache list has too few entries, because getDiffHotKey then returns
		// nothing.
		sample_list.addAll(getHotKeyList());
		Collections.shuffle(sample_list);
		LogUtil.v("sample", "" + sample_list.size());
		if (state == 0) {
			hotkey_state = new ArrayList<HotSearchItem>();
			hotkey_state.clear();
			hotkey_state.addAll(sample_list);
			LogUtil.v("hotkey_state_dadafd",""+ hotkey_state.size());
		}
		// Setting state to 1 means that calls to showHotKey made directly, not through the
		// handler, leave the saved set alone.
		state = 1;
	}

	/**
	 * @return 随机混合从缓存里面取出的热词
	 */
	private List<HotSearchItem> getHotKeyList() {
		List<HotSearchItem> mlists = new ArrayList<HotSearchItem>();
		// 小说7本
		List<HotSearchItem> readItems = new ArrayList<HotSearchItem>();
		// 听的3个
		List<HotSearchItem> listenItems = new ArrayList<HotSearchItem>();

		readItems.addAll(getDiffHotKey(HOTKEY_READ_NUM, DataCache.getInstance().getHotSearchItemListBook()));
		LogUtil.v("read", ""+readItems.size());
		listenItems.addAll(getDiffHotKey(HOTKEY_LISTEN_NUM, DataCache.getInstance().getHotSearchItemListVoice()));
		LogUtil.v("listen", ""+listenItems.size());
		mlists.addAll(listenItems);
		mlists.addAll(readItems);
		return mlists;
	}

	/**
	 * 从现存的热词项中抽取一定数量的热词<br>
	 * 
	 * @param existHotSearchData
	 */
	private List<HotSearchItem> getDiffHotKey(int num,ArrayList<HotSearchItem>  existHotSearchData) {
		// Returns an empty list when the source is null or holds fewer than num items. Otherwise
		// it draws num distinct items without replacement. For example, with 5 items and num 3 it
		// picks from 5, then from the 4 left, then from 3.
		List<HotSearchItem> dest = new ArrayList<HotSearchItem>(num);
		Random random = new Random();
		List<HotSearchItem> temp = new ArrayList<HotSearchItem>();
		if(existHotSearchData == null || existHotSearchData.size() < num){
			return dest;
		}
		temp.addAll(existHotSearchData);
		while(!temp.isEmpty()){
			int r = random.nextInt(Math.abs(temp.size()));
			dest.add(temp.get(r));
			temp.remove(r);
			if(dest.size() ==  num){
				break;
			}
			
		}
		return dest;
	}
	
	/**
	 * 换一组热词,实现的逻辑
	 */
	public void startRecord() {
		keyBoardCancle();
		// The empty AnimationSet works only as a one-second timer; when it ends, a new set is
		// shown with animation. The listener is attached before the animation starts on the next
		// drawn frame.
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setDuration(1000);
		startAnimation(animationSet);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				SearchKeyWordsContent.this.handler.sendEmptyMessage(HANDLER_MSG_TYPE_HOTKEY_ANIMAT);
			}
		});
	}
	
	public void setOnHotKeyItemClickListener(OnClickListener hotKeyListener) {
		onHotKeyListener = hotKeyListener;
	}
	
	/**
	 * 获取显示区域的高宽
	 */
	private void getDisplayMetrics() {
		// The full display size in pixels is used for text sizes, x positions and the flow's
		// window rectangle.
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		WINDOW_WIDTH = dm.widthPixels;
		WINDOW_HEIGHT = dm.heightPixels;
	}
	
	/**
	 * 如果缓存中已有热词就不从网络加载
	 * @param words
	 */
	private void showHotWords(IShowHotWords words){
		ArrayList<HotSearchItem> existHotSearchData = DataCache.getInstance().getHotSearchItemList();
		if(existHotSearchData != null && existHotSearchData.size() > 0){
			isFirst = true;
			list = existHotSearchData;
			// Cached data restores the saved set, which shows nothing if none was saved.
			handler.sendEmptyMessage(HANDLER_MSG_TYPE_HOTKEY_LAST_STATE);
		}else{
			if(words != null){
				words.showHotWords(this);
			}
		}
	}
	
	/**
	 * 取消键盘显示
	 */
	public boolean keyBoardCancle() {
	    // peekDecorView returns null before the window has a decor view, in which case nothing is
	    // hidden and false is returned.
	    View view = mContext.getWindow().peekDecorView();
	    if (view != null) {
	        InputMethodManager inputmanger = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE); 
	        return inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
	    }
	    return false;
	}
	
	/**
	 * When state is 0, the next prepareData saves its output into the static fields.
	 */
	private int state = 0;
	
	interface IStartHotKeyAnimat{
		public void showAnimat();
	}
	
	interface IShowHotWords{
		public void showHotWords(INetAsyncTask view);
	}
	
	/** 热词网络请求 */
	private ITerminableThread connectPresenter;
	
	/**
	 * 换了一组回调接口
	 */
	private OnClickListener changeBtnListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			startRecord();
		}
	};

	/** 注册MVP 连接*/
	public ITerminableThread loadDataWithView(Runnable run){
		return null;
	}

	@Override
	public void onCreate() {
		showHotWords(new IShowHotWords() {
			@Override
			public void showHotWords(INetAsyncTask view) {
				tryStartNetTack(view);
			}
		});
		
	}

	@Override
	public void onDestroy() {
		if(connectPresenter != null){
			connectPresenter.cancel();
		}
	}

	@Override
	public boolean isNeedReStart() {
		return !isFirst;
	}

	@Override
	public boolean isStop() {
		return !isConnectLoading;
	}

	@Override
	public void start() {
		getHotkey();
		
	}
}
