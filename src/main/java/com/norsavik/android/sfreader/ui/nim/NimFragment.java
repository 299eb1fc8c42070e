package com.norsavik.android.sfreader.ui.nim;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.nim.utils.ZQNimPreferences;
import com.norsavik.android.sfreader.nim.utils.ZQNimReminderManager;
import com.norsavik.android.sfreader.nim.utils.ZQNimSystemMessageUnreadManager;
import com.norsavik.android.sfreader.nim.utils.ZQNimUtils;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.ui.ViewPagerFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.norsavik.ZQQueryNimTeamConfigure;

import java.util.List;

public class NimFragment extends ViewPagerFragment {

    private View nimFn;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager nimVp;
    private NimFragmentAdapter nimAdapter;
    public NimFragment() {
    }

    public static NimFragment newInstance() {
        return new NimFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            // Inflated once and then reused, so initView and the team-configure query run only for
            // the first view.
            rootView = inflater.inflate(R.layout.fragment_nim, container, false);
            initView(rootView);
        }

        return rootView;
    }

    private void initView(View rootView){
        toolbar = rootView.findViewById(R.id.toolbar);
        // The host activity must be an AppCompatActivity. This toolbar becomes its action bar,
        // with the title hidden.
        toolbar.setContentInsetsAbsolute(0, 0);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        fixToolbar(toolbar);


        tabLayout = rootView.findViewById(R.id.nim_tab);
        nimVp = rootView.findViewById(R.id.nim_viewpager);
        nimFn = rootView.findViewById(R.id.zqNimAdvancedFn);
        nimFn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZQBinder.dispatchPopEvent(NimFragment.this.getActivity(), 63, null, 0L);
            }
        });

        // The ViewPager has no adapter yet; it is set in onFragmentVisible.
        tabLayout.setupWithViewPager(nimVp);

        ZQThreadDispatcher.dispatch(new ZQQueryNimTeamConfigure(getActivity(), new ActionListenerStub() {
            @Override
            public void OK(final Object result) {
                NimFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the exact string "true" shows the button, and nothing here hides it
                        // again.
                        if ( ((String)result).equals("true") ) {
                            nimFn.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }));
    }

    @Override
    protected void onFragmentVisible(boolean isLazyPrepareView, boolean isVisibleToUser) {
        // Runs only when both flags are true. The adapter is created and the observers are
        // registered at that point.
        if(isVisibleToUser && isLazyPrepareView) {
            nimAdapter = new NimFragmentAdapter(getChildFragmentManager());
            nimVp.setAdapter(nimAdapter);

            //收到客户端被踢下班的自动退出事件
            observersRegister(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the same observer instances that were registered, so these fields must not be
        // reassigned in between.
        observersRegister(false);
    }

    /**
     * true adds all three observers and false removes them.
     */
    protected void observersRegister(boolean register) {
        NIMClient.getService(AuthServiceObserver.class).observeOtherClients(clientsObserver, register);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, register);
        NIMClient.getService(SystemMessageObserver.class).observeUnreadCountChange(sysMsgUnreadCountChangedObserver, register);
    }

    protected Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            // Only status codes that will not log in again automatically end the session.
            if (code.wontAutoLogin()) {
                kickOut(code);
            }
        }
    };

    protected Observer<Integer> sysMsgUnreadCountChangedObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer unreadCount) {
            // 更新小红点数目
            ZQNimReminderManager.getInstance().updateContactUnreadNum(unreadCount);
            // The same count goes to both managers, so they stay in step.
            ZQNimSystemMessageUnreadManager.getInstance().setSysMsgUnreadCount(unreadCount);
        }
    };

    protected Observer<List<OnlineClient>> clientsObserver = new Observer<List<OnlineClient>>() {
        @Override
        public void onEvent(List<OnlineClient> onlineClients) {
        }
    };

    protected void kickOut(StatusCode code) {
        // The stored token is cleared before logging out.
        ZQNimPreferences.saveUserToken("");
        ZQNimUtils.logout();
    }

}
