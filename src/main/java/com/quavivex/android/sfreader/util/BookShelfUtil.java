/*
 * Adds local book files to the shelf and removes them from it through ShelfManager. Import picks a
 * path by format check: CEB and EPUB files are opened with their format plugin to read
 * BookMetaInfo, while every other file is treated as text, and only UMD files among those are
 * opened to read a title. Each import path fills a GetSystemBookmarkNew.ContentInfo and hands it
 * to addToBookshelf. Removal keys a CEB file by the content ID from its metadata and any other
 * file by the given path.
 */
package com.quavivex.android.sfreader.util;

import android.content.Context;
import android.text.TextUtils;

import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.util.LogUtil;
import com.quavivex.bookformats.BookMetaInfo;
import com.quavivex.bookformats.FormatPlugin;
import com.quavivex.bookformats.PluginManager;
import com.quavivex.bookformats.umd.UMDPlugin;
import com.pelrotra.sfreader.http.GetSystemBookmarkNew;
import com.pelrotra.sfreader.shelf.ShelfManager;
import com.pelrotra.sfreader.utils.Utils;

public class BookShelfUtil {
    /**
     * Returns the shelf manager's result. If the CEB metadata cannot be read, the key becomes an
     * empty string.
     */
    public static boolean removeBookshelf(Context context, String urlorPath) {
        String key = urlorPath;
        if (PluginManager.isCEBFormatAtFilePath(urlorPath)) {
            key = getCEBContenId(urlorPath);
        }
        if (ShelfManager.getInstance().removeFromShelf(key, 0, true))
        {
            return true;
        }
        return false;
    }

    /**
     * Opens the file with its format plugin only to read the content ID, then recycles the plugin.
     * Yields an empty string when no plugin is found, the metadata is null or reading throws.
     */
    private static String getCEBContenId(String fileFullName) {
        try {
            FormatPlugin plugin = PluginManager.instance().getPlugin(fileFullName);
            String contentId = "";
            if (plugin != null) {
                BookMetaInfo bookMetaInfo = plugin.getBookMetaInfo();
                if (bookMetaInfo != null) {
                    contentId = bookMetaInfo.contentId;
                }

                plugin.recyle();
            }
            return contentId;
        } catch (Exception e) {
            LogUtil.e("paser ceb err:", e);
            return "";
        }
    }

    /**
     * The format is decided by the path checks in the order CEB, then EPUB. Any other path,
     * including files that are not text, goes to importTextFile. Returns whether the shelf
     * accepted the entry.
     */
    public static boolean importBookShelf(Context context, String urlorPath) {
        if (PluginManager.isCEBFormatAtFilePath(urlorPath)) {
            return importCEB(context, urlorPath);
        } else if (PluginManager.isEPUBFormatAtFilePath(urlorPath)) {
            return importEpubFile(context, urlorPath);
        } else {
            return importTextFile(context, urlorPath);
        }
    }

    private static boolean importCEB(Context context, String urlorPath) {
        String contentType = null;

        try {
            FormatPlugin plugin = PluginManager.instance().getPlugin(urlorPath);
            if (plugin != null) {
                BookMetaInfo bookMetaInfo = plugin.getBookMetaInfo();
                // Only metadata with a non-empty type is imported. Otherwise the plugin is
                // recycled and false is returned.
                if (bookMetaInfo != null && !TextUtils.isEmpty(bookMetaInfo.type)) {
                    // bookType selects contentType. The first two recognised values map straight
                    // to "1" and "2", and the third depends on type, giving "6" or "3". Any other
                    // combination leaves contentType null.
                    if (bookMetaInfo.bookType.equals("书籍")) {
                        contentType = "1";
                    } else if (bookMetaInfo.bookType.equals("漫画")) {
                        contentType = "2";
                    } else if (bookMetaInfo.bookType.equals("杂志")) {
                        if (bookMetaInfo.type.equals("流式")) {
                            contentType = "6";
                        } else if (bookMetaInfo.type.equals("版式")) {
                            contentType = "3";
                        }
                    }

                    GetSystemBookmarkNew.ContentInfo contentInfo = new GetSystemBookmarkNew.ContentInfo();
                    contentInfo.contentID = bookMetaInfo.contentId;
                    contentInfo.logoUrl = "temp://" + bookMetaInfo.contentId;
                    contentInfo.contentName = bookMetaInfo.bookTitle;
                    contentInfo.authorName = bookMetaInfo.author;
                    contentInfo.contentType = contentType;
                    contentInfo.addBookmarkTime = Utils.getNowFormattedDateString();

                    // The plugin is recycled before the shelf call, so only the metadata values
                    // taken above are used afterwards.
                    plugin.recyle();
                    return addToBookshelf(contentInfo);
                }

                plugin.recyle();
            }
        } catch (Exception e) {
            LogUtil.e("paser ceb err:", e);
        }

        return false;
    }

    /**
     * Builds a shelf entry keyed by the full path, with the file name minus its extension as the
     * title and with no author or cover.
     */
    private static boolean importTextFile(Context context, String urlorPath) {
        String className = null;
        String fullName = urlorPath;
        // The name is cut after the last backslash and then after the last slash, so either
        // separator style works. A path with neither keeps its whole text.
        int lastIndexNum = fullName.lastIndexOf("\\");
        if (lastIndexNum >= 0) {
            className = fullName.substring(lastIndexNum + 1);
        } else {
            className = fullName;
        }

        lastIndexNum = fullName.lastIndexOf("/");
        if (lastIndexNum >= 0) {
            className = fullName.substring(lastIndexNum + 1);
        }

        boolean isUMDFormat = false;
        if (!TextUtils.isEmpty(className)) {
            int index = -1;

            // The suffix test on the full path is case-sensitive, while the search inside the name
            // is lower-cased. For "/books/Novel.txt", className is "Novel.txt", ".txt" is found at
            // index 5 and the title becomes "Novel". A path ending in "TXT" keeps its extension.
            if (fullName.endsWith("txt")) {
                index = className.toLowerCase().lastIndexOf(".txt");
            } else if (fullName.endsWith("umd")) {
                index = className.toLowerCase().lastIndexOf(".umd");
                isUMDFormat = true;
            }

            if (index > -1) {
                className = className.substring(0, index);
            }
        }

        if (isUMDFormat) {
            // For UMD files the embedded book title replaces the file name when present. Any
            // failure, including a null plugin or a failed cast, leaves the file-name title and
            // the import goes on.
            try {
                UMDPlugin formatPlugin = (UMDPlugin) PluginManager.instance().getPlugin(urlorPath);
                formatPlugin.init();

                BookMetaInfo bookInfo = formatPlugin.getBookMetaInfo();
                if (bookInfo != null && !TextUtils.isEmpty(bookInfo.getBookTitle())) {
                    className = bookInfo.getBookTitle();
                }

                formatPlugin.recyle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        GetSystemBookmarkNew.ContentInfo contentInfo = new GetSystemBookmarkNew.ContentInfo();
        contentInfo.contentID = fullName;
        contentInfo.contentName = className;
        contentInfo.authorName = "";
        // Plain text and UMD files are both stored with the text content type.
        contentInfo.contentType = ContentInfo.CONTENT_TYPE_TEXT;
        contentInfo.logoUrl = "";
        contentInfo.addBookmarkTime = Utils.getNowFormattedDateString();

        return addToBookshelf(contentInfo);
    }

    /**
     * Works like importCEB but without the type check: any non-null metadata is imported with the
     * EPUB content type and the cover URL the metadata supplies.
     */
    private static boolean importEpubFile(Context context, String urlorPath) {
        try {
            FormatPlugin plugin = PluginManager.instance().getPlugin(urlorPath);
            if (plugin != null) {
                BookMetaInfo bookMetaInfo = plugin.getBookMetaInfo();
                if (bookMetaInfo != null) {
                    GetSystemBookmarkNew.ContentInfo contentInfo = new GetSystemBookmarkNew.ContentInfo();
                    contentInfo.contentID = bookMetaInfo.contentId;
                    contentInfo.logoUrl = bookMetaInfo.getCoverUrl();
                    contentInfo.contentName = bookMetaInfo.bookTitle;
                    contentInfo.authorName = bookMetaInfo.author;
                    contentInfo.contentType = ContentInfo.CONTENT_TYPE_EPUB;
                    contentInfo.addBookmarkTime = Utils.getNowFormattedDateString();
                    plugin.recyle();
                    return  addToBookshelf(contentInfo);
                }
                plugin.recyle();
            }
        } catch (Exception e) {
            LogUtil.e("paser ceb err:", e);
        }
        return false;
    }

    private static boolean addToBookshelf(GetSystemBookmarkNew.ContentInfo contentInfo) {
        return ShelfManager.getInstance().addToShelf(contentInfo);
    }
}
