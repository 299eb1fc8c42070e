/*
 * Shows paged user search results for a keyword and, when launched with share extras, lets the
 * user send a shared item to a chosen user. onCreate reads the extras into static fields, wires
 * the list and starts page 1 through NimSearchAction on ZQThreadDispatcher; SearchResultListener
 * receives each page and applies it on the UI thread. Scrolling to the end requests the next page
 * until currentPage reaches totalPage. The static nimShare, called by the adapter, builds a custom
 * message from those static fields and sends it.
 */
package com.norsavik.android.sfreader.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.ui.nim.custom.ZQCustomAttachment;
import com.norsavik.android.sfreader.widget.ZQBaseLoadMoreListView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.brarovan.httpsdk.bean.NimUserDataInfo;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.norsavik.NimSearchAction;

public class NimSearchResultActivity extends BaseBusinessActivity
{
    private View emptyView;

    private ImageView backImg;

    private TextView title;

    private ZQBaseLoadMoreListView refreshView;

    private NimSearchResultAdapter searchResultAdapter;

    // 总页数
    private int totalPage = 1;

    // 当前页码
    private int currentPage = 1;

    private String keyword;

    private SearchResultListener searchResultListener;

    private Intent mIntent;
    /**
     * Static so that the static nimShare can read them; each onCreate overwrites them, so a share
     * uses the extras of the most recently created instance, and missing extras are stored as
     * null.
     */
    private static String bookType;
    private static String bookId;
    private static String name;
    private static String bookCover;
    private static String position;
    private static String msg;
    private static String content;
    private static String chapterId;

    /**
     * Held statically for showMyToast, which has no instance; set in each onCreate.
     */
    static Context mContext;

    /**
     * Reuses the caller's Intent when one is given, so any share extras on it reach onCreate; only
     * the search word is added, under "key".
     */
    public static void open(Context context, String key, Intent intent)
    {
        if (intent == null)
            intent = new Intent();
        intent.setClass(context, NimSearchResultActivity.class);
        intent.putExtra("key", key);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nim_search_result);
        String title = getResources().getString(R.string.zq_nim_search_result);
        ZQUtils.buildToolBar(this, title);
        mContext = this;
        mIntent = getIntent();
        bookId = mIntent.getStringExtra("book_id");
        bookType = mIntent.getStringExtra("book_type");
        name = mIntent.getStringExtra("name");
        bookCover = mIntent.getStringExtra("book_cover");
        msg = mIntent.getStringExtra("accessoryMsg");
        content = mIntent.getStringExtra("contentMsg");
        chapterId = mIntent.getStringExtra("note_chapter_id");
        position = mIntent.getStringExtra("note_position");
        emptyView = findViewById(R.id.empty_view);
        refreshView = (ZQBaseLoadMoreListView) findViewById(R.id.refresh_view);
        refreshView.setListViewCallback(new ZQBaseLoadMoreListView.ZQBaseLoadMoreListViewCallback()
        {
            @Override
            public void onLoadMore()
            {
                // Example: with totalPage 3 and currentPage 2, page 3 is requested; on the next
                // call 3 > 3 fails, and message 8 is sent after 500 ms instead.
                if (totalPage > currentPage)
                {
                    currentPage++;
                    ZQThreadDispatcher.dispatch(new NimSearchAction(NimSearchResultActivity.this, keyword, currentPage,
                            searchResultListener));
                }
                else
                {
                    // 8: all data loaded
                    refreshView.getHandler().sendEmptyMessageDelayed(8, 500);
                }
            }
        });
        searchResultAdapter = new NimSearchResultAdapter(NimSearchResultActivity.this);
        refreshView.setAdapter(searchResultAdapter);
        keyword = getIntent().getStringExtra("key");
        // An empty keyword only shows a toast; the page-1 search below is still dispatched.
        if (TextUtils.isEmpty(keyword))
        {
            Toast.makeText(NimSearchResultActivity.this, "无效的搜索词", Toast.LENGTH_SHORT).show();
        }
        // Must be assigned before the dispatch below, which passes the field's current value to
        // the action.
        searchResultListener = new SearchResultListener();
        ZQThreadDispatcher.dispatch(new NimSearchAction(NimSearchResultActivity.this, keyword, currentPage,
                searchResultListener));

        // A non-empty name extra marks a share launch, switching the adapter's row clicks from
        // opening a profile to sending the share.
        if (name != null && !name.isEmpty())
        {
            searchResultAdapter.setShare(true);
        }
    }

    public class SearchResultListener extends ActionListenerStub
    {
        @Override
        public void OK(final Object obj)
        {
            // A null result leaves the list and the paging state untouched.
            if (obj == null)
            {
                return;
            }
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    NimUserDataInfo userDataInfo = (NimUserDataInfo) obj;
                    // The page numbers reported back replace the local ones, so totalPage bounds
                    // later onLoadMore calls; page 1 replaces the adapter's rows, and any other
                    // page appends to them.
                    currentPage = userDataInfo.getCurrentPage();
                    totalPage = userDataInfo.getTotalPage();
                    if (currentPage != 1)
                    {
                        searchResultAdapter.addData(userDataInfo.getRows());
                    }
                    else
                    {
                        searchResultAdapter.setData(userDataInfo.getRows());
                    }
                    // 7: load more finished
                    refreshView.getHandler().sendEmptyMessage(7);
                    // Shows the empty view instead of the list when no rows are held at all, and
                    // the list otherwise.
                    if (searchResultAdapter.getCount() == 0)
                    {
                        emptyView.setVisibility(View.VISIBLE);
                        refreshView.setVisibility(View.GONE);
                    }
                    else
                    {
                        refreshView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public void ERROR(int errorCode, String errorDesc)
        {
            super.ERROR(errorCode, errorDesc);
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // An error sends the same delayed message 8 as reaching the last page, and
                    // rows already shown are kept.
                    refreshView.getHandler().sendEmptyMessageDelayed(8, 500);
                    if (searchResultAdapter.getCount() == 0)
                    {
                        emptyView.setVisibility(View.VISIBLE);
                        refreshView.setVisibility(View.GONE);
                    }
                    else
                    {
                        refreshView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Sends one peer-to-peer custom message to sessionId, built from the static share fields, and
     * then shows a toast; the toast uses the static mContext, so an instance must have been
     * created first.
     */
    public static void nimShare(String sessionId)
    {
        ZQCustomAttachment myCustomAttachment = new ZQCustomAttachment();
        setAttachment(myCustomAttachment);
        IMMessage message = MessageBuilder.createCustomMessage(sessionId, SessionTypeEnum.P2P, myCustomAttachment);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        showMyToast();
    }

    private static void showMyToast()
    {
        Toast.makeText(mContext, "已发送", Toast.LENGTH_LONG).show();
    }

    /**
     * Copies every static share field into the attachment, passing nulls through unchanged.
     */
    private static void setAttachment(ZQCustomAttachment attachment)
    {
        attachment.setName(name);
        attachment.setBookCoverUrl(bookCover);
        attachment.setBookId(bookId);
        attachment.setBookType(bookType);
        attachment.setNote(msg);
        attachment.setContentMsg(content);
        attachment.setChapterId(chapterId);
        attachment.setPosition(position);

    }

}
