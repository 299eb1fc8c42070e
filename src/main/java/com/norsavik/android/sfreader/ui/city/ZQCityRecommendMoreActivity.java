/*
 * Hosts the "recommend more" screen as a title-less activity. The root view is its content. In
 * onCreate it pushes event 14 carrying the launch Intent, which the content view reads. Push
 * events go to the root view. Pop 18 closes the screen, and pop 44 opens book info. onDestroy
 * sends event 2 so the content view stops its polling.
 */
package com.norsavik.android.sfreader.ui.city;

import android.os.Bundle;
import android.view.Window;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;

public class ZQCityRecommendMoreActivity extends BaseBusinessActivity {
	
	ZQCityRecommendMoreRootView mRootView;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which is why it follows super.onCreate directly.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRootView = ZQCityRecommendMoreRootView.newZQCityRecommendMoreRootView(this);
        setContentView(mRootView);
        ZQBinder.dispatchPushEvent(this, 14, new ZQBinder.BinderData().setObject(getIntent()), 0L);
    }

    @Override
    public void handlePushEvent(int event, ZQBinder.BinderData data){
    	mRootView.handleEvent(event, data);
    }
    
    @Override
    public void handlePopEvent(int event, ZQBinder.BinderData data){
    	switch(event){
    	case 18:
    		finish();
    		break;
    	case 44:
    		ZQUtils.startZQBookInfoActivity(this, data);
    		break;
    	}
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRootView.handleEvent(2, null);
    }
}
