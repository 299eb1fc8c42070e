/*
 * Shows the download rows that DownLoadList_Dao returns for one audio book and lets the user
 * pause, resume or cancel them. The book comes from a static field that setAudioBook fills before
 * the activity opens, and openReadSoundBookDownloadList may pass a chapter range that onCreate
 * queues. State changes are written to the DAO or sent as intents to AudioBookDownLoadService. The
 * service posts messages back to the registered handler, which either reloads the list or moves
 * the progress bar of the row last drawn as downloading. Each reload replaces the list field, so
 * the adapter, the bulk actions and the row click handler always read the current rows.
 */
package com.norsavik.android.sfreader.play.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.play.AudioBookDownLoadService;
import com.norsavik.android.sfreader.widget.DeleteRemindDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import logic.bean.DlListBean;
import logic.dao.external.DownLoadList_Dao;
import logic.hzdracom.reader.bean.AudioBookChapter;
import logic.hzdracom.reader.bean.AudioBookInfo;
import logic.util.Utils;

/**
 * Activity that acts as its own click listener for the title bar and the three bulk-action
 * buttons; per-row icon clicks go to the separate onClickListener field.
 */
public class ReadSoundBookDownloadList extends BaseBusinessActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView ivBack;
    private TextView mTvTitle;
    private ListView lvDownloadList;
    private TextView tvAllPause;
    private TextView tvAllStart;
    private TextView tvAllDelete;
    private ListAdapter adapter;
    /**
     * Static, so it is shared by every instance. onCreate dereferences it at once, so setAudioBook
     * must be called before the activity starts.
     */
    private static AudioBookInfo mBook;
    /**
     * Intent extra keys for the first and last chapter to queue, as 1-based inclusive chapter
     * numbers; a missing extra reads as 0.
     */
    public static final String TAG_READ_SOUND_DOWNLOAD_LEFT = "tag_read_sound_download_left";
    public static final String TAG_READ_SOUND_DOWNLOAD_RIGHT = "tag_read_sound_download_right";
    private int mStartLeft;
    private int mStartRight;

    private DownLoadList_Dao downloadListDao;
    private List<DlListBean> list = new ArrayList<>();
    /**
     * Every stored download row of the book, loaded in addDownloads so findDlBean can tell which
     * chapters already have a row.
     */
    private List<DlListBean> allDlList = new ArrayList<>();
    private LinearLayout list_all;
    private LinearLayout list_empty;
    /**
     * Progress bar and percentage label of the row last bound in state 2; MSG_UPDATE_PROGRESS
     * writes only to these two views.
     */
    private ProgressBar mProgressBtn;
    private TextView mUpdateDownload;
    private boolean isCancelDlModel = false;

    /**
     * Passing 0 for either bound skips queuing, and the activity then just shows and refreshes the
     * current list.
     */
    public static void openReadSoundBookDownloadList(Context context, int left, int right) {
        Intent intent = new Intent(context, ReadSoundBookDownloadList.class);
        intent.putExtra(TAG_READ_SOUND_DOWNLOAD_LEFT, left);
        intent.putExtra(TAG_READ_SOUND_DOWNLOAD_RIGHT, right);
        context.startActivity(intent);
    }

    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_book_sound_download_list);
        mStartLeft = getIntent().getIntExtra(TAG_READ_SOUND_DOWNLOAD_LEFT, 0);
        mStartRight = getIntent().getIntExtra(TAG_READ_SOUND_DOWNLOAD_RIGHT, 0);
        findViews();
        setListeners();
        context = this;
        downloadListDao = new DownLoadList_Dao(this);
        // The list is loaded before the adapter is attached, so the first getCount already sees
        // the stored rows.
        list = downloadListDao.getDownLoadList(mBook.id + "", false);
        adapter = new ListAdapter();
        lvDownloadList.setAdapter(adapter);
        // Registers this activity's handler so the download service can post completion (MSG_REFRESHUI) and
        // progress (MSG_UPDATE_PROGRESS) messages to it.
        AudioBookDownLoadService.setMsgHandler(handler);

        // Queues only a valid range. For example, with mBook.count 20, left 3 and right 5 queue
        // chapters 3 to 5, while left 0, left greater than right, or right 21 falls through to a
        // plain refresh.
        if (mStartLeft > 0 && mStartRight > 0 && mStartRight <= mBook.count && mStartLeft <= mStartRight) {// 需要加入下载队列
            // addDownloads reloads the list, updates visibility and refreshes the service itself,
            // so the else branch is needed only when nothing is queued.
            addDownloads(mStartLeft, mStartRight);
        } else {
            // Asks the download service to process this book's download rows; the list refreshes
            // when the service posts MSG_REFRESHUI.
            refreshDownloadBook();
            updateDeleteBtn();
        }
    }

    public static void setAudioBook(AudioBookInfo book) {
        mBook = book;
    }

    private void setListeners() {
        ivBack.setOnClickListener(this);
        tvAllPause.setOnClickListener(this);
        tvAllStart.setOnClickListener(this);
        tvAllDelete.setOnClickListener(this);
    }

    private void findViews() {
        ivBack = (ImageView) findViewById(R.id.common_title_back);
        mTvTitle = (TextView) findViewById(R.id.common_title_tv);
        mTvTitle.setText(getResources().getString(R.string.zq_player_list_downloading));
        tvAllPause = (TextView) findViewById(R.id.zq_player_sound_download_list_all_pause);
        tvAllStart = (TextView) findViewById(R.id.zq_player_sound_download_list_all_start);
        tvAllDelete = (TextView) findViewById(R.id.zq_player_sound_download_list_all_delete);
        lvDownloadList = (ListView) findViewById(R.id.read_book_sound_download_list_lv);
        list_all = (LinearLayout) findViewById(R.id.zq_player_sound_download_list_all_layout);
        list_empty = (LinearLayout) findViewById(R.id.list_empty_layout);
    }

    class ViewHolder {
        private ImageView ivSelect;
        private ImageView ivImage;
        private TextView tvTitle;
        private ProgressBar progressBar;
        private TextView tvDownloadingOrWait;
        private TextView tvPause;
        private TextView tvBookSoundSize;
    }

    /**
     * Reads the outer list field directly, so assigning a new list and calling
     * notifyDataSetChanged is enough to redraw.
     */
    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (list == null) {
                return 0;
            }
            return list.size();
        }

        @Override
        public DlListBean getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates and binds a new row view together with its holder.
            View root = getLayoutInflater().inflate(R.layout.read_book_sound_download_list_item, null);
            ViewHolder holder = new ViewHolder();
            holder.ivSelect = (ImageView) root.findViewById(R.id.read_book_sound_download_list_item_select_iv);
            holder.tvTitle = (TextView) root.findViewById(R.id.read_book_sound_download_list_item_title_tv);
            holder.tvPause = (TextView) root.findViewById(R.id.read_book_sound_download_list_item_pause_tv);
            holder.tvDownloadingOrWait = (TextView) root.findViewById(R.id.read_book_sound_download_list_item_downloading_or_wait_tv);
            holder.tvBookSoundSize = (TextView) root.findViewById(R.id.read_book_sound_download_list_item_size_tv);
            holder.ivImage = (ImageView) root.findViewById(R.id.read_book_sound_download_list_item_icon_iv);
            holder.progressBar = (ProgressBar) root.findViewById(R.id.read_book_sound_download_list_item_down_progress);
            root.setTag(holder);

            DlListBean bean = list.get(position);
            // Select icon and both status labels start hidden, and each state branch re-shows only
            // what it needs. Rows in any state other than 2, 3 or 4 show just title, size and a
            // bar at its default progress.
            holder.ivSelect.setVisibility(View.GONE);
            holder.tvTitle.setText(bean.chapter_name);
            holder.tvBookSoundSize.setText(Utils.getFileSizeString(bean.total_size));
            holder.tvPause.setVisibility(View.GONE);
            holder.tvDownloadingOrWait.setVisibility(View.GONE);
            if (bean.state == 2) {// 下载中

                // These fields keep the views of the last state-2 row bound. Progress message MSG_UPDATE_PROGRESS
                // writes only to them. If several rows are in state 2, the one rendered last
                // receives the updates.
                mProgressBtn=holder.progressBar;
                mUpdateDownload=holder.tvDownloadingOrWait;
                holder.tvDownloadingOrWait.setText("下载" + Utils.getPercent(bean.current_size, bean.total_size, 0) + "%");// "下载"
                holder.tvDownloadingOrWait.setVisibility(View.VISIBLE);
                // Uses long arithmetic so large byte counts cannot overflow int. For example,
                // current 1,500,000 of total 3,000,000 gives 50; a total of 0 gives 0 and avoids
                // dividing by zero.
                holder.progressBar.setProgress(bean.total_size > 0 ? (int) (bean.current_size * 100L / bean.total_size) : 0);
                holder.ivImage.setBackgroundResource(R.drawable.zq_player_sound_download_list_play);
                // The row position stored as the tag is how onClickListener finds the bean for
                // this icon.
                holder.ivImage.setTag(position);
                holder.ivImage.setOnClickListener(onClickListener);
            } else if (bean.state == 3) {// 等待下载

                holder.tvDownloadingOrWait.setText("下载" + Utils.getPercent(bean.current_size, bean.total_size, 0) + "%");
                holder.tvDownloadingOrWait.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(bean.total_size > 0 ? (int) (bean.current_size * 100L / bean.total_size) : 0);
                holder.ivImage.setBackgroundResource(R.drawable.zq_player_sound_download_list_play);
                holder.ivImage.setTag(position);
                holder.ivImage.setOnClickListener(onClickListener);
            } else if (bean.state == 4) {// 已经取消(暂停的状态)
                // Paused rows show the pause label instead of a percentage, keep their partial
                // progress and use the pause icon.
                holder.tvPause.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(bean.total_size > 0 ? (int) (bean.current_size * 100L / bean.total_size) : 0);
                holder.ivImage.setBackgroundResource(R.drawable.zq_player_sound_download_list_pause);
                holder.ivImage.setTag(position);
                holder.ivImage.setOnClickListener(onClickListener);
            }

            holder.progressBar.setVisibility(View.VISIBLE);
            holder.ivImage.setVisibility(View.VISIBLE);
            return root;
        }
    }

    // 删除和全选按钮的显示与隐藏
    private void updateDeleteBtn() {
        // Swaps between the list with its bulk-action bar and the empty layout; a null list counts
        // as empty.
        if (list == null || list.size() == 0) {
            lvDownloadList.setVisibility(View.GONE);
            list_all.setVisibility(View.GONE);
            list_empty.setVisibility(View.VISIBLE);
        } else {
            lvDownloadList.setVisibility(View.VISIBLE);
            list_all.setVisibility(View.VISIBLE);
            list_empty.setVisibility(View.GONE);
        }
    }

    // 是否全选
    private boolean isAllSelected() {
        // Returns true for an empty list because no bean fails the check.
        for (DlListBean bean : list) {
            if (!bean.isSelected) {
                return false;
            }
        }
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public Handler getUIHandler() {
        return handler;
    }

    /**
     * Created with the no-argument Handler constructor during field initialisation, so it is bound
     * to the looper of the thread that builds the activity.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AudioBookDownLoadService.MSG_REFRESHUI://更新完成
                    // Reloads the whole list from the DAO, so any state the service wrote is
                    // picked up before redrawing and updating visibility.
                    list = downloadListDao.getDownLoadList(mBook.id + "", false);
                    adapter.notifyDataSetChanged();
                    updateDeleteBtn();
                    break;
                case AudioBookDownLoadService.MSG_UPDATE_PROGRESS:// 更新进度
                    // Both views stay null until a state-2 row has been drawn, so early progress
                    // messages are dropped. arg1 is used directly as a 0 to 100 percentage.
                    if (mProgressBtn!=null){
                        mProgressBtn.setProgress(msg.arg1);
                    }
                    if (mUpdateDownload!=null){
                        mUpdateDownload.setText("下载"+msg.arg1+"%");
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Each bulk action returns early on an empty list, otherwise asks for confirmation in a
        // DeleteRemindDialog and runs the action only from its confirm callback.
        switch (v.getId()) {
            case R.id.common_title_back:
                finish();
                break;
            case R.id.zq_player_sound_download_list_all_pause:// 全部暂停
                if (list == null || list.size() == 0) {
                    return;
                }
                DeleteRemindDialog dialog = new DeleteRemindDialog(context);
                dialog.setHintMessage("确认全部暂停下载任务？");
                dialog.setDeleteRemindClick(new DeleteRemindDialog.DeleteRemindClickListener() {
                    @Override
                    public void DeleteRemindClick() {
                        pauseAllDownLoad();// 暂停下载任务
                    }
                });
                dialog.show();
                break;
            case R.id.zq_player_sound_download_list_all_start:// 全部开始
                if (list == null || list.size() == 0) {
                    return;
                }

                DeleteRemindDialog deleteRemindDialog = new DeleteRemindDialog(context);
                deleteRemindDialog.setHintMessage("确认全部开始下载任务？");
                deleteRemindDialog.setDeleteRemindClick(new DeleteRemindDialog.DeleteRemindClickListener() {
                    @Override
                    public void DeleteRemindClick() {
                        startAllDownLoad(); // 开始下载任务
                    }
                });
                deleteRemindDialog.show();
                break;
            case R.id.zq_player_sound_download_list_all_delete:// 全部删除
                if (list == null || list.size() == 0) {
                    return;
                }
                DeleteRemindDialog delete = new DeleteRemindDialog(context);
                delete.setHintMessage("确认全部取消下载任务？");
                delete.setDeleteRemindClick(new DeleteRemindDialog.DeleteRemindClickListener() {
                    @Override
                    public void DeleteRemindClick() {
                        cancelDownLoad(); // 取消下载任务（删除下载任务）
                    }
                });
                delete.show();
                break;
        }
    }


    // 开始或暂停下载
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only icons bound in states 2, 3 or 4 carry a position tag. States 4 and 3 ask the
            // service to start that row, state 2 asks it to pause, and any other state is ignored.
            Object tag = v.getTag();
            if (tag == null) {
                return;
            }
            int position = (Integer) tag;
            DlListBean bean = list.get(position);

            if (bean.state == 4) {// 已经取消(暂停的状态)(开始下载)
                startDownLoad(bean.dl_id);
            } else if (bean.state == 3) {// 等待下载(开始下载)
                startDownLoad(bean.dl_id);
            } else if (bean.state == 2) {// 正在下载(暂停下载)
                pauseDownLoad(bean.dl_id);
            }
        }
    };

    /**
     * 开始下载某个音频
     *
     * @param dl_id
     */
    private void startDownLoad(int dl_id) {
        // Only sends the start intent; the row keeps its old state on screen until the next
        // reload.
        startService(AudioBookDownLoadService.getStartAction(context, dl_id));
    }

    /**
     * 暂停下载某个音频
     *
     * @param dl_id
     */
    private void pauseDownLoad(int dl_id) {
        startService(AudioBookDownLoadService.getPauseAction(context, dl_id));
    }


    /**
     * 暂停所有的下载
     */
    private void pauseAllDownLoad() {
        // Writes state 4 to the DAO for every downloading or waiting row and redraws from the
        // reloaded list before the service is told to pause everything. Rows already paused are
        // left as they are.
        if (list == null || list.size() == 0) {
            return;
        }
        for (DlListBean bean : list) {
            if (bean.state == 2 || bean.state == 3) {// 正在下载和等待下载
                downloadListDao.updateDownloadStatus(bean.dl_id, 4);
            }
        }
        list = downloadListDao.getDownLoadList(mBook.id + "", false);
        adapter.notifyDataSetChanged();
        updateDeleteBtn();
        AudioBookDownLoadService.pauseAllDownLoad(context);
    }

    /**
     * 开始所有的下载
     */
    private void startAllDownLoad() {
        // Moves only paused rows to waiting (3) in the DAO, reloads and redraws, then asks the
        // service to process the book's rows again. Rows already downloading or waiting are not
        // touched.
        if (list == null || list.size() <= 0) {
            return;
        }
        for (DlListBean bean : list) {
            if (bean.state == 4) {// 暂停
                downloadListDao.updateDownloadStatus(bean.dl_id, 3);
            }
        }
        list = downloadListDao.getDownLoadList(mBook.id + "", false);

        adapter.notifyDataSetChanged();
        updateDeleteBtn();
        refreshDownloadBook();
    }


    /**
     * 取消所有的下载（删除下载文件）
     */
    private void cancelDownLoad() {
        if (list == null || list.size() == 0) {
            return;
        }
        // Builds a comma-separated id string of every row in the list, not only selected ones. For
        // example, ids 7, 9 and 12 give "7,9,12," and the substring drops the trailing comma. The
        // guard above keeps the string from being empty here.
        String dl_ids = "";
        for (DlListBean bean : list) {
            dl_ids = dl_ids + bean.dl_id + ",";
        }

        dl_ids = dl_ids.substring(0, dl_ids.length() - 1);
        startService(AudioBookDownLoadService.getCancelAction(context, dl_ids));
    }

    /**
     * 等待开始下载
     *
     * @param dl_id
     */
    private void waiteDownLoad(int dl_id) {
        // Sends the service an intent to put one download row into the waiting state.
        startService(AudioBookDownLoadService.getWaiteAction(context, dl_id));
    }

    /**
     * 全部选中或者全部不选中
     *
     * @param isSelected
     */
    private void setAllDlbeanSelectedorUnselected(boolean isSelected) {
        // Sets the flag on each bean in the current list and redraws; a null list is skipped.
        if (list == null) {
            return;
        }
        for (DlListBean bean : list) {
            bean.isSelected = isSelected;
        }
        adapter.notifyDataSetChanged();
    }

    private void refreshDownloadBook() {
        startService(AudioBookDownLoadService.getRefreshBookAction(context, mBook.id + ""));
    }

    // 是否全部不选
    private boolean isAllUnselected() {
        // Returns true for an empty list because no bean is selected.
        for (DlListBean bean : list) {
            if (bean.isSelected) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private void addDownloads(int left, int right) {
        // Loaded once, before the loop, so findDlBean checks against the rows that existed when
        // queuing began.
        allDlList = downloadListDao.getDownLoadListAll(mBook.id + "");
        // Converts the 1-based inclusive range to 0-based list indexes. For example, left 3 and
        // right 5 give i = 2, 3 and 4, which is three chapters.
        for (int i = left - 1; i < right; i++) {
            AudioBookChapter chapter = mBook.list.get(i);
            DlListBean bean = findDlBean(mBook.id + "", chapter.id + "");
            // A chapter with no row gets a new waiting row, a paused row is moved back to waiting,
            // and rows in any other state are left unchanged.
            if (bean == null) {
                DlListBean dlBean = new DlListBean();
                dlBean.book_id = mBook.id + "";
                dlBean.chapter_id = chapter.id + "";
                dlBean.chapter_name = chapter.name;
                dlBean.file_path = AudioBookDownLoadService.getAudioFilePath(this, dlBean.book_id, dlBean.chapter_id);
                dlBean.ext_name = "mp3";
                // The file name is the chapter id plus the extension, so chapter 42 becomes
                // "42.mp3".
                dlBean.file_name = dlBean.chapter_id+"."+dlBean.ext_name;
                dlBean.duration = chapter.length;
                dlBean.total_size = chapter.getAudioFile().size;
                dlBean.dl_url = chapter.getAudioFile().url;
                dlBean.kbps = chapter.getAudioFile().kbps;
                // Stores the current epoch time in milliseconds.
                dlBean.time_tamp = new Date().getTime();
                dlBean.state = 3;// 等待下载
                downloadListDao.saveDownload(dlBean);
            } else if (bean.state == 4) {
                downloadListDao.updateDownloadStatus(bean.dl_id, 3);
            }
        }
        // After the loop, reloads the list, redraws, updates visibility and asks the service to
        // start processing the queued rows.
        list = downloadListDao.getDownLoadList(mBook.id + "", false);
        adapter.notifyDataSetChanged();
        updateDeleteBtn();
        refreshDownloadBook();
    }

    /**
     * Linear scan that needs both ids to match as strings. It returns null when allDlList is null,
     * when either id is empty, or when no row matches; otherwise it returns the first match.
     */
    private DlListBean findDlBean(String book_id, String chapter_id) {
        if (allDlList == null) {
            return null;
        }
        if (Utils.isEmpty(book_id) || Utils.isEmpty(chapter_id)) {
            return null;
        }
        for (int i = 0; i < allDlList.size(); i++) {
            DlListBean dlBean = allDlList.get(i);
            if (!book_id.equals(dlBean.book_id)) {
                continue;
            }
            if (!chapter_id.equals(dlBean.chapter_id)) {
                continue;
            }
            return dlBean;
        }
        return null;
    }
}
