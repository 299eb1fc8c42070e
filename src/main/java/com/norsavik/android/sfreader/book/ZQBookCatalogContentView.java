/*
 * Shows a book's table of contents and opens the reader at the chosen entry. On event 14 it reads
 * the book info from the intent, sets the toolbar and title, and then parses the book's toc.ncx on
 * a dispatcher thread. The parse fills two parallel lists: labels for display and TOC items for
 * ids. MSG_UPDATE on mH returns to the handler's thread, where the progress bar is hidden and the
 * list is shown. A tap maps the row position to a TOC item id, and the book type to a reader mode.
 */
package com.norsavik.android.sfreader.book;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.quavivex.android.sfreader.ui.BaseReaderActivity;
import com.brarovan.httpsdk.bean.ZQBookInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import logic.hzdracom.reader.bean.TOCItem;
import logic.util.FileUtil;
import logic.xml.parser.NCXHandler;

public class ZQBookCatalogContentView extends FrameLayout {

	Context mContext;

	ZQBookInfo mBookInfo;

	/**
	 * Row labels. The adapter counts and shows these.
	 */
	ArrayList<String> mDirectoryList = new ArrayList<String>();

	/**
	 * TOC items in the same order as the labels. They are used only to look up an entry id when a
	 * row is tapped.
	 */
	ArrayList<TOCItem> mCatalogList = new ArrayList<TOCItem>();

	private ZQBookCatalogContentView(Context context) {
		super(context);
		this.mContext = context;
		buildLayoutTree(context);
	}

	public static ZQBookCatalogContentView newZQBookCatalogContentView(Context context) {
		return new ZQBookCatalogContentView(context);
	}

	private void buildLayoutTree(Context context) {
		View view = View.inflate(context, R.layout.zq_book_catalog_layout, null);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void handleEvent(int event, ZQBinder.BinderData binderData) {
		if (14 == event) {
			handleInitData(binderData);
		}
	}

	protected void handleInitData(ZQBinder.BinderData binderData) {
		Context c = mContext;
		Intent intent = (Intent) binderData.getObject();
		// The intent must carry a serializable "zq_bookinfo" extra. Its bookId picks the folder,
		// and its name fills the heading.
		mBookInfo = (ZQBookInfo) intent.getExtras().getSerializable("zq_bookinfo");
		ZQUtils.buildToolBar((AppCompatActivity) c, c.getString(R.string.btn_text_catalog));
		((TextView) findViewById(R.id.zqBookCatalogBookName)).setText(mBookInfo.name);
		ZQThreadDispatcher.dispatch(new Runnable() {
			@Override
			public void run() {
				SAXParserFactory sf = SAXParserFactory.newInstance();
				// The path is the book's online folder plus "toc.ncx". Any exception, such as a
				// missing file or bad XML, is printed, and the lists keep their earlier contents,
				// which start out empty.
				String path = FileUtil.OnlinePath(mContext, mBookInfo.bookId) + "toc.ncx";
				try {
					SAXParser sp = sf.newSAXParser();
					InputStream is = new FileInputStream(new File(path));
					NCXHandler cxHandler = new NCXHandler();
					sp.parse(is, cxHandler);
					is.close();
					mDirectoryList = cxHandler.getNavLabels();
					mCatalogList = cxHandler.getNavPointList();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This is sent whether or not parsing worked, so the progress bar always goes
				// away. On failure the list just shows no rows.
				mH.sendEmptyMessage(MSG_UPDATE);
			}
		});
	}

	protected final static int MSG_UPDATE = 4115;

	/**
	 * This handler is bound to the thread that builds the view, so updateCatalogList touches views
	 * there and not on the worker.
	 */
	protected Handler mH = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE:
				updateCatalogList();
				break;
			default:
				break;
			}
		}
	};

	protected void updateCatalogList() {
		View progressBar = findViewById(R.id.zqBookCatalogProgressBar);
		progressBar.setVisibility(View.GONE);
		ListView lv = (ListView) findViewById(R.id.zqBookCatalogListView);
		lv.setAdapter(new ZQBookCatalogListAdapter());
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				handleOpenCatalog(position);
			}
		});
		lv.setVisibility(View.VISIBLE);
	}

	protected void handleOpenCatalog(int position) {
		Context c = mContext;
		ZQBookInfo bookInfo = mBookInfo;
		// The position counts rows over mDirectoryList, so this relies on both lists from the
		// handler lining up index for index.
		String id = mCatalogList.get(position).getId();
		// Maps book type to reader mode, ignoring case: "5" gives "2", "3" gives "3", "4" gives
		// "6", and anything else gives "1".
		if (bookInfo.type.equalsIgnoreCase("5")) {
			BaseReaderActivity.openReader(c, bookInfo.bookId, bookInfo.name, "2", id, true, bookInfo);
		} else if (bookInfo.type.equalsIgnoreCase("3")) {
			BaseReaderActivity.openReader(c, bookInfo.bookId, bookInfo.name, "3", id, true, bookInfo);
		} else if (bookInfo.type.equalsIgnoreCase("4")) {
			BaseReaderActivity.openReader(c, bookInfo.bookId, bookInfo.name, "6", id, true, bookInfo);
		} else {
			BaseReaderActivity.openReader(c, bookInfo.bookId, bookInfo.name, "1", id, true, bookInfo);
		}
	}

	protected class ZQBookCatalogListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mDirectoryList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDirectoryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				convertView = View.inflate(mContext, R.layout.zq_book_catalog_list_item, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.zqBookCatalogListItemText);
			// Trims the ends, then drops inner line breaks, so " Part\r\nOne " becomes "PartOne".
			String text = ((String) getItem(position)).trim().replace("\r", "").replace("\n", "");
			tv.setText(text);
			return convertView;
		}
	}
}
