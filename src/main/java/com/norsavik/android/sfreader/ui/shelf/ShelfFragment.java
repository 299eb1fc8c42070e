/*
 * Drives a bookshelf screen: a BookCellAdapter on a CellLayout shows ShelfManager's shown item
 * list, and a second adapter shows the contents of whichever folder the DragLayer has open.
 * ShelfManager reports changes as EventBus events, which onEventMainThread applies to the main
 * grid or to the open folder by folder id. User input comes back through onAction from the
 * DragLayer, CellLayout and Folder, and through onClick for the header and delete buttons.
 * Background network actions and GetDownloadedBooksAction report through the handler mH, which
 * updates views on the main thread. onViewCreated must run initData before initView, and then
 * queues message 14 to start network loading.
 */
package com.norsavik.android.sfreader.ui.shelf;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aigestudio.downloader.bizs.DLManager;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.activity.WebActivity;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.play.AudioBookDownLoadService;
import com.norsavik.android.sfreader.play.ui.PlayerActivity;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.ui.ViewPagerFragment;
import com.norsavik.android.sfreader.ui.ZQMainActivity;
import com.norsavik.android.sfreader.ui.bookstore.LookAsideDetailActivity;
import com.norsavik.android.sfreader.ui.topic.TopicDetailActivity;
import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;
import com.norsavik.android.sfreader.videoplayer.VideoPlayActivity;
import com.quavivex.android.sfreader.animation.OpenBookAnimManagement;
import com.quavivex.android.sfreader.ui.BaseReaderActivity;
import com.quavivex.android.sfreader.util.CommonUtil;
import com.brarovan.httpsdk.bean.From_tag_enum;
import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.callback.EmptyActionListener;
import com.brarovan.httpsdk.http.face.norsavik.QryAudioBookDetailByColumnIdAction;
import com.brarovan.httpsdk.http.face.norsavik.QryBookMsgAction;
import com.brarovan.httpsdk.http.face.norsavik.QryRecommendBookListAction;
import com.brarovan.httpsdk.http.face.norsavik.ReadMsgByViewIdAction;
import com.brarovan.httpsdk.util.NetUtil;
import com.brarovan.httpsdk.util.Util;
import com.pelrotra.sfreader.shelf.ShelfManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import logic.action.AddViewPointAction;
import logic.action.GetDownloadedBooksAction;
import logic.action.QryUseServiceFinishedAction;
import logic.action.RemoveBookAction;
import logic.bean.ReadBook;
import logic.bean.RecommendBook;
import logic.dao.external.BookMarks_Dao;
import logic.hzdracom.reader.bean.AudioBookDetail;
import logic.hzdracom.reader.bean.BookInfoBean;
import logic.hzdracom.reader.bean.MessageInfo;
import logic.hzdracom.reader.data.DefaultConsts;
import logic.util.AppConfig;
import logic.util.FileUtil;
import logic.util.NetWorkUtil;
import logic.util.Utils;

public class ShelfFragment extends ViewPagerFragment implements ActionHandler, View.OnClickListener {
    /**
     * Slide-in time in milliseconds for the function table in applyEditMode; cancelEditMode uses
     * the same value as a literal 200L.
     */
    private static final int ENTER_EDIT_MODE_DURATION = 200;
    private static final String TAG = "ShelfFragment";
    private List<RecommendBook> RecBook;
    private ImageView cancelPrompt;
    /**
     * Subset of mShelfBookList that has local downloaded content. It is rebuilt on each
     * UPDATEUI_GET_BOOK_SHELF_BOOKS message and handed to ZQShelfPopWindow.
     */
    ArrayList<BookInfoBean> downloadList;
    private GetDownloadedBooksAction getBookShelfBooksAction;
    private BookMarks_Dao mBookMarksDb;
    private CellLayout mCellLayout;
    Context mContext;
    private Dialog mDeleteBookDialog;
    private DragLayer mDragLayer;
    private TextView mFolderChecker;
    private View mFolderPaddingTop;
    private View mFolderScrollView;
    private View mFunctionTable;
    /**
     * Reused list that updateFunctionTable refills with the checked items. The delete dialog reads
     * it when the user confirms, not when the dialog is built.
     */
    private List<ShelfManager.ShelfItemInfo> mFunctionTargetList;
    private View mFunctionToDelete;
    /**
     * Changed only through setEditMode, which runs applyEditMode or cancelEditMode only when the
     * value actually changes.
     */
    private boolean mIsEditMode;
    /**
     * Set when a reader was launched, so the next onResume scrolls the shelf back to the top;
     * onResume then clears it.
     */
    private boolean mOpenedReader;
    private SESharedPerferencesUtil mPrefs;
    private CustomScrollView mScrollView;
    /**
     * Combined book list from the downloaded-books query, with getObject2 entries first and then
     * getObject entries.
     */
    ArrayList<BookInfoBean> mShelfBookList;
    private BookCellAdapter mShelfCellAdapter;
    private BookCellAdapter mShelfFolderAdapter;
    View mShelfHeaderSelectedFrame;
    View mShelfHeaderSelectedImage;
    TextView mShelfHeaderSelectedText;
    TextView mShelfHeaderTitle;
    View mShelfTopFinish;
    View mShelfTopFunction;
    TextView mShelfTopSelect;
    private TextView promptContent;
    private RemoveBookAction<BaseBusinessActivity> removeBookAction;
    /**
     * Notices from QryBookMsgAction; only element 0 is shown in vTip. BookMsgActionListener
     * replaces the whole list object.
     */
    public List<MessageInfo> shelfAdInfos;
    private TextView tvAdShortMsg;
    private TextView tvAdTitle;
    private TextView tvContinue;
    private View vService;
    private View vTip;
    private View vTipDelete;
    /**
     * Id of the notice now shown in vTip. It is written to prefs when the user closes the tip, so
     * that notice stays hidden later.
     */
    private int msgId = 0;
    /**
     * Passed to DLManager.dlStop when message 4237 arrives.
     */
    private String urlPath = "";
    /**
     * Together with mChapterId and mFromIndex, captured by readAudioBook before the async detail
     * query. AudioInfoActionListener reads them when the result comes back, so a later tap
     * overwrites them first.
     */
    private String mContentId = "";
    private String mChapterId = "";
    /**
     * Stays -1 until an online audio book is opened.
     */
    private int mFromIndex = -1;
    /**
     * Handler() with no looper binds to the thread that builds the fragment, the main thread here.
     * Background callbacks route UI work through it as messages or posted runnables.
     */
    protected Handler mH = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            int i = 0;
            // msg.obj is cast before the switch for every message. Empty messages carry a null
            // obj, which the cast accepts. Only UPDATEUI_GET_BOOK_SHELF_BOOKS reads data, and it expects both getObject2
            // and getObject to be lists.
            ZQBinder.BinderData data = (ZQBinder.BinderData) msg.obj;
            switch (what) {
                // Sent by setEditTitle to refresh the selected-count badge after the current event
                // finishes.
                case 0:
                    ShelfFragment.this.updateSelectedFrame();
                    return;
                // Queued by onViewCreated so network loading starts only after the views and lists
                // exist.
                case 14:
                    ShelfFragment.this.handleInitData();
                    return;
                // A non-null book counts as downloaded in one of two ways. It is an audio book
                // (type 2) for which AudioBookDownLoadService finds files, or it is not audio and
                // has a non-empty stored download size. For example, an audio book with a stored
                // size but no files is left out.
                case DefaultConsts.UPDATEUI_GET_BOOK_SHELF_BOOKS:
                    ShelfFragment.this.mShelfBookList.clear();
                    ShelfFragment.this.downloadList.clear();
                    ShelfFragment.this.mShelfBookList.addAll((List) data.getObject2());
                    ShelfFragment.this.mShelfBookList.addAll((List) data.getObject());
                    while (i < ShelfFragment.this.mShelfBookList.size()) {
                        BookInfoBean info = ShelfFragment.this.mShelfBookList.get(i);
                        if (info != null) {
                            if (AudioBookDownLoadService.isDownloadFiles(ShelfFragment.this.mContext, info.getId()) && 2 == info.getType()) {
                                ShelfFragment.this.downloadList.add(info);
                            } else if (!Util.isEmpty(ShelfFragment.this.mPrefs.getDownLoadSize(info.getId())) && 2 != info.getType()) {
                                ShelfFragment.this.downloadList.add(info);
                            }
                        }
                        i++;
                    }
                    return;
                // All three cases re-initialise ShelfManager for the current user id. ShelfManager
                // then reports through ShelfEventInitialized, which reloads the main adapter.
                case DefaultConsts.UPDATEUI_REMOVE_BOOK_FROMSHELF:
                case 4202:
                case 4203:
                    ShelfManager.getInstance().initShelfItems("" + ActionConstant.user_id);
                    return;
                // The first notice is shown unless its id matches the id stored as dismissed.
                // Example: stored 17 and first id 17 keeps the tip hidden; first id 18 shows it
                // and sets msgId to 18. Every branch that hides the tip also clears the item check
                // statuses.
                case DefaultConsts.UPDATEUI_READSHELF_GETADINFO_OK:
                    if (ShelfFragment.this.shelfAdInfos.size() <= 0) {
                        ShelfFragment.this.vTip.setVisibility(View.GONE);
                        ShelfManager.getInstance().clearAllItemsCheckStatus();
                        return;
                    }
                    ShelfFragment.this.msgId = ShelfFragment.this.mPrefs.showShelfNoticeId();
                    if (ShelfFragment.this.msgId == ShelfFragment.this.shelfAdInfos.get(0).id) {
                        ShelfFragment.this.vTip.setVisibility(View.GONE);
                        ShelfManager.getInstance().clearAllItemsCheckStatus();
                        return;
                    }
                    ShelfFragment.this.vTip.setVisibility(View.VISIBLE);
                    ShelfFragment.this.tvAdTitle.setText(ShelfFragment.this.shelfAdInfos.get(0).title);
                    ShelfFragment.this.tvAdShortMsg.setText(ShelfFragment.this.shelfAdInfos.get(0).shortMsg);
                    ShelfFragment.this.msgId = ShelfFragment.this.shelfAdInfos.get(0).id;
                    return;
                case DefaultConsts.UPDATEUI_READSHELF_GETADINFO_ERROR:
                    ShelfFragment.this.vTip.setVisibility(View.GONE);
                    ShelfManager.getInstance().clearAllItemsCheckStatus();
                    return;
                // Clears check statuses only.
                case 4236:
                    ShelfManager.getInstance().clearAllItemsCheckStatus();
                    return;
                case 4237:
                    DLManager.getInstance(ShelfFragment.this.mContext).dlStop(ShelfFragment.this.urlPath);
                    return;
                default:
                    return;
            }
        }
    };

    public static ShelfFragment newInstance() {
        ShelfFragment fragment = new ShelfFragment();
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy. Events can arrive before onViewCreated has built the
        // adapters, which is why onEventMainThread null-checks them.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mScrollView is null while no view has been created, so the scroll back to top after
        // reading needs the check.
        if (this.mOpenedReader && this.mScrollView != null) {
            this.mScrollView.scrollToTop();
        }
        this.mOpenedReader = false;
        OpenBookAnimManagement.getInstance().OnComeBack();
        if (isEditMode()) {
            setEditTitle();
        } else {
            setDefaultTitle();
        }
        // Each resume restarts the downloaded-books query, so downloadList follows changes made
        // elsewhere.
        initDownloadData();
    }

    // Returns the first non-paused activity found through ActivityThread reflection.
    public static BaseBusinessActivity getGlobeActivity() throws ClassNotFoundException, IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException {
        BaseBusinessActivity mActivity = null;
        Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
        // currentActivityThread is a static method, so it is invoked with a null receiver and no
        // arguments.
        Object activityThread = activityThreadClass.getMethod("currentActivityThread", new Class[0]).invoke(null, new Object[0]);
        Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
        activitiesField.setAccessible(true);
        // mActivities maps tokens to activity records; each record's paused and activity fields
        // are read by reflection below.
        Map activities = (Map) activitiesField.get(activityThread);
        Iterator it = activities.values().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Object activityRecord = it.next();
            Class activityRecordClass = activityRecord.getClass();
            Field pausedField = activityRecordClass.getDeclaredField("paused");
            pausedField.setAccessible(true);
            if (!pausedField.getBoolean(activityRecord)) {
                Field activityField = activityRecordClass.getDeclaredField("activity");
                activityField.setAccessible(true);
                // The cast throws ClassCastException when the first non-paused activity is not a
                // BaseBusinessActivity.
                mActivity = (BaseBusinessActivity) activityField.get(activityRecord);
                break;
            }
        }
        // Null when the map is empty or every record is paused.
        return mActivity;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops shelf events from reaching this fragment while its fields are
        // being cleared.
        EventBus.getDefault().unregister(this);
        this.mShelfCellAdapter = null;
        this.mCellLayout = null;
        if (this.mH != null) {
            // Removes pending messages and delayed runnables, such as the navigation-bar runnable
            // from cancelEditMode, so none run after destroy.
            this.mH.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is a field of ViewPagerFragment; initView receives it from onViewCreated.
        this.rootView = inflater.inflate(R.layout.fragment_shelf, container, false);
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mContext is the main activity, not the fragment's own context. Prefs, activity starts
        // and ZQBinder dispatches all use it.
        this.mContext = ZQUtils.getMainActivity();
        // initData must come first: initView's listeners and the handler cases use the lists and
        // mPrefs that it creates.
        initData();
        initView(this.rootView);
        this.mH.sendEmptyMessage(14);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving edit mode here restores the default title and brings the bottom navigation bar
        // back through cancelEditMode's delayed runnable.
        if (isEditMode()) {
            setEditMode(false);
        }
    }

    @Override
    public void onAction(int action, Object target) {
        if (action != 9) {
            switch (action) {
                case 1:
                    if (ZQUtils.getMainActivity() != null) {
                        // Tab index 2 is selected when action 1 arrives; nothing happens without a
                        // main activity.
                        ZQUtils.getMainActivity().onTabSelected(2);
                        return;
                    }
                    return;
                case 2:
                    AddViewPointAction.start("contentShelfFolderOpen");
                    if (target instanceof ShelfManager.ShelfItemInfo) {
                        openFolder((ShelfManager.ShelfItemInfo) target);
                        return;
                    }
                    return;
                case 3:
                    if (target instanceof ShelfManager.ShelfItemInfo) {
                        ShelfManager.ShelfItemInfo sii = (ShelfManager.ShelfItemInfo) target;
                        // An item toggles its check only when it is editable and its check status
                        // is not NONE. In every other case it opens as a book, even in edit mode.
                        if (sii.isEditable() && sii.itemCheckStatus != ShelfManager.CHECK_STATUS.NONE) {
                            ShelfManager.getInstance().toggleItemChecked(sii);
                            return;
                        } else {
                            openBook(sii);
                            return;
                        }
                    }
                    return;
                case 4:
                    if (target instanceof ShelfManager.ShelfItemInfo) {
                        openDownload((ShelfManager.ShelfItemInfo) target);
                        return;
                    }
                    return;
                default:
                    return;
            }
        } else if (!isEditMode()) {
            setEditMode(true);
            if (target instanceof DragController.DragInfo) {
                DragController.DragInfo dragInfo = (DragController.DragInfo) target;
                if (dragInfo.info instanceof ShelfManager.ShelfItemInfo) {
                    ShelfManager.ShelfItemInfo sii = (ShelfManager.ShelfItemInfo) dragInfo.info;
                    ShelfManager.getInstance().toggleItemChecked(sii);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.func_to_delete:
                onFunctionToDeleteClicked();
                return;
            case R.id.zqShelfFunction:
                setShelfTopFunction();
                return;
            case R.id.zqTrimShelfFinish:
                setShelfTopFinish();
                return;
            case R.id.zqTrimShelfSelect:
                setShelfTopSelect();
                return;
            default:
                return;
        }
    }

    private void setShelfTopFunction() {
        // The pop window gets downloadList as it stands; that list changes only when a
        // downloaded-books result arrives.
        ZQShelfPopWindow.show(this.mShelfTopFunction, this.mContext, this.downloadList);
    }

    private void setShelfTopSelect() {
        // Flips between all checked and none checked; outside edit mode the button has no effect.
        if (isEditMode()) {
            boolean isAllChecked = ShelfManager.getInstance().isAllItemsChecked();
            ShelfManager.getInstance().setAllItemsChecked(!isAllChecked);
        }
    }

    private void setShelfTopFinish() {
        // Push event 25 is the type that handleEvent maps to handleEndTrimShelf; edit mode is left
        // afterwards.
        ZQBinder.dispatchPushEvent(this.mContext, 25, null, 0L);
        setEditMode(false);
    }

    private void initView(View v) {
        // The soft keyboard stays hidden here.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.mShelfTopFunction = v.findViewById(R.id.zqShelfFunction);
        this.mShelfTopSelect = (TextView) v.findViewById(R.id.zqTrimShelfSelect);
        this.mShelfTopFinish = v.findViewById(R.id.zqTrimShelfFinish);
        this.mShelfHeaderTitle = (TextView) v.findViewById(R.id.zqShelfHeaderTitle);
        this.mShelfHeaderSelectedFrame = v.findViewById(R.id.zqShelfHeaderSelectedFrame);
        this.mShelfHeaderSelectedImage = v.findViewById(R.id.zqShelfHeaderSelectedImage);
        this.mShelfHeaderSelectedText = (TextView) v.findViewById(R.id.zqShelfHeaderSelectedText);
        this.vService = v.findViewById(R.id.read_shelf_service_llay);
        this.promptContent = (TextView) this.vService.findViewById(R.id.service_overdue_dialog_content);
        this.tvContinue = (TextView) this.vService.findViewById(R.id.service_overdue_dialog_continue);
        this.cancelPrompt = (ImageView) this.vService.findViewById(R.id.service_overdue_dialog_cancel);
        this.cancelPrompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                ShelfFragment.this.vService.setVisibility(View.GONE);
                ShelfManager.getInstance().clearAllItemsCheckStatus();
            }
        });
        this.vTip = v.findViewById(R.id.read_shelf_list);
        this.tvAdTitle = (TextView) this.vTip.findViewById(R.id.bookshelf_ad_title);
        this.tvAdShortMsg = (TextView) this.vTip.findViewById(R.id.bookshelf_ad_shortmsg);
        this.vTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                if (ShelfFragment.this.shelfAdInfos != null && ShelfFragment.this.shelfAdInfos.size() != 0) {
                    ShelfFragment.this.clickTipView(ShelfFragment.this.shelfAdInfos.get(0));
                    AddViewPointAction.start("contentShelfNewsOpen");
                }
            }
        });
        this.vTipDelete = this.vTip.findViewById(R.id.book_shelf_tip_delete);
        this.vTipDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                ShelfFragment.this.vTip.setVisibility(View.GONE);
                AddViewPointAction.start("contentShelfNewsClose");
                ShelfManager.getInstance().clearAllItemsCheckStatus();
                // Storing the shown id keeps UPDATEUI_READSHELF_GETADINFO_OK from showing the same notice again.
                ShelfFragment.this.mPrefs.setShelfNoticeId(ShelfFragment.this.msgId);
            }
        });
        // vTip is measured once against the root view's width before layout.
        this.vTip.measure(v.getRootView().getWidth() + View.MeasureSpec.EXACTLY, 0);
        this.mDragLayer = (DragLayer) v.findViewById(R.id.dragLayer);
        this.mDragLayer.setActionHandler(this);
        this.mCellLayout = (CellLayout) v.findViewById(R.id.cellLayout);
        this.mCellLayout.setDragController(this.mDragLayer);
        this.mCellLayout.setActionHandler(this);
        this.mScrollView = (CustomScrollView) v.findViewById(R.id.customScroll);
        // Expand ratio passed to the custom scroll view as 0.2f.
        this.mScrollView.setExpandViewExpandRatio(0.2f);
        this.mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning true consumes the touch, so the scroll view takes no touches while
                // ShelfManager has no shown item records.
                return ShelfManager.getInstance().getAllShownItemRecord().size() == 0;
            }
        });
        this.mCellLayout.setScrollView(this.mScrollView);
        this.mShelfCellAdapter = new BookCellAdapter(this.mCellLayout);
        // Fills the grid from the current shown list; later changes arrive as ShelfManager events
        // through onEventMainThread.
        this.mShelfCellAdapter.initShelf(ShelfManager.getInstance().getShownItemList(), null);
        this.mCellLayout.setAdapter(this.mShelfCellAdapter);
        Folder folder = (Folder) v.findViewById(R.id.folder_container);
        folder.setActionHanlder(this);
        // Re-running setEditTitle on open and close makes the select-all labels match the scope
        // that is now active, the folder or the whole shelf.
        folder.setOnOpenCloseListener(new Folder.OnOpenCloseListener() {
            @Override
            public void onOpen() {
                if (ShelfFragment.this.isEditMode()) {
                    ShelfFragment.this.setEditTitle();
                }
            }

            @Override
            public void onClose() {
                if (ShelfFragment.this.isEditMode()) {
                    ShelfFragment.this.setEditTitle();
                }
            }
        });
        this.mFolderChecker = (TextView) folder.findViewById(R.id.folder_check);
        if (this.mFolderChecker != null) {
            this.mFolderChecker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v2) {
                    ShelfFragment.this.onFolderCheckButtonClicked();
                }
            });
        }
        this.mFolderPaddingTop = folder.findViewById(R.id.folder_padding_top);
        // The folder has its own CellLayout and adapter. The adapter's folder id decides which
        // folder-scoped events onEventMainThread sends to it.
        CellLayout cells = (CellLayout) folder.findViewById(R.id.contents);
        View scrollView = folder.findViewById(R.id.scroll);
        cells.setScrollView(scrollView);
        this.mFolderScrollView = scrollView;
        this.mShelfFolderAdapter = new BookCellAdapter(cells);
        cells.setAdapter(this.mShelfFolderAdapter);
        this.mFunctionTable = v.findViewById(R.id.function_table);
        this.mFunctionToDelete = this.mFunctionTable.findViewById(R.id.func_to_delete);
        this.mFunctionToDelete.setOnClickListener(this);
        this.mShelfTopFunction.setOnClickListener(this);
        this.mShelfTopSelect.setOnClickListener(this);
        this.mShelfTopFinish.setOnClickListener(this);
    }

    private void initData() {
        this.shelfAdInfos = new ArrayList();
        this.RecBook = new ArrayList();
        this.mBookMarksDb = new BookMarks_Dao(ZQUtils.getMainActivity());
        // RemoveBookAction reports through mH, whose UPDATEUI_REMOVE_BOOK_FROMSHELF case
        // re-initialises the shelf.
        this.removeBookAction = new RemoveBookAction<>(ZQUtils.getMainActivity(), this.mH);
        this.mFunctionTargetList = new ArrayList();
        this.mShelfBookList = new ArrayList<>();
        this.downloadList = new ArrayList<>();
        // Prefs are bound to the user id current when initData runs.
        this.mPrefs = SESharedPerferencesUtil.getInstance(ZQUtils.getMainActivity(), ActionConstant.user_id);
    }

    public void setEditMode(boolean editMode) {
        // The equality check keeps repeated calls from replaying the slide animations.
        if (this.mIsEditMode != editMode) {
            this.mIsEditMode = editMode;
            boolean z = true;
            if (!this.mIsEditMode) {
                z = false;
            }
            if (z) {
                applyEditMode();
            } else {
                cancelEditMode();
            }
        }
    }

    private void applyEditMode() {
        ((ZQMainActivity) getActivity()).hideBottomNavigationBar();
        setEditTitle();
        // Entering edit mode starts with nothing checked.
        ShelfManager.getInstance().setAllItemsChecked(false);
        // Slides the function table from one own height below its place up to its final place over
        // ENTER_EDIT_MODE_DURATION.
        TranslateAnimation translate = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translate.setDuration(ENTER_EDIT_MODE_DURATION);
        this.mFunctionTable.setVisibility(View.VISIBLE);
        this.mFunctionTable.startAnimation(translate);
    }

    private void cancelEditMode() {
        setDefaultTitle();
        ShelfManager.getInstance().clearAllItemsCheckStatus();
        // The reverse slide down. The table is set INVISIBLE right after the animation starts, and
        // the animation still plays on it.
        TranslateAnimation translate = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        translate.setDuration(200L);
        this.mFunctionTable.startAnimation(translate);
        this.mFunctionTable.setVisibility(View.INVISIBLE);
        // The 300 ms delay lets the 200 ms slide finish before the bottom navigation bar comes
        // back; the cast needs the host to be a ZQMainActivity.
        this.mH.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ZQMainActivity) ShelfFragment.this.getActivity()).showBottomNavigationBar();
            }
        }, 300L);
    }

    public boolean isEditMode() {
        return this.mIsEditMode;
    }

    public void onEventMainThread(Object bus) {
        // An event with an empty folder id goes to the main grid. A folder event goes to the
        // folder adapter only when that adapter holds the same folder id. After structural changes
        // the whole main grid is refreshed so folder cells reflect their contents.
        if (bus instanceof ShelfManager.ShelfEventInitialized) {
            if (this.mShelfCellAdapter != null) {
                this.mShelfCellAdapter.initShelf(ShelfManager.getInstance().getShownItemList(), null);
            }
            if (this.mScrollView != null) {
                this.mScrollView.scrollToTop();
            }
        } else if (bus instanceof ShelfManager.ShelfEventRearrange) {
            ShelfManager.ShelfEventRearrange see = (ShelfManager.ShelfEventRearrange) bus;
            if (TextUtils.isEmpty(see.folderId)) {
                if (this.mShelfCellAdapter != null) {
                    this.mShelfCellAdapter.rearrangeCell(see.from, see.to, see.anim);
                }
            } else if (this.mShelfFolderAdapter != null && this.mShelfFolderAdapter.hasFolderId(see.folderId)) {
                this.mShelfFolderAdapter.rearrangeCell(see.from, see.to, see.anim);
            }
            if (this.mShelfCellAdapter != null) {
                this.mShelfCellAdapter.updateAllItemUI();
            }
        } else if (bus instanceof ShelfManager.ShelfEventRenameFolder) {
            ShelfManager.ShelfEventRenameFolder serf = (ShelfManager.ShelfEventRenameFolder) bus;
            if (this.mShelfCellAdapter != null) {
                this.mShelfCellAdapter.renameFolder(serf.pos, serf.folder);
            }
        } else if (bus instanceof ShelfManager.ShelfEventAdd) {
            ShelfManager.ShelfEventAdd sea = (ShelfManager.ShelfEventAdd) bus;
            if (sea.info.isInFolder()) {
                // Insertions into a folder are drawn only while that folder is open. A closed
                // folder's cell is refreshed by updateAllItemUI just below.
                if (this.mShelfFolderAdapter != null && isFolderOpen() && this.mShelfFolderAdapter.hasFolderId(sea.info.itemInWhichFolder)) {
                    this.mShelfFolderAdapter.addCell(sea.pos, sea.info);
                }
            } else if (this.mShelfCellAdapter != null) {
                this.mShelfCellAdapter.addCell(sea.pos, sea.info);
            }
            if (this.mShelfCellAdapter != null) {
                this.mShelfCellAdapter.updateAllItemUI();
            }
            if (isEditMode()) {
                setEditTitle();
                updateFunctionTable();
            }
        } else if (bus instanceof ShelfManager.ShelfEventDelete) {
            ShelfManager.ShelfEventDelete sed = (ShelfManager.ShelfEventDelete) bus;
            if (TextUtils.isEmpty(sed.fromWhichFolder)) {
                if (this.mShelfCellAdapter != null) {
                    this.mShelfCellAdapter.removeCell(sed.index, sed.anim);
                }
            } else if (this.mShelfFolderAdapter != null && this.mShelfFolderAdapter.hasFolderId(sed.fromWhichFolder)) {
                this.mShelfFolderAdapter.removeCell(sed.index, sed.anim);
                // The folder closes when its last item is removed.
                if (this.mShelfFolderAdapter.getCount() <= 0 && isFolderOpen()) {
                    closeFolder();
                }
            }
            if (this.mShelfCellAdapter != null) {
                this.mShelfCellAdapter.updateAllItemUI();
            }
            if (isEditMode()) {
                setEditTitle();
                updateFunctionTable();
            }
        } else if (bus instanceof ShelfManager.ShelfEventItemUpdated) {
            ShelfManager.ShelfEventItemUpdated seiu = (ShelfManager.ShelfEventItemUpdated) bus;
            if (TextUtils.isEmpty(seiu.inWhichFolder)) {
                if (this.mShelfCellAdapter != null) {
                    this.mShelfCellAdapter.updateItemUI(seiu.pos, seiu.sii);
                }
            } else if (this.mShelfFolderAdapter != null && this.mShelfFolderAdapter.hasFolderId(seiu.inWhichFolder)) {
                this.mShelfFolderAdapter.updateItemUI(seiu.pos, seiu.sii);
            }
            if (isEditMode()) {
                setEditTitle();
                updateFunctionTable();
            }
        } else if (bus instanceof ShelfManager.ShelfEventAllItemsUpdated) {
            // A full update also restarts the downloaded-books query, so downloadList follows the
            // new shelf state.
            initDownloadData();
            if (this.mShelfCellAdapter != null) {
                this.mShelfCellAdapter.updateAllItemUI();
            }
            if (isFolderOpen() && this.mShelfFolderAdapter != null) {
                this.mShelfFolderAdapter.updateAllItemUI();
            }
            if (isEditMode()) {
                setEditTitle();
                updateFunctionTable();
            }
        }
    }

    public void openFolder(ShelfManager.ShelfItemInfo info) {
        if (!isFolderOpen()) {
            // Ignored while a folder is already open; the folder adapter is loaded with the item's
            // contents and folder id before the DragLayer shows it.
            this.mShelfFolderAdapter.initShelf(info.folderContentList, info.contentInfo.contentID);
            this.mDragLayer.openFolder(info);
        }
    }

    public void openDownload(ShelfManager.ShelfItemInfo info) {
        // Unlike openFolder, this reloads the folder adapter even when a folder is already open.
        this.mShelfFolderAdapter.initShelf(info.folderContentList, info.contentInfo.contentID);
        this.mDragLayer.openFolder(info);
    }

    public void closeFolder() {
        if (isFolderOpen()) {
            this.mDragLayer.closeFolder();
        }
    }

    public boolean isFolderOpen() {
        // False until initView has found the DragLayer.
        if (this.mDragLayer == null) {
            return false;
        }
        return this.mDragLayer.isFolderOpen();
    }

    private void openBook(ShelfManager.ShelfItemInfo sii) {
        int[] pos = null;
        ImageView cover = null;
        // Items without content or a content id are ignored.
        if (sii == null || sii.contentInfo == null || TextUtils.isEmpty(sii.contentInfo.contentID)) {
            return;
        }
        // Only main-grid items get the open-book animation. The child is matched by comparing its
        // tag to the same item object; folder items open without a cover view or position.
        if (!sii.isInFolder()) {
            int i = 0;
            while (true) {
                if (i >= this.mCellLayout.getChildCount()) {
                    break;
                }
                View child = this.mCellLayout.getChildAt(i);
                if (child.getTag() != sii) {
                    i++;
                } else {
                    cover = (ImageView) child.findViewById(R.id.cover);
                    // The position comes from CellLayout.mFirstLocation, not from the matched
                    // child.
                    pos = this.mCellLayout.mFirstLocation;
                    break;
                }
            }
        }
        readReadShelfBook(sii, cover, pos);
    }

    public void setDefaultTitle() {
        boolean hideFolderChecker = false;
        // Push event 25 is dispatched each time the default title is set.
        ZQBinder.dispatchPushEvent(this.mContext, 25, null, 0L);
        if (!(this.mFolderChecker == null || this.mFolderChecker.getVisibility() == View.GONE)) {
            this.mFolderChecker.setVisibility(View.GONE);
            hideFolderChecker = true;
        }
        if (!(this.mFolderPaddingTop == null || this.mFolderPaddingTop.getVisibility() == View.VISIBLE)) {
            this.mFolderPaddingTop.setVisibility(View.VISIBLE);
        }
        if (hideFolderChecker && isFolderOpen()) {
            // The folder contents slide back up only when the checker was visible and a folder is
            // open. Example: checker 48 px and padding 20 px give a diff of 28, so the scroll view
            // starts 28 px lower and moves to 0.
            int diff = this.mFolderChecker.getHeight() - this.mFolderPaddingTop.getHeight();
            if (diff > 0) {
                TranslateAnimation translate = new TranslateAnimation(0.0f, 0.0f, diff, 0.0f);
                translate.setDuration(200L);
                this.mFolderScrollView.startAnimation(translate);
            }
        }
    }

    public void setEditTitle() {
        boolean allItemsChecked;
        ZQBinder.dispatchPushEvent(this.mContext, 24, null, 0L);
        // The badge is refreshed through message 0, not directly.
        this.mH.sendEmptyMessage(0);
        boolean showFolderChecker = false;
        if (!(this.mFolderChecker == null || this.mFolderChecker.getVisibility() == View.VISIBLE)) {
            this.mFolderChecker.setVisibility(View.VISIBLE);
            showFolderChecker = true;
        }
        if (!(this.mFolderPaddingTop == null || this.mFolderPaddingTop.getVisibility() == View.GONE)) {
            this.mFolderPaddingTop.setVisibility(View.GONE);
        }
        if (showFolderChecker && isFolderOpen()) {
            // The mirror of setDefaultTitle: the contents start diff pixels higher and settle into
            // the space the checker now takes.
            int diff = this.mFolderChecker.getHeight() - this.mFolderPaddingTop.getHeight();
            if (diff > 0) {
                TranslateAnimation translate = new TranslateAnimation(0.0f, 0.0f, -diff, 0.0f);
                translate.setDuration(200L);
                this.mFolderScrollView.startAnimation(translate);
            }
        }
        // An open folder puts its select-all label on the folder checker; otherwise the top select
        // button shows the label for the whole shelf.
        if (isFolderOpen()) {
            allItemsChecked = ShelfManager.getInstance().isAllItemsCheckedInFolder(this.mShelfFolderAdapter.getFolderId());
            if (this.mFolderChecker != null) {
                if (allItemsChecked) {
                    this.mFolderChecker.setText(R.string.btn_text_anti_check);
                } else {
                    this.mFolderChecker.setText(R.string.btn_text_checkall);
                }
            }
        } else if (ShelfManager.getInstance().isAllItemsChecked()) {
            this.mShelfTopSelect.setText(getString(R.string.cancel));
        } else {
            this.mShelfTopSelect.setText(getString(R.string.select_all));
        }
    }

    private void onFolderCheckButtonClicked() {
        String folderId = this.mShelfFolderAdapter.getFolderId();
        // Toggles between all checked and none checked within the open folder only.
        boolean allItemsChecked = ShelfManager.getInstance().isAllItemsCheckedInFolder(folderId);
        ShelfManager.getInstance().setAllItemsCheckedInFolder(folderId, !allItemsChecked);
    }

    private void updateFunctionTable() {
        // Refills mFunctionTargetList with the checked items and enables delete only when
        // ShelfManager accepts that set.
        ShelfManager.getInstance().getCheckedItems(this.mFunctionTargetList);
        this.mFunctionToDelete.setEnabled(ShelfManager.canBeDeleted(this.mFunctionTargetList));
    }

    @SuppressLint({"StringFormatMatches"})
    private void onFunctionToDeleteClicked() {
        boolean containDownload;
        if (ShelfManager.canBeDeleted(this.mFunctionTargetList)) {
            if (this.mDeleteBookDialog == null) {
                this.mDeleteBookDialog = CommonUtil.createSpecialConfirmDialog2(getActivity(), R.string.confirm_to_delete_book, new CommonUtil.ConfirmListener() {
                    @Override
                    public void onClick(View v) {
                        ShelfFragment.this.mDeleteBookDialog.dismiss();
                        // The loop runs over a copy, so it stays apart from mFunctionTargetList,
                        // which updateFunctionTable refills whenever a delete event arrives in
                        // edit mode.
                        List<ShelfManager.ShelfItemInfo> list = new ArrayList<>();
                        list.addAll(ShelfFragment.this.mFunctionTargetList);
                        boolean manyChange = list.size() > 1;
                        // More than one removal is wrapped in a ShelfManager transaction.
                        if (manyChange) {
                            ShelfManager.getInstance().beginTransaction();
                        }
                        for (ShelfManager.ShelfItemInfo info : list) {
                            ShelfFragment.this.removeBookInfoFromDatabase(info);
                            ShelfManager.getInstance().removeFromShelf(info.contentInfo.contentID, info.itemType, true);
                        }
                        if (manyChange) {
                            ShelfManager.getInstance().endTransaction();
                        }
                        // Leaving edit mode clears the checks, and restarting the download query
                        // updates downloadList for the removed books.
                        ShelfFragment.this.setEditMode(false);
                        ShelfFragment.this.initDownloadData();
                        AddViewPointAction.start("contentShelfDelete");
                    }
                }, new CommonUtil.CancelListener() {
                    @Override
                    public void onClick(View v) {
                        ShelfFragment.this.mDeleteBookDialog.dismiss();
                    }
                }, R.string.btn_text_delete, R.string.dialog_cancel);
            }
            Iterator<ShelfManager.ShelfItemInfo> it = this.mFunctionTargetList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ShelfManager.ShelfItemInfo info = it.next();
                if (info.itemType == 0) {
                    if (info.itemDownloadState != -1 || ShelfManager.isEpub(info) || ShelfManager.isTxt(info)) {
                        containDownload = true;
                    } else {
                        containDownload = false;
                    }
                    if (containDownload) {
                        break;
                    }
                }
            }
            int size = this.mFunctionTargetList.size();
            // Several items give a count message. A single item gives its content name, or its
            // series name when it is a manhua in a series with a non-empty series name.
            if (size > 1) {
                CommonUtil.updateDialogMsg(this.mDeleteBookDialog, String.format(getString(R.string.confirm_to_delete_multiple_books), Integer.valueOf(size)));
            } else {
                ShelfManager.ShelfItemInfo info = this.mFunctionTargetList.get(0);
                if (!info.isManhua() || !info.isInSeries() || TextUtils.isEmpty(info.contentInfo.seriesName)) {
                    CommonUtil.updateDialogMsg(this.mDeleteBookDialog, String.format(getString(R.string.confirm_to_delete_book), info.contentInfo.contentName));
                } else {
                    CommonUtil.updateDialogMsg(this.mDeleteBookDialog, String.format(getString(R.string.confirm_to_delete_book), info.contentInfo.seriesName));
                }
            }
            this.mDeleteBookDialog.show();
        }
    }

    private void initDownloadData() {
        // The action is handed mH, whose UPDATEUI_GET_BOOK_SHELF_BOOKS case rebuilds the book
        // lists. Reflection failures and NullPointerException are printed and skipped, so no
        // refresh follows.
        try {
            this.getBookShelfBooksAction = GetDownloadedBooksAction.newGetDownloadedBooksAction(getGlobeActivity(), this.mH);
            this.getBookShelfBooksAction.start();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleEvent(int type, ZQBinder.BinderData data) {
        // Types 12301 and 4202 both queue message 4202 to reload the shelf. Type 24 enters edit
        // mode only when its data int is also 24, but it always switches the header to the trim
        // layout. Type 25 restores the normal header.
        if (12301 == type) {
            this.mH.sendEmptyMessage(4202);
        } else if (4202 == type) {
            this.mH.sendEmptyMessage(4202);
        } else if (24 == type) {
            if (data != null && data.getInt() == 24) {
                setEditMode(true);
            }
            handleStartTrimShelf();
        } else if (25 == type) {
            handleEndTrimShelf();
        }
    }

    protected void dispatchQueryRecommendBooksIfNeeded() {
        // The query runs on the dispatcher; the result is applied on mH. A null result changes
        // nothing. An empty list replaces RecBook only. A non-empty list replaces the stored
        // recommendations, records each book's click count and posts ShelfEventAllItemsUpdated,
        // which onEventMainThread handles.
        ZQThreadDispatcher.dispatch(new QryRecommendBookListAction(this.mContext, ActionConstant.phone_number, 0, 0, 0L, new ActionListenerStub() {
            @Override
            public void OK(Object obj) {
                final List<RecommendBook> RecBooks = (List) obj;
                ShelfFragment.this.mH.post(new Runnable() {
                    @Override
                    public void run() {
                        if (RecBooks != null) {
                            ShelfFragment.this.RecBook = RecBooks;
                            if (!RecBooks.isEmpty()) {
                                ShelfFragment.this.mBookMarksDb.deleteRecommendBooks();
                                ShelfFragment.this.mBookMarksDb.addRecommendBook(ActionConstant.user_id, RecBooks);
                                for (RecommendBook recommendBook : ShelfFragment.this.RecBook) {
                                    ShelfFragment.this.mPrefs.setRecommendCount(recommendBook.bookId, recommendBook.clicknum);
                                }
                                EventBus.getDefault().post(new ShelfManager.ShelfEventAllItemsUpdated());
                            }
                        }
                    }
                });
            }
        }));
    }

    protected void updateSelectedFrame() {
        // The badge is a square whose side is the text width plus 20 px. Example: a count whose
        // text measures 14 px gives a 34 by 34 image. With no checked items the frame is hidden.
        int count = ShelfManager.getInstance().getCheckedItemsCount();
        if (count > 0) {
            View image = this.mShelfHeaderSelectedImage;
            TextView text = this.mShelfHeaderSelectedText;
            text.setText("" + count);
            int imageSide = (int) text.getPaint().measureText("" + count);
            int imageSide2 = imageSide + 20;
            ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
            layoutParams.width = imageSide2;
            layoutParams.height = imageSide2;
            image.setLayoutParams(layoutParams);
            this.mShelfHeaderSelectedFrame.setVisibility(View.VISIBLE);
            return;
        }
        this.mShelfHeaderSelectedFrame.setVisibility(View.GONE);
    }

    protected void handleInitData() {
        Context context = this.mContext;
        // The recommendation list and the shelf notice are queried on every initial load.
        dispatchQueryRecommendBooksIfNeeded();
        ZQThreadDispatcher.dispatch(new QryBookMsgAction(context, ActionConstant.phone_number, "1", "1", From_tag_enum.MSGBOOKCOLMN, "", new BookMsgActionListener()));
        // 86400000 ms is 24 hours, so the service-expiry query runs at most once a day. The
        // timestamp is stored only when a non-empty result arrives, so empty results let it run
        // again on the next load.
        if (System.currentTimeMillis() - this.mPrefs.getQryUseServiceFinishedActionTime() > 86400000L) {
            ZQThreadDispatcher.dispatch(new QryUseServiceFinishedAction(context, new MyUseServiceFinishedAction()));
        }
    }

    protected void handleStartTrimShelf() {
        // Closes any open function pop window before switching to the trim header.
        ZQShelfPopWindow.dismiss();
        this.mShelfTopFinish.setVisibility(View.VISIBLE);
        this.mShelfTopSelect.setVisibility(View.VISIBLE);
        this.mShelfTopFunction.setVisibility(View.GONE);
        this.mShelfHeaderTitle.setText(R.string.zq_shelf_function_shelf);
    }

    protected void handleEndTrimShelf() {
        this.mShelfTopFinish.setVisibility(View.GONE);
        this.mShelfTopSelect.setVisibility(View.GONE);
        this.mShelfTopFunction.setVisibility(View.VISIBLE);
        // Hides the selected-count badge along with the trim buttons.
        this.mShelfHeaderSelectedFrame.setVisibility(View.GONE);
        this.mShelfHeaderTitle.setText(R.string.zq_column_shelf);
    }

    /**
     * All outcomes end on the main thread. A null result hides the tip at once; a list replaces
     * shelfAdInfos and sends GETADINFO_OK, which decides visibility. Errors send GETADINFO_ERROR,
     * which hides the tip.
     */
    public class BookMsgActionListener implements ActionListener {
        public BookMsgActionListener() {
        }

        @Override
        public void OK(final Object obj) {
            ShelfFragment.this.mH.post(new Runnable() {
                @Override
                public void run() {
                    if (obj == null) {
                        ShelfFragment.this.vTip.setVisibility(View.GONE);
                        return;
                    }
                    ShelfFragment.this.shelfAdInfos.clear();
                    ShelfFragment.this.shelfAdInfos = (List) obj;
                    ShelfFragment.this.mH.sendEmptyMessage(DefaultConsts.UPDATEUI_READSHELF_GETADINFO_OK);
                }
            });
        }

        @Override
        public void ERROR(int error, String msg) {
            ShelfFragment.this.mH.sendEmptyMessage(DefaultConsts.UPDATEUI_READSHELF_GETADINFO_ERROR);
        }

        @Override
        public void HTTPERROR(int statusCode) {
            ShelfFragment.this.mH.sendEmptyMessage(DefaultConsts.UPDATEUI_READSHELF_GETADINFO_ERROR);
        }
    }

    /**
     * A non-empty result stores the query time, puts the text into the service prompt and shows
     * it. One AppConfig branch also hides the continue link.
     */
    private class MyUseServiceFinishedAction extends ActionListenerStub {
        private MyUseServiceFinishedAction() {
        }

        @Override
        public void OK(Object obj) {
            if (obj != null && !Util.isEmpty(obj.toString())) {
                ShelfFragment.this.mH.post(new Runnable() {
                    @Override
                    public void run() {
                        ShelfFragment.this.mPrefs.setQryUseServiceFinishedActionTime(System.currentTimeMillis());
                        if (!AppConfig.getEcardShow() && (AppConfig.getRegistShow() || AppConfig.getEcardShow())) {
                            ShelfFragment.this.promptContent.setText(obj.toString());
                            ShelfFragment.this.tvContinue.setVisibility(View.GONE);
                        } else {
                            ShelfFragment.this.promptContent.setText(obj.toString() + ",请");
                        }
                        ShelfFragment.this.vService.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    void clickTipView(MessageInfo info) {
        // The message is marked as read by its view id first, with no callback. A non-empty
        // addressUrl always opens the web page, whatever the type. Otherwise the type picks the
        // target: 0, 1/8, and 4 dispatch pop events 42, 44 and 57; 5 opens the web page; 6, 7 and
        // 9 start video, topic and look-aside screens. Other types do nothing.
        if (info != null) {
            Context context = this.mContext;
            ZQThreadDispatcher.dispatch(new ReadMsgByViewIdAction(context, String.valueOf(info.msgViewId), From_tag_enum.BOOKREADSHELF, new EmptyActionListener()));
            if (Utils.isNotEmpty(info.addressUrl)) {
                gotoUrlPage(info.title, info.addressUrl);
                return;
            }
            switch (info.type) {
                case 0:
                    ZQBinder.dispatchPopEvent(context, 42, new ZQBinder.BinderData().setString("" + info.contentId), 0L);
                    return;
                case 1:
                case 8:
                    // Types 1 and 8 need at least one book list entry and pass only the first one.
                    if (info.booklist != null && info.booklist.size() > 0) {
                        ZQBinder.dispatchPopEvent(context, 44, new ZQBinder.BinderData().setString(From_tag_enum.MSGBOOKCOLMN.getValue()).setObject(info.booklist.get(0)), 0L);
                        return;
                    }
                    return;
                case 4:
                    ZQBinder.dispatchPopEvent(context, 57, new ZQBinder.BinderData().setString(info.content), 0L);
                    return;
                case 5:
                    gotoUrlPage(info.title, info.addressUrl);
                    return;
                case 6:
                    Intent intent = new Intent(getContext(), VideoPlayActivity.class);
                    String vid = String.valueOf(info.contentId);
                    if (vid != null) {
                        intent.putExtra("message_id", vid);
                    }
                    startActivity(intent);
                    return;
                case 7:
                    TopicDetailActivity.start(context, "" + info.contentId, info.title);
                    return;
                case 9:
                    LookAsideDetailActivity.start(context, info.contentId);
                    return;
                default:
                    return;
            }
        }
    }

    void gotoUrlPage(String title, String url) {
        // Pages opened from the shelf carry the BOOKREADSHELF origin tag.
        Intent intent = new Intent(this.mContext, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("from_tag", From_tag_enum.BOOKREADSHELF.getValue());
        this.mContext.startActivity(intent);
    }

    private void readReadShelfBook(ShelfManager.ShelfItemInfo sii, ImageView animView, int[] firstLocation) {
        Context ctx = this.mContext;
        // Opening is refused only for a book with status 2 while the network is down, and audio
        // books (type 2) are exempt. Audio books branch off to readAudioBook before any reader
        // animation is set up.
        if (2 != sii.contentInfo.bookStatus || NetWorkUtil.isNetAvailable(ctx) || 2 == sii.contentInfo.bookType) {
            ZQUtils.confirmClickOfReadingThisBook(ctx, this.mH, sii.contentInfo.contentID);
            if (2 == sii.contentInfo.bookType) {
                readAudioBook(sii);
                return;
            }
            if (animView != null && firstLocation != null) {
                OpenBookAnimManagement.getInstance().setOpenBookAnimVIew(animView, firstLocation);
            }
            confirmBookReaderStatus(sii);
            ZQBookInfo book = new ZQBookInfo();
            book.bookId = sii.contentInfo.contentID;
            book.name = sii.contentInfo.contentName;
            // The reader mode follows bookType: 1 gives "1", 3 gives "3", 4 gives "6". Other types
            // give "10" when contentType is empty or "0" and "1" otherwise. For example, bookType
            // 4 opens with "6". The "1" paths set mOpenedReader only when openReader returns 0;
            // the others set it always.
            if (1 == sii.contentInfo.bookType) {
                if (BaseReaderActivity.openReader(ctx, book.bookId, book.name, "1", "", true, book) == 0) {
                    this.mOpenedReader = true;
                }
            } else if (3 == sii.contentInfo.bookType) {
                BaseReaderActivity.openReader(ctx, book.bookId, book.name, "3", "", true, book);
                this.mOpenedReader = true;
            } else if (4 == sii.contentInfo.bookType) {
                BaseReaderActivity.openReader(ctx, book.bookId, book.name, "6", "", true, book);
                this.mOpenedReader = true;
            } else if (TextUtils.isEmpty(sii.contentInfo.contentType) || sii.contentInfo.contentType.equals(String.valueOf(0))) {
                BaseReaderActivity.openReader(ctx, book.bookId, book.name, "10", "", true, book);
                this.mOpenedReader = true;
            } else if (BaseReaderActivity.openReader(ctx, book.bookId, book.name, "1", "", true, book) == 0) {
                this.mOpenedReader = true;
            }
        } else {
            Utils.showToast(ctx, "网络未连接，请检查网络设置");
        }
    }

    private void readAudioBook(ShelfManager.ShelfItemInfo sii) {
        // Status 4 always plays locally. Offline, the book plays locally only when
        // AudioBookDownLoadService finds its files. Online, the detail is queried first and
        // PlayerActivity starts from AudioInfoActionListener.
        if (sii.contentInfo.bookStatus == 4) {
            readLocalAudioBook(sii);
        } else if (!NetUtil.isNetworkConnected(this.mContext)) {
            if (!AudioBookDownLoadService.isDownloadFiles(this.mContext, sii.contentInfo.contentID)) {
                Utils.showToast(this.mContext, "没有下载的本地文件");
            } else {
                readLocalAudioBook(sii);
            }
        } else {
            this.mContentId = sii.contentInfo.contentID;
            this.mChapterId = sii.contentInfo.chapterID;
            this.mFromIndex = sii.itemPositionInContainer;
            ZQThreadDispatcher.dispatch(new QryAudioBookDetailByColumnIdAction(this.mContext, sii.contentInfo.contentID, new AudioInfoActionListener(sii.contentInfo.contentID)));
        }
    }

    /**
     * bookId is fixed per request, but content id, chapter id and index are read from the fragment
     * fields when the result arrives.
     */
    protected class AudioInfoActionListener implements ActionListener {
        private String bookId;

        public AudioInfoActionListener(String bookId2) {
            this.bookId = bookId2;
        }

        @Override
        public void OK(Object obj) {
            // The result is cast to AudioBookDetail without a check; the player starts on the main
            // thread through mH.
            final AudioBookDetail audioBookinfo = (AudioBookDetail) obj;
            ShelfFragment.this.mH.post(new Runnable() {
                @Override
                public void run() {
                    PlayerActivity.start(ShelfFragment.this.mContext, AudioInfoActionListener.this.bookId, audioBookinfo, 0, ShelfFragment.this.mContentId, ShelfFragment.this.mChapterId, ShelfFragment.this.mFromIndex);
                }
            });
        }

        @Override
        public void ERROR(int error, String msg) {
            ShelfFragment.this.mH.post(new Runnable() {
                @Override
                public void run() {
                    Utils.showToast(ShelfFragment.this.mContext, "获取有声书籍的详细信息出错");
                }
            });
        }

        @Override
        public void HTTPERROR(int statusCode) {
            ShelfFragment.this.mH.post(new Runnable() {
                @Override
                public void run() {
                    Utils.showToast(ShelfFragment.this.mContext, "获取有声书籍的详细信息出错");
                }
            });
        }
    }

    private void readLocalAudioBook(ShelfManager.ShelfItemInfo sii) {
        // Local playback builds a minimal detail from the shelf entry, with status 4 and no
        // network call.
        AudioBookDetail audioBookinfo = new AudioBookDetail();
        audioBookinfo.status = 4;
        audioBookinfo.cover = sii.contentInfo.logoUrl;
        audioBookinfo.bookName = sii.contentInfo.contentName;
        audioBookinfo.authorName = sii.contentInfo.authorName;
        PlayerActivity.start(this.mContext, sii.contentInfo.contentID, audioBookinfo, 0, sii.contentInfo.contentID, sii.contentInfo.chapterID, sii.itemPositionInContainer);
    }

    @Override
    protected void onFragmentVisible(boolean isVisibleToUser, boolean isViewVisibleChanged) {
    }

    protected void confirmBookReaderStatus(ShelfManager.ShelfItemInfo info) {
        int bookStatus = info.contentInfo.bookStatus;
        ReadBook book = new ReadBook();
        book.bookId = info.contentInfo.contentID;
        book.createTime = info.contentInfo.lastTime;
        book.isOnline = 0;
        // Only status 5 is rewritten. The in-memory status becomes 2, and the stored status
        // becomes 3 when the .ceb file exists in the download folder and 2 when it does not.
        if (5 == bookStatus) {
            info.contentInfo.bookStatus = 2;
            File file = new File(FileUtil.DownloadBookPath(this.mContext) + info.contentInfo.contentID + ".ceb");
            if (file.exists()) {
                book.status = 3;
            } else {
                book.status = 2;
            }
            this.mBookMarksDb.update(ActionConstant.user_id, book);
        }
    }

    void removeBookInfoFromDatabase(ShelfManager.ShelfItemInfo info) {
        // The remove action runs first, keyed by book id. Audio books also lose their downloaded
        // audio files, and books with a status other than 4 get sync status 2 in the bookmarks
        // table. Status 3 books have their stored download size cleared and their .ceb file
        // deleted. Notification id 0 is cancelled for every removed item.
        Bundle checkLoginBundle = new Bundle();
        checkLoginBundle.putString("bookid", info.contentInfo.contentID);
        this.removeBookAction.start(checkLoginBundle);
        if (info.contentInfo.bookType == 2) {
            AudioBookDownLoadService.deleteDwonloadedAudioFiles(this.mContext, info.contentInfo.contentID);
        }
        if (info.contentInfo.bookStatus != 4) {
            ReadBook book = new ReadBook();
            book.bookId = info.contentInfo.contentID;
            book.syncStatus = 2;
            book.account = ActionConstant.phone_number;
            this.mBookMarksDb.updateSyncStatus(ActionConstant.user_id, book);
        }
        if (info.contentInfo.bookStatus == 3) {
            this.mPrefs.setDownLoadSize(info.contentInfo.contentID, "");
            String path = FileUtil.DownloadBookPath(this.mContext) + info.contentInfo.contentID + ".ceb";
            File bookFile = new File(path);
            if (bookFile.exists()) {
                bookFile.delete();
            }
        }
        ((NotificationManager) this.mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
    }
}
