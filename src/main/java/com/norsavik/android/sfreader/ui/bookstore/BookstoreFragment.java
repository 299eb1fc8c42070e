/*
 * Builds the bookstore tab: a toolbar search box that widens and narrows as the app bar collapses,
 * an auto-cycling banner slider, and a RecyclerView of columns, channels and classifications
 * filled through BookstoreAdapter. A forced query dispatches the banner, column and channel
 * requests on ZQThreadDispatcher, and the column listener then chains the recommend and
 * classification requests. Every listener posts its result through the shared handler before
 * touching any view. Clicks on banners, books, "more" links and channels launch activities and log
 * AddViewPointAction events. Event 56 starts a version check whose dialog can run a forced APK
 * download, with progress shown in a full-screen popup.
 */
package com.norsavik.android.sfreader.ui.bookstore;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.book.ZQBookSpecialActivity;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.search.SearchActivity;
import com.norsavik.android.sfreader.ui.ViewPagerFragment;
import com.norsavik.android.sfreader.ui.city.ZQCityRecommendMoreActivity;
import com.norsavik.android.sfreader.ui.club.ZQEnterpriseInformationInfoActivity;
import com.norsavik.android.sfreader.ui.topic.TopicActivity;
import com.norsavik.android.sfreader.ui.topic.TopicDetailActivity;
import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;
import com.norsavik.android.sfreader.videoplayer.VideoPlayActivity;
import com.norsavik.android.sfreader.widget.BannerView;
import com.norsavik.android.sfreader.widget.VersionDialog;
import com.brarovan.httpsdk.bean.ChannelBean;
import com.brarovan.httpsdk.bean.From_tag_enum;
import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.bean.ZQCityColumnInfo;
import com.brarovan.httpsdk.bean.ZQClassifyInfo;
import com.brarovan.httpsdk.bean.ZQVideo;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.norsavik.ChannelsAction;
import com.brarovan.httpsdk.http.face.norsavik.QryBookShelfViewAction;
import com.brarovan.httpsdk.http.face.norsavik.QryEnterpriseZoneBannerAction;
import com.brarovan.httpsdk.http.face.norsavik.QryNewVersionAction;
import com.brarovan.httpsdk.http.face.norsavik.QryRecommendBookListAction;
import com.brarovan.httpsdk.http.face.norsavik.QrySecondColumnsListAction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import logic.action.AddViewPointAction;
import logic.bean.RecommendBook;
import logic.hzdracom.reader.bean.VersionInfo;
import logic.hzdracom.reader.bean.ZQBannerInfo;
import logic.util.AppConfig;
import logic.util.FileUtil;
import logic.util.NetWorkUtil;
import logic.util.SDcardUtil;
import logic.util.Utils;

import net.cpacm.library.SimpleSliderLayout;
import net.cpacm.library.indicator.ViewpagerIndicator.CirclePageIndicator;
import net.cpacm.library.slider.BaseSliderView;
import net.cpacm.library.slider.OnSliderClickListener;

/**
 * Receives column and book clicks from BookstoreAdapter and channel clicks from ChannelAdapter;
 * rootView and fixToolbar come from ViewPagerFragment.
 */
public class BookstoreFragment extends ViewPagerFragment implements BookstoreAdapter.OnColumnActionListener,
    ChannelAdapter.OnChannelListener{

  private BookstoreAdapter bookstoreAdapter;

  private SimpleSliderLayout simpleSliderLayout;
  private CirclePageIndicator circlePageIndicator;
  private RecyclerView recyclerView;

  private SwipeRefreshLayout swipeRefreshLayout;
  private AppBarLayout appBarLayout;

  private RelativeLayout searchContainer;
  private FrameLayout searchLayout;
  private TextView searchTv;

  /**
   * collapsedSearchWidth is measured only on the first expand and kept from then on;
   * expandedSearchWidth is re-measured from the container on every expand, and collapse animates
   * between the latest pair.
   */
  private int collapsedSearchWidth;
  private int expandedSearchWidth;

  /**
   * Set when an animation starts, not when it ends, so offset callbacks during the 300 ms run do
   * not start a second animation in the same direction.
   */
  private boolean isExpended = false;
  /**
   * Book ids from the recommend response, which setViewPointAction checks to choose the event name
   * for a book click.
   */
  private List<String> recommendBookIds = new ArrayList<>();
  /**
   * Bound to the looper of the thread that builds the fragment; every network callback below posts
   * through it before touching views or adapter data.
   */
  private Handler handler = new Handler(Looper.myLooper());

  public static BookstoreFragment newInstance() {
    BookstoreFragment fragment = new BookstoreFragment();
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // The inflated hierarchy is kept in rootView, so when the pager recreates the view, initView
    // runs only once and listeners are not registered twice.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_bookstore, container, false);
      initView(rootView);
    }
    return rootView;
  }

  private void initView(View view) {
    Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
    ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    toolbar.setTitle("");
    fixToolbar(toolbar);

    simpleSliderLayout = (SimpleSliderLayout) view.findViewById(R.id.simple_slider);
    circlePageIndicator = (CirclePageIndicator) view.findViewById(R.id.circle_indicator);
    // The slider cycles past the last slide and advances on its own, and the indicator tracks its
    // pages.
    simpleSliderLayout.setCycling(true);
    simpleSliderLayout.setAutoCycling(true);
    simpleSliderLayout.setViewPagerIndicator(circlePageIndicator);

    swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
    swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
    recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

    bookstoreAdapter = new BookstoreAdapter(getActivity());
    bookstoreAdapter.setOnColumnActionListener(this);
    bookstoreAdapter.setOnChannelListener(this);
    recyclerView.setAdapter(bookstoreAdapter);

    // Pull-to-refresh runs the same path as a forced visible query, so all three first requests
    // are sent again.
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        onFragmentVisible(true, true);
      }
    });
    searchContainer = (RelativeLayout) view.findViewById(R.id.search_container);
    searchLayout = (FrameLayout) view.findViewById(R.id.search_layout);
    searchTv = (TextView) view.findViewById(R.id.search_hint);

    appBarLayout = (AppBarLayout) view.findViewById(R.id.app_bar);
    appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
      @Override public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Offset is 0 when fully expanded and -totalScrollRange when fully collapsed. With a range
        // of 300, an offset of -280 gives 0.93 and expands the search box, -20 gives 0.067 and
        // collapses it, and anything in between leaves it unchanged, so the box does not flicker
        // near either end.
        int totalScrollRange = appBarLayout.getTotalScrollRange();
        float percent = (float) Math.abs(verticalOffset) / totalScrollRange;
        if (percent > 0.9f && !isExpended) {
          searchExpandAnimation();
        } else if (percent < 0.1f && isExpended) {
          searchCollapseAnimation();
        }

        // Pull-to-refresh is allowed only while the app bar is fully expanded, so a downward drag
        // on a collapsed bar scrolls the bar back instead of starting a refresh.
        if (verticalOffset >= 0) {
          swipeRefreshLayout.setEnabled(true);
        } else {
          swipeRefreshLayout.setEnabled(false);
        }
      }
    });

    searchLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {

        // The search-open event is logged before SearchActivity starts.
        AddViewPointAction.start("contentSearchOpen");

        Intent intent = new Intent(getActivity(), SearchActivity.class);
        startActivity(intent);
      }
    });
  }

  public void searchExpandAnimation() {

    // Both widths are read from the last layout pass, so they are valid only after the views have
    // been measured.
    expandedSearchWidth = searchContainer.getMeasuredWidth();
    if (collapsedSearchWidth == 0) {
      collapsedSearchWidth = searchLayout.getMeasuredWidth();
    }

    final ViewGroup.LayoutParams layoutParams = searchLayout.getLayoutParams();
    // Animates from the narrow width to the full container width.
    ValueAnimator valueAnimator = ValueAnimator.ofInt(collapsedSearchWidth, expandedSearchWidth);
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

      @Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int animatedValue = (int) valueAnimator.getAnimatedValue();
        // Integer division switches the hint once the width enters the band above a third and up
        // to half of the full width. With an expanded width of 900, values 301 to 450 give 2,
        // while 300 gives 3 and 451 gives 1. If the collapsed width already exceeds half, the band
        // is never hit and onAnimationEnd sets the hint.
        if (expandedSearchWidth / animatedValue == 2) {
          searchTv.setText(R.string.search_hint);
        }
        // Each frame writes the new width into the same LayoutParams object and requests a layout
        // so the box resizes.
        layoutParams.width = animatedValue;
        searchLayout.setLayoutParams(layoutParams);
        searchLayout.requestLayout();
      }
    });

    valueAnimator.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationStart(Animator animation) {
        isExpended = true;
        super.onAnimationStart(animation);
      }

      @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // The end state is pinned explicitly, so the final width and hint are right even if
        // intermediate frames were skipped.
        layoutParams.width = expandedSearchWidth;
        searchLayout.setLayoutParams(layoutParams);
        searchLayout.requestLayout();
        searchTv.setText(R.string.search_hint);
      }
    });

    valueAnimator.setDuration(300);
    valueAnimator.start();
  }

  public void searchCollapseAnimation() {
    final ViewGroup.LayoutParams layoutParams = searchLayout.getLayoutParams();
    // Runs only after an expand has set isExpended, so both widths have already been measured when
    // this runs.
    ValueAnimator valueAnimator = ValueAnimator.ofInt(expandedSearchWidth, collapsedSearchWidth);
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

      @Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int animatedValue = (int) valueAnimator.getAnimatedValue();
        // Same half-width band as the expand, here switching back to the collapsed hint on the way
        // down.
        if (expandedSearchWidth / animatedValue == 2) {
          searchTv.setText(R.string.search_collapse_hint);
        }
        layoutParams.width = animatedValue;
        searchLayout.setLayoutParams(layoutParams);
        searchLayout.requestLayout();
      }
    });

    valueAnimator.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationStart(Animator animation) {
        isExpended = false;
        super.onAnimationStart(animation);
      }

      @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        layoutParams.width = collapsedSearchWidth;
        searchLayout.setLayoutParams(layoutParams);
        searchLayout.requestLayout();
        searchTv.setText(R.string.search_collapse_hint);
      }
    });

    valueAnimator.setDuration(300);
    valueAnimator.start();
  }

  /**
   * Visible with forceQuery sends the banner, column and channel requests; hidden stops the
   * refresh spinner; visible without forceQuery does nothing.
   */
  @Override protected void onFragmentVisible(boolean isVisibleToUser, boolean forceQuery) {
    if (isVisibleToUser && forceQuery) {
      ZQThreadDispatcher.dispatch(
          new QryEnterpriseZoneBannerAction(getContext(), ActionConstant.phone_number, "-1",
              From_tag_enum.BANNER, new BannerActionListener()));
      ZQThreadDispatcher.dispatch(
          new QryBookShelfViewAction(getContext(), ActionConstant.phone_number, 3, 6,
              From_tag_enum.BOOKREADSHELF, new ColumnActionListener()));
          ZQThreadDispatcher.dispatch(new ChannelsAction(getContext(), new ChannelListener()));
    } else if (!isVisibleToUser) {
      swipeRefreshLayout.setRefreshing(false);
    }
  }

  /**
   * Old slides are removed first, so a refresh replaces the banners rather than appending
   * duplicates.
   */
  private void initSlider(List<ZQBannerInfo> list) {
    simpleSliderLayout.removeAllSlider();

    for (int i = 0; i < list.size(); i++) {
      final ZQBannerInfo bean = list.get(i);

      // initialize a SliderLayout with custom slider view
      BannerView bannerView =
          new BannerView(getActivity().getApplicationContext(), bean.getType());
      ZQUtils.displayImageAsync(getContext(), bean.getImgUrl(), bannerView.getImageView());
      simpleSliderLayout.addSlider(bannerView);

      // The position is captured per slide because handleClickBanner builds the from tag from it.
      final int index = i;
      bannerView.setOnSliderClickListener(new OnSliderClickListener() {
        @Override public void onSliderClick(BaseSliderView baseSliderView) {
          handleClickBanner(bean, index);
        }
      });
    }
    // Relayout lets the indicator show the new slide count.
    circlePageIndicator.requestLayout();
  }

  protected void handleClickBanner(ZQBannerInfo info, int index) {
    // Without a network, only a toast is shown; no event is logged and nothing is launched.
    if (!NetWorkUtil.isNetAvailable(getContext())) {
      Utils.showToast(getContext(), "网络未连接，请检查网络设置！");
      return;
    }

    // All semicolons are stripped from the banner tag, then the index and one closing semicolon
    // are added, so a tag "A;" at index 2 becomes "A_2;".
    String from_tag = From_tag_enum.BANNER.getValue().replace(";", "") + "_" + index + ";";
    AddViewPointAction.start("bannerContentOpen_" + info.getBannerId());

    // Type 3 opens the first attached book with the indexed from tag, and a null or empty book
    // list shows a toast. Types other than 3, 4, 6, 7 and 8 only log the event.
    if (3 == info.getType()) {
      if (info.getBooks() != null && info.getBooks().size() > 0) {
        ZQBookInfo book = info.getBooks().get(0);
        ZQBinder.BinderData data = new ZQBinder.BinderData();
        data.setString(from_tag);
        data.setObject(book);
        ZQUtils.startZQBookInfoActivity(getActivity(), data);
      } else {
        Utils.showToast(getContext(), "该书已下架");
      }
    } else if (4 == info.getType()) {
      // Type 4 passes the banner name and its content as a web URL, and starts the activity for a
      // result with request code 12304.
      Intent intent = new Intent(getActivity(), ZQBookSpecialActivity.class);
      intent.putExtra("zq_frompage", from_tag);
      intent.putExtra("zq_column_name", info.getBannerName());
      intent.putExtra("zq_web_url", info.getContent());
      startActivityForResult(intent, 12304);
    } else if (6 == info.getType()) {
      ZQVideo video = info.getVideo();
      if (video == null) {
        Utils.showToast(getContext(), "该视频已下架");
      } else {
        Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
        intent.putExtra("videoinfo", video);
        startActivity(intent);
      }
    } else if (7 == info.getType()) {
      // For types 7 and 8, the banner's book id is turned into a string and used as the topic or
      // message id.
      TopicDetailActivity.start(getActivity(), "" + info.getBookId(), info.getBannerName());
    } else if (8 == info.getType()) {
      Intent intentColumn = new Intent(getActivity(), ZQEnterpriseInformationInfoActivity.class);
      intentColumn.putExtra("message_id", "" + info.getBookId());
      intentColumn.putExtra("message", "forTopic");
      startActivity(intentColumn);
    }
  }

  /**
   * Opens the column's "more" list. The sort id goes in as an int extra, and the event is logged
   * after the launch.
   */
  @Override
  public void onColumnMoreClick(int columnId, long columnTypeDetailId, String columnName) {
    Intent intent = new Intent(getActivity(), ZQCityRecommendMoreActivity.class);
    intent.putExtra("zq_column_id", columnId);
    intent.putExtra("zq_sort_id", (int)columnTypeDetailId);
    intent.putExtra("zq_column_name", columnName);
    startActivity(intent);
    AddViewPointAction.start("contentColumnMoreOpen_" + columnId);
  }

  /**
   * Book clicks from columns use the plain BOOKCITY tag, with no index suffix.
   */
  @Override public void onBookClick(ZQBookInfo book) {
    String from_tag = From_tag_enum.BOOKCITY.getValue();
    ZQBinder.BinderData data = new ZQBinder.BinderData().setString(from_tag).setObject(book);
    ZQUtils.startZQBookInfoActivity(getActivity(), data);
    setViewPointAction(book.bookId);
  }

  /**
   * A linear scan over every collected id; a single match logs the recommend event, and anything
   * else logs the column-content event. Repeated ids change nothing.
   */
  private void setViewPointAction(String bookId) {
    boolean isRecommended = false;

    for (int i = 0; i < recommendBookIds.size(); i++) {
      try {
        if (recommendBookIds.get(i).equals(bookId)) {
          isRecommended = true;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (isRecommended) {
      AddViewPointAction.start("recommendContentOpen_" + bookId);
    } else {
      AddViewPointAction.start("contentColumnContentOpen_" + bookId);
    }
  }

  /**
   * Channel -5 opens the bookshop and -6 opens topics with a logged event. Any other channel with
   * children opens the detail screen with those children; without children it opens the sub-detail
   * screen.
   */
  @Override
  public void gotoChannel(int channelId, String channleName, ArrayList<ChannelBean> children) {

    if (-5 == channelId) {
      BookShopActivity.start(getActivity(),channleName);
    } else if (-6 == channelId) {
      //跳转专题
      TopicActivity.start(getActivity(),channleName);
      AddViewPointAction.start("specialTopicOpen");
    } else if (children != null && children.size() > 0) {
      ChannelDetailActivity.start(getContext(), channelId, channleName, children);
    } else {
      ChannelSubDetailActivity.start(getContext(), channelId, channleName);
    }
  }

  /**
   * Only event 56 is handled; every other code is ignored.
   */
  @Override public void handleEvent(int what, ZQBinder.BinderData data) {
    switch (what) {
      // check for a new version
      case 56:
        handleCheckVersion();
        break;
      default:
        break;
    }
  }

  /**
   * The result is saved in mVersionInfo before the UI work is posted, because ZQForceUpdateTask
   * later reads the download URL from that field.
   */
  protected void handleCheckVersion(){
    final Context context = getActivity();
    ZQThreadDispatcher.dispatch(new QryNewVersionAction(context,"",new ActionListenerStub(){

      @Override public void OK(Object o) {
        final VersionInfo versionInfo = (VersionInfo) o;
        mVersionInfo = versionInfo;

        handler.post(new Runnable() {
          @Override
          public void run() {
            // The dialog appears only when the response exists, says a new version exists, and its
            // versionCode2 is above the running APK's version.
            if(versionInfo == null || AppConfig.getCurApkVersion() >= versionInfo.versionCode2
                                            || !versionInfo.hasNewVersion)
              return;

            ZQUtils.setNewVersionCome();
            VersionDialog dialog = new VersionDialog(context);
            dialog.setVersionInfo(versionInfo);
            // Not cancelable, so the user can leave the dialog only through its own buttons.
            dialog.setCancelable(false);
            dialog.SetForceUpdateClick(new VersionDialog.ForceUpdateClickListener() {
              @Override
              public void ForceUpdateClick(final String strApkFilePath) {
                mStrApkFilePath = strApkFilePath;
                mForceUpdatePopWin = new PopupWindow(context);
                // Touches outside the popup are consumed, so the download overlay cannot be
                // dismissed by tapping around it.
                mForceUpdatePopWin.setTouchInterceptor(new View.OnTouchListener() {
                  @Override
                  public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                      return  true;
                    }
                    return false;
                  }
                });

                View view = View.inflate(context, R.layout.update_version_popwindow, null);
                mForceUpdatePopWin.setContentView(view);

                mUpdatePopCancel = (TextView) view.findViewById(R.id.update_version_text_cancel);
                mUpdatePopCancel.setSelected(false);
                mUpdatePopProgress = (ProgressBar) view.findViewById(R.id.update_version_pop_progressbar);
                mUpdatePopProgress.setMax(100);
                mUpdatePopProgressText = (TextView) view.findViewById(R.id.update_version_text_progress);
                mForceUpdatePopWin.setWidth(ZQUtils.getScreenWidth());
                mForceUpdatePopWin.setHeight(ZQUtils.getScreenHeight());
                // The popup covers the whole screen with a transparent background, and rootView
                // must be attached for showAtLocation to work.
                mForceUpdatePopWin.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
                // 设置好参数之后再show
                mForceUpdatePopWin.showAtLocation(rootView, Gravity.CENTER, 0, 0);

                // The completion flag is cleared before downloading; downLoadApk sets it back to
                // true only after the whole file is written.
                SESharedPerferencesUtil.getInstance(context,ActionConstant.user_id).setUpdateVersionDownLoadComplete(false);

                // The APK path becomes params[0] of doInBackground.
                final ZQForceUpdateTask task = new ZQForceUpdateTask();
                task.execute(strApkFilePath);

                mUpdatePopCancel.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(final View v) {

                    // The button's current label, written by updateDownloadProgress, decides the
                    // action. The failure label or the cancel label dismisses the popup, cancels
                    // the task and deletes the APK named from the channel type plus versionCode2.
                    // The upgrade label, set only at 100 percent, dismisses the popup and
                    // installs.
                    if("下载失败".equals(((TextView) v).getText().toString()) || "取消".equals(((TextView) v).getText().toString())) {
                      mForceUpdatePopWin.dismiss();
                      task.cancel(true);
                      FileUtil.delFile(SDcardUtil.getHomePath(context)+File.separator +AppConfig.getKeyChannelType()+versionInfo.versionCode2+".apk");
                    } else if("升级".equals(((TextView) v).getText().toString())){
                      mForceUpdatePopWin.dismiss();
                      forceSetupApp(mStrApkFilePath);
                    }
                  }
                });
              }
            });
            dialog.show();
          }
        });
      }

    }));
  }

  /**
   * Runs on the AsyncTask worker thread. It streams the response into the file in 50 KB chunks and
   * reports a whole-number percent after each chunk. For a 2,000,000-byte file, ten full chunks
   * make 512,000 bytes and report 25. Any exception reports -1.
   */
  protected void downLoadApk(String strFileUrl, String strApkFilePath) {
    URL url = null;
    URLConnection urlconn = null;
    int  length = 0;
    FileOutputStream fos = null;
    InputStream is = null;

    try {
       byte[] buffer = new byte[50 * 1024];
       url = new URL(strFileUrl);
       urlconn = url.openConnection();
       urlconn.connect();
       is = urlconn.getInputStream();

       File apk_file = new File(strApkFilePath);
       fos = new FileOutputStream(apk_file);

       long downLoadFileSize = 0;
       long fileSize = urlconn.getContentLength();
       while ((length = is.read(buffer)) > 0) {
         downLoadFileSize += length;
         updateDownloadProgress((int) (downLoadFileSize*100/fileSize));
         fos.write(buffer, 0, length);
      }
      // 100 is always sent after the loop, so the upgrade state appears even when integer rounding
      // never reached it.
      updateDownloadProgress(100);

      // Marks the download complete only after every byte has been written without an exception.
      SESharedPerferencesUtil.getInstance(getActivity(), ActionConstant.user_id).setUpdateVersionDownLoadComplete(true);
    } catch (Exception e) {
      updateDownloadProgress(-1);
    } finally{
       if(fos != null){
           try {
             fos.close();
          } catch (IOException e) {

          }
       }
    }
  }

  /**
   * Posts to the handler because callers run on the worker thread. -1 shows the failure label, 37
   * shows the text with "(37%)", and 100 or more switches the button to the upgrade label and lets
   * outside touches through.
   */
  private void updateDownloadProgress(final int progress) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        mUpdatePopProgress.setProgress(progress);
        if(-1 == progress)
        {
          mUpdatePopCancel.setText("下载失败");
        } else if(progress < 100)
        {
          mUpdatePopProgressText.setText("已下载(" + progress + "%)");
        }else {
          mUpdatePopCancel.setText("升级");
          mUpdatePopCancel.setSelected(true);
          mUpdatePopProgress.setProgress(100);
          mUpdatePopProgressText.setText("下载完成");
          mForceUpdatePopWin.setOutsideTouchable(true);
        }
      }
    });
  }

  /**
   * An empty path skips the install intent, but pop event 18 is dispatched either way. NEW_TASK is
   * added so the installer starts as its own task.
   */
  protected void forceSetupApp(String strApkFilePath) {
    Context context = getActivity();
    if(!TextUtils.isEmpty(strApkFilePath)) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(strApkFilePath)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    ZQBinder.dispatchPopEvent(context, 18, null, 0L);
  }

  /**
   * Downloads for the version stored in mVersionInfo when it runs and returns null. Cancelling it
   * deletes the file at mStrApkFilePath.
   */
  protected class ZQForceUpdateTask extends AsyncTask<String, Integer, Integer> {
    @Override
    protected Integer doInBackground(String... params) {
      if(mVersionInfo != null){
        downLoadApk(mVersionInfo.fileUrl,params[0]);
      }
      return  null;
    }

    @Override
    protected void onPostExecute(Integer result) {
      super.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {
      new File(mStrApkFilePath).delete();
      super.onCancelled();
    }
  }

  /**
   * Casts the response to a banner list and rebuilds the slider on the handler thread.
   */
  class BannerActionListener extends ActionListenerStub {
    @Override public void OK(Object o) {
      final ArrayList<ZQBannerInfo> list = (ArrayList<ZQBannerInfo>) o;
      handler.post(new Runnable() {
        @Override public void run() {
          initSlider(list);
        }
      });
    }
  }


  /**
   * Wraps the recommended books in a column with id -1, records their ids for setViewPointAction,
   * and hands the column to the adapter. On success, the spinner stops only when the list is
   * non-null; both error paths stop it.
   */
  class RecommendActionListener extends ActionListenerStub {

    @Override public void OK(Object o) {
      final List<RecommendBook> list = (List<RecommendBook>) o;

      handler.post(new Runnable() {
        @Override public void run() {
          if (list != null) {
            ZQCityColumnInfo recommendColumn = new ZQCityColumnInfo();
            recommendColumn.columnId = -1;
            recommendColumn.columnName = "精品推荐";
            ArrayList<ZQBookInfo> books = new ArrayList<>();
            for (RecommendBook book : list) {
              books.add(book.parseZQBook());
              try {
                recommendBookIds.add(book.bookId);
              } catch (NumberFormatException e) {
                e.printStackTrace();
              }
            }
            recommendColumn.bookInfos = books;
            bookstoreAdapter.addRecommendColumn(recommendColumn);
            swipeRefreshLayout.setRefreshing(false);
          }
        }
      });
    }

    @Override public void ERROR(int retCode, String msg) {
      handler.post(new Runnable() {
        @Override public void run() {
          swipeRefreshLayout.setRefreshing(false);
        }
      });
    }

    @Override public void HTTPERROR(int httpResponseCode) {
      handler.post(new Runnable() {
        @Override public void run() {
          swipeRefreshLayout.setRefreshing(false);
        }
      });
    }
  }

  /**
   * A null response is ignored; otherwise the channel list goes to the adapter on the handler
   * thread.
   */
  class ChannelListener extends ActionListenerStub {

    @Override
    public void OK(Object o) {
      if (o != null) {
        final List<ChannelBean> beans = (List<ChannelBean>) o;
        handler.post(new Runnable() {
          @Override
          public void run() {
            bookstoreAdapter.setChannelData(beans);
          }
        });
      }
    }

  }


  /**
   * Passes the classification list to the adapter unchanged; errors only stop the spinner.
   */
  class BookstoreClassifyQueryListener extends ActionListenerStub {

    @Override public void OK(Object o) {
      final List<ZQClassifyInfo> list = (List<ZQClassifyInfo>) o;
      handler.post(new Runnable() {
        @Override public void run() {
          bookstoreAdapter.addClassifyColumn(list);
        }
      });
    }

    @Override public void ERROR(int retCode, String msg) {
      handler.post(new Runnable() {
        @Override public void run() {
          swipeRefreshLayout.setRefreshing(false);
        }
      });
    }

    @Override public void HTTPERROR(int httpResponseCode) {
      handler.post(new Runnable() {
        @Override public void run() {
          swipeRefreshLayout.setRefreshing(false);
        }
      });
    }
  }

  /**
   * On success, it sets the columns when present and then always chains the recommend and
   * classification requests. The recommend listener ends the spinner on success, so the spinner
   * keeps running until that chain finishes. Errors stop the spinner, show a toast and skip the
   * chain.
   */
  class ColumnActionListener extends ActionListenerStub {

    @Override public void OK(final Object o) {

      handler.post(new Runnable() {
        @Override public void run() {
          if (o != null) {
            ArrayList<ZQCityColumnInfo> list = (ArrayList<ZQCityColumnInfo>) o;
            bookstoreAdapter.setColumns(list);
          }
          ZQThreadDispatcher.dispatch(
              new QryRecommendBookListAction(getContext().getApplicationContext(),
                  ActionConstant.phone_number, 0, 0, 0, new RecommendActionListener()));
          ZQThreadDispatcher.dispatch(
              new QrySecondColumnsListAction(getContext(), ActionConstant.phone_number,
                  new BookstoreClassifyQueryListener()));
        }
      });
    }

    @Override public void ERROR(int retCode, String msg) {
      handler.post(new Runnable() {
        @Override public void run() {
          swipeRefreshLayout.setRefreshing(false);
          showToast(R.string.network_error);
        }
      });
    }

    @Override public void HTTPERROR(int httpResponseCode) {
      handler.post(new Runnable() {
        @Override public void run() {
          swipeRefreshLayout.setRefreshing(false);
          showToast(R.string.network_error);
        }
      });
    }
  }
  /**
   * These popup views are filled in ForceUpdateClick and updated only through
   * updateDownloadProgress posts while the download runs.
   */
  private ProgressBar mUpdatePopProgress;
  private TextView mUpdatePopProgressText;
  private TextView mUpdatePopCancel;
  private PopupWindow mForceUpdatePopWin;
  private String mStrApkFilePath;
  /**
   * Holds the latest version-check result, including the fileUrl that the forced download reads.
   */
  private VersionInfo mVersionInfo;
}
