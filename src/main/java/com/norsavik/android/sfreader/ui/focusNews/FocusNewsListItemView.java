/*
 * Renders one news entry in a list, using one of three fixed layouts chosen at construction by how
 * many pictures the entry has: none, one, or several. The constructor converts the dp sizes,
 * builds the image-loading options and inflates the layout for its type, caching the child views
 * it needs. Callers then pass an entry with setData and call refreshUI, which counts the entry's
 * pictures and fills the matching layout. The several-picture layout rebuilds a row of equally
 * wide images on every refresh. A click opens the detail screen for whatever entry is set at that
 * moment.
 */
package com.norsavik.android.sfreader.ui.focusNews;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.activity.FocusNewsDetailActivity;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.quavivex.android.sfreader.data.FocusNewsSimpleInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FocusNewsListItemView extends FrameLayout {

    /**
     * The three type codes are 1, 2 and 3; they double as the list adapter's view types, so each
     * recycled view keeps the layout of the picture count it was made for.
     */
    public static final int VIEW_TYPE_NO_IMG            = 1;
    public static final int VIEW_TYPE_ONE_IMG           = VIEW_TYPE_NO_IMG + 1;
    public static final int VIEW_TYPE_MORE_THAN_ONE_IMG = VIEW_TYPE_ONE_IMG + 1;

    /**
     * 图片最高为80dp
     */
    public static final int PICTURE_MAX_HEIGHT_DP_SIZE = 80;
    /**
     * 图片之间的间隔为16
     */
    public static final int PICTURE_MARGIN_DP_SIZE = 16;

    TextView mCase2Title;
    TextView mCase2Date;
    TextView mCase2From;
    TextView mCase1Title;
    TextView mCase1Date;
    TextView mCase1From;
    TextView mCase3Title;
    TextView mCase3Date;
    TextView mCase3From;

    ImageView mCase1FirstImg;
    LinearLayout mCase3ImgsLay;
    View mContentView;
    Context mContext;
    /**
     * Fixed for the life of the view; any value other than the three type codes falls back to the
     * no-picture layout.
     */
    int viewType;

    /**
     * 一行多张图片的情况下图片的高度
     */
    int     pictureMaxHeight;
    /**
     * 一行多张图片的情况下，图片之间的间距
     */
    int     pictureMarginSize;
    /**
     * 半个 pictureMarginSize
     */
    int     halfPictureMarginSize;

    /**
     * Null until setData is called; refreshUI hides the whole view while it is null.
     */
    FocusNewsSimpleInfo data;

    /**
     * Shared by every image this view loads: the default cover shows while loading, on failure and
     * for an empty address, and images are cached on disk but not in memory.
     */
    DisplayImageOptions option;

    public FocusNewsListItemView(Context context, int viewType) {
        super(context);
        mContext = context;
        this.viewType = viewType;
        // Pixel sizes are worked out once here from the dp constants, so every image row of this
        // view uses the same height cap and spacing.
        pictureMaxHeight = ZQUtils.dp2px(PICTURE_MAX_HEIGHT_DP_SIZE);
        pictureMarginSize = ZQUtils.dp2px(PICTURE_MARGIN_DP_SIZE);
        // Integer halving drops any remainder, so an odd margin such as 33 px gives 16 px per side
        // and 32 px between two neighbouring images.
        halfPictureMarginSize = pictureMarginSize / 2;

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder
                .showImageOnFail(new BitmapDrawable(mContext.getResources(), ZQUtils.getDefaultFocusNewsCover()))
                .showImageForEmptyUri(new BitmapDrawable(mContext.getResources(), ZQUtils.getDefaultFocusNewsCover()))
                .showImageOnLoading(new BitmapDrawable(mContext.getResources(),ZQUtils.getDefaultFocusNewsCover()))
                .cacheOnDisk(true)
                .cacheInMemory(false);

        option = builder.build();

        // Runs last so that the sizes and options above are ready before any child view is set up.
        buildLayoutTree();
    }

    /**
     * 设置新闻数据
     * @param data
     */
    public void setData(FocusNewsSimpleInfo data) {
        // Only stores the entry; nothing on screen changes until refreshUI runs.
        this.data = data;
    }

    private void buildCaseNoImg() {
        mCase2Title = (TextView) mContentView.findViewById(R.id.foucusNewsCase2Title);
        mCase2Date = (TextView) mContentView.findViewById(R.id.foucusNewsCase2Date);
        mCase2From = (TextView) mContentView.findViewById(R.id.foucusNewsCase2From);
    }

    private void buildCaseOneImg() {
        mCase1FirstImg = (ImageView) mContentView.findViewById(R.id.firstImg);
        // Starts with the default cover so the slot is not blank before the first refreshUI loads
        // a picture.
        mCase1FirstImg.setImageBitmap(ZQUtils.getDefaultNewsCover());
        mCase1FirstImg.setMaxHeight(pictureMaxHeight);
        mCase1Title = (TextView) mContentView.findViewById(R.id.foucusNewsCase1Title);
        mCase1Date = (TextView) mContentView.findViewById(R.id.foucusNewsCase1Date);
        mCase1From = (TextView) mContentView.findViewById(R.id.foucusNewsCase1From);
    }

    /**
     * Unlike the other two builders, this one only finds the image row container; the image views
     * themselves are created in showMoreThanOneImg.
     */
    private void buildCaseOneThanOneImg() {
        mCase3Title = (TextView) mContentView.findViewById(R.id.foucusNewsCase3Title);
        mCase3Date = (TextView) mContentView.findViewById(R.id.foucusNewsCase3Date);
        mCase3From = (TextView) mContentView.findViewById(R.id.foucusNewsCase3From);
        mCase3ImgsLay = (LinearLayout) mContentView.findViewById(R.id.focusNewsCase3ImgsLay);
    }

    protected void buildLayoutTree() {
        switch (viewType) {
            case VIEW_TYPE_NO_IMG:
                mContentView = View.inflate(mContext, R.layout.focus_news_list_item_no_img, null);
                addView(mContentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                buildCaseNoImg();
                break;
            case VIEW_TYPE_ONE_IMG:
                mContentView = View.inflate(mContext, R.layout.focus_news_list_item_one_img, null);
                addView(mContentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                buildCaseOneImg();
                break;
            case VIEW_TYPE_MORE_THAN_ONE_IMG:
                mContentView = View.inflate(mContext, R.layout.focus_news_list_item_more_than_one_img, null);
                addView(mContentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                buildCaseOneThanOneImg();
                break;
            default:
                mContentView = View.inflate(mContext, R.layout.focus_news_list_item_no_img, null);
                addView(mContentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                buildCaseNoImg();
                break;
        }

        // The listener reads the data field when tapped, not when it is set up, so a view reused
        // for another entry opens that entry; taps before setData do nothing.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(data!=null) {
                    FocusNewsDetailActivity.openFocusNewsDetailActivity(mContext,data.getNewsId(),data.getTitle());
                }

            }
        });

    }

    /**
     * 刷新UI，需要调用 setData方法设置数据后才能调用
     */
    public void refreshUI() {
        // Each show method touches only the child views found for this view's type, so the picture
        // count here must lead to the same case as the count that picked viewType; the adapter
        // derives both from the same rule.
        if(data == null) {
            setVisibility(GONE);
            return;
        } else
            setVisibility(VISIBLE);
        // A null picture list counts as zero pictures: null or an empty list goes to showNoImg,
        // one address goes to showOneImg, and three go to showMoreThanOneImg.
        int piCount = 0;
        if(data.getPictures() != null)
            piCount = data.getPictures().size();
        if(piCount == 0)
            showNoImg();
        else if(piCount == 1)
            showOneImg();
        else if(piCount > 1)
            showMoreThanOneImg();
    }

    private void showOneImg() {
        mCase1FirstImg.setVisibility(VISIBLE);
        // Only the first address is loaded, and the option shows the default cover until it
        // arrives.
        ImageLoader.getInstance().displayImage(data.getPictures().get(0), mCase1FirstImg, option);
        mCase1Title.setText(data.getTitle());
        mCase1Date.setText(data.getNewsDate());
        mCase1From.setText(data.getComeFrom());
    }

    private void showNoImg() {
        mCase2Title.setText(data.getTitle());
        mCase2Date.setText(data.getNewsDate());
        mCase2From.setText(data.getComeFrom());
    }

    private void showMoreThanOneImg() {
        int piCount = data.getPictures().size();
        // Old image views and padding are cleared first, because a recycled view would otherwise
        // keep the images of the entry it showed before.
        mCase3ImgsLay.removeAllViews();
        mCase3ImgsLay.setPadding(0,0,0,0);
        // Zero can only arrive here from a direct call, since refreshUI routes zero pictures
        // elsewhere; the row is then hidden and the loop adds nothing.
        if(piCount == 0){
            mCase3ImgsLay.setVisibility(GONE);
        }
        else{
            mCase3ImgsLay.setVisibility(VISIBLE);
        }

        for(int index = 0;index < piCount;index++) {
            ImageView imgView = new ImageView(mContext);
            // Width 0 with weight 1 makes the images split the row width equally, so three images
            // each take a third.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F);
            imgView.setLayoutParams(params);
            imgView.setContentDescription("");
            // With the height cap, adjusting bounds limits each image to pictureMaxHeight, while
            // CENTER_CROP fills the box.
            imgView.setAdjustViewBounds(true);
            imgView.setMaxHeight(pictureMaxHeight);
            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // params is the object already set on the view, so setting its margins here still
            // applies. With a 32 px margin and three images, the first gets 16 px on its right,
            // the middle 16 px on both sides and the last 16 px on its left, so the row edges stay
            // flush and each gap is 32 px.
            if(index == 0) {
                // 第一张位置
                params.setMargins(0,0,halfPictureMarginSize,0);
            }
            else if(index < piCount -1) {
                // 不是第一张并且不是最后一张
                params.setMargins(halfPictureMarginSize,0,halfPictureMarginSize,0);
            }
            else if(index == piCount -1) {
                // 最后一张
                params.setMargins(halfPictureMarginSize,0,0,0);
            }
            String url = data.getPictures().get(index);
            ImageLoader.getInstance().displayImage(url,imgView,option);
            mCase3ImgsLay.addView(imgView);
        }

        mCase3Title.setText(data.getTitle());
        mCase3Date.setText(data.getNewsDate());
        mCase3From.setText(data.getComeFrom());
    }


}
