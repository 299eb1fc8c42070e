/*
 * Panel for one subject that inflates its layout, sets the header and fetches the subject's
 * description and book blocks off the UI thread. onCreate passes the panel, as an INetAsyncTask,
 * to tryStartNetTack, and start() runs netHttp. netHttp loads on a TerminableThread and posts the
 * result to the UI thread: a failure shows the retry view, and a success is stored and drawn by
 * fillData. isConnectLoading and the stored response answer isStop and isNeedReStart, and the kept
 * thread lets onDestroy cancel a load still in progress.
 */
package com.quavivex.android.sfreader.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.os.INetAsyncTask;
import com.quavivex.android.os.ITerminableThread;
import com.quavivex.android.os.TerminableThread;
import com.quavivex.android.sfreader.net.DataSaxParser;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;
import com.quavivex.android.sfreader.data.CatalogBlockInfo;
import com.quavivex.android.sfreader.data.SpecialSubjectInfoRsp;
import com.quavivex.android.sfreader.path.PathManager;
import com.quavivex.android.sfreader.util.ActivityTaskUtil;
import com.quavivex.android.sfreader.util.CommonUtil;
import com.quavivex.android.sfreader.util.PathRecordUtil;
import com.quavivex.android.sfreader.widgets.CatalogAreaView;

import java.util.ArrayList;

/**
 * 专题
 *
 */
public class SpecialSubjectView extends BaseNetPanelView implements INetAsyncTask{
	private Activity mContext;
	/**
	 * True from the start of netHttp until its UI callback runs; isStop returns the opposite.
	 */
	private boolean isConnectLoading = false;
	private String specialSubjectID;
	private String specialSubjectName;
	private boolean isVoiceRead;
	private LayoutInflater inflater;
	private View mainView;
	private TextView descriptionTV;
	private LinearLayout subjectAreaLay;
	private ArrayList<CatalogAreaView> subjectAreaView;
	private SpecialSubjectInfoRsp specialSubjectInfoRsp;
	private View subjectDesLay;
	/**
	 * Holds only the most recent load thread, the one onDestroy cancels.
	 */
	private ITerminableThread mTerminableThread;

	public SpecialSubjectView(final Activity context, String specialSubjectID, String specialSubjectType, String specialSubjectName, boolean isVoiceRead, boolean isShowAllSubject) {
		super(context);
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		mainView = inflater.inflate(R.layout.special_subject_view, null);
		addView(mainView);
		this.specialSubjectID = specialSubjectID;
		this.specialSubjectName = specialSubjectName;
		this.isVoiceRead = isVoiceRead;
		subjectAreaView = new ArrayList<CatalogAreaView>();
		
		TextView allSubjectTV = (TextView)findViewById(R.id.subject_all_tv);
		// The link is hidden for voice subjects, or when the caller did not ask to show all
		// subjects.
		if(isVoiceRead || !isShowAllSubject){
			allSubjectTV.setVisibility(View.GONE);
		}else{
			allSubjectTV.setVisibility(View.VISIBLE);
		}
		allSubjectTV.setText(Html.fromHtml("<u>" + context.getString(R.string.subject_all_hyperlink_text) + "</u>"));
		allSubjectTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SubjectCatalogActivity.class);
				// The key is a literal string that the receiving screen must read under the same
				// name.
				intent.putExtra("EXTRA_IS_VOICE", SpecialSubjectView.this.isVoiceRead);
				mContext.startActivity(intent);
			}
		});
		
		// Records the page at construction; onActivityResume records it again on every resume.
		PathManager.getInstance().setPageRecord(PathRecordUtil.TAG_SUBJECT, specialSubjectID);
		
		descriptionTV = (TextView)findViewById(R.id.subject_description_tv);
		subjectAreaLay = (LinearLayout)findViewById(R.id.subject_area_lay);
		subjectDesLay = findViewById(R.id.subject_des_lay);
		// The description area stays hidden until fillData runs with a response.
		subjectDesLay.setVisibility(View.GONE);
		
		TextView typeTV = (TextView)findViewById(R.id.subject_type_tv);
		// Values "1", "2" and "3" pick a label, and any other value leaves the layout's text; the
		// type must not be null because equals is called on it.
		if(specialSubjectType.equals("1")){
			typeTV.setText(R.string.subject_type_subject);
		}else if(specialSubjectType.equals("2")){
			typeTV.setText(R.string.subject_type_area);
		}else if(specialSubjectType.equals("3")){
			typeTV.setText(R.string.subject_type_activity);
		}
	}
	
	private void fillData(){
		if(specialSubjectInfoRsp == null){
			return;
		}
		if(specialSubjectInfoRsp.description != null){
			// CRLF is replaced first so each line break becomes one tag: "a\r\nb" gives "a\nb",
			// then "a<br>b". The stored description is overwritten, so later calls find no line
			// breaks left.
			specialSubjectInfoRsp.description = specialSubjectInfoRsp.description.replace("\r\n", "\n");
			specialSubjectInfoRsp.description = specialSubjectInfoRsp.description.replace("\n", "<br>");
			descriptionTV.setText(Html.fromHtml(specialSubjectInfoRsp.description));
			CommonUtil.SetLinkClickIntercept(descriptionTV, mContext);
		}
		if(specialSubjectInfoRsp.catalogBlockInfoList != null){
			// Each listener captures its own final block, so tapping "more" opens the block that
			// was tapped.
			for (final CatalogBlockInfo catalogBlockInfo : specialSubjectInfoRsp.catalogBlockInfoList) {
				CatalogAreaView catalogAreaView = new CatalogAreaView(mContext, catalogBlockInfo.catalogBlockName, catalogBlockInfo.contentInfoList, 1, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						SubjectMoreActivity.openSubjectMoreActivity(mContext
								, specialSubjectID
								, specialSubjectName
								, catalogBlockInfo.catalogBlockID
								, catalogBlockInfo.catalogBlockName
								, isVoiceRead);
					}
				}, isVoiceRead);
				// Kept in the list so onDestroy can release every block view.
				subjectAreaView.add(catalogAreaView);
				subjectAreaLay.addView(catalogAreaView);
			}
		}
		// Shown even when the description or block list is null, once a response exists.
		subjectDesLay.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCreate() {
		//请求专题信息
		tryStartNetTack(this);
	}

	@Override
	public void onDestroy() {
		removeAllViews();
		subjectAreaView.clear();
		// Cancels the pending load; the UI callback checks isCancel and stops before touching
		// views.
		if (mTerminableThread != null) {
			mTerminableThread.cancel();
		}
	}

	@Override
	public boolean onBackPressed() {
		// Tries to go to the main screen before the base class handles back.
		ActivityTaskUtil.tryGotoMainActivity(mContext);
		return super.onBackPressed();
	}

	@Override
	public boolean isNeedReStart() {
		// A restart stays needed until a response has been stored, which only a successful load
		// does.
		return specialSubjectInfoRsp == null;
	}

	@Override
	public boolean isStop() {
		return !isConnectLoading;
	}

	@Override
	public void start() {
		netHttp();
	}
	
	/** Loads the subject's description and book blocks, then shows them (or the retry view). */
	private void netHttp(){
		// Set before the thread starts, so isStop reports false while the request is in flight.
		isConnectLoading = true;
		final TerminableThread thread = new TerminableThread();
		mTerminableThread = thread;
		thread.setTask(new Runnable() {
			@Override
			public void run() {
				SpecialSubjectInfoRsp rsp = null;
				try {
					// Either caught exception leaves rsp null, which the UI callback turns into
					// the retry view.
					rsp = DataSaxParser.getInstance(mContext).getSpecialSubjectInfo(specialSubjectID, 1, 10);
				} catch (ResultCodeException e) {
				} catch (ServerErrException e) {
				}
				final SpecialSubjectInfoRsp result = rsp;
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Cleared before the cancel check, so even a cancelled load leaves isStop
						// true.
						isConnectLoading = false;
						if (thread.isCancel()) {
							return;
						}
						if (result == null) {
							showRetryView();
							return;
						}
						// Stored only on success, so isNeedReStart stays true after a failed load.
						specialSubjectInfoRsp = result;
						hideLoadAndRetryView();
						fillData();
					}
				});
			}
		});
		thread.start();
	}

	@Override
	public void onActivityResume(boolean canLoadWithVisibility) {
		super.onActivityResume(canLoadWithVisibility);
		// Records the page again because the screen may have come back from another page.
		PathManager.getInstance().setPageRecord(PathRecordUtil.TAG_SUBJECT, specialSubjectID);
	}

}
