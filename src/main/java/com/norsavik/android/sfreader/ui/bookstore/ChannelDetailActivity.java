/*
 * Shows a set of sub-channels as swipeable tabbed pages. start packs a title and the channel list
 * into the intent. onCreate builds the toolbar, pager and tab strip in initView, then hands the
 * list to ChannelDetailAdapter, which creates one content page per channel. The tab strip takes
 * its labels from the adapter's page titles.
 */
package com.norsavik.android.sfreader.ui.bookstore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.widget.ExpandedTabLayout;
import com.brarovan.httpsdk.bean.ChannelBean;

import java.util.ArrayList;
import java.util.List;

public class ChannelDetailActivity extends BaseBusinessActivity {

    private ExpandedTabLayout expandedTabLayout;
    private ChannelDetailAdapter channelDetailAdapter;

    private List<ChannelBean> channels;

    public static void start(Context context, int id, String title, ArrayList<ChannelBean> datas) {
        Intent intent = new Intent();
        intent.setClass(context, ChannelDetailActivity.class);

        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putParcelableArrayListExtra("channels", datas);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zq_city_lookaside_layout);
        initView();
        // Must run after initView, which is where channelDetailAdapter is created.
        channels = getIntent().getParcelableArrayListExtra("channels");
        channelDetailAdapter.setData(channels);
    }

    private void initView() {
        Intent data = getIntent();
        ZQUtils.buildToolBar(this, data.getStringExtra("title"));

        ViewPager viewPager = (ViewPager) findViewById(R.id.zqCityLookAsideViewPager);
        channelDetailAdapter = new ChannelDetailAdapter(this);
        viewPager.setAdapter(channelDetailAdapter);
        // The true flag makes the pager draw pages from last to first, while the shared
        // transformer animates the swipe.
        viewPager.setPageTransformer(true, ZQUtils.getPagerTransformer());

        expandedTabLayout = (ExpandedTabLayout) findViewById(R.id.expanded_tablayout);
        // Linking the tab layout to the pager makes the tabs show the adapter's getPageTitle
        // values and stay in step with swipes.
        expandedTabLayout.setupWithViewPager(viewPager);
    }
}
