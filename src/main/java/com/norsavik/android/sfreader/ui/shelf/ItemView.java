/*
 * Shows one bookshelf entry, either a single book cover or a folder of thumbnails, and acts as a
 * drop target so a dragged book can be moved into it with ShelfManager. setTag stores a
 * ShelfManager.ShelfItemInfo and calls updateUIAccordingToTag, which fills the labels, check badge
 * and mode and records cover URLs. The images themselves are loaded by applyRes and dropped by
 * releaseRes, and these two are linked through the mResourceUpdated and mReleasedResource flags.
 * The drag framework calls acceptDrop to decide, onDragEnter and onDragExit to scale the view, and
 * onDrop to perform the move. onFinishInflate must run before any setTag, because the child views
 * and preferences are looked up there.
 */
package com.norsavik.android.sfreader.ui.shelf;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.util.Util;
import com.pelrotra.sfreader.shelf.ShelfManager;

import java.util.ArrayList;
import java.util.List;

public class ItemView extends LinearLayout implements DropTarget {
    private static final String TAG = "ItemView";
    /**
     * BOOK shows the cover layout and hides the folder image; FOLDER does the reverse; setMode
     * swaps them.
     */
    public enum MODE {
        BOOK,
        FOLDER
    }
    /**
     * Only items outside a folder at container positions 0 and 1, which are below this count, show
     * the recent label.
     */
    private static final int MAX_SHOW_RECENT_LABEL_BOOKS = 2;
    private static final float ENLARGE_SCALE = 1.05f;
    /**
     * The cover layout shrinks to 80% inside a view that grows to 105%, so during hover it is
     * drawn at about 84% (1.05 × 0.8) of its normal size, with the folder image visible around it.
     */
    private static final float ENLARGE_SCALE_INSIDE = 0.8f;
    /**
     * Duration in milliseconds shared by all four scale animations and used by both enter and
     * exit.
     */
    private static final int ENLARGE_DURATION = 300;
    private TextView mChecker;
    private ImageView mFolder;
    private ViewGroup mCoverLayout;
    private ImageView mCoverImage;
    private ThumbView mThumbView;
    private View mMask;
    /**
     * Reused by every acceptDrop call for the hit test, so no Rect is created per call.
     */
    private Rect mMyRect = new Rect();
    private MODE mMode = MODE.BOOK;
    /**
     * True means applyRes has images to load; set by updateUIAccordingToTag and releaseRes,
     * cleared by applyRes.
     */
    private boolean mResourceUpdated = true;
    /**
     * Makes a second releaseRes a no-op until applyRes runs again and clears it.
     */
    private boolean mReleasedResource;
    /**
     * Pixel margin trimmed from each edge of the view before the drop hit test; read in init.
     */
    private int mAcceptDropIndent;

    /**
     * How much the touched point can drift
     */
    private int mTouchSlop;

    /**
     * Indicates whether or not ItemView is in the pressed state.
     */
    private boolean mPressed;

    /**
     * Runnable used to set the pressed state
     */
    private CheckForTap mPendingCheckForTap;

    /**
     * Runnable used to unset the pressed state
     */
    private UnsetPressedState mUnsetPressedState;

    /**
     * Book/Folder name
     */
    private TextView tvName;
    /**
     * Read progress or folder book count message
     */
    private TextView tvIHaveAlreadRead;

    /**
     * Recent books tag
     */
    private TextView tvRecent;

    /**cover of image*/
    private String mCoverUrl;
        /*List of covers in folder mode*/
    private List<String> mThumbUrls = new ArrayList<String>();

    /**
     * Built once in the static block and shared by every ItemView.
     */
    private static DisplayImageOptions options;

    private ImageView Book_type;

    private ImageView downloadType;

    private SESharedPerferencesUtil mPrefs;

    static {
        // Covers are cached on disk only, the view is reset before each load, loading waits 180
        // ms, the default cover shows while loading and a transparent background on failure.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .delayBeforeLoading(180)
                .showImageOnLoading(R.drawable.zq_book_cover_default)
                .showImageOnFail(R.drawable.transparent_background).build();
    }

    public ItemView(Context context) {
        super(context);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Preferences are scoped to ActionConstant.user_id as it is when inflation finishes;
        // updateItemView reads the read and listen progress from them.
        mPrefs = SESharedPerferencesUtil.getInstance(getContext(), ActionConstant.user_id);
        init();
    }

    private void init() {
        // All child views are looked up here, so every method that touches them needs
        // onFinishInflate to have run first.
        mAcceptDropIndent = getContext().getResources().getDimensionPixelSize(R.dimen.accept_drop_indent);
        mCoverLayout = (ViewGroup)findViewById(R.id.cover_layout);
        mFolder = (ImageView)findViewById(R.id.folder);
        mThumbView = (ThumbView)findViewById(R.id.thumbs);
        mUnsetPressedState = new UnsetPressedState();
        mMask = findViewById(R.id.mask);
        mCoverImage = (ImageView)findViewById(R.id.cover);
        mChecker = (TextView)findViewById(R.id.checker);
        tvName = (TextView)findViewById(R.id.zqShelfItemBookName);
        tvIHaveAlreadRead = (TextView)findViewById(R.id.zqShelfItemIHaveAlreadyRead);
        tvRecent = (TextView)findViewById(R.id.read_shelf_item_recent_books);
        Book_type = (ImageView) findViewById(R.id.zqShelfItemBookType);
        downloadType = (ImageView) findViewById(R.id.zqShelfItemDownloadType);
    }

    @Override
    public ON_DROP_RESULT onDrop(DragSource source, int x, int y, Object info) {

        // Does not repeat the acceptDrop checks; any payload carrying a ShelfItemInfo is handed to
        // moveToFolder with this view's tag as the destination, and other payloads fail. getTag()
        // must hold a ShelfItemInfo here.
        if (info instanceof DragController.DragInfo) {
            DragController.DragInfo dragInfo = (DragController.DragInfo)info;
            if (dragInfo.info instanceof ShelfManager.ShelfItemInfo) {
                ShelfManager.ShelfItemInfo src = (ShelfManager.ShelfItemInfo)dragInfo.info;
                ShelfManager.ShelfItemInfo dst = (ShelfManager.ShelfItemInfo)getTag();
                if (dst.itemType != 2) {
                    int targetPosition = dst.itemPositionInContainer;
                    int sourcePosition = src.itemPositionInContainer;
                }
                ShelfManager.getInstance().moveToFolder(src, dst, true);
                return ON_DROP_RESULT.SUCCESS;
            }
        }
        return ON_DROP_RESULT.FAIL;
    }

    @Override
    public void onDragEnter(DragSource source, int x, int y, Object dragInfo) {
        // Both enlarge animations fill after, so the view stays scaled until onDragExit starts the
        // restore.
        startAnimation(makeEnlargeAnimation());
        // Only a book target reveals the folder image behind its shrinking cover; a folder already
        // shows it.
        if (mMode == MODE.BOOK) {//cover folder
            mFolder.setVisibility(VISIBLE);
            mCoverLayout.startAnimation(makeEnlargeAnimationCover());
        }
    }

    @Override
    public void onDragExit(DragSource source, int x, int y, Object dragInfo) {
        // The restore animations have no fill-after, so once they end the view is back at normal
        // size with no transform left.
        startAnimation(makeRestoreAnimation());
        if (mMode == MODE.BOOK) {
            mFolder.setVisibility(INVISIBLE);
            mCoverLayout.startAnimation(makeRestoreAnimationCover());
        }
    }

    @Override
    public boolean acceptDrop(DragSource source, int x, int y, Object info) {
        // A view dragged over itself is never a target.
        if (source == this) {
            return false;
        }

        if (!(getTag() instanceof ShelfManager.ShelfItemInfo)) {
            return false;
        }

        ShelfManager.ShelfItemInfo dst = (ShelfManager.ShelfItemInfo)getTag();
        // Only targets of itemType 0 or 2 accept a drop; any other type is rejected at once.
        if (!((dst.itemType == 0)//normal book
                || (dst.itemType == 2))
                ) {
            return false;
        }
        if (info instanceof DragController.DragInfo) {
            DragController.DragInfo dragInfo = (DragController.DragInfo)info;
            if (dragInfo.info instanceof ShelfManager.ShelfItemInfo) {
                ShelfManager.ShelfItemInfo src = (ShelfManager.ShelfItemInfo)dragInfo.info;
                //src is book
                if (src.itemType != 0) {
                    return false;
                }
                //src is already in the folder
                if (!TextUtils.isEmpty(src.itemInWhichFolder)) {
                    return false;
                }
                //make sure the drag-in is positioned at the central part of the dst
                mMyRect.set(0, 0, getWidth(), getHeight());
                // Worked example: width 200, height 260, indent 40 gives the rect
                // (40,40)-(160,220), so a point at (100,100) is accepted and one at (30,100) is
                // rejected.
                mMyRect.inset(mAcceptDropIndent, mAcceptDropIndent);
                if (mMyRect.contains(x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    private Animation makeEnlargeAnimation() {
        // Pivots at 0.5 relative to self, so the view grows around its centre from 1.0 to 1.05.
        Animation a = new ScaleAnimation(1.0f, ENLARGE_SCALE, 1.0f, ENLARGE_SCALE,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(ENLARGE_DURATION);
        // Both flags together keep the final 1.05 scale applied after the animation ends.
        a.setFillAfter(true);
        a.setFillEnabled(true);
        return a;
    }

    private Animation makeRestoreAnimation() {
        // Starts at 1.05, the scale the filled enlarge animation left, so the view shrinks back
        // without a jump.
        Animation a = new ScaleAnimation(ENLARGE_SCALE, 1.0f, ENLARGE_SCALE, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(ENLARGE_DURATION);
        return a;
    }

    private Animation makeEnlargeAnimationCover() {
        // Same centred pivot and fill as the outer enlarge, but shrinks the cover layout from 1.0
        // to 0.8.
        Animation a = new ScaleAnimation(1.0f, ENLARGE_SCALE_INSIDE, 1.0f, ENLARGE_SCALE_INSIDE,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(ENLARGE_DURATION);
        a.setFillAfter(true);
        a.setFillEnabled(true);
        return a;
    }

    private Animation makeRestoreAnimationCover() {
        // Reverses the cover shrink from 0.8 back to 1.0 with no fill, leaving the cover at normal
        // size.
        Animation a = new ScaleAnimation(ENLARGE_SCALE_INSIDE, 1.0f, ENLARGE_SCALE_INSIDE, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(ENLARGE_DURATION);
        return a;
    }

    /**
     * Running animations are cleared only when the mode really changes, so a hover scale is not
     * carried into the other mode.
     */
    public void setMode(MODE mode) {
        if (mMode != mode) {
            clearAnimation();
            mCoverLayout.clearAnimation();
            if (mode == MODE.FOLDER) {
                mCoverLayout.setVisibility(INVISIBLE);
                mFolder.setVisibility(VISIBLE);
            } else {
                mCoverLayout.setVisibility(VISIBLE);
                mFolder.setVisibility(INVISIBLE);
            }
        }
        mMode = mode;
    }

    @Override
    public void setTag(Object tag) {
        // Every tag change rebuilds the UI; a tag that is not a ShelfItemInfo leaves the UI
        // unchanged.
        super.setTag(tag);
        updateUIAccordingToTag();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The pressed state is set at once on ACTION_DOWN; the CheckForTap runnable is created
        // lazily and reused.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mPendingCheckForTap == null) {
                    mPendingCheckForTap = new CheckForTap();
                }
                mPendingCheckForTap.run();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Unsetting is delayed by the system pressed-state duration, so even a very short
                // tap shows the press briefly.
                if (mPressed) {
                    postDelayed(mUnsetPressedState, ViewConfiguration.getPressedStateDuration());

                }
                break;
            case MotionEvent.ACTION_MOVE:
                final int x = (int)event.getX();
                final int y = (int)event.getY();
                final int slop = mTouchSlop;
                // The view bounds are widened by mTouchSlop on each side; with width 200 and slop
                // 8, x from -8 to 207 keeps the press.
                if (x < -slop || x >= getWidth() + slop || y < -slop || y >= getHeight() + slop) {
                    // Run directly rather than posted, so the press clears as soon as the finger
                    // leaves.
                    mUnsetPressedState.run();
                }
                break;
        }
        // Returns the base result so View still handles clicks and long clicks.
        return super.onTouchEvent(event);
    }

    /**
     * Clears the press and any posted unset callback; does nothing if the view is not pressed.
     */
    private void removeUnsetPressCallback() {
        if (mPressed) {
            mPressed = false;
            mMask.setPressed(false);
            if (mUnsetPressedState != null) {
                removeCallbacks(mUnsetPressedState);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Prevents a delayed UnsetPressedState from staying posted after the view leaves the
        // window.
        removeUnsetPressCallback();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        // Same cleanup as on detach, for a temporary detach.
        removeUnsetPressCallback();
    }

    @Override
    public boolean performLongClick() {
        // The press is cleared before the long click is handled, so the mask does not stay
        // pressed.
        mPressed = false;
        mMask.setPressed(false);
        invalidate();
        return super.performLongClick();
    }

    /**
     * Posted with a delay on up or cancel, and run directly when a move leaves the bounds.
     */
    private final class UnsetPressedState implements Runnable {
        @Override
        public void run() {
            mPressed = false;
            mMask.setPressed(false);
            invalidate();
        }
    }

    /**
     * Run directly on ACTION_DOWN rather than posted.
     */
    private final class CheckForTap implements Runnable {
        @Override
        public void run() {
            mPressed = true;
            mMask.setPressed(true);
            invalidate();
        }
    }

    /**
     * Collects thumbnail URLs from each folder child's logoUrl and the item's own cover URL, but
     * loads no images; it sets mResourceUpdated so the next applyRes does.
     */
    public void updateUIAccordingToTag() {
        Object tag = getTag();
        if (!(tag instanceof ShelfManager.ShelfItemInfo)) {
            return;
        }

        ShelfManager.ShelfItemInfo item = (ShelfManager.ShelfItemInfo)tag;
        // Cleared first so a reused view does not keep the previous tag's thumbnails.
        mThumbUrls.clear();
        for (ShelfManager.ShelfItemInfo folderItem : item.folderContentList) {
            mThumbUrls.add(folderItem.contentInfo.logoUrl);
        }
        mCoverUrl = item.contentInfo.logoUrl;
        updateItemView(item);
        mResourceUpdated = true;

        // Any old count is removed; only the folder branch below writes text again.
        if (!TextUtils.isEmpty(mChecker.getText())) {
            mChecker.setText("");
        }

        // NONE means the item itself has no check box, so the badge shows how many books inside
        // are checked, disabled and unselected.
        if (item.itemCheckStatus == ShelfManager.CHECK_STATUS.NONE) {

            //Folder check status
            int checkedNum = item.getCheckedNumInFolder();
            if (checkedNum > 0) {
                if (mChecker.getVisibility() != View.VISIBLE) {
                    mChecker.setVisibility(View.VISIBLE);
                }
                mChecker.setEnabled(false);
                mChecker.setSelected(false);
                // Counts above 99 are capped at 13 dip, so 120 shows "99+" while 42 shows "42" at
                // 15 dip.
                if (checkedNum > 99) {
                    mChecker.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    mChecker.setText("99+");
                } else {
                    mChecker.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    mChecker.setText(String.valueOf(checkedNum));
                }
            } else {
                if (mChecker.getVisibility() != View.INVISIBLE) {
                    mChecker.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            //Normal book check status
            switch (item.itemCheckStatus) {
                // Any status other than CHECKED or UNCHECKED leaves enabled and selected as they
                // were and only makes the checker visible.
                case CHECKED:
                    mChecker.setEnabled(true);
                    mChecker.setSelected(true);
                    break;
                case UNCHECKED:
                    mChecker.setEnabled(true);
                    mChecker.setSelected(false);
                    break;
            }
            if (mChecker.getVisibility() != View.VISIBLE) {
                mChecker.setVisibility(View.VISIBLE);
            }
        }
        // Redraws once after all badge changes.
        invalidate();
    }

    /**
     * Visibilities are reset first, so each refresh starts from the same state whatever the
     * previous tag showed.
     */
    private void updateItemView(ShelfManager.ShelfItemInfo item) {

        tvName.setVisibility(VISIBLE);
        tvIHaveAlreadRead.setVisibility(VISIBLE);
        Book_type.setVisibility(GONE);
        downloadType.setVisibility(VISIBLE);

        // itemType 2 switches to folder mode and fills the book-count string with the number of
        // items in folderContentList.
        if (item.itemType == 2) {
            setMode(MODE.FOLDER);
            tvName.setText(item.contentInfo.contentName);
            String strFolderCount=String.format(getResources().getString(R.string.book_count_in_folder),String.valueOf(item.folderContentList.size()));
            tvIHaveAlreadRead.setText(strFolderCount);
            tvRecent.setVisibility(View.GONE);
        } else {
            setMode(MODE.BOOK);
            // The recent label's text and background depend on whether bookType is 2; only
            // bookType 2 gets 50 px of right padding.
            if (2==item.contentInfo.bookType) {
                tvRecent.setText("最近收听");
                tvRecent.setPadding(0, 0, 50, 0);
                tvRecent.setBackgroundResource(R.drawable.recent_books_music);
            } else {
                tvRecent.setText("最近阅读");
                tvRecent.setPadding(0, 0, 0, 0);
                tvRecent.setBackgroundResource(R.drawable.recent_books_read);
            }
            // Items inside a folder never show the recent label; the book-type icon appears only
            // for bookType 2.
            if (item.isInFolder()) {
                tvRecent.setVisibility(View.GONE);
                if (item.contentInfo.bookType == 2) {
                    Book_type.setVisibility(VISIBLE);
                } else {
                    Book_type.setVisibility(GONE);
                }
            } else {
                // Position 0 or 1 shows the recent label, with the book-type icon left hidden;
                // position 2 hides the label and may show the icon instead.
                if (item.itemPositionInContainer < MAX_SHOW_RECENT_LABEL_BOOKS) {
                    tvRecent.setVisibility(View.VISIBLE);
                } else {
                    tvRecent.setVisibility(View.GONE);
                    if (item.contentInfo.bookType == 2) {
                        Book_type.setVisibility(VISIBLE);
                    } else {
                        Book_type.setVisibility(GONE);
                    }
                }
            }
            tvName.setText(item.contentInfo.contentName);
            if (item.contentInfo.bookType == 2) {
                // For bookType 2 the stored audio index is looked up by contentID; -1 means none
                // is stored, otherwise index 0 is shown as 1.
                long currentAuidoIndex = mPrefs.getAudioId(Integer.valueOf(item.contentInfo.contentID));
                if (currentAuidoIndex == -1) {
                    tvIHaveAlreadRead.setText("未听");
                } else {
                    tvIHaveAlreadRead.setText("已收听" + (currentAuidoIndex + 1) + "章");
                }
            } else {
                if (4 == item.contentInfo.bookStatus) {
                    //progress is keyed by the content name without its extension
                    String contentName = item.contentInfo.contentName;
                    // A name without a dot is used whole. Only the last extension is cut:
                    // "a.b.txt" gives "a.b".
                    int dotIndex = contentName.lastIndexOf(".");
                    String nameWithoutExtension = dotIndex < 0 ? contentName : (String) contentName.subSequence(0, dotIndex);
                    // A negative index means no progress; otherwise the index is shown plus one.
                    int localCurrentIndex = mPrefs.getCurrentChapterIndex(nameWithoutExtension);
                    if (localCurrentIndex < 0) {
                        tvIHaveAlreadRead.setText("未读");
                    } else {
                        tvIHaveAlreadRead.setText("已阅读" + (localCurrentIndex + 1) + "页");
                    }
                } else {
                    // Other books use contentID as a string key; bookType 3 gets a different
                    // suffix from the other types.
                    int localCurrentIndex = mPrefs.getCurrentChapterIndex("" + item.contentInfo.contentID);
                    if (localCurrentIndex < 0) {
                        tvIHaveAlreadRead.setText("未读");
                    } else {
                        // Converts a zero-based index to the shown number, e.g. a stored 4 shows
                        // as 5.
                        localCurrentIndex += 1;
                        if (3 == item.contentInfo.bookType) {
                            tvIHaveAlreadRead.setText("已阅读" + (localCurrentIndex) + "页");
                        } else {
                            tvIHaveAlreadRead.setText("已阅读" + (localCurrentIndex) + "章");
                        }
                    }
                }
            }

            //item download status type
            if (3 == item.contentInfo.bookStatus
                    || 4 == item.contentInfo.bookStatus) {
                // The checks run in order and the first match wins: the icon is hidden for status
                // 3 or 4, for status 2 with a stored download size, or for bookType 2; otherwise
                // it stays visible.
                downloadType.setVisibility(GONE);
            } else if (2 == item.contentInfo.bookStatus
                    && !Util.isEmpty(mPrefs.getDownLoadSize(item.contentInfo.contentID))) {
                downloadType.setVisibility(GONE);
            } else if (2 == item.contentInfo.bookType){
                downloadType.setVisibility(GONE);
            } else{
                downloadType.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Drops both the cover and the thumbnails and sets mResourceUpdated, so the next applyRes
     * reloads them.
     */
    public void releaseRes() {
        if (!mReleasedResource) {
            mReleasedResource = true;
            mResourceUpdated = true;
            mCoverImage.setImageDrawable(null);
            mThumbView.setLogoUrls(null);
        }
    }

    /**
     * A no-op unless a tag update or a release happened since the last call; two calls in a row
     * load the images only once.
     */
    public void applyRes() {
        if (!mResourceUpdated) {
            return;
        }
        mReleasedResource = false;
        mResourceUpdated = false;

        Object tag = getTag();
        if (tag instanceof ShelfManager.ShelfItemInfo) {
            ShelfManager.ShelfItemInfo item = (ShelfManager.ShelfItemInfo)tag;
            // Passes the same mThumbUrls list that updateUIAccordingToTag clears and refills.
            mThumbView.setLogoUrls(mThumbUrls);
        }

        // A null or empty cover URL uses the default cover bitmap instead of ImageLoader.
        if (!TextUtils.isEmpty(mCoverUrl)) {
            ImageLoader.getInstance().displayImage(mCoverUrl, mCoverImage, options);
        } else {
            mCoverImage.setImageBitmap(ZQUtils.getDefaultBookCover());
        }
    }

    public void setInDragMode(boolean dragMode) {
        setInDragMode(dragMode, true);
    }

    /**
     * Drag mode hides the name, progress and download icon. Leaving it rebuilds the tag UI, which
     * restores their visibility, then fades them in over 200 ms with one shared AlphaAnimation;
     * the download icon is faded only if the refresh left it visible.
     */
    public void setInDragMode(boolean dragMode, boolean doAnimation) {
        if (dragMode) {
            tvName.setVisibility(INVISIBLE);
            tvIHaveAlreadRead.setVisibility(INVISIBLE);
            downloadType.setVisibility(INVISIBLE);
        } else {
            updateUIAccordingToTag();
            if (doAnimation) {
                AlphaAnimation a = new AlphaAnimation(0, 1);
                a.setDuration(200);
                tvName.startAnimation(a);
                tvIHaveAlreadRead.startAnimation(a);
                if (downloadType.getVisibility() == VISIBLE)
                    downloadType.startAnimation(a);
            }
        }
    }

    /**
     * Clears only the fade-ins started by setInDragMode; the drag scale animations on the view and
     * the cover layout are left untouched.
     */
    public void stopAnimation() {
        tvName.clearAnimation();
        tvIHaveAlreadRead.clearAnimation();
        downloadType.clearAnimation();
    }
}
