/*
 * Shows one shelf folder's contents as an overlay, in a scrollable cell grid with a title that can
 * be renamed in place. openFolder stores the item, resets the title and edit state, makes the view
 * visible, plays the entry animations and notifies the listener. closeFolder first commits any
 * pending rename, then hides the view, plays the exit animations and notifies the listener. A tap
 * on the title switches to the EditText. Back, or a tap on the background, the grid or the outside
 * area, commits the edit through saveEditedName, and mEditingName tracks which of these modes is
 * active.
 */
package com.norsavik.android.sfreader.ui.shelf;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.pelrotra.sfreader.shelf.RoundInterpolator;
import com.pelrotra.sfreader.shelf.ShelfManager;

/**
 * 当打开收藏夹时显示的页面
 *
 */
public class Folder extends FrameLayout {
    private CustomScrollView mFolderScrollView;
    private CellLayout mFolderCellLayout;

    private static final String TAG = "Folder";

    private static final int FOLDER_ANIMATION_DURATION = 500;

    private TextView mName;
    private EditText mEditName;
    /**
     * Set true by openFolder and false by closeFolder; isFolderOpen reports it.
     */
    private boolean mFolderOpen;
    /**
     * True only between a title tap and the next saveEditedName call, so repeated saves do
     * nothing; it also decides whether an outside tap saves or closes.
     */
    private boolean mEditingName;
    private InputMethodManager imm;
    private OnOpenCloseListener mOnOpenCloseListener;
    /**
     * Item from the last openFolder call; saveEditedName reads its contentName, so a folder must
     * be opened before a rename is committed.
     */
    private ShelfManager.ShelfItemInfo mInfo;
    /**
     * 收藏夹打开关闭监听
     *
     */
    public interface OnOpenCloseListener {
        public void onOpen();

        public void onClose();
    }

    public Folder(Context context) {
        super(context);
    }

    public Folder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Folder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnOpenCloseListener(OnOpenCloseListener onOpenCloseListener) {
        mOnOpenCloseListener = onOpenCloseListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every view is looked up by id, so the inflated layout must contain contents, scroll,
        // name, edit_name and out_of_folder, plus mask and content_container for the animations.
        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mFolderCellLayout = (CellLayout) findViewById(R.id.contents);
        mFolderScrollView = (CustomScrollView) findViewById(R.id.scroll);

        mName = (TextView) findViewById(R.id.name);
        mName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditingName = true;
                mName.setVisibility(View.GONE);
                mEditName.setVisibility(View.VISIBLE);
                mEditName.requestFocus();
                // Selecting all the text means the first keystroke replaces the whole old name.
                mEditName.selectAll();
                imm.showSoftInput(mEditName, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        mEditName = (EditText) findViewById(R.id.edit_name);
        mEditName.clearFocus();
        mEditName.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key is consumed only on ACTION_DOWN while editing, so back commits the
                // name; in every other case returning false leaves normal back handling in place.
                if (mEditingName && keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    saveEditedName();
                    return true;
                }
                return false;
            }

        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveEditedName();
            }
        });

        View outOfFolder = findViewById(R.id.out_of_folder);
        outOfFolder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While editing, the first outside tap only commits the name, and a second tap
                // closes the folder.
                if (mEditingName) {
                    saveEditedName();
                } else {
                    closeFolder();
                }
            }
        });

        mFolderCellLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                saveEditedName();
            }
        });
    }

    /**
     * Example: with a stored name of "Sci-fi", the input "  Novels  " trims to "Novels", which
     * differs, so ShelfManager renames the folder and the label changes. Input of only spaces
     * trims to empty, and so does the unchanged "Sci-fi" after trimming; either way nothing is
     * renamed.
     */
    private void saveEditedName() {
        if (mEditingName) {
            mEditingName = false;
            mEditName.setVisibility(View.GONE);
            boolean changed = false;

            Editable editable = mEditName.getText();
            if (editable != null) {
                String newName = editable.toString();
                if (TextUtils.isEmpty(newName) == false) {
                    newName = newName.trim();
                    if (TextUtils.isEmpty(newName) == false) {
                        if (newName.equals(mInfo.contentInfo.contentName) == false) {
                            ShelfManager.getInstance().renameFolder(mInfo, newName);
                            mName.setText(newName);
                            changed = true;
                        }
                    }
                }
            }

            // When nothing was renamed, the edit field is reset to the stored name so the next
            // edit starts from the real title.
            if (changed == false) {
                mEditName.setText(mInfo.contentInfo.contentName);
            }
            mEditName.setVisibility(View.GONE);
            mName.setVisibility(View.VISIBLE);
            // The window token is needed to hide a keyboard opened by the title tap.
            imm.hideSoftInputFromWindow(mEditName.getWindowToken(), 0);
        }
    }

    public void setDragController(DragController dragController) {
        mFolderCellLayout.setDragController(dragController);
    }

    public void setActionHanlder(ActionHandler actionHandler) {
        mFolderCellLayout.setActionHandler(actionHandler);
    }

    /**
     * 打开指定的收藏夹
     */
    public void openFolder(ShelfManager.ShelfItemInfo shelfItemInfo) {
        mInfo = shelfItemInfo;
        // Scrolling to the top makes each folder open at its first row, even if a previously shown
        // folder was scrolled down.
        mFolderScrollView.scrollTo(0, 0);
        setVisibility(View.VISIBLE);
        mEditName.setVisibility(View.GONE);
        mName.setText(shelfItemInfo.contentInfo.contentName);
        mEditName.setText(shelfItemInfo.contentInfo.contentName);
        // Any edit state left from an earlier session is dropped without saving, because mInfo now
        // refers to the new item.
        mEditingName = false;
        imm.hideSoftInputFromWindow(mEditName.getWindowToken(), 0);
        mFolderOpen = true;
        startOpenFolderAnimation();
        if (mOnOpenCloseListener != null)
            mOnOpenCloseListener.onOpen();
    }

    /**
     * 关闭当前打开的收藏夹
     */
    public void closeFolder() {
        // The save must run while mEditingName still holds its value, before the state below is
        // reset, or a pending rename would be lost.
        saveEditedName();
        mFolderOpen = false;
        mEditName.setVisibility(View.GONE);
        setVisibility(View.GONE);
        startCloseFolderAnimation();
        if (mOnOpenCloseListener != null)
            mOnOpenCloseListener.onClose();

    }

    public boolean isFolderOpen() {
        return mFolderOpen;
    }

    private void startOpenFolderAnimation() {
        // The mask and the outside area fade from 0 to 1 while the content container slides up
        // from one full height below into place, all over the same 500 ms with one interpolator.
        View mask = findViewById(R.id.mask);
        View contentContainer = findViewById(R.id.content_container);
        View outOfFolder = findViewById(R.id.out_of_folder);

        RoundInterpolator roundInterpolator = new RoundInterpolator();

        AlphaAnimation maskAni = new AlphaAnimation(0.0f, 1.0f);
        maskAni.setDuration(FOLDER_ANIMATION_DURATION);
        maskAni.setInterpolator(roundInterpolator);
        mask.startAnimation(maskAni);

        AlphaAnimation outOfFolderAni = new AlphaAnimation(0, 1);
        outOfFolderAni.setDuration(FOLDER_ANIMATION_DURATION);
        outOfFolderAni.setInterpolator(roundInterpolator);
        outOfFolder.startAnimation(outOfFolderAni);

        TranslateAnimation contentAni = new TranslateAnimation(0, 0, contentContainer.getHeight(), 0);
        contentAni.setInterpolator(roundInterpolator);
        contentAni.setDuration(FOLDER_ANIMATION_DURATION);
        contentContainer.startAnimation(contentAni);
    }

    private void startCloseFolderAnimation() {
        View mask = findViewById(R.id.mask);
        View contentContainer = findViewById(R.id.content_container);
        View outOfFolder = findViewById(R.id.out_of_folder);

        RoundInterpolator roundInterpolator = new RoundInterpolator();

        // Alpha runs from 1.0 to 1.0, so the folder itself stays fully opaque for the 500 ms that
        // its children animate.
        final AlphaAnimation selfAni = new AlphaAnimation(1.0f, 1.0f);
        selfAni.setInterpolator(roundInterpolator);
        selfAni.setDuration(FOLDER_ANIMATION_DURATION);
        startAnimation(selfAni);

        AlphaAnimation maskAni = new AlphaAnimation(1.0f, 0.0f);
        maskAni.setDuration(FOLDER_ANIMATION_DURATION);
        maskAni.setInterpolator(new RoundInterpolator());
        mask.startAnimation(maskAni);

        AlphaAnimation outOfFolderAni = new AlphaAnimation(1, 0);
        outOfFolderAni.setDuration(FOLDER_ANIMATION_DURATION);
        outOfFolderAni.setInterpolator(roundInterpolator);
        outOfFolder.startAnimation(outOfFolderAni);

        // This mirrors the opening slide: the content moves from its place down by its own height
        // while the mask and the outside area fade to 0.
        TranslateAnimation contentAni = new TranslateAnimation(0, 0, 0, contentContainer.getHeight());
        contentAni.setInterpolator(roundInterpolator);
        contentAni.setDuration(FOLDER_ANIMATION_DURATION);
        contentContainer.startAnimation(contentAni);

    }

    @Override
    public boolean isOpaque() {
        // Returning true tells the framework that this view fully covers whatever is drawn beneath
        // it.
        return true;
    }
}
