/*
 * Shows a book's detail page, fills it from a content-info request, and drives the shelf, read and
 * download actions. The host sends event 14 with the launching intent to handleEvent. The response
 * is parsed into mXmlData, then confirmContentType sets mStrContentType, and updateBookInfoUI
 * fills the views from both. Network callbacks post onto the handler mH before touching views or
 * shared fields. Downloading runs in order: handleDownloadIt, then DLContentActionListener, the
 * confirm dialog and tryDownloadThisBook, with progress coming back through the IoTaskProgress
 * callbacks.
 */
package com.norsavik.android.sfreader.info;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import base.tina.core.task.infc.ITaskProgress;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.activity.MainActivity;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.ui.bookstore.BookstoreClassifyInfoActivity;
import com.norsavik.android.sfreader.ui.city.ZQCityClassifyInfoTagViewGroup;
import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;
import com.quavivex.android.sfreader.animation.OpenBookAnimManagement;
import com.quavivex.android.sfreader.ui.BaseReaderActivity;
import com.quavivex.android.sfreader.util.CommonUtil;
import com.quavivex.android.sfreader.util.ToastUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brarovan.httpsdk.bean.From_tag_enum;
import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.bean.ZQClassifyInfo;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.callback.EmptyActionListener;
import com.brarovan.httpsdk.http.callback.IoTaskProgress;
import com.brarovan.httpsdk.http.face.DownloadContentAction;
import com.brarovan.httpsdk.http.face.GetChapterListAction;
import com.brarovan.httpsdk.http.face.QryCommentListAction;
import com.brarovan.httpsdk.http.face.QryCommentListCountAction;
import com.brarovan.httpsdk.http.face.ZQGetContentInfoAction;
import com.brarovan.httpsdk.http.face.norsavik.QryBooksForFuzzyAction2;
import com.brarovan.httpsdk.http.face.norsavik.ReadMsgByViewIdAction;
import com.brarovan.httpsdk.http.face.drm.DrmTicketAction;
import com.brarovan.httpsdk.http.face.self.DownloadForProgressAction;
import com.brarovan.httpsdk.util.SimpleXmlHelper;
import com.brarovan.httpsdk.util.Util;
import com.pelrotra.sfreader.shelf.ShelfManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import logic.action.AddViewPointAction;
import logic.action.DownloadBookAction;
import logic.action.SaveDrmTicketAction;
import logic.action.SaveOnlineReadAction;
import logic.bean.SearchBookResultColumninfos;
import logic.bean.ZQCommentBean;
import logic.dao.external.BookMarks_Dao;
import logic.hzdracom.reader.bean.DownloadInfo;
import logic.hzdracom.reader.bean.TOCItem;
import logic.hzdracom.reader.data.OnlineBookMark;
import logic.util.DateUtil;
import logic.util.FileUtil;
import logic.util.ImageUtil;
import logic.util.NetWorkUtil;
import logic.util.Utils;
import logic.xml.parser.NCXHandler;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

/**
 * Implements IoTaskProgress so that tryDownloadThisBook can pass this view as the progress sink of
 * DownloadForProgressAction. The deprecation suppression covers the field-style Notification setup
 * and the no-argument Handler.
 */
@SuppressWarnings("deprecation")
public class ZQBookInfoContentView extends FrameLayout implements IoTaskProgress {
    /**
     * Read from the intent extras in handleInitData; its type field is overwritten by
     * confirmContentType and then used when the chapter list is turned into toc.ncx.
     */
    ZQBookInfo mBookInfo;
    /**
     * mStrContentType holds one of "1", "3", "4", "5" or "6" from confirmContentType and picks the
     * reader, word-count and download branches; mStrFromPage is only passed to BuriedPoint_Banner.
     */
    String mStrContentType, mStrFromPage;
    /**
     * Becomes true in DLContentActionListener, in the same runnable that builds mConfirmDialog, so
     * later download taps reuse the dialog instead of requesting the download info again.
     */
    boolean mHasGetDownloadInfo = false;
    BookMarks_Dao mBookMarksDb;
    /**
     * Created in showDownloadConfirmDialog; handleDownloadIt only shows it directly once
     * mHasGetDownloadInfo is true, so it is never shown before it exists.
     */
    Dialog mConfirmDialog;
    TextView mViewActionAddToShelf, mViewActionDownload;
    /**
     * Built from the download-info response and handed to mDownloadBookAction only when
     * finishProgress reports completion.
     */
    DownloadInfo mDownloadInfo;
    /**
     * These three actions are created in handleInitData with mH, so they exist before any button
     * can act on a loaded book.
     */
    SaveDrmTicketAction mDrmTicketAction;
    DownloadBookAction mDownloadBookAction;
    SaveOnlineReadAction mSaveOnlineReadAction;
    /**
     * Created once in buildLayoutTree but only attached to the tag frame when updateBookTagFrame
     * receives keywords.
     */
    ZQCityClassifyInfoTagViewGroup mClassifyInfoTagGroup;
    SESharedPerferencesUtil mPrefs;
    Context mContext;
    /**
     * Replaced on each comment-list result; the adapter reads this field directly, so the item
     * count and bound rows always follow the latest list.
     */
    List<ZQCommentBean> mCommentBeanList;
    /**
     * Both lists start empty and are replaced by the toc.ncx parse; an empty mCatalogList makes
     * the open, shelf and download checks report the book as unavailable.
     */
    ArrayList<TOCItem> mCatalogList = new ArrayList<TOCItem>();
    ArrayList<String> mDirectoryList = new ArrayList<String>();
    /**
     * Keys are lowercased child node names for elements with several children, or the element's
     * own tag name for a single text child; all lookups use lowercase keys such as "contenttype",
     * and "dlurl" is added later by DLContentActionListener.
     */
    HashMap<String, String> mXmlData = new HashMap<String, String>();
    /**
     * Both are created in tryDownloadThisBook and reused by the progress callbacks, always with
     * notification id 0.
     */
    NotificationManager mNotificationManager;
    Notification mNotification;
    Element mJsoupBody;
    /**
     * Null until updateCatalogUI parses at least one TOC entry; it points at the first chapter and
     * is saved when the book is added to the shelf or finishes downloading.
     */
    OnlineBookMark mOnlineBookMark;

    /**
     * Private so instances come from the factory; the layout is inflated here so findViewById
     * works before handleEvent delivers any data.
     */
    private ZQBookInfoContentView(Context context) {
        super(context);
        mContext = context;
        buildLayoutTree(mContext);
    }

    public static ZQBookInfoContentView newZQBookInfoContentView(Context context) {
        return new ZQBookInfoContentView(context);
    }

    /**
     * Inflates the detail layout to fill this FrameLayout and wires the open, add-to-shelf and
     * download buttons to their handlers.
     */
    private void buildLayoutTree(Context context) {
        View view = View.inflate(context, R.layout.zq_book_info_layout, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        view.findViewById(R.id.zqBookInfoActionOpen).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleOpenIt();
            }
        });

        mViewActionAddToShelf = (TextView) view.findViewById(R.id.zqBookAddToShelf);
        mViewActionAddToShelf.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAddToShelf();
            }
        });

        mViewActionDownload = (TextView) view.findViewById(R.id.zqBookInfoActionDownload);
        mViewActionDownload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exact text match only: the bare label set by updateOfAlreadyDownloaded stops
                // here, while a progress label with a percent suffix does not match and falls
                // through to handleDownloadIt's own checks.
                if (mViewActionDownload.getText().equals(IS_DOWNLOAD)) {
                    Toast.makeText(mContext, "该书已下载", Toast.LENGTH_LONG).show();
                    return;
                }
                handleDownloadIt();
            }
        });

        // Kept as a field so updateBookTagFrame can add it to the tag frame and fill it later.
        mClassifyInfoTagGroup = new ZQCityClassifyInfoTagViewGroup(context);
        bookToShopLayout = (LinearLayout) findViewById(R.id.bookToShopLayout);
        bookToShopLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Event 14 starts the whole load from the intent carried in binderData; event 4116 only
     * re-queries the comments; any other id is ignored.
     */
    public void handleEvent(int id, ZQBinder.BinderData binderData) {
        if (14 == id) {
            handleInitData(binderData);
        } else if (4116 == id) {
            loadCommentData();
        }
    }

    /**
     * Runs once per page: it reads the extras, shows the progress state, prepares the DAO and
     * preferences, then dispatches the content-info request whose result fills the page.
     */
    protected void handleInitData(ZQBinder.BinderData binderData) {
        Context context = mContext;

        Intent intent = (Intent) binderData.getObject();
        // The source-page tag and the serialized book both come from the intent extras; a failure
        // to read them is only reported by toast and a stack trace.
        try {
            mStrFromPage = intent.getExtras().getString("zq_frompage");
            mBookInfo = (ZQBookInfo) intent.getExtras().getSerializable("zq_bookinfo");
        } catch (Exception e) {
            Utils.showToast(mContext, "入参有误！");
            e.printStackTrace();
        }

        // The content stays hidden behind the progress view until updateBookInfoUI swaps the two
        // at its end.
        findViewById(R.id.zqBookInfoLayout).setVisibility(View.GONE);
        findViewById(R.id.zqBookInfoProgress).setVisibility(View.VISIBLE);

        // The context must be an AppCompatActivity for this cast; the toolbar title is the
        // book-info string.
        ZQUtils.buildToolBar((AppCompatActivity) context, context.getString(R.string.catalog_book_info));

        mBookMarksDb = new BookMarks_Dao(context);
        // The preferences are scoped to the current user id, so the recorded download sizes are
        // per user.
        mPrefs = SESharedPerferencesUtil.getInstance(context, ActionConstant.user_id);

        // A non-empty stored size is what finishProgress writes after a completed download, so a
        // book downloaded before opens with the button already in its downloaded state.
        if (!Util.isEmpty(mPrefs.getDownLoadSize(mBookInfo.bookId))) {
            updateOfAlreadyDownloaded();
        }

        // 发送已读消息状态
        if (intent.hasExtra("NoRead_MsgViewId")) {
            // Marks the notice message read; the result is discarded through EmptyActionListener.
            ZQThreadDispatcher.dispatch(new ReadMsgByViewIdAction(context, intent.getStringExtra("NoRead_MsgViewId"), From_tag_enum.MSGNOTICE, new EmptyActionListener()));
        }

        // Requests content info for this book. The callback posts to mH, so the parse and every
        // view update run on the looper of the thread that built this view.
        ZQGetContentInfoAction action = new ZQGetContentInfoAction(context, null, mBookInfo.bookId, 0, 1, new ActionListenerStub() {
            @Override
            public void OK(final Object obj) {
                mH.post(new Runnable() {
                    @Override
                    public void run() {
                        Document document = Jsoup.parse((String) obj, "utf-8");
                        mJsoupBody = document.body();

                        // Example:
                        // <contentInfo><contentName>X</contentName><price>300</price></contentInfo>
                        // has several children, giving contentname→X and price→300, while
                        // <secondSortId>12</secondSortId> has one text child and maps its tag name
                        // to "12". Whitespace text nodes between children have no child nodes and
                        // are skipped, and a repeated key keeps the last value.
                        String[] tagArray = {"contentInfo", "Copyright", "secondSortId"};
                        for (int i = 0; i < tagArray.length; ++i) {
                            Elements elements = mJsoupBody.select(tagArray[i]);
                            for (Element element : elements) {
                                List<Node> childList = element.childNodes();
                                if (childList.size() > 1) {
                                    for (Node child : childList) {
                                        String key = child.nodeName().toLowerCase();
                                        if (child.childNodeSize() > 0) {
                                            Node value = child.childNode(0);
                                            if (value instanceof TextNode) {
                                                mXmlData.put(key, ((TextNode) value).text());
                                            }
                                        }
                                    }
                                } else if (childList.size() == 1) {
                                    Node child = childList.get(0);
                                    if (child instanceof TextNode) {
                                        mXmlData.put(element.tagName(), ((TextNode) child).text());
                                    }
                                }
                            }
                        }

                        // This order is required: updateBookInfoUI reads mStrContentType, which
                        // confirmContentType sets from mXmlData.
                        confirmContentType();
                        updateBookInfoUI();
                    }
                });
            }
        });
        // Analytics points are attached to the action before it is dispatched.
        action.BuriedPoint_Banner(mStrFromPage);
        action.BuriedPoint(mBookInfo.firstSortId, mBookInfo.secondSortId, mBookInfo.columnId);
        ZQThreadDispatcher.dispatch(action);

        // The actions are built after the request is queued; they are only started later from user
        // actions or download completion.
        mDrmTicketAction = SaveDrmTicketAction.newSaveDrmTicketAction(context, mH);
        mDownloadBookAction = DownloadBookAction.newDownloadBookAction(context, mH);
        mSaveOnlineReadAction = SaveOnlineReadAction.newSaveOnlineAction(context, mH);

        // Message 0 runs checkWhetherThisBookIsOnShelf on the handler.
        mH.sendEmptyMessage(0);
    }

    /**
     * Only ever disables the button; nothing here re-enables it if the DAO later reports the book
     * as absent.
     */
    protected void checkWhetherThisBookIsOnShelf() {
        if (mBookMarksDb.checkWhetherThisBookIsOnShelf(mBookInfo.bookId)) {
            mViewActionAddToShelf.setText("已加书架");
            mViewActionAddToShelf.setTextColor(0xff999999);
            mViewActionAddToShelf.setEnabled(false);
            mViewActionAddToShelf.setBackgroundResource(R.drawable.zq_book_info_download_disable);
        }
    }

    /**
     * The button stays enabled; the click handler recognises this exact label and shows a toast
     * instead of downloading.
     */
    protected void updateOfAlreadyDownloaded() {
        mViewActionDownload.setText(IS_DOWNLOAD);
        mViewActionDownload.setTextColor(0xff999999);
        mViewActionDownload.setBackgroundResource(R.drawable.zq_book_info_download_disable);
    }

    /**
     * Maps contenttype to a reader type: 2→"5"; 3→"3" when type is 1, otherwise "4"; 4→"6"; any
     * other number→"1". contenttype must be present and numeric, and type too when contenttype is
     * 3. The result goes to both mBookInfo.type and mStrContentType.
     */
    protected void confirmContentType() {
        String strType = "1";
        HashMap<String, String> xmlData = mXmlData;
        if (2 == Integer.parseInt(xmlData.get("contenttype"))) {
            strType = "5";
        } else if (3 == Integer.parseInt(xmlData.get("contenttype"))) {
            if (1 == Integer.parseInt(xmlData.get("type"))) {
                strType = "3";
            } else {
                strType = "4";
            }
        } else if (4 == Integer.parseInt(xmlData.get("contenttype"))) {
            strType = "6";
        }
        mBookInfo.type = strType;
        mStrContentType = strType;
    }

    /**
     * Fills every section of the page from mXmlData and mBookInfo, starts the catalog and comment
     * loads, and finally swaps the progress view for the content.
     */
    protected void updateBookInfoUI() {
        Context context = mContext;
        ZQBookInfo bookInfo = mBookInfo;
        String strType = mStrContentType;
        final HashMap<String, String> xmlData = mXmlData;

        findViewById(R.id.zqBookInfoActionLayout).setVisibility(View.VISIBLE);

        ImageView imageContent = (ImageView) findViewById(R.id.zqBookInfoBookCover);
        imageContent.setImageBitmap(ZQUtils.getDefaultBookCover());
        // The default cover is set first so the image is not blank while the big logo loads
        // asynchronously.
        ZQUtils.displayImageAsync(context, xmlData.get("biglogo"), imageContent);

        final TextView viewTag = (TextView) findViewById(R.id.zqBookInfoBookClassify);
        TextView viewName = (TextView) findViewById(R.id.zqBookInfoBookName);
        viewName.setText(xmlData.get("contentname"));

        // 评分
        float mark = 5.0f;
        // The mark defaults to 5.0 when absent or empty, and the rating bar receives half of it: a
        // mark of 8.6 sets a rating of 4.3, and the text shows the formatted 8.6 in brackets.
        if (xmlData.get("mark") != null && !xmlData.get("mark").isEmpty()) {
            mark = Float.parseFloat(xmlData.get("mark"));
        }
        ((RatingBar) findViewById(R.id.zqBookInfoBookRate)).setRating(mark / 2);
        TextView viewScoreRate = (TextView) findViewById(R.id.zqBookInfoBookRateScore);
        viewScoreRate.setText("(" + ZQUtils.parseFloatWithFormat(mark) + ")");

        tvPrice = (TextView) findViewById(R.id.zqBookPrice);
        tvNewPrice = (TextView) findViewById(R.id.zqBookNewPrice);
        // Prices arrive in hundredths: "300" becomes 3.0. A missing or non-numeric value is caught
        // and leaves 0.
        float priceVar = 0f;
        try {
            priceVar = Float.parseFloat(xmlData.get("price")) / 100.0f;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        float newpriceVar = 0f;
        try {
            newpriceVar = Float.parseFloat(xmlData.get("chargeprice")) / 100.0f;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // A chargemode of "1" labels both prices per book (本); any other or missing mode labels
        // them per chapter (章).
        if (xmlData.get("chargemode") != null && xmlData.get("chargemode").equals("1")) {
            tvPrice.setText(getResources().getString(R.string.xliff_price, priceVar) + "本");
            tvNewPrice.setText(getResources().getString(R.string.xliff_price, newpriceVar) + "本");
        } else {
            tvPrice.setText(getResources().getString(R.string.xliff_price, priceVar) + "章");
            tvNewPrice.setText(getResources().getString(R.string.xliff_price, newpriceVar) + "章");
        }
        // The list price is struck through so the charge price reads as the current one.
        tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // Falls back from author name to publisher, and to the placeholder "未名" when both are
        // missing or empty.
        String authorName = xmlData.get("authorname");
        if (authorName == null || authorName.isEmpty()) {
            authorName = xmlData.get("publisher");
        }
        if (authorName == null || authorName.isEmpty()) {
            ((TextView) findViewById(R.id.zqBookInfoBookAuthor)).setText("未名");
        } else {
            ((TextView) findViewById(R.id.zqBookInfoBookAuthor)).setText(authorName);
        }

        TextView viewWordCount = (TextView) findViewById(R.id.zqBookInfoBookWordCount);
        // Types 3 and 4 both come from contenttype 3 and show periodcontentcount as is; every
        // other type shows count through getFinalWordCount.
        if (3 == Integer.parseInt(strType) || 4 == Integer.parseInt(strType)) {
            viewWordCount.setText(xmlData.get("periodcontentcount"));
        } else {
            viewWordCount.setText(ZQUtils.getFinalWordCount(xmlData.get("count")));
        }

        final String catalog;
        // A missing catalog name shows "书籍" with no click action; a named catalog becomes
        // clickable only when secondsortid is non-empty, and then opens the classify page with
        // that id parsed as a long.
        if (xmlData.get("catalogname") == null || xmlData.get("catalogname").isEmpty()) {
            catalog = "书籍";
            viewTag.setText(catalog);
        } else {
            catalog = xmlData.get("catalogname");
            viewTag.setText(catalog);
            if (xmlData.get("secondsortid") != null && !xmlData.get("secondsortid").isEmpty()) {
                viewTag.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZQClassifyInfo classifyInfo = new ZQClassifyInfo();
                        classifyInfo.id = Long.parseLong(xmlData.get("secondsortid"));
                        classifyInfo.name = catalog;

                        Intent intent = new Intent(mContext, BookstoreClassifyInfoActivity.class);
                        intent.putExtra("data", classifyInfo);
                        mContext.startActivity(intent);
                    }
                });
            }
        }

        // Type 6 (contenttype 4) has no download button, and the action row's side padding grows
        // by 100 pixels each way to make up for the hidden button.
        if (6 == Integer.parseInt(strType)) {
            mViewActionDownload.setVisibility(View.GONE);
            View viewLayout = findViewById(R.id.zqBookInfoActionLayout);
            viewLayout.setPadding(viewLayout.getPaddingLeft() + 100, viewLayout.getPaddingTop(),
                    viewLayout.getPaddingRight() + 100, viewLayout.getPaddingBottom());
        }

        TextView viewStatus = (TextView) findViewById(R.id.zqBookInfoBookStatus);
        // isfinish must be present; only the exact string "true" counts as finished.
        if (xmlData.get("isfinish").compareTo("true") == 0) {
            viewStatus.setText("已完结");
        } else {
            viewStatus.setText("未完结");
        }

        TextView viewPopularity = (TextView) findViewById(R.id.zqBookInfoBookPopularity);
        // The popularity value is formatted by getFinalPopularity and suffixed with "已读".
        viewPopularity.setText(ZQUtils.getFinalPopularity(xmlData.get("clickvalue")) + "已读");

        View viewTagFrame = findViewById(R.id.zqBookInfoTagFrame);
        // The tag frame stays hidden until keywords exist. They are taken from the response first,
        // then from the passed book, and otherwise searched for by the book's name.
        viewTagFrame.setVisibility(View.GONE);
        String keyWords = xmlData.get("keywords");
        if (keyWords == null || keyWords.isEmpty()) {
            keyWords = bookInfo.keyWords;
        }
        if (keyWords == null || keyWords.isEmpty()) {
            trySearchKeywordsOfThisBook(xmlData.get("contentname"));
        } else {
            updateBookTagFrame(keyWords);
        }

        View viewRecommend = findViewById(R.id.zqBookInfoRecommmend);
        // The editor recommendation comes from the intent's book object, not from the response.
        if (TextUtils.isEmpty(bookInfo.editorRecommend)) {
            viewRecommend.setVisibility(View.GONE);
        } else {
            ((TextView) viewRecommend).setText("编辑推荐：" + bookInfo.editorRecommend);
        }

        final String contentString = xmlData.get("description");
        final TextView content = (TextView) findViewById(R.id.zqBookInfoContent);
        final View expandAll = findViewById(R.id.zqBookInfoContentExpandAll);
        final View pushUp = findViewById(R.id.zqBookInfoContentUp);

        // The description's measured width is compared with three lines of screen width minus 20
        // pixels; on a 1080-pixel screen the limit is 3180. Longer text starts clamped to three
        // lines with an ellipsis, and a tap toggles between 3 and 20 lines based on the current
        // line count. Shorter text gets no tap handler.
        float length = content.getPaint().measureText(contentString);
        if ((int) length >= (ZQUtils.getScreenWidth() - 20) * 3) {
            content.setMaxLines(3);
            content.setEllipsize(TextUtils.TruncateAt.END);

            expandAll.setVisibility(View.VISIBLE);
            pushUp.setVisibility(View.GONE);

            findViewById(R.id.zqBookInfoContentLay).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (content.getLineCount() > 3) {
                        content.setMaxLines(3);
                        expandAll.setVisibility(View.VISIBLE);
                        pushUp.setVisibility(View.GONE);
                    } else {
                        content.setMaxLines(20);
                        pushUp.setVisibility(View.VISIBLE);
                        expandAll.setVisibility(View.GONE);
                    }
                }
            });
        }
        // The measurement above excludes the "简介：" prefix added here.
        content.setText("简介：" + contentString);

        // totalchaptercount must be numeric; it feeds the catalog label and the range of the
        // chapter-list request.
        Integer chapterCount = Integer.parseInt(xmlData.get("totalchaptercount"));
        final TextView catalogCount = (TextView) findViewById(R.id.zqBookInfoCatalogCount);
        catalogCount.setText(mContext.getString(R.string.zq_book_detail_catalog, chapterCount));

        // A cached toc.ncx is parsed at once through message 4115. Otherwise the chapter list is
        // fetched, and ChapterListActionListener writes the file before sending 4115, so
        // updateCatalogUI always reads an existing file.
        String chapterCatlog = FileUtil.readOnlineXML(context, mBookInfo.bookId, "toc.ncx");
        if (chapterCatlog == null) {
            ZQThreadDispatcher.dispatch(new GetChapterListAction(mContext, mBookInfo.bookId, 0, chapterCount, new ChapterListActionListener()));
        } else {
            mH.sendEmptyMessage(4115);
        }

        // The comments are queried each time the book info is rendered.
        loadCommentData();

        findViewById(R.id.zqBookInfoLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.zqBookInfoProgress).setVisibility(View.GONE);

        // The share intent is only set when the host is ZQBookInfoActivity.
        if (mContext instanceof ZQBookInfoActivity) {
            Intent intent = new Intent();
            intent.putExtra("book_id", mBookInfo.bookId);
            intent.putExtra("book_title", mBookInfo.name);
            intent.putExtra("book_cover", xmlData.get("biglogo"));
            ((ZQBookInfoActivity) mContext).setShareIntent(intent);
        }
    }

    /**
     * Handles the download-info response: it extracts url and tickerURL, targets bookId.ceb under
     * the download path, and uses filesize for both size arguments, so filesize must be numeric.
     * The url is also kept in mXmlData for tryDownloadThisBook, and the confirm dialog is then
     * built and shown.
     */
    protected class DLContentActionListener extends ActionListenerStub {
        @Override
        public void OK(final Object out) {
            mH.post(new Runnable() {
                @Override
                public void run() {
                    String xmlString = (String) out;
                    mHasGetDownloadInfo = true;
                    String dlurl = SimpleXmlHelper.getTagValue(xmlString, "url");
                    String tickerUrl = SimpleXmlHelper.getTagValue(xmlString, "tickerURL");
                    String bookNote = FileUtil.DownloadBookPath(mContext) + mBookInfo.bookId + ".ceb";
                    mDownloadInfo = new DownloadInfo(3, mXmlData.get("biglogo"),
                            Long.parseLong(mXmlData.get("filesize")), Long.parseLong(mXmlData.get("filesize")),
                            mBookInfo.name, mBookInfo.bookId, bookNote, mXmlData.get("authorname"), dlurl,
                            tickerUrl);
                    mXmlData.put("dlurl", dlurl);
                    showDownloadConfirmDialog();
                }
            });
        }
    }

    /**
     * Converts the fetched chapter list into NCX text, using mBookInfo.type as set by
     * confirmContentType, and caches it as toc.ncx before asking the handler to parse it.
     */
    protected class ChapterListActionListener extends ActionListenerStub {
        @Override
        public void OK(final Object out) {
            mH.post(new Runnable() {
                @Override
                public void run() {
                    String xmlString = Util
                            .tocNcx(mBookInfo.name, mBookInfo.author, mBookInfo.bookId, mBookInfo.type, (String) out);
                    FileUtil.writeOnlineXML(mContext, mBookInfo.bookId, "toc.ncx", xmlString);
                    mH.sendEmptyMessage(4115);
                }
            });
        }
    }

    /**
     * Sends two independent requests whose results can arrive in either order: the count, with
     * arguments 0 and 10, fills the "评论 (n)" header, and the list, with arguments 0 and 3,
     * replaces mCommentBeanList and rebuilds the comment section.
     */
    protected void loadCommentData() {
        Context context = mContext;
        ZQThreadDispatcher.dispatch(new QryCommentListCountAction(context, "1", mBookInfo.bookId, 0, 10, new ActionListenerStub() {
            @Override
            public void OK(final Object out) {
                // The result is unboxed on the callback's thread, and only the final int is
                // captured for the posted runnable.
                final int count = (Integer) out;
                mH.post(new Runnable() {
                    @Override
                    public void run() {
                        ((TextView) findViewById(R.id.zqBookInfoCommentCount)).setText("评论  (" + count + ")");
                    }
                });
            }
        }));

        ZQThreadDispatcher.dispatch(new QryCommentListAction(context, "1", mBookInfo.bookId, 0, 3, new ActionListenerStub() {
            @Override
            public void OK(final Object obj) {
                mH.post(new Runnable() {
                    @Override
                    public void run() {
                        // Unchecked cast; the action's result is taken to be a list of comment
                        // beans.
                        mCommentBeanList = (List<ZQCommentBean>) obj;
                        updateCommentUI();
                    }
                });
            }
        }));
    }

    /**
     * Parses the cached toc.ncx with NCXHandler into the label and nav-point lists. If parsing
     * throws, the lists keep their earlier values, which start out empty.
     */
    protected void updateCatalogUI() {
        Context context = mContext;
        try {
            String chapterCatlog = FileUtil.OnlinePath(context, mBookInfo.bookId) + "toc.ncx";
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            InputStream stream = new FileInputStream(new File(chapterCatlog));
            NCXHandler handler = new NCXHandler();
            parser.parse(stream, handler);
            stream.close();
            mDirectoryList = handler.getNavLabels();
            mCatalogList = handler.getNavPointList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A non-empty label list makes the catalog row open pop event 46's neighbour event 45 with
        // the book; an empty one hides the row.
        if (!mDirectoryList.isEmpty()) {
            findViewById(R.id.zqBookInfoCatalogLayout).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZQBinder.dispatchPopEvent(mContext, 45, new ZQBinder.BinderData().setObject(mBookInfo), 0);
                }
            });
        } else {
            findViewById(R.id.zqBookInfoCatalogLayout).setVisibility(View.GONE);
        }

        // The bookmark points at the first nav point, at position 0, and carries the content type,
        // name, author and cover for the shelf entry.
        if (mCatalogList.size() > 0) {
            mOnlineBookMark = BookMarks_Dao.newLocalSystemBookmark(mBookInfo.bookId, mCatalogList.get(0).getId(),
                    ZQUtils.trimString(mCatalogList.get(0).getNavLabel()), 0, mStrContentType,
                    mXmlData.get("contentname"), mXmlData.get("authorname"), mXmlData.get("biglogo"));
        }
    }

    /**
     * Splits on ";": "a;b;c" adds three tag views, "a;;b" adds one with an empty label, and
     * trailing separators add nothing because String.split drops trailing empty strings. Each tag
     * view receives mH.
     */
    protected void updateBookTagFrame(String keyWords) {
        Context context = mContext;
        String[] list = keyWords.split(";");
        FrameLayout viewTagFrame = (FrameLayout) findViewById(R.id.zqBookInfoTagFrame);
        viewTagFrame.addView(mClassifyInfoTagGroup);

        for (int i = 0; i < list.length; ++i) {
            ZQBookInfoTagView viewTag = new ZQBookInfoTagView(context);
            viewTag.setData(list[i], mH);
            mClassifyInfoTagGroup.addView(viewTag);
        }
        viewTagFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the comment section from mCommentBeanList: an empty list shows the empty hint and
     * hides the list and the "more" link; otherwise a fresh adapter is set. The title and "more"
     * both open pop event 46 with the book.
     */
    protected void updateCommentUI() {
        final Context context = mContext;

        TextView title = (TextView) findViewById(R.id.zqBookInfoComment);
        TextView more = (TextView) findViewById(R.id.zqBookInfCommentMore);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.zqBookInfoCommentList);

        findViewById(R.id.zqBookInfoCommentLayout).setVisibility(View.VISIBLE);
        if (mCommentBeanList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            findViewById(R.id.zqBookInfoCommentEmpty).setVisibility(View.VISIBLE);
            more.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            findViewById(R.id.zqBookInfoCommentEmpty).setVisibility(View.GONE);
            ZQBookInfoCommentRecyclerViewDataAdapter dataAdapter = new ZQBookInfoCommentRecyclerViewDataAdapter();
            recyclerView.setAdapter(dataAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // "More" is shown only when the list holds over three comments.
            if (mCommentBeanList.size() > 3) {
                more.setVisibility(View.VISIBLE);
            }
        }
        title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ZQBinder.dispatchPopEvent(context, 46, new ZQBinder.BinderData().setObject(mBookInfo), 0);
            }
        });
        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ZQBinder.dispatchPopEvent(context, 46, new ZQBinder.BinderData().setObject(mBookInfo), 0);
            }
        });
    }

    /**
     * Reads mCommentBeanList live rather than keeping its own copy, so it relies on
     * updateCommentUI setting a new adapter each time the list changes.
     */
    protected class ZQBookInfoCommentRecyclerViewDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.zq_book_comment_list_item, parent, false);
            RecyclerView.ViewHolder vh = new RecyclerViewHolder_Data(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ZQCommentBean commentBean = mCommentBeanList.get(position);
            ((RecyclerViewHolder_Data) holder).updateData(commentBean);
        }

        @Override
        public int getItemCount() {
            return mCommentBeanList.size();
        }

        protected class RecyclerViewHolder_Data extends RecyclerView.ViewHolder {
            ImageView mIvAvatar;
            TextView mTvTime, mTvName, mTvContent;

            public RecyclerViewHolder_Data(View itemView) {
                super(itemView);

                mIvAvatar = (ImageView) itemView.findViewById(R.id.zqBookCommentListItemAvatar);
                mTvTime = (TextView) itemView.findViewById(R.id.zqBookCommentListItemTime);
                mTvName = (TextView) itemView.findViewById(R.id.zqBookCommentListItemName);
                mTvContent = (TextView) itemView.findViewById(R.id.zqBookCommentListItemContent);
            }

            /**
             * An empty avatar URL shows the default avatar with rounded corners; otherwise the web
             * image is rounded when loading completes, and start, failure and cancel do nothing.
             */
            public void updateData(ZQCommentBean bean) {
                final Context context = mContext;
                if (bean.commentUserHeadImage == null || bean.commentUserHeadImage.isEmpty()) {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.zq_user_avatar_default);
                    bitmap = Utils.getRoundBitmap(bitmap);// 圆角处理
                    mIvAvatar.setImageBitmap(bitmap);
                } else {
                    ImageUtil.loadWebUrl(bean.commentUserHeadImage, mIvAvatar, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            Bitmap bitmap1 = loadedImage;
                            bitmap1 = Utils.getRoundBitmap(bitmap1);// 圆角处理
                            ((ImageView) view).setImageBitmap(bitmap1);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
                }

                mTvContent.setText(bean.commentContent);
                // The timestamp text comes from DateUtil.getRegionTime.
                mTvTime.setText(DateUtil.getRegionTime(bean.timestamp));
                mTvName.setText(ZQUtils.getCommentPublisherName(bean));
            }
        }
    }

    /**
     * After the availability check, a known bookmark is saved with styleId 2; message 0 then
     * re-runs the shelf check, which greys out the button once the DAO reports the book.
     */
    private void handleAddToShelf() {
        if (checkWhetherThisBookIsAvailable()) {
            if (mOnlineBookMark != null) {
                mOnlineBookMark.styleId = 2;
                mSaveOnlineReadAction.start(mOnlineBookMark);
            }
            ToastUtil.showToast(mContext, R.string.add_to_shelf_success);
            AddViewPointAction.start("contentDetailAddShelf_" + mBookInfo.bookId);
            mH.sendEmptyMessage(0);
        }
    }

    /**
     * Requires a network connection and at least one parsed TOC entry; an empty catalog is
     * reported as the book being off sale ("该书已下架").
     */
    protected boolean checkWhetherThisBookIsAvailable() {
        Context context = mContext;
        if (!NetWorkUtil.isNetAvailable(context)) {
            Utils.showToast(context, "网络未连接，请检查网络设置！");
            return false;
        } else if (mCatalogList.size() <= 0) {
            Utils.showToast(context, "该书已下架");
            return false;
        }
        return true;
    }

    /**
     * Maps the content type to the reader's type code: "5"→"2", "3"→"3", "4"→"6", "6"→"4",
     * anything else→"1". For example, contenttype 2 gives type "5", which opens with "2". The
     * cover view is registered for the open animation first.
     */
    protected void handleOpenIt() {
        if (!checkWhetherThisBookIsAvailable()) {
            return;
        }
        AddViewPointAction.start("contentDetailRead_" + mBookInfo.bookId);
        Context context = mContext;
        ZQBookInfo bookInfo = mBookInfo;
        String strType = mStrContentType;

        OpenBookAnimManagement.getInstance().setOpenBookAnimVIew((ImageView) findViewById(R.id.zqBookInfoBookCover));
        if (5 == Integer.parseInt(strType)) {
            BaseReaderActivity.openReader(context, bookInfo.bookId, bookInfo.name, "2", "", true, mBookInfo);
        } else if (3 == Integer.parseInt(strType)) {
            BaseReaderActivity.openReader(context, bookInfo.bookId, bookInfo.name, "3", "", true, mBookInfo);
        } else if (4 == Integer.parseInt(strType)) {
            BaseReaderActivity.openReader(context, bookInfo.bookId, bookInfo.name, "6", "", true, mBookInfo);
        } else if (6 == Integer.parseInt(strType)) {
            BaseReaderActivity.openReader(context, bookInfo.bookId, bookInfo.name, "4", "", true, mBookInfo);
        } else {
            BaseReaderActivity.openReader(context, bookInfo.bookId, bookInfo.name, "1", "", true, mBookInfo);
        }
        // Reports the read click for this book with mH as the handler.
        ZQUtils.confirmClickOfReadingThisBook(context, mH, bookInfo.bookId);
    }

    /**
     * Checks run in order: an already recorded download returns silently; then network and
     * catalog; then the cached dialog is reused, or download info is requested when user_id is
     * non-zero, or pop event 12 is sent when it is 0.
     */
    protected void handleDownloadIt() {
        Context context = mContext;
        ZQBookInfo bookInfo = mBookInfo;

        if (!Util.isEmpty(mPrefs.getDownLoadSize(bookInfo.bookId))) {
            return;
        }
        if (!NetWorkUtil.isNetAvailable(context)) {
            Utils.showToast(context, "网络未连接，请检查网络设置！");
            return;
        } else if (mCatalogList.size() <= 0) {
            Utils.showToast(context, "该书已下架");
            return;
        }

        if (mHasGetDownloadInfo) {
            mConfirmDialog.show();
        } else if (0 != ActionConstant.user_id) {
            ZQThreadDispatcher.dispatch(new DownloadContentAction(context, null, bookInfo.bookId, new DLContentActionListener()));
        } else {
            ZQBinder.dispatchPopEvent(context, 12, null, 0);
        }
    }

    /**
     * The context must be an Activity for the dialog. Confirm dismisses it and starts the
     * download; cancel only dismisses it.
     */
    protected void showDownloadConfirmDialog() {
        mConfirmDialog = CommonUtil.createSpecialConfirmDialog2((Activity) mContext, R.string.zq_book_detail_downloadconfirm, new CommonUtil.ConfirmListener() {
            @Override
            public void onClick(View v) {
                mConfirmDialog.dismiss();
                tryDownloadThisBook();
            }
        }, new CommonUtil.CancelListener() {
            @Override
            public void onClick(View v) {
                mConfirmDialog.dismiss();
            }
        }, R.string.sure, R.string.cancel);
        mConfirmDialog.show();
    }

    /**
     * Builds the progress notification, then queues the DRM ticket request and the file download,
     * which run independently of each other.
     */
    protected void tryDownloadThisBook() {
        final Context context = mContext;
        final ZQBookInfo bookInfo = mBookInfo;
        String strType = mStrContentType;
        Intent notificationIntent = new Intent(context, MainActivity.class);
        // The notification's content-type code follows the reader mapping for "5", "3" and "4";
        // every other type, "6" included, gets "1".
        if (5 == Integer.parseInt(strType)) {
            notificationIntent.putExtra("bookContentType", "2");
        } else if (3 == Integer.parseInt(strType)) {
            notificationIntent.putExtra("bookContentType", "3");
        } else if (4 == Integer.parseInt(strType)) {
            notificationIntent.putExtra("bookContentType", "6");
        } else {
            notificationIntent.putExtra("bookContentType", "1");
        }
        notificationIntent.putExtra("zq_from_noti_d", true);
        notificationIntent.putExtra("bookName", bookInfo.name);
        notificationIntent.putExtra("bookContentId", bookInfo.bookId);
        notificationIntent.putExtra("bookChapterId", mPrefs.getCurrentChapterId(bookInfo.bookId));
        // FLAG_UPDATE_CURRENT with request code 0 makes the newest download's extras replace those
        // of any earlier pending intent.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification = new Notification();
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotification.icon = R.drawable.ic_launcher;
        // FLAG_ONLY_ALERT_ONCE keeps each progress re-notify from alerting again.
        mNotification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
        mNotification.tickerText = "下载";
        mNotification.contentView = new RemoteViews(context.getPackageName(), R.layout.notice_dialog_xml);
        mNotification.contentView.setTextViewText(R.id.mobile_kan_dian, mBookInfo.name);
        mNotification.contentIntent = contentIntent;

        // Disabled for the whole download; finishProgress re-enables it on every outcome.
        mViewActionDownload.setEnabled(false);
        // Id 0 is shared, so a second download replaces the first one's notification.
        mNotificationManager.notify(0, mNotification);

        // The ticket bytes are bundled with the book id and handed to mDrmTicketAction for
        // storage.
        ZQThreadDispatcher.dispatch(new DrmTicketAction(context, ActionConstant.getDrmUrl() + "ticket", 2, Utils.getNonce(), "", bookInfo.bookId, new ActionListenerStub() {
            @Override
            public void OK(final Object obj) {
                Bundle bundle = new Bundle();
                bundle.putString("bookContentId", bookInfo.bookId);
                bundle.putByteArray("drm_tickets_data", (byte[]) obj);
                mDrmTicketAction.start(bundle);
            }
        }));
        // Uses the dlurl stored by DLContentActionListener and writes to the same .ceb path
        // recorded in mDownloadInfo; progress reports come back to this view.
        ZQThreadDispatcher.dispatch(new DownloadForProgressAction(context, bookInfo.bookId, mXmlData.get("dlurl"), FileUtil.DownloadBookPath(context) + bookInfo.bookId + ".ceb", this));
    }

    /**
     * Fuzzy-searches by book name with arguments 1 and 10 and takes keywords only from the first
     * result; a null result, an empty list or empty keywords leave the tag frame hidden.
     */
    protected void trySearchKeywordsOfThisBook(String bookName) {
        Context context = mContext;
        ZQThreadDispatcher.dispatch(new QryBooksForFuzzyAction2(context, bookName, 1, 10, new ActionListenerStub() {
            @Override
            public void OK(final Object out) {
                mH.post(new Runnable() {
                    @Override
                    public void run() {
                        if (out != null) {
                            SearchBookResultColumninfos result = (SearchBookResultColumninfos) out;
                            if (result.getBookList() != null && !result.getBookList().isEmpty()) {
                                String keyWords = result.getBookList().get(0).keyWords;
                                if (keyWords != null && !keyWords.isEmpty()) {
                                    updateBookTagFrame(keyWords);
                                }
                            }
                        }
                    }
                });
            }
        }));
    }

    /**
     * Start of progress needs no UI change here.
     */
    @Override
    public void createProgress(IoTaskProgress.HttpType type, ITaskProgress.TaskProgressType taskType, long max) {
    }

    /**
     * The percent from Utils.getPercent updates the button only when the reported book matches
     * this page's book, but the shared notification's text and bar always update; the percent
     * string must parse as an integer for the bar.
     */
    @Override
    public void updateProgress(final String bookId, IoTaskProgress.HttpType type, final ITaskProgress.TaskProgressType taskType, final long increase, final long max) {
        mH.post(new Runnable() {
            @Override
            public void run() {
                if (mBookInfo.bookId.equals(bookId)) {
                    mViewActionDownload.setText(IS_DOWNLOAD + Utils.getPercent(increase, max, 0) + "%");
                }
                mNotification.contentView.setTextViewText(R.id.content_view_text1, Utils.getPercent(increase, max, 0) + "%");
                mNotification.contentView.setProgressBar(R.id.content_view_progress, 100, Integer.valueOf(Utils.getPercent(increase, max, 0)), false);
                mNotificationManager.notify(0, mNotification);
            }
        });
    }

    /**
     * On "complete" it marks the button downloaded, saves the bookmark with type 3 and style 2,
     * registers mDownloadInfo, and stores filesize as the download size, which later makes
     * handleInitData and handleDownloadIt treat the book as downloaded. The notification is then
     * filled to 100 and set to auto-cancel, shelf listeners are told, and the shelf check reruns.
     * On "cancel" or "error" only the notification text changes.
     */
    @Override
    public void finishProgress(final String bookContentId, IoTaskProgress.HttpType type, final ITaskProgress.TaskProgressType taskType) {
        mH.post(new Runnable() {
            @Override
            public void run() {
                mViewActionDownload.setEnabled(true);
                // Compares the enum constant's name with lowercase strings, so the complete,
                // cancel and error constants are matched by exactly these names.
                if (taskType.name().equals("complete")) {
                    updateOfAlreadyDownloaded();
                    Utils.showToast(mContext, "下载完成，已加入书架");
                    AddViewPointAction.start("contentDetailDownload_" + bookContentId);
                    mOnlineBookMark.bookmarkType = 3;
                    mOnlineBookMark.styleId = 2;
                    mSaveOnlineReadAction.start(mOnlineBookMark);
                    mDownloadBookAction.start(mDownloadInfo);
                    mPrefs.setDownLoadSize(bookContentId, mXmlData.get("filesize"));
                    mNotification.contentView.setProgressBar(R.id.content_view_progress, 100, 100, false);
                    mNotification.contentView.setTextViewText(R.id.content_view_text1, "下载完成");
                    mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
                    mNotificationManager.notify(0, mNotification);
                    EventBus.getDefault().post(new ShelfManager.ShelfEventAllItemsUpdated());
                    mH.sendEmptyMessage(0);
                } else if (taskType.name().equals("cancel") || taskType.name().equals("error")) {
                    mNotification.contentView.setTextViewText(R.id.content_view_text1, "下载失败");
                    mNotificationManager.notify(0, mNotification);
                }
            }
        });
    }

    /**
     * Serves as the downloaded label, the marker the download click compares against, and the
     * prefix of the progress label.
     */
    private String IS_DOWNLOAD = "已下载";
    private TextView tvPrice, tvNewPrice;
    private LinearLayout bookToShopLayout;
    /**
     * Created together with this view, so it runs messages on that thread's looper: 0 re-checks
     * the shelf state, 4115 parses the cached catalog, and any other what is ignored. Callbacks
     * also use it through post, and tag views and actions receive it.
     */
    protected Handler mH = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (0 == what) {
                checkWhetherThisBookIsOnShelf();
            } else if (4115 == what) {
                updateCatalogUI();
            }
        }
    };
}
