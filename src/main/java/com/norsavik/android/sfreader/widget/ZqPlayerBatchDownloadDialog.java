/*
 * Dialog asking for an inclusive chapter range out of bookSize, showing the free storage space,
 * and reporting the range to a BatchDownloadClickListener. Tapping download runs validate, which
 * reads both fields into leftNum and rightNum and shows a toast on the first rule broken. Only
 * when it passes is the keyboard hidden, the dialog dismissed, and the listener given the two
 * numbers. The listener should be set through setBatchDownloadClick before the user taps download.
 */
package com.norsavik.android.sfreader.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;

import logic.util.MultiCard;
import logic.util.Utils;

public class ZqPlayerBatchDownloadDialog extends Dialog implements  android.view.View.OnClickListener{
    private TextView tvBookSize;//书籍章节数
    private EditText etBatchLeft;//左输入栏
    private EditText etBatchRight;//右输入栏
    private TextView tvAvailableMemory;//可用存储空间

    private TextView btnDownload;
    private Context mContext;
    private InputMethodManager mInputMethodManager;
    private String mAvailableMegs = "";
    /**
     * Upper limit for both range ends in validate.
     */
    private int bookSize;//书籍总集数
    /**
     * Trimmed text from the last validate call, parsed again when the listener is called.
     */
    private String leftNum;//输入框左侧数字
    private String rightNum;//输入框右侧数字

    public ZqPlayerBatchDownloadDialog(Context context,int bookSize) {
        super(context, R.style.common_dialog);
        mContext = context;
        this.bookSize = bookSize;
        findViews();
        setListeners();

        mInputMethodManager = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        tvBookSize.setText("共"+bookSize+"集，输入要下载章节：");

        // Sums the external and internal card space; the hint stays empty when no card is reported
        // or the total is not positive.
        if (MultiCard.getInstance().isSDCardExist()) {
            long UserAvaSize = MultiCard.getInstance().getExternalSDCardSpace()
                    + MultiCard.getInstance().getInternalSDCardSpace();

            if (UserAvaSize > 0) {
                mAvailableMegs = "下载过不会重新下载，手机可用空间" + Utils.formatFileSize(UserAvaSize);
            }
        }
        tvAvailableMemory.setText(mAvailableMegs);

        setCanceledOnTouchOutside(true);
        // 设置dialog居中
        Window window = getWindow();


        int screenCurrentWidth = mContext.getResources()
                .getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is set to the full screen width in pixels, while the height keeps the dialog's
        // default.
        lp.width = screenCurrentWidth;// 设置宽度
        window.setAttributes(lp);

        window.setGravity(Gravity.CENTER);//设置弹窗位置
        window.setWindowAnimations(android.R.style.Animation_InputMethod);// 动画效果
    }

    @Override
    public void show(){
        super.show();
    }

    private void findViews() {
        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.zq_player_read_book_sound_batch_download_dialog, null);
        tvBookSize = (TextView) v.findViewById(R.id.read_book_sound_batch_download_dialog_book_size_tv);
        etBatchLeft = (EditText) v.findViewById(R.id.read_book_sound_batch_download_dialog_left_et);
        etBatchRight = (EditText) v.findViewById(R.id.read_book_sound_batch_download_dialog_right_et);
        tvAvailableMemory = (TextView) v.findViewById(R.id.read_book_sound_batch_download_dialog_available_memory);
        btnDownload = (TextView) v.findViewById(R.id.read_book_sound_batch_download_dialog_download);

        setContentView(v);
    }

    private void setListeners() {
        btnDownload.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.read_book_sound_batch_download_dialog_download://确定按钮
                beginDownload();
                break;
            default:
                break;
        }
    }

    private void beginDownload(){

        if(validate()){
            Utils.hideInputMethodManager(mInputMethodManager, etBatchLeft);
            dismiss();
            // Without a listener the dialog still closes, but no download is requested.
            if(listener!=null){
                listener.BatchDownloadClick(Integer.parseInt(leftNum),Integer.parseInt(rightNum));
            }
        }
    }

    /**
     * 验证输入合法性
     * @return
     */
    private boolean validate(){

        leftNum = etBatchLeft.getText().toString().trim();
        rightNum = etBatchRight.getText().toString().trim();
        // The checks run in order: both fields filled, both at least 1, left not above right, both
        // within bookSize, and a span under 30. With bookSize 100, 5–34 passes (difference 29, 30
        // chapters) and 5–35 fails (difference 30).
        if (TextUtils.isEmpty(leftNum) || TextUtils.isEmpty(rightNum)) {
            Utils.showToast(mContext, "请输入下载范围");
            return false;
        }else if (Integer.parseInt(leftNum) < 1 || Integer.parseInt(rightNum) < 1) {
            Utils.showToast(mContext, "请确认下载范围");
            return false;
        }else if (Integer.parseInt(leftNum)>Integer.parseInt(rightNum)) {
            Utils.showToast(mContext, "请确认下载范围");
            return false;
        }else if (Integer.parseInt(leftNum) > bookSize || (Integer.parseInt(rightNum)>bookSize)) {
            Utils.showToast(mContext, "请确认下载范围");
            return false;
        }else if ((Integer.parseInt(rightNum)-Integer.parseInt(leftNum)) >= 30) {
            Utils.showToast(mContext, "建议一次添加不超过30章");
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Menu key closes the dialog and then falls through to the default key handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Lets the caller hide the keyboard, using etBatchLeft as the view passed to the utility.
     */
    public void hideInputMothed(){
        Utils.hideInputMethodManager(mInputMethodManager, etBatchLeft);
    }

    BatchDownloadClickListener listener;
    //自定义监听类
    public interface BatchDownloadClickListener
    {
        public void BatchDownloadClick(int leftNum,int rightNum);
    }

    public void setBatchDownloadClick(BatchDownloadClickListener listener){
        this.listener = listener;
    }

}
