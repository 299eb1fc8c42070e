/*
 * setImageUrl checks the shared memory cache and otherwise wraps a download in a SmartImage.
 * setImage runs any SmartImage on the shared pool and posts the bitmap back to the UI thread. Each
 * request stamps a fresh token into pending, and a result is shown only if its token is still the
 * latest. So the last request made wins, whichever load finishes first.
 */
package com.norsavik.android.sfreader.widget.asyncimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An ImageView that loads its picture off the UI thread: from a URL (kept in a small memory
 * cache) or from any SmartImage. A later request replaces an earlier one still loading.
 */
public class SmartImageView extends ImageView {

    /**
     * Shared by every instance, so at most four loads run at once across all these views.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(4);
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Sizes count bitmap bytes against the 4 MiB cap; for example, a 500×400 bitmap with
            // 2000-byte rows costs 800,000.
            return value.getRowBytes() * value.getHeight();
        }
    };

    private Object pending;

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(final String url) {
        if (url == null) {
            return;
        }
        Bitmap cached = CACHE.get(url);
        if (cached != null) {
            // Clearing the token makes any load still running for this view discard its result
            // rather than replace the cached picture.
            pending = null;
            setImageBitmap(cached);
            return;
        }
        setImage(new SmartImage() {
            @Override
            public Bitmap getBitmap(Context context) {
                Bitmap bitmap = download(url);
                if (bitmap != null) {
                    // Stored from the pool thread; LruCache synchronises its own access.
                    CACHE.put(url, bitmap);
                }
                return bitmap;
            }
        });
    }

    public void setImage(final SmartImage image) {
        final Object token = new Object();
        pending = token;
        final Context context = getContext().getApplicationContext();
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = image.getBitmap(context);
                if (bitmap == null) {
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        // A newer setImage call or a cache hit has replaced the token, so this
                        // stale result is dropped.
                        if (pending == token) {
                            setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Any failure, including a timeout, yields null, which setImage treats as nothing to
            // show.
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
