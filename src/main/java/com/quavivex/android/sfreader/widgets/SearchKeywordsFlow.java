/*
 * Builds a vertical column of hot-search keyword rows: go2Show first adds an empty spacer row,
 * then one full-width row per keyword, each holding an inflated hot_words_lay item. Each item's
 * left offset, text size and colour come from the first-load arrays, or from the saved back-state
 * arrays when setBack(true) was called. Callers must set the data, the content height, the window
 * width and the click listener before go2Show, because go2Show reads all of them. go2Show only
 * appends rows, so removeItem has to run before it is called again.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.data.HotSearchItem;

import java.util.ArrayList;
import java.util.List;

public class SearchKeywordsFlow extends LinearLayout{
	
	private static final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	private static final int FP = ViewGroup.LayoutParams.MATCH_PARENT;
	/**
	 * Splits the usable height into 12 equal slices; the spacer and each keyword row take one
	 * slice.
	 */
	private static final int HOTKEY_RELATIVE_DISTANCE = 12;
	private static final long ANIMAT_DURATION = 800;
	/**
	 * Sets the length of the default colour and size arrays created in init.
	 */
	private static final int HOTKEY_NUM = 10;
	private ArrayList<HotSearchItem> sample ;
	private ArrayList<Integer> distancelist ;
	private ArrayList<Integer> where_state;
	private int[] rancolor;
	private int[] textSize;
	private int[] color_state;
	private int[] size_state;
	private List<HotSearchItem> hotkey_state;
	/**
	 * Picks which data set go2Show uses: the saved back-state arrays when true, the first-load
	 * arrays when false.
	 */
	private boolean isBack;//返回 
	
	private int window_height;
	private int window_widht ;
	private TextView hotWordTV;
	private OnClickListener onHotKeyListener;
	/**
	 * Height in pixels that go2Show divides into rows; it is 0 until setHotKeyContentHeight is
	 * called.
	 */
	private int hotKeyContentHeight;
	/**
	 * 多级热点搜索DIV的layoutparams
	 */
	LinearLayout.LayoutParams layoutParams;
	/**
	 * 喇叭  热点搜索有语音的
	 */
	ImageView voiceTagIV;
	
	public SearchKeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SearchKeywordsFlow(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Creates empty default back-state containers; setLastHotKeyData replaces all of them.
	 */
	public void init() {
		where_state = new ArrayList<Integer>();
		color_state = new int[HOTKEY_NUM];
		size_state = new int[HOTKEY_NUM];
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	

	/**
	 *实现流式布局的关键方法 
	 */
	public void go2Show() {
		// Converts 52.5 dp to pixels, e.g. density 2.0 gives h = 105.
		int h = (int) (getResources().getDisplayMetrics().density*52.5F);//顶部无用高度
		// With hotKeyContentHeight 1305 and h 105, each row is (1305 - 105) / 12 = 100 px tall.
		int line_y = (hotKeyContentHeight - h) / HOTKEY_RELATIVE_DISTANCE;
		LayoutParams lp;
		int size = sample.size();
		int i = 0;
		leaveFirstPlace(hotKeyContentHeight - h);
		// The loop runs once per entry of sample, so in back mode the saved distance, colour and
		// size lists need at least that many entries.
		while (i < size) {
			lp = new LayoutParams(FP, line_y);
			LinearLayout linearLayout = new LinearLayout(getContext());
			linearLayout.setDescendantFocusability(
					ViewGroup.FOCUS_AFTER_DESCENDANTS);
			linearLayout.setGravity(Gravity.CENTER_VERTICAL);

			View layout = LayoutInflater.from(getContext()).inflate(R.layout.hot_words_lay, null);
			RelativeLayout packLayout = (RelativeLayout) layout.findViewById(R.id.hot_word_lay);
			// hotWordTV, voiceTagIV and layoutParams are fields reassigned for each row, because
			// setHotWordsState writes into whichever views they hold at that moment.
			hotWordTV = (TextView) layout.findViewById(R.id.hot_word_tv);
			voiceTagIV = (ImageView) layout.findViewById(R.id.voice_tag_iv);
			packLayout.setOnClickListener(onHotKeyListener);
			// Must be created before setHotWordsState, which stores the row's left offset in it.
			layoutParams = new LayoutParams(WC, WC);
			if(isBack){
				setHotWordsState(hotkey_state, where_state, color_state, size_state, i);
			}else{
				setHotWordsState(sample, distancelist, rancolor, textSize, i);
			}
			i++;
			hotWordTV.requestFocus();
			float property = hotWordTV.getPaint().measureText(hotWordTV.getText()
					.toString());
			// Keeps long words on screen: when offset plus text width reaches the width minus the
			// text width, the offset is pulled back. Example: width 720, text 200, offset 400
			// gives 600 >= 520, so the offset becomes 720 - 200 - 55 = 465.
			if (layoutParams.leftMargin + property
					>= (window_widht - property)) {
				layoutParams.leftMargin = (int) (window_widht - property - 40 - 15);
			}
			linearLayout.addView(layout, layoutParams);

			addView(linearLayout, lp);
			
			} 
	}
	
	/**
	 *顶部留空 
	 *@param height LinearLayout的高度
	 */
	private void leaveFirstPlace(int height){		
		// The spacer uses the same height as a keyword row, so the first keyword starts one slice
		// down.
		LayoutParams lp = new LayoutParams(FP, height / HOTKEY_RELATIVE_DISTANCE);
		LinearLayout linearLayout = new LinearLayout(getContext());
		linearLayout.setDescendantFocusability(
				ViewGroup.FOCUS_AFTER_DESCENDANTS);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		addView(linearLayout, lp);
	}
	
	/**
	 * 前进后退时热点搜索 状态显示方法
	 * @param textSize
	 * @param i
	 */
	private void setHotWordsState(List<HotSearchItem> hotkeys,ArrayList<Integer> distancelist,int[] rancolor ,int[] textSize,int i){
		// Index i selects the matching entry in every list, so the offset, size and colour lists
		// must line up with sample.
		layoutParams.leftMargin = distancelist.get(i);
		// the text always comes from the first-load sample list
		if (2 == sample.get(i).keywordType) {
			hotWordTV.setText(sample.get(i).value+" ");
		} else if (1 == sample.get(i).keywordType) {
			hotWordTV.setText(sample.get(i).value);
			voiceTagIV.setVisibility(View.GONE);
		}
		hotWordTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize[i]);
		hotWordTV.setTextColor(rancolor[i]);
	}

	/**
	 * Builds a new set each call that fades from transparent to opaque while scaling from 0 to
	 * full size around the view's centre, both over 800 ms. The true argument makes the two
	 * animations share one interpolator.
	 */
	public static AnimationSet getAnimationSet() {
		AnimationSet animationSet = new AnimationSet(true);
		Animation alpha = new AlphaAnimation(0, 1);
		Animation scale = new ScaleAnimation(0, 1, 0, 1,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		alpha.setDuration(ANIMAT_DURATION);
		scale.setDuration(ANIMAT_DURATION);
		animationSet.addAnimation(alpha);
		animationSet.addAnimation(scale);
		return animationSet;
	}
	
	public void setHotKeyContentHeight(int hotKeyContentHeight) {
		this.hotKeyContentHeight = hotKeyContentHeight;
	}
	
	public void setOnItemClickListener(OnClickListener onHotKeyListener){
		this.onHotKeyListener = onHotKeyListener;
	}
	
	/**
	 * Only the width is read by the layout; it is the limit used for clamping the offset in
	 * go2Show.
	 */
	public void setWindwoRect(int w,int h){
		window_widht = w;
		window_height = h;
	}
	
	public void setBack(boolean isBack){
		this.isBack = isBack;
	}
	/**
	 * 获取第一次加载热点的信息
	 * @param sample
	 * @param distancelist
	 * @param rancolor
	 */
	public void setFirstHotKeyData(ArrayList<HotSearchItem> sample,
			ArrayList<Integer> distancelist, int[] rancolor, int[] textSize){
		this.sample = sample;
		this.distancelist = distancelist;
		this.rancolor = rancolor;
		this.textSize = textSize;
	}
	/**
	 * 获取返回 所要显示此Ui的热点信息
	 * @param hotkey_state
	 * @param where_state
	 * @param color_state
	 */
	public void setLastHotKeyData(List<HotSearchItem> hotkey_state,
			ArrayList<Integer> where_state, int[] color_state, int[] size_state){
		this.hotkey_state = hotkey_state;
		this.where_state = where_state;
		this.color_state = color_state;
		this.size_state = size_state;
	}
	/**
	 * 移除所有数据  避免从别的地方点热点，导致数据混乱
	 */
	public void removeItem(){
		removeAllViews();
	}
	

	
	

}
