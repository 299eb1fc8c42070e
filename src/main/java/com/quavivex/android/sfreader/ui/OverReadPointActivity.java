/*
 * Lists read-point records loaded through OverReadPointPresenter. newContentView finds the list
 * view, and onCreate attaches an adapter over overReadPointList and then calls loadDate. The
 * loadDate callback shows a waiting dialog before loading and appends the results to that same
 * list afterwards.
 */
package com.quavivex.android.sfreader.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.data.ReadPointRecord;
import com.quavivex.android.sfreader.presenter.BasePresenter;
import com.quavivex.android.sfreader.presenter.OverReadPointPresenter;
import com.quavivex.android.sfreader.util.CommonUtil;
import com.quavivex.android.sfreader.widgets.OverReadPointAdapter;

import java.util.ArrayList;

public class OverReadPointActivity extends BaseActivity {
	/** 超过单点控制列表 */
	private ArrayList<ReadPointRecord> overReadPointList = new ArrayList<ReadPointRecord>();

	private OverReadPointAdapter overReadPointAdapter;

	private ListView overListView;

	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// overListView is set in newContentView, so this must come after super.onCreate. The
		// adapter is given overReadPointList, the list that loadDate later appends to.
		overReadPointAdapter = new OverReadPointAdapter(this_, overReadPointList);
		overListView.setAdapter(overReadPointAdapter);
		loadDate();
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		view = LayoutInflater.from(this_).inflate(R.layout.page_over_read_point, null);
		overListView = (ListView) view.findViewById(R.id.overReadPointList);
		return view;
	}

	/**
	 * 加载数据
	 */
	public void loadDate() {
		OverReadPointPresenter.OverReadPoint(new BasePresenter.ILoadDataUIRunnadle() {
			private Dialog wDialog;

			@Override
			public void onPostRun(Object... params) {
				// The dialog is not dismissed once the activity is finishing. A null first result
				// leaves the list unchanged. Each successful call appends, so calling loadDate
				// twice shows the records twice.
				if (wDialog != null && !this_.isFinishing()) {
					wDialog.dismiss();
				}
				if (params[0] != null) {
					overReadPointList.addAll((ArrayList<ReadPointRecord>) params[0]);
					overReadPointAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public boolean onPreRun() {
				wDialog = CommonUtil.getWaittingDialog(this_);
				wDialog.show();
				return true;
			}

			@Override
			public void onFailUI(Object... params) {

			}
		});
	}

	@Override
	protected String getContentTitle() {
		return getString(R.string.over_read_point_time_value);
	}

}
