/*
 * Loads the user's consumption history from the server and shows it as month-by-month blocks under
 * a summary line. start() calls loadData, which fetches a ConsumeHistory on a new thread, copies
 * its totals into fields and its records into list, then posts a UI step through handler. That
 * step either shows the retry view or walks list. It cuts the records into runs that share a
 * seven-character time prefix, adds one RecordLayout per run with a divider before every run but
 * the first, and fills consumeTotalTV with a coloured summary. The UI step relies on list,
 * handler, lvLayout and consumeTotalTV, which newContentView creates.
 */
package com.quavivex.android.sfreader.ui;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.os.INetAsyncTask;
import com.quavivex.android.os.ITerminableThread;
import com.quavivex.android.sfreader.data.ConsumeHistory;
import com.quavivex.android.sfreader.data.ConsumeRecordItem;
import com.quavivex.android.sfreader.entity.MyBuyInfo;
import com.quavivex.android.sfreader.net.DataSaxParser;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;
import com.quavivex.android.sfreader.util.PathRecordUtil;
import com.quavivex.android.sfreader.widgets.RecordLayout;
import com.quavivex.android.util.PriceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class ConsumeRecordActivity extends BaseActivity implements INetAsyncTask{
	/** 消费记录View. */
	private View consumeRecordView;
	/** 消费记录总记录数TextView. */
	private TextView consumeTotalTV;
	/** 消费记录详细列表 */
	private LinearLayout lvLayout;
	private Resources res;
	private int totalReadPoint;
	private int totalPrice;
	/** 用来接收全部消费记录列表. */
	private ArrayList<ConsumeRecordItem> list;
	/** 用于将结果投递到UI线程. */
	private Handler handler;
	/***消费记录总数*/
	private int totalRecordNum;
	/**全部包月书数量*/
	private int orderPackage;
	/***已订购书籍数量*/
	private int vocietotalRecordNum;
	/**带目录ID的消费记录数量*/
	private int bookAreaCount;
	
	/**
	 * Orders records newest first by parsing each time with simpleDateFormat, in the form
	 * yyyy-MM-dd HH:mm:ss.
	 */
	public class ConsumeRecordComparator implements Comparator<ConsumeRecordItem>{

		@Override
		public int compare(ConsumeRecordItem lhs, ConsumeRecordItem rhs) {
			try {
				Date l = simpleDateFormat.parse(lhs.time);
				Date r = simpleDateFormat.parse(rhs.time);
				// Comparing right against left reverses the natural date order, so a later time
				// sorts earlier.
				return r.compareTo(l);
			} catch (ParseException e) {
			}
			// If either time fails to parse, the pair compares equal and keeps its relative place,
			// since Collections.sort is stable.
			return 0;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tryStartNetTack(this);
		//路径统计，建立统计项
		PathRecordUtil.getInstance().createPath(PathRecordUtil.TAG_CONSUME);
	}
	
	@Override
	public void finish() {
		super.finish();
		//路径统计，销毁统计项
		PathRecordUtil.getInstance().destoryPath(PathRecordUtil.TAG_CONSUME);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mTerminableThread != null){
			mTerminableThread.cancel();
		}
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		consumeRecordView = LayoutInflater.from(this).inflate(R.layout.consume_record, null);
		res = getResources();
		initview();
		initdata();
		return consumeRecordView;
	}
	
	/**
	 * 初始化组件
	 */
	private void initview(){
		lvLayout = (LinearLayout) consumeRecordView.findViewById(R.id.consumeitemlayout);
		consumeTotalTV = (TextView)consumeRecordView.findViewById(R.id.consumesum_total_tv);
	}

	/**
	 * 初始化数据
	 */
	private void initdata(){
		list = new ArrayList<ConsumeRecordItem>();
		handler = new Handler();
	}

	@Override
	protected String getContentTitle() {
		return getString(R.string.menu_consume_title);
	}

	/**
	 * Formats only the current date shown in the summary line; record times are parsed with
	 * simpleDateFormat instead.
	 */
	SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy年MM月dd日");
	private SimpleDateFormat simpleDateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * 添加一个月份的消费记录
	 */
	public void getConsumeList(ArrayList<ConsumeRecordItem> list, String date, boolean isFen) {
		// Builds one month block. date is the seven-character key from the UI step, and isFen adds
		// a divider first so that later blocks are separated from the one above.
		if(isFen){
			//创建一个分割线
			ImageView line = new ImageView(this);
			line.setBackgroundResource(R.drawable.line);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lvLayout.addView(line, lp);
		}
		
		RecordLayout rlayout = new RecordLayout(this);
		// For a key shaped yyyy-MM, substring(0, 4) keeps the four year digits in months and
		// substring(5) keeps the two month digits, skipping the separator at index 4; both fill
		// the menu_consume_item string.
		String months = date.substring(0, 4);
		String day = date.substring(5);
		String da = getResources().getString(R.string.menu_consume_item, months,day);
		rlayout.AddConsumeRecord(list, da);
		lvLayout.addView(rlayout);
	}

	/**
	 * 定制显示数据
	 */
	private SpannableStringBuilder modifyConsumeinfos(String info){
		// Expects info to have at least three lines, and expects lines two and three to each hold
		// at least two space-separated parts; line one is copied unchanged.
		String consumeinfos[] = info.split("\n");
		//取出文字
		String consumecontent[] = consumeinfos[2].split(" ");
		//阅读点或金额
		String consumecontentPoint[] = consumeinfos[1].split(" ");
		//分成两部分
		String point = consumecontent[0];
		String prt = consumecontent[1];
		String pint = consumecontentPoint[0];
		String pnt = consumecontentPoint[1];
		
		// The offsets pick the part of each piece to colour red and depend on the wording of the
		// menu_consume_total text; for example a 10-character prt is red over indexes 0 to 5,
		// leaving its last four characters uncoloured.
		SpannableStringBuilder stringContent = textSpannableStringBuilder(false,point, Color.RED, 7, point.length() - 3); 
		SpannableStringBuilder stringPrt = textSpannableStringBuilder(false, prt, Color.RED,0, prt.length() - 4);
		SpannableStringBuilder stringPoint = textSpannableStringBuilder(false,pint, Color.RED,5, pint.length() - 1);
		SpannableStringBuilder stringPnt = textSpannableStringBuilder(false, pnt, Color.RED,0, pnt.length() - 2);
		
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		// Rebuilds the three lines in their original order: line one, then the two parts of line
		// two, then the two parts of line three, with each pair separated by two spaces.
		ssb.append(consumeinfos[0])
		.append("\n")
		.append(stringPoint)
		.append("  ")
		.append(stringPnt)
		.append("\n")
		.append(stringContent)
		.append("  ")
		.append(stringPrt);
		return ssb;
	}
	
	/**
	 * 文字加颜色 加放大　
	 */

	private SpannableStringBuilder textSpannableStringBuilder(boolean isIncrease,String text, int color,int start,int end){
		// Returns null for empty text or a start past its end; end reaches setSpan unchecked, so
		// it must lie between start and the text length or setSpan throws.
		if(TextUtils.isEmpty(text) || start > text.length()){
			return null;
		}
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		// EXCLUSIVE_INCLUSIVE lets text later inserted right at end take the colour; with
		// isIncrease, a 20-pixel absolute size is also applied over the same range.
		ssb.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		if(isIncrease){
			ssb.setSpan(new AbsoluteSizeSpan(20), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ssb;
	}

	private boolean isInit = false;
	private boolean isLoading = false;
	
	@Override
	public boolean isNeedReStart() {
		// Stays true until a load reaches the UI step with a non-null history and sets isInit.
		return !isInit;
	}

	@Override
	public boolean isStop() {
		return !isLoading;
	}
	
	private ITerminableThread mTerminableThread;	
	
	@Override
	public void start() {
		loadData();
	}
	
	private void loadData(){
		// The fetch runs on a plain thread; consumeHistory is a field of this Runnable so the
		// nested UI Runnable can test it afterwards.
		new Thread(new Runnable(){
			ConsumeHistory consumeHistory = null;
			@Override
			public void run() {
				MyBuyInfo myBuyInfo = null;
				try {
					consumeHistory = DataSaxParser.getInstance(ConsumeRecordActivity.this).getConsumeHistoryList();
					if(consumeHistory != null){
						totalRecordNum = consumeHistory.totalRecordCount;
						totalPrice = consumeHistory.totalPrice;
						totalReadPoint = consumeHistory.totalReadPoint;
						// Reset before counting so a repeated load does not add to the previous
						// count; a record counts when its catalogID is non-empty.
						bookAreaCount = 0;
						if (null != consumeHistory.consumeRecordList && list != null) {
							for(ConsumeRecordItem item : consumeHistory.consumeRecordList){
								if(!TextUtils.isEmpty(item.catalogID)){
									bookAreaCount++;
								}
							}
							// list is cleared and refilled so each load replaces the shown
							// records, and the parsed list is then emptied so the records remain
							// only in list.
							list.clear();
							list.addAll(consumeHistory.consumeRecordList);
							consumeHistory.consumeRecordList.clear();
						}
					}
					
					if(myBuyInfo != null){
						vocietotalRecordNum = myBuyInfo.orderBook;
						orderPackage = myBuyInfo.orderPackage;
						totalReadPoint += myBuyInfo.totalReadPoint;
						totalPrice += myBuyInfo.totalMonney;
						if(myBuyInfo.items != null && myBuyInfo.items.size() > 0){
							list.addAll(myBuyInfo.items);
							Collections.sort(list,new ConsumeRecordComparator());
						}
					}
					
				} catch (ServerErrException e) {
				} catch (ResultCodeException e) {
				}

				// Posted in every case, including after a ServerErrException or
				// ResultCodeException; when the fetch itself throws, consumeHistory stays null and
				// the retry view appears.
				handler.post(new Runnable() {

					@Override
					public void run() {
						if(consumeHistory == null){
							showRetryView();
						} else {
							isInit = true;
							hideLoadAndRetryView();
							String todayDate = "";
							String temptodayDate = "";
							boolean isFen = false;
							ArrayList<ConsumeRecordItem> movelist = new ArrayList<ConsumeRecordItem>();
							// Groups consecutive records by the first seven characters of time.
							// While todayDate is empty, contains("") is true, so the first record
							// takes the else branch and sets the key. Each later record whose time
							// lacks the key flushes movelist as one block and starts a new key.
							// Records of one month that are not adjacent in list therefore form
							// separate blocks.
							for (ConsumeRecordItem item : list) {
								temptodayDate = item.time;
								if (!temptodayDate.contains(todayDate)) {
									if (!TextUtils.equals(todayDate, "")) {
										//打开消费记录详细展示
										getConsumeList(movelist, todayDate, isFen);
										movelist.clear();
										// From the second block on, every block gets a divider.
										isFen = true;
									}
									todayDate = item.time.substring(0, 7);
								} else {
									if (TextUtils.equals(todayDate, "")) {
										todayDate = item.time.substring(0, 7);
									}
								}
								movelist.add(item);
							}
							// Flushes the final run, for which the loop never sees a key change;
							// an empty list adds no blocks.
							if (movelist.size() > 0) {
								getConsumeList(movelist, todayDate,isFen);
							}
							// The summary takes today's date, the formatted price and the read
							// points, then two counts: totalRecordNum minus bookAreaCount plus
							// vocietotalRecordNum, and orderPackage plus bookAreaCount. For
							// example, 10 records of which 3 have a catalogID, with both other
							// counts at 0, give 7 and 3.
							String format = res.getString(R.string.menu_consume_total,dayFormat.format(new Date()),PriceUtil.formatPrice(totalPrice), totalReadPoint,totalRecordNum - bookAreaCount + vocietotalRecordNum,orderPackage + bookAreaCount);
							SpannableStringBuilder content = modifyConsumeinfos(format);
							consumeTotalTV.setText(content);
						}
					}
				});
			}
		}).start();
	}
}
