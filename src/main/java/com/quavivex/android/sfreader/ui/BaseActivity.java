package com.quavivex.android.sfreader.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ZQReaderApp;
import com.quavivex.android.app.BaseContextActivity;
import com.quavivex.android.os.INetAsyncTask;
import com.quavivex.android.sfreader.animation.ViewAnimDecorator;
import com.quavivex.android.sfreader.theme.Theme;
import com.quavivex.android.sfreader.theme.ThemeController;
import com.quavivex.android.sfreader.util.PathRecordUtil;
import com.quavivex.android.widget.ILoadAndRetryController;
import com.quavivex.android.widget.INetViewBuilder;
import com.quavivex.android.widget.LoadAndRetryController;
import com.pelnelor.tina.android.task.ATaskService;

/**
 * Implements ILoadAndRetryController by delegating to mLoadAndRetryController, so those interface
 * calls only work after resetView has created it.
 */
public abstract class BaseActivity extends BaseContextActivity implements
        ILoadAndRetryController {
    /**
     * Copied from the application object at the end of onCreate, so it is still null while
     * initVar, resetView and newContentView run.
     */
    public ATaskService mAService;
    /**
     * Parent for the subclass page and for every view passed to the overridden setContentView
     * methods; it is null until resetView looks it up.
     */
    protected FrameLayout contentFrameLayout;
    protected TextView mCommonRightCommit;
    protected ImageView mCommonRightSet;
    protected ImageView mCommonRightShare;
    private Theme theme;
    private TextView mTitleTV;
    private ViewGroup mRootView;
    /**
     * Help-guide layer; its tag holds the HelpTag of the guide being shown, which the click
     * handlers and hideHelpLayout read.
     */
    private FrameLayout helpLay;

    private View mLoadingView;
    /**
     * Overlay inflated from load_and_retry_lay; it is attached only when needLoadView returns
     * true, but the child fields below are filled from it either way.
     */
    private View mLoadingLayout;
    private TextView mLoadingTv;
    private ImageView mLoadingImg;
    private View mNetRetryLay;
    private ImageView mNetRetryTipIv;
    private TextView mNetRetryTipTv;
    private Button mNetRetryBut;
    /**
     * Layer for addFullScreenView and removeFullScreenView.
     */
    private ViewGroup mFullScreenLay;
    /**
     * Layer whose single child is replaced by setForegroundView.
     */
    private ViewGroup mForeground;
    /**
     * Decides which overlay state to show and reports back through the INetViewBuilder built in
     * resetView.
     */
    private LoadAndRetryController mLoadAndRetryController;
    private View mGuideCover;

    private View mCommonBackImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initVar runs before resetView, so subclass fields are ready when newContentView and
        // getContentTitle are called during the shell build.
        super.onCreate(savedInstanceState);
        initVar();
        resetView(savedInstanceState);
        // Pairs with the saveInstanceState call in onSaveInstanceState.
        PathRecordUtil.getInstance().restoreInstanceState(savedInstanceState);
        mAService = ((ZQReaderApp) getApplication()).mAService;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PathRecordUtil.getInstance().saveInstanceState(outState);
    }

    @Override
    public void onUserLoginStateChange(boolean nowState) {
        super.onUserLoginStateChange(nowState);
        // The shell reacts to the login change only after the base class has handled it.
        setUserLoginState();
    }

    /**
     * Hook for subclass setup; it is called from onCreate before any view is built.
     */
    protected void initVar() {

    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null root drops the XML root's layout params, so the view ends up with
        // the frame's default params.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, null);
    }

    /**
     * Unlike the platform method, this adds the view to contentFrameLayout instead of replacing
     * the window content, so repeated calls stack views inside the frame.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // FrameLayout cannot convert null layout params, so use its defaults
        if (params == null) {
            contentFrameLayout.addView(view);
        } else {
            contentFrameLayout.addView(view, params);
        }
    }

    /**
     * Title applied when the shell is built; null or empty leaves the layout's own title text in
     * place.
     */
    protected String getContentTitle() {
        return null;
    }

    protected boolean isTitleBackBtnEnabled() {
        return true;
    }

    /**
     * Supplies the subclass page, which resetView adds to the content frame; returning null leaves
     * the frame empty.
     */
    protected abstract View newContentView(Bundle savedInstanceState);

    /**
     * Returning false keeps the loading/retry overlay out of the view tree, so the onShow* hooks
     * then change views that are not on screen.
     */
    protected boolean needLoadView() {
        return true;
    }

    /**
     * Must call super.setContentView, because this class's overrides add to contentFrameLayout,
     * which is still null at this point.
     */
    protected void resetView(Bundle savedInstanceState) {
        super.setContentView(R.layout.common_activity_layout);
        mFullScreenLay = (ViewGroup) findViewById(R.id.full_screen_lay);
        mRootView = (ViewGroup) findViewById(R.id.root_view);
        mForeground = (ViewGroup) findViewById(R.id.activity_foreground_lay);

        mCommonBackImg = (ImageView) findViewById(R.id.common_title_back);
        mCommonRightSet = (ImageView) findViewById(R.id.common_right_set);
        mCommonRightShare = (ImageView) findViewById(R.id.common_right_share);
        mCommonRightCommit = (TextView) findViewById(R.id.common_right_commit);
        // The title back button finishes the activity.
        mCommonBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitleTV = (TextView) findViewById(R.id.common_title_tv);

        contentFrameLayout = (FrameLayout) findViewById(R.id.activity_content_lay);

        // The subclass page is requested only after contentFrameLayout has been found, and before
        // the title and theme are applied.
        View view = newContentView(savedInstanceState);
        if (view != null) {
            contentFrameLayout.addView(view);
        }

        {
            String title = getContentTitle();
            if (!TextUtils.isEmpty(title)) {
                mTitleTV.setText(title);
            }
            setThemeStyle();
            // 显示用户登录标志
            setUserLoginState();
        }
        // Inflated without a parent, so the lookups below work even when the overlay is never
        // attached.
        mLoadingLayout = getLayoutInflater().inflate(
                R.layout.load_and_retry_lay, null);
        if (needLoadView()) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Placed below header_lay so the title bar stays visible while the overlay covers the
            // content area.
            params.addRule(RelativeLayout.BELOW, R.id.header_lay);
            mRootView.addView(mLoadingLayout, params);
        }
        mLoadingView = mLoadingLayout.findViewById(R.id.loading_lay);
        mLoadingTv = (TextView) mLoadingLayout.findViewById(R.id.loading_tv);
        mLoadingImg = (ImageView) mLoadingLayout.findViewById(R.id.loading_img);
        mNetRetryLay = mLoadingLayout.findViewById(R.id.net_retry_lay);
        mNetRetryTipIv = (ImageView) mLoadingLayout
                .findViewById(R.id.net_retry_tip_iv);
        mNetRetryTipTv = (TextView) mLoadingLayout
                .findViewById(R.id.net_retry_tip_tv);
        mNetRetryBut = (Button) mLoadingLayout.findViewById(R.id.net_retry_but);

        // Each builder callback forwards to the matching protected hook of this class, so
        // subclasses change overlay behaviour by overriding those hooks.
        mLoadAndRetryController = new LoadAndRetryController(this,
                new INetViewBuilder() {
                    /**
                     * 显示重试面板
                     */
                    @Override
                    public void onShowRetryView(
                            android.view.View.OnClickListener reTryClickListener) {
                        BaseActivity.this.onShowRetryView(reTryClickListener);
                    }

                    /**
                     * 显示网络设置面板
                     */
                    @Override
                    public void onShowNetSettingView(
                            android.view.View.OnClickListener helpClickListener,
                            android.view.View.OnClickListener settingClickListener,
                            android.view.View.OnClickListener reTryClickListener) {
                        BaseActivity.this.onShowNetSettingView(
                                helpClickListener, settingClickListener,
                                reTryClickListener);
                    }

                    /**
                     * 显示加载中面板
                     */
                    @Override
                    public void onShowLoadingView() {
                        BaseActivity.this.onShowLoadingView();
                    }

                    /**
                     * 关闭面板
                     */
                    @Override
                    public void onHideLoadAndRetryView(int type) {
                        BaseActivity.this.onHideLoadAndRetryView(type);
                    }
                });

        helpLay = (FrameLayout) findViewById(R.id.help_lay);
    }

    /**
     * 设置前台显示的View。前台View一般处于所有View之上(包括遮罩，全屏View)，比较特殊。
     *
     * @param v
     */
    public void setForegroundView(View v) {
        // Clears the layer first, so only the latest view passed here is kept in it.
        mForeground.removeAllViews();
        mForeground.addView(v);
    }

    protected void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method is active and the window already has a
        // decor view to supply the token.
        if (imm != null && imm.isActive()) {
            View peekDecorView = getWindow().peekDecorView();
            if (peekDecorView != null) {
                imm.hideSoftInputFromWindow(peekDecorView.getWindowToken(), 0);
            }
        }
    }

    protected void addFullScreenView(View v) {
        // Views that already have a parent are skipped, because addView would throw for them.
        if (v != null && v.getParent() == null) {
            mFullScreenLay.addView(v, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    protected void removeFullScreenView(View v) {
        // Only removes the view when its parent is this full-screen layer.
        if (v != null && mFullScreenLay.equals(v.getParent())) {
            mFullScreenLay.removeView(v);
        }
    }

    @Override
    public void setTitleContent(String title) {
        super.setTitleContent(title);
        // A null title leaves the current text on screen.
        if (title != null) {
            mTitleTV.setText(title);
        }
    }

    private void setThemeStyle() {
        // The window background comes from whichever theme is current when the shell is built.
        theme = ThemeController.getInstance().getTheme();
        getWindow().setBackgroundDrawableResource(theme.windowBackgroud());
    }

    private void setUserLoginState() {
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        // A repeat count of 1 or more is consumed here; only a count of 0 reaches the base class.
        if (repeatCount >= 1) {
            return true;
        } else {
            return super.onKeyMultiple(keyCode, repeatCount, event);
        }
    }

    /**
     * This method and the interface methods below through isTransparentLoadingView only delegate
     * to mLoadAndRetryController.
     */
    @Override
    public boolean checkNetWrok() {
        return mLoadAndRetryController.checkNetWrok();
    }

    @Override
    public void setNetTack(INetAsyncTask mNetTask) {
        mLoadAndRetryController.setNetTack(mNetTask);
    }

    @Override
    public boolean tryStartNetTack(INetAsyncTask mNetTask) {

        return mLoadAndRetryController.tryStartNetTack(mNetTask);
    }

    @Override
    public void dispatchNetworkChange(boolean isConnection) {
        mLoadAndRetryController.dispatchNetworkChange(isConnection);
    }

    @Override
    public void showNetSettingView() {
        mLoadAndRetryController.showNetSettingView();
    }

    @Override
    public void showRetryView() {
        mLoadAndRetryController.showRetryView();
    }

    @Override
    public void showLoadingView() {
        mLoadAndRetryController.showLoadingView();

    }

    @Override
    public void hideLoadAndRetryView() {
        mLoadAndRetryController.hideLoadAndRetryView();
    }

    @Override
    public boolean isTransparentLoadingView() {
        return mLoadAndRetryController.isTransparentLoadingView();
    }

    @Override
    public void onNetworkChange(boolean isConnection) {
        super.onNetworkChange(isConnection);
        // The controller learns of the network change after the base class has handled it, so it
        // can update the overlay.
        dispatchNetworkChange(isConnection);
    }

    /**
     * 默认显示背景颜色
     *
     * @return
     */
    protected int getDefaultLoadingViewBGColor() {
        // Subclasses override this color resource to change the overlay background that
        // setViewBGColor applies.
        return R.color.window_bg;
    }

    protected boolean isViewAnimEnabled() {
        return true;
    }

    /**
     * 显示重试界面
     *
     * @param reTryClickListener
     */
    protected void onShowRetryView(
            android.view.View.OnClickListener reTryClickListener) {
        // Clears any animation still attached to the overlay before it is made visible again.
        mLoadingLayout.setAnimation(null);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mNetRetryLay.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        // The retry state reuses the net_retry_lay panel, showing the no-content text and a retry
        // button bound to the controller's listener.
        mNetRetryTipTv.setText(R.string.tip_no_content);
        mNetRetryBut.setText(R.string.btn_text_retry);
        mNetRetryBut.setOnClickListener(reTryClickListener);
        setViewBGColor(mLoadingLayout);
        ViewAnimDecorator.showView(mNetRetryLay, false);
    }

    /**
     * 显示网络设置界面
     *
     * @param helpClickListener
     * @param settingClickListener
     * @param reTryClickListener
     */
    protected void onShowNetSettingView(
            android.view.View.OnClickListener helpClickListener,
            android.view.View.OnClickListener settingClickListener,
            android.view.View.OnClickListener reTryClickListener) {
        mLoadingLayout.setAnimation(null);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mNetRetryLay.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mNetRetryTipTv.setText(R.string.conection_unavailable);
        mNetRetryBut.setText(R.string.setting);
        // In this state the button runs helpClickListener, and tapping the tip icon opens
        // NetHelpActivity.
        mNetRetryBut.setOnClickListener(helpClickListener);
        mNetRetryTipIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NetHelpActivity.openNetHelpActivity(BaseActivity.this);
            }
        });
        setViewBGColor(mLoadingLayout);
        ViewAnimDecorator.showView(mNetRetryLay, false);
    }

    /**
     * 显示加载进度条
     */
    protected void onShowLoadingView() {
        mLoadingLayout.setAnimation(null);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingTv.setText(R.string.waitting_dialog_load_tip);
        mNetRetryLay.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        // The loading image may be missing from the layout, so the animation setup is skipped when
        // it is null.
        if (mLoadingImg != null) {
            // Tapping the image starts its background drawable, which must be an AnimationDrawable
            // for the cast to succeed.
            mLoadingImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AnimationDrawable anim = (AnimationDrawable) v
                            .getBackground();
                    anim.start();
                }
            });
            // Posting delays the first start until the queued message runs, after the current
            // setup pass has finished.
            mLoadingImg.post(new Runnable() {
                @Override
                public void run() {
                    // 自动运行一次动画
                    mLoadingImg.performClick();
                }
            });
        }
        setViewBGColor(mLoadingLayout);
        ViewAnimDecorator.showView(mLoadingView, false);
    }

    private void setViewBGColor(View v) {
        // Transparent mode subtracts 0x67000000 from the packed ARGB color, lowering only the
        // alpha byte; for example, opaque 0xFF123456 becomes 0x98123456.
        if (isTransparentLoadingView()) {
            v.setBackgroundColor(BaseActivity.this.getResources().getColor(
                    getDefaultLoadingViewBGColor()) - 0x67000000);
        } else {
            v.setBackgroundColor(BaseActivity.this.getResources().getColor(
                    getDefaultLoadingViewBGColor()));
        }
    }

    /**
     * The controller passes the kind of panel being closed; the hide is animated only when
     * isViewAnimEnabled returns true.
     */
    protected void onHideLoadAndRetryView(int type) {
        // 2: 网络设置面板
        if (type == 2) {
            onHiedNetSettingView();
        }
        ViewAnimDecorator.hideView(mLoadingLayout, isViewAnimEnabled());
    }

    /**
     * 显示网络设置界面后，网络恢复，界面关闭时回调。
     */
    protected void onHiedNetSettingView() {

    }

    /**************************************** 新手引导Start ***************************************************/

    public void showGuideRemind(boolean isShow) {

    }

    public void showGuideGift(boolean isShow) {

    }

    /**
     * Wraps a single image in the help_img layout and shows it as a one-page guide through the
     * View overload.
     */
    protected void showHelpLayoutInContent(Runnable runnable,
                                           int helpImgResourceId) {
        View helpView = LayoutInflater.from(this).inflate(R.layout.help_img,
                null);
        ImageView iv = (ImageView) helpView.findViewById(R.id.help_iv);
        iv.setImageResource(helpImgResourceId);
        showHelpLayout(runnable, helpView);
    }

    /**
     * Kept as the help layer's tag. runnable is the dismissal callback; pageIndex is the index of
     * the page shown in layoutIds.
     */
    private static class HelpTag {
        public Runnable runnable;
        public int pageIndex;
    }

    private View buildHelpView(int layoutId) {
        return LayoutInflater.from(this).inflate(layoutId, null);
    }

    /**
     * @param runnable   显示完成后或隐藏后的回调
     * @param layoutIds 新手引导图 可以同时有多张，只是依次显示。点击事件一步步处理
     */
    public void showHelpLayout(final Runnable runnable, final int... layoutIds) {
        // A null array shows nothing and never runs the callback.
        if (layoutIds == null) {
            return;
        }
        // With three ids, the first page is shown now; later clicks move pageIndex from 0 to 1 to
        // 2, and the click on the last page hides the layer, empties it and runs runnable.
        final int layoutSize = layoutIds.length;
        helpLay.removeAllViews();
        helpLay.setVisibility(View.VISIBLE);
        HelpTag helpTag = new HelpTag();
        helpTag.pageIndex = 0;
        helpTag.runnable = runnable;
        // The tag is set before the first page is added, so the click handler and hideHelpLayout
        // can find the callback.
        helpLay.setTag(helpTag);
        helpLay.addView(buildHelpView(layoutIds[0]));

        helpLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress is read from the layer's tag on each click, not from a captured copy.
                Object tag = helpLay.getTag();
                int pageIndex = 0;
                if (tag != null) {
                    HelpTag helpTag = (HelpTag) tag;
                    pageIndex = helpTag.pageIndex;
                    if (pageIndex < layoutSize - 1) {
                        helpLay.removeAllViews();
                        int nextIndex = pageIndex + 1;
                        if (nextIndex < layoutSize) {
                            helpLay.addView(buildHelpView(layoutIds[nextIndex]));
                            helpTag.pageIndex = nextIndex;
                            helpLay.setTag(helpTag);
                            return;
                        }
                    }
                }
                // Reached on the last page or when the layer has no tag; the layer is emptied
                // before the callback runs.
                helpLay.setVisibility(View.GONE);
                helpLay.removeAllViews();
                if (runnable != null) {
                    runnable.run();
                }
            }
        });

    }

    public void showHelpLayout(final Runnable runnable, View helpView) {
        // Single-view variant: the given view is shown as one page, and the tag's pageIndex stays
        // at its default of 0.
        helpLay.removeAllViews();
        helpLay.setVisibility(View.VISIBLE);
        helpLay.addView(helpView);
        HelpTag helpTag = new HelpTag();
        helpTag.runnable = runnable;
        helpLay.setTag(helpTag);

        helpLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the multi-page version, a click hides the layer but leaves helpView
                // attached; hideHelpLayout or the next show call removes it.
                helpLay.setVisibility(View.GONE);
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }

    /**
     * 从原来的代码中抽出来，方便重写
     *
     * @return 如果显示了help则终止后续流程
     */
    protected boolean hideHelpLayout() {
        // Returns true only when the layer was visible; the layer is then hidden and emptied and
        // its callback run. A guide already closed by a click is GONE, so its callback does not
        // run again here.
        if (helpLay != null && helpLay.getVisibility() == View.VISIBLE) {
            helpLay.setVisibility(View.GONE);
            helpLay.removeAllViews();
            Object tag = helpLay.getTag();
            if (tag != null) {
                Runnable r = ((HelpTag) tag).runnable;
                if (r != null) {
                    r.run();
                }
            }

            return true;
        }
        return false;
    }

    /****************************************
     * 新手引导End
     ***************************************************/

    /**
     * 返回键的监听，由子类重写
     *
     * @return 默认返回false
     */
    protected boolean onClickBackBtn() {
        return false;
    }
}
