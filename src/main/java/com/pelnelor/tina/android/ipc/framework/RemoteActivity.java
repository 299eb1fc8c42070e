/*
 * Activity that drives a bridge: onCreate gets it from bindBridge, may start its own task service,
 * and starts binding when isInCreateBind allows; onDestroy tells the remote service the target
 * action is no longer used and unbinds.
 */
package com.pelnelor.tina.android.ipc.framework;

import android.os.Bundle;
import android.os.RemoteException;

import com.pelnelor.tina.android.task.ATaskService;

/**
 * 封装Page 基础类， 封装了绑定bind和CMD发送等代码
 */
public abstract class RemoteActivity<T extends BaseBridge>
extends BaseActivity implements IBridge<T>{
	protected T mBridge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mBridge = bindBridge(this);
		if (mBridge==null) {
			throw new NullPointerException();
		}
		// 远程服务时使用独立的 AService
		if (isServiceRemote()) {
			// Replaces the application scheduler set by super.onCreate.
			mAService = new ATaskService();
			mAService.startAService(this);
		}
		if (isInCreateBind()) {
			mBridge.startBind(remoteBootAction());
		}
	}

	@Override
	protected void onDestroy() {
		RemoteService pls = mBridge.getRemoteService();
		if(pls!=null){
			try {
				pls.onNoAction(mBridge.tarAction());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			mBridge.stopBind();
		}
		super.onDestroy();
		
	}

	public final void sendCMD(int cmd, Bundle bundle) {
		mBridge.sendCMD(cmd, bundle);
	}

	public abstract boolean isInCreateBind();

}
