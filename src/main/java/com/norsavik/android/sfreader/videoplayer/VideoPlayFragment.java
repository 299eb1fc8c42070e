/*
 * Hosts the video surface (VideoPlayView) and its overlay controller (VideoPlayer) for one
 * ZQVideo, and ties the controller to the fragment lifecycle. The controller is set up and started
 * once the view exists. It is paused in onPause, resumed with playAndRestore in onResume and
 * released in onDestroy, and the screen is kept on only while the fragment is resumed.
 */
package com.norsavik.android.sfreader.videoplayer;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.norsavik.android.sfreader.R;
import com.brarovan.httpsdk.bean.ZQVideo;

import java.io.Serializable;

public class VideoPlayFragment extends Fragment {


	private VideoPlayView videoView;
	private VideoPlayer mController;

	private ZQVideo videoInfo;

	/**
	 * The video info travels in the arguments bundle, so it is still there when the system
	 * recreates the fragment.
	 */
	public static VideoPlayFragment newInstance(Serializable data) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("videoinfo", data);
		VideoPlayFragment fragment = new VideoPlayFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			videoInfo = (ZQVideo) getArguments().getSerializable("videoinfo");
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.video_play_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initVideoController(view);
	}

	/**
	 * init receives the surface and video info before the other controller calls, which all act on
	 * the player it has set up.
	 */
	private void initVideoController(View view) {
		videoView = (VideoPlayView) view.findViewById(R.id.screen);
		videoView.requestFocus();
		mController = (VideoPlayer) view.findViewById(R.id.video_mask);
		mController.init(videoView, videoInfo);
		mController.setAutoHideEnabled(true);
		mController.show(false);
		mController.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mController.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		mController.pause();
		keepScreenOn(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		mController.playAndRestore();
		keepScreenOn(true);
	}

	/**
	 * The keep-screen-on flag is set on the activity's window, so it lasts only from onResume to
	 * onPause.
	 */
	private void keepScreenOn(boolean on){
		if (on){
			getActivity().getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		else{
			getActivity().getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

	}
}
