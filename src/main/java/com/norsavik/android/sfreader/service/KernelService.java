/*
 * A long-running service built on ConnectionService creates a task service and an IO service when
 * it is created. It registers a default listener and queues one GetNotiTimeTask before starting
 * the task service. The ConnectionService hooks are empty, return null or return an empty Bundle.
 * A static instance lets other code reach the task service through getService once onCreate has
 * run.
 */
package com.norsavik.android.sfreader.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import base.tina.external.io.IoService;

import com.brarovan.httpsdk.util.NetUtil;
import com.pelnelor.io.connect.android.ConnectionService;
import com.pelnelor.tina.android.task.ATaskService;

import logic.action.GetNotiTimeTask;
import logic.external.base.DefaultListener;

/**
 * 主服务
 */

public class KernelService extends ConnectionService {
    public IoService ioService;
    public DefaultListener defaultListener;

    private Handler mH = new Handler();

    private Context context;
    /**
     * Both values equal 300, so the Wi-Fi and non-Wi-Fi branches of runOnce pass the same number
     * to the task.
     */
    public static final int GET_MESSAGE_TIME_WIFI = 5 * 60;
    public static final int GET_MESSAGE_TIME_TC = 5 * 60;

    @Override
	public void onCreate() {
		// The instance and context are set before init because runOnce reads context. init also
		// runs before super.onCreate.
		instance=this;
		context=this;
        init();
        super.onCreate();
	}

	@Override
	public void onNetworkChange() {
	}

	@Override
	protected String actionCPermission() {
		return null;
	}

	@Override
	protected String actionSPermission() {
		return null;
	}

	@Override
	protected void onActionReceive(int action, Bundle param) {
	}

	@Override
	protected void bindOthers(String sPermissionAction) {
	}

	@Override
	protected void login(String user, String password, String hardcode) {
	}

	@Override
	protected void register(String user, String password) {
	}

	@Override
	protected Bundle getServiceStatus() {
		return new Bundle();
	}

    private void init(){
        mAService=new ATaskService();
        ioService=new IoService(mAService);

        mAService.addListener(defaultListener=new DefaultListener());
        // The same listener instance is added as a listener and also set as the recycle handler.
        mAService.setRecycle(defaultListener);
        // The task is queued before startAService, so it is already pending when the task service
        // starts.
        runOnce();
        mAService.startAService(this);
    }

    private static KernelService instance;

    /**
     * Returns the task service of the most recently created instance. It needs onCreate to have
     * run first, because instance is null until then.
     */
    public static final ATaskService getService(){
        return instance.mAService;
    }

    private void runOnce(){
        if(NetUtil.isWifiConnected(context)){
            // mH was created when the service was constructed and is handed to the task together
            // with the context.
            mAService.requestService(new GetNotiTimeTask(GET_MESSAGE_TIME_WIFI,context,mH),false);
        }else{
            mAService.requestService(new GetNotiTimeTask(GET_MESSAGE_TIME_TC,context,mH),false);
        }
    }

}
