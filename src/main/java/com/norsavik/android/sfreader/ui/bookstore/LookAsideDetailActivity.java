/*
 * Shows one cloud file's details and its comments, using a header view on top of a refreshable
 * comment list. The file id comes from the intent. The file data arrives in CloudFileListener,
 * which posts initCloudFileData to the UI handler; that method fills the header and then queries
 * the comment list and the praise state. Header buttons post comments, upvote, share, download the
 * WPS app, open the file in WPS (downloading it first if needed) or open it in the built-in
 * reader. Both reading paths set readTimeStamp when reading starts. The WPS close broadcast and
 * onActivityResult then measure the elapsed time and report it as a view-point event. Network and
 * download callbacks never touch views directly; they post that work through getUIHandler.
 */
package com.norsavik.android.sfreader.ui.bookstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.aigestudio.downloader.interfaces.SimpleDListener;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.activity.ZQCloudReadActivity;
import com.norsavik.android.sfreader.dialog.FileDownloadDialog;
import com.norsavik.android.sfreader.dialog.NimSharePOP;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.utils.LookAsidePlugin;
import com.norsavik.android.sfreader.widget.ProgressBarButton;
import com.norsavik.android.sfreader.widget.recyclerview.RefreshRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarovan.httpsdk.bean.CloudReadFile;
import com.brarovan.httpsdk.bean.CommentPraiseShareTotalNumBean;
import com.brarovan.httpsdk.bean.From_tag_enum;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.callback.EmptyActionListener;
import com.brarovan.httpsdk.http.face.AddCommentAction;
import com.brarovan.httpsdk.http.face.AddPariseAction;
import com.brarovan.httpsdk.http.face.QryCommentListAction;
import com.brarovan.httpsdk.http.face.QryCommentPraiseShareTotalNum;
import com.brarovan.httpsdk.http.face.norsavik.QryCloudFileByIdAction;
import com.brarovan.httpsdk.http.face.norsavik.ReadMsgByViewIdAction;

import java.io.File;
import java.util.List;

import logic.action.AddViewPointAction;
import logic.util.FileUtil;

/**
 * Acts as its own click listener for every header button and as the refresh listener of the
 * comment list.
 */
public class LookAsideDetailActivity extends BaseBusinessActivity implements View.OnClickListener, RefreshRecyclerView.RefreshListener {

    /**
     * Read from the "file_id" extra, where -1 means it is missing. Each request sends it as a
     * string target id, and the view-point event names embed it.
     */
    private long fileId;

    private RefreshRecyclerView refreshRecyclerView;
    private CommentAdapter commentAdapter;
    private View headerView;
    private EditText commentEt;//评论编辑框
    private TextView fileTv;//文件标题
    private TextView totalWordTv;//当前评论字数
    private TextView suggestTv;//建议使用WPS阅读
    private Button submitBtn;//提交评论
    private TextView totalCommentNumTv;//评论总数
    private ImageView fileCover;//文件图标
    private ImageView shareIv;//分享
    private ProgressBarButton wpsDownloadBtn;//wps下载
    private ProgressBarButton wpsReadBtn;//wps阅读
    private ProgressBarButton defaultReadBtn;//默认阅读
    private TextView upvoteTv;//点赞
    /**
     * Mirrors the server's praise state through setUpVote, and onClick checks it so a second
     * upvote request is never sent.
     */
    private boolean isUpVote;
    /**
     * Holds the fileUrl of the last loaded file and stays null until the data arrives. downloadDoc
     * checks it before starting, and onDestroy passes it to cancelDocDownload.
     */
    private String downloadUrl;
    /**
     * Local file name built by toFileName. The WPS read click uses it to find an earlier download,
     * and downloadDoc uses it to name a finished one, so the two lookups agree.
     */
    private String downloadTitle;

    private FileDownloadDialog fileDownloadDialog;
    /**
     * Milliseconds when reading last started. The WPS receiver and onActivityResult subtract it
     * from the current time.
     */
    private long readTimeStamp;
    /**
     * The last loaded file, handed to ZQCloudReadActivity by the default read button; it is null
     * before the first load.
     */
    private CloudReadFile cloudReadFile;

    /**
     * Registered for the WPS close action in registerWpsBroadCast. For example, with readTimeStamp
     * 1000, a close at 61000 and file id 42, it reports "cloudStorageContentOpen_42_60000".
     */
    private BroadcastReceiver wpsReceiver  = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long readDuration = System.currentTimeMillis() - readTimeStamp;
            AddViewPointAction.start("cloudStorageContentOpen_" + fileId + "_" + readDuration);
        }
    };

    /**
     * The long argument, named size, is stored under "file_id", which initView reads back as the
     * file id.
     */
    public static void start(Context context, long size) {
        Intent starter = new Intent();
        starter.setClass(context, LookAsideDetailActivity.class);
        starter.putExtra("file_id", size);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lookaside_detail);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        // The default of -1 stands for a missing extra, and the next check closes the screen in
        // that case.
        fileId = intent.getLongExtra("file_id", -1);
        if (fileId == -1) {
            // finish() does not end this method, so the rest of the view setup still runs before
            // the activity closes.
            finish();
        }
        ZQUtils.buildToolBar(this, "详情页");

        refreshRecyclerView = (RefreshRecyclerView) findViewById(R.id.refresh_view);
        // Inflated against the recycler for layout params but not attached to it, because the
        // adapter adds it as its header row.
        headerView = getLayoutInflater().inflate(R.layout.recycler_lookaside_header, refreshRecyclerView, false);
        fileCover = (ImageView) headerView.findViewById(R.id.file_cover);
        upvoteTv = (TextView) headerView.findViewById(R.id.file_upvote);
        upvoteTv.setOnClickListener(this);
        shareIv = (ImageView) headerView.findViewById(R.id.file_share);
        shareIv.setOnClickListener(this);
        fileTv = (TextView) headerView.findViewById(R.id.file_title);
        suggestTv = (TextView) headerView.findViewById(R.id.file_read_suggest);
        wpsDownloadBtn = (ProgressBarButton) headerView.findViewById(R.id.file_download);
        wpsDownloadBtn.setOnClickListener(this);
        defaultReadBtn = (ProgressBarButton) headerView.findViewById(R.id.file_read);
        defaultReadBtn.setOnClickListener(this);
        wpsReadBtn = (ProgressBarButton) headerView.findViewById(R.id.file_wps_read);
        wpsReadBtn.setOnClickListener(this);
        totalCommentNumTv = (TextView) headerView.findViewById(R.id.file_comment_num);
        commentEt = (EditText) headerView.findViewById(R.id.file_comment_et);
        totalWordTv = (TextView) headerView.findViewById(R.id.file_comment_count);
        submitBtn = (Button) headerView.findViewById(R.id.file_comment_submit);
        submitBtn.setOnClickListener(this);
        // Kept invisible until initCloudFileData fills it, so empty labels and buttons are not
        // shown while loading.
        headerView.setVisibility(View.INVISIBLE);
        commentAdapter = new CommentAdapter(this);
        commentAdapter.setHeaderView(headerView);
        refreshRecyclerView.setAdapter(commentAdapter);
        refreshRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshRecyclerView.setRefreshListener(this);
        // Loading more is off and onLoadMore is empty; each comment query instead asks for the
        // whole list in one page.
        refreshRecyclerView.setLoadEnable(false);
        // The refresh indicator runs until notifySwipeFinish is called, either in
        // initCloudFileData or in CloudFileListener's error callbacks.
        refreshRecyclerView.startSwipeAfterViewCreate();
        commentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against 200, e.g. 37 characters gives "37/200". This
                // watcher only displays the count and does not block longer input.
                totalWordTv.setText(s.length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // When the screen is opened from a message notice, marks that message as read. The result
        // is ignored through EmptyActionListener.
        if (intent.hasExtra("NoRead_MsgViewId")) {
            ZQThreadDispatcher.dispatch(new ReadMsgByViewIdAction(this,
                intent.getStringExtra("NoRead_MsgViewId"), From_tag_enum.MSGNOTICE, new EmptyActionListener()));
        }
        // Must stay paired with the unregisterReceiver call in onDestroy.
        registerWpsBroadCast();
    }

    /**
     * Runs on the UI thread with a freshly loaded file. It fills and reveals the header, stores
     * the download url, name and file, and then starts two follow-up queries.
     */
    private void initCloudFileData(CloudReadFile order) {
        setFileIcon(order.coverUrl, order.originalExt);
        fileTv.setText(order.title);//文件标题
        upvoteTv.setText(String.valueOf(order.priseNum));//支持度
        totalCommentNumTv.setText(getString(R.string.lookaside_total_comment, order.commentNum));
        headerView.setVisibility(View.VISIBLE);
        refreshRecyclerView.notifySwipeFinish();
        downloadUrl = order.fileUrl;
        // For title "a/b", id 7 and extension "pdf", this gives "a_b_7.pdf".
        downloadTitle = toFileName(order.title + "_" + String.valueOf(order.id) + "." + order.originalExt);
        cloudReadFile = order;
        // Asks from offset 0 for commentNum + 1 items, so every comment the file reports fits in
        // one page. "2" is the same type code used by the praise and comment requests.
        ZQThreadDispatcher.dispatch(new QryCommentListAction(this, "2", String.valueOf(fileId), 0, order.commentNum + 1, new CommentListListener()));
        // Only OK is overridden. On success the upvote icon reflects whether the current user has
        // already praised the file.
        ZQThreadDispatcher.dispatch(new QryCommentPraiseShareTotalNum(this, "2", String.valueOf(fileId), new ActionListenerStub() {
            @Override
            public void OK(Object obj) {
                final CommentPraiseShareTotalNumBean bean = (CommentPraiseShareTotalNumBean) obj;
                getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        setUpVote(bean.isPrised());
                    }
                });
            }
        }));
    }

    /**
     * Replaces forward slashes, backslashes and the platform separator with underscores, so a
     * title cannot add path segments to the local file name.
     */
    private static String toFileName(String name) {
        return name.replace('/', '_').replace('\\', '_').replace(File.separatorChar, '_');
    }

    //设置对应图标
    private void setFileIcon(String iconUrl, String suffix) {
        // With no cover url, the icon is picked by substring match on the extension, and the first
        // matching branch wins. For example, "xlsx" contains "xls" and gets the Excel icon, while
        // an extension matching nothing gets the default icon.
        if (TextUtils.isEmpty(iconUrl)) {
            if (suffix.contains("doc") || suffix.contains("wps")) {
                fileCover.setImageResource(R.drawable.cloudread_word_icon);
            } else if (suffix.contains("xls") || suffix.contains("et")) {
                fileCover.setImageResource(R.drawable.cloudread_excel_icon);
            } else if (suffix.contains("ppt") || suffix.contains("dps")) {
                fileCover.setImageResource(R.drawable.cloudread_ppt_icon);
            } else if (suffix.contains("pdf") || suffix.contains("wdl")
                || suffix.contains("pdg")) {
                fileCover.setImageResource(R.drawable.cloudread_pdf_icon);
            } else if (suffix.contains("txt") || suffix.contains("ini")
                || suffix.contains("log")) {
                fileCover.setImageResource(R.drawable.cloudread_txt_icon);
            } else {
                fileCover.setImageResource(R.drawable.cloudread_default_icon);
            }
        } else {
            // A non-empty cover url always takes precedence over the extension icons.
            ImageLoader.getInstance().displayImage(iconUrl, fileCover);
        }
    }

    /**
     * Keeps the flag and the left drawable of the upvote label in step; both the praise-state
     * query and a successful upvote call it.
     */
    private void setUpVote(boolean isUpvote) {
        isUpVote = isUpvote;
        if (isUpvote) {
            upvoteTv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.ic_upvote_done), null, null, null);
        } else {
            upvoteTv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.ic_upvote), null, null, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so returning from installing WPS swaps the download and
        // built-in read buttons for the WPS read button.
        if (LookAsidePlugin.hasInstalledWps(this)) {
            wpsReadBtn.setVisibility(View.VISIBLE);
            wpsDownloadBtn.setVisibility(View.GONE);
            defaultReadBtn.setVisibility(View.GONE);
            suggestTv.setVisibility(View.GONE);
        } else {
            wpsReadBtn.setVisibility(View.GONE);
            wpsDownloadBtn.setVisibility(View.VISIBLE);
            defaultReadBtn.setVisibility(View.VISIBLE);
            suggestTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made from initView.
        unregisterReceiver(wpsReceiver);
        // Cancellation failures are swallowed so teardown finishes. downloadUrl can still be null
        // here if the file never loaded.
        try {
            LookAsidePlugin.cancelWpsDownload(this);
            LookAsidePlugin.cancelDocDownload(this, downloadUrl);
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.file_comment_submit://提交评论
                // Trimmed first, so a comment of only whitespace counts as empty and is rejected
                // with a toast.
                String comment = commentEt.getText().toString().trim();
                if (TextUtils.isEmpty(comment)) {
                    Toast.makeText(this, R.string.comment_no_message, Toast.LENGTH_SHORT).show();
                    return;
                }
                ZQThreadDispatcher.dispatch(new AddCommentAction(this, "2", String.valueOf(fileId), comment, null, null, null, new AddCommentListener()));
                break;
            case R.id.file_download://点击下载
                // A new dialog is built on each click. Its ok action installs WPS when
                // tryInstallWps succeeds and otherwise downloads the installer.
                fileDownloadDialog = new FileDownloadDialog(this);
                fileDownloadDialog.setOnFileDownloadListener(new FileDownloadDialog.OnFileDownloadListener() {
                    @Override
                    public void ok() {
                        if (!LookAsidePlugin.tryInstallWps(LookAsideDetailActivity.this))
                            downloadWpsFile();
                        fileDownloadDialog.dismiss();
                    }

                    @Override
                    public void cancel() {
                        fileDownloadDialog.dismiss();
                    }
                });
                fileDownloadDialog.show();
                break;
            case R.id.file_wps_read://WPS阅读
                // If tryOpenDoc returns false the document is downloaded first, and the timestamp
                // is set later in onFinish. Otherwise reading starts now.
                if (!LookAsidePlugin.tryOpenDoc(this, downloadTitle)) {
                    downloadDoc();
                } else {
                    readTimeStamp = System.currentTimeMillis();
                }
                break;
            case R.id.file_read://默认阅读
                // Set before launching the reader; onActivityResult turns it into a read duration
                // when the reader returns RESULT_OK.
                readTimeStamp = System.currentTimeMillis();
                Intent intent = new Intent(this, ZQCloudReadActivity.class);
                intent.putExtra("CloudReadFile", cloudReadFile);
                intent.putExtra("targetValue", String.valueOf(fileId));
                startActivityForResult(intent, 1);
                break;
            case R.id.file_upvote://点赞
                // Uses the local flag, so an already praised file only shows a toast and sends no
                // request.
                if (isUpVote) {
                    Toast.makeText(this, R.string.lookaside_upvote_done, Toast.LENGTH_SHORT).show();
                } else {
                    ZQThreadDispatcher.dispatch(new AddPariseAction(this, "2", String.valueOf(fileId), new UpvoteActionListener()));
                }
                break;
            case R.id.file_share://分享
                // Logs the share event before the popup anchored on the header is created.
                AddViewPointAction.start("cloudStorageContentShare_" + fileId);
                new NimSharePOP(headerView, "5", fileId + "", fileTv.getText().toString(), "");
                break;
        }
    }

    //下载文档
    private void downloadDoc() {
        // The url is empty until the file data has loaded, or when the server sent none.
        if (TextUtils.isEmpty(downloadUrl)) {
            Toast.makeText(this, R.string.lookaside_download_path_null, Toast.LENGTH_SHORT).show();
            return;
        }
        // Each downloader callback below posts its view changes through the UI handler instead of
        // touching the button directly.
        LookAsidePlugin.downloadDoc(this, downloadUrl, downloadTitle, new SimpleDListener() {
            int fileLength;

            @Override
            public void onStart(String fileName, String realUrl, int fileSize) {
                super.onStart(fileName, realUrl, fileSize);
                // The total size is kept in the listener so onProgress can turn a raw amount into
                // a percentage.
                fileLength = fileSize;
                getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Progress 1 makes the bar show as started before the first progress
                        // report.
                        wpsReadBtn.setProgress(1);
                    }
                });
            }

            @Override
            public void onProgress(final int progress) {
                super.onProgress(progress);
                // Scales the reported amount to 0..100; for example 512 of a 2048 size gives 25.
                final int realProgress = (int) (progress * 100f / fileLength);
                getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        wpsReadBtn.setProgress(realProgress);
                    }
                });
            }

            @Override
            public void onFinish(final File file) {
                super.onFinish(file);
                getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Resets the bar, then renames the download to the path derived from
                        // downloadTitle so the WPS read click can find it next time, and opens it
                        // in WPS.
                        wpsReadBtn.setProgress(0);
                        readTimeStamp = System.currentTimeMillis();
                        File newFile = new File(LookAsidePlugin.getDownloadDocPath(LookAsideDetailActivity.this, downloadTitle));
                        file.renameTo(newFile);
                        LookAsidePlugin.openFileInWps(LookAsideDetailActivity.this, newFile);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                super.onError(errorCode, errorMessage);
                getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        wpsReadBtn.setOnClickListener(LookAsideDetailActivity.this);
                    }
                });
            }
        });
    }

    //下载WPS
    private void downloadWpsFile() {
        // Detached so a second tap cannot start another installer download. onFinish and onError
        // reattach it.
        wpsDownloadBtn.setOnClickListener(null);
        LookAsidePlugin.downloadWps(this, new SimpleDListener() {
            int fileLength;

            @Override
            public void onStart(String fileName, String realUrl, int fileSize) {
                super.onStart(fileName, realUrl, fileSize);
                fileLength = fileSize;
                getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        wpsDownloadBtn.setProgress(1);
                    }
                });
            }

            @Override
            public void onProgress(final int progress) {
                super.onProgress(progress);
                // For example 300 of 1000 gives 30, which is shown as "30%" next to the bar.
                final int realProgress = (int) (progress * 100f / fileLength);
                final String progressDesc = realProgress + "%";
                getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        wpsDownloadBtn.setProgressText(progressDesc, realProgress);
                    }
                });
            }

            @Override
            public void onFinish(final File file) {
                super.onFinish(file);
                getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The installer is always renamed to wps.apk under the app's apk folder
                        // before installation starts.
                        File newFile = new File(FileUtil.getApkPath() + File.separator + "wps.apk");
                        file.renameTo(newFile);
                        // Shows a full bar once the file is in place and installation is about to
                        // start.
                        wpsDownloadBtn.setProgress(100);
                        LookAsidePlugin.installWpsApk(LookAsideDetailActivity.this, newFile);
                        wpsDownloadBtn.setOnClickListener(LookAsideDetailActivity.this);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                super.onError(errorCode, errorMessage);
                getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        wpsDownloadBtn.setOnClickListener(LookAsideDetailActivity.this);
                    }
                });
            }
        });
    }

    /**
     * Left empty because loading more was disabled in initView.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onSwipeRefresh() {
        // Fetches the file by id with the phone number constant; CloudFileListener handles the
        // result.
        ZQThreadDispatcher.dispatch(new QryCloudFileByIdAction(this, ActionConstant.phone_number, fileId, new CloudFileListener()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the reader is reported. The request code is not checked.
        if (resultCode == RESULT_OK) {
            long readDuration = System.currentTimeMillis() - readTimeStamp;
            AddViewPointAction.start("cloudStorageContentOpen_" + fileId + "_" + readDuration);
        }
    }

    private class CloudFileListener implements ActionListener {
        @Override
        public void OK(final Object obj) {
            // A null or non-CloudReadFile result is dropped and the header stays hidden.
            if (obj == null || !(obj instanceof CloudReadFile)) return;
            getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    initCloudFileData((CloudReadFile) obj);
                }
            });
        }

        /**
         * On a server error the spinner stops and the header stays hidden.
         */
        @Override
        public void ERROR(int status, String message) {
            getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    refreshRecyclerView.notifySwipeFinish();
                }
            });
        }

        /**
         * HTTP errors are handled the same way as server errors.
         */
        @Override
        public void HTTPERROR(int httpResponseCode) {
            getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    refreshRecyclerView.notifySwipeFinish();
                }
            });
        }
    }

    private class CommentListListener extends ActionListenerStub {
        @Override
        public void OK(final Object obj) {
            // A null result leaves the current list and the shown count unchanged.
            if (obj == null) return;
            final List list = (List) obj;
            getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The count shown comes from the returned list's size, replacing the
                    // commentNum shown in initCloudFileData.
                    totalCommentNumTv.setText(getString(R.string.lookaside_total_comment, list.size()));
                    commentAdapter.setComments((List) obj);
                    refreshRecyclerView.notifyDataSetChanged();
                }
            });
        }
    }

    private class UpvoteActionListener implements ActionListener {
        @Override
        public void OK(Object obj) {
            getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Increments the shown count locally instead of reloading. Text that does not
                    // parse counts as 0, so it becomes "1".
                    setUpVote(true);
                    int upvoteNum;
                    try {
                        upvoteNum = Integer.parseInt(upvoteTv.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        upvoteNum = 0;
                    }
                    upvoteTv.setText(String.valueOf(upvoteNum + 1));
                }
            });
        }

        @Override
        public void ERROR(int responseCode, final String responseMessage) {
            getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(LookAsideDetailActivity.this, responseMessage, Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * HTTP failures give no feedback, and the upvote state is left unchanged.
         */
        @Override
        public void HTTPERROR(int responseCode) {

        }
    }

    private class AddCommentListener implements ActionListener {
        @Override
        public void OK(Object obj) {
            getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Clears the input and then reloads the comments, using the adapter's current
                    // item count as the page size.
                    commentEt.setText("");
                    Toast.makeText(LookAsideDetailActivity.this, getString(R.string.comment_success), Toast.LENGTH_SHORT).show();
                    ZQThreadDispatcher.dispatch(new QryCommentListAction(LookAsideDetailActivity.this, "2", String.valueOf(fileId), 0, commentAdapter.getItemCount(), new CommentListListener()));
                }
            });
        }

        @Override
        public void ERROR(int status, String message) {
            getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Both server errors and HTTP errors show the same failure toast, and the
                    // typed comment is kept.
                    Toast.makeText(LookAsideDetailActivity.this, getString(R.string.comment_fail), Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void HTTPERROR(int httpResponseCode) {
            getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(LookAsideDetailActivity.this, getString(R.string.comment_fail), Toast.LENGTH_SHORT).show();

                }
            });
        }
    }

    /**
     * Listens only for the WPS file close action; wpsReceiver turns each close into a
     * read-duration event.
     */
    private void registerWpsBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.wps.moffice.file.close");
        registerReceiver(wpsReceiver, intentFilter);
    }
}
