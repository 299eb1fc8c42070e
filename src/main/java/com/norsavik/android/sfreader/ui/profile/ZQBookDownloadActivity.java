/*
 * Lists the books a user has downloaded in a grid and lets them open each one or download its
 * content. A book is shown only if it is an audio book with files on disk, or a non-audio book
 * with a stored download size. A download goes through a chain of steps: a content-info request
 * checks whether the book may be downloaded, a content request returns the URL and size, and
 * DLManager then fetches the file. Handler mH serialises all grid updates. The download's state
 * lives in shared fields (savePosition, saveBookId, isStop, bundle1) and in the global
 * SharedStatic.isLoading, where 1 means running, 2 means finished but the grid is not yet reset,
 * and 0 means idle.
 */
package com.norsavik.android.sfreader.ui.profile;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.aigestudio.downloader.bizs.DLManager;
import cn.aigestudio.downloader.interfaces.SimpleDListener;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ToolBarActivity;
import com.norsavik.android.sfreader.dialog.CancelLoadDialog;
import com.norsavik.android.sfreader.dialog.CustomAlertDialogClickListener;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.play.AudioBookDownLoadService;
import com.norsavik.android.sfreader.play.ui.PlayerActivity;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.ui.shelf.ZQShelfPopWindow;
import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;
import com.quavivex.android.sfreader.animation.OpenBookAnimManagement;
import com.quavivex.android.sfreader.ui.BaseReaderActivity;
import com.quavivex.android.sfreader.util.ToastUtil;
import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.DownloadContentAction;
import com.brarovan.httpsdk.http.face.GetContentInfoAction;
import com.brarovan.httpsdk.http.face.norsavik.QryAudioBookDetailByColumnIdAction;
import com.brarovan.httpsdk.http.face.drm.DrmTicketAction;
import com.brarovan.httpsdk.util.NetUtil;
import com.brarovan.httpsdk.util.SimpleXmlHelper;
import com.brarovan.httpsdk.util.Util;
import com.brarovan.httpsdk.util.XmlHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logic.action.DownloadBookAction;
import logic.action.GetDownloadedBooksAction;
import logic.action.QryUseServiceFinishedAction;
import logic.action.SaveDrmTicketAction;
import logic.bean.ReadBook;
import logic.bean.RecommendBook;
import logic.dao.external.BookMarks_Dao;
import logic.hzdracom.reader.bean.AudioBookDetail;
import logic.hzdracom.reader.bean.BookInfoBean;
import logic.hzdracom.reader.bean.DownloadInfo;
import logic.hzdracom.reader.bean.MessageInfo;
import logic.hzdracom.reader.data.SharedStatic;
import logic.util.AppConfig;
import logic.util.FileUtil;
import logic.util.NetWorkUtil;
import logic.util.Utils;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ZQBookDownloadActivity extends ToolBarActivity implements AdapterView.OnItemClickListener {
    /**
     * File-name suffixes that are stripped from the names of status-4 books in getView. Only the
     * first one that matches is removed.
     */
    private final ArrayList<String> FileSuffix = new ArrayList<>();
    private List<RecommendBook> RecBook;
    Context mContext;
    ArrayList<BookInfoBean> mShelfBookList;
    private GridView gvGrid;
    private ZQShelfGridAdapter mZQShelfDataAdapter;
    private View vService;
    private View vTipDelete;
    private BookMarks_Dao mBookMarksDb;
    /**
     * Read only by isRecomment.
     */
    private boolean isRecBookValues = false;
    private SaveDrmTicketAction mDrmTicketAction;
    private SESharedPerferencesUtil mPrefs;
    private GetDownloadedBooksAction getBookShelfBooksAction;
    public List<MessageInfo> shelfAdInfos;
    private TextView promptContent;
    private TextView tvContinue;
    private ImageView cancelPrompt;
    boolean mbIsTidyState = false;
    int mShelfTopMeNewIndicatorVisibility;
    /**
     * Id of the first shelf notice, compared in the handleShelfAd case against the id that mPrefs
     * says was last shown.
     */
    private int msgId = 0;
    private String urlPath = "";
    /**
     * Starts false and is reset to false whenever the cancel dialog is dismissed either way. It
     * picks the start or stop icon, and llOnOff clicks toggle on it.
     */
    private boolean isStop = false;//记录是否停止
    private CancelLoadDialog cancleLoadDialog;//取消下载dialog
    /**
     * Download listener callbacks write the latest percentage here under "progressIncress", and
     * updateItem and getView read it back. getView falls back to -1 and updateItem to 0 when the
     * key is not set.
     */
    public Bundle bundle1 = new Bundle();
    /**
     * Loaded from mPrefs in handleInitData, so a download state shown before a restart can be
     * matched again to its row by book id.
     */
    private String saveBookId;//记录正在下载的bookid
    private DownloadBookAction downloadBookAction;
    private DownloadInfo info;
    /**
     * Grid position of the book being downloaded. It is set when a download starts, and again
     * whenever getView or updateItem binds the row whose id matches saveBookId. Every download
     * handler case uses it to find its book.
     */
    private int savePosition;
    /**
     * Target file of the current download, <download dir><bookId>.ceb. Cancel and error paths
     * delete this file.
     */
    public String localPath;
    /**
     * Raw "size" text from the content response. The startLoad case parses it as a long.
     */
    private String size;
    /**
     * Set by MActionListener from the canDownLoad element. It is true only when the element's text
     * is exactly "true".
     */
    private boolean canDownload = false;
    /**
     * Copied from size once the download is queued. onFinish stores it in mPrefs, which makes
     * handleBooksInfo treat the book as downloaded.
     */
    private String fileSize;
    /**
     * Ticket URL from the content response, passed into DownloadInfo.
     */
    private String tickerURL;

    /**
     * Sets the layout, then builds the views and queues the first data load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zq_book_download_layout);
        initView();
        initData();
    }

    /**
     * Sets the toolbar title and builds the grid. mContext must be set first because
     * buildLayoutTree and later callbacks use it.
     */
    private void initView() {
        mContext = this;
        ZQUtils.buildToolBar(this, this.getResources().getString(R.string.book_download_ed_tip));
        ZQBookDownloadActivity.this.buildLayoutTree(mContext);
    }

    /**
     * buildLayoutTree has already posted these same two messages, so on creation each one is
     * queued twice.
     */
    private void initData() {
        mH.sendEmptyMessage(handleData);
        mH.sendEmptyMessageDelayed(handleZQListViewVisibility, 5000);//5s检查一次
    }

    /**
     * Tells the open-book animation that this screen is showing again, after the reader that was
     * started from a cover returns.
     */
    @Override
    public void onResume() {
        super.onResume();

        OpenBookAnimManagement.getInstance().OnComeBack();
    }

    /**
     * Stops the recurring go-to-top check so the handler does not keep the activity alive after it
     * is destroyed. Other queued messages are not removed.
     */
    @Override
    protected void onDestroy() {
        mH.removeMessages(handleZQListViewVisibility);
        super.onDestroy();
    }


    /**
     * Creates the lists, the DAO and the request actions. All the actions report back through mH,
     * so mH must exist before this runs; it is a field initialiser, so it does. It then wires the
     * go-to-top button, the service panel and the grid adapter.
     */
    protected void buildLayoutTree(Context context) {
        mShelfBookList = new ArrayList<BookInfoBean>();
        mBookMarksDb = new BookMarks_Dao(context);
        shelfAdInfos = new ArrayList<MessageInfo>();
        RecBook = new ArrayList<RecommendBook>();
        downloadBookAction = DownloadBookAction.newDownloadBookAction(this, mH);
        mDrmTicketAction = SaveDrmTicketAction.newSaveDrmTicketAction(this, mH);
        getBookShelfBooksAction = GetDownloadedBooksAction.newGetDownloadedBooksAction(this, mH);
        mPrefs = SESharedPerferencesUtil.getInstance(context, ActionConstant.user_id);
        gvGrid = (GridView) findViewById(R.id.read_shelf_grid);
        // Jumps the grid back to its first item.
        findViewById(R.id.zqListViewGoTop).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gvGrid.setSelection(0);
            }
        });
        vService = findViewById(R.id.read_shelf_service_llay);
        promptContent = (TextView) (vService.findViewById(R.id.service_overdue_dialog_content));
        tvContinue = (TextView) (vService.findViewById(R.id.service_overdue_dialog_continue));
        cancelPrompt = (ImageView) (vService.findViewById(R.id.service_overdue_dialog_cancel));
        // Closing the service notice hides the panel and redraws the grid.
        cancelPrompt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vService.setVisibility(View.GONE);
                mZQShelfDataAdapter.notifyDataSetChanged();

            }
        });
        mZQShelfDataAdapter = new ZQShelfGridAdapter();
        gvGrid.setAdapter(mZQShelfDataAdapter);
        gvGrid.setOnItemClickListener(this);
        mH.sendEmptyMessage(handleData);
        mH.sendEmptyMessageDelayed(handleZQListViewVisibility, 5000);//5s检查一次
    }

    /**
     * Event ids 12300–12304 and getBookShelfBooks all reload the downloaded list through the
     * getBookShelfBooks message. Id 24 enters tidy mode and 25 leaves it. Any other id is ignored.
     */
    protected void handleEvent(int eventId, ZQBinder.BinderData data) {
        if (12300 == eventId) {
            mH.sendEmptyMessage(getBookShelfBooks);
        } else if (12301 == eventId) {
            mH.sendEmptyMessage(getBookShelfBooks);
        } else if (12302 == eventId) {
            mH.sendEmptyMessage(getBookShelfBooks);
        } else if (12304 == eventId) {
            mH.sendEmptyMessage(getBookShelfBooks);
        } else if (getBookShelfBooks == eventId) {
            mH.sendEmptyMessage(getBookShelfBooks);
        } else if (12303 == eventId) {
            mH.sendEmptyMessage(getBookShelfBooks);
        } else if (24 == eventId) {
            handleStartTrimShelf();
        } else if (25 == eventId) {
            handleEndTrimShelf();
        }
    }

    /**
     * Entering tidy mode closes the shelf pop-up and unchecks every book, so each selection starts
     * empty. getView then draws check boxes for books whose status is not 5.
     */
    protected void handleStartTrimShelf() {
        mbIsTidyState = true;
        ZQShelfPopWindow.dismiss();
        int n = mShelfBookList.size();
        for (int i = 0; i < n; i++) {
            mShelfBookList.get(i).setChecked(false);
        }
        mZQShelfDataAdapter.notifyDataSetChanged();
    }

    /**
     * Leaving tidy mode redraws the grid so the check boxes are hidden again. Checked flags are
     * left as they are.
     */
    protected void handleEndTrimShelf() {
        mbIsTidyState = false;
        mZQShelfDataAdapter.notifyDataSetChanged();
    }

    /**
     * Computes a visibility from the binder's int, where 0 means GONE. It is stored only while
     * tidy mode is on, and this class never applies it to a view.
     */
    protected void updateAvatarNewIndicator(ZQBinder.BinderData data) {
        int vis = (0 == data.getInt()) ? View.GONE : View.VISIBLE;
        if (mbIsTidyState) {
            mShelfTopMeNewIndicatorVisibility = vis;
        }
    }

    /**
     * Message codes handled by mH. clearDownLoad and dlError share 4246, so a clearDownLoad
     * message always runs the dlError case.
     */
    private static final int refreshSelectedFrame = 0;
    private static final int clearDownLoad = 4246;
    private static final int afterDownsucess = 4131;
    private static final int getBookShelfBooks = 4202;
    private static final int refreshBookShelf = 4203;
    private static final int dlError = 4246;
    private static final int startDown = 4245;
    private static final int updateItem = 4238;
    private static final int handleBooksInfo = 4097;
    private static final int handleZQListViewVisibility = 1;
    private static final int handleShelfAd = 4160;
    private static final int shelfAdFailed = 4161;
    private static final int clearShelfAd = 4236;
    private static final int stopAll = 4237;
    private static final int cancelDownload = 4239;
    private static final int startLoad = 4240;
    private static final int handleData = 14;

    /**
     * Resets the row at an adapter position to show reading progress instead of the download area,
     * then marks loading idle. A position above the first visible row returns without touching
     * isLoading. A row below the visible range has no child view, so only isLoading is reset.
     */
    protected void clearDownLoad(int position) {
        // Grid children are indexed from the first visible position. For example, position 12 with
        // first visible 9 is child 3.
        int firstItem = position - gvGrid.getFirstVisiblePosition();
        if (firstItem < 0) {
            return;
        }
        View currentView = gvGrid.getChildAt(firstItem);
        if (currentView == null) {
            SharedStatic.isLoading = 0;
            return;
        }
        ViewHolder viewHolder = (ViewHolder) currentView.getTag();
        viewHolder.vImgsfl.setVisibility(View.GONE);
        viewHolder.tvDownloadPercent.setVisibility(View.GONE);
        viewHolder.tvIHaveAlreadRead.setVisibility(View.VISIBLE);
        SharedStatic.isLoading = 0;
    }

    /**
     * Built as a field during construction, so it is bound to the main looper and every case can
     * touch views. Background listeners only send messages or post runnables here.
     */
    protected Handler mH = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            BookInfoBean bookInfoBean;
            int what = msg.what;
            final Context context = mContext;
            // Only handleBooksInfo reads data. For every other code, obj is usually null, and the
            // cast of null still succeeds.
            ZQBinder.BinderData data = (ZQBinder.BinderData) msg.obj;
            switch (what) {
                case refreshSelectedFrame:
                    updateSelectedFrame();
                    break;
                // While tidy mode is on, the button is hidden and the check is not rescheduled, so
                // the 5-second loop ends until handleData or buildLayoutTree schedules it again.
                case handleZQListViewVisibility:
                    if (mbIsTidyState) {
                        findViewById(R.id.zqListViewGoTop).setVisibility(View.GONE);
                    } else {
                        // The go-to-top button shows once the first visible item is at position 5
                        // or later.
                        if (5 <= gvGrid.getFirstVisiblePosition()) {
                            findViewById(R.id.zqListViewGoTop).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.zqListViewGoTop).setVisibility(View.GONE);
                        }
                        sendEmptyMessageDelayed(handleZQListViewVisibility, 5000);
                    }

                    break;
                case handleData:
                    handleInitData();
                    break;
                // Rebuilds the shown list from the two lists in the binder data. For a non-null
                // book, an audio book (type 2) is kept only if AudioBookDownLoadService finds its
                // files. Any other type is kept only if mPrefs has a download size for its id.
                case handleBooksInfo: {
                    mShelfBookList.clear();
                    // 只保留已下载的书籍
                    List<BookInfoBean> list0 = (List<BookInfoBean>) data.getObject();
                    List<BookInfoBean> list1 = (List<BookInfoBean>) data.getObject2();
                    // Appends the second list onto the first list object, so the caller's first
                    // list is changed.
                    list0.addAll(list1);
                    for (int i = 0; i < list0.size(); i++) {
                        BookInfoBean b = list0.get(i);
                        if (null != b) {
                            if (AudioBookDownLoadService.isDownloadFiles(mContext, list0.get(i).getId())
                                    && READ_SHELF_BOOK_TYPE_AUDIO == b.getType()) {
                                mShelfBookList.add(list0.get(i));
                            } else if (!Util.isEmpty(mPrefs.getDownLoadSize(list0.get(i).getId()))
                                    && READ_SHELF_BOOK_TYPE_AUDIO != b.getType()) {
                                mShelfBookList.add(list0.get(i));
                            }
                        }
                    }
                    mZQShelfDataAdapter.notifyDataSetChanged();
                }
                break;
                // With no notices, or when the first notice's id matches the stored shown id, the
                // grid is redrawn. Otherwise only msgId takes the new id.
                case handleShelfAd:
                    if (shelfAdInfos.size() <= 0) {
                        mZQShelfDataAdapter.notifyDataSetChanged();
                    } else {
                        msgId = mPrefs.showShelfNoticeId();
                        if (msgId == shelfAdInfos.get(0).id) {
                            mZQShelfDataAdapter.notifyDataSetChanged();
                        } else {
                            msgId = shelfAdInfos.get(0).id;
                        }
                    }
                    break;
                // A finished download, an explicit reload and a shelf refresh all re-run the
                // downloaded-books query. Its result comes back as handleBooksInfo.
                case afterDownsucess:
                case getBookShelfBooks:
                case refreshBookShelf:
                    getBookShelfBooksAction.start();
                    break;
                case clearShelfAd:
                    mZQShelfDataAdapter.notifyDataSetChanged();
                    break;
                case shelfAdFailed:
                    mZQShelfDataAdapter.notifyDataSetChanged();
                    break;
                // Pauses the transfer for urlPath. The local file is kept so the dialog can
                // restart or cancel it later.
                case stopAll:
                    DLManager.getInstance(mContext).dlStop(urlPath);
                    break;
                case updateItem://更新进度
                    updateItem(savePosition);
                    break;
                // Deletes the partial file before cancelling the transfer, so a cancelled book
                // never keeps a download size or a file.
                case cancelDownload://取消下载
                    if (!Utils.isEmpty(localPath)) {
                        File file = new File(localPath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    DLManager.getInstance(mContext).dlCancel(urlPath);
                    break;
                // Reached after DLContentActionListener has filled urlPath, size and tickerURL. It
                // starts the DLManager transfer into the .ceb file and records a DownloadInfo.
                case startLoad:
                    //开始下载
                    bookInfoBean = (BookInfoBean) mZQShelfDataAdapter.getItem(savePosition);
                    localPath = FileUtil.DownloadBookPath(context) + bookInfoBean.getId() + ".ceb";
                    final long length;
                    // An empty or non-numeric size stops the whole download. The partial file is
                    // removed, isLoading goes to 0, and the message sent is handled by the dlError
                    // case, which resets the row and cancels urlPath.
                    try {
                        length = Long.parseLong(size);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        Utils.showToast(context, "无效的书籍");
                        File file = new File(localPath);
                        if (file.exists()) {
                            file.delete();
                        }
                        SharedStatic.isLoading = 0;
                        mH.sendEmptyMessage(clearDownLoad);
                        // Returns from handleMessage itself, so neither the transfer nor the
                        // DownloadInfo is created.
                        return;
                    }
                    DLManager.getInstance(context).dlStart(urlPath, FileUtil.DownloadBookPath(mContext) + bookInfoBean.getId() + ".ceb",
                            new SimpleDListener() {
                                // Starts at 1 so that a progress callback before onStart cannot
                                // divide by zero.
                                int fileLength = 1;

                                @Override
                                public void onStart(String fileName, String realUrl, int fileLength) {
                                    this.fileLength = fileLength;
                                    super.onStart(fileName, realUrl, fileLength);
                                }

                                @Override
                                public void onProgress(int progress) {
                                    // Stores a percentage. For example, 500000 bytes of a
                                    // 2000000-byte file gives 500000*100/2000000 = 25. The handler
                                    // then redraws row savePosition.
                                    bundle1.putLong("progressIncress", progress * 100 / fileLength);
                                    mH.sendEmptyMessage(updateItem);
                                }

                                @Override
                                public void onFinish(File file) {
                                    // On success the book's chapter is set to "1" and the download
                                    // size is saved, which makes it pass the handleBooksInfo
                                    // filter. Status 2 on isLoading lets the next bind hide the
                                    // progress area, and the reload fetches the list again. A
                                    // missing file instead sends code 4246, the dlError path.
                                    if (file.exists()) {
                                        //更改状态
                                        BookInfoBean item = (BookInfoBean) mZQShelfDataAdapter.getItem(savePosition);
                                        mPrefs.setCurrentChapterId(item.getId(), "1");

                                        // Books with status 5 keep their status. Every other book
                                        // is set to status 3 in memory and in the bookmark
                                        // database, with isOnline 0 and its last read time kept.
                                        if (5 != item.getStatus()) {
                                            item.setStatus(3);
                                            ReadBook book = new ReadBook();
                                            book.status = 3;
                                            book.bookId = item.getId();
                                            book.isOnline = 0;
                                            book.createTime = item.getLastTime();
                                            mBookMarksDb.update(
                                                    ActionConstant.user_id, book);
                                        }
                                        mPrefs.setDownLoadSize(item.getId(), fileSize);
                                        //完成下载需要做的事
                                        SharedStatic.isLoading = 2;
                                        mH.sendEmptyMessage(afterDownsucess);
                                    } else {
                                        mH.sendEmptyMessage(clearDownLoad);
                                    }
                                    super.onFinish(file);
                                }

                                @Override
                                public void onError(int status, String msg) {
                                    super.onError(status, msg);
                                    Utils.showToast(context, "下载错误,请重试");
                                    mH.sendEmptyMessage(dlError);
                                    File file = new File(localPath);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                            }
                    );

                    // fileSize is copied here, after dlStart, so onFinish stores the size of the
                    // download that was just started.
                    fileSize = size;
                    localPath = FileUtil.DownloadBookPath(context) + bookInfoBean.getId() + ".ceb";
                    // Both length arguments get the parsed size. The first argument fixes the
                    // record type as 3.
                    info = new DownloadInfo(3, bookInfoBean.getLogoUrl(), length,
                            length, bookInfoBean.getName(), bookInfoBean.getId(), localPath,
                            bookInfoBean.getAuthor(), urlPath, tickerURL);
                    downloadBookAction.start(info);
                    break;
                // Sent by MActionListener once canDownLoad has been read. If the row is visible,
                // it shows the stop icon and zero progress, then asks for the content URL. If the
                // book cannot be downloaded, loading is reset and a toast explains why.
                case startDown:
                    if (canDownload) {
                        int firstItem = gvGrid.getFirstVisiblePosition();// 第一可见的item
                        int wantPosition = savePosition - firstItem;
                        if (wantPosition < 0) {
                            // Returns from handleMessage with isLoading still 1 and no request
                            // sent.
                            return;
                        }
                        View currentView = gvGrid.getChildAt(wantPosition);
                        if (currentView != null) {
                            ViewHolder viewHolder = (ViewHolder) currentView.getTag();
                            viewHolder.ivOnOff.setImageResource(R.drawable.shelf_download_stop);
                            viewHolder.loadBar.setProgress(0);
                        }
                        downLoad();
                    } else {
                        SharedStatic.isLoading = 0;
                        ToastUtil.showToast(context, R.string.series_book_can_not_download);
                    }
                    break;
                // Handles both download errors and code 4246. It resets the row at savePosition,
                // which also sets isLoading to 0, and cancels urlPath in DLManager.
                case dlError:
                    Utils.showToast(context, "下载错误,请重试");
                    clearDownLoad(savePosition);
                    DLManager.getInstance(mContext).dlCancel(urlPath);
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Holds the index that isRecomment last matched in RecBook.
     */
    Holld holld = new Holld();

    /**
     * Callback for the service-status query. A non-empty reply is shown in the service panel on
     * the handler's thread, and the query time is stored so handleInitData asks again only after a
     * day.
     */
    private class MyUseServiceFinishedAction extends ActionListenerStub {
        public void OK(final Object obj) {
            if (null != obj && !Util.isEmpty(obj.toString())) {
                mH.post(new Runnable() {
                    @Override
                    public void run() {
                        mPrefs.setQryUseServiceFinishedActionTime(System.currentTimeMillis());
                        // When the e-card option is shown, or when neither registration nor e-card
                        // is, the text ends with a prompt that leads into the continue link.
                        // Otherwise the link is hidden and only the message is shown.
                        if (AppConfig.getEcardShow() || (!AppConfig.getRegistShow() && !AppConfig.getEcardShow())) {
                            promptContent.setText(obj.toString() + ",请");
                        } else {
                            promptContent.setText(obj.toString());
                            tvContinue.setVisibility(View.GONE);
                        }
                        vService.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    /**
     * Reads every book's checked flag but stores nothing. It runs after each tidy-mode toggle in
     * onItemClick.
     */
    protected void updateSelectedFrame() {
        ArrayList<BookInfoBean> tmp = mShelfBookList;
        int n = tmp.size();
        for (int i = 0; i < n; i++) {
            tmp.get(i).getChecked();
        }
    }

    /**
     * In tidy mode a tap toggles the check of any book whose status is not 5. Otherwise it opens
     * the book, unless the tap is on savePosition while that row is downloading (isLoading 1) or
     * has just finished (isLoading 2).
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BookInfoBean bookInfoBean = mShelfBookList.get(position);
        if (mbIsTidyState) {
            if (5 != bookInfoBean.getStatus()) {
                bookInfoBean.setChecked(!bookInfoBean.getChecked());
                mZQShelfDataAdapter.notifyDataSetChanged();
                mH.sendEmptyMessage(refreshSelectedFrame);
            }
        } else {
            // 正在下载或刚下载完成的书不响应点击
            if (position != savePosition || (SharedStatic.isLoading != 2 && SharedStatic.isLoading != 1)) {
                readReadShelfBook(bookInfoBean, view, position);
            }
        }

    }

    /**
     * Redraws one visible row from the shared download state without rebinding the whole grid.
     * Only the row whose book id equals saveBookId shows progress; any other row gets its
     * reading-progress text back. A row that is off screen is skipped.
     */
    public void updateItem(final int position) {

        BookInfoBean info = (BookInfoBean) mZQShelfDataAdapter.getItem(position);
        String idStr = "";
        if (!Utils.isEmpty(info.getId())) {
            idStr = info.getId();
        }
        int firstItem = position - gvGrid.getFirstVisiblePosition();// 第一可见的item
        if (firstItem < 0) {
            return;
        }
        View currentView = gvGrid.getChildAt(firstItem);
        if (Utils.isNullOrEmpty(currentView)) {// 滑多了，返回null，防止越界
            return;
        }
        ViewHolder viewHolder = (ViewHolder) currentView.getTag();
        // A book with an empty id gets idStr "", which never matches a saved id unless saveBookId
        // is also "".
        if (idStr.equals(saveBookId)) {

            savePosition = position;
            if (SharedStatic.isLoading == 1) {
                long progress = bundle1.getLong("progressIncress", 0L);
                if (isStop) {
                    viewHolder.ivOnOff.setImageResource(R.drawable.shelf_download_start);
                } else {
                    viewHolder.ivOnOff.setImageResource(R.drawable.shelf_download_stop);
                }
                viewHolder.vImgsfl.setVisibility(View.VISIBLE);
                viewHolder.tvDownloadPercent.setVisibility(View.VISIBLE);
                viewHolder.tvIHaveAlreadRead.setVisibility(View.INVISIBLE);
                viewHolder.loadBar.setProgress((int) (progress));
                // A progress of -1 shows the text without a percentage. The default here is 0, so
                // it shows only when -1 was actually stored.
                if (progress == -1) {
                    viewHolder.tvDownloadPercent.setText("下载中...");
                } else {
                    viewHolder.tvDownloadPercent.setText("下载中..." + Utils.getPercent(progress, 100L, 0) + "%");
                }

            } else if (SharedStatic.isLoading == 2) {
                viewHolder.vImgsfl.setVisibility(View.GONE);
                viewHolder.tvDownloadPercent.setVisibility(View.GONE);
                viewHolder.tvIHaveAlreadRead.setVisibility(View.VISIBLE);
                SharedStatic.isLoading = 0;
            }
        } else {
            viewHolder.vImgsfl.setVisibility(View.GONE);
            viewHolder.tvDownloadPercent.setVisibility(View.GONE);
            viewHolder.tvIHaveAlreadRead.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Adapter over mShelfBookList, which the handler replaces and then refreshes through
     * notifyDataSetChanged. Each row also carries its own download click handlers, which are bound
     * to its position.
     */
    protected class ZQShelfGridAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return mShelfBookList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null past the end of the list. Callers such as startLoad and onFinish cast
            // and use the item without checking.
            if (position < mShelfBookList.size()) {
                return mShelfBookList.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one row in this order: cover, check box, name, type icon, progress text, click
         * handlers, download area. Views are reused through ViewHolder, so every branch must set
         * visibility both ways, or a recycled row would keep the old state.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Context context = mContext;
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.book_download_grid_item, null);
                viewHolder.itemView = convertView.findViewById(R.id.readshelf_item_layout);
                viewHolder.ivCover = (ImageView) convertView.findViewById(R.id.zqShelfItemCover);
                viewHolder.ivRecommend = (ImageView) convertView.findViewById(R.id.read_shelf_grid_item_recommend);
                viewHolder.tvRecent = (TextView) convertView.findViewById(R.id.read_shelf_grid_item_recent_books);
                viewHolder.tvRecent.setVisibility(View.GONE);
                viewHolder.tvName = (TextView) (convertView.findViewById(R.id.zqShelfItemBookName));
                viewHolder.Book_type = (ImageView) (convertView.findViewById(R.id.zqShelfItemBookType));

                viewHolder.vPlaying = (convertView.findViewById(R.id.bookshelf_play_flag));
                viewHolder.ivPlay = (ImageView) convertView.findViewById(R.id.bookself_page_play_iv);
                viewHolder.ivPlay.setImageResource(R.drawable.music_playing_flag);
                viewHolder.tvIHaveAlreadRead = (TextView) (convertView.findViewById(R.id.zqShelfItemIHaveAlreadyRead));
                viewHolder.tvHowManyPeopleReading = (TextView) (convertView.findViewById(R.id.zqShelfItemHowManyPeopleReading));

                viewHolder.vImgsfl = convertView.findViewById(R.id.download_imgs);
                viewHolder.ivOnOff = (ImageView) convertView.findViewById(R.id.download_start_stop);
                viewHolder.loadBar = (ProgressBar) convertView.findViewById(R.id.download_progress_bar);
                viewHolder.tvDownloadPercent = (TextView) (convertView
                        .findViewById(R.id.zqShelfItemDownloadPercent));
                viewHolder.llOnOff = convertView.findViewById(R.id.download_start);
                viewHolder.ivCheckState = (ImageView) convertView.findViewById(R.id.zqShelfItemCheckState);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // 记录位置，用于判断封面是否仍属于该项（keyed, since Glide keeps its own tag on the cover）
            viewHolder.ivCover.setTag(R.id.zqShelfItemCover, position);
            final BookInfoBean bookInfoBean = (BookInfoBean) getItem(position);

            // 先显示默认封面
            viewHolder.ivCover.setImageBitmap(ZQUtils.getDefaultBookCover());

            // 是否有check框
            if (mbIsTidyState && (5 != bookInfoBean.getStatus())) {
                viewHolder.ivCheckState.setVisibility(View.VISIBLE);
                if (bookInfoBean.getChecked()) {
                    viewHolder.ivCheckState.setImageResource(R.drawable.zq_shelf_item_checked);
                } else {
                    viewHolder.ivCheckState.setImageResource(R.drawable.zq_shelf_item_unchecked);
                }
            } else {
                viewHolder.ivCheckState.setVisibility(View.GONE);
            }

            viewHolder.ivRecommend.setVisibility((5 == bookInfoBean.getStatus()) ? View.VISIBLE : View.GONE);
            // Status-4 books show their name without a known suffix and keep the default cover.
            // Other books load their logo image asynchronously when a URL exists.
            if (bookInfoBean.getStatus() == 4) {
                String cutName = bookInfoBean.getName();
                for (String suffix : FileSuffix) {
                    if (cutName.endsWith(suffix)) {
                        // replace removes every occurrence of the suffix, not only the trailing
                        // one. For example, "a.txt" with ".txt" becomes "a".
                        cutName = cutName.replace(suffix, "");
                        break;
                    }
                }
                viewHolder.tvName.setText(cutName);
            } else {
                viewHolder.tvName.setText(bookInfoBean.getName());
                int tag = -1;
                try {
                    if (viewHolder.ivCover.getTag(R.id.zqShelfItemCover) != null) {
                        tag = Integer.valueOf(viewHolder.ivCover.getTag(R.id.zqShelfItemCover).toString());
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (Util.isNotEmpty(bookInfoBean.getLogoUrl()) && tag == position) {
                    ZQUtils.displayImageAsync(context, bookInfoBean.getLogoUrl(), viewHolder.ivCover);
                }
            }
            setBookTypeIcon(bookInfoBean, viewHolder.Book_type, viewHolder.vPlaying);

            // 阅读/收听进度
            if (bookInfoBean.getType() == READ_SHELF_BOOK_TYPE_AUDIO) {
                // Integer.valueOf throws if an audio book's id is not numeric.
                long id = mPrefs.getAudioId(Integer.valueOf(bookInfoBean.getId()));
                if (id == -1) {
                    viewHolder.tvIHaveAlreadRead.setText("未听");
                } else {
                    viewHolder.tvIHaveAlreadRead.setText("已收听" + (id + 1) + "章");
                }
            } else if (4 == bookInfoBean.getStatus()) {

                int dot = bookInfoBean.getName().lastIndexOf(".");
                String file = dot < 0 ? bookInfoBean.getName() : (String) bookInfoBean.getName().subSequence(0,
                        dot);
                int chapterId = mPrefs.getCurrentChapterIndex(file);
                if (chapterId < 0) {
                    viewHolder.tvIHaveAlreadRead.setText("未读");
                } else {
                    viewHolder.tvIHaveAlreadRead.setText("已阅读" + (chapterId + 1) + "页");
                }
            } else {
                int chapterId = mPrefs.getCurrentChapterIndex("" + bookInfoBean.getId());
                if (chapterId < 0) {
                    viewHolder.tvIHaveAlreadRead.setText("未读");
                } else {
                    chapterId = chapterId + 1;

                    if (3 == bookInfoBean.getType()) {
                        viewHolder.tvIHaveAlreadRead.setText("已阅读" + chapterId + "页");
                    } else {
                        viewHolder.tvIHaveAlreadRead.setText("已阅读" + chapterId + "章");
                    }
                }
            }
            // Starts a download check for a book that is not status 3, not status 4 and not audio,
            // while tidy mode is off and no download is running. isLoading is set to 1 at once, so
            // taps on other rows are ignored until a callback or failure resets it.
            viewHolder.Book_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mbIsTidyState && bookInfoBean.getStatus() != 3 && SharedStatic.isLoading!=1) {
                        if (bookInfoBean.getStatus() != 4 && bookInfoBean.getType() != READ_SHELF_BOOK_TYPE_AUDIO) {
                            //获取书籍信息，判断这本书是否可以下载
                            SharedStatic.isLoading = 1;
                            // A different book becomes the active download, and its id is stored
                            // so it can be matched after a restart. Tapping the same book again
                            // keeps the earlier position.
                            if (!bookInfoBean.getId().equals(saveBookId)) {
                                savePosition = position;
                                saveBookId = bookInfoBean.getId();
                                mPrefs.setLoadBook(bookInfoBean.getId());
                            }
                            ZQThreadDispatcher.dispatch(new GetContentInfoAction(context, null,
                                    bookInfoBean.getId(), 0, 1, new MActionListener()));
                        }
                    }
                }
            });
            // Pause and resume for the active row. A running download is paused through the
            // stopAll message. A paused one shows a dialog that can restart it or discard it.
            viewHolder.llOnOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mbIsTidyState) {
                        return;
                    }
                    int firstItem = gvGrid.getFirstVisiblePosition();// 第一可见的item
                    int wantPosition = position - firstItem;
                    if (wantPosition < 0) {
                        return;
                    }
                    View currentView = gvGrid.getChildAt(wantPosition);
                    ViewHolder viewHolder = (ViewHolder) currentView.getTag();
                    if (!isStop) {//如果下载，进行停止下载操作
                        isStop = true;
                        viewHolder.ivOnOff.setImageResource(R.drawable.shelf_download_start);
                        mH.sendEmptyMessage(stopAll);
                    } else {//如果是处于停止状态进行的操作为重新下载，点击后继续下载，或者删除下载记录
                        showDialog();
                    }

                }

                // The dialog is attached to the main activity from ZQUtils. Both buttons clear
                // isStop before they work on the visible row at this adapter position.
                private void showDialog() {
                    cancleLoadDialog = new CancelLoadDialog(ZQUtils.getMainActivity());
                    cancleLoadDialog.setPageListener(new CustomAlertDialogClickListener() {
                        // Restart: the row is reset to the stop icon and zero progress, then the
                        // whole flow runs again from the content-info request.
                        @Override
                        public void okListener(View v) {
                            cancleLoadDialog.dismiss();
                            isStop = false;
                            int firstItem = gvGrid.getFirstVisiblePosition();// 第一可见的item
                            int wantPosition = position - firstItem;
                            if (wantPosition < 0) {
                                return;
                            }
                            View currentView = gvGrid.getChildAt(wantPosition);
                            ViewHolder viewHolder = (ViewHolder) currentView.getTag();
                            viewHolder.ivOnOff.setImageResource(R.drawable.shelf_download_stop);
                            viewHolder.loadBar.setProgress(0);
                            ZQThreadDispatcher.dispatch(new GetContentInfoAction(context, null,
                                    bookInfoBean.getId(), 0, 1, new MActionListener()));
                        }

                        // Discard: the row shows reading progress again, the percentage text is
                        // reset, isLoading goes to 0, and the cancelDownload message deletes the
                        // partial file and cancels the URL.
                        @Override
                        public void cancelListener(View v) {
                            cancleLoadDialog.dismiss();
                            isStop = false;
                            int firstItem = gvGrid.getFirstVisiblePosition();// 第一可见的item
                            int wantPosition = position - firstItem;
                            if (wantPosition < 0) {
                                return;
                            }
                            View currentView = gvGrid.getChildAt(wantPosition);
                            ViewHolder viewHolder = (ViewHolder) currentView.getTag();
                            viewHolder.vImgsfl.setVisibility(View.GONE);
                            viewHolder.tvDownloadPercent.setVisibility(View.GONE);
                            viewHolder.tvIHaveAlreadRead.setVisibility(View.VISIBLE);
                            viewHolder.tvDownloadPercent.setText("下载中...0%");
                            SharedStatic.isLoading = 0;
                            mH.sendEmptyMessage(cancelDownload);
                        }

                    });
                    cancleLoadDialog.show();
                }
            });
            // Only the row whose id equals saveBookId can show download progress, and binding it
            // also refreshes savePosition in case the list order changed.
            String idStr = bookInfoBean.getId();
            if (TextUtils.isEmpty(idStr) || !idStr.equals(saveBookId)) {
                viewHolder.vImgsfl.setVisibility(View.GONE);
                viewHolder.tvDownloadPercent.setVisibility(View.GONE);
                viewHolder.tvIHaveAlreadRead.setVisibility(View.VISIBLE);
            } else if (idStr.equals(saveBookId)) {
                savePosition = position;
                if (SharedStatic.isLoading == 1) {
                    long progress = bundle1.getLong("progressIncress", -1);
                    if (isStop) {
                        viewHolder.ivOnOff.setImageResource(R.drawable.shelf_download_start);
                    } else {
                        viewHolder.ivOnOff.setImageResource(R.drawable.shelf_download_stop);
                    }
                    viewHolder.vImgsfl.setVisibility(View.VISIBLE);
                    viewHolder.tvDownloadPercent.setVisibility(View.VISIBLE);
                    viewHolder.tvIHaveAlreadRead.setVisibility(View.INVISIBLE);
                    viewHolder.tvDownloadPercent.setText("下载中..." + Utils.getPercent(progress, 100L, 0) + "%");
                    viewHolder.loadBar.setProgress((int) progress);
                } else if (SharedStatic.isLoading == 2) {
                    viewHolder.vImgsfl.setVisibility(View.GONE);
                    viewHolder.tvDownloadPercent.setVisibility(View.GONE);
                    viewHolder.tvIHaveAlreadRead.setVisibility(View.VISIBLE);
                    SharedStatic.isLoading = 0;
                }
            }
            // While idle or just finished, every row hides its download area, whatever the
            // branches above set.
            if (SharedStatic.isLoading == 2 || SharedStatic.isLoading == 0) {
                viewHolder.vImgsfl.setVisibility(View.GONE);
                viewHolder.tvDownloadPercent.setVisibility(View.GONE);
                viewHolder.tvIHaveAlreadRead.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Caches the views of one grid row. It is stored as the row's tag and read by updateItem,
     * clearDownLoad and the click handlers to change a row in place.
     */
    static class ViewHolder {
        ImageView Book_type;
        View itemView;
        ImageView ivCheckState;
        ImageView ivCover;
        TextView tvRecent;
        TextView tvName;
        ImageView ivRecommend;
        TextView tvIHaveAlreadRead;
        TextView tvHowManyPeopleReading;
        View vPlaying;
        ImageView ivPlay;
        View vImgsfl;//下载进度区域
        ImageView ivOnOff;
        ProgressBar loadBar;
        TextView tvDownloadPercent;//下载百分比
        View llOnOff;
    }

    /**
     * Holds one int index, written by isRecomment.
     */
    class Holld {
        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }


    /**
     * Element names that MActionListener copies out of the content-info reply. Only canDownLoad
     * decides anything.
     */
    interface Tag {

        String contentName = "contentName";
        String contentType = "contentType";
        String authorName = "authorName";
        String clickValue = "clickValue";
        String canDownLoad = "canDownLoad";
        String description = "description";
        String bigLogo = "bigLogo";
        String smallLogo = "smallLogo";
        String catalogName = "catalogName";
        String mark = "mark";
        String isFinish = "isFinish";
        String totalChapterCount = "totalChapterCount";
    }

    //解析书籍信息，判断是否可以下载的回调
    private class MActionListener extends ActionListenerStub {
        @Override
        public void OK(Object obj) {
            Node res = XmlHelper.getElement((String) obj);
            for (int i = 0; i < 2; i++) {
                res = res.getFirstChild();
                // Only one sibling step is taken, so this relies on at most one non-element node,
                // such as whitespace, before each element.
                if (1 != res.getNodeType())
                    res = res.getNextSibling();
            }
            Map<String, String> cover = new HashMap<String, String>();
            NodeList ndl = res.getChildNodes();
            for (int i = 0; i < ndl.getLength(); i++) {
                Node node = ndl.item(i);
                if (node.getNodeName().equals(Tag.contentName)
                        || node.getNodeName().equals(Tag.contentType)
                        || node.getNodeName().equals(Tag.authorName)
                        || node.getNodeName().equals(Tag.clickValue)
                        || node.getNodeName().equals(Tag.canDownLoad)
                        || node.getNodeName().equals(Tag.description)
                        || node.getNodeName().equals(Tag.bigLogo)
                        || node.getNodeName().equals(Tag.smallLogo)
                        || node.getNodeName().equals(Tag.catalogName)
                        || node.getNodeName().equals(Tag.mark)
                        || node.getNodeName().equals(Tag.isFinish)
                        || node.getNodeName().equals(Tag.totalChapterCount)) {
                    if (node.getFirstChild() != null) {
                        cover.put(node.getNodeName(), node.getFirstChild().getNodeValue());
                    }
                }
            }
            canDownload = "true".equals(cover.get(Tag.canDownLoad));
            mH.sendEmptyMessage(startDown);
        }

        /**
         * On a request or HTTP failure, loading is set back to idle so other rows can start a
         * download. The row itself is not redrawn here.
         */
        @Override
        public void ERROR(int errorCode, String errorString) {
            SharedStatic.isLoading = 0;
        }

        @Override
        public void HTTPERROR(int status) {
            SharedStatic.isLoading = 0;
        }
    }

    /**
     * Pulls url, tickerURL and size out of the content response and sends startLoad, which starts
     * the file transfer.
     */
    public class DLContentActionListener extends ActionListenerStub {
        @Override
        public void OK(Object obj) {
            urlPath = SimpleXmlHelper.getTagValue((String) obj, "url");
            tickerURL = SimpleXmlHelper.getTagValue((String) obj, "tickerURL");
            size = SimpleXmlHelper.getTagValue((String) obj, "size");
            mH.sendEmptyMessage(startLoad);
        }
    }

    /**
     * Only logged-in users (user_id not 0) send anything. The content request and the DRM ticket
     * request are sent in parallel, and the file transfer waits only for the content reply. The
     * ticket bytes are passed to mDrmTicketAction under the keys "bookContentId" and
     * "drm_tickets_data".
     */
    private void downLoad() {
        final Context context = mContext;
        final BookInfoBean bookInfoBean = (BookInfoBean) mZQShelfDataAdapter.getItem(savePosition);
        // 仅登录用户可下载
        if (ActionConstant.user_id != 0) {
            final String bookId = bookInfoBean.getId();
            ZQThreadDispatcher.dispatch(new DownloadContentAction(context, null, bookId, new DLContentActionListener()));
            ZQThreadDispatcher.dispatch(new DrmTicketAction(context, ActionConstant.getDrmUrl() + "ticket"
                    , 2, Utils.getNonce(), "", bookInfoBean.getId(), new ActionListenerStub() {
                @Override
                public void OK(Object obj) {
                    Bundle bundle = new Bundle();
                    bundle.putString("bookContentId", bookInfoBean.getId());
                    bundle.putByteArray("drm_tickets_data", (byte[]) obj);
                    mDrmTicketAction.start(bundle);
                }
            }));
        }
    }

    /**
     * Restores the saved download id, reloads the downloaded books, and checks service status at
     * most once per 24 hours (86400000 ms) since the last stored query time.
     */
    protected void handleInitData() {
        final Context context = mContext;

        saveBookId = mPrefs.getLoadBook();
        getBookShelfBooksAction.start();
        if ((System.currentTimeMillis() - mPrefs.getQryUseServiceFinishedActionTime()) > 86400000L) {//ms一天为86400000

            ZQThreadDispatcher.dispatch(new QryUseServiceFinishedAction(context,
                    new MyUseServiceFinishedAction()));
        }
        mZQShelfDataAdapter.notifyDataSetChanged();
    }

    /**
     * Searches RecBook for the book's id and stores the matching index in holld. It returns false
     * when there is no match.
     */
    public boolean isRecomment(BookInfoBean bean) {
        if (RecBook == null && isRecBookValues) {
            return false;
        }
        for (int i = 0; i < RecBook.size(); i++) {
            if (RecBook.get(i).bookId.equals(bean.getId())) {
                // 被推荐，设置推荐对象
                holld.setId(i);
                return true;
            }
        }
        return false;
    }

    private static final int READ_SHELF_BOOK_TYPE_EPUB = 1;
    private static final int READ_SHELF_BOOK_TYPE_AUDIO = 2;

    /**
     * Only audio books (type 2) show the type icon, and the playing flag is always hidden. Because
     * the icon is also the download trigger in getView, non-audio rows have it set to GONE.
     */
    private void setBookTypeIcon(BookInfoBean bean, ImageView bookTypeIcon, View playIvQuan) {
        bookTypeIcon.setVisibility(View.VISIBLE);
        playIvQuan.setVisibility(View.GONE);
        //有声书
        if (READ_SHELF_BOOK_TYPE_AUDIO == bean.getType()) {
            bookTypeIcon.setBackgroundResource(R.drawable.readshelf_music_type);
        } else {
            bookTypeIcon.setVisibility(View.GONE);
        }

    }

    /**
     * 阅读本地有声书
     *
     */
    private void readLocalAudioBook(final BookInfoBean bookInfoBean) {
        // Status 4 marks the detail as local, and mode 0 starts the player on local data with no
        // network lookup.
        AudioBookDetail info = new AudioBookDetail();
        info.status = 4;
        info.cover = bookInfoBean.getCover();
        info.bookName = bookInfoBean.getName();
        info.authorName = bookInfoBean.getAuthor();
        PlayerActivity.start(mContext, bookInfoBean.getId(), info, 0);
    }

    /**
     * 阅读有声书
     *
     */
    private void readAudioBook(final BookInfoBean bookInfoBean) {
        // Status-4 books always play locally. Other audio books fetch their details when the
        // network is up. When it is down they play from downloaded files if any exist, and
        // otherwise show a toast.
        if (bookInfoBean.getStatus() == 4) {// 本地有声书
            readLocalAudioBook(bookInfoBean);
        } else {// 线上有声书
            if (!NetUtil.isNetworkConnected(this.mContext)) {
                if (!AudioBookDownLoadService.isDownloadFiles(mContext, bookInfoBean.getId())) {
                    Utils.showToast(this.mContext, "没有下载的本地文件");
                } else {
                    readLocalAudioBook(bookInfoBean);
                }
            } else {
                ZQThreadDispatcher.dispatch(new QryAudioBookDetailByColumnIdAction(
                        this.mContext, bookInfoBean.getId(), new AudioInfoActionListener(bookInfoBean.getId())));
            }
        }
    }

    /**
     * Receives the audio-book detail query for one book id and starts the player in mode 2 on the
     * handler's thread. Errors show a toast there.
     */
    protected class AudioInfoActionListener implements ActionListener {

        private String bookId;

        public AudioInfoActionListener(String bookId) {
            this.bookId = bookId;
        }

        @Override
        public void OK(Object d) {
            final AudioBookDetail audioBookinfo = (AudioBookDetail) d;
            mH.post(new Runnable() {
                @Override
                public void run() {
                    PlayerActivity.start(mContext, bookId, audioBookinfo, 2);
                }
            });
        }

        @Override
        public void ERROR(int errorCode, String errorString) {
            mH.post(new Runnable() {
                @Override
                public void run() {
                    Utils.showToast(mContext, "获取有声书籍的详细信息出错");
                }
            });
        }

        @Override
        public void HTTPERROR(int status) {
            mH.post(new Runnable() {
                @Override
                public void run() {
                    Utils.showToast(mContext, "获取有声书籍的详细信息出错");
                }
            });
        }
    }

    /**
     * Only status-5 books change. In memory the status becomes 2, and in the bookmark database it
     * becomes 3 if the .ceb file exists and 2 otherwise, with isOnline 0 and the last read time
     * kept.
     */
    protected void confirmBookReaderStatus(BookInfoBean bookInfoBean) {
        int status = bookInfoBean.getStatus();
        ReadBook book = new ReadBook();
        book.bookId = bookInfoBean.getId();
        book.createTime = bookInfoBean.getLastTime();
        book.isOnline = 0;
        if (5 == status) {
            bookInfoBean.setStatus(2);
            // 有本地文件则记为状态3，否则记为状态2
            if (new File(FileUtil.DownloadBookPath(mContext) + bookInfoBean.getId() + ".ceb").exists()) {
                book.status = 3;
            } else {
                book.status = 2;
            }

            mBookMarksDb.update(ActionConstant.user_id, book);
        }
    }

    /**
     * A status-2 non-audio book needs the network, so offline it only shows a toast. Otherwise the
     * click is recorded and the book opens, either in the player for audio or in the reader.
     */
    private void readReadShelfBook(BookInfoBean bookInfoBean, View view, int position) {
        final View infoView = view;
        final Context context = mContext;
        final BookInfoBean bean = bookInfoBean;
        if (2 == bean.getStatus() && !NetWorkUtil.isNetAvailable(context) && READ_SHELF_BOOK_TYPE_AUDIO != bean.getType()) {
            Utils.showToast(context, "网络未连接，请检查网络设置");
        } else {
            ZQUtils.confirmClickOfReadingThisBook(context, mH, bean.getId());

            if (READ_SHELF_BOOK_TYPE_AUDIO == bean.getType()) {
                readAudioBook(bean);
            } else {

                // The cover is handed to the open-book animation before the reader starts.
                // onResume calls OnComeBack when this screen returns.
                ImageView vCover = (ImageView) infoView.findViewById(R.id.zqShelfItemCover);
                if (vCover != null) {
                    OpenBookAnimManagement.getInstance().setOpenBookAnimVIew(vCover);
                }

                confirmBookReaderStatus(bean);

                ZQBookInfo bookInfo = new ZQBookInfo();
                bookInfo.bookId = bean.getId();
                bookInfo.name = bean.getName();
                // Reader format codes by type: 1 gives "1", 3 gives "3", 4 gives "6", and other
                // types give "10" only when contentType is empty or 0. Any other contentType opens
                // nothing, and a non-numeric one throws from Integer.valueOf.
                if (READ_SHELF_BOOK_TYPE_EPUB == bean.getType()) {
                    BaseReaderActivity.openReader(context, bean.getId(), bean.getName(), "1", "",true, bookInfo);
                } else if (3 == bean.getType()) {
                    BaseReaderActivity.openReader(context, bean.getId(), bean.getName(), "3", "",true, bookInfo);
                } else if (4 == bean.getType()) {
                    BaseReaderActivity.openReader(context, bean.getId(), bean.getName(), "6", "",true, bookInfo);
                } else if (TextUtils.isEmpty(bean.getContentType()) || Integer.valueOf(bean.getContentType()) == 0) {
                    BaseReaderActivity.openReader(context, bean.getId(), bean.getName(), "10", "",true, bookInfo);
                }
            }
        }

    }

    /**
     * Handles shelf-notice results. A non-null list is swapped in on the handler's thread and the
     * handleShelfAd case then runs. On failure the grid is redrawn.
     */
    public class BookMsgActionListener implements ActionListener {

        @Override
        public void OK(Object d) {

            mH.post(new Runnable() {
                @Override
                public void run() {
                    if (d != null) {
                        // Empties the old list object before the field is pointed at the new one,
                        // so any other holder of the old list also sees it empty.
                        shelfAdInfos.clear();
                        shelfAdInfos = (List<MessageInfo>) d;
                        mH.sendEmptyMessage(handleShelfAd);
                    }

                }
            });

        }

        @Override
        public void ERROR(int errorCode, String errorString) {
            mH.sendEmptyMessage(shelfAdFailed);

        }

        @Override
        public void HTTPERROR(int status) {
            mH.sendEmptyMessage(shelfAdFailed);
        }

    }

}
