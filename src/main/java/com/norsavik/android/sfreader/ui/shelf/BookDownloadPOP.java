/*
 * Shows a bottom popup with a grid of shelf books over the first unpaused activity, which it finds
 * by reflection on the framework's activity thread. Outside edit mode, tapping a book opens it in
 * the reader or the audio player. In edit mode, a tap toggles that position in deleteList, which
 * is keyed by list index and kept in step with mShelfBookList and with each bean's checked flag.
 * Delete asks for confirmation, then removes the selected books from storage and from the shelf
 * inside one ShelfManager transaction, compacts the list and leaves edit mode. The host window is
 * dimmed while the popup shows.
 */
package com.norsavik.android.sfreader.ui.shelf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.play.AudioBookDownLoadService;
import com.norsavik.android.sfreader.play.ui.PlayerActivity;
import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;
import com.quavivex.android.sfreader.animation.OpenBookAnimManagement;
import com.quavivex.android.sfreader.ui.BaseReaderActivity;
import com.quavivex.android.sfreader.util.CommonUtil;
import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.pelrotra.sfreader.shelf.ShelfManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logic.action.AddViewPointAction;
import logic.bean.ReadBook;
import logic.dao.external.BookMarks_Dao;
import logic.hzdracom.reader.bean.AudioBookDetail;
import logic.hzdracom.reader.bean.BookInfoBean;
import logic.util.FileUtil;
import logic.util.NetWorkUtil;
import logic.util.Utils;

public class BookDownloadPOP extends PopupWindow {
    private List<BookInfoBean> mShelfBookList;
    private Context context;
    private View parent;
    private GridView gvGrid;
    private ZQShelfGridAdapter mZQShelfDataAdapter;   //阅读书架中书grid的Adapter
    private BookMarks_Dao mBookMarksDb;
    /**
     * Every index from 0 to size-1 must have an entry, because the loops unbox get(i) directly.
     */
    private Map<Integer, Boolean> deleteList = new HashMap<Integer, Boolean>();

    private TextView editTv;
    private View deleteBtn;
    private TextView finishTv;
    private View contentView;
    private  Activity mActivity;
    /**
     * When true, taps select books instead of opening them; every change is also written to prefs
     * through setEditState.
     */
    private boolean isEdit = false;
    /**
     * Holds the edit button's label and also acts as the state marker setEditState checks to
     * choose between select-all and invert.
     */
    private String selectAll = "全选";
    private Dialog mDeleteBookDialog;
    private SESharedPerferencesUtil mPrefs = null;

    public BookDownloadPOP(Context context, List<BookInfoBean> mShelfBookList) {
        super(context);
        this.context = context;
        this.mShelfBookList = mShelfBookList;
        mBookMarksDb = new BookMarks_Dao(context);
        mPrefs = SESharedPerferencesUtil.getInstance(ZQUtils.getMainActivity(), ActionConstant.user_id);
        // initView builds the popup and also shows it, so constructing this object puts it on
        // screen.
        mPrefs.setEditState(false);
        initView();
    }

    /**
     * 阅读书架书籍
     * @param bookInfo
     */
    private void readReadShelfBook(BookInfoBean bookInfo, View view, int position){
        //网络未连接
        Context mContext = this.context;
        // A status 2 book that is not type 2 is blocked with a toast when no network is available;
        // audio books skip this check.
        if((2== bookInfo.getStatus()) && !NetWorkUtil.isNetAvailable(mContext) && 2 !=bookInfo.getType()){
            Utils.showToast(mContext, "网络未连接，请检查网络设置");
            return;
        }
        if(2==bookInfo.getType()){					//听书
            readAudioBook(bookInfo);
        }
        else{
            ImageView imageView = (ImageView) view.findViewById(R.id.zqShelfItemCover);			//添加-设置用于做动画的View
            if(imageView!=null){
                OpenBookAnimManagement.getInstance().setOpenBookAnimVIew(imageView);
            }
            // The status is settled before the reader opens, so a status 5 book gets its bookmark
            // record updated first.
            confirmBookReaderStatus(bookInfo);

            ZQBookInfo mbookInfo = new ZQBookInfo();
            mbookInfo.bookId=bookInfo.getId();
            mbookInfo.name=bookInfo.getName();
            // Types 1, 3 and 4 open with reader modes "1", "3" and "6". Any other type opens with
            // "10" only when the content type is empty or parses to 0; otherwise nothing opens.
            if(1==bookInfo.getType()) {
                BaseReaderActivity.openReader(mContext, bookInfo.getId(), bookInfo.getName(), "1", "", true, mbookInfo);
            }else if(3==bookInfo.getType()){
                BaseReaderActivity.openReader(mContext, bookInfo.getId(), bookInfo.getName(), "3", "", true, mbookInfo);
            }else if(4==bookInfo.getType()){
                BaseReaderActivity.openReader(mContext, bookInfo.getId(), bookInfo.getName(), "6", "", true, mbookInfo);
            }
            else if(TextUtils.isEmpty(bookInfo.getContentType()) || Integer.valueOf(bookInfo.getContentType())==0){
                BaseReaderActivity.openReader(mContext, bookInfo.getId(), bookInfo.getName(), "10", "", true, mbookInfo);
            }
        }
    }

    private void readAudioBook(final BookInfoBean bookInfo) {
        // A status 4 book plays at once. Any other book plays only if AudioBookDownLoadService
        // reports downloaded files; otherwise a toast is shown.
        if(bookInfo.getStatus() == 4){
            readLocalAudioBook(bookInfo);
        }else{
            if(!AudioBookDownLoadService.isDownloadFiles(context, bookInfo.getId())){
                Utils.showToast(context, "没有下载的本地文件");
            }else{
                readLocalAudioBook(bookInfo);
            }
        }
    }

    private void readLocalAudioBook(final BookInfoBean bookInfo) {
        AudioBookDetail book = new AudioBookDetail();
        // The detail sent to the player always carries status 4, whatever the bean's own status
        // is.
        book.status = 4;
        book.cover = bookInfo.getCover();
        book.bookName = bookInfo.getName();
        book.authorName = bookInfo.getAuthor();
        PlayerActivity.start(context, bookInfo.getId(), book, 0);
    }
    /**
     * Changes only status 5 books. The bean becomes status 2, and its bookmark record is written
     * with status 3 if the .ceb file exists in the download folder, or status 2 if not. Books with
     * any other status leave both unchanged.
     */
    protected void confirmBookReaderStatus(BookInfoBean book) {
        int oldStatus = book.getStatus();
        ReadBook rb = new ReadBook();
        rb.bookId = book.getId();
        rb.createTime = book.getLastTime();
        rb.isOnline = 0;

        if(5==oldStatus){
            book.setStatus(2);
            String bookPath = FileUtil.DownloadBookPath(context)+book.getId()+".ceb";
            File mFile = new File(bookPath);
            if(mFile.exists()){
                rb.status = 3;
            }else{
                rb.status = 2;
            }
            mBookMarksDb.update(ActionConstant.user_id, rb);
        }
    }

    private void initView(){

        //通过反射找到当前界面的根View
        try {
            // Any reflection failure is only logged and leaves mActivity null. The null check
            // below then returns before any view is built, so the popup never shows.
            mActivity = getGlobeActivity();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        if( mActivity != null ) {
            parent = mActivity.getWindow().getDecorView();
        } else {
            return;
        }
        // Seeds an unselected entry for every position, which the later loops depend on.
        for (int i = 0; i < mShelfBookList.size(); i++) {
            deleteList.put(i, false);
        }
        LayoutInflater inflater = (LayoutInflater)parent
                .getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.book_download_pop, null);
        editTv = (TextView)contentView.findViewById(R.id.edit_tv);
        finishTv = (TextView)contentView.findViewById(R.id.finish_tv);
        deleteBtn = contentView.findViewById(R.id.delete_bt);

        editTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditState();
            }
        });

        finishTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFunctionToDeleteClicked();
            }
        });

        gvGrid = (GridView)contentView.findViewById(R.id.read_shelf_grid);
        mZQShelfDataAdapter = new ZQShelfGridAdapter(context,mShelfBookList);
        gvGrid.setAdapter(mZQShelfDataAdapter);
        gvGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BookInfoBean bookInfo = mShelfBookList.get(position);
                if (isEdit) {
                    // The stored flag, the bean's checked flag and the visible checkbox are
                    // updated together so they stay in agreement.
                    boolean isChoose = !deleteList.get(position);
                    deleteList.put(position, isChoose);
                    bookInfo.setChecked(isChoose);
                    updateSingle(position, isChoose);
                } else {
                    // Passes the window's decor view rather than the tapped cell, so the cover
                    // lookup searches the whole window.
                    View mView = mActivity.getWindow().getDecorView();
                    readReadShelfBook(bookInfo, mView, position);
                }
            }
        });

        this.setContentView(contentView);
        this.setAnimationStyle(R.style.popwin_push_anim);
        // 设置PopupWindow的外部区域是否可触摸
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        // 设置PopupWindow弹出窗体的背景
        this.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.color.transparent));
        // 设置弹出窗口的宽度
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置弹出窗口的高度
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        //显示PopupWindow
        this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dims the host window to 0.2 while the popup shows; popOnDismissListener sets it back to
        // 1 on dismiss.
        backgroundAlpha(0.2f);
        this.setOnDismissListener(new popOnDismissListener());
    }

    class popOnDismissListener implements OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * Redraws only the tapped cell's checkbox instead of refreshing the whole grid.
     */
    private void updateSingle(int position, boolean isChoose) {
        // 子View按可见位置编号，需减去首个可见项的位置
        ImageView checkBox = (ImageView)gvGrid.getChildAt(position - gvGrid.getFirstVisiblePosition()).findViewById(R.id.zqShelfItemCheckState);
        if(isChoose) {
            checkBox.setImageResource(R.drawable.shelf_item_checked);

        }else{
            checkBox.setImageResource(R.drawable.shelf_item_unchecked);

        }
    }
    /**
     * One button runs three actions. Entering edit mode clears every selection and relabels the
     * button as select-all. With the select-all label, every book is selected and the label
     * switches to invert. With the invert label, each selection flips and the label goes back to
     * select-all. For example, with 3 books and only index 0 selected, invert leaves 1 and 2
     * selected.
     */
    private void setEditState() {
        if (!isEdit) {
            for (int i = 0; i < mShelfBookList.size(); i++) {
                BookInfoBean bookInfo = mShelfBookList.get(i);
                deleteList.put(i, false);
                bookInfo.setChecked(false);
            }
            isEdit = true;
            mPrefs.setEditState(isEdit);
            editTv.setText(selectAll);
            finishTv.setVisibility(View.VISIBLE);
            deleteBtn.setVisibility(View.VISIBLE);
        } else {
            String str = (String) editTv.getText();
            if((str!=null)&&str.equals(selectAll)){
                editTv.setText("反选");
                for (int i = 0; i < mShelfBookList.size(); i++) {
                    BookInfoBean bookInfo = mShelfBookList.get(i);
                    deleteList.put(i, true);
                    bookInfo.setChecked(true);
                }

            }else{
                editTv.setText(selectAll);
                for (int i = 0; i < mShelfBookList.size(); i++) {
                    BookInfoBean bookInfo = mShelfBookList.get(i);
                    boolean isChoose = !deleteList.get(i);
                    deleteList.put(i, isChoose);
                    bookInfo.setChecked(isChoose);
                }
            }
        }
        // Redraws the grid so every cell picks up the new checked flags.
        mZQShelfDataAdapter.notifyDataSetChanged();
    }

    /**
     *
     * 描述：改变主体不透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Any failure here, including a null mActivity, is only logged.
        try {
            WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
            lp.alpha = bgAlpha; //0.0-1.0
            mActivity.getWindow().setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * 描述：通过反射获取当前未暂停的Activity
     *
     * @return
     * @throws ClassNotFoundException
     * @throws IllegalArgumentException
     * @throws SecurityException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     * @throws NoSuchFieldException
     *
     */
    public static Activity getGlobeActivity()
            throws ClassNotFoundException, IllegalArgumentException, SecurityException, IllegalAccessException,
            InvocationTargetException, NoSuchMethodException, NoSuchFieldException {
        // 先获取到当前的ActivityThread对象
        Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
        Method currentActivityThreadMethod =
                activityThreadClass.getMethod("currentActivityThread");
        // currentActivityThread is static, so invoke is called with a null receiver.
        Object currentActivityThread = currentActivityThreadMethod.invoke(null);
        // 拿到原始的 mActivities变量
        Field mActivitiesField = activityThreadClass.getDeclaredField("mActivities");
        // setAccessible is needed because this field and the record fields read below are not
        // public.
        mActivitiesField.setAccessible(true);
        Map<Object, Object> mActivities = (Map<Object, Object>) mActivitiesField.get(
                currentActivityThread);
        // Returns the activity of the first record whose paused field is false, in the map's
        // iteration order. Returns null when every record is paused or the map is empty.
        for (Object activityRecord : mActivities.values()) {
            Class activityRecordClass = activityRecord.getClass();
            Field pausedField = activityRecordClass.getDeclaredField("paused");
            pausedField.setAccessible(true);
            if (!pausedField.getBoolean(activityRecord)) {
                Field activityField = activityRecordClass.getDeclaredField("activity");
                activityField.setAccessible(true);
                return (Activity) activityField.get(activityRecord);
            }
        }
        return null;
    }

    @SuppressLint("StringFormatMatches")
    private void onFunctionToDeleteClicked() {
        int count = 0;
        // checkIndex ends on the last selected index and is used only when exactly one book is
        // selected.
        int checkIndex = 0;
        for (int i = 0; i < deleteList.size(); i++) {
            if (deleteList.get(i)) {
                count++;
                checkIndex = i;
            }
        }
        if (count == 0) {
            return;
        }
        // The dialog is built once and reused, and only its message changes below. Its delete
        // listener reads deleteList when clicked, so it always acts on the current selection.
        if (mDeleteBookDialog == null) {
            mDeleteBookDialog = CommonUtil.createSpecialConfirmDialog2(
                    mActivity,
                    R.string.confirm_to_delete_book,
                    new CommonUtil.ConfirmListener() {
                        @Override
                        public void onClick(final View v) {
                            mDeleteBookDialog.dismiss();
                            // All removals run between beginTransaction and endTransaction on the
                            // shared ShelfManager instance.
                            ShelfManager.getInstance().beginTransaction();
                            for (int i = 0; i < deleteList.size(); i++) {
                                if (deleteList.get(i)) {
                                    BookInfoBean bookInfo = mShelfBookList.get(i);
                                    removeBookInfoFromDatabase(bookInfo);
                                    ShelfManager.getInstance().removeFromShelf(bookInfo.getId(), 0, true);
                                }
                            }
                            ShelfManager.getInstance().endTransaction();
                            //阅读书架删除统计
                            AddViewPointAction.start("contentShelfDelete");
                            // This must run after the loop above, because it removes entries from
                            // mShelfBookList by the same indices the loop read.
                            resetStateList();
                        }
                    },
                    new CommonUtil.CancelListener() {
                        @Override
                        public void onClick(final View v) {
                            mDeleteBookDialog.dismiss();
                        }
                    },
                    R.string.btn_text_delete, R.string.dialog_cancel);
        }

        // The plural message is formatted with the count, and the single message with the chosen
        // book's name. For example, selecting indices 1 and 4 gives a count of 2, while selecting
        // only 3 gives a checkIndex of 3.
        if (count > 1) {
            CommonUtil.updateDialogMsg(
                    mDeleteBookDialog,
                    String.format(
                            parent.getContext().getString(R.string.confirm_to_delete_multiple_books),
                            count));
        } else {
            BookInfoBean bookInfo = mShelfBookList.get(checkIndex);
            CommonUtil.updateDialogMsg(
                    mDeleteBookDialog,
                    String.format(parent.getContext().getString(R.string.confirm_to_delete_book),
                            bookInfo.getName()));
        }
        mDeleteBookDialog.show();
    }
    /**
     * Audio books (type 2) also lose their downloaded audio files. A book whose status is not 4
     * gets its bookmark sync status set to 2 under the current account. A status 3 book also has
     * its saved download size cleared and its .ceb file deleted. Notification id 0 is cancelled
     * for every book.
     */
    void removeBookInfoFromDatabase(BookInfoBean book)
    {
        if( book.getType()==2 ) {
            AudioBookDownLoadService.deleteDwonloadedAudioFiles( context,book.getId() );
        }

        // 非本地书标记为待删除同步
        if (book.getStatus() != 4) {
            ReadBook rb = new ReadBook();
            rb.bookId = book.getId();
            rb.syncStatus = 2;
            rb.account = ActionConstant.phone_number;
            mBookMarksDb.updateSyncStatus(ActionConstant.user_id, rb);
        }
        // 删除下载的书籍
        if (book.getStatus() == 3) {
            mPrefs.setDownLoadSize(book.getId(), "");
            String bookPath = FileUtil.DownloadBookPath(context)+book.getId()+".ceb";
            File mFile = new File(bookPath);
            if(mFile.exists()){
                mFile.delete();
            }
        }
        ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
    }

    private void resetStateList() {
        // reduceIndex corrects for earlier removals that shift later items left. For example, with
        // 1 and 3 selected, index 1 is removed first, and the book that was at 3 is now at 2. This
        // works because the keys are visited in ascending order.
        int reduceIndex = 0;
        for (int i = 0; i < deleteList.size(); i++) {
            if (deleteList.get(i)) {
                mShelfBookList.remove(i - reduceIndex);
                reduceIndex++;
            }
        }
        // Rebuilds the selection map with all entries unselected, sized to the shortened list.
        deleteList.clear();
        for (int i = 0; i < mShelfBookList.size(); i++) {
            deleteList.put(i, false);
        }
        isEdit = false;
        mPrefs.setEditState(isEdit);
        // Puts back the non-edit label, so the next tap on the button enters edit mode again.
        editTv.setText("编辑");
        finishTv.setVisibility(View.GONE);
        deleteBtn.setVisibility(View.GONE);
        mZQShelfDataAdapter.notifyDataSetChanged();

    }
}
