/*
 * Shows an app-update prompt built from a VersionInfo and, on confirm, installs a finished APK,
 * starts a download, or hands a forced update to a caller-supplied listener. setVersionInfo must
 * run before show or clickOk, since both checkFileIsExisted and clickOk read versionInfo.
 * setVersionInfo works out the APK path, checks whether a completed download is already on disk,
 * and sets the button labels and cancel visibility to match. The result is stored in is_existed
 * and filePath, which clickOk and ForceUpdate read to choose between installing and downloading. A
 * forced update skips the built-in download unless setManualUpdate was called.
 */
package com.norsavik.android.sfreader.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.service.UpdateApkService;
import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;
import com.brarovan.httpsdk.constant.ActionConstant;

import java.io.File;

import logic.hzdracom.reader.bean.VersionInfo;
import logic.util.AppConfig;
import logic.util.Utils;

public class VersionDialog extends Dialog {
    private TextView tvVersion;
    private TextView tvSize;
    private TextView tvContent;
    private Button vOk;
    private View vDivider;
    private View vCancel;
    private Context context;
    /**
     * Update folder: external storage root plus AppConfig's home path. getApkName is appended
     * straight onto it with no separator, so for versionCode2 42 the path ends in the home path
     * followed by defaultApkFileName and "42.apk".
     */
    private String localPath = Environment.getExternalStorageDirectory().getPath() + "/" + AppConfig.getHomeFilePath();
    private String filePath = "";
    private VersionInfo versionInfo;
    /**
     * Set only in setVersionInfo; true only when the APK exists and the shared-preferences
     * download-complete flag is set.
     */
    private boolean is_existed;
    /**
     * When true, clickOk ignores isForce and takes the normal install-or-download path.
     */
    private Boolean manualUpdate = false;
    private ForceUpdateClickListener listener;

    public VersionDialog(Context context) {
        super(context, R.style.Theme_Dialog_Alert_Base);
        this.getWindow().setLayout(android.app.ActionBar.LayoutParams.WRAP_CONTENT, android.app.ActionBar.LayoutParams.WRAP_CONTENT);
        this.context = context;
        findViews();
        setListeners();
    }

    /**
     * Fills the labels and decides the button layout. This must be called before show, because the
     * other methods dereference versionInfo without a null check.
     */
    public void setVersionInfo(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;

        tvVersion.setText(versionInfo.versionCode);
        tvSize.setText(versionInfo.sizeInfo + "M");
        tvContent.setText(versionInfo.descInfo);

        // checkFileIsExisted also creates the update folder and may delete a stale or unfinished
        // APK before returning.
        filePath = localPath + getApkName(versionInfo.versionCode2 + "");

        /*******************************更新文件是否已经存在 ****************************************/
        is_existed = checkFileIsExisted(filePath);


        if (is_existed) {
            vOk.setText("立即安装");
        }

        /*******************************判断是否需要强制更新***************************************/
        if (versionInfo.isForce) {//强制更新
            // Forced update: cancel and divider are hidden and touching outside does not close the
            // dialog, leaving OK as the only button.
            setCanceledOnTouchOutside(false);
            vDivider.setVisibility(View.GONE);
            vCancel.setVisibility(View.GONE);
            if (is_existed) {
                vOk.setText("立即安装");
            } else {
                vOk.setText("立即升级");
            }
        } else {//非强制更新
            if (is_existed) {
                vOk.setText("立即安装");
                ((TextView) vCancel).setText("以后在说");
            } else {
                // Optional update with nothing downloaded yet: both buttons are shown and touching
                // outside dismisses.
                setCanceledOnTouchOutside(true);
                vDivider.setVisibility(View.VISIBLE);
                vCancel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 查找控件
     */
    private void findViews() {
        // Inflated with no parent and then set as the content view; every field lookup below
        // depends on these ids being in version_dialog.
        View v = LayoutInflater.from(context).inflate(R.layout.version_dialog, null);
        tvVersion = (TextView) v.findViewById(R.id.version_dialog_version);
        tvSize = (TextView) v.findViewById(R.id.version_dialog_size);
        tvContent = (TextView) v.findViewById(R.id.version_dialog_content);
        vOk = (Button) v.findViewById(R.id.version_dialog_ok);
        vDivider = v.findViewById(R.id.version_dialog_divider);
        vCancel = v.findViewById(R.id.version_dialog_cancel);

        setContentView(v);
    }

    /**
     * 设置监听器
     */
    private void setListeners() {
        // A single listener serves both buttons and routes by view id.
        ClickListener listener = new ClickListener();
        vOk.setOnClickListener(listener);
        vCancel.setOnClickListener(listener);
    }

    /**
     * 用户手动更新(在系统设置中点击版本更新,不进行强制更新)
     */
    public void setManualUpdate() {
        manualUpdate = true;
    }


    /**
     * Dismisses first, then either installs, downloads, or delegates. A forced update that is not
     * manual goes to ForceUpdate; otherwise an existing file is installed, and a missing file
     * starts UpdateApkService only when fileUrl is non-null.
     */
    public void clickOk() {
        dismiss();

        //强制更新--监听强制更新的单击事件
        if (versionInfo.isForce && !manualUpdate) {
            ForceUpdate();
        } else {
            if (is_existed) {//文件已经下载
                Utils.setupApp(getContext(), filePath);
            } else {//文件尚未下载
                if (versionInfo.fileUrl != null) {
                    // Clearing the flag first means that if this download is interrupted,
                    // checkFileIsExisted will delete the partial file rather than offer to install
                    // it.
                    SESharedPerferencesUtil.getInstance(context, ActionConstant.user_id).setUpdateVersionDownLoadComplete(false);// 每次下载前先置false
                    // The intent carries no extras, so the service gets its URL and target path
                    // from this static setter, which must run before startService.
                    UpdateApkService.setURL(versionInfo, filePath);
                    Intent intent = new Intent(context,
                            UpdateApkService.class);
                    context.startService(intent);
                }
            }
        }
    }

    /**
     * 判断文件是否存在
     *
     * @return
     */
    boolean checkFileIsExisted(String strFile) {
        //判断一下升级路径文件夹是否存在，不存在创建它
        File folder = new File(localPath);
        // mkdir creates only the last directory level and its result is not checked.
        if (!folder.exists()) {
            folder.mkdir();
        }
        //判断更新文件是否完成下载
        boolean is_existed = false;
        File f = new File(strFile);
        // An existing file is kept only when its name matches the current version's APK name and
        // the download-complete flag is true; otherwise it is deleted. A missing file gives false.
        if (f.exists()) {
            if (!f.getName().equals(getApkName(versionInfo.versionCode2 + ""))) {//如果下载的文件名字和最新的版本不对应，则将原先的文件删除重新下载
                f.delete();
            } else if (SESharedPerferencesUtil.getInstance(getContext(), ActionConstant.user_id).getUpdateVersionHaveDownLoadComplete())
                is_existed = true;
            else
                f.delete();
        }
        return is_existed;
    }

    /**
     * 点击取消
     */
    void clickCancel() {
        dismiss();
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    private class ClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.version_dialog_ok:
                    clickOk();
                    break;
                case R.id.version_dialog_cancel:
                    clickCancel();
                    break;
                default:
                    break;
            }

        }

    }


    @Override
    public void show() {
        super.show();
    }

    /**
     * With the file present, it installs directly. Otherwise, when fileUrl is set, it closes the
     * dialog and passes filePath to the listener, or shows a toast if none was registered. A null
     * fileUrl does nothing.
     */
    private void ForceUpdate() {
        if (is_existed) {//文件已经下载
            Utils.setupApp(getContext(), filePath);
        } else {//文件尚未下载
            if (versionInfo.fileUrl != null) {
                dismiss();
                if (listener != null) {
                    listener.ForceUpdateClick(filePath);
                } else {
                    Toast.makeText(getContext(), "没有点击事件", 0).show();
                }
            }
        }
    }

    //自定义监听类
    public interface ForceUpdateClickListener {
        public void ForceUpdateClick(String filePath);
    }

    /**
     * Must be registered before OK is tapped for a forced update to reach the caller.
     */
    public void SetForceUpdateClick(ForceUpdateClickListener listener) {
        this.listener = listener;
    }

    private String getApkName(String strVersionCode) {
        return AppConfig.defaultApkFileName + strVersionCode + ".apk";
    }

    public static long downloadId = 0;
}
