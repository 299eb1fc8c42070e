// Stand-in for the NIM UI kit (com.netease.nim.uikit.ImageLoaderKit): avatars from the image loader's memory cache.
package com.netease.nim.uikit;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

public final class ImageLoaderKit {

    private ImageLoaderKit() {
    }

    /** The user's avatar if the image loader holds it in memory, else null (no disk or network read). */
    public static Bitmap getNotificationBitmapFromCache(UserInfo userInfo) {
        if (userInfo == null || TextUtils.isEmpty(userInfo.getAvatar()) || !ImageLoader.getInstance().isInited()) {
            return null;
        }
        List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(userInfo.getAvatar(),
                ImageLoader.getInstance().getMemoryCache());
        return bitmaps.isEmpty() ? null : bitmaps.get(0);
    }
}
