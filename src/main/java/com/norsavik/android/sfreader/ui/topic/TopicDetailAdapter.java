/*
 * Shows a topic's detail page as a RecyclerView list built from one TopicDetailBean, with rows in
 * a fixed order: an optional header, one row per book sub-topic, one per video sub-topic, one per
 * news sub-topic, then one related-topics row. setData stores the bean and counts each group.
 * getItemViewType maps a position to a row type through those running totals, and
 * onCreateViewHolder inflates the matching holder. onBindViewHolder only calls loadData, which
 * subtracts the earlier group counts from the adapter position to find its entry and fills a grid
 * of pooled child cells. Expanded state is shared in isExpandMap, keyed by adapter position, so
 * setData must run before any row is bound.
 */
package com.norsavik.android.sfreader.ui.topic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.ui.club.ZQClubMagazineMoreActivity;
import com.norsavik.android.sfreader.ui.club.ZQEnterpriseInformationInfoActivity;
import com.norsavik.android.sfreader.videoplayer.VideoPlayActivity;
import com.norsavik.android.sfreader.widget.TopicGridLayout;
import com.brarovan.httpsdk.bean.NewEnterpriseInfo;
import com.brarovan.httpsdk.bean.TopicDetailBean;
import com.brarovan.httpsdk.bean.TopicInfo;
import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.bean.ZQVideo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RecyclerView.Adapter实现专题详情页
 */
public class TopicDetailAdapter extends RecyclerView.Adapter<TopicDetailAdapter.TopicViewHolder> {
    /**
     * Row view types returned by getItemViewType; TOPIC_BOOK_V and TOPIC_BOOK_H both come from the
     * book sub-topic list and differ only by that entry's display type.
     */
    public static final int TOPIC_HEADER = 0;
    public static final int TOPIC_BOOK_V = 1;
    public static final int TOPIC_BOOK_H = 2;
    public static final int TOPIC_VIDEO = 3;
    public static final int TOPIC_NEWS = 4;
    public static final int TOPICS = 5;

    /**
     * Used to inflate views, load images and start activities; the book click handler casts it to
     * Activity.
     */
    private Context context;

    /**
     * One inflated child cell inside a sub-topic grid; findViewById returns null for ids a layout
     * lacks, so each setter checks its view first and one class can serve all item layouts.
     */
    public class ItemView{
        View view;
        ImageView cover;
        TextView title;
        TextView author;
        TextView description;
        ImageView tag;

        public ItemView(@LayoutRes int layout, ViewGroup viewGroup){
            view = LayoutInflater.from(context).inflate(layout,viewGroup,false);
            cover = view.findViewById(R.id.cover);
            title = view.findViewById(R.id.title);
            author = view.findViewById(R.id.author);
            description = view.findViewById(R.id.description);
            tag = view.findViewById(R.id.tag);
        }

        void setCover(String url) {
            if (cover != null)
                ZQUtils.displayImageAsync(context, url, cover);
        }

        void setTitle(String author) {
            if (title != null)
                title.setText(author);
        }

        void setDescription(String description) {
            if (this.description != null)
                this.description.setText(description);
        }

        void setAuthor(String uploader) {
            if (author != null)
                author.setText(uploader);
        }

        void setOnClickListener(View.OnClickListener listener){
            if (view != null){
                view.setOnClickListener(listener);
            }
        }

        /**
         * A resource id of 0 hides the tag icon and any other id shows it, so a recycled cell that
         * had an audio tag loses it when rebound with 0.
         */
        void setTag(@DrawableRes int res) {
            if (tag != null) {
                if (res == 0) {
                    tag.setVisibility(View.GONE);
                } else {
                    tag.setVisibility(View.VISIBLE);
                    tag.setImageResource(res);
                }
            }
        }
    }

    /**
     * Holders never receive the position or data directly; loadData reads the adapter's bean,
     * counts and isExpandMap, and uses getAdapterPosition.
     */
    public abstract class TopicViewHolder extends RecyclerView.ViewHolder {

        public TopicViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * 加载数据
         */
        protected abstract void loadData();
    }

    /**
     * 带有subItem的ViewHolder（viewpool）
     */
    public abstract class TopicSubViewHolder extends TopicViewHolder {

        TextView subTitle; // 子专题标题
        TextView subDetail; // 子专题解释
        TextView subMore; // 子专题更多按钮
        TopicGridLayout topicGridLayout; // 子专题items

        /**
         * Cells inflated for this holder; after addTotalView, child i of the grid is
         * viewPool.get(i), and loadData relies on that to fill cell i with item i.
         */
        List<ItemView> viewPool = new ArrayList<>();

        public TopicSubViewHolder(View itemView) {
            super(itemView);
            subTitle = (TextView) itemView.findViewById(R.id.topic_sub_title);
            subDetail = itemView.findViewById(R.id.topic_sub_information);
            subMore = itemView.findViewById(R.id.topic_sub_more);
            topicGridLayout = itemView.findViewById(R.id.topic_sub_layout);

            // The more button expands the grid with an animation; only when it ends is the row
            // recorded as expanded and the button hidden, so a rebind during the animation still
            // sees the old state.
            subMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    topicGridLayout.expandWithAnimation(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Keyed by the current adapter position, which is the key loadData
                            // later looks up to restore the expanded state.
                            isExpandMap.put(getAdapterPosition(), true);
                            subMore.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }

        @LayoutRes
        public abstract int getLayoutRes();

        private ItemView addNewView(){
            ItemView result = new ItemView(getLayoutRes(),topicGridLayout);
            viewPool.add(result);
            return result;
        }

        /**
         * Makes the grid hold exactly total cells, reusing pooled cells instead of inflating
         * again. With 5 children and total 2, index runs 2,1,0 and removes children 4,3,2. With 1
         * child, total 4 and a pool of 2, two cells are inflated, then pool cells 1 to 3 are
         * added. Removed cells stay in the pool for later reuse.
         */
        public void addTotalView(int total) {
            int num = topicGridLayout.getChildCount();
            if (num > total) {
                // Removing from the end first keeps the lower indices valid while the loop runs.
                for (int index = num - total - 1; index >= 0; index--)
                    topicGridLayout.removeViewAt(total + index);
            } else if (total > num) {
                int poolNum = viewPool.size();
                if (total > poolNum) {
                    int needNum = total - poolNum;
                    for (; needNum > 0; needNum--)
                        addNewView();
                }
                // Appends pool cells starting at index num, which keeps child order equal to pool
                // order.
                for (int index = 0;index < total - num;index++) {
                    topicGridLayout.addView(viewPool.get(index + num).view);
                }
            }
        }

        /**
         * Drops the pool as well as the children, so the next addTotalView inflates fresh cells.
         */
        public void removeAllViews() {
            viewPool.clear();
            topicGridLayout.removeAllViews();
        }
    }

    /**
     * TOPIC_BOOK_V
     */
    public class TopicBookVerticalViewHolder extends TopicSubViewHolder {

        /**
         * One row with a column limit of two; whatever limit count the grid derives from this is
         * what loadData compares against to decide on the more button.
         */
        public TopicBookVerticalViewHolder(View itemView) {
            super(itemView);
            topicGridLayout.setRow(1);
            topicGridLayout.setLimitColumn(2);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.recycler_topicdetail_book_vertical_item;
        }

        @Override
        protected void loadData() {
            // Book rows start right after the header; with a header present, position 1 maps to
            // book entry 0.
            int index = getAdapterPosition() - headerCount;
            TopicDetailBean.DetailsBean topicInfoDetail = topicDetailBean.getBookSubSpecialDetails().get(index);
            String name = topicInfoDetail.getSpecialName();
            String detail = topicInfoDetail.getSpecialIntroduction();

            subTitle.setText(name);
            subDetail.setText(detail);

            // Positions never expanded have no map entry and default to collapsed; the state is
            // applied without animation so a recycled holder matches its new row at once.
            boolean _isExpand = false;
            if (isExpandMap.containsKey(getAdapterPosition()))
                _isExpand = isExpandMap.get(getAdapterPosition());

            topicGridLayout.setIsExpandWithoutAnimation(_isExpand);

            List<ZQBookInfo> viewList = topicInfoDetail.getBookInfoList();

            // Must run before the fill loop so viewPool.get(i) exists for every item.
            addTotalView(viewList.size());

            // The more button appears only when there are more items than the grid's limit and the
            // row is not yet expanded.
            if (viewList.size() > topicGridLayout.getLimitCount() && !_isExpand){
                subMore.setVisibility(View.VISIBLE);
            } else {
                subMore.setVisibility(View.GONE);
            }
            for (int i = 0;i < viewList.size();i++){
                final ZQBookInfo bookInfo = viewList.get(i);
                ItemView view = viewPool.get(i);
                view.setCover(bookInfo.logoUrl);
                view.setAuthor(bookInfo.author);
                view.setDescription(bookInfo.longIntro);
                view.setTitle(bookInfo.name);
                // A book counts as audio when its type is "2" or bookType2 is 2; every other book
                // clears the tag so a recycled cell drops a previous audio icon.
                if(bookInfo.type.equals("2") || bookInfo.bookType2 == 2){
                    view.setTag(R.drawable.book_tag_audio);
                }else {
                    view.setTag(0);
                }
                // A new listener is set on each bind so the click opens the book currently shown
                // in this cell, not one from an earlier binding.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ZQBinder.BinderData binderData = new ZQBinder.BinderData().setObject(bookInfo);
                        ZQUtils.startZQBookInfoActivity((Activity) context, binderData);
                    }
                });
            }
        }
    }

    /**
     * TOPIC_BOOK_H
     */
    public class TopicBookHorizontalViewHolder extends TopicBookVerticalViewHolder {

        /**
         * Inherits loadData unchanged; only the grid shape (three rows, one column limit) and the
         * item layout differ from the vertical book row.
         */
        public TopicBookHorizontalViewHolder(View itemView) {
            super(itemView);
            topicGridLayout.setRow(3);
            topicGridLayout.setLimitColumn(1);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.recycler_topicdetail_book_horizontal_item;
        }
    }

    /**
     * TOPIC_VIDEO
     */
    public class TopicVideoViewHolder extends TopicSubViewHolder {

        public TopicVideoViewHolder(View itemView) {
            super(itemView);
            topicGridLayout.setRow(2);
            topicGridLayout.setLimitColumn(1);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.recycler_topicdetail_video_item;
        }

        @Override
        protected void loadData() {
            // Video rows follow the header and all book rows; with one header and two books,
            // position 3 maps to video entry 0.
            int index = getAdapterPosition() - headerCount - bookCount;
            TopicDetailBean.DetailsBean topicInfoDetail = topicDetailBean.getFileSubSpecialDetails().get(index);
            String name = topicInfoDetail.getSpecialName();
            String detail = topicInfoDetail.getSpecialIntroduction();

            subTitle.setText(name);
            subDetail.setText(detail);

            boolean _isExpand = false;
            if (isExpandMap.containsKey(getAdapterPosition()))
                _isExpand = isExpandMap.get(getAdapterPosition());

            topicGridLayout.setIsExpandWithoutAnimation(_isExpand);

            List<ZQVideo> viewList = topicInfoDetail.getFileResourceInfoList();
            addTotalView(viewList.size());

            if (viewList.size() > topicGridLayout.getLimitCount() && !_isExpand){
                subMore.setVisibility(View.VISIBLE);
            } else {
                subMore.setVisibility(View.GONE);
            }

            for (int i = 0; i < viewList.size(); i++) {
                final ZQVideo zqVideo = viewList.get(i);
                ItemView view = viewPool.get(i);
                view.setCover(zqVideo.getThumbnails());
                view.setTitle(zqVideo.getName());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, VideoPlayActivity.class);
                        intent.putExtra("videoinfo", zqVideo);
                        context.startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * TOPIC_NEWS
     */
    public class TopicNewsViewHolder extends TopicSubViewHolder {

        public TopicNewsViewHolder(View itemView) {
            super(itemView);
            topicGridLayout.setRow(1);
            topicGridLayout.setLimitColumn(3);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.recycler_topicdetail_news_item;
        }

        @Override
        protected void loadData() {
            // News rows follow header, book and video rows; with 1, 2 and 1 of those, position 4
            // maps to news entry 0.
            final int index = getAdapterPosition() - headerCount - bookCount - videoCount;
            TopicDetailBean.DetailsBean topicInfoDetail = topicDetailBean.getNewsSubSpecialDetails().get(index);

            // News rows show no sub-topic title or explanation, only the grid of news cells.
            subTitle.setVisibility(View.GONE);
            subDetail.setVisibility(View.GONE);

            boolean _isExpand = false;
            if (isExpandMap.containsKey(getAdapterPosition()))
                _isExpand = isExpandMap.get(getAdapterPosition());

            topicGridLayout.setIsExpandWithoutAnimation(_isExpand);

            List<NewEnterpriseInfo.NewEnterpriseColumn> orgNewsList = topicInfoDetail.getOrgNewsList();
            final int viewListSize = orgNewsList.size();

            addTotalView(viewListSize);

            if (orgNewsList.size() > topicGridLayout.getLimitCount() && !_isExpand){
                subMore.setVisibility(View.VISIBLE);
            } else {
                subMore.setVisibility(View.GONE);
            }

            for (int i = 0; i < viewListSize; i++) {
                final NewEnterpriseInfo.NewEnterpriseColumn column = orgNewsList.get(i);
                ItemView view = viewPool.get(i);

                view.setCover(column.picUrl);
                view.setTitle(column.title);
                // The author line combines publish time and source into one label.
                view.setAuthor("时间：" + column.publicTime + " 来源：" + column.source);
                view.setDescription(column.shortDesc);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The column is stored through ZQUtils before either activity starts;
                        // bodyForms "2" opens the magazine screen, any other value opens the
                        // information screen with the news id passed as a string.
                        ZQUtils.setClubEnterpriseColumnInfo(column);
                        if ("2".equals(column.bodyForms)) {
                            Intent intent = new Intent(context, ZQClubMagazineMoreActivity.class);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, ZQEnterpriseInformationInfoActivity.class);
                            intent.putExtra("message_id", "" + column.newsId);
                            intent.putExtra("message", "forTopic");
                            context.startActivity(intent);
                        }
                    }
                });
            }
        }

    }

    /**
     * TOPICS
     */
    public class TopicsViewHolder extends TopicSubViewHolder {

        /**
         * The related-topics row never shows the more button: it is hidden here and loadData does
         * not touch it.
         */
        public TopicsViewHolder(View itemView) {
            super(itemView);
            topicGridLayout.setRow(1);
            subMore.setVisibility(View.GONE);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.recycler_topicdetail_topic_item;
        }

        @Override
        protected void loadData() {
            // There is at most one such row, so the whole related list is read directly with no
            // index arithmetic.
            subTitle.setText("相关专题");
            subDetail.setVisibility(View.GONE);

            final List<TopicInfo> relevantSpecialDetails = topicDetailBean.getRelevantSpecialDetails();
            addTotalView(relevantSpecialDetails.size());

            // The column limit is set to the item count, so every related topic fits in the single
            // row.
            topicGridLayout.setLimitColumn(relevantSpecialDetails.size());

            for (int i = 0; i < relevantSpecialDetails.size(); i++) {
                final TopicInfo topicInfo = relevantSpecialDetails.get(i);
                ItemView view = viewPool.get(i);
                view.setCover(topicInfo.getSpecialCover());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens a new detail page for the tapped related topic, passing its id as
                        // a string and its name.
                        TopicDetailActivity.start(context, "" + topicInfo.getId(), topicInfo.getSpecialName());
                    }
                });
            }
        }
    }


    /**
     * TOPIC_HEADER
     */
    public class TopicHeaderViewHolder extends TopicViewHolder {

        ImageView topicBg;
        TextView topicTv;

        public TopicHeaderViewHolder(View view) {
            super(view);
            topicBg = view.findViewById(R.id.topic_banner);
            topicTv = view.findViewById(R.id.topic_information);
        }

        @Override
        protected void loadData() {
            // Without a parent topic the header keeps whatever it showed before.
            if (topicDetailBean == null || topicDetailBean.getMotherSpecialDetails() == null)
                return;
            String imageUrl;
            String specialMap = topicDetailBean.getMotherSpecialDetails().getSpecialMap();
            // The special map image is preferred; the cover is used only when that string is null
            // or empty.
            if (TextUtils.isEmpty(specialMap)) {
                imageUrl = topicDetailBean.getMotherSpecialDetails().getSpecialCover();
            } else {
                imageUrl = specialMap;
            }
            ZQUtils.displayImageAsync(context, imageUrl, topicBg);
            String index = topicDetailBean.getMotherSpecialDetails().getSpecialIntroduction();
            topicTv.setText(index);
        }
    }

    /**
     * Row counts per group, set by setData. The header and related-topics groups are 0 or 1;
     * books, videos and news count one row per list entry.
     */
    private int headerCount,bookCount,videoCount,newsCount,topicCount;
    private TopicDetailBean topicDetailBean;

    /**
     * Expanded state per adapter position; only true is ever stored, and a missing key means
     * collapsed.
     */
    private Map<Integer, Boolean> isExpandMap;

    public TopicDetailAdapter(Context context) {
        this.context = context;
        isExpandMap = new HashMap<>();
    }

    /**
     * data must not be null since its getters are called directly. topicCount becomes 1 whenever
     * the related list is non-null, even when it is empty. notifyDataSetChanged then rebinds every
     * row from the new counts.
     */
    public void setData(TopicDetailBean data) {
        topicDetailBean = data;
        headerCount = data.getMotherSpecialDetails() == null ? 0 : 1;
        bookCount = data.getBookSubSpecialDetails() == null ? 0 : data.getBookSubSpecialDetails().size();
        videoCount = data.getFileSubSpecialDetails() == null ? 0 : data.getFileSubSpecialDetails().size();
        newsCount = data.getNewsSubSpecialDetails() == null ? 0 : data.getNewsSubSpecialDetails().size();
        topicCount = data.getRelevantSpecialDetails() == null ? 0 : 1;
        notifyDataSetChanged();
    }

    /**
     * All sub-topic rows share one frame layout and differ only in holder type; the -1 type
     * returned before setData gets no holder.
     */
    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case TOPIC_HEADER : {
                View view = LayoutInflater.from(context).inflate(R.layout.recycler_topicdetail_header,viewGroup ,false);
                return new TopicHeaderViewHolder(view);
            }
            case TOPIC_BOOK_V : {
                View view = LayoutInflater.from(context).inflate(R.layout.recycler_topicdetail_item,viewGroup ,false);
                return new TopicBookVerticalViewHolder(view);
            }
            case TOPIC_BOOK_H : {
                View view = LayoutInflater.from(context).inflate(R.layout.recycler_topicdetail_item,viewGroup ,false);
                return new TopicBookHorizontalViewHolder(view);
            }
            case TOPIC_VIDEO : {
                View view = LayoutInflater.from(context).inflate(R.layout.recycler_topicdetail_item,viewGroup ,false);
                return new TopicVideoViewHolder(view);
            }
            case TOPIC_NEWS : {
                View view = LayoutInflater.from(context).inflate(R.layout.recycler_topicdetail_item,viewGroup ,false);
                return new TopicNewsViewHolder(view);
            }
            case TOPICS : {
                View view = LayoutInflater.from(context).inflate(R.layout.recycler_topicdetail_item,viewGroup ,false);
                return new TopicsViewHolder(view);
            }
            default:return null;
        }
    }

    /**
     * The position argument is unused; each holder finds its data from getAdapterPosition inside
     * loadData.
     */
    @Override
    public void onBindViewHolder(TopicViewHolder vh, int position) {
        vh.loadData();
    }

    /**
     * Positions are matched against running totals. With header 1, books 2, videos 1, news 1 and
     * related 1: position 0 is header, 1 and 2 are books, 3 is video, 4 is news and 5 is the
     * related row.
     */
    @Override
    public int getItemViewType(int position) {
        if (topicDetailBean == null)
            return -1;
        // Position 0 is given the header type only when there is a header row.
        if (position < headerCount)
            return TOPIC_HEADER;
        if (position < bookCount + headerCount) {
            int index = position - headerCount;
            // A book sub-topic whose display type is 1 gets the horizontal holder; any other value
            // gets the vertical one.
            return topicDetailBean.getBookSubSpecialDetails().get(index).getDisplayType() == 1 ? TOPIC_BOOK_H : TOPIC_BOOK_V;
        }
        if (position < bookCount + headerCount + videoCount)
            return TOPIC_VIDEO;
        if (position < bookCount + headerCount + videoCount + newsCount)
            return TOPIC_NEWS;
        return TOPICS;
    }

    @Override
    public int getItemCount() {
        // Reports no rows until setData has supplied a bean.
        return topicDetailBean == null ? 0 : headerCount + bookCount + videoCount + newsCount + topicCount;
    }
}
