/*
 * Screen that shows the user's reading statistics and a ranked list of the books they have read.
 * onCreate builds the toolbar and avatar, then dispatchQueryIfNeeded starts two background actions
 * through ZQThreadDispatcher. Each success callback posts its result to mH, so
 * updateUserExperienceData and updateReadBookTopData touch views on the handler's thread. The book
 * list is kept in zqBookInfos and shared with the adapter. onDestroy drops any pending posts, so
 * results that arrive late do not update a destroyed screen.
 */
package com.norsavik.android.sfreader.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.ui.profile.ReadFootPrintActivity;
import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;
import com.norsavik.android.sfreader.widget.BitmapBlurHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brarovan.httpsdk.bean.From_tag_enum;
import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.ZQGetUserExperienceAction;
import com.brarovan.httpsdk.http.face.norsavik.QryUserReadBookTopListAction;

import java.util.ArrayList;

import logic.util.ImageUtil;
import logic.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ZQUserExperienceActivity extends BaseBusinessActivity implements ReadBookTopAdapter.OnItemActionListener {
    /**
     * Created as the activity is constructed, so it is tied to that thread's looper; network
     * callbacks hand their results to it.
     */
    protected Handler mH = new Handler();
    private View mReadTopLayout;
    private RecyclerView mRecyclerView;
    /**
     * The same list instance is given to ReadBookTopAdapter, so it is cleared and refilled in
     * place rather than replaced.
     */
    private ArrayList<ZQBookInfo> zqBookInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zq_user_experience_layout);
        initView();
        dispatchQueryIfNeeded();
    }

    /**
     * description：设置menu能用
     *
     * @param item the menu item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow arrives as android.R.id.home and acts like the back button. Other
        // items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes every pending Runnable and message, because a null token matches all of them.
        if (mH != null) {
            mH.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * description：初始化view内容
     */
    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title is emptied, so the bar shows only the back arrow set below.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.common_toolbar_back);

        String iconUrl = SESharedPerferencesUtil.getInstance(this, ActionConstant.user_id).getUserInfo("FaceUrl");
        final ImageView ivAvatar = (ImageView) findViewById(R.id.experience_avatar);
        final ImageView header = (ImageView) findViewById(R.id.experience_blur_avatar);
        // With no saved face URL, or if the load call throws, the default avatar is shown. A
        // failed or cancelled load leaves the view as the image loader left it.
        if (!Utils.isEmpty(iconUrl)) {
            try {
                ImageUtil.loadWebUrl(iconUrl, ivAvatar, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // One download feeds two views: a blurred copy for the header background
                        // and a round crop for the avatar.
                        Bitmap bm = BitmapBlurHelper.doBlur(ZQUserExperienceActivity.this, loadedImage, 1.0f);
                        header.setImageBitmap(bm);
                        Bitmap bitmap = Utils.getRoundBitmap(loadedImage);
                        ivAvatar.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            } catch (Exception e) {
                ivAvatar.setImageResource(R.drawable.zq_user_avatar_default);
            }
        } else {
            ivAvatar.setImageResource(R.drawable.zq_user_avatar_default);
        }

        mReadTopLayout = findViewById(R.id.ReadTopLayout);
        mTotalBooksLayout = findViewById(R.id.zqUserExperienceTotalBooks_layout);
        // Tapping the total-books row opens the reading footprint screen.
        mTotalBooksLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZQUserExperienceActivity.this, ReadFootPrintActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The two requests run independently, and the order in which they finish doesn't matter.
     */
    protected void dispatchQueryIfNeeded() {
        getUserExperienceAction();
        qryUserReadBookTopList();
    }

    private void getUserExperienceAction() {
        // Only the success path is overridden here; errors fall back to ActionListenerStub's
        // defaults, which leaves the statistics text unset.
        ZQThreadDispatcher.dispatch(new ZQGetUserExperienceAction(this, new ActionListenerStub() {
            @Override
            public void OK(final Object bean) {
                final JSONObject experience = (JSONObject) bean;
                mH.post(new Runnable() {
                    @Override
                    public void run() {
                        updateUserExperienceData(experience);
                    }
                });
            }
        }));
    }

    protected void updateUserExperienceData(JSONObject total) {
        try {
            // Expects a "total" object with sortId, readTime, readDate, readBooks and
            // readCompletedBooks. If any key is missing, a JSONException ends the method and
            // leaves the remaining fields unchanged.
            final JSONObject totalData = total.getJSONObject("total");
            SpannableStringBuilder totalRank = new SpannableStringBuilder("总排行NO." + totalData.getInt("sortId"));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
            // The red span runs from index 3 to the end. For sortId 42 the text is "总排行NO.42",
            // length 8, so "NO.42" is colored.
            totalRank.setSpan(colorSpan, 3, totalRank.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mTvTotalHours = (TextView) findViewById(R.id.zqUserExperienceTotalHours);
            mTvTotalHours.setText(totalData.getString("readTime") + "小时");
            mTvTotalDays = (TextView) findViewById(R.id.zqUserExperienceTotalDays);
            mTvTotalDays.setText(totalData.getString("readDate") + "天");
            mTvTotalCompletedBooks = (TextView) findViewById(R.id.zqUserExperienceTotalBooks);
            mTvTotalCompletedBooks.setText(totalData.getString("readBooks") + "本");
            // The same field is pointed at a second view: after this, mTvTotalCompletedBooks
            // refers to the completed-books count, not the total-books count.
            mTvTotalCompletedBooks = (TextView) findViewById(R.id.zqUserExperienceTotalCompletedBooks);
            mTvTotalCompletedBooks.setText(totalData.getString("readCompletedBooks") + "本");
        } catch (JSONException e) {
        }
    }

    private TextView mTvTotalHours;
    private TextView mTvTotalDays;
    private TextView mTvTotalCompletedBooks;
    private View mTotalBooksLayout;

    private void qryUserReadBookTopList() {
        ZQThreadDispatcher.dispatch(new QryUserReadBookTopListAction(this, new ActionListenerStub() {
            @Override
            public void OK(final Object userBookList) {
                // The cast assumes the action delivers an ArrayList of ZQBookInfo; it is not
                // checked.
                final ArrayList<ZQBookInfo> bookList = (ArrayList<ZQBookInfo>) userBookList;
                mH.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty result changes nothing, so the list section keeps its
                        // layout visibility and no adapter is set.
                        if (bookList != null && bookList.size() > 0) {
                            zqBookInfos.clear();
                            zqBookInfos.addAll(bookList);
                            updateReadBookTopData();
                        }
                    }
                });
            }

            @Override
            public void ERROR(int error, String message) {
                // On an error, an empty message is sent to mH instead of a Runnable, so the book
                // list is not touched.
                mH.sendEmptyMessage(4154);
            }

            @Override
            public void HTTPERROR(int error) {
                mH.sendEmptyMessage(4154);
            }
        }));
    }

    protected void updateReadBookTopData() {
        // A repeated call with data builds a new adapter over the same shared list.
        if (zqBookInfos.size() == 0) {
            return;
        }
        mRecyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Turns off nested scrolling on the list, so it does not scroll separately from its parent
        // view.
        mRecyclerView.setNestedScrollingEnabled(false);
        ReadBookTopAdapter readBookTopAdapter = new ReadBookTopAdapter(this, zqBookInfos);
        readBookTopAdapter.setOnItemActionListener(this);
        mRecyclerView.setAdapter(readBookTopAdapter);
        // The section becomes visible only here, after an adapter with at least one book is
        // attached.
        mReadTopLayout.setVisibility(View.VISIBLE);
    }


    @Override
    public void onBookClick(final ZQBookInfo book) {
        // The book and the BOOKCITY tag value travel together in one BinderData to the book info
        // screen.
        ZQUtils.startZQBookInfoActivity(this, new ZQBinder.BinderData().setString(From_tag_enum.BOOKCITY.getValue()).setObject(book));
    }

}
