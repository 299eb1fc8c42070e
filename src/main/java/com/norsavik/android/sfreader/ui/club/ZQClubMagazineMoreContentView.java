/*
 * Shows a full-screen list of enterprise journal entries that loads on demand. The constructor
 * inflates the layout once, makes its back arrow dispatch pop event 18, and binds the list to an
 * adapter that reads the shared journalInfo field. Action 14 passed to handleEvent shows the
 * progress view and queues a journal query. The query's listener stores the result in journalInfo
 * and sends message 4174 to mH, which hides the progress view and refreshes the adapter. Until a
 * result arrives, the list reports zero rows.
 */
package com.norsavik.android.sfreader.ui.club;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.brarovan.httpsdk.bean.From_tag_enum;
import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.bean.ZQClubInfo;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.norsavik.QryEnterpriseJournalAction;

import logic.util.Utils;

/**
 * 企业刊物更多列表内容框。
 * 
 */
public class ZQClubMagazineMoreContentView extends FrameLayout implements
		AdapterView.OnItemClickListener {

	/**
	 * Kept so the adapter can inflate rows and read string resources.
	 */
	Context mContext;
	private TextView tvTitle;
	private ListView moreList;
	private MagazineListAdapter bookAdapter;
	/**
	 * Holds the last query result. It stays null until the first successful callback, and getCount
	 * treats null as an empty list.
	 */
	private ZQClubInfo journalInfo;
	private View vProgress;

	/**
	 * Static factory. The constructor is private, so instances come only from here.
	 */
	public static ZQClubMagazineMoreContentView newZQClubMagazineMoreContentView(
			Context context) {
		return new ZQClubMagazineMoreContentView(context);
	}

	private ZQClubMagazineMoreContentView(Context context) {
		super(context);
		mContext = context;
		buildLayoutTree(context);
	}

	private void buildLayoutTree(final Context context) {
		// Inflated with no parent, then added with MATCH_PARENT params so it fills this frame.
		View root = View.inflate(context, R.layout.read_bookstore_more, null);
		addView(root, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		ImageView vBack = (ImageView) root.findViewById(R.id.common_title_back);
		vBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ZQBinder.dispatchPopEvent(context, 18, null, 0L);
			}
		});
		bookAdapter = new MagazineListAdapter();
		tvTitle = (TextView) root.findViewById(R.id.common_title_tv);
		moreList = (ListView) root.findViewById(R.id.read_bookstore_more_list);
		vProgress = root.findViewById(R.id.read_bookstore_more_progress);
		tvTitle.setText("企业内刊");
		moreList.setAdapter(bookAdapter);
		moreList.setOnItemClickListener(this);

	}

	/**
	 * Only action 14 is acted on; any other action code is ignored.
	 */
	public void handleEvent(int action, ZQBinder.BinderData data) {
		if (14 == action) {
			handleInitData(data);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	protected void handleInitData(ZQBinder.BinderData data) {
		// 显示进度条
		vProgress.setVisibility(View.VISIBLE);
		// The query runs through ZQThreadDispatcher with the fixed arguments "1" and "100" and the
		// MAGAZINE tag. The progress view stays visible until mH handles a message.
		ZQThreadDispatcher.dispatch(new QryEnterpriseJournalAction(mContext,
				ActionConstant.phone_number, "1", "100",
				From_tag_enum.MAGAZINE, new JournalActionListener()));
	}

	/**
	 * 
	 * @description 监听事件。
	 */
	protected class JournalActionListener extends ActionListenerStub {
		public void OK(Object result) {
			// Replaces any earlier result. The adapter is only told to redraw when mH handles
			// message 4174.
			journalInfo = (ZQClubInfo) result;
			mH.sendEmptyMessage(4174);

		};
	}

	/**
	 * 列表适配器
	 * 
	 */
	protected class MagazineListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 before any result, and otherwise the size of journalInfo.bookinfos.
			return journalInfo == null ? 0 : journalInfo.bookinfos.size();

		}

		@Override
		public Object getItem(int position) {
			// getView reaches this only for positions below getCount, so journalInfo is non-null
			// here.
			return journalInfo.bookinfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given. No holder is stored, so the child views are
			// looked up again on every bind.
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.read_bookstore_more_list_item, null);
			}
			ImageView vCover = (ImageView) convertView
					.findViewById(R.id.read_bookstore_more_list_item_cover);
			TextView vName = (TextView) convertView
					.findViewById(R.id.read_bookstore_more_list_item_name);
			TextView vAuthor = (TextView) convertView
					.findViewById(R.id.read_bookstore_more_list_item_author);
			TextView vIntroduce = (TextView) convertView
					.findViewById(R.id.read_bookstore_more_list_item_introduce);
			ZQBookInfo bookInfo = (ZQBookInfo) getItem(position);
			vName.setText(bookInfo.name);
			// An empty author falls back to the name "本企业" in the same book_author format string.
			if (Utils.isEmpty(bookInfo.author)) {
				vAuthor.setText(mContext.getResources().getString(
						R.string.book_author, "本企业"));
			} else {
				vAuthor.setText(mContext.getResources().getString(
						R.string.book_author, bookInfo.author));
			}
			vIntroduce.setText(bookInfo.shortIntro);
			ZQUtils.displayImageAsync(bookInfo.logoUrl, vCover, false);
			return convertView;
		}

	}

	/**
	 * The handler is bound to the looper of the thread that builds the view. Message 4174 means
	 * data has arrived; message 4175 only clears the progress view.
	 */
	protected Handler mH = new Handler() {
		public void handleMessage(Message msg) {
			int which = msg.what;
			if (4174 == which) {
				vProgress.setVisibility(View.GONE);
				bookAdapter.notifyDataSetChanged();
			} else if (4175 == which) {
				vProgress.setVisibility(View.GONE);
			}
		};
	};
}
