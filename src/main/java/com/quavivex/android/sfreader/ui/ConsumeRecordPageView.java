/*
 * Shows one tab of consumption records: a summary line built from a string resource, and a list
 * whose rows open a detail or purchase screen when tapped. The constructor inflates the layout and
 * keeps the tab index. fillData uses that index to pick which counts, totals and record list to
 * show, and routes item clicks through choose. onCreate and onDestroy create and destroy the same
 * path tag, so they work as a pair.
 */
package com.quavivex.android.sfreader.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.data.ConsumeRecordItem;
import com.quavivex.android.sfreader.path.PathManager;
import com.quavivex.android.sfreader.util.PathRecordUtil;
import com.quavivex.android.sfreader.widgets.ConsumeRecordPageViewAdapter;
import com.quavivex.android.util.PriceUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ConsumeRecordPageView extends BaseNetPanelView
{
	/** 当前tab标识*/
	private int tabIdConsumerecordBooksIndex;
	
	private ConsumeRecordPageActivity mContext;
	private LayoutInflater inflater;
	/**
	 * These lists back the adapters, and item clicks index into the same list, so a row position
	 * is also a list index.
	 */
	private ArrayList<ConsumeRecordItem> bookslist;
	private ArrayList<ConsumeRecordItem> monthBookslist;
	
	private TextView consumesum_totalTv;
	private ListView consume_recordList;
	private ConsumeRecordPageViewAdapter consumeRecordAdapter;
	private Resources res;

	
	public ConsumeRecordPageView(ConsumeRecordPageActivity context, int tabIdConsumerecordBooks) 
	{
		super(context);
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.page_consume_recordview, this, true);
		consumesum_totalTv= (TextView)findViewById(R.id.consumesum_total_tv);
		consume_recordList=(ListView)findViewById(R.id.consume_record_List);
		tabIdConsumerecordBooksIndex = tabIdConsumerecordBooks;
		res=getResources();
		bookslist=new ArrayList<ConsumeRecordItem>();
		monthBookslist=new ArrayList<ConsumeRecordItem>();
	}
	
	/**
	 * 消费记录选择
	 * @param info
	 */
	private void choose(ConsumeRecordItem info) {
		// A record that carries a series id does nothing when tapped, because no branch runs for
		// it.
		if (TextUtils.isEmpty(info.seriesId)) {
			// Charge modes are compared as strings. A mode matching neither value falls to the
			// last branch, which opens the book detail only when there is no catalog id but there
			// is a content id.
			if ("21".equals(info.chargemode)) {
				BookInfoActivity.openVoiceInfoActivity(mContext, info.contentID, info.contentName);
			} else if ("22".equals(info.chargemode)) {
				// With mode "22" and any catalog id other than "0", the tap does nothing.
				if ("0".equals(info.catalogID)) {
					// 跳到包月购买界面
					Intent intent = new Intent(mContext, WholeStationPkgActivity.class);
					mContext.startActivity(intent);
				}
			} else if (TextUtils.isEmpty(info.catalogID) && !TextUtils.isEmpty(info.contentID)) {
				BookInfoActivity.openBookInfoActivity(mContext, info.contentID, info.contentName);
			}
		}
	}
	
	/**
	 * Lists are appended to, not replaced, so a second call adds its records after those of the
	 * first. Prices go through BigDecimal.intValue, which drops the fraction: 12.90 becomes 12
	 * before formatPrice sees it.
	 */
	public void fillData(int consumes,BigDecimal totalPrice,BigDecimal totalReadPoint,int moncons,BigDecimal monconsPrice,BigDecimal monconsreadCartPrice
			,ArrayList<ConsumeRecordItem> bookinfo,ArrayList<ConsumeRecordItem> monbookinfo)
	{
		SpannableStringBuilder spanTotal=null;
		if(tabIdConsumerecordBooksIndex==0)
		{
			spanTotal=modifyConsumeinfos(res.getString(R.string.menu_consume_view_book_total,moncons,PriceUtil.formatPrice(monconsPrice.intValue()),PriceUtil.formatReadPoint(monconsreadCartPrice.toString())));
			consumesum_totalTv.setText(spanTotal);
			bookslist.addAll(bookinfo);
			consumeRecordAdapter = new ConsumeRecordPageViewAdapter(mContext, bookslist,tabIdConsumerecordBooksIndex);
			consume_recordList.setAdapter(consumeRecordAdapter);
			consume_recordList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
					choose(bookslist.get(pos));
				}});
			
		}else
		{
			spanTotal=modifyConsumeinfos(res.getString(R.string.menu_consume_view_book_month_total,consumes,PriceUtil.formatPrice(totalPrice.intValue()),PriceUtil.formatReadPoint(totalReadPoint.toString())));
			consumesum_totalTv.setText(spanTotal);
			monthBookslist.addAll(monbookinfo);
			consumeRecordAdapter = new ConsumeRecordPageViewAdapter(mContext, monthBookslist,tabIdConsumerecordBooksIndex);
			consume_recordList.setAdapter(consumeRecordAdapter);
			consume_recordList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
					choose(monthBookslist.get(pos));
				}});
		}
	}
	
	/**
	 * Splits the resource text on single spaces and rejoins the first three tokens with two spaces
	 * each, so "A B C" becomes "A  B  C". Text with fewer than three tokens throws
	 * ArrayIndexOutOfBoundsException, and tokens after the third are dropped.
	 */
	private SpannableStringBuilder modifyConsumeinfos(String allConsumeinfos)
	{
		String[] infos=null;
		infos=allConsumeinfos.split(" ");
		SpannableStringBuilder msb=new SpannableStringBuilder();
		msb.append(infos[0]);
		msb.append("  ");
		msb.append(infos[1]);
		msb.append("  ");
		msb.append(infos[2]);
		return msb;
	}
	
	@Override
	public void onCreate() 
	{
		// The path tag created here is the one that onDestroy destroys.
		PathRecordUtil.getInstance().createPath(PathRecordUtil.TAG_BOOK_SHELF);
		PathManager.getInstance().setPageRecord(PathRecordUtil.TAG_CONSUME);
	}

	@Override
	public void onDestroy() 
	{
		PathRecordUtil.getInstance().destoryPath(PathRecordUtil.TAG_BOOK_SHELF);
	}
}
