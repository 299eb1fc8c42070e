/*
 * Synchronises a signed-in user's bookmarks for one content item between the server, the local
 * database and bookmarks made as a guest, and uploads created and deleted bookmarks.
 * syncUserBookmark gathers the lists and lets filterSoftDeleteAndNetBookmark pair soft-deleted
 * local bookmarks with server ones. mergeBookmark then combines everything into at most five
 * entries, and the method rewrites the database and uploads through uploadBookmark. Two bookmarks
 * count as the same when the callback says so, which in the sync means equal chapter ID and
 * position, and the later addBookmarkTime wins. Background uploads run one at a time on a single
 * lazily started UploadThread that sleeps on its own monitor while its queue is empty.
 */
package com.quavivex.android.sfreader.util;

import android.content.Context;
import android.text.TextUtils;

import com.quavivex.android.sfreader.dao.BookmarkDBHanlder;
import com.quavivex.android.sfreader.data.Bookmark;
import com.quavivex.android.sfreader.data.ContentBookmark;
import com.quavivex.android.sfreader.net.DataSaxParser;
import com.quavivex.android.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class BookmarkUtil {

    /**
     * Created and started on the first getUploadThread call, then reused.
     */
    private static UploadThread mUploadThread;

    /**
     * Decides whether two bookmarks refer to the same place. Both merge steps and the soft-delete
     * filter depend on it.
     */
    public interface IMergeBookmarkCallBack {
        public boolean isNeedMerge(Bookmark b1, Bookmark b2);
    }

    /**
     * 合并书签
     *
     * @param firstBookmarks  :网络已有书签
     * @param secondBookmarks :游客书签
     * @param thirdBookmarks  :本地记录书签
     * @param limit           :保留的最大书签数
     * @param callBack
     * @return
     */
    private static ArrayList<Bookmark> mergeBookmark(ArrayList<Bookmark> firstBookmarks,
                                                     ArrayList<Bookmark> secondBookmarks, ArrayList<Bookmark> thirdBookmarks, int limit,
                                                     IMergeBookmarkCallBack callBack) {
        // A null callback yields null rather than an empty list. A null network list is allowed
        // and handled below.
        if (callBack == null) {//没有回掉接口不能进行merge
            return null;
        }
        if (secondBookmarks == null)
            secondBookmarks = new ArrayList<Bookmark>();

        if (thirdBookmarks == null)
            thirdBookmarks = new ArrayList<Bookmark>();

        printBookmarks("网络书签：", firstBookmarks);
        printBookmarks("本地游客书签：", secondBookmarks);
        printBookmarks("本地书签：", thirdBookmarks);

        // 1.合并游客书签，与登录用户已记录的书签
        LinkedList<Bookmark> tempBookmarks = new LinkedList<Bookmark>(); // 保存合并完成的书签
        int firstIndex = 0;
        int secondIndex = secondBookmarks.size();
        int thirdIndex = thirdBookmarks.size();

        // When only one local list has entries it is taken as is. Otherwise the guest bookmarks
        // are folded into the local ones one by one.
        if (secondIndex == 0 && thirdIndex > 0) {
            // 游客没有数据
            tempBookmarks.addAll(thirdBookmarks);
        } else if (secondIndex > 0 && thirdIndex == 0) {
            // 本地记录没有数据
            tempBookmarks.addAll(secondBookmarks);
        } else {
            tempBookmarks.addAll(thirdBookmarks);

            Bookmark gbook;
            Bookmark ubook;

            inner_loop:
            // 按照章节和位置，判断是否有冲突的记录。有则保留添加时间较晚的
            for (int i = 0; i < secondIndex; i++) {

                gbook = secondBookmarks.get(i);

                // The size is re-read for each guest bookmark because earlier insertions grow the
                // list. Later guest bookmarks are therefore also matched against guest bookmarks
                // already added.
                firstIndex = tempBookmarks.size();
                for (int j = 0; j < firstIndex; j++) {
                    ubook = tempBookmarks.get(j);
                    // On a match the later bookmark stays in that slot, and the labelled continue
                    // moves to the next guest bookmark. Reaching the last entry without a match
                    // inserts the guest bookmark at index j, just ahead of that last entry.
                    if (callBack.isNeedMerge(gbook, ubook)) {
                        if (ubook.addBookmarkTime.compareTo(gbook.addBookmarkTime) < 0) {
                            tempBookmarks.set(j, gbook);
                        }
                        continue inner_loop;
                    } else if (j == firstIndex - 1) {
                        tempBookmarks.add(j, gbook);
                    }
                }
            }
        }

        /**
         * 将tempBookmarks与网络书签合并，章节和位置相同或书签ID相同时，
         * 保留添加时间较晚的记录
         */
        ArrayList<Bookmark> resultBookmarks = new ArrayList<Bookmark>();
        if (firstBookmarks != null) {
            resultBookmarks.addAll(firstBookmarks);
            Bookmark tmpBooknark;
            for (Bookmark book : tempBookmarks) {
                secondIndex = resultBookmarks.size();
                int i;
                for (i = 0; i < secondIndex; i++) {
                    tmpBooknark = resultBookmarks.get(i);
                    // A local bookmark matches a server one either by callback or by equal
                    // bookmarkID, but an ID of "-1" never matches by ID. The later of the two
                    // keeps the slot.
                    if (callBack.isNeedMerge(book, tmpBooknark)
                            || (tmpBooknark.bookmarkID.equals(book.bookmarkID) && !"-1"
                                    .equals(book.bookmarkID))) {
                        if (tmpBooknark.addBookmarkTime
                                .compareTo(book.addBookmarkTime) < 0) {
                            resultBookmarks.set(i, book);
                        }
                        break;
                    }
                }
                // A bookmark is appended when no slot matched. When the server list is empty,
                // every local bookmark is appended whether or not it matched.
                if (firstBookmarks.size() == 0
                        || i == secondIndex) {
                    resultBookmarks.add(book);
                }
            }
        } else {
            resultBookmarks.addAll(tempBookmarks);
        }

        // 2.对所有书签排序
        Collections.sort(resultBookmarks, new BookmarkComparator());

        // subList is a view, so clearing it drops every entry past limit from resultBookmarks
        // itself. With seven sorted entries and a limit of 5, the entries at indices 5 and 6 are
        // removed.
        if (resultBookmarks.size() - limit > 0) {
            List<Bookmark> tempList = resultBookmarks.subList(limit,
                    resultBookmarks.size());
            printBookmarks("合并书签时 过滤掉的多余数据：", tempList);
            tempList.clear();
        }
        printBookmarks("合并后的书签：", resultBookmarks);

        return resultBookmarks;
    }

    /**
     * 过滤软删除书签和网络书签
     *
     * @param netBookmark
     * @param soluDBookmark
     */
    private static boolean filterSoftDeleteAndNetBookmark(ArrayList<Bookmark> netBookmark,
                                                          ArrayList<Bookmark> soluDBookmark, IMergeBookmarkCallBack callBack) {
        // Returns true only when there are soft-deleted bookmarks and a server list to check them
        // against. The caller uses that result to decide whether soft-deleted bookmarks join the
        // upload.
        if (callBack == null || netBookmark == null || soluDBookmark == null
                || soluDBookmark.size() == 0) {
            return false;
        }
        printBookmarks("过滤软删除书签和网络书签前netBookmark：", netBookmark);
        printBookmarks("过滤软删除书签和网络书签前softDeleteBookmark：", soluDBookmark);

        ArrayList<Bookmark> softDeleteBookmarkCopy = new ArrayList<Bookmark>();
        softDeleteBookmarkCopy.addAll(soluDBookmark);
        // soluDBookmark is rebuilt in place from the copy, so the caller's list ends up holding
        // only the soft-deleted bookmarks kept here. netBookmark loses every server entry they
        // absorb.
        soluDBookmark.clear();

        for (Bookmark tmpSDBookmark : softDeleteBookmarkCopy) {
            int netBookmarkCount = netBookmark.size();
            int tResultIndex = 0;
            for (; tResultIndex < netBookmarkCount; tResultIndex++) {
                Bookmark book = netBookmark.get(tResultIndex);
                // A server bookmark at the same place that is not newer than the soft-deleted one
                // gives its ID to it and is removed from the server list. Removing it mid-loop
                // works because the loop breaks right after.
                if (callBack.isNeedMerge(tmpSDBookmark, book)) {
                    if (book.addBookmarkTime
                            .compareTo(tmpSDBookmark.addBookmarkTime) <= 0) {
                        // 书签不准确，修改书签id
                        tmpSDBookmark.bookmarkID = book.bookmarkID;
                        soluDBookmark.add(tmpSDBookmark);
                        netBookmark.remove(tResultIndex);

                        break;
                    }
                }
            }
            // A soft-deleted bookmark that absorbed no server entry is kept only if its ID is not
            // "-1". One that matched only newer server bookmarks also reaches this test, since the
            // loop then runs to its end.
            if ((netBookmarkCount == 0 || tResultIndex == netBookmarkCount)
                    && !"-1".equals(tmpSDBookmark.bookmarkID)) {
                soluDBookmark.add(tmpSDBookmark);
            }
        }

        printBookmarks("过滤软删除书签和网络书签后netBookmark：", netBookmark);
        printBookmarks("过滤软删除书签和网络书签后softDeleteBookmark：", soluDBookmark);

        return true;
    }

    /**
     * 同步用户书签：合并网络、游客和本地书签并上传
     *
     * @param context
     * @param contentId
     * @return
     */
    public static ArrayList<Bookmark> syncUserBookmark(Context context,
                                                       String contentId) {
        printBookmarks("开始同步用户书签=======>", null);
        // 获取游客书签
        ArrayList<Bookmark> guestBookmarks = BookmarkDBHanlder
                .getGuestUserBookmarks(context, contentId);

        // 同步用户书签
        if (ClientInfoUtil.getUserID().equals("00000")) {
            printBookmarks("同步结束用户书签=======>", null);
            return guestBookmarks;
        } else {
            // A null response or list leaves netBookmarks null. That skips the soft-delete filter
            // and makes the merge start from the local lists alone.
            ContentBookmark userBookmark = DataSaxParser.getInstance(context).getContentUserBookmark(
                    contentId, 1, 5);

            ArrayList<Bookmark> sDBookmark = BookmarkDBHanlder
                    .getAllUserSoftDeleteUserBookmarks(context);
            ArrayList<Bookmark> tempNetBookmarks = new ArrayList<Bookmark>();
            tempNetBookmarks.addAll(BookmarkDBHanlder.getUserBookmarks(context,
                    contentId));

            ArrayList<Bookmark> netBookmarks = null;

            if (userBookmark != null && userBookmark.bookmarkList != null) {
                netBookmarks = new ArrayList<Bookmark>();
                netBookmarks.addAll(userBookmark.bookmarkList);
                for (Bookmark tmpBooknark : netBookmarks) {
                    // Every server bookmark gets status 1, which getUploadList never selects, so
                    // it is not sent again.
                    tmpBooknark.status = 1;
                }
            }

            IMergeBookmarkCallBack callBack = new IMergeBookmarkCallBack() {

                @Override
                public boolean isNeedMerge(Bookmark b1, Bookmark b2) {
                    if (b1 != null && b2 != null) {
                        // 新建书签，与网络书签章节id和位置都相同，不进行同步，与网络书签对应
                        if ((b1.chapterID.equals(b2.chapterID) && b1.position == b2.position)) {
                            return true;
                        }
                    }

                    return false;
                }
            };

            // The filter runs before the merge, so server bookmarks absorbed by soft-deleted ones
            // are already gone from netBookmarks when it is merged.
            boolean needFilter = filterSoftDeleteAndNetBookmark(netBookmarks,
                    sDBookmark, callBack);

            ArrayList<Bookmark> userBookmarks = mergeBookmark(netBookmarks,
                    guestBookmarks, tempNetBookmarks,
                    5,
                    callBack);

            // 清用户书签
            BookmarkDBHanlder.deleteUserBookmarks(context, contentId);
            // 清游客书签
            BookmarkDBHanlder.deleteUserBookmarks(context, contentId,
                    "00000");

            ArrayList<Bookmark> resultUploadSuc = new ArrayList<Bookmark>();

            if (userBookmarks != null && userBookmarks.size() > 0) {
                resultUploadSuc.addAll(userBookmarks);
            }

            if (needFilter) {
                // 需要过滤，才有软删除书签需要同步
                resultUploadSuc.addAll(sDBookmark);
            }

            boolean uploadSuccess = false;
            if (resultUploadSuc.size() > 0) {
                // uploadBookmark updates statuses on the same objects held in userBookmarks, so
                // the save below stores them with their new status. A null result, which is also
                // returned when nothing qualifies for upload, counts as failure.
                resultUploadSuc = uploadBookmark(context, resultUploadSuc);
                if (resultUploadSuc != null) {
                    // 书签上传成功
                    uploadSuccess = true;
                }
            }

            // Soft-deleted bookmarks are written back when the filter did not run or the upload
            // failed, so a later read of soft-deleted bookmarks finds them again.
            if (!needFilter || !uploadSuccess) {
                // 原生软删除书签未合并原网络书签，还走原来的逻辑
                BookmarkDBHanlder.saveUserBookmarks(context, sDBookmark);
            }

            BookmarkDBHanlder.saveUserBookmarks(context, userBookmarks);

            printBookmarks("同步结束用户书签=======>", null);

            return userBookmarks;
        }
    }

    /**
     * Logs a title and, when a list is given, one line per bookmark under the same tag.
     */
    private static void printBookmarks(String title, List<Bookmark> bookmarks) {
        LogUtil.i("同步书签", title);
        if (bookmarks != null) {
            for (Bookmark bookmark : bookmarks) {
                LogUtil.i("同步书签", "Bookmark:" + "; bookmarkID: " + bookmark.bookmarkID + "; conentId: " + bookmark.contentID + "; chapterID: "
                        + bookmark.chapterID + "; position: " + bookmark.position + "; date: " + bookmark.addBookmarkTime + "; status: " + bookmark.status);
            }
        }
    }

    /**
     * 获取上传线程
     *
     * @return
     */
    private static UploadThread getUploadThread() {
        // Creation and start happen together, so a stored thread has always been started.
        if (mUploadThread == null) {
            mUploadThread = new UploadThread();
            mUploadThread.start();
        }

        return mUploadThread;
    }

    /**
     * 获取上传列表
     *
     * @param bookmarks
     * @return
     */
    private static ArrayList<Bookmark> getUploadList(ArrayList<Bookmark> bookmarks) {
        // Status 2 becomes operation "2", and status 4 becomes operation "1" unless its ID is
        // "-1". Every other bookmark is left out. The returned list holds the same objects, with
        // operationType set on them in place.
        ArrayList<Bookmark> result = new ArrayList<Bookmark>();
        if (bookmarks == null || bookmarks.size() == 0) {
            return result;
        }

        for (Bookmark bookmark : bookmarks) {
            if (bookmark.status == 2) {
                bookmark.operationType = "2";
                result.add(bookmark);
            }
            if (bookmark.status == 4 && !"-1".equals(bookmark.bookmarkID)) {
                bookmark.operationType = "1";
                result.add(bookmark);
            }
        }
        return result;
    }

    /**
     * 上传所有创建和删除的书签
     *
     * @param context
     * @param bookmarks
     */
    private static ArrayList<Bookmark> uploadBookmark(Context context, ArrayList<Bookmark> bookmarks) {
        // 新增或删除的书签
        boolean uploadSuccess = false;

        // All selected bookmarks go in one addMultiBookmark call. On success, bookmarks with
        // status 2 become status 1. operationType is cleared on each selected bookmark whatever
        // the result.
        ArrayList<Bookmark> createOrDeleteBookmarks = getUploadList(bookmarks);

        if (!createOrDeleteBookmarks.isEmpty()) {
            printBookmarks("需要上传的书签：", createOrDeleteBookmarks);
            DataSaxParser parser = DataSaxParser.getInstance(context);
            uploadSuccess = parser.addMultiBookmark(createOrDeleteBookmarks);
            if (uploadSuccess) {
                printBookmarks("上传书签成功", null);
            }

            for (Bookmark tmp : createOrDeleteBookmarks) {
                if (uploadSuccess && tmp.status == 2) {
                    // 上传成功，创建的书签改变状态为同步状态
                    tmp.status = 1;
                }

                // 跟网络交互参数清空

                tmp.operationType = "";
            }
        }
        // Returns the uploaded subset on success, and null on failure or when nothing was
        // selected.
        return uploadSuccess ? createOrDeleteBookmarks : null;

    }

    /**
     * 在后台线程上传用户书签
     *
     * @param context
     * @param contentID
     */
    public static void uploadUserBookmarkInBackground(Context context, final String contentID, final ArrayList<Bookmark> bookmarks) {

        // The application context is captured so the queued task does not hold on to the caller's
        // context.
        final Context finalContext = context.getApplicationContext();
        // Nothing is queued for an empty content ID or the user ID "00000".
        if (TextUtils.isEmpty(contentID) || ClientInfoUtil.getUserID().equals("00000")) {
            // 游客没用上传书签
            return;
        }

        Runnable task;

        task = new Runnable() {
            public void run() {
                // 书签同步之前，有可能结束阅读模式，产生新的软删除书签
                ArrayList<Bookmark> result = BookmarkDBHanlder.getAllUserSoftDeleteUserBookmarks(finalContext);
                if (result != null && result.size() > 0) {
                    // 同步所有书签，本次内容id不需要上传
                    syncUserBookmark(finalContext, contentID);
                    return;
                }
                // 上传列表
                ArrayList<Bookmark> uploadList = getUploadList(bookmarks);
                if (uploadList.size() > 0) {
                    printBookmarks("上传用户书签", null);
                    result = uploadBookmark(finalContext, uploadList);
                    if (result != null) {
                        // Only the uploaded subset, with its updated statuses, is saved back.
                        BookmarkDBHanlder.saveUserBookmarks(finalContext, result);
                    }
                }

            }
        };
        getUploadThread().addTask(task);
    }

    /*
     * 上传书签Thread
     */
    private static class UploadThread extends Thread {
        private static final String TAG = "UploadBookmarksThread";
        /**
         * isWait is read and written only while holding this thread's monitor, in addTask, tyrWait
         * and restart.
         */
        private boolean isWait = false;
        private boolean isStart = false;
        /**
         * Tasks run in the order they were added. Polls and size checks also lock on the queue
         * itself.
         */
        private LinkedBlockingQueue<Runnable> mQueue = new LinkedBlockingQueue<Runnable>();

        private UploadThread() {
            setName(TAG + ":" + this);
        }

        @Override
        public void run() {
            // 开启线程
            isStart = true;
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            // Each pass runs at most one task and then waits only if the queue is empty. Queued
            // tasks are thus drained one per pass before the thread sleeps.
            while (isStart) {
                // 开启线程后，立即执行队列中存在的的任务
                handlerTask();
                // 当前任务执行完毕，检查队列中任务
                tyrWait();

                if (!isStart) {
                    // 结束线程,直接结束循环
                    LogUtil.i(TAG, "结束线程" + this);
                    return;
                }
            }
        }

        /**
         * 添加任务
         *
         * @param task
         */
        public void addTask(Runnable task) {
            // 一次只能加一个任务
            synchronized (this) {
                // The task is added under the same monitor that tyrWait holds while it checks the
                // queue and calls wait. A task therefore cannot slip in unnoticed between the
                // check and the wait. Null tasks are ignored.
                if (task != null) {
                    LogUtil.i(TAG, "添加任务");
                    mQueue.add(task);

                    if (isWait) {
                        restart();
                    }
                }
            }
        }

        /**
         * 取出并执行队列中的一个任务
         */
        private void handlerTask() {
            // 取出队列中第一个任务，并从队列中移除
            Runnable runable;
            // The task runs outside any lock, so addTask is not blocked while an upload is in
            // progress.
            synchronized (mQueue) {
                runable = mQueue.poll();
            }

            if (runable != null) {
                LogUtil.i(TAG, "执行任务");
                runable.run();
            }
        }

        /**
         * 判断队列中是否存在任务
         *
         * @return
         */
        private boolean isQueueEmpty() {
            synchronized (mQueue) {
                return mQueue.size() == 0;
            }
        }

        /**
         * 若队列中不存在任务，当前线程等待任务添加
         */
        private void tyrWait() {
            synchronized (this) {
                // wait releases the monitor, letting addTask enqueue and notify. An interrupt
                // clears isWait and the loop simply polls again.
                if (isQueueEmpty()) {
                    try {
                        LogUtil.i(TAG, "线程开始等待" + this);
                        isWait = true;
                        wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        isWait = false;
                    }
                }
            }
        }

        /**
         * 添加任务，重新启动当前线程
         */
        private void restart() {
            synchronized (this) {
                // notify wakes the single waiting upload thread. It resumes only after addTask's
                // synchronized block ends and then polls the new task.
                notify();

                isWait = false;
                LogUtil.i(TAG, " 线程被重启" + this);
            }
        }
    }
}
