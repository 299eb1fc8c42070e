/*
 * Keeps mutable static state that the whole app shares: the current book and chapter, playback
 * position and size, and a stop-at-position timer. isShowTimeSet checks that timer against
 * currPosition and disarms it once it is reached. clearCurrPlayInfo resets the playback fields,
 * and getDrmKeyValue reads a stored DRM ticket through Drm_Dao.
 */
package logic.hzdracom.reader.data;

import android.content.Context;

import com.norsavik.android.sfreader.ZQReaderApp;

import logic.dao.external.Drm_Dao;
import logic.util.Utils;

/**
 * 共享数据的类
 *
 */
public class SharedStatic {
    public static String bookId;//书籍
    public static boolean hasModifyPwdFinish;//设置，密码修改
    public static String currBookId = "";// 最近打开的书籍
    public static String currAuthor = "";// 最近打开的书籍的作者
    public static String currChapterName = "";// 最近打开的书籍的章节名
    public static int currChapterId;
    /**
     * A positive value is the target position checked by isShowTimeSet; 0 means no target.
     */
    public static int currTimingSetTag = 0;
    public static int currTimingSetTempPosition = 0;
    public static int currTimingTag = 0;// 定时时间的标记 0为不开启
    public static int currPosition = 0;// 当前播放到的位置
    public static int currSize = 0;// 总大小
    public static int isLoading = 0;

    public static boolean isShowTimeSet(Context context) {
        boolean show = false;

        if (SharedStatic.currTimingSetTag > 0) {
            if (currPosition > 0) {
                // Example: with tag 5 and position 5, both timer fields reset, a toast shows and
                // true is returned; the next call returns false because the tag is now 0.
                if (SharedStatic.currTimingSetTag == currPosition) {
                    SharedStatic.currTimingSetTag = 0;
                    currTimingSetTempPosition = 0;
                    show = true;
                    Utils.showToast(context, "您设定的定集关闭已完成");
                }
            }
        }
        return show;
    }

    /**
     * bookId, currBookId, hasModifyPwdFinish and isLoading are left as they are.
     */
    public static void clearCurrPlayInfo() {
        currTimingTag = 0;
        currTimingSetTag = 0;
        currTimingSetTempPosition = 0;
        currPosition = 0;
        currSize = 0;
        currChapterName = "";
        currAuthor = "";
        currChapterId = 0;
    }

    public static byte[] getDrmKeyValue(String folder) {
        // Builds a new Drm_Dao on the application instance for each call.
        Drm_Dao bookDao = new Drm_Dao(ZQReaderApp.getInstance());
        return bookDao.getDrmTicket(folder);
    }
}
