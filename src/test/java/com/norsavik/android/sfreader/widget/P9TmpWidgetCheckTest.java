package com.norsavik.android.sfreader.widget;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.FrameLayout;

import com.norsavik.android.sfreader.widget.recyclerview.RefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class P9TmpWidgetCheckTest {
    @Test
    public void refresh() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RefreshRecyclerView r = new RefreshRecyclerView(a);
        final int[] calls = new int[2];
        r.setRefreshListener(new RefreshRecyclerView.RefreshListener() {
            public void onSwipeRefresh() { calls[0]++; }
            public void onLoadMore() { calls[1]++; }
        });
        final java.util.List<String> data = new java.util.ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> ad = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int t) { return new RecyclerView.ViewHolder(new TextView(p.getContext())) {}; }
            public void onBindViewHolder(RecyclerView.ViewHolder h, int i) { ((TextView) h.itemView).setText(data.get(i)); }
            public int getItemCount() { return data.size(); }
        };
        r.setViewHolder(new TextView(a));
        r.setAdapter(ad);
        a.setContentView(r, new FrameLayout.LayoutParams(500, 800));
        r.startSwipeAfterViewCreate();
        ShadowLooper.idleMainLooper();
        assertEquals(1, calls[0]);
        assertTrue(r.isRefreshing());
        for (int i = 0; i < 50; i++) data.add("x" + i);
        ad.notifyDataSetChanged();
        r.notifySwipeFinish();
        assertFalse(r.isRefreshing());
        TagGroup g = new TagGroup(a);
        g.setLimit(2);
        g.addHistoryTag("a"); g.addHistoryTag("b"); g.addHistoryTag("a"); g.addHistoryTag("c");
        assertEquals(2, g.getTagCount());
        assertEquals("c", ((TextView) g.getChildAt(0)).getText().toString());
        assertEquals("a", ((TextView) g.getChildAt(1)).getText().toString());
        WiperSwitch w = new WiperSwitch(a);
        final boolean[] st = new boolean[1];
        w.setOnChangedListener(new WiperSwitch.OnChangedListener() { public void OnChanged(View v, boolean c) { st[0] = c; } });
        w.performClick();
        assertTrue(st[0]); assertTrue(w.isChecked());
        LoadingView lv = new LoadingView(a);
        lv.setDefaultConfig();
        lv.changeLoadingStatus(-1);
        assertEquals(-1, lv.getLoadingStatus());
    }
}
