/*
 * A FrameLayout overlay holding the player controls: time labels, a seek bar, a play/pause button,
 * and two side panels for picking the playback and download resolution. Every click goes through
 * one onClick switch on the view id, and seek bar events become onProgressTurn calls with a start,
 * doing or stop phase; both are forwarded to a MediaControllerImp listener. play() and pause()
 * keep isPlaying and the button image in step, and downloadType holds the last picked download
 * resolution until the download button sends it. setMediaControllerListener must be called before
 * the user touches the controls: onClick and the seek callbacks call the listener directly, while
 * switchVideoType checks for null because it also runs during construction.
 */
package com.norsavik.android.sfreader.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;

public class MediaController extends FrameLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener
{
    /**
     * Length in milliseconds of every fade and slide started by this class.
     */
    private final static int DURATION = 500;
    /**
     * Read by onClick to decide whether a press on the play button means play or pause.
     */
    private boolean isPlaying;

    private View controlLayout;
    private TextView mCurrentTime;
    private TextView mTotalTime;
    private SeekBar mSeekBar;
    private View mPlay;
    private ImageView donwloadView;
    private TextView typeView;

    private View downloadLayout;

    private TextView download480View;
    private TextView download720View;
    private TextView download1080View;
    private Button downloadBtn;

    private View typeLayout;
    private TextView type480View;
    private TextView type720View;
    private TextView type1080View;

    private MediaControllerImp mediaControllerListener;

    /**
     * One of the MediaControllerImp VIDEO_TYPE values: 480p, 720p or 1080p from the download
     * panel, or LOCAL after setVideoInfoIfNull.
     */
    private int downloadType;

    public MediaController(Context context)
    {
        super(context);
        initView(context);
    }

    public MediaController(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public MediaController(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * The views are looked up before initData runs, because the switch methods called there
     * recolour those views.
     */
    private void initView(Context context)
    {
        inflate(context, R.layout.video_play_controller_layout, this);
        controlLayout = findViewById(R.id.control_layout);
        initControlLayout();
        initMessageLayout();
        initData();
    }

    /**
     * Starts paused with 720p chosen in both panels. The listener is still null here, so
     * switchVideoType does not report the initial choice.
     */
    private void initData()
    {
        isPlaying = false;
        switchVideoType(MediaControllerImp.VIDEO_TYPE_720P);
        switchDownloadType(MediaControllerImp.VIDEO_TYPE_720P);
    }

    private void initControlLayout()
    {
        mCurrentTime = (TextView) findViewById(R.id.current);
        mTotalTime = (TextView) findViewById(R.id.total);
        mSeekBar = (SeekBar) findViewById(R.id.seek);
        mSeekBar.setOnSeekBarChangeListener(this);
        mPlay = findViewById(R.id.play);
        mPlay.setOnClickListener(this);
        donwloadView = (ImageView) findViewById(R.id.download);
        donwloadView.setOnClickListener(this);
        typeView = (TextView) findViewById(R.id.definition);
        typeView.setOnClickListener(this);
    }
    private void initMessageLayout()
    {
        typeLayout = findViewById(R.id.play_select_layout);
        // The panel has a click listener but no case in onClick. Being clickable, it takes taps on
        // its background so they do not reach the views beneath it.
        typeLayout.setOnClickListener(this);
        type480View = (TextView) findViewById(R.id.video_type_480);
        type480View.setOnClickListener(this);
        type720View = (TextView) findViewById(R.id.video_type_720);
        type720View.setOnClickListener(this);
        type1080View = (TextView) findViewById(R.id.video_type_1080);
        type1080View.setOnClickListener(this);
        type720View.setTextColor(getResources().getColor(R.color.video_play_control_select_color));

        downloadLayout = findViewById(R.id.play_download_layout);
        downloadLayout.setOnClickListener(this);
        download480View = (TextView) findViewById(R.id.video_download_480);
        download480View.setOnClickListener(this);
        download720View = (TextView) findViewById(R.id.video_download_720);
        download720View.setOnClickListener(this);
        download1080View = (TextView) findViewById(R.id.video_download_1080);
        download1080View.setOnClickListener(this);
        downloadBtn = (Button) findViewById(R.id.download_btn);
        downloadBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.video_type_480:
                switchVideoType(MediaControllerImp.VIDEO_TYPE_480P);
                break;
            case R.id.video_type_720:
                switchVideoType(MediaControllerImp.VIDEO_TYPE_720P);
                break;
            case R.id.video_type_1080:
                switchVideoType(MediaControllerImp.VIDEO_TYPE_1080P);
                break;
            case R.id.video_download_480:
                switchDownloadType(MediaControllerImp.VIDEO_TYPE_480P);
                break;
            case R.id.video_download_720:
                switchDownloadType(MediaControllerImp.VIDEO_TYPE_720P);
                break;
            case R.id.video_download_1080:
                switchDownloadType(MediaControllerImp.VIDEO_TYPE_1080P);
                break;
            // Stops the pending auto-hide, slides the download panel in from the right and fades
            // the main controls out, so only one of the two shows.
            case R.id.download:
                mediaControllerListener.cancelControllerHide();
                AnimationUtils.translateFromScreenRightAndFixAnimation(downloadLayout, DURATION);
                hideController();
                break;
            case R.id.definition:
                mediaControllerListener.cancelControllerHide();
                AnimationUtils.translateFromScreenRightAndFixAnimation(typeLayout, DURATION);
                hideController();
                break;
            case R.id.play:
                // Calls the listener first and then updates the button, so the image follows the
                // state the listener was just told about.
                if (!isPlaying)
                {
                    mediaControllerListener.onPlay();
                    play();
                } else
                {
                    mediaControllerListener.onPause();
                    pause();
                }
                break;
            case R.id.download_btn:
                // Sends the stored choice, which is VIDEO_TYPE_LOCAL once setVideoInfoIfNull has
                // run.
                mediaControllerListener.onDownloadType(downloadType);
                break;
        }
    }

    private void hideController()
    {
        AnimationUtils.alphaHideAnimation(controlLayout, true, DURATION);
    }

    public void play()
    {
        isPlaying = true;
        mPlay.setBackgroundResource(R.drawable.video_play_control_pause_selector);
    }

    public void pause()
    {
        isPlaying = false;
        mPlay.setBackgroundResource(R.drawable.video_play_control_start_selector);
    }

    /**
     * Resets all three options to the normal colour, then highlights the one picked and sets the
     * matching label. DEFAULT only changes the label and highlights nothing; any other value keeps
     * the old label but is still passed to the listener.
     */
    public void switchVideoType(int videoType)
    {
        type480View.setTextColor(getResources().getColor(R.color.video_play_control_main_color));
        type720View.setTextColor(getResources().getColor(R.color.video_play_control_main_color));
        type1080View.setTextColor(getResources().getColor(R.color.video_play_control_main_color));
        switch (videoType)
        {
            case MediaControllerImp.VIDEO_TYPE_480P:
                type480View.setTextColor(getResources().getColor(R.color.video_play_control_select_color));
                typeView.setText(getResources().getString(R.string.video_480p));
                break;
            case MediaControllerImp.VIDEO_TYPE_720P:
                type720View.setTextColor(getResources().getColor(R.color.video_play_control_select_color));
                typeView.setText(getResources().getString(R.string.video_720p));
                break;
            case MediaControllerImp.VIDEO_TYPE_1080P:
                type1080View.setTextColor(getResources().getColor(R.color.video_play_control_select_color));
                typeView.setText(getResources().getString(R.string.video_1080p));
                break;
            case MediaControllerImp.VIDEO_TYPE_DEFAULT:
                typeView.setText(getResources().getString(R.string.video_default));
                break;
        }
        if (mediaControllerListener != null)
            mediaControllerListener.onVideoSrcType(videoType);
    }

    /**
     * Works like switchVideoType but has no label to update. The value is stored even if it
     * matches no case, in which case no option is highlighted.
     */
    public void switchDownloadType(int type)
    {
        download480View.setTextColor(getResources().getColor(R.color.video_play_control_main_color));
        download720View.setTextColor(getResources().getColor(R.color.video_play_control_main_color));
        download1080View.setTextColor(getResources().getColor(R.color.video_play_control_main_color));
        switch (type)
        {
            case MediaControllerImp.VIDEO_TYPE_480P:
                download480View.setTextColor(getResources().getColor(R.color.video_play_control_select_color));
                break;
            case MediaControllerImp.VIDEO_TYPE_720P:
                download720View.setTextColor(getResources().getColor(R.color.video_play_control_select_color));
                break;
            case MediaControllerImp.VIDEO_TYPE_1080P:
                download1080View.setTextColor(getResources().getColor(R.color.video_play_control_select_color));
                break;
        }
        downloadType = type;
    }

    /**
     * Used when there is no resolution info: it turns off the resolution picker, hides the three
     * download options and marks downloads as local, so the download button reports
     * VIDEO_TYPE_LOCAL.
     */
    public void setVideoInfoIfNull()
    {
        typeView.setClickable(false);
        typeLayout.setVisibility(View.GONE);
        download480View.setVisibility(View.GONE);
        download720View.setVisibility(View.GONE);
        download1080View.setVisibility(View.GONE);
        downloadType = MediaControllerImp.VIDEO_TYPE_LOCAL;
    }

    /**
     * Each part is animated out only if it is visible, so a hide call on controls that are already
     * hidden replays no animation. The slide-out sets INVISIBLE at once, so a second call right
     * away skips the panels.
     */
    public void hide(boolean isShowAnimation)
    {
        if (downloadLayout.getVisibility() == View.VISIBLE)
        {
            AnimationUtils.translateToScreenRightAndFixAnimation(downloadLayout, DURATION);
        }
        if (typeLayout.getVisibility() == View.VISIBLE)
        {
            AnimationUtils.translateToScreenRightAndFixAnimation(typeLayout, DURATION);
        }
        if (controlLayout.getVisibility() == View.VISIBLE)
        {
            AnimationUtils.alphaHideAnimation(controlLayout, isShowAnimation, DURATION);
        }
    }

    public void show(boolean isShowAnimation)
    {
        AnimationUtils.alphaShowAnimation(controlLayout, isShowAnimation, DURATION);
    }

    /**
     * Values are in milliseconds, as getCurrentTime shows. The seek bar's max is the total length,
     * so its progress uses the same unit.
     */
    public void setProgressBar(int current, int total)
    {
        if (mCurrentTime != null)
        {
            mCurrentTime.setText(getCurrentTime(current));
        }
        if (mTotalTime != null)
        {
            mTotalTime.setText(getCurrentTime(total));
        }
        if (mSeekBar != null)
        {
            mSeekBar.setMax(total);
            mSeekBar.setProgress(current);
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds. For example 3725000 ms is 3725 s: 3725
     * % 60 = 5 s, 62 % 60 = 2 min, 62 / 60 = 1 h, giving "01:02:05".
     */
    private String getCurrentTime(int current)
    {

        String curTime;
        int sec = (current / 1000) % 60;
        int min = ((current / 1000) / 60) % 60;
        int hour = ((current / 1000) / 60) / 60;
        if (hour >= 100)
        {
            curTime = String.format("%d:%02d:%02d", hour, min, sec);
        }
        else
        {
            curTime = String.format("%02d:%02d:%02d", hour, min, sec);
        }
        return curTime;
    }

    public void setMediaControllerListener(MediaControllerImp mediaControllerListener)
    {
        this.mediaControllerListener = mediaControllerListener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Only drags by the user are forwarded, so setProgress calls from setProgressBar do not
        // echo back to the listener as seeks.
        if (fromUser)
        {
            mediaControllerListener.onProgressTurn(MediaControllerImp.PROGRESS_DOING, progress);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
        // Start and stop carry progress 0; the actual position comes only with PROGRESS_DOING
        // events.
        mediaControllerListener.onProgressTurn(MediaControllerImp.PROGRESS_START, 0);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        mediaControllerListener.onProgressTurn(MediaControllerImp.PROGRESS_STOP, 0);
    }

    /**
     * Callback contract for the host. The VIDEO_TYPE constants serve as both playback and download
     * choices, and the PROGRESS constants mark the phase of a seek drag.
     */
    public interface MediaControllerImp
    {
        public static final int VIDEO_TYPE_480P = 0;
        public static final int VIDEO_TYPE_720P = 1;
        public static final int VIDEO_TYPE_1080P = 2;
        public static final int VIDEO_TYPE_LOCAL = 3;
        public static final int VIDEO_TYPE_DEFAULT = 4;

        public static final int PROGRESS_START = 0;
        public static final int PROGRESS_DOING = 1;
        public static final int PROGRESS_STOP = 2;

        public void onPlay();

        public void onPause();

        public void onProgressTurn(int type, int progress);

        public void onVideoSrcType(int type);

        public void onDownloadType(int type);

        public void cancelControllerHide();

    }

    public boolean isPlaying()
    {
        return isPlaying;
    }

    /**
     * Changes the flag without touching the button image, unlike play() and pause().
     */
    public void setPlaying(boolean isPlaying)
    {
        this.isPlaying = isPlaying;
    }

}
