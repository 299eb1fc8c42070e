/*
 * Binds a list of channel content entries into RecyclerView rows and sends a tap on a row to the
 * screen for its content type. The adapter owns its own list: setData replaces the contents and
 * addData appends, and each call is followed by a full refresh. These match the first-page and
 * later-page results that ChannelSubDetailActivity feeds in. Each row is filled by the holder's
 * updateData, which sets the text, the date/source line, the type icon, the cover image and the
 * click listener from one entry and its position. The entry's numeric type, 1 to 6, decides both
 * the icon and the activity opened on tap.
 */
package com.norsavik.android.sfreader.ui.bookstore;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.info.ZQBookInfoActivity;
import com.norsavik.android.sfreader.info.ZQBookInfoMusicActivity;
import com.norsavik.android.sfreader.ui.club.ZQEnterpriseInformationInfoActivity;
import com.norsavik.android.sfreader.videoplayer.VideoPlayActivity;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.brarovan.httpsdk.bean.ChannelContentBean;
import com.brarovan.httpsdk.bean.ZQBookInfo;

import java.util.ArrayList;
import java.util.List;

import logic.util.ImageUtil;

public class ChannelDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Created empty in the constructor and afterwards only cleared or appended to, so it is never
     * null and getItemCount is 0 until data arrives.
     */
    private List<ChannelContentBean> channelContentList;

    public ChannelDataAdapter(Context context) {
        this.context = context;
        channelContentList = new ArrayList<>();
    }

    /**
     * Copies the entries into the adapter's own list rather than keeping the caller's list, so
     * later changes to the argument don't alter the rows.
     */
    public void setData(List<ChannelContentBean> data) {
        channelContentList.clear();
        channelContentList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows for further pages; the whole list is redrawn, not only the
     * new range.
     */
    public void addData(List<ChannelContentBean> data) {
        channelContentList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one row layout and one holder type, which is why onBindViewHolder can cast
        // every holder without checking.
        View itemView = LayoutInflater.from(context).inflate(R.layout.recycler_channel_detail_item, parent, false);
        return new RecyclerViewHolder_Data(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position indexes channelContentList directly because there is no header or footer row.
        ChannelContentBean channelContent = channelContentList.get(position);
        ((RecyclerViewHolder_Data) holder).updateData(channelContent, position);
    }

    @Override
    public int getItemCount() {
        return channelContentList.size();
    }

    protected class RecyclerViewHolder_Data extends RecyclerView.ViewHolder {
        View channelLayout;
        TextView channelTitle;
        TextView channelSubTitle;
        TextView channelTag;
        TextView channelDesc;
        ImageView channelCover;
        View channelMask;
        ImageView channelType;
        ImageView channelVideo;


        /**
         * Container for the subtitle and tag texts; it is hidden as a whole when an entry has
         * neither a time nor a source.
         */
        View dateLayout;

        public RecyclerViewHolder_Data(View itemView) {
            super(itemView);
            channelLayout = itemView;

            channelTitle = (TextView) itemView.findViewById(R.id.channel_title);
            channelSubTitle = (TextView) itemView.findViewById(R.id.channel_subtitle);
            channelTag = (TextView) itemView.findViewById(R.id.channel_tag);
            channelDesc = (TextView) itemView.findViewById(R.id.channel_desc);
            channelCover = (ImageView) itemView.findViewById(R.id.channel_cover);
            channelMask = itemView.findViewById(R.id.channel_mask);
            channelType = (ImageView) itemView.findViewById(R.id.channel_type); // 资源类型
            channelVideo = (ImageView) itemView.findViewById(R.id.channel_video_icon);

            dateLayout = itemView.findViewById(R.id.channel_date);
        }

        /**
         * Every view state is set on each call because holders are reused for other rows. position
         * is captured for the cover-loading check, and the type is captured for the click
         * listener.
         */
        public void updateData(final ChannelContentBean file, final int position) {
            channelTitle.setText(file.getTitle());
            channelDesc.setText(file.getDesc());

            // Source takes the subtitle slot when present: with source S and time T the row shows
            // S then T. With only time T it shows T and clears the tag, so a reused row keeps no
            // old text.
            if (TextUtils.isEmpty(file.getTime()) && TextUtils.isEmpty(file.getSource())) {
                dateLayout.setVisibility(View.GONE);
            } else {
                dateLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(file.getSource())) {
                    channelSubTitle.setText(file.getSource());
                    channelTag.setText(file.getTime());
                } else {
                    channelSubTitle.setText(file.getTime());
                    channelTag.setText("");
                }
            }

            // Reset before the switch because only video entries (type 4) show the play icon and
            // mask; without this a recycled row would keep them.
            channelVideo.setVisibility(View.GONE);
            channelMask.setVisibility(View.GONE);
            // A type outside 1 to 6 matches no case here and no case in the click listener, so
            // such a row sets no icon and does nothing on tap.
            final int type = Integer.valueOf(file.getType());
            switch (type) {
                case 1:
                    channelType.setImageResource(R.drawable.channel_news);
                    break;
                case 2:
                    channelType.setImageResource(R.drawable.channel_file);
                    break;
                case 3:
                    channelType.setImageResource(R.drawable.channel_magazine);
                    break;
                case 4:
                    channelVideo.setVisibility(View.VISIBLE);
                    channelMask.setVisibility(View.VISIBLE);
                    channelType.setImageResource(R.drawable.channel_video);
                    break;
                case 5:
                    channelType.setImageResource(R.drawable.channel_book);
                    break;
                case 6:
                    channelType.setImageResource(R.drawable.channel_audio);
                    break;
            }

            ImageUtil.loadWebUrl(file.getCover(), channelCover, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The bitmap is applied only when the cover's tag equals the position this row
                    // was bound with. A holder recycled for another row before the download
                    // finished therefore doesn't show a stale image. The tag must hold an Integer,
                    // since it is cast to int.
                    Object tag = channelCover.getTag();
                    if (tag != null && ((int) tag) == position) {
                        channelCover.setImageBitmap(loadedImage);
                    }
                }
            });

            channelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the type captured at bind time. Each branch passes the entry id,
                    // converted to a String except for the type 2 screen, which takes the id as it
                    // is.
                    switch (type) {
                        case 1: //新闻
                            Intent detailIntent = new Intent(context, ZQEnterpriseInformationInfoActivity.class);
                            detailIntent.putExtra("message_id", String.valueOf(file.getId()));
                            // The news detail screen receives the id, a fixed "forTopic" marker
                            // and the title as extras.
                            detailIntent.putExtra("message", "forTopic");
                            detailIntent.putExtra("message_title", file.getTitle());
                            context.startActivity(detailIntent);
                            break;
                        case 2: //资料
                            LookAsideDetailActivity.start(context, file.getId());
                            break;
                        // Magazines and e-books (type 5) both open the same book info screen with
                        // a ZQBookInfo that carries only bookId; music opens the music variant of
                        // that screen in the same way.
                        case 3: //电子杂志
                            Intent bookInfoIntentMosaine = new Intent(context, ZQBookInfoActivity.class);
                            ZQBookInfo bookInfoMosaine = new ZQBookInfo();
                            bookInfoMosaine.bookId = String.valueOf(file.getId());
                            bookInfoIntentMosaine.putExtra("zq_bookinfo", bookInfoMosaine);

                            context.startActivity(bookInfoIntentMosaine);
                            break;
                        case 4: //视频
                            VideoPlayActivity.start(context, String.valueOf(file.getId()));
                            break;
                        case 5: //电子书
                            Intent bookInfoIntent = new Intent(context, ZQBookInfoActivity.class);
                            ZQBookInfo bookInfo = new ZQBookInfo();
                            bookInfo.bookId = String.valueOf(file.getId());
                            bookInfoIntent.putExtra("zq_bookinfo", bookInfo);

                            context.startActivity(bookInfoIntent);
                            break;
                        case 6: //音乐
                            Intent bookInfoIntentMusic = new Intent(context, ZQBookInfoMusicActivity.class);
                            ZQBookInfo bookInfoMusic = new ZQBookInfo();
                            bookInfoMusic.bookId = String.valueOf(file.getId());
                            bookInfoIntentMusic.putExtra("zq_bookinfo", bookInfoMusic);

                            context.startActivity(bookInfoIntentMusic);
                            break;
                    }
                }
            });
        }
    }

}
