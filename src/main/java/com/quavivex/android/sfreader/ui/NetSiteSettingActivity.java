/*
 * Lets the user pick which site the app uses for three kinds of server (reading, voice and web),
 * and enter a custom address for each. newContentView inflates the layout, wires one shared
 * RadioGroup listener and three text watchers, then checks the radio button matching the tag saved
 * in PreferencesUtil. onCreate then fills the custom address fields from preferences. Each
 * selection change writes a fixed tag string through the save methods, and each text edit writes
 * the custom address or an empty string. Preferences therefore follow the screen as it changes,
 * with no separate save step.
 */
package com.quavivex.android.sfreader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.util.PreferencesUtil;

public class NetSiteSettingActivity extends BaseActivity{
	/**
	 * One radio button per reading server choice. Each maps to a tag in checkedChangeListener, and
	 * newContentView maps the saved tag back to the button.
	 */
	private RadioButton readFormalSiteRB;
	private RadioButton readTestSiteRB;
	private RadioButton readSchedulePublishSiteRB;
	private RadioButton readSCFSiteRB;
	private RadioButton readSCFTestSiteRB;
	private RadioButton readSelfDefindSiteRB;
	/**
	 * Input for the custom reading address; it is shown while the custom reading choice is
	 * selected.
	 */
	private EditText readSelfDefindET;
	
	/**
	 * Voice choices; unlike reading, there is no schedule-publish or SCF option.
	 */
	private RadioButton voiceFormalSiteRB;
	private RadioButton voiceTestSiteRB;
	private RadioButton voiceSelfDefindSiteRB;
	private EditText voiceSelfDefindET;
	
	/**
	 * Web choices; the schedule-publish button uses the wap site id.
	 */
	private RadioButton webFormalSiteRB;
	private RadioButton webTestSiteRB;
	private RadioButton webSchedulePublishWebSiteRB;
	private RadioButton webSelfDefindSiteRB;
	private EditText webSelfDefindET;
	
	/**
	 * No extras are passed; everything the screen shows is read from preferences.
	 */
	public static void openNetSiteSettingActivity(Context context){
		Intent intent = new Intent(context, NetSiteSettingActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected View newContentView(Bundle savedInstanceState) {
		View view = LayoutInflater.from(this_).inflate(R.layout.net_site_setting_lay, null);
		
		readSelfDefindET = (EditText) view.findViewById(R.id.read_self_define_input_et);
		readSelfDefindET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String readSelfDefindNetSite = readSelfDefindET.getText().toString();
				if(isHttpFormat(readSelfDefindNetSite)){
					readSelfDefindNetSite = readSelfDefindNetSite.toLowerCase();
					PreferencesUtil.getInstance(this_).setReadSelfDefindNetSite(readSelfDefindNetSite);
				}else{
					PreferencesUtil.getInstance(this_).setReadSelfDefindNetSite("");
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		voiceSelfDefindET = (EditText) view.findViewById(R.id.voice_self_define_input_et);
		// Same rule as the reading watcher, writing to the voice custom address.
		voiceSelfDefindET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String readSelfDefindNetSite = voiceSelfDefindET.getText().toString();
				if(isHttpFormat(readSelfDefindNetSite)){
					readSelfDefindNetSite = readSelfDefindNetSite.toLowerCase();
					PreferencesUtil.getInstance(this_).setVoiceSelfDefindNetSite(readSelfDefindNetSite);
				}else{
					PreferencesUtil.getInstance(this_).setVoiceSelfDefindNetSite("");
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		webSelfDefindET = (EditText) view.findViewById(R.id.web_self_define_input_et);
		// Same rule again, for the web custom address.
		webSelfDefindET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String readSelfDefindNetSite = webSelfDefindET.getText().toString();
				if(isHttpFormat(readSelfDefindNetSite)){
					readSelfDefindNetSite = readSelfDefindNetSite.toLowerCase();
					PreferencesUtil.getInstance(this_).setWebSelfDefindNetSite(readSelfDefindNetSite);
				}else{
					PreferencesUtil.getInstance(this_).setWebSelfDefindNetSite("");
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		((RadioGroup)view.findViewById(R.id.read_net_site_select_group)).
				setOnCheckedChangeListener(checkedChangeListener);
		((RadioGroup)view.findViewById(R.id.voice_net_site_select_group)).
				setOnCheckedChangeListener(checkedChangeListener);
		((RadioGroup)view.findViewById(R.id.web_net_site_select_group)).
				setOnCheckedChangeListener(checkedChangeListener);
		readFormalSiteRB = (RadioButton) view.findViewById(R.id.read_formal_site);
		readTestSiteRB = (RadioButton) view.findViewById(R.id.read_test_site);
		readSchedulePublishSiteRB = (RadioButton) view.findViewById(R.id.read_schedule_publish_site);
		readSCFSiteRB = (RadioButton) view.findViewById(R.id.read_scf_site);
		readSCFTestSiteRB = (RadioButton) view.findViewById(R.id.read_scf_test_site);
		readSelfDefindSiteRB = (RadioButton) view.findViewById(R.id.read_self_defind_site);
		
		voiceFormalSiteRB = (RadioButton) view.findViewById(R.id.voice_formal_site);
		voiceTestSiteRB = (RadioButton) view.findViewById(R.id.voice_test_site);
		voiceSelfDefindSiteRB = (RadioButton) view.findViewById(R.id.voice_self_defind_site);
		
		webFormalSiteRB = (RadioButton) view.findViewById(R.id.web_formal_site);
		webTestSiteRB = (RadioButton) view.findViewById(R.id.web_test_site);
		webSchedulePublishWebSiteRB = (RadioButton) view.findViewById(R.id.web_schedule_publish_wap_site);
		webSelfDefindSiteRB = (RadioButton) view.findViewById(R.id.web_self_defind_site);
		
		// 根据已保存的服务器设置选中对应项，未保存时默认正式环境
		String netSiteRead = PreferencesUtil.getInstance(this_).getNetSiteRead();
		// checkedChangeListener is already attached here, so setChecked fires it, re-saving the
		// same tag and hiding or showing the custom field. When the preference is empty, the
		// formal site is checked and "read_formal" gets saved. A non-empty tag that matches none
		// of these leaves no button checked and saves nothing. These tags must match the strings
		// written in checkedChangeListener.
		if(!TextUtils.isEmpty(netSiteRead)){
			if(netSiteRead.equals("read_formal")){
				readFormalSiteRB.setChecked(true);
			}else if(netSiteRead.equals("read_test")){
				readTestSiteRB.setChecked(true);
			}else if(netSiteRead.equals("read_schedule_publish")){
				readSchedulePublishSiteRB.setChecked(true);
			}else if(netSiteRead.equals("read_un_name_site")){
				readSCFSiteRB.setChecked(true);
			}else if(netSiteRead.equals("tag_read_scf__test_site")){
				readSCFTestSiteRB.setChecked(true);
			}else if(netSiteRead.equals("tag_read_self_defind_site")){
				readSelfDefindSiteRB.setChecked(true);
				setReadSelfDefindETShowOrGone(true);
			}
		}else{
			readFormalSiteRB.setChecked(true);
		}
		
		// Voice choice is restored the same way, with its three tags and the formal site as the
		// default.
		String netSiteVoice = PreferencesUtil.getInstance(this_).getNetSiteVoice();
		if(!TextUtils.isEmpty(netSiteVoice)){
			if(netSiteVoice.equals("voice_formal")){
				voiceFormalSiteRB.setChecked(true);
			}else if(netSiteVoice.equals("voice_test")){
				voiceTestSiteRB.setChecked(true);
			}else if(netSiteVoice.equals("voice_self_defind")){
				voiceSelfDefindSiteRB.setChecked(true);
				setVoiceSelfDefindETShowOrGone(true);
			}
		}else{
			voiceFormalSiteRB.setChecked(true);
		}
		
		// Web choice is restored the same way, with its four tags.
		String netSiteWeb = PreferencesUtil.getInstance(this_).getNetSiteWeb();
		if(!TextUtils.isEmpty(netSiteWeb)){
			if(netSiteWeb.equals("web_formal")){
				webFormalSiteRB.setChecked(true);
			}else if(netSiteWeb.equals("web_test")){
				webTestSiteRB.setChecked(true);
			}else if(netSiteWeb.equals("web_schedule_publish")){
				webSchedulePublishWebSiteRB.setChecked(true);
			}else if(netSiteWeb.equals("web_self_defind_net_site")){
				webSelfDefindSiteRB.setChecked(true);
				setWebSelfDefindETShowOrGone(true);
			}
		}else{
			webFormalSiteRB.setChecked(true);
		}
		return view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The edit fields are read right after super.onCreate, so they must already have been
		// found by newContentView. setText fires their watchers, which store the restored address
		// again, lowercased.
		super.onCreate(savedInstanceState);
		String readSelfDefindNetSite = PreferencesUtil.getInstance(this_).getReadSelfDefindNetSite();
		String voiceSelfDefindNetSite = PreferencesUtil.getInstance(this_).getVoiceSelfDefindNetSite();
		String webSelfDefindNetSite = PreferencesUtil.getInstance(this_).getWebSelfDefindNetSite();
		// An empty stored value leaves its field as inflated, so no watcher fires for it here.
		if(!TextUtils.isEmpty(readSelfDefindNetSite)){
			readSelfDefindET.setText(readSelfDefindNetSite);
		}
		if(!TextUtils.isEmpty(voiceSelfDefindNetSite)){
			voiceSelfDefindET.setText(voiceSelfDefindNetSite);
		}
		if(!TextUtils.isEmpty(webSelfDefindNetSite)){
			webSelfDefindET.setText(webSelfDefindNetSite);
		}
		
		
	}



	/**
	 * 是否是有效网址
	 */
	private boolean isHttpFormat(String webSite){
		if(!TextUtils.isEmpty(webSite)){
			webSite = webSite.toLowerCase();
			return webSite.startsWith("http://") || webSite.startsWith("https://");
		}
		return false;
	}
	

	
	/**
	 * 设置自定义阅读服务器地址输入框显示/隐藏
	 */
	private void setReadSelfDefindETShowOrGone(boolean isShow){
		// GONE rather than INVISIBLE, so the hidden field takes no layout space.
		if(isShow){
			readSelfDefindET.setVisibility(View.VISIBLE);
		}else{
			readSelfDefindET.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置自定义语音服务器地址输入框显示/隐藏
	 */
	private void setVoiceSelfDefindETShowOrGone(boolean isShow){
		if(isShow){
			voiceSelfDefindET.setVisibility(View.VISIBLE);
		}else{
			voiceSelfDefindET.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置自定义WEB服务器地址输入框显示/隐藏
	 */
	private void setWebSelfDefindETShowOrGone(boolean isShow){
		if(isShow){
			webSelfDefindET.setVisibility(View.VISIBLE);
		}else{
			webSelfDefindET.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 保存阅读服务器地址
	 */
	private void saveReadNetSite(String netSite){
		// The value saved is one of the tags chosen in checkedChangeListener, not an address;
		// newContentView reads it back to restore the selection.
		PreferencesUtil.getInstance(this_).setNetSiteRead(netSite);
	}
	
	/**
	 * 保存语音服务器地址
	 */
	private void saveVoiceNetSite(String netSite){
		PreferencesUtil.getInstance(this_).setNetSiteVoice(netSite);
	}
	
	/**
	 * 保存WEB服务器地址
	 */
	private void saveWebNetSite(String netSite){
		PreferencesUtil.getInstance(this_).setNetSiteWeb(netSite);
	}
	
	/**
	 * Shared by all three groups: the outer switch picks the group by view id, and the inner one
	 * picks the checked button. Each branch hides that group's custom field unless the custom
	 * button was picked, then saves the button's tag. An id that matches no case, such as -1 when
	 * a group's check is cleared, changes nothing.
	 */
	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch(group.getId()){
				case R.id.read_net_site_select_group:
					switch(checkedId){
						case R.id.read_formal_site:
							setReadSelfDefindETShowOrGone(false);
							saveReadNetSite("read_formal");
							break;
						case R.id.read_test_site:
							setReadSelfDefindETShowOrGone(false);
							saveReadNetSite("read_test");
							break;
						case R.id.read_schedule_publish_site:
							setReadSelfDefindETShowOrGone(false);
							saveReadNetSite("read_schedule_publish");
							break;
						case R.id.read_scf_site:
							setReadSelfDefindETShowOrGone(false);
							saveReadNetSite("read_un_name_site");
							break;
						case R.id.read_scf_test_site:
							setReadSelfDefindETShowOrGone(false);
							saveReadNetSite("tag_read_scf__test_site");
							break;
						// Only the custom choice shows the address field; the address itself is
						// stored separately by the text watcher.
						case R.id.read_self_defind_site:
							setReadSelfDefindETShowOrGone(true);
							saveReadNetSite("tag_read_self_defind_site");
							break;
					}
					break;
				case R.id.voice_net_site_select_group:
					switch(checkedId){
						case R.id.voice_formal_site:
							setVoiceSelfDefindETShowOrGone(false);
							saveVoiceNetSite("voice_formal");
							break;
						case R.id.voice_test_site:
							setVoiceSelfDefindETShowOrGone(false);
							saveVoiceNetSite("voice_test");
							break;
						case R.id.voice_self_defind_site:
							setVoiceSelfDefindETShowOrGone(true);
							saveVoiceNetSite("voice_self_defind");
							break;
					}
					break;
				case R.id.web_net_site_select_group:
					switch(checkedId){
						case R.id.web_formal_site:
							setWebSelfDefindETShowOrGone(false);
							saveWebNetSite("web_formal");
							break;
						case R.id.web_test_site:
							setWebSelfDefindETShowOrGone(false);
							saveWebNetSite("web_test");
							break;
						case R.id.web_schedule_publish_wap_site:
							setWebSelfDefindETShowOrGone(false);
							saveWebNetSite("web_schedule_publish");
							break;
						case R.id.web_self_defind_site:
							setWebSelfDefindETShowOrGone(true);
							saveWebNetSite("web_self_defind_net_site");
							break;
					}
					break;
			}
		}
	};

	@Override
	protected String getContentTitle() {
		return getResources().getString(R.string.server_net_site_setting);
	}
}
