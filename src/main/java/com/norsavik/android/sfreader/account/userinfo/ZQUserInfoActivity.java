/*
 * Hosts ZQUserInfoRootView and links it to other screens through ZQBinder codes. Push events go
 * straight to the root view. Pop codes choose finishing, logout, login, the nickname screen
 * (started for a result) or the password screen. Activity results are pushed back to the view
 * under their request code.
 */
package com.norsavik.android.sfreader.account.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.login.ZQLoginActivity;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;
import com.brarovan.httpsdk.constant.ActionConstant;

import logic.dao.external.User_Dao;

public class ZQUserInfoActivity extends BaseBusinessActivity {

    ZQUserInfoRootView mRootView ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the window feature cannot be
        // applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRootView = ZQUserInfoRootView.newZQUserInfoRootView(this);
        this.setContentView(mRootView);
        // Push code 14 is sent only after mRootView is assigned, because handlePushEvent forwards
        // to it.
        ZQBinder.dispatchPushEvent(this,14,null,0L);
    }

    @Override
    public void handlePushEvent(int requestCode, ZQBinder.BinderData data) {
        mRootView.handleEvent(requestCode,data);
    }

    @Override
    public void handlePopEvent(int resultCode, ZQBinder.BinderData data) {
        if(18 == resultCode){
            this.finish();
        }else if(2 == resultCode){
            handleUserLogout();
        }else if(12 == resultCode){
            this.startActivity(new Intent(this,ZQLoginActivity.class));
        }else if(28 == resultCode){//修改昵称
            // Request code 12296 comes back in onActivityResult and is pushed to the view without
            // data.
            this.startActivityForResult(new Intent(this,ZQModifyNameActivity.class),12296);
        }else if(29 == resultCode){
            this.startActivity(new Intent(this,ZQModifyPwdActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 12292 and 12296 are pushed with null data. Every other request code carries the
        // result Intent, which may be null, wrapped in BinderData.
        if(12292 == requestCode){

            ZQBinder.dispatchPushEvent(this,requestCode,null,0L);
        }else if(12296 == requestCode){
            ZQBinder.dispatchPushEvent(this,requestCode,null,0L);
        } else{
            ZQBinder.dispatchPushEvent(this,requestCode,new ZQBinder.BinderData().setObject(data),0L);
        }
    }



    /**
     * 处理登出
     */
    protected void handleUserLogout() {
        // Same logout steps as the password screen, but it ends with pop code 12, which this
        // class's handlePopEvent turns into starting ZQLoginActivity.
        ZQUtils.clearPlayerState(this);
        SESharedPerferencesUtil.getInstance(this,ActionConstant.user_id).setUserID(0L);
        User_Dao dao = new User_Dao(this);
        dao.LogoutUser(ActionConstant.user_id);
        finishAll();
        ZQBinder.dispatchPopEvent(ZQUserInfoActivity.this,
                12,null,0L);
    }
}
