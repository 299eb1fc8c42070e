/*
 * Keeps one user's bookshelf in memory and persists every change through a task queue. The shelf
 * is split into a shown list, where each top-level item may hold folder children, and a hidden
 * list of books taken off the shelf but kept for later revival. initShelfItems resets state on a
 * user switch and starts both a local ShelfDB load and a server load. synchronizeShelfItems runs
 * only once both have finished: it merges server records into local ones, moves un-hidden items
 * back, renumbers positions and saves. Public operations change the lists and set itemUpdated on
 * what they touch, and a save pass then queues one update or delete TaskInfo per flagged item.
 * Most methods synchronize on the singleton, and changes reach the UI as EventBus events declared
 * at the end.
 */
package com.pelrotra.sfreader.shelf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ZQReaderApp;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.ui.shelf.GetBookShelfResult;
import com.quavivex.android.download.DownloadAPI;
import com.quavivex.android.sfreader.cache.DataCache;
import com.quavivex.android.sfreader.dao.BookmarkDBHanlder;
import com.quavivex.android.sfreader.data.Bookmark;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.data.DownloadInfo;
import com.quavivex.android.sfreader.model.Book;
import com.quavivex.android.sfreader.presenter.DownloadPresenter;
import com.quavivex.android.sfreader.util.ToastUtil;
import com.pelrotra.epubreader.util.EpubRecordHelper;
import com.pelrotra.sfreader.http.GetSystemBookmarkNew;
import com.pelrotra.sfreader.utils.SharedPreferencesUtil;
import com.pelrotra.sfreader.utils.TaskLoop;
import com.pelrotra.sfreader.utils.Utils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import logic.action.NewGetBookShelfBooksAction;
import logic.hzdracom.reader.bean.BookInfoBean;

public class ShelfManager {
    /**
     * NONE means an item is outside selection mode, and toggleItemChecked ignores it. CHECKED and
     * UNCHECKED are the two states an item can take while selecting.
     */
    public enum CHECK_STATUS { NONE, CHECKED, UNCHECKED, }
    
    /**
     * Values stored in ShelfItemInfo.itemType. contentTypeToItemType maps content type strings
     * onto them. Items of the NEW_USER_FREE_ZONE type are kept ahead of all others by
     * addToMainItemList and the position comparator.
     */
    public static final int SHELF_ITEM_TYPE_BOOK    = 0;
    public static final int SHELF_ITEM_TYPE_MONTH_PACKAGE = 1;
    public static final int SHELF_ITEM_TYPE_FOLDER  = 2;
    public static final int SHELF_ITEM_TYPE_ZAZHI_SERIES = 3;
    public static final int SHELF_ITEM_TYPE_NEW_USER_FREE_ZONE = 4;
    private static final String TAG = "ShelfManager";
    
    /**
     * Marks an item with no assigned slot. The position comparator orders such items by bookmark
     * time only, and markPositionUpdate replaces the marker with the item's real index.
     */
    private static final int UNSET_POSITION = -1;
    /**
     * Current user id, or GUEST_USER_ID when none is known. initShelfItems compares against it to
     * decide whether to reset everything, and the server callback drops replies meant for any
     * other user.
     */
    private String mUserId;
    
    /**
     * Stops a second server request from starting while one is pending. It is cleared when a reply
     * for the current user arrives, or by initShelfItems on a user switch.
     */
    private boolean mLoadingFromServer;
    /**
     * Server records received but not yet merged. synchronizeShelfItems merges and then clears
     * them once the database load is also done.
     */
    private List<GetSystemBookmarkNew.ContentInfo> mServerItemList = new ArrayList<GetSystemBookmarkNew.ContentInfo>();
    /**
     * Set when the server reply has been handled, or at once for a guest. Together with
     * mLoadedFromDB it gates synchronizeShelfItems.
     */
    private boolean mLoadedFromServer;
    
    /**
     * The live shelf. It is replaced wholesale on a user switch and again when the database
     * records are categorised.
     */
    private CategorisedLists mCategorisedLists = new CategorisedLists();
    
    /**
     * Reset only on a user switch, so initShelfItems for the same user does not reread the
     * database.
     */
    private boolean mLoadedFromDB;
    /**
     * Broadcast action and extra keys used by noticeDownloadStarted and noticeBuyBookSucceed. Each
     * one is built from the application's package name.
     */
    public static final String ACTION_REQUEST_ADD_ON_SHELF = ZQReaderApp.getInstance().getPackageName() + ".RequestAddOnShelf";
    public static final String KEY_BOOKMARK = ZQReaderApp.getInstance().getPackageName() + ".bookmark";
    public static final String KEY_HIDE = ZQReaderApp.getInstance().getPackageName() + ".hide";
    
    /**
     * Check status that addToShelfInternal gives to new checkable records. setAllItemsChecked
     * switches it to UNCHECKED, so items added during selection mode can be selected too, and
     * clearAllItemsCheckStatus puts it back to NONE.
     */
    private CHECK_STATUS mDefaultCheckStatusForNewRecord;
    
    /**
     * Set by beginTransaction and 0 otherwise. While fewer than TRANSACTION_EFFECTIVE_TIME (30000
     * ms) have passed, saveListIfNeeded returns at once. For example, a save 10000 ms after begin
     * is skipped, while one 31000 ms after resets the field and goes ahead.
     */
    private long mLastTransactionTime;
    private static final int TRANSACTION_EFFECTIVE_TIME = 30000;
    
    /**
     * Localized fallbacks: the author given to new records that have none, and the base name
     * findValidFolderName numbers for new folders.
     */
    private String mDefaultAuthor;
    private String mDefaultFolderName;
    
    /**
     * Raw books from the latest server reply. The list is cleared and refilled on each non-null
     * reply before each book is converted into a server ContentInfo.
     */
    private ArrayList<BookInfoBean> mShelfBookList = new ArrayList<>();
    
    public static final String SHELF_ITEM_LIMIT_STR = String.valueOf(100);
    public static final int SHELF_ITEM_LIMIT_INT = 100;
    
    private static final boolean SHOW_LOG = false;
    
    private static ShelfManager sInstance;
    /**
     * Double-checked lazy creation. The constructor reads the current user from DataCache and
     * starts loading, so the first call here also starts the database and server loads.
     */
    public static ShelfManager getInstance() {
        if (null == sInstance) {
            synchronized (ShelfManager.class) {
                if (null == sInstance) {
                    sInstance = new ShelfManager();
                }
            }
        }
        
        return sInstance;
    }
    
    private ShelfManager() {
        // New records start outside selection mode.
        mDefaultCheckStatusForNewRecord = CHECK_STATUS.NONE;

        mDefaultAuthor = ZQReaderApp.getInstance().getString(R.string.unknown_name);
        mDefaultFolderName = ZQReaderApp.getInstance().getString(R.string.folder_name);
        
        // Loads the shelf for whoever DataCache reports at creation time. Later user switches go
        // through initShelfItems again.
        initShelfItems(DataCache.getInstance().getUserID());
    }
    
    public static final String GUEST_USER_ID = "00000";
    /**
     * Points the manager at a user and (re)loads. An empty id becomes the guest id. For a
     * different user all state is reset, then the server and the database are loaded. For the same
     * user only the server is requeried and the in-memory lists are kept.
     */
    public synchronized void initShelfItems(String userId) {
        if (TextUtils.isEmpty(userId)) {
            userId = GUEST_USER_ID;
        }

        // Cleared in both branches, so the next synchronizeShelfItems waits for a fresh server
        // result.
        mLoadedFromServer = false;
        if (!TextUtils.equals(userId, mUserId)) {
            mServerItemList.clear();
            mLoadedFromDB = false;
            // Lets the new user's request start even if the old user's request is still pending.
            // That older reply is later ignored by the user check in its callback.
            mLoadingFromServer = false;
            mCategorisedLists = new CategorisedLists();
            mUserId = userId;
            // For a guest this returns at once with mLoadedFromServer set. The
            // synchronizeShelfItems it calls then waits, because the database has not been read
            // yet.
            getShelfItemsFromServer(mUserId);
            getShelfItemsFromDB(mUserId);
        } else {
            getShelfItemsFromServer(mUserId);
        }
        // Collapses each Manhua series on the shown list to its newest item. Passing null means no
        // item is favoured.
        mergeManhuaSeries(null);
    }
    
    /**
     * Reads this user's rows from ShelfDB. When there are none, old-format system bookmarks are
     * converted and then deleted, so that conversion happens only once per user. Guest rows are
     * then adopted, the list is split into shown, hidden and folder children, each list is sorted
     * by position, and synchronizeShelfItems is tried.
     */
    private synchronized void getShelfItemsFromDB(String userId) {
        List<ShelfItemInfo> itemList = ShelfDB.getInstance().queryRecordsByUser(userId);
        
        if (null == itemList || 0 == itemList.size()) {
            // The old bookmarks are read before they are deleted on the next line. Reversing the
            // two steps would lose them.
            itemList = getOldSystemBookmarkFromDB(userId); 
            clearOldSystemBookmarkFromDB(userId);
            
        }
        
        // Runs before categorising, so adopted guest items are placed into the shown, hidden and
        // folder lists along with the user's own.
        changeGuestIdToUserId(itemList);
        
        mCategorisedLists = categoriesList(itemList);
        sort(getShownItemList());
        // sort orders a single list, so each folder's children are sorted separately.
        for (ShelfItemInfo item : getShownItemList()) {
            if (null != item.folderContentList) {
                sort(item.folderContentList);
            }
        }
        printListLog("getShelfItemsFromDB", getShownItemList());
        
        mLoadedFromDB = true;
        synchronizeShelfItems();
    }
    
    /**
     * Converts old system bookmarks into shelf items. A bookmark status of 6 or 4 makes the item
     * hidden and a status of 2 marks it for upload. Every converted item is flagged updated, so
     * the first save pass writes it to ShelfDB.
     */
    private synchronized List<ShelfItemInfo> getOldSystemBookmarkFromDB(String userId) {
        ZQReaderApp zqReaderApp = ZQReaderApp.getInstance();
        
        List<ShelfItemInfo> itemList = new ArrayList<ShelfManager.ShelfItemInfo>();
        List<Bookmark> systemBookmarks = BookmarkDBHanlder.getAllOldSystemBookmarks(zqReaderApp, userId);
        if (null != systemBookmarks) {
            for (Bookmark bookmark : systemBookmarks) {
                ShelfItemInfo info = new ShelfItemInfo();
                info.contentInfo = bookmark.toNewContentInfo();
                info.contentInfo.userId = userId;
                info.itemHidden = 6 == bookmark.status || 4 == bookmark.status;
                info.itemNeedUploadToServer = 2 == bookmark.status;
                info.itemUpdated = true;
                // This can also set the upload flag, whatever the status, whenever
                // canUploadToServer accepts the item.
                markUploadToServer(info);
                itemList.add(info);
            }
        }
        return itemList;
    }
    
    private synchronized void clearOldSystemBookmarkFromDB(String userId) {
        ZQReaderApp zqReaderApp = ZQReaderApp.getInstance();
        BookmarkDBHanlder.deleteAllBookSystemBookmark(zqReaderApp, userId);
    }
    
    /**
     * Merges rows made as a guest into the logged-in user's list, and does nothing while the
     * current user is the guest. Rows with an empty or guest user id are pulled out of items.
     * Where a content id exists on both sides, the older row by addBookmarkTime is dropped and
     * deleted from ShelfDB. The surviving guest rows take the user id, give up a clashing
     * position, are marked for upload and are appended to items.
     */
    private synchronized void changeGuestIdToUserId(List<ShelfItemInfo> items) {
        if (TextUtils.isEmpty(mUserId) || GUEST_USER_ID.equals(mUserId)) {
            return;
        }
        
        List<ShelfItemInfo> guestItems = new ArrayList<ShelfItemInfo>();
        Iterator<ShelfItemInfo> iterator = items.iterator();
        
        // Get guest items from DB.
        while (iterator.hasNext()) {
            ShelfItemInfo shelfItemInfo = iterator.next();
            final String userId = shelfItemInfo.contentInfo.userId;
            if (TextUtils.isEmpty(userId) || GUEST_USER_ID.equals(userId)) {
                iterator.remove();
                guestItems.add(shelfItemInfo);
            }
        } 
        
        printListLog("Guest items", guestItems);
        printListLog("User items", items);
       
        iterator = guestItems.iterator();
        while (iterator.hasNext()) {
            // Remove repeated items.
            ShelfItemInfo guestItem = iterator.next();
            Iterator<ShelfItemInfo> userIterator = items.iterator();
            while (userIterator.hasNext()) {
                ShelfItemInfo userItem = userIterator.next();
                if (guestItem.contentInfo.contentID.equals(userItem.contentInfo.contentID)) {
                    // A missing time is filled with now on both sides, so the string comparison
                    // below always has two values. That time also becomes part of the record.
                    if (TextUtils.isEmpty(guestItem.contentInfo.addBookmarkTime)) {
                        guestItem.contentInfo.addBookmarkTime = Utils.getNowFormattedDateString();
                    }
                    if (TextUtils.isEmpty(userItem.contentInfo.addBookmarkTime)) {
                        userItem.contentInfo.addBookmarkTime = Utils.getNowFormattedDateString();
                    }
                    // Times are compared as formatted strings, so the format must sort
                    // chronologically. A guest row added before the user's copy is dropped. When
                    // the times are equal or the guest row is newer, the user's copy is dropped
                    // instead.
                    if (guestItem.contentInfo.addBookmarkTime.compareTo(userItem.contentInfo.addBookmarkTime) < 0) {
                        iterator.remove();
                        deleteInfoFromDB(guestItem);
                        continue;
                    }
                    userIterator.remove();
                    deleteInfoFromDB(userItem);
                }
            }
        }
        
        printListLog("Merged guest items", guestItems);
        printListLog("Merged user items", items);
        
        // Insert guest items to user items.
        for (ShelfItemInfo guestItem : guestItems) {
            guestItem.contentInfo.userId = mUserId;
            guestItem.itemUpdated = true;
            // A guest position is kept unless some user item already holds the same slot in the
            // same container. In that case it is unset, and the comparator places the item by
            // time.
            if (UNSET_POSITION != guestItem.itemPositionInContainer) {
                for (ShelfItemInfo userItem : items) {
                    if (positionConflicts(guestItem, userItem)) {
                        guestItem.itemPositionInContainer = UNSET_POSITION;
                        break;
                    }
                }
            }
            markUploadToServer(guestItem);
            // Queues a TASK_UPDATE_GUEST_ID carrying a clone of the item and clears itemUpdated,
            // so later save passes skip it until it changes again.
            updateGuestIdInDB(guestItem);
        }
        items.addAll(guestItems);
    }
    
    /**
     * True only when both positions are set and equal and both items are in the same container:
     * both top level, or both in the same folder id. Example: guest at 3 in folder A and user at 3
     * in folder A gives true. Guest at 3 at top level and user at 3 in folder A gives false,
     * through the second check.
     */
    private static boolean positionConflicts(ShelfItemInfo guest, ShelfItemInfo user) {
        if (UNSET_POSITION == guest.itemPositionInContainer || UNSET_POSITION == user.itemPositionInContainer) {
            return false;
        }

        if (guest.itemPositionInContainer != user.itemPositionInContainer) {
            return false;
        }
        
        boolean nonFolderItem = TextUtils.isEmpty(guest.itemInWhichFolder);
        if (!nonFolderItem) {
            if (!guest.itemInWhichFolder.equals(user.itemInWhichFolder)) {
                return false;
            }
        }

        nonFolderItem = TextUtils.isEmpty(user.itemInWhichFolder);
        if (!nonFolderItem) {
            if (user.itemInWhichFolder.equals(guest.itemInWhichFolder)) {
                return true;
            } else {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Runs the runnable at once on the main thread. From any other thread it posts it to the
     * main-looper handler, so it runs later.
     */
    private final void runOnUiThread(Runnable runnable) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            mOnLoadedHandler.post(runnable);
        } else {
            runnable.run();
        }
    }
    
    /**
     * Starts the server load. For an empty or guest user there is nothing to request, so the
     * server side counts as loaded and synchronization is tried. Otherwise
     * NewGetBookShelfBooksAction is started from the main thread. Its callback converts each book,
     * adds it to the records, saves, then marks the server as loaded and synchronizes. A null
     * result leaves mLoadedFromServer unset, so synchronization waits for a later load.
     */
    private synchronized void getShelfItemsFromServer(final String userId) {
        if (TextUtils.isEmpty(userId) || GUEST_USER_ID.equals(userId)) {
            mLoadedFromServer = true;
            synchronizeShelfItems();
            return;
        }
        
        if (mLoadingFromServer) {
            return;
        }
        
        mLoadingFromServer = true;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                new NewGetBookShelfBooksAction(ZQUtils.getMainActivity(), new GetBookShelfResult() {
                    @Override
                    public void Ok(ZQBinder.BinderData binderData) {
                        // A reply for a user other than the current one is dropped without
                        // touching the loading flags, which now belong to the current user's
                        // request.
                        if (!TextUtils.equals(userId, mUserId)) {
                            return;
                        }
                        mLoadingFromServer = false;
                        if (null != binderData) {
                            mShelfBookList.clear();
                            // The binder object is cast to a list of BookInfoBean, so the action
                            // must deliver exactly that type.
                            mShelfBookList.addAll((List<BookInfoBean>) binderData.getObject());
                            if (mShelfBookList.size() > 0) {
                                for (BookInfoBean bookInfoBean : mShelfBookList) {
                                    GetSystemBookmarkNew.ContentInfo contentInfo = new GetSystemBookmarkNew.ContentInfo();
                                    contentInfo.contentID = bookInfoBean.getId();
                                    contentInfo.contentName = bookInfoBean.getName();
                                    // Every server book gets content type 0, which
                                    // contentTypeToItemType maps to SHELF_ITEM_TYPE_BOOK.
                                    contentInfo.contentType = String.valueOf(0);
                                    contentInfo.logoUrl = bookInfoBean.getLogoUrl();
                                    contentInfo.authorName = bookInfoBean.getAuthor();
                                    contentInfo.chapterID = String.valueOf(bookInfoBean.getServer_chapterid());
                                    contentInfo.bookType = bookInfoBean.getType();
                                    contentInfo.bookStatus = bookInfoBean.getStatus();
                                    contentInfo.lastTime = bookInfoBean.getLastTime();
                                    mServerItemList.add(contentInfo);
                                    // Adds or refreshes the shelf record at once, without a toast.
                                    // Because isUpdateFromHttpRequest is false, each call also
                                    // runs a full save pass. The object queued in mServerItemList
                                    // is the same one handed over here, so changes made by
                                    // addToRecords, such as filling the user id, are seen by the
                                    // later merge.
                                    addToRecords(contentInfo, true, false, false);
                                }
                                // One more save pass over all lists after the batch, covering
                                // items flagged but not yet written.
                                saveAllIfNeeded();
                            } else {
                                mServerItemList.clear();
                            }

                            mLoadedFromServer = true;
                            synchronizeShelfItems();
                        }
                    }
                }).start();
            }
        });
    }

    public static final int MSG_ON_LOADED = 1;
    public static final int MSG_ON_ADD_UPLOADED = 2;
    public static final int MSG_ON_DELETE_UPLOADED = 3;
    public static final int MSG_SHOW_TOAST = 4;
    
    /**
     * Handler bound to the main looper. runOnUiThread posts work to it, and showToast sends
     * MSG_SHOW_TOAST to it, so toasts appear on the main thread whatever thread asks.
     */
    private Handler mOnLoadedHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_TOAST: {
                    if (msg.obj instanceof Integer) {
                        Integer stringId = (Integer) msg.obj;
                        // Ids of zero or less are ignored, and so is a message object that is not
                        // an Integer.
                        if (stringId > 0) {
                            ToastUtil.showToast(ZQReaderApp
                                    .getInstance(), stringId);
                        }
                    }
                } break;
            }
        }
    };
    
    /**
     * The body runs only when both mLoadedFromDB and mLoadedFromServer are set.
     * getShelfItemsFromDB and both branches of getShelfItemsFromServer call it. The order of
     * steps matters. Server records are merged first, because merge can clear itemHidden. Hidden
     * items whose flag was cleared then move back to the shown list. Only after that are the lists
     * sorted, renumbered and saved. The server list is cleared so the same records are not merged
     * a second time.
     */
    private synchronized void synchronizeShelfItems() {
        // Whichever load finishes second passes this check. The first one to arrive returns here
        // and does nothing.
        if (!mLoadedFromDB || !mLoadedFromServer) {
            return;
        }
        
        mergeServerItemList(mServerItemList, false);
        mServerItemList.clear();
        
        reviveHiddenItemsIfNeeded(getHiddenItemList());
        // Items still hidden may have been changed by merge, so the hidden list gets a save pass.
        // It is neither sorted nor renumbered.
        saveListIfNeeded(getHiddenItemList());
        
        sortAndSaveList(getShownItemList());
        // Each non-empty folder is renumbered within its own list, with positions starting again
        // at 0.
        for (ShelfItemInfo item : getShownItemList()) {
            if (null != item.folderContentList && item.folderContentList.size() > 0) {
                sortAndSaveList(item.folderContentList);
            }
        }
        
        // Runs after merging because server records can add more items of the same series.
        mergeManhuaSeries(null);
        
        EventBus eventBus = EventBus.getDefault();
        eventBus.post(new ShelfEventInitialized());
        eventBus.post(new ShelfEventRecentUpdated());
    }
    
    /**
     * Orders a list by saved position, then rewrites positions as 0 to n-1, so gaps and
     * UNSET_POSITION entries get real slots. Only items whose position changed are flagged before
     * the save pass.
     */
    private synchronized void sortAndSaveList(List<ShelfItemInfo> list) {
        sort(list);
        markPositionUpdate(list);
        printListLog("sortAndSaveList", list);
        saveListIfNeeded(list);
    }
    
    /**
     * Moves items that are no longer marked hidden back to the shown list.
     * @param list All hidden items.
     */
    private synchronized void reviveHiddenItemsIfNeeded(List<ShelfItemInfo> list) {
        // The iterator's own remove is used so the hidden list can shrink during the loop.
        // addToMainItemList then sorts and renumbers the shown list for each revived item.
        Iterator<ShelfItemInfo> iterator = list.iterator();
        while (iterator.hasNext()) {
            ShelfItemInfo info = iterator.next();
            if (!info.itemHidden) {
                iterator.remove();
                reviveItemInfo(info);
                addToMainItemList(info, true);
            }
        }
    }
    
    /**
     * Resets an item leaving the hidden list so it acts like a fresh add: out of any folder, with
     * no fixed slot, included in recent again, and stamped with the current time. Because its
     * position is unset, the comparator compares it by time alone, and against items with older
     * times it sorts first.
     */
    private synchronized void reviveItemInfo(ShelfItemInfo info) {
        if (info.itemExcludeFromRecent) {
            info.itemExcludeFromRecent = false;
        }

        if (!TextUtils.isEmpty(info.itemInWhichFolder)) {
            info.itemInWhichFolder = null;
        }
        
        info.contentInfo.addBookmarkTime = Utils.getNowFormattedDateString();

        if (UNSET_POSITION != info.itemPositionInContainer) {
            info.itemPositionInContainer = UNSET_POSITION;
        }
        
        info.itemUpdated = true;
    }

    /**
     * Inserts after the leading run of free-zone items, or at index 0 for a free-zone item itself.
     * It can then sort, and it always renumbers the whole shown list. Example: [zone, A, B] plus X
     * gives [zone, X, A, B] with positions 0 to 3 when sort is false.
     */
    private synchronized void addToMainItemList(ShelfItemInfo info, boolean sort) {
        if (info.itemType == SHELF_ITEM_TYPE_NEW_USER_FREE_ZONE) {
            getShownItemList().add(0, info);
        } else {
            int i = 0;
            for (ShelfItemInfo itemInfo : getShownItemList()) {
                if (itemInfo.itemType == SHELF_ITEM_TYPE_NEW_USER_FREE_ZONE) {
                    i++;
                } else {
                    break;
                }
            }
            getShownItemList().add(i, info);
        }
        if (sort) {
            sort(getShownItemList()); 
        }
        markPositionUpdate(getShownItemList());
    }
    
    /**
     * For each server record, tries the top-level shown items, then each one's folder children,
     * then the hidden items, and stops at the first match. mergeBookmarkIdOnly always returns
     * false, so in that mode every record is checked against every item and nothing new is
     * created. In normal mode, an unmatched record becomes a new shown book that does not need
     * uploading.
     */
    private synchronized void mergeServerItemList(List<GetSystemBookmarkNew.ContentInfo> serverItemList, boolean bookmarkIdOnly) {
        boolean merged = false;
        
        for (GetSystemBookmarkNew.ContentInfo serverItemInfo : serverItemList) {
            merged = false;
            for (ShelfItemInfo itemInfo : mCategorisedLists.shownItemList) {
                if (bookmarkIdOnly) {
                    merged = mergeBookmarkIdOnly(itemInfo, serverItemInfo);
                } else {
                    merged = merge(itemInfo, serverItemInfo);
                }
                if (merged) {
                    break;
                }
                
                for (ShelfItemInfo folderItemInfo : itemInfo.folderContentList) {
                    if (bookmarkIdOnly) {
                        merged = mergeBookmarkIdOnly(folderItemInfo, serverItemInfo);
                    } else {
                        merged = merge(folderItemInfo, serverItemInfo);
                    }
                    if (merged) {
                        break;
                    }
                }
                if (merged) {
                    break;
                }
            }
            if (!merged) {
                for (ShelfItemInfo itemInfo : mCategorisedLists.hiddenItemList) {
                    if (bookmarkIdOnly) {
                        merged = mergeBookmarkIdOnly(itemInfo, serverItemInfo);
                    } else {
                        merged = merge(itemInfo, serverItemInfo);
                    }
                    if (merged) {
                        break;
                    }
                }
                if (!merged && !bookmarkIdOnly) {
                    ShelfItemInfo newItemInfo = new ShelfItemInfo();
                    // Rewrites the record's addBookmarkTime in place before it becomes the item's
                    // contentInfo.
                    adjustServerTime(serverItemInfo);

                    newItemInfo.contentInfo = serverItemInfo;
                    newItemInfo.itemType = SHELF_ITEM_TYPE_BOOK;
                    newItemInfo.itemUpdated = true;
                    newItemInfo.itemNeedUploadToServer = false;
                    newItemInfo.itemPositionInContainer = UNSET_POSITION;
                    addToMainItemList(newItemInfo, true);
                }
            }
        }
    }
    
    /**
     * Shifts the server bookmark time by -30 through Utils.getAdjustedTimestamp and writes it back
     * formatted. If the result is still later than now, it uses now shifted by the same amount
     * instead. The Date returned is the one that was written.
     */
    private Date adjustServerTime(GetSystemBookmarkNew.ContentInfo ci) {
        String serverTime = ci.addBookmarkTime;
        
        Date serverTimeInDate = Utils.getAdjustedTimestamp(ci.addBookmarkTime, -30);
        ci.addBookmarkTime = Utils.getFormattedTimeString(serverTimeInDate);
        
        String nowInDBFormat = Utils.getNowFormattedDateString();
        if (ci.addBookmarkTime.compareTo(nowInDBFormat) > 0) {
            serverTimeInDate = Utils.getAdjustedTimestamp(null, -30);
            ci.addBookmarkTime = Utils.getFormattedTimeString(serverTimeInDate);
        }
        return serverTimeInDate;
    }
    
    /**
     * Matches a server record to a local book by content id, or by bookmark id when that is not
     * "-1". When present, the bookmark id, name, type and series from the server win. The logo
     * only fills a blank, and updateTime takes the later value. The bookmark times then decide the
     * rest, and true is returned for any match so the caller stops searching.
     */
    private synchronized boolean merge(ShelfItemInfo itemInfo, GetSystemBookmarkNew.ContentInfo serverItemInfo) {
        if (SHELF_ITEM_TYPE_BOOK != itemInfo.itemType) {
            return false;
        }
        
        boolean same = serverItemInfo.contentID.equals(itemInfo.contentInfo.contentID);
        // "-1" is the placeholder for a record without a server bookmark id, so it matches nothing.
        boolean sameDatabaseId = !"-1".equals(serverItemInfo.bookmarkID)
                && serverItemInfo.bookmarkID.equals(itemInfo.contentInfo.bookmarkID);
        
        // Matches by either content id or bookmark id.
        if (same || sameDatabaseId) {
            
            // A non-empty server bookmark id always replaces the local one, so later uploads and
            // hides refer to the server's id.
            if (!TextUtils.isEmpty(serverItemInfo.bookmarkID) 
                    && !serverItemInfo.bookmarkID.equals(itemInfo.contentInfo.bookmarkID)) {
                itemInfo.contentInfo.bookmarkID = serverItemInfo.bookmarkID;
                itemInfo.itemUpdated = true;
            }
            
            if (!TextUtils.isEmpty(serverItemInfo.contentName) 
                    && !serverItemInfo.contentName.equals(itemInfo.contentInfo.contentName)) {
                itemInfo.contentInfo.contentName = serverItemInfo.contentName;
                itemInfo.itemUpdated = true;
            }
            
            if (!TextUtils.isEmpty(serverItemInfo.contentType) 
                    && !serverItemInfo.contentType.equals(itemInfo.contentInfo.contentType)) {
                itemInfo.contentInfo.contentType = serverItemInfo.contentType;
                itemInfo.itemUpdated = true;
            }

            updateSeriesIdAndSeriesName(serverItemInfo, itemInfo, false);

            if (TextUtils.isEmpty(itemInfo.contentInfo.logoUrl)) {
                itemInfo.contentInfo.logoUrl = serverItemInfo.logoUrl;
                itemInfo.itemUpdated = true;
            }
            
            // The updateTime strings are compared lexicographically. The server value is taken
            // only when it sorts later or the local value is empty.
            if (!TextUtils.isEmpty(serverItemInfo.updateTime) && 
                    (TextUtils.isEmpty(itemInfo.contentInfo.updateTime)
                            || serverItemInfo.updateTime.compareTo(itemInfo.contentInfo.updateTime) > 0)) {
                itemInfo.contentInfo.updateTime = serverItemInfo.updateTime;
                itemInfo.itemUpdated = true;
            }
            
            // A missing or unparsable local time becomes now and is stored, so the comparison
            // below always has two dates.
            Date localDate = Utils.getDateFromFormattedDateStringMayReturnNull(itemInfo.contentInfo.addBookmarkTime);
            if (null == localDate) {
                localDate = new Date();
                itemInfo.contentInfo.addBookmarkTime = Utils.getFormattedTimeString(localDate);
                itemInfo.itemUpdated = true;
            }
            // Also rewrites serverItemInfo.addBookmarkTime in place, before both the comparison
            // and any copy of the record below.
            Date serverDate = adjustServerTime(serverItemInfo);
            
            int compareBookmarkTimeResult = localDate.compareTo(serverDate);
            // The condition reduces to "local time strictly later". Local reading data is kept. A
            // pending upload that is still allowed gets itemUpdated set, so the next save pass
            // writes it.
            if (0 != compareBookmarkTimeResult && compareBookmarkTimeResult >= 0) {
                if (itemInfo.itemNeedUploadToServer) {
                    if (canUploadToServer(itemInfo)) {
                        itemInfo.itemUpdated = true;
                    }
                }

                // Only fills a local current chapter that is empty or "-1". A real local value is
                // never overwritten in this branch.
                if (!TextUtils.isEmpty(serverItemInfo.currentChapter) && !"-1".equals(serverItemInfo.currentChapter)) {
                    if (TextUtils.isEmpty(itemInfo.contentInfo.currentChapter) || "-1".equals(itemInfo.contentInfo.currentChapter)) {
                        itemInfo.contentInfo.currentChapter = serverItemInfo.currentChapter;
                        itemInfo.itemUpdated = true;
                    }
                }
            } else {
                // The server time is later than or equal to the local one.
                boolean updated = false;

                // Only a strictly earlier local time takes the server's adjusted time. Equal times
                // leave it unchanged.
                if (compareBookmarkTimeResult < 0) {
                    itemInfo.contentInfo.addBookmarkTime = serverItemInfo.addBookmarkTime;
                    updated = true;
                }

                // A visible item's pending upload flag is dropped on a match with an equal or
                // newer server record. Hidden items keep theirs.
                if (!itemInfo.itemHidden && itemInfo.itemNeedUploadToServer) {
                    itemInfo.itemNeedUploadToServer = false;
                    updated = true;
                }
                
                // When both sides name the same chapter id, the real local current chapter is
                // copied onto the server record. That way it survives if the record replaces
                // contentInfo just below.
                if (TextUtils.equals(serverItemInfo.chapterID, itemInfo.contentInfo.chapterID) 
                        && !TextUtils.isEmpty(itemInfo.contentInfo.currentChapter) 
                        && !"-1".equals(itemInfo.contentInfo.currentChapter)) {
                    serverItemInfo.currentChapter = itemInfo.contentInfo.currentChapter;
                }
                
                // Replaces contentInfo with the server object itself when it is newer and differs
                // by ContentInfo.equals. The user id is then forced to the current user, or to the
                // guest id when that is empty.
                if (compareBookmarkTimeResult < 0 && !serverItemInfo.equals(itemInfo.contentInfo)) {
                    itemInfo.contentInfo = serverItemInfo;
                    itemInfo.contentInfo.userId = mUserId;
                    if (TextUtils.isEmpty(itemInfo.contentInfo.userId)) {
                        itemInfo.contentInfo.userId = GUEST_USER_ID;
                    }
                    updated = true;
                }
                
                // A newer server copy un-hides the item. synchronizeShelfItems then moves it back
                // to the shown list through reviveHiddenItemsIfNeeded.
                if (itemInfo.itemHidden && compareBookmarkTimeResult < 0) {
                    itemInfo.itemHidden = false;
                    updated = true;
                }
                
                if (updated) {
                    itemInfo.itemUpdated = true;
                }
                
                // After a replacement, itemInfo.contentInfo is the server object, so this only
                // fires when no replacement happened. It then takes a real server chapter that
                // differs from the local one.
                if (compareBookmarkTimeResult < 0 
                        && !TextUtils.isEmpty(serverItemInfo.currentChapter) 
                        && !"-1".equals(serverItemInfo.currentChapter)
                        && !serverItemInfo.currentChapter.equals(itemInfo.contentInfo.currentChapter)) {
                    itemInfo.contentInfo.currentChapter = serverItemInfo.currentChapter;
                    itemInfo.itemUpdated = true;
                }
            }
        
            return true;
        }
        
        return false;
    }

    /**
     * Copies only the server bookmark id onto a book with the same content id. It returns false
     * even on a match, which keeps callers scanning and stops them from creating new items.
     */
    private synchronized boolean mergeBookmarkIdOnly(ShelfItemInfo itemInfo, GetSystemBookmarkNew.ContentInfo serverItemInfo) {
        if (SHELF_ITEM_TYPE_BOOK != itemInfo.itemType) {
            return false;
        }

        if (serverItemInfo.contentID.equals(itemInfo.contentInfo.contentID)) {
            if (!TextUtils.isEmpty(serverItemInfo.bookmarkID) 
                    && !serverItemInfo.bookmarkID.equals(itemInfo.contentInfo.bookmarkID)) {
                itemInfo.contentInfo.bookmarkID = serverItemInfo.bookmarkID;
                itemInfo.itemUpdated = true;
            }
        }
        
        return false;
    }
    
    /**
     * Splits a flat record list. Hidden items go to the hidden list with their folder link
     * untouched, visible items without a folder go to the shown list, and visible children are
     * attached to the shown item whose contentID equals their itemInWhichFolder. A child whose
     * folder is not found moves to the top level and is flagged, so the fix is saved. Input order
     * is kept within each list.
     */
    private synchronized CategorisedLists categoriesList(List<ShelfItemInfo> itemList) {
        CategorisedLists categorisedLists = new CategorisedLists();
        if (null != itemList) {
            List<ShelfItemInfo> folderContentList = new ArrayList<ShelfItemInfo>();
            for (ShelfItemInfo itemInfo : itemList) {
                if (!itemInfo.itemHidden) {
                    if (TextUtils.isEmpty(itemInfo.itemInWhichFolder)) {
                        categorisedLists.shownItemList.add(itemInfo);
                    } else {
                        folderContentList.add(itemInfo);
                    }
                } else {
                    categorisedLists.hiddenItemList.add(itemInfo);
                }
            }
            for (ShelfItemInfo folderItemInfo : folderContentList) {
                boolean added = false;
                for (ShelfItemInfo itemInfo : categorisedLists.shownItemList) {
                    if (!TextUtils.equals(itemInfo.contentInfo.contentID, folderItemInfo.itemInWhichFolder)) {
                        continue;
                    }
                    if (null == itemInfo.folderContentList) {
                        itemInfo.folderContentList = new ArrayList<ShelfItemInfo>();
                    }
                    itemInfo.folderContentList.add(folderItemInfo);
                    added = true;
                    break;
                }
                if (!added) {
                    folderItemInfo.itemInWhichFolder = null;
                    folderItemInfo.itemUpdated = true;
                    categorisedLists.shownItemList.add(folderItemInfo);
                }
            }
        }
        return categorisedLists;
    }
    
    /**
     * Orders a list by sItemPositionComparator. Empty and null lists are skipped. An
     * IllegalArgumentException, which Collections.sort can raise for an inconsistent comparator,
     * is printed, and callers go on with the list as it stands.
     */
    private synchronized void sort(List<ShelfItemInfo> list) {
        if (null == list || list.size() <= 0) {
            return;
        }
        
        try {
            Collections.sort(list, sItemPositionComparator);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Orders newest addBookmarkTime first. It is used to pick the newest item of a Manhua series.
     */
    private synchronized void sortByTime(List<ShelfItemInfo> list) {
        try {
            Collections.sort(list, sItemTimeComparator);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
    
    private synchronized boolean canBeShownOnShelf(ShelfItemInfo itemInfo) {
        return !itemInfo.itemHidden;
    }
    
    /**
     * A book counts for the recent list only when it is visible, not excluded and has a real
     * current chapter. For example, currentChapter "-1" keeps it out.
     */
    private synchronized boolean canAddToRecent(ShelfItemInfo itemInfo) {
        return !itemInfo.itemExcludeFromRecent
                && SHELF_ITEM_TYPE_BOOK == itemInfo.itemType
                && canBeShownOnShelf(itemInfo)
                && !(TextUtils.isEmpty(itemInfo.contentInfo.currentChapter) || itemInfo.contentInfo.currentChapter.equals("-1"));
    }
    
    /**
     * Only books are kept in the hidden list. Other hidden types are deleted from ShelfDB by
     * saveInfoToDBIfNeeded rather than kept.
     */
    private synchronized boolean canAddToHidden(ShelfItemInfo itemInfo) {
        return itemInfo.itemType == SHELF_ITEM_TYPE_BOOK;
    }
    
    /**
     * Accepts only a book with a content type among "1", "2", "3", "4" and "6" and a user id that
     * is neither empty nor the guest id. A hidden item also needs a real bookmark id. Example: a
     * hidden book with bookmarkID "-1" returns false, so no upload is flagged for it.
     */
    private synchronized boolean canUploadToServer(ShelfItemInfo itemInfo) {
        if (null == itemInfo || null == itemInfo.contentInfo || TextUtils.isEmpty(itemInfo.contentInfo.contentType)) {
            return false;
        }
        if (SHELF_ITEM_TYPE_BOOK != itemInfo.itemType) {
            return false;
        }

        if (TextUtils.isEmpty(itemInfo.contentInfo.userId) || GUEST_USER_ID.equals(itemInfo.contentInfo.userId)) {
            return false;
        }

        // All hidden with invalid bookmark id cannot be uploaded.
        if (itemInfo.itemHidden ) {
            if (TextUtils.isEmpty(itemInfo.contentInfo.bookmarkID) || "-1".equals(itemInfo.contentInfo.bookmarkID)) {
                return false;
            }
        }
        
        String contentType = itemInfo.contentInfo.contentType;
        boolean result = "1".equals(contentType)
                || "2".equals(contentType)
                || "3".equals(contentType)
                || "6".equals(contentType)
                || "4".equals(contentType);
        
        return result;
    }
    
    /**
     * Only ever sets the flag. It is cleared in merge and in saveListIfNeeded.
     */
    private synchronized void markUploadToServer(ShelfItemInfo itemInfo) {
        if (canUploadToServer(itemInfo)) {
            itemInfo.itemNeedUploadToServer = true;
        }
    }
    
    /**
     * Writes each item's list index into itemPositionInContainer and flags only the items whose
     * value changed. Example: positions [0, 2, -1] become [0, 1, 2], flagging the second and third
     * items.
     */
    private synchronized void markPositionUpdate(List<ShelfItemInfo> itemList) {
        int position = 0;
        for (ShelfItemInfo itemInfo : itemList) {
            if (itemInfo.itemPositionInContainer != position) {
                itemInfo.itemPositionInContainer = position;
                itemInfo.itemUpdated = true;
            }
            position++;
        }
    }
    
    public static synchronized void printListLog(String op, List<ShelfItemInfo> items) {
    }
    
    /**
     * Save pass for one list. It first clears upload flags the items no longer qualify for, then
     * queues a write for every flagged item. During a transaction younger than
     * TRANSACTION_EFFECTIVE_TIME it returns at once, and the flags stay set for a later pass.
     * Folder children are not visited, so callers pass folder lists separately.
     */
    private synchronized void saveListIfNeeded(List<ShelfItemInfo> itemList) {
        if (null == itemList) {
            return;
        }
        
        // Don't save or upload to server if it is in transaction.
        if (mLastTransactionTime > 0) {
            if (System.currentTimeMillis() - mLastTransactionTime < TRANSACTION_EFFECTIVE_TIME) {
                return;
            } else {
                mLastTransactionTime = 0;
            }
        }
        
        for (ShelfItemInfo itemInfo : itemList) {
            if (itemInfo.itemNeedUploadToServer && !canUploadToServer(itemInfo)) {
                // itemUpdated is set as well, so the cleared upload flag is written together with
                // the record.
                itemInfo.itemNeedUploadToServer = false;
                itemInfo.itemUpdated = true;
            }
            saveInfoToDBIfNeeded(itemInfo);
        }
    }
    
    /**
     * Writes only flagged items. A hidden non-book is queued for deletion, and anything else is
     * queued as an update, which also clears itemUpdated.
     */
    private synchronized void saveInfoToDBIfNeeded(ShelfItemInfo itemInfo) {
        if (!itemInfo.itemUpdated) {
            return;
        }
        if (itemInfo.itemHidden && !canAddToHidden(itemInfo)) {
            deleteInfoFromDB(itemInfo);
        } else {
            updateInfoInDB(itemInfo);
        }
    }
    
    
    /**
     * Task type codes. The task runner dispatches on these, and each TaskInfo pairs one code with
     * a payload of the matching type.
     */
    public static final int TASK_UPDATE = 0;
    public static final int TASK_DELETE = 1;
    public static final int TASK_DELETE_DOWNLOAD_FILE = 2;
    public static final int TASK_DELETE_TXT_FILE = 3;
    public static final int TASK_DELETE_EPUB_FILE = 4;
    public static final int TASK_UPDATE_GUEST_ID = 5;
    public static final int TASK_CHECK_IF_SERIAL_BOOK_DOWNLOADED_ALL = 6;
    /**
     * Queued unit of work. The ShelfItemInfo constructor stores a clone, so the runner writes the
     * item as it was when queued, even if the live item changes afterwards.
     */
    public static class TaskInfo {
        Object info;
        public int type;

        public TaskInfo(int type, ShelfItemInfo itemInfo) {
            this.type = type;
            this.info = itemInfo.clone();
        }
        
        public TaskInfo(int type, Object info) {
            this.type = type;
            this.info = info;
        }
        
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            if (TASK_DELETE == type) {
                sb.append("Delete:");
            } else if (TASK_UPDATE == type) {
                sb.append("Update:");
            } else if (TASK_DELETE_DOWNLOAD_FILE == type) {
                sb.append("Delete download:");
            } else if (TASK_DELETE_TXT_FILE == type) {
                sb.append("Delete txt:");
            } else if (TASK_DELETE_EPUB_FILE == type) {
                sb.append("Delete epub:");
            } else if (TASK_UPDATE_GUEST_ID == type) {
                sb.append("Update guest id:");
            } else if (TASK_CHECK_IF_SERIAL_BOOK_DOWNLOADED_ALL == type) {
                sb.append("Check if serial downloaded all:");
            } else {
                sb.append("Unsupported:");
            }
            sb.append(info.toString());
            return sb.toString();
        }
    }
    /**
     * Runs each queued TaskInfo. A payload of the wrong type makes the task return without doing
     * anything.
     */
    private TaskLoop.TaskRunner mTaskRunner =
        new TaskLoop.TaskRunner() {
            @Override
            public void run(Object task) {
                if (!(task instanceof TaskInfo)) {
                    return;
                }
                TaskInfo taskInfo = (TaskInfo) task;
                if (TASK_UPDATE == taskInfo.type) {
                    if (!(taskInfo.info instanceof ShelfItemInfo)) {
                        return;
                    }
                    
                    ShelfDB.getInstance().updateRecord((ShelfItemInfo) taskInfo.info);
                } else if (TASK_DELETE == taskInfo.type) {
                    if (!(taskInfo.info instanceof ShelfItemInfo)) {
                        return;
                    }
                    ShelfItemInfo itemInfo = (ShelfItemInfo) taskInfo.info;
                    // The row is located by the clone's content id and user id, as they were when
                    // the task was queued.
                    ShelfDB.getInstance().deleteRecord(itemInfo.contentInfo.contentID, itemInfo.contentInfo.userId);
                } else if (TASK_DELETE_DOWNLOAD_FILE == taskInfo.type) {
                    if (!(taskInfo.info instanceof List)) {
                        return;
                    }
                    List downloadList = (List) taskInfo.info;
                    DownloadPresenter.deleteDB(downloadList, true);
                } else if (TASK_DELETE_TXT_FILE == taskInfo.type) {
                    if (!(taskInfo.info instanceof List)) {
                        return;
                    }
                    List<String> txtPathList = (List<String>) taskInfo.info;
                    // Each path is deleted only if a file exists there. The result of delete is
                    // not checked.
                    for (String path : txtPathList) {
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                } else if (TASK_DELETE_EPUB_FILE == taskInfo.type) {
                    if (!(taskInfo.info instanceof List)) {
                        return;
                    }
                    List<String> contentIdAddEpubPathList = (List<String>) taskInfo.info;
                    for (String contentIdAddEpubPath : contentIdAddEpubPathList) {
                        EpubRecordHelper.deleteEpubRecord(ZQReaderApp.getInstance(), contentIdAddEpubPath, true);
                    }
                } else if (TASK_UPDATE_GUEST_ID == taskInfo.type) {
                    if (!(taskInfo.info instanceof ShelfItemInfo)) {
                        return;
                    }
                    ShelfItemInfo itemInfo = (ShelfItemInfo) taskInfo.info;
                    ShelfDB.getInstance().updateGuestId(itemInfo);
                } else if (TASK_CHECK_IF_SERIAL_BOOK_DOWNLOADED_ALL == taskInfo.type) {
                    // Counts download rows for this content id with state 3. When that count
                    // equals the stored finished chapter count, the book is recorded as fully
                    // downloaded. A shelf update event follows whenever the query returned a
                    // cursor, and any exception is printed and swallowed.
                    if (!(taskInfo.info instanceof String)) {
                        return;
                    }
                    String contentId = (String) taskInfo.info;
                    try {
                        ContentResolver cr = ZQReaderApp.getInstance().getContentResolver();
                        String selection = "data0 = ? AND state = 3";
                        Cursor c = cr.query(DownloadAPI.CONTENT_URI, null, selection, new String[] { contentId }, null);
                        if (c != null) {
                            if (c.getCount() == SharedPreferencesUtil.getFinishedBookChapterCount(contentId)) {
                                SharedPreferencesUtil.addDownloadedAllAndFinishedSerielizeBook(contentId);
                            }
                            c.close();
                            // Calls back into the singleton from the runner. findOnShelfItem is
                            // synchronized, so this waits for the shelf lock.
                            ShelfItemInfo shelfItemInfo = ShelfManager.getInstance().findOnShelfItem(contentId, null, SHELF_ITEM_TYPE_BOOK);
                            if (null != shelfItemInfo) {
                                EventBus.getDefault().post(new ShelfEventItemUpdated(shelfItemInfo));
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                }
            }
    };
    /**
     * Declared after mTaskRunner because field initializers run in order. Both exist before the
     * constructor body calls initShelfItems, which may already queue tasks.
     */
    private TaskLoop mTaskLoop = new TaskLoop(mTaskRunner);
    
    private synchronized void deleteInfoFromDB(ShelfItemInfo itemInfo) {
        mTaskLoop.addTask(new TaskInfo(TASK_DELETE, itemInfo));
    }
    
    /**
     * The clone is taken before itemUpdated is cleared, so the live item counts as saved from here
     * on.
     */
    private synchronized void updateInfoInDB(ShelfItemInfo itemInfo) {
        mTaskLoop.addTask(new TaskInfo(TASK_UPDATE, itemInfo));
        itemInfo.itemUpdated = false;
    }

    private synchronized void updateGuestIdInDB(ShelfItemInfo itemInfo) {
        mTaskLoop.addTask(new TaskInfo(TASK_UPDATE_GUEST_ID, itemInfo));
        itemInfo.itemUpdated = false;
    }

    /**
     * Public add: always visible, with a toast, and saved at once.
     */
    public synchronized boolean addToShelf(GetSystemBookmarkNew.ContentInfo itemInfo) {
        return addToRecords(itemInfo, true);
    }

    /**
     * Same as above, but the caller controls the toast and whether saving is deferred.
     */
    public synchronized boolean addToShelf(GetSystemBookmarkNew.ContentInfo itemInfo, boolean enableToast, boolean isUpdateFromHttpRequest) {
        return addToRecords(itemInfo, true, enableToast, isUpdateFromHttpRequest);
    }

    public synchronized boolean addToShelf(GetSystemBookmarkNew.ContentInfo itemInfo, boolean enableToast) {
        return addToRecords(itemInfo, true, enableToast, false);
    }

    /**
     * Adds with a toast and an immediate save. Passing false for isAddToShelf creates or updates a
     * hidden record.
     */
    public synchronized boolean addToRecords(GetSystemBookmarkNew.ContentInfo contentInfo, boolean isAddToShelf) {
        return addToRecords(contentInfo,isAddToShelf,true,false);
    }

    /**
     * Adds a content record, visible or hidden. If a shown item with the same content id and item
     * type exists, its contentInfo is replaced and false is returned. Otherwise addToShelfInternal
     * inserts or revives an item, which is put back into recent, marked for upload when allowed,
     * saved, and announced. The series collapse then runs with that item as the one kept. The
     * return is true whenever that path is taken.
     */
    public synchronized boolean addToRecords(GetSystemBookmarkNew.ContentInfo contentInfo, boolean isAddToShelf, boolean enableToast, boolean isUpdateFromHttpRequest) {
        if (contentInfo == null || TextUtils.isEmpty(contentInfo.contentID)) {
            return false;
        }
        
        // A record without a user id is attributed to the current user before it is stored.
        if (TextUtils.isEmpty(contentInfo.userId)) {
            contentInfo.userId = mUserId;
        }
        
        String contentId = contentInfo.contentID;
        ShelfItemInfo onShelfItem = findOnShelfItem(contentId,null, contentTypeToItemType(contentInfo.contentType));
        
        if (null != onShelfItem) {
            onShelfItem.contentInfo = contentInfo;
            // Replacing contentInfo does not set itemUpdated, so this writes only if the item was
            // already flagged.
            saveInfoToDBIfNeeded(onShelfItem);
            return false;
        }
        
        ShelfItemInfo infoToAdd = new ShelfItemInfo();
        infoToAdd.itemHidden = !isAddToShelf;
        infoToAdd.contentInfo = contentInfo;
    
        infoToAdd.itemType = contentTypeToItemType(contentInfo.contentType);
        
        // The added item may be a revived hidden one.
        ShelfItemInfo recentItemInfo = addToShelfInternal(infoToAdd);

        // Let the item show up in recent reading again.
        recentItemInfo.itemExcludeFromRecent = false;
        // recentItemInfo may be an existing hidden item rather than infoToAdd. A real chapter from
        // the new record is copied onto the item that is actually kept.
        if (!TextUtils.isEmpty(contentInfo.currentChapter) && !"-1".equals(contentInfo.currentChapter)) {
            recentItemInfo.contentInfo.currentChapter = contentInfo.currentChapter;
        }
        markUploadToServer(recentItemInfo);

        
        printListLog("addToShelf(CI)", getShownItemList());
        // With isUpdateFromHttpRequest true the save pass is skipped here, and flagged items wait
        // for a later pass.
        if (!isUpdateFromHttpRequest) {
            saveAllIfNeeded();
        }
        if (canBeShownOnShelf(recentItemInfo)) {
            EventBus.getDefault().post(new ShelfEventAdd(recentItemInfo));
            ZQReaderApp.getInstance().sendBroadcast(new Intent("ACTION_SYSTEM_BOOKMARK_UPDATE"));
            if (enableToast) {
                showToast(R.string.add_to_shelf_success);
            }
        }
        // Only a visible book with a real current chapter triggers a refresh of the recent list.
        if (canAddToRecent(recentItemInfo)) {
            EventBus.getDefault().post(new ShelfEventRecentUpdated());
        }

        // The new item is passed in so that it is the one kept when series groups are collapsed.
        mergeManhuaSeries(recentItemInfo);
        
        return true;
    }

    
    /**
     * Shorthand with a toast and an immediate full save.
     */
    public synchronized boolean updateShelfItem(String contentId, String chapterId, int position, String currentChapter, boolean isAddToShelf, int contentType) {
        return updateShelfItem(contentId, chapterId, position, currentChapter, isAddToShelf, true,false, contentType);
    }

    /**
     * Records reading progress. The contentType argument is compared with itemType, so callers
     * pass an item type code. A shown item gets its progress, time and visibility updated, and
     * moves to the hidden list if isAddToShelf is false. A hidden item is updated the same way and
     * is re-added when isAddToShelf is true. False is returned for empty ids or when no item
     * matches.
     */
    public synchronized boolean updateShelfItem(String contentId, String chapterId, int position, String currentChapter, boolean isAddToShelf, boolean enableToast, boolean isBatched, int contentType) {
        if (TextUtils.isEmpty(contentId) || TextUtils.isEmpty(chapterId)) {
            return false;
        }

        ShelfItemInfo itemInfo = findOnShelfItem(contentId, null, contentType);
        if (null != itemInfo) {
            // An empty chapterId already returned false above. A "-1" chapter id keeps the stored
            // one.
            if (!TextUtils.isEmpty(chapterId) && !"-1".equals(chapterId)) {
                itemInfo.contentInfo.chapterID = chapterId;
            }
            itemInfo.contentInfo.position = position;
            if (!TextUtils.isEmpty(currentChapter) && !"-1".equals(currentChapter)) {
                itemInfo.contentInfo.currentChapter = currentChapter;
            }
            // The fresh time makes both comparators treat this item as the newest.
            itemInfo.contentInfo.addBookmarkTime = Utils.getNowFormattedDateString();
            
            itemInfo.itemHidden = !isAddToShelf;
            itemInfo.itemExcludeFromRecent = false;
            
            itemInfo.itemUpdated = true;
            markUploadToServer(itemInfo);
            if (itemInfo.itemHidden) {
                moveHiddenItemToHiddenList(itemInfo);
            }
            
            // A batched update writes only this item, while otherwise every list gets a save pass.
            if (isBatched) {
                saveInfoToDBIfNeeded(itemInfo);
            } else {
                saveAllIfNeeded();
            }
            if (canBeShownOnShelf(itemInfo)) {
                EventBus.getDefault().post(new ShelfEventItemUpdated(itemInfo));
                // For a folder child, the parent folder is announced too, so views built on the
                // folder refresh as well.
                if (!TextUtils.isEmpty(itemInfo.itemInWhichFolder)) {
                    ShelfItemInfo folderItem = findOnShelfItem(itemInfo.itemInWhichFolder, null, SHELF_ITEM_TYPE_FOLDER);
                    EventBus.getDefault().post(new ShelfEventItemUpdated(folderItem));
                }
            }
            // Only a visible item is moved to the first slot, through recentReadingSort.
            if (canBeShownOnShelf(itemInfo)) {
                recentReadingSort(itemInfo);
            }
            return true;
        } else {
            itemInfo = findHiddenItem(contentId, null, contentType);
            if (null != itemInfo) {
                if (!TextUtils.isEmpty(chapterId) && !"-1".equals(chapterId)) {
                    itemInfo.contentInfo.chapterID = chapterId;
                }
                itemInfo.contentInfo.position = position;
                if (!TextUtils.isEmpty(currentChapter) && !"-1".equals(currentChapter)) {
                    itemInfo.contentInfo.currentChapter = currentChapter;
                }
                itemInfo.contentInfo.addBookmarkTime = Utils.getNowFormattedDateString();
                
                itemInfo.itemHidden = !isAddToShelf;
                
                itemInfo.itemUpdated = true;
                markUploadToServer(itemInfo);
                
                // Revive the item: it leaves the hidden list.
                if (!itemInfo.itemHidden) {
                    // The private addToShelf finds this same object in the hidden list.
                    // addToShelfInternal therefore revives it in place: it leaves the hidden list,
                    // is reset by reviveItemInfo and is inserted after the free-zone items. If a
                    // shown copy already exists, an "already on shelf" toast appears and false is
                    // returned instead.
                    if (addToShelf(itemInfo) && enableToast) {
                        showToast(R.string.add_to_shelf_success);
                    }
                    
                    if (canAddToRecent(itemInfo)) {
                        EventBus.getDefault().post(new ShelfEventRecentUpdated());
                    }
                }
                // Runs whether or not the item was revived, so a still-hidden item's progress is
                // saved too.
                saveAllIfNeeded();
                ZQReaderApp.getInstance().sendBroadcast(new Intent("ACTION_SYSTEM_BOOKMARK_UPDATE"));
                return true;
            }
        }
        
        return false;
    }

    /**
     * Moves the item to slot 0 of its container. For a folder child, the folder is then moved to
     * slot 0 of the main list as well.
     */
    private synchronized void recentReadingSort(ShelfItemInfo itemInfo) {
        if (!itemInfo.isInFolder()) {
            recentShelfSort(itemInfo);
        } else {
            rearrangeShelfItems(itemInfo.itemInWhichFolder, itemInfo.itemPositionInContainer, 0, false);
            ShelfItemInfo folder = findOnShelfItem(itemInfo.itemInWhichFolder, null, ShelfManager.SHELF_ITEM_TYPE_FOLDER);
            if (null != folder) {
                recentShelfSort(folder);
            }
        }
    }
    
    /**
     * Moves the item to index 0 of the list it belongs to. rearrangeShelfItems refuses when slot 0
     * holds a free-zone item, and then nothing moves.
     */
    private synchronized void recentShelfSort(ShelfItemInfo itemInfo) {
        rearrangeShelfItems(itemInfo.itemInWhichFolder, itemInfo.itemPositionInContainer, 0, false);
    }
    
    /**
     * The new name is saved at once and announced. No comparison with other folder names is made
     * here.
     */
    public synchronized void renameFolder(ShelfItemInfo itemInfo, String newName) {
        itemInfo.contentInfo.contentName = newName;
        itemInfo.itemUpdated = true;
        saveInfoToDBIfNeeded(itemInfo);
        EventBus.getDefault().post(new ShelfEventRenameFolder(itemInfo));
    }
    
    /**
     * Adds an existing item object. If the same content id and type is already shown, it refuses
     * with a toast chosen by item type. Otherwise it inserts the item through addToShelfInternal
     * without sorting, runs a full save, announces visible items, and collapses series with this
     * item as the one kept.
     */
    private synchronized boolean addToShelf(ShelfItemInfo shelfItemInfo) {
        if (null == shelfItemInfo || null == shelfItemInfo.contentInfo || TextUtils.isEmpty(shelfItemInfo.contentInfo.contentID)) {
            return false;
        }
        String contentId = shelfItemInfo.contentInfo.contentID;
        ShelfItemInfo onShelfItem = findOnShelfItem(contentId, null, shelfItemInfo.itemType);
        if (null != onShelfItem) {
            if (onShelfItem.itemType == SHELF_ITEM_TYPE_MONTH_PACKAGE) {
                showToast(R.string.already_in_shelf_mp);    
            } else if (onShelfItem.itemType == SHELF_ITEM_TYPE_ZAZHI_SERIES) {
                showToast(R.string.already_in_shelf_series);
            } else {
                showToast(R.string.already_in_shelf);
            }
            return false;
        }
        
        ShelfItemInfo itemInfoToAdd = addToShelfInternal(shelfItemInfo);
        saveAllIfNeeded();
        if (canBeShownOnShelf(itemInfoToAdd)) {
            EventBus.getDefault().post(new ShelfEventAdd(itemInfoToAdd));
        }
        
        mergeManhuaSeries(itemInfoToAdd);
        
        return true;
    }
    
    /**
     * Core insert. It first fills a missing user id (the DataCache user, else the guest id) and a
     * missing bookmark time. A hidden item with the same id and type absorbs the new record's
     * status, type and series and takes its hidden flag; if it becomes visible it is revived into
     * the shown list, and it is returned instead of infoToAdd. Otherwise infoToAdd is flagged,
     * given the default author if it has none, and placed in the hidden or shown list.
     */
    private synchronized ShelfItemInfo addToShelfInternal(ShelfItemInfo infoToAdd) {
        GetSystemBookmarkNew.ContentInfo contentInfo = infoToAdd.contentInfo;
        String contentId = contentInfo.contentID;
         
        if (TextUtils.isEmpty(contentInfo.userId)) {
            contentInfo.userId = DataCache.getInstance().getUserID();
            if (TextUtils.isEmpty(contentInfo.userId)) {
                contentInfo.userId = GUEST_USER_ID;
            }
        }
        
        if (TextUtils.isEmpty(contentInfo.addBookmarkTime)) {
            contentInfo.addBookmarkTime = Utils.getNowFormattedDateString();
        }

        ShelfItemInfo hiddenItem = findHiddenItem(contentId,null, infoToAdd.itemType);
        if (null != hiddenItem) {
            hiddenItem.contentInfo.bookStatus = infoToAdd.contentInfo.bookStatus;
            hiddenItem.contentInfo.bookType = infoToAdd.contentInfo.bookType;
            updateSeriesIdAndSeriesName(contentInfo, hiddenItem, false);
            if (hiddenItem.itemHidden != infoToAdd.itemHidden) {
                hiddenItem.itemHidden = infoToAdd.itemHidden;
                hiddenItem.itemUpdated = true;
            }
            if (!hiddenItem.itemHidden) {
                getHiddenItemList().remove(hiddenItem);
                reviveItemInfo(hiddenItem);
                // With sort false the item stays right after the free-zone items, at the front of
                // the editable items.
                addToMainItemList(hiddenItem, false);
            }
        }
        if (null == hiddenItem) {
            infoToAdd.itemUpdated = true;
    
            if (TextUtils.isEmpty(infoToAdd.contentInfo.authorName)) {
                infoToAdd.contentInfo.authorName = mDefaultAuthor;
            }
            
            if (infoToAdd.itemHidden) {
                moveHiddenItemToHiddenList(infoToAdd);
            } else {
                addToMainItemList(infoToAdd, false);
            }
        } else {
            infoToAdd = hiddenItem;
        }
        
        // Checkable results take the default status, so an item added during selection mode starts
        // UNCHECKED.
        if (canBeChecked(infoToAdd)) {
            infoToAdd.itemCheckStatus = mDefaultCheckStatusForNewRecord;
        }
        return infoToAdd;
    }
    
    /**
     * Detaches the item from the shown list, or else from the first folder holding it, and
     * renumbers that list. Books then go to the hidden list with a save pass, while other types
     * are saved or deleted directly. An item not in any list, such as a new hidden record, is
     * simply added.
     */
    private synchronized void moveHiddenItemToHiddenList(ShelfItemInfo infoToMove) {
        // Remove old instance, against duplication.
        if (!getShownItemList().remove(infoToMove)) {
            for (ShelfItemInfo folderItem : getShownItemList()) {
                if (folderItem.folderContentList.remove(infoToMove)) {
                    markPositionUpdate(folderItem.folderContentList);
                    break;
                }
            }
        } else {
            markPositionUpdate(getShownItemList());
        }
        
        if (canAddToHidden(infoToMove)) {
            getHiddenItemList().add(infoToMove);
            saveListIfNeeded(getHiddenItemList());
        } else {
            saveInfoToDBIfNeeded(infoToMove);
        }
    }

    /**
     * Looks at shown top-level items and folder children only.
     */
    public synchronized boolean isAlreadyOnShelf(String contentId, int type) {
        if (TextUtils.isEmpty(contentId)) {
            return false;
        }
        return null != findOnShelfItem(contentId, null, type);
    }
    
    /**
     * Also counts hidden items.
     */
    public synchronized boolean isAlreadyInRecords(String contentId, int type) {
        if (TextUtils.isEmpty(contentId)) {
            return false;
        }
        return null != findAllItem(contentId, null, type);
    }
    
    /**
     * Searches the shown items first, then the hidden items, so a visible copy takes precedence.
     */
    public synchronized ShelfItemInfo findAllItem(String contentId, ShelfItemInfo excludeItem, int type) {
        if (TextUtils.isEmpty(contentId)) {
            return null;
        }
        ShelfItemInfo shelfItem = findOnShelfItem(contentId, excludeItem, type);
        if (null == shelfItem) {
            shelfItem = findHiddenItem(contentId, excludeItem, type);
        }
        return shelfItem;
    }
    
    /**
     * Returns the first hidden item with this content id and item type that is not excludeItem.
     */
    private synchronized ShelfItemInfo findHiddenItem(String contentId, ShelfItemInfo excludeItem, int type) {
        if (TextUtils.isEmpty(contentId)) {
            return null;
        }

        ShelfItemInfo targetItem = null;
    
        for (ShelfItemInfo itemInfo : mCategorisedLists.hiddenItemList) {
            if (contentId.equals(itemInfo.contentInfo.contentID) && type == itemInfo.itemType) {
                if (itemInfo != excludeItem) {
                    targetItem = itemInfo;
                    break;
                }
            }
        }
        return targetItem;
    }
    
    /**
     * Walks top-level items in list order, checking each item before its own folder children, and
     * returns the first match. excludeItem lets a caller find a second copy of the same content.
     */
    public synchronized ShelfItemInfo findOnShelfItem(String contentId, ShelfItemInfo excludeItem, int type) {
        if (TextUtils.isEmpty(contentId)) {
            return null;
        }

        ShelfItemInfo targetItem = null;
        
        for (ShelfItemInfo itemInfo : getShownItemList()) {
            if (contentId.equals(itemInfo.contentInfo.contentID) && type == itemInfo.itemType) {
                if (itemInfo != excludeItem) {
                    targetItem = itemInfo;
                    break;
                }
            }
            
            for (ShelfItemInfo folderItem : itemInfo.folderContentList) {
                if (contentId.equals(folderItem.contentInfo.contentID) && type == folderItem.itemType) {
                    if (folderItem != excludeItem) {
                        targetItem = folderItem;
                        break;
                    }
                }
            }
            if (null != targetItem) {
                return targetItem;
            }
        }
        return targetItem;
    }
    
    /**
     * An empty list or a null result both count as not on the shelf.
     */
    public synchronized boolean isSeriesAlreadyOnShelf(String seriesId, String contentType) {
        if (TextUtils.isEmpty(seriesId)) {
            return false;
        }
        List<ShelfItemInfo> results = findOnShelfSeriesItem(seriesId, null, contentType);
        return null != results && results.size() > 0;
    }
    
    public synchronized boolean isSeriesAlreadyInRecords(String seriesId, String contentType) {
        if (TextUtils.isEmpty(seriesId)) {
            return false;
        }
        List<ShelfItemInfo> results = findAllSeriesItem(seriesId, null, contentType);
        return null != results && results.size() > 0;
    }
    
    /**
     * Concatenates the shown matches and then the hidden matches. Both helpers return new lists,
     * so the result can be changed freely.
     */
    public synchronized List<ShelfItemInfo> findAllSeriesItem(String seriesId, ShelfItemInfo excludeItem, String contentType) {
        if (TextUtils.isEmpty(seriesId)) {
            return null;
        }
        List<ShelfItemInfo> results = findOnShelfSeriesItem(seriesId, excludeItem, contentType);
        List<ShelfItemInfo> hiddenResults = findHiddenSeriesItem(seriesId, excludeItem, contentType);
        if (null != results && null != hiddenResults) {
            results.addAll(hiddenResults);
        }
        return results;
    }
    
    /**
     * Matches by series id and by series kind, not by exact content type. For example, with
     * contentType "3", a hidden item of type "6" in the same series matches, because both map to
     * ZAZHI.
     */
    private synchronized List<ShelfItemInfo> findHiddenSeriesItem(String seriesId, ShelfItemInfo excludeItem, String contentType) {
        List<ShelfItemInfo> resultList = new ArrayList<ShelfManager.ShelfItemInfo>();
        
        if (TextUtils.isEmpty(seriesId) || TextUtils.isEmpty(contentType)) {
            return resultList;
        }

        SERIES_TYPE seriesType = getSeriesTypeByContentType(contentType);
        if (SERIES_TYPE.UNKNOWN == seriesType) {
            return resultList;
        }
        
        for (ShelfItemInfo hiddenInfo: getHiddenItemList()) {
            boolean seriesIdMatch = seriesId.equals(hiddenInfo.contentInfo.seriesId);
            boolean seriesTypeMatch = getSeriesTypeByContentType(hiddenInfo.contentInfo.contentType) == seriesType;
            if (seriesIdMatch && seriesTypeMatch && excludeItem != hiddenInfo) {
                resultList.add(hiddenInfo);
            }
        }
        return resultList;
    }
    
    /**
     * Like findHiddenSeriesItem, but over top-level shown items and their folder children. An
     * empty or unknown content type gives an empty list.
     */
    public synchronized List<ShelfItemInfo> findOnShelfSeriesItem(String seriesId, ShelfItemInfo excludeItem, String contentType) {
        List<ShelfItemInfo> resultList = new ArrayList<ShelfManager.ShelfItemInfo>();
        
        if (TextUtils.isEmpty(seriesId)) {
            return resultList;
        }
        
        SERIES_TYPE seriesType = getSeriesTypeByContentType(contentType);
        if (SERIES_TYPE.UNKNOWN == seriesType) {
            return resultList;
        }
        
        for (ShelfItemInfo mainItem : getShownItemList()) {
            boolean seriesIdMatch = seriesId.equals(mainItem.contentInfo.seriesId);
            boolean seriesTypeMatch = getSeriesTypeByContentType(mainItem.contentInfo.contentType) == seriesType; 
            if (seriesIdMatch && seriesTypeMatch && excludeItem != mainItem) {
                resultList.add(mainItem);
            }
            
            for (ShelfItemInfo folderItem : mainItem.folderContentList) {
                 seriesIdMatch = seriesId.equals(folderItem.contentInfo.seriesId);
                 seriesTypeMatch = getSeriesTypeByContentType(folderItem.contentInfo.contentType) == seriesType; 
                if (seriesIdMatch && seriesTypeMatch && excludeItem != folderItem) {
                    resultList.add(folderItem);
                }
            }
        }
        return resultList;
    }
    
    /**
     * Looks in shown and hidden books. The bookmark is built from the stored contentInfo on each
     * call.
     */
    public synchronized Bookmark findBookmark(String contentId) {
        ShelfItemInfo shelfItem = findAllItem(contentId, null, SHELF_ITEM_TYPE_BOOK);
        return null == shelfItem ? null : shelfItem.contentInfo.createBookmark();
    }
    
    /**
     * Takes an item off the shelf in three steps: exclude it from recent and save, detach it from
     * its container, then hide it. Books go to the hidden list and can be revived later, while
     * other types are deleted from ShelfDB. Returns false when nothing matched.
     */
    public synchronized boolean removeFromShelf(String contentId, int type, boolean anim) {
        removeFromRecent(contentId, type);
        ShelfItemInfo removedInfo = removeFromShelfTemporarily(contentId, type, anim);
        if (null != removedInfo) {
            hide(removedInfo);
            return true;
        }
        return false;
    }
    
    /**
     * Detaches the first shown item or folder child with this id and type, renumbers and saves
     * that list, and posts a delete event with the item's index in it. The returned item still
     * holds its old folder id and position. A folder left without children is removed through
     * removeFromShelf.
     */
    private synchronized ShelfItemInfo removeFromShelfTemporarily(String contentId, int type, boolean anim) {
        if (TextUtils.isEmpty(contentId)) {
            return null;
        }
        ShelfItemInfo removedItemInfo = null;
        int index = 0;
        int folderPos = 0;
        
        Iterator<ShelfItemInfo> iterator = mCategorisedLists.shownItemList.iterator();
        while (iterator.hasNext()) {
            ShelfItemInfo itemInfo = iterator.next();
            if (contentId.equals(itemInfo.contentInfo.contentID) && type == itemInfo.itemType) {
                iterator.remove();
                markPositionUpdate(mCategorisedLists.shownItemList);
                printListLog("removeFromShelfTemporarily Main", mCategorisedLists.shownItemList);
                saveListIfNeeded(mCategorisedLists.shownItemList);
                // The event carries the index the item had in the main list before removal and a
                // null folder id.
                EventBus.getDefault().post(new ShelfEventDelete(null, index, anim));
                removedItemInfo = itemInfo;
                break;
            }
            
            boolean folderItemFound = false;
            folderPos = 0;
            Iterator<ShelfItemInfo> folderIterator = itemInfo.folderContentList.iterator();
            while (folderIterator.hasNext()) {
                ShelfItemInfo folderItemInfo = folderIterator.next();
                if (contentId.equals(folderItemInfo.contentInfo.contentID) && type == folderItemInfo.itemType) {
                    folderIterator.remove();
                    folderItemFound = true;
                    markPositionUpdate(itemInfo.folderContentList);
                    removedItemInfo = folderItemInfo;
                    printListLog("removeFromShelfTemporarily FD:" + contentId, itemInfo.folderContentList);
                    saveListIfNeeded(itemInfo.folderContentList);
                    EventBus.getDefault().post(new ShelfEventDelete(folderItemInfo.itemInWhichFolder, folderPos, anim));
    
                    if (itemInfo.folderContentList.size() > 0) {
                        EventBus.getDefault().post(new ShelfEventItemUpdated(itemInfo));
                    } else {
                        // An empty folder goes through removeFromShelf. Folders are not books, so
                        // it ends up deleted from ShelfDB rather than kept hidden. The loops end
                        // straight after, so the shown list is not walked again after this change.
                        removeFromShelf(itemInfo.contentInfo.contentID, SHELF_ITEM_TYPE_FOLDER, anim);
                    }
                    break;
                }
                folderPos++;
            }

            if (folderItemFound) {
                break;
            }
            index++;
        }

        return removedItemInfo;
    }
    
    /**
     * Marks the item hidden and flagged. The upload flag is set only when allowed, and for a
     * hidden item that also needs a real bookmark id.
     */
    private synchronized void hide(ShelfItemInfo itemInfo) {
        itemInfo.itemHidden = true;
        itemInfo.itemUpdated = true;
        markUploadToServer(itemInfo);
        if (canAddToHidden(itemInfo)) {
            getHiddenItemList().add(itemInfo);
            saveListIfNeeded(getHiddenItemList());
        } else {
            saveInfoToDBIfNeeded(itemInfo);
        }
    }
    
    /**
     * Moves an item inside the main list, or inside the given folder.
     * @param fromPos
     * @param toPos
     * @return the new position, or fromPos if nothing was moved.
     */
    public synchronized int rearrangeShelfItems(String folderName, int fromPos, int toPos, boolean anim) {
        // The lookup and move below take effect only when from and to differ.
        if (fromPos == toPos) {
            return fromPos;
        }

        List<ShelfItemInfo> list = mCategorisedLists.shownItemList;
        
        // A folder id selects that folder's children. An unknown id silently leaves the main list
        // selected.
        if (!TextUtils.isEmpty(folderName)) {
            for (ShelfItemInfo info : list) {
                if (folderName.equals(info.contentInfo.contentID)) {
                    list = info.folderContentList;
                    break;
                }
            }
        }

        // A target past the end is clamped to the last index. For example, toPos 9 in a list of 4
        // becomes 3.
        if (toPos > list.size() - 1) {
            toPos = list.size() - 1;
        }
        // An out-of-range fromPos, or either end landing on a free-zone item, aborts the move.
        if (!isValidIndex(fromPos, list) || !isValidIndex(toPos, list)) {
            return fromPos;
        }
        
        // Items in between shift by one. For example, moving 3 to 0 in [A, B, C, D] gives [D, A,
        // B, C].
        list.add(toPos, list.remove(fromPos));
        
        markPositionUpdate(list);
        printListLog("rearrangeShelfItems", list);
        saveListIfNeeded(list);

        EventBus.getDefault().post(new ShelfEventRearrange(folderName, fromPos, toPos, anim));
        
        if (!TextUtils.isEmpty(folderName)) {
            ShelfItemInfo folderInfo = findOnShelfItem(folderName, null, SHELF_ITEM_TYPE_FOLDER);
            EventBus.getDefault().post(new ShelfEventItemUpdated(folderInfo));
        }
        
        return toPos;
    }
    
    /**
     * A valid index must be inside the list and point at an editable item, which excludes
     * free-zone items.
     */
    private synchronized boolean isValidIndex(int position, List<ShelfItemInfo> itemList) {
        if (position < 0 || position > itemList.size() - 1) {
            return false;
        }
        return itemList.get(position).isEditable();
    }

    /**
     * Drops a book onto another book or onto a top-level folder. Dropped on a book, a new folder
     * takes that book's slot and the book becomes its child. The dragged book is then detached
     * from wherever it was, inserted at index 0 of the folder, and both lists are renumbered,
     * saved and announced.
     */
    public synchronized void moveToFolder(ShelfItemInfo itemInfo, ShelfItemInfo parent, boolean anim) {
        if (itemInfo.itemType != SHELF_ITEM_TYPE_BOOK) {
            return;
        }
        if (parent.itemType != SHELF_ITEM_TYPE_BOOK && parent.itemType != SHELF_ITEM_TYPE_FOLDER) {
            return;
        }
        if (parent.isInFolder()) {
            return;
        }
        
        if (SHELF_ITEM_TYPE_BOOK == parent.itemType) {
            ShelfItemInfo folder = new ShelfItemInfo();
            folder.contentInfo = transformBookContentInfoToFolderContentInfo(parent.contentInfo);
            folder.itemType = ShelfManager.SHELF_ITEM_TYPE_FOLDER;
            folder.itemUpdated = true;
            // The folder takes the parent's index, relying on itemPositionInContainer matching
            // that item's index in the shown list.
            folder.itemPositionInContainer = parent.itemPositionInContainer;
            folder.itemDownloadState = -1;
            
            mCategorisedLists.shownItemList.remove(parent);
            mCategorisedLists.shownItemList.add(parent.itemPositionInContainer, folder);

            parent.itemInWhichFolder = folder.contentInfo.contentID;
            // Set to 1 because the dragged book is inserted at 0 ahead of it. markPositionUpdate
            // then confirms positions 0 and 1.
            parent.itemPositionInContainer = 1;
            parent.itemUpdated = true;
            
            // This is only a temporary state, so do not sort immediately. 
            folder.folderContentList.add(parent);
            parent = folder;
        }
        
        // If the dragged book was the last child of another folder, this also removes that emptied
        // folder.
        removeFromShelfTemporarily(itemInfo.contentInfo.contentID, itemInfo.itemType, anim);

        itemInfo.itemInWhichFolder = parent.contentInfo.contentID;
        itemInfo.itemPositionInContainer = 0;
        itemInfo.itemUpdated = true;
        
        parent.folderContentList.add(0, itemInfo);
        markPositionUpdate(parent.folderContentList);
        printListLog("moveToFolder fd", parent.folderContentList);
        saveListIfNeeded(parent.folderContentList);
        
        EventBus.getDefault().post(new ShelfEventAdd(itemInfo));
        
        markPositionUpdate(getShownItemList());
        printListLog("moveToFolder main", getShownItemList());
        saveListIfNeeded(getShownItemList());
        
        EventBus.getDefault().post(new ShelfEventItemUpdated(parent));
    }
    
    /**
     * Builds contentInfo for a new folder with a fresh time-based id and an empty logo. The name
     * comes from findValidFolderName and falls back to the book's name only when that returns
     * null, which happens for an empty default name.
     */
    private synchronized GetSystemBookmarkNew.ContentInfo transformBookContentInfoToFolderContentInfo(GetSystemBookmarkNew.ContentInfo bookInfo) {
        GetSystemBookmarkNew.ContentInfo folderInfo = new GetSystemBookmarkNew.ContentInfo();
        
        folderInfo.addBookmarkTime = Utils.getNowFormattedDateString();
        folderInfo.contentName = findValidFolderName(mDefaultFolderName, null, 0);
        if (TextUtils.isEmpty(folderInfo.contentName)) {
            folderInfo.contentName = bookInfo.contentName;
        }
        folderInfo.logoUrl = "";
        folderInfo.userId = bookInfo.userId;
        
        String contentId = getFolderId();
        folderInfo.contentID = contentId;
        
        return folderInfo;
    }
    
    /**
     * Adds the folder through the private addToShelf, which puts it after the free-zone items and
     * saves. The folder object is returned even if that add is refused.
     */
    public synchronized ShelfItemInfo createEmptyFolder(String folderName) {
        ShelfItemInfo folderInfo = new ShelfItemInfo();
        
        GetSystemBookmarkNew.ContentInfo contentInfo = new GetSystemBookmarkNew.ContentInfo();
        contentInfo.addBookmarkTime = Utils.getNowFormattedDateString();
        contentInfo.logoUrl = "";
        contentInfo.userId = DataCache.getInstance().getUserID();
        contentInfo.contentID = getFolderId();
        contentInfo.contentName = folderName;
        
        folderInfo.contentInfo = contentInfo;
        folderInfo.itemType = SHELF_ITEM_TYPE_FOLDER;
        folderInfo.itemUpdated = true;
        folderInfo.itemDownloadState = -1;
        
        addToShelf(folderInfo);
        
        return folderInfo;
    }
    
    /**
     * categoriesList and findOnShelfItem match children to their folder by this id.
     */
    private String getFolderId() {
        return "folder" + System.currentTimeMillis();
    }
    
    public synchronized String getValidFolderName() {
        return findValidFolderName(mDefaultFolderName, null, 0);
    }
    /**
     * Returns the template when no top-level folder already has that name. Otherwise it tries
     * "template 1", "template 2" and so on, rescanning the list each time. Example with template
     * F: folders F and F 1 exist, so F clashes, F 1 clashes, and F 2 is returned.
     */
    private synchronized String findValidFolderName(String template, String testCase, int counter) {
        if (TextUtils.isEmpty(template)) {
            return null;
        }
        if (TextUtils.isEmpty(testCase)) {
            testCase = template;
        }
        
        for (ShelfItemInfo shelfItemInfo : getShownItemList()) {
            String contentName = shelfItemInfo.contentInfo.contentName;
            if (shelfItemInfo.itemType == ShelfManager.SHELF_ITEM_TYPE_FOLDER && testCase.equals(contentName)) {
                counter++;
                return findValidFolderName(template, template + " " + counter, counter);
            }
        }
        
        return testCase;
    }

    /**
     * Detaches the item and clears its folder link, then re-adds it through the private
     * addToShelf, which places it after the free-zone items. If it was its folder's last child,
     * the folder is removed as well.
     */
    public synchronized boolean dragOutOfFolder(String contentId, int type) {
        ShelfItemInfo itemInfo = removeFromShelfTemporarily(contentId, type, true);
        if (null != itemInfo) {
            itemInfo.itemInWhichFolder = null;
            // itemInfo.itemPositionInContainer will be revised.
            return addToShelf(itemInfo);
        }
        return false;
    }
    
    /**
     * Marks the first matching shown item or folder child as excluded from recent and saves its
     * list. One recent-updated event is posted only when something matched.
     */
    public synchronized boolean removeFromRecent(String contentId, int type) {
        if (TextUtils.isEmpty(contentId)) {
            return false;
        }
            
        boolean success = false;
        
        for (ShelfItemInfo itemInfo : mCategorisedLists.shownItemList) {
            if (contentId.equals(itemInfo.contentInfo.contentID) && itemInfo.itemType == type) {
                removeRecentInfo(itemInfo);
                saveListIfNeeded(mCategorisedLists.shownItemList);
                success = true;
                break;
            }
            
            for (ShelfItemInfo folderItemInfo : itemInfo.folderContentList) {
                if (contentId.equals(folderItemInfo.contentInfo.contentID) && folderItemInfo.itemType == type) {
                    removeRecentInfo(folderItemInfo);
                    saveListIfNeeded(itemInfo.folderContentList);
                    success = true;
                    break;
                }
            }
            
            if (success) {
                break;
            }
        }
        
        if (success) {
            EventBus.getDefault().post(new ShelfEventRecentUpdated());
        }
        
        return success;
    }
    
    private synchronized void removeRecentInfo(ShelfItemInfo itemInfo) {
        if (!itemInfo.itemExcludeFromRecent) {
            itemInfo.itemExcludeFromRecent = true;
        
            // Mark updated so the change gets saved.
            itemInfo.itemUpdated = true;
        }
    }
    
    /**
     * Linear search of mDownloadInfoList, returning the first entry with this content id or null.
     */
    public synchronized DownloadInfo findDownloadInfoByContentId(String contentId) {
        if (TextUtils.isEmpty(contentId)) {
            return null;
        }
        DownloadInfo di = null;
        for (DownloadInfo downloadInfo : mDownloadInfoList) {
            if (contentId.equals(downloadInfo.contentID)) {
                di = downloadInfo;
                break;
            }
        }
        return di;
    }
    
    /**
     * Save pass over top-level items, every folder's children and the hidden list. An open
     * transaction makes all three a no-op.
     */
    public synchronized void saveAllIfNeeded() {
        saveListIfNeeded(getShownItemList());
        for (ShelfItemInfo mainItem : getShownItemList()) {
            saveListIfNeeded(mainItem.folderContentList);
        }
        saveListIfNeeded(getHiddenItemList());
    }
    
    public static synchronized boolean isTxt(ShelfItemInfo info) {
        if (ContentInfo.CONTENT_TYPE_TEXT.equals(info.contentInfo.contentType)) {
            return true;
        }
        return false;
    }
    
    /**
     * The check is on the last three characters of the path, case-insensitively, and not on a
     * dotted extension. The content type must also be the text type.
     */
    public static synchronized boolean isUMD(String filePath, String contentType) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(contentType)) {
            return false;
        }
        if (filePath.toLowerCase().endsWith("umd")) {
            if (ContentInfo.CONTENT_TYPE_TEXT.equals(contentType)) {
                return true;
            }
        }
        return false;
    }
    
    public static synchronized boolean isEpub(ShelfItemInfo info) {
        if (ContentInfo.CONTENT_TYPE_EPUB.equals(info.contentInfo.contentType)) {
            return true;
        }
        return false;
    }
    
    /**
     * Goes through the main-looper handler, so the toast is shown on the main thread whatever
     * thread calls.
     */
    private void showToast(int id) {
        mOnLoadedHandler.sendMessage(mOnLoadedHandler.obtainMessage(MSG_SHOW_TOAST, id));
    }
    
    /**
     * "-1" and "-2" give a month package, "-3" a Zazhi series and "-5" a free-zone item. Every
     * other value, including null, gives a book.
     */
    public static int contentTypeToItemType(String contentType) {
        int targetType = SHELF_ITEM_TYPE_BOOK;
        if ("-1".equals(contentType) || "-2".equals(contentType)) {
            targetType = SHELF_ITEM_TYPE_MONTH_PACKAGE;
        } else if ("-3".equals(contentType)) {
            targetType = SHELF_ITEM_TYPE_ZAZHI_SERIES;
        } else if ("-5".equals(contentType)) {
            targetType = SHELF_ITEM_TYPE_NEW_USER_FREE_ZONE;
        } 
        return targetType;
    }
    
    
    
    /**
     * Download entries read by findDownloadInfoByContentId and reset by onDownloadStopped.
     */
    private List<DownloadInfo> mDownloadInfoList = new ArrayList<DownloadInfo>();
    
    /**
     * True when at least one item was counted and every counted item is CHECKED. A folder, or any
     * item with children, is judged by its children only, and an empty folder adds nothing.
     * Example: [book CHECKED, folder {CHECKED, UNCHECKED}] gives false.
     */
    public synchronized boolean isAllItemsChecked() {
        int checkedNum = 0;
        for (ShelfItemInfo info : getShownItemList()) {
            if (!info.isEditable()) {
                continue;
            }
            if (info.folderContentList.size() > 0 || SHELF_ITEM_TYPE_FOLDER == info.itemType) {
                for (ShelfItemInfo folderItem : info.folderContentList) {
                    checkedNum++;
                    if (folderItem.itemCheckStatus != CHECK_STATUS.CHECKED) {
                        return false;
                    }
                }
            } else {
                if (info.isEditable()) {
                    if (info.itemCheckStatus != CHECK_STATUS.CHECKED) {
                        return false;
                    } else {
                        checkedNum += 1;
                    }
                }
            }
        }
        return checkedNum != 0;
    }
    
    /**
     * False for an empty id, a missing folder or a folder without children.
     */
    public synchronized boolean isAllItemsCheckedInFolder(String folderId) {
        if (TextUtils.isEmpty(folderId)) {
            return false;
        }
        int checkedNum = 0;
        ShelfItemInfo info = findOnShelfItem(folderId, null, SHELF_ITEM_TYPE_FOLDER);
        if (null != info) {
            for (ShelfItemInfo folderItem : info.folderContentList) {
                checkedNum++;
                if (folderItem.itemCheckStatus != CHECK_STATUS.CHECKED) {
                    return false;
                }
            }
        }

        return checkedNum != 0;
    }
    
    /**
     * Counts checked items, counting a folder's children in place of the folder itself.
     */
    public synchronized int getCheckedItemsCount() {
        int itemCount = 0;
        for (ShelfItemInfo info : getShownItemList()) {
            if (info.folderContentList.size() > 0 || SHELF_ITEM_TYPE_FOLDER == info.itemType) {
                for (ShelfItemInfo folderItem : info.folderContentList) {
                    if (folderItem.itemCheckStatus == CHECK_STATUS.CHECKED) {
                        itemCount++;
                    }
                }
            } else {
                if (info.itemCheckStatus == CHECK_STATUS.CHECKED) {
                    itemCount++;
                }
            }
        }
        return itemCount;
    }
    
    /**
     * Enters selection mode. Records added from now on start UNCHECKED. Folders are set to NONE
     * because only their children can be checked.
     */
    public synchronized void setAllItemsChecked(boolean check) {
        mDefaultCheckStatusForNewRecord = CHECK_STATUS.UNCHECKED;
        
        for (ShelfItemInfo info : getShownItemList()) {
            if (!info.isEditable()) {
                continue;
            }
            if (info.folderContentList.size() > 0 || SHELF_ITEM_TYPE_FOLDER == info.itemType) {
                for (ShelfItemInfo folderItem : info.folderContentList) {
                    folderItem.itemCheckStatus = check ? CHECK_STATUS.CHECKED : CHECK_STATUS.UNCHECKED;
                }
                info.itemCheckStatus = CHECK_STATUS.NONE;
            } else {
                info.itemCheckStatus = check ? CHECK_STATUS.CHECKED : CHECK_STATUS.UNCHECKED;
            }
        }
        EventBus.getDefault().post(new ShelfEventAllItemsUpdated());
    }
    
    /**
     * Unlike setAllItemsChecked, this leaves the default status for new records unchanged.
     */
    public synchronized void setAllItemsCheckedInFolder(String folderId, boolean check) {
        if (TextUtils.isEmpty(folderId)) {
            return;
        }
        
        ShelfItemInfo info = findOnShelfItem(folderId, null, SHELF_ITEM_TYPE_FOLDER);
        if (null == info) {
            return;
        }
        
        for (ShelfItemInfo folderItem : info.folderContentList) {
            if (!folderItem.isEditable()) {
                continue;
            }
            folderItem.itemCheckStatus = check ? CHECK_STATUS.CHECKED : CHECK_STATUS.UNCHECKED;
        }
        info.itemCheckStatus = CHECK_STATUS.NONE;
        EventBus.getDefault().post(new ShelfEventAllItemsUpdated());
    }
    
    /**
     * Leaves selection mode. Every editable item and folder child goes back to NONE, and new
     * records start at NONE again.
     */
    public synchronized void clearAllItemsCheckStatus() {
        mDefaultCheckStatusForNewRecord = CHECK_STATUS.NONE;
        
        for (ShelfItemInfo info : getShownItemList()) {
            if (!info.isEditable()) {
                continue;
            }
            if (info.folderContentList.size() > 0 || SHELF_ITEM_TYPE_FOLDER == info.itemType) {
                for (ShelfItemInfo folderItem : info.folderContentList) {
                    folderItem.itemCheckStatus = CHECK_STATUS.NONE;
                }
            }
            info.itemCheckStatus = CHECK_STATUS.NONE;
        }
        EventBus.getDefault().post(new ShelfEventAllItemsUpdated());
    }
    
    /**
     * Flips an item between CHECKED and UNCHECKED. Items at NONE, folders and free-zone items are
     * ignored. For a folder child the folder is announced too, so its checked count can refresh.
     */
    public synchronized void toggleItemChecked(ShelfItemInfo info) {
        if (null == info) {
            return;
        }
        if (CHECK_STATUS.NONE == info.itemCheckStatus) {
            return;
        }

        if (!canBeChecked(info)) {
            return;
        }
        
        boolean changed = false;
        CHECK_STATUS oldStatus = info.itemCheckStatus;
        info.itemCheckStatus = CHECK_STATUS.UNCHECKED == info.itemCheckStatus ? CHECK_STATUS.CHECKED : CHECK_STATUS.UNCHECKED;
        if (oldStatus != info.itemCheckStatus) {
            changed = true;
        }
        
        if (changed) {
            EventBus.getDefault().post(new ShelfEventItemUpdated(info));
            if (info.isInFolder()) {
                ShelfItemInfo folderInfo = findOnShelfItem(info.itemInWhichFolder, null, SHELF_ITEM_TYPE_FOLDER);
                if (null != folderInfo) {
                    EventBus.getDefault().post(new ShelfEventItemUpdated(folderInfo));
                }
            }
        }
    }
    
    /**
     * A null or empty selection cannot be deleted.
     */
    public static synchronized boolean canBeDeleted(List<ShelfItemInfo> checkedList) {
        return null != checkedList && checkedList.size() != 0;
    }
    
    /**
     * Folders and free-zone items cannot be checked, while books and other editable types can.
     */
    public static synchronized boolean canBeChecked(ShelfItemInfo info) {
        if (null == info) {
            return false;
        }
        return SHELF_ITEM_TYPE_FOLDER != info.itemType && info.isEditable();
    }
    
    /**
     * Clears and refills the caller's list. Whether to look at the children is decided by the size
     * of folderContentList, not by item type, so an empty folder is examined as a plain item.
     */
    public synchronized void getCheckedItems(List<ShelfItemInfo> items) {
        if (null == items) {
            return;
        }
        items.clear();
        for (ShelfItemInfo info : getShownItemList()) {
            if (info.folderContentList.size() > 0) {
                for (ShelfItemInfo folderItem : info.folderContentList) {
                    if (folderItem.itemCheckStatus == CHECK_STATUS.CHECKED) {
                        items.add(folderItem);
                    }
                }
            } else {
                if (info.itemCheckStatus == CHECK_STATUS.CHECKED) {
                    items.add(info);
                }
            }
        }
    }
    
    /**
     * A non-empty server series id or name replaces a different local one and flags the item. With
     * saveImmediately, a changed item is written at once, and otherwise the next save pass picks
     * it up.
     */
    private synchronized void updateSeriesIdAndSeriesName(GetSystemBookmarkNew.ContentInfo serverItemInfo, ShelfItemInfo itemInfo, boolean saveImmediately) {
        if (null == serverItemInfo || null == itemInfo || null == itemInfo.contentInfo) {
            return;
        }

        if ("null".equalsIgnoreCase(serverItemInfo.seriesId)) {// Server may return the string "null" instead of null.
            serverItemInfo.seriesId = null;
        }
        if (!TextUtils.isEmpty(serverItemInfo.seriesId) 
                && !serverItemInfo.seriesId.equals(itemInfo.contentInfo.seriesId)) {
            itemInfo.contentInfo.seriesId = serverItemInfo.seriesId;
            itemInfo.itemUpdated = true;
        }
        
        if ("null".equalsIgnoreCase(itemInfo.contentInfo.seriesId)) {// The field may hold "null" instead of null, so we need to be compatible with it.
            itemInfo.contentInfo.seriesId = null;
            itemInfo.itemUpdated = true;
        }
        
        if (!TextUtils.isEmpty(serverItemInfo.seriesName) 
                && !serverItemInfo.seriesName.equals(itemInfo.contentInfo.seriesName)) {
            itemInfo.contentInfo.seriesName = serverItemInfo.seriesName;
            itemInfo.itemUpdated = true;
        }
        
        if (saveImmediately && itemInfo.itemUpdated) {
            saveInfoToDBIfNeeded(itemInfo);
        }
    }

    /**
     * Groups every shown Manhua book with a series id, at top level and in folders, by series id,
     * and collapses each group through removeOldItemsInOneManhuaSeries. A shown list with fewer
     * than two top-level items skips the work. The removals run inside a transaction, so their own
     * save passes are skipped and endTransaction saves everything once.
     */
    private synchronized void mergeManhuaSeries(ShelfItemInfo infoPassValue) {
        List<ShelfItemInfo> totalList = getShownItemList();
        
        if (totalList.size() <= 1) {
            return;
        }
        
        List<List<ShelfItemInfo>> seriesContentList = new ArrayList<List<ShelfItemInfo>>();
        for (ShelfItemInfo itemInfo : totalList) {
            categoriesManhuaSeriesLists(itemInfo, seriesContentList);
            if (itemInfo.itemType == ShelfManager.SHELF_ITEM_TYPE_FOLDER) {
                if (null != itemInfo.folderContentList) {
                    for (ShelfItemInfo folderItemInfo : itemInfo.folderContentList) {
                        categoriesManhuaSeriesLists(folderItemInfo, seriesContentList);
                    }
                }
            }
        }

        beginTransaction();
        for (List<ShelfItemInfo> seriesLists : seriesContentList) {
            removeOldItemsInOneManhuaSeries(seriesLists, infoPassValue);
        }
        endTransaction();

    }
    
    /**
     * Adds the item to the group whose first member has the same series id, or starts a new group.
     * Only Manhua books in a series take part.
     */
    private synchronized void categoriesManhuaSeriesLists(ShelfItemInfo itemInfo, List<List<ShelfItemInfo>> seriesContentList) {
        boolean inSpecificManhuaSeries = itemInfo.isManhua() && itemInfo.isInSeries();
        if (!inSpecificManhuaSeries) {
            return;
        }

        // Group items by series id.
        boolean added = false;
        for (List<ShelfItemInfo> seriesLists : seriesContentList) {
            if (0 == seriesLists.size()) {
                continue;
            }

            ShelfItemInfo seriesContentInfo = seriesLists.get(0);
            if (itemInfo.contentInfo.seriesId.equals(seriesContentInfo.contentInfo.seriesId)) {
                seriesLists.add(itemInfo);
                added = true;
                break;
            }
        }
        if (!added) {
            List<ShelfItemInfo> newSeriesList = new ArrayList<ShelfManager.ShelfItemInfo>();
            newSeriesList.add(itemInfo);
            seriesContentList.add(newSeriesList);
        }
    }
    
    /**
     * Sorts the group newest first. With no item given, the newest is kept and all others are
     * removed from the shelf and hidden, since they are books. With an item given, that item is
     * taken out of the group, joins the newest remaining member's folder if it has one, and every
     * remaining member is removed. Example without an item: times T3 > T2 > T1 keep the T3 item.
     */
    private synchronized void removeOldItemsInOneManhuaSeries(List<ShelfItemInfo> seriesLists, ShelfItemInfo infoPassValue) {
        if (seriesLists.size() <= 1) {
            return;
        }

        sortByTime(seriesLists);

        if (null != infoPassValue) {
            seriesLists.remove(infoPassValue);
            ShelfItemInfo newestSeriesItemInfo = seriesLists.get(0);
            if (newestSeriesItemInfo.isInFolder()) {
                // Put the new item into the folder of the newest item of its series.
                moveToFolder(infoPassValue, findOnShelfItem(newestSeriesItemInfo.itemInWhichFolder, null, ShelfManager.SHELF_ITEM_TYPE_FOLDER), false);
            }
            
            for (ShelfItemInfo oldItem : seriesLists) {
                removeFromShelf(oldItem.contentInfo.contentID, ShelfManager.SHELF_ITEM_TYPE_BOOK, false);
            }
        } else {
            seriesLists.remove(0);
            for (ShelfItemInfo oldItem : seriesLists) {
                removeFromShelf(oldItem.contentInfo.contentID, ShelfManager.SHELF_ITEM_TYPE_BOOK, false);
            }
        }
    }
    
    /**
     * Suspends save passes for up to TRANSACTION_EFFECTIVE_TIME ms. endTransaction must follow to
     * write what changed in the meantime.
     */
    public synchronized void beginTransaction() {
        mLastTransactionTime = System.currentTimeMillis();
    }
    
    /**
     * Ends the transaction and runs one full save pass for everything flagged during it.
     */
    public synchronized void endTransaction() {
        mLastTransactionTime = 0;
        saveAllIfNeeded();
    }
    
    /**
     * "2" gives MANHUA, "3" or "6" gives ZAZHI, and every other value, including empty, gives
     * UNKNOWN.
     */
    public static SERIES_TYPE getSeriesTypeByContentType(String contentType) {
        if (TextUtils.isEmpty(contentType)) {
            return SERIES_TYPE.UNKNOWN;
        }
        return "2".equals(contentType) ? SERIES_TYPE.MANHUA : 
                (
                        "3".equals(contentType) || "6".equals(contentType) ? SERIES_TYPE.ZAZHI : SERIES_TYPE.UNKNOWN)
                ;
    }
    
    public enum SERIES_TYPE {
        UNKNOWN,
        
        MANHUA,
        ZAZHI,
    }
    
    /**
     * Resets progress after downloads stop. Every download not in state 3 goes back to -1, and
     * every tag list is cleared. Each shown item and folder child loses its ratio, and an event is
     * posted only for those whose state was reset.
     */
    public synchronized void onDownloadStopped() {
        for (DownloadInfo downloadInfo : mDownloadInfoList) {
            if (downloadInfo.state != 3) {
                downloadInfo.state = -1;
            }
            if (downloadInfo.tag instanceof ArrayList) {
                ((ArrayList) downloadInfo.tag).clear();
            }
        }

        for (ShelfItemInfo shelfItemInfo : getShownItemList()) {
            shelfItemInfo.downloadRatio = 0f;
            if (shelfItemInfo.itemDownloadState != 3) {
                shelfItemInfo.itemDownloadState = -1;
                EventBus.getDefault().post(new ShelfEventItemUpdated(shelfItemInfo));
            }
            for (ShelfItemInfo shelfFolderItemInfo : shelfItemInfo.folderContentList) {
                shelfFolderItemInfo.downloadRatio = 0f;
                if (shelfFolderItemInfo.itemDownloadState != 3) {
                    shelfFolderItemInfo.itemDownloadState = -1;
                    EventBus.getDefault().post(new ShelfEventItemUpdated(shelfFolderItemInfo));
                }
            }
        }
    }
    
    /**
     * Broadcasts a request to add the content to the shelf, unless a shown book with that id
     * already exists. For voice content, the bookmark's content id takes the original content type
     * value and its type becomes the voice type. KEY_HIDE is set when the content is Manhua and
     * its series is already shown.
     */
    public static synchronized void noticeDownloadStarted(ContentInfo contentInfo, boolean isVoice) {
        if (null != contentInfo && ShelfManager.getInstance().isAlreadyOnShelf(contentInfo.contentID, ShelfManager.SHELF_ITEM_TYPE_BOOK)) {
            return;
        }
        Intent intent = new Intent(ShelfManager.ACTION_REQUEST_ADD_ON_SHELF);
        Bookmark extraInfo = contentInfoToBookmark(contentInfo);
        if (isVoice) {
            extraInfo.contentID = extraInfo.contentType;
            extraInfo.contentType = ContentInfo.CONTENT_TYPE_VOICE;
        }
        
        intent.putExtra(ShelfManager.KEY_BOOKMARK, extraInfo);
        
        if (null != contentInfo && getSeriesTypeByContentType(contentInfo.contentType) == SERIES_TYPE.MANHUA) {
            if (getInstance().isSeriesAlreadyOnShelf(contentInfo.serialID, contentInfo.contentType)) {
                intent.putExtra(ShelfManager.KEY_HIDE, true);
            }
        }

        ZQReaderApp.getInstance().sendBroadcast(intent);
    }
    
    /**
     * Same broadcast as noticeDownloadStarted, built from a Book, without the on-shelf check.
     */
    public static void noticeBuyBookSucceed(Book book) {
        noticeBuyBookSucceed(bookToBookmark(book));
    }
    
    private static synchronized void noticeBuyBookSucceed(Bookmark bookmark) {
        Intent intent = new Intent(ShelfManager.ACTION_REQUEST_ADD_ON_SHELF);
        intent.putExtra(ShelfManager.KEY_BOOKMARK, bookmark);
        
        if (null != bookmark && getSeriesTypeByContentType(bookmark.contentType) == SERIES_TYPE.MANHUA) {
            if (getInstance().isSeriesAlreadyOnShelf(bookmark.seriesId, bookmark.contentType)) {
                intent.putExtra(ShelfManager.KEY_HIDE, true);
            }
        }

        ZQReaderApp.getInstance().sendBroadcast(intent);
    }
    
    /**
     * Builds a local system bookmark with chapter id "-1", an empty string and 0 for the next two
     * fields, plus the book's type, name, author, logo and series.
     */
    private static Bookmark bookToBookmark(Book book) {
        return BookmarkDBHanlder.newLocalSystemBookmark(
                book.contentID, "-1", 
                "", 0, 
                book.type, book.name, 
                book.author, book.logoUrl, 
                book.seriesId, book.seriesName);
    }

    /**
     * Same mapping as bookToBookmark, using the ContentInfo serial fields as the series.
     */
    public static Bookmark contentInfoToBookmark(ContentInfo item) {
        return BookmarkDBHanlder.newLocalSystemBookmark(
                item.contentID, "-1", 
                "", 0, 
                item.contentType, item.contentName, 
                item.authorName, item.logoUrl, 
                item.serialID, item.serialName);
    }
    
    /**
     * Returns bookmarks for every shown book, top level and in folders, except the EPUB, text and
     * voice types. Hidden items are left out.
     */
    public synchronized List<Bookmark> getAllShownItemRecord() {
        List<Bookmark> bookmarks = new ArrayList<Bookmark>();
        
        List<ShelfItemInfo> allShownItems = new ArrayList<ShelfItemInfo>();
        allShownItems.addAll(getShownItemList());
        for (ShelfItemInfo mainItem : getShownItemList()) {
            allShownItems.addAll(mainItem.folderContentList);
        }
        
        for (ShelfItemInfo itemInfo : allShownItems) {
            if (itemInfo.itemType == ShelfManager.SHELF_ITEM_TYPE_BOOK 
                    && !ContentInfo.CONTENT_TYPE_EPUB.equals(itemInfo.contentInfo.contentType)
                    && !ContentInfo.CONTENT_TYPE_TEXT.equals(itemInfo.contentInfo.contentType)
                    && !ContentInfo.CONTENT_TYPE_VOICE.equals(itemInfo.contentInfo.contentType)) {
                bookmarks.add(itemInfo.contentInfo.createBookmark());
            }
        }
        return bookmarks;
    }
    
    /**
     * Holds the two live lists. Folder children are not stored here but in their folder's
     * folderContentList.
     */
    public static class CategorisedLists {
        List<ShelfItemInfo> shownItemList = new ArrayList<ShelfItemInfo>();
        List<ShelfItemInfo> hiddenItemList = new ArrayList<ShelfItemInfo>(); 
    }
    
    /**
     * Returns the live list, not a copy. Changes made through it bypass renumbering and saving.
     */
    public synchronized List<ShelfItemInfo> getShownItemList() {
        if (null == mCategorisedLists) {
            return null;
        }
        return mCategorisedLists.shownItemList;
    }
    
    public synchronized List<ShelfItemInfo> getHiddenItemList() {
        if (null == mCategorisedLists) {
            return null;
        }
        return mCategorisedLists.hiddenItemList;
    }
    
    /**
     * One shelf record: content fields in contentInfo plus local shelf state. itemUpdated is the
     * dirty flag read by the save pass, and itemPositionInContainer is the index in its container
     * after markPositionUpdate. folderContentList holds children for folder items.
     */
    public static class ShelfItemInfo {
        public GetSystemBookmarkNew.ContentInfo contentInfo = new GetSystemBookmarkNew.ContentInfo();
        
        public int itemPositionInContainer = UNSET_POSITION;
        public String itemInWhichFolder;  // null means not in any folder.
        public int itemType;
        public boolean itemNeedUploadToServer;
        public boolean itemUpdated;
        
        public boolean itemExcludeFromRecent;
        public boolean itemHidden;
        
        public float downloadRatio;
        /**
         * -1 is the value onDownloadStopped resets to. Folders are created with it explicitly.
         */
        public int itemDownloadState = -1;
        
        public List<ShelfItemInfo> folderContentList = new ArrayList<ShelfItemInfo>();
        
        public int itemRecentIndex;
        
        public CHECK_STATUS itemCheckStatus = CHECK_STATUS.NONE;
        
        /**
         * Copies through assignWith into a fresh item, which brings its own ContentInfo. Folder
         * children, download ratio and recent index are not carried over.
         */
        @Override
        public ShelfItemInfo clone() {
            ShelfItemInfo newItemInfo = new ShelfItemInfo();
            newItemInfo.assignWith(this);
            return newItemInfo;
        }
        
        /**
         * Copies content fields and scalar state. folderContentList, downloadRatio and
         * itemRecentIndex on this item are left as they are.
         */
        public void assignWith(ShelfItemInfo newItemInfo) {
            contentInfo.assignWith(newItemInfo.contentInfo);
            
            itemPositionInContainer = newItemInfo.itemPositionInContainer;
            itemInWhichFolder = newItemInfo.itemInWhichFolder;
            itemType = newItemInfo.itemType;
            itemNeedUploadToServer = newItemInfo.itemNeedUploadToServer;
            itemUpdated = newItemInfo.itemUpdated;
            
            itemExcludeFromRecent = newItemInfo.itemExcludeFromRecent;
            itemHidden = newItemInfo.itemHidden;
            
            itemDownloadState = newItemInfo.itemDownloadState;
            itemCheckStatus = newItemInfo.itemCheckStatus;
        }
        
        @Override
        public String toString() {
            String folderPrefix = SHELF_ITEM_TYPE_FOLDER == itemType ? " # " : "";
            String folderStr = !TextUtils.isEmpty(itemInWhichFolder) ? " * " : folderPrefix;
            return  folderStr
                    + "name:" + contentInfo.contentName + " ps:" + itemPositionInContainer
                    + " cd:" + contentInfo.contentID + ":" + contentInfo.position
                    + " pd:" + contentInfo.chapterID
                    + " cc:" + contentInfo.currentChapter
                    + " at:" + contentInfo.addBookmarkTime
                    + " fd:" + itemInWhichFolder
                    + " it:" + itemType
                    + " efr:" + itemExcludeFromRecent
                    + " tp:" + contentInfo.contentType
                    + " ut:" + contentInfo.updateTime
                    + " hd:" + itemHidden
                    + " np:" + itemNeedUploadToServer
                    + " mk:" + contentInfo.bookmarkID
                    + " ud:" + itemUpdated
                    + " si:" + contentInfo.seriesId
                    + " sn:" + contentInfo.seriesName
                    ;
        }
        
        public boolean isInFolder() {
            return !TextUtils.isEmpty(itemInWhichFolder);
        }
        
        /**
         * A non-folder always returns 0.
         */
        public int getCheckedNumInFolder() {
            if (SHELF_ITEM_TYPE_FOLDER != itemType) {
                return 0;
            }
            int checkedNum = 0;
            for (ShelfItemInfo folderItem : folderContentList) {
                if (folderItem.itemCheckStatus == CHECK_STATUS.CHECKED) {
                    checkedNum++;
                }
            }
            return checkedNum;
        }
        
        /**
         * Free-zone items are excluded from rearranging, selection and counting.
         */
        public boolean isEditable() {
            return itemType != SHELF_ITEM_TYPE_NEW_USER_FREE_ZONE;
        }
        
        /**
         * Only a book with a non-empty series id counts as part of a series.
         */
        public boolean isInSeries() {
            return isBook() && !TextUtils.isEmpty(contentInfo.seriesId);
        }
        
        public boolean isManhua() {
            return isBook() && getSeriesTypeByContentType(contentInfo.contentType) == SERIES_TYPE.MANHUA;
        }
        
        public boolean isZazhi() {
            return isBook() && getSeriesTypeByContentType(contentInfo.contentType) == SERIES_TYPE.ZAZHI;
        }
        
        public boolean isBook() {
            return itemType == SHELF_ITEM_TYPE_BOOK;
        }
    }
    
    /**
     * Free-zone items sort first. When both positions are set they decide, with ties broken by the
     * newer addBookmarkTime. If either is unset, only the times are compared, newest first, and a
     * missing time counts as equal. Example: A at 2 and B at 1 puts B first, while an unset A
     * newer than B puts A first.
     */
    private static final Comparator<ShelfItemInfo> sItemPositionComparator = new Comparator<ShelfItemInfo>() {
        @Override
        public int compare(ShelfItemInfo lhs, ShelfItemInfo rhs) {
            if (null == lhs || null == rhs) {
                return -1;
            }
            
            // Special cases where user-free-zone is involved.
            if (lhs.itemType == SHELF_ITEM_TYPE_NEW_USER_FREE_ZONE || rhs.itemType == SHELF_ITEM_TYPE_NEW_USER_FREE_ZONE) {
                if (lhs.itemType == SHELF_ITEM_TYPE_NEW_USER_FREE_ZONE && rhs.itemType == SHELF_ITEM_TYPE_NEW_USER_FREE_ZONE) {
                    return 0;
                } else if (lhs.itemType == SHELF_ITEM_TYPE_NEW_USER_FREE_ZONE) {
                   return -1;// user-free-zone should always be at top position.
                } else {
                    return 1;
                }
            }
            
            if (UNSET_POSITION != lhs.itemPositionInContainer && UNSET_POSITION != rhs.itemPositionInContainer) {
                if (lhs.itemPositionInContainer > rhs.itemPositionInContainer) {
                    return 1;
                } else if (lhs.itemPositionInContainer < rhs.itemPositionInContainer) {
                    return -1;
                } else {
                    return TextUtils.isEmpty(lhs.contentInfo.addBookmarkTime) || TextUtils.isEmpty(rhs.contentInfo.addBookmarkTime) 
                            ? 0 : rhs.contentInfo.addBookmarkTime.compareTo(lhs.contentInfo.addBookmarkTime);
                }
            } else {
                return TextUtils.isEmpty(lhs.contentInfo.addBookmarkTime) || TextUtils.isEmpty(rhs.contentInfo.addBookmarkTime) 
                        ? 0 : rhs.contentInfo.addBookmarkTime.compareTo(lhs.contentInfo.addBookmarkTime);
            }
        }
    };
    
    /**
     * Newest addBookmarkTime first, and a missing time on either side compares as equal.
     */
    private static final Comparator<ShelfItemInfo> sItemTimeComparator = new Comparator<ShelfItemInfo>() {
        @Override
        public int compare(ShelfItemInfo lhs, ShelfItemInfo rhs) {
            return TextUtils.isEmpty(lhs.contentInfo.addBookmarkTime) || TextUtils.isEmpty(rhs.contentInfo.addBookmarkTime) 
                    ? 0 : rhs.contentInfo.addBookmarkTime.compareTo(lhs.contentInfo.addBookmarkTime);
        }
    };
    
    // Events delivered.
    public static class ShelfEventInitialized {
        @Override
        public String toString() {
            return "ShelfEventInitialized";
        }
    }

    /**
     * pos is captured when the event is built and does not follow later moves.
     */
    public static class ShelfEventAdd {
        public ShelfItemInfo info;
        public int pos;

        public ShelfEventAdd(ShelfItemInfo info) {
            this.info = info;
            this.pos = info.itemPositionInContainer;
        }

        @Override
        public String toString() {
            return "ShelfEventAdd at:" + pos + " : " + info.toString();
        }
    }
    
    /**
     * index is the item's place in its list before removal. fromWhichFolder is null for the main
     * list.
     */
    public static class ShelfEventDelete {
        public int index;
        public String fromWhichFolder;
        public boolean anim;

        public ShelfEventDelete(String fromWhichFolder, int index, boolean anim) {
            this.fromWhichFolder = fromWhichFolder;
            this.index = index;
            this.anim = anim;
        }
        
        @Override
        public String toString() {
            return "ShelfEventDelete:" + index + " from:" + fromWhichFolder;
        }
    }
    
    /**
     * folderId is null for a move within the main list.
     */
    public static class ShelfEventRearrange {
        public int from;
        public int to;
        public String folderId;
        
        public boolean anim;

        public ShelfEventRearrange(String folderId, int from, int to, boolean anim) {
            this.from = from;
            this.to = to;
            this.folderId = folderId;
            this.anim = anim;
        }
       
        @Override
        public String toString() {
            return "ShelfEventRearrange from:" + from + " to:" + to + " folder:" + folderId;
        }
    }
    
    /**
     * pos is the folder's position when the event is built.
     */
    public static class ShelfEventRenameFolder {
        public int pos;
        public ShelfItemInfo folder;

        public ShelfEventRenameFolder(ShelfItemInfo folder) {
            this.pos = folder.itemPositionInContainer;
            this.folder = folder;
        }
        
        @Override
        public String toString() {
            return "ShelfEventMoveToFolder pos:" + pos + " folder:" + folder;
        }
    }
    
    /**
     * pos and inWhichFolder are taken at construction, while sii stays the live item.
     */
    public static class ShelfEventItemUpdated {
        public ShelfItemInfo sii;
        public int pos;
        public String inWhichFolder;

        public ShelfEventItemUpdated(ShelfItemInfo sii) {
            this.sii = sii;
            this.pos = sii.itemPositionInContainer;
            this.inWhichFolder = sii.itemInWhichFolder;
        }
        
        @Override
        public String toString() {
            return "ShelfEventItemUpdated index:" + sii.itemPositionInContainer + " fdr:" + sii.itemInWhichFolder;
        }
    }
    
    /**
     * Carries no data, so subscribers re-read the shelf to rebuild recent reading.
     */
    public static class ShelfEventRecentUpdated {
        @Override
        public String toString() {
            return "ShelfEventRecentUpdated";
        }
    }
    
    /**
     * Posted after bulk check-state changes, so views refresh every item at once.
     */
    public static class ShelfEventAllItemsUpdated {
        @Override
        public String toString() {
            return "ShelfEventAllItemsUpdated";
        }
    }
}
