/*
 * Lists the phone's contacts so the user can send a recommend-register invitation to one of them.
 * onCreate builds the views and passes this activity, as an INetAsyncTask, to tryStartNetTack. Its
 * start method leads to loadData, which reads the contacts on a TerminableThreadPool thread and
 * posts the rows back to the UI thread. The isLoading flag is shared by loadData, the UI-thread
 * callback and isStop, and it keeps a second load from starting while one runs. Tapping a row
 * checks network, login and number format, then sends the invitation on another background thread
 * and reports the outcome in a toast.
 */
package com.quavivex.android.sfreader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.os.INetAsyncTask;
import com.quavivex.android.os.ITerminableThread;
import com.quavivex.android.os.TerminableThreadPool;
import com.quavivex.android.sfreader.data.Contact;
import com.quavivex.android.sfreader.model.InviterInfo;
import com.quavivex.android.sfreader.net.DataSaxParser;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;
import com.quavivex.android.sfreader.util.ClientInfoUtil;
import com.quavivex.android.sfreader.util.CommonUtil;
import com.quavivex.android.sfreader.util.DialogUtil;
import com.quavivex.android.sfreader.util.ToastUtil;
import com.quavivex.android.sfreader.widgets.InviteAdapter;
import com.quavivex.android.util.PhoneNumUtil;

import java.util.ArrayList;

/**
 * 手机通讯录列表
 * 
 */
public class ContactActivity extends BaseActivity implements INetAsyncTask {
	/**
	 * Lets the anonymous and inner classes below refer to the outer activity.
	 */
	private ContactActivity activity = this;

	/**
	 * Kept so onDestroy can cancel the contact load; the invitation thread is not stored.
	 */
	private ITerminableThread mTerminableThread;
	private ArrayList<InviterInfo> contactsList;
	private InviteAdapter mContactAdapter;
	private ListView mContactLV;
	private EditText searchET;
	private LinearLayout mContactEmptyLay;
	private LinearLayout mcontactContentLay;

	/** 是否正在加载 */
	private boolean isLoading = false;
	private boolean isConnect = false;

	public static void openContactActivity(Context context) {
		Intent intent = new Intent(context, ContactActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected String getContentTitle() {
		return activity.getString(R.string.invate_person_num_tip);
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		return getLayoutInflater().inflate(R.layout.contact_lay,
				null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		tryStartNetTack(this);
	}

	private void initView() {
		contactsList = new ArrayList<InviterInfo>();
		mContactLV = (ListView) findViewById(R.id.contact_list);
		mContactAdapter = new InviteAdapter(activity, contactsList);
		mContactLV.setAdapter(mContactAdapter);
		mContactLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				onCommitInvite(position);
			}
		});
		searchET = (EditText) findViewById(R.id.search_content_et);
		searchET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every text change filters the adapter with the whole current text.
				if (s != null && mContactAdapter != null)
					mContactAdapter.getFilter().filter(s.toString());
			}
	
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
	
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mContactEmptyLay = (LinearLayout) findViewById(R.id.contact_empty_lay);
		mcontactContentLay = (LinearLayout) findViewById(R.id.contact_content_lay);
	}
	
	/**
	 * Each failed check returns early. A guest sees the login dialog with a runnable that reruns
	 * this method for the same position, so the invite goes on after login.
	 */
	private void onCommitInvite(final int positon){
		if (!DialogUtil.showNetworkSettingDialogWhenInvalid(activity)) {
			return;
		}
		if (ClientInfoUtil.isGuest()) {
			Runnable loginRunnable = new Runnable() {
				@Override
				public void run() {
					onCommitInvite(positon);
				}
			};
			CommonUtil.showUserLoginDialog(activity, loginRunnable);
			return;
		}
		if(contactsList ==null||contactsList.get(positon)==null){
			return;
		}
		
		final String tempPhoneNum = contactsList.get(positon).getPhoneNum();
		if (!PhoneNumUtil.isPhoneNumber(tempPhoneNum)) {
			ToastUtil.showToast(activity, R.string.invate_phonenum_encorrect);
			return ;
		}
		
		// The request runs on its own thread, and the toast is posted back with runOnUiThread
		// because views may only be touched on the UI thread.
		new TerminableThreadPool(new Runnable() {
			@Override
			public void run() {
				boolean isSuccess = false;
				String errMsg = "";
				try {
					isSuccess = DataSaxParser.getInstance(activity)
							.recommendRegister(tempPhoneNum);
				} catch (ResultCodeException e) {
					// Two result codes map to their own messages; any other result code shows the
					// exception message.
					if ("2027".equals(e.getResultCode())) {
						errMsg = getString(R.string.recommeded_fault_limit);
					} else if ("2228".equals(e
							.getResultCode())) {
						errMsg = getString(R.string.recommeded_fault_had_done);
					} else {
						errMsg = e.getMessage();
					}
				} catch (ServerErrException e) {
					errMsg = e.getMessage();
				}
				final boolean isSuccessTmp = isSuccess;
				final String errTmp = errMsg;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isSuccessTmp) {
							ToastUtil.showToastWithStatus(activity,
									R.string.recommeded_success, true);
						} else {
							// A false result with no exception leaves errMsg empty, so the generic
							// failure text is shown.
							if (!TextUtils.isEmpty(errTmp)) {
								ToastUtil.showToastWithStatus(activity,
										errTmp, false);
							} else {
								ToastUtil.showToastWithStatus(activity,
										R.string.recommeded_fault_soft, false);
							}
						}
					}
				});
			}
		}).start();
	}
	

	/**
	 * Runs off the UI thread. It turns each Contact into an InviterInfo with its number and name
	 * and hands the new list to the UI thread. A null contact list gives an empty result.
	 */
	class GetContacts implements Runnable{

		@Override
		public void run() {
			ArrayList<Contact> contacts = CommonUtil.getContacts(activity);

			final ArrayList<InviterInfo> tempContactsList = new ArrayList<InviterInfo>();
			if (contacts != null) {
				for (Contact contact : contacts) {
					InviterInfo info = new InviterInfo();
					info.setPhoneNum(contact.number);
					info.setUserName(contact.name);
					tempContactsList.add(info);
				}
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// If the activity finished while contacts were read, nothing is updated and
					// isLoading stays true.
					if (isFinishing()) {
						return;
					}
					// Cleared on the UI thread, so isStop reports the load as running until its
					// rows are applied.
					isLoading = false;
					hideLoadAndRetryView();
					if (contactsList != null) {
						contactsList.addAll(tempContactsList);
						mContactAdapter.notifyDataSetChanged();
					}
					// Replaces the content layout with the empty layout when no contact ended up
					// in the list.
					if (contactsList == null || contactsList.size() == 0) {
						mContactEmptyLay.setVisibility(View.VISIBLE);
						mcontactContentLay.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	private void loadData() {
		// Repeat starts are ignored while a load runs or while the activity is finishing.
		if (isLoading || isFinishing()) {
			return;
		}
		isLoading = true;
		mTerminableThread = new TerminableThreadPool(new GetContacts());
		mTerminableThread.start();
	}

	@Override
	protected void onDestroy() {
		if (mTerminableThread != null) {
			mTerminableThread.cancel();
		}
		super.onDestroy();
	}

	@Override
	public boolean isNeedReStart() {
		// Asks for a restart only while contactsList is null; initView creates it in onCreate
		// before tryStartNetTack runs.
		return contactsList == null ;
	}

	@Override
	public boolean isStop() {
		return !isLoading;
	}

	@Override
	public void start() {
		loadData();
	}
}
