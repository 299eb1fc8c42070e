package com.quavivex.android.sfreader.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.StandInServer;
import com.norsavik.android.sfreader.ZQReaderApp;
import com.norsavik.android.sfreader.info.ZQBookInfoActivity;
import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.quavivex.android.sfreader.util.PreferencesUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZQReaderApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Sw6ScratchTest {
    static StandInServer server;

    @BeforeClass public static void s() throws Exception { server = StandInServer.start(); }
    @AfterClass public static void e() { server.close(); }

    static void waitUntil(BooleanSupplier c) {
        long end = System.currentTimeMillis() + 20000;
        while (!c.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try { Thread.sleep(100); } catch (InterruptedException x) { throw new AssertionError(x); }
        }
    }

    static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return found;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) found.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return found;
    }

    static void endAnim(View v) {
        android.view.animation.Animation a = v.getAnimation();
        System.out.println("SW6 anim " + a);
        if (a == null) return;
        long t = android.os.SystemClock.uptimeMillis();
        a.getTransformation(t, new android.view.animation.Transformation());
        a.getTransformation(t + 100000, new android.view.animation.Transformation());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String content(Object reader) {
        try {
            java.lang.reflect.Field f = reader.getClass().getDeclaredField("bookReaderView");
            f.setAccessible(true);
            Object v = f.get(reader);
            String t = String.valueOf(v.getClass().getMethod("getContentText").invoke(v));
            return t.substring(0, Math.min(80, t.length()));
        } catch (Exception x) { return x.toString(); }
    }

    @Test
    public void onlineReading() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ZQBookInfo info = new ZQBookInfo();
        info.bookId = "100001";
        Intent in = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ZQBookInfoActivity.class);
        in.putExtra("zq_bookinfo", info);
        ZQBookInfoActivity act = Robolectric.buildActivity(ZQBookInfoActivity.class, in).setup().get();
        View screen = act.getWindow().getDecorView();
        waitUntil(() -> texts(screen).contains("山间小站"));
        System.out.println("SW6 info: " + texts(screen));
        act.findViewById(R.id.zqBookInfoActionOpen).performClick();
        endAnim(act.findViewById(R.id.zqBookInfoBookCover));
        waitUntil(() -> shadowOf(act).peekNextStartedActivity() != null);
        System.out.println("SW6 toast: " + ShadowToast.getTextOfLatestToast());
        Intent r = shadowOf(act).getNextStartedActivity();
        assertNotNull(r);
        System.out.println("SW6 reader: " + r.getComponent());
        BookReaderActivity reader = (BookReaderActivity) Robolectric.buildActivity(BookReaderActivity.class, r).setup().get();
        View rs = reader.getWindow().getDecorView();
        waitUntil(() -> reader.getPageNums() > 0);
        System.out.println("SW6 reader pages " + reader.getPageNums() + " ch " + reader.curChapter + " " + texts(rs) + " " + content(reader));
        System.out.println("SW6 toast: " + ShadowToast.getTextOfLatestToast());
        PreferencesUtil.getInstance(reader).setVolumeBut(true);
        for (int i = 0; i < 10 && reader.curChapter == 0; i++) {
            long t = android.os.SystemClock.uptimeMillis();
            float x = reader.screenWidth - 5, y = reader.screenHeight / 2;
            reader.handlerTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            reader.handlerTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
            waitUntil(() -> false == true || System.currentTimeMillis() % 1 == 0);
        }
        String first = content(reader);
        waitUntil(() -> reader.curChapter == 1 && !content(reader).equals(first));
        System.out.println("SW6 reader pages " + reader.getPageNums() + " ch " + reader.curChapter + " " + texts(rs) + " " + content(reader));
        System.out.println("SW6 toast: " + ShadowToast.getTextOfLatestToast());
        assertEquals(1, reader.curChapter);
    }

    @Test
    public void downloadedReading() throws Exception {
        com.bumptech.glide.request.target.ViewTarget.setTagId(R.id.zqShelfItemBookName);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        com.brarovan.httpsdk.constant.ActionConstant.user_id = 501;
        com.brarovan.httpsdk.constant.ActionConstant.phone_number = "13800000001";
        ZQBookInfo info = new ZQBookInfo();
        info.bookId = "100002";
        Intent in = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ZQBookInfoActivity.class);
        in.putExtra("zq_bookinfo", info);
        ZQBookInfoActivity act = Robolectric.buildActivity(ZQBookInfoActivity.class, in).setup().get();
        View screen = act.getWindow().getDecorView();
        waitUntil(() -> texts(screen).contains("旧城灯火"));
        act.findViewById(R.id.zqBookInfoActionDownload).performClick();
        waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("SW6 dialog " + d + " toast " + ShadowToast.getTextOfLatestToast());
        d.findViewById(R.id.dialog_ok).performClick();
        waitUntil(() -> "下载完成，已加入书架".equals(ShadowToast.getTextOfLatestToast()));
        System.out.println("SW6 dl toast " + ShadowToast.getTextOfLatestToast() + " " + texts(screen));
        com.norsavik.android.sfreader.ui.profile.ZQBookDownloadActivity list = Robolectric.buildActivity(com.norsavik.android.sfreader.ui.profile.ZQBookDownloadActivity.class).setup().get();
        android.widget.GridView grid = (android.widget.GridView) list.findViewById(R.id.read_shelf_grid);
        waitUntil(() -> grid.getAdapter().getCount() > 0 && grid.getChildCount() > 0);
        System.out.println("SW6 list " + grid.getAdapter().getCount() + " " + texts(list.getWindow().getDecorView()));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        View cover = grid.getChildAt(0);
        shadowOf(Looper.getMainLooper()).idle();
        endAnimAll(cover);
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent r = shadowOf(list).getNextStartedActivity();
        System.out.println("SW6 reader2: " + r + " toast " + ShadowToast.getTextOfLatestToast());
        BookReaderActivity reader = (BookReaderActivity) Robolectric.buildActivity(BookReaderActivity.class, r).setup().get();
        waitUntil(() -> reader.getPageNums() > 0);
        System.out.println("SW6 reader2 pages " + reader.getPageNums() + " ch " + reader.curChapter + " " + content(reader) + " toast " + ShadowToast.getTextOfLatestToast());
    }

    static void endAnimAll(View v) {
        if (v.getAnimation() != null) endAnim(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) endAnimAll(((ViewGroup) v).getChildAt(i));
    }
}
