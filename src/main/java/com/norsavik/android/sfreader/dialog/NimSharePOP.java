/*
 * Shows a centered share popup over the currently resumed activity, with a cover image or type
 * label, the item's name and a text field, and on confirm opens NimShareActivity with the typed
 * message. Each constructor stores the share data, sets isNote to choose between the book mode and
 * the note mode, and calls initView, so building the object already shows the popup. initView
 * finds the resumed activity by reflection through getGlobeActivity, anchors to its decor view and
 * dims that activity's window to 0.7 through backgroundAlpha; the dismiss listener puts the alpha
 * back to 1.
 */
package com.norsavik.android.sfreader.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.ui.nim.NimShareActivity;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class NimSharePOP extends PopupWindow {
    private Activity mActivity;
    private View contentView, parent;
    private ImageView shareImg;
    private TextView nameTv, label;
    private LinearLayout shareBtn;
    private EditText shareInput;
    /**
     * bookType is set only by the book constructor and stays null in note mode; note, contentMsg,
     * chapterId and position are set only by the note constructor.
     */
    private String id, name, url, note, bookType, contentMsg, chapterId, position;
    private Boolean isNote = false;

    public NimSharePOP(View parent, String bookType, String id, String name, String url) {
        super(parent.getContext());
        this.parent = parent;
        this.bookType = bookType;
        this.id = id;
        this.url = url;
        this.name = name;
        isNote = false;
        initView();
    }

    /**
     * Note mode: the click handler passes the note fields to NimShareActivity and never reads
     * bookType, so leaving it null here never reaches the equals calls in the book branch.
     */
    public NimSharePOP(View parent, String id, String name, String url, String note, String contentMsg, String chapterId, String position) {
        super(parent.getContext());
        this.parent = parent;
        this.id = id;
        this.url = url;
        this.name = name;
        this.note = note;
        this.contentMsg = contentMsg;
        this.chapterId = chapterId;
        this.position = position;
        isNote = true;
        initView();
    }

    private void initView() {
        try {
            // If the lookup throws one of the caught checked exceptions, mActivity stays null;
            // IllegalArgumentException and SecurityException are not caught here and leave the
            // constructor.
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
        // With no resumed activity the passed view stays the anchor and context source; otherwise
        // the decor view replaces it, and the click handler later starts NimShareActivity from
        // that decor view's context as well.
        if (mActivity != null)
            parent = mActivity.getWindow().getDecorView();
        LayoutInflater mLayoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = mLayoutInflater.inflate(R.layout.pop_nim_share, null);
        setContentView(contentView);
        setAnimationStyle(R.style.popwin_push_anim);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.zq_nim_share_pop_white_bg));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        shareImg = (ImageView) contentView.findViewById(R.id.pop_nim_share_image);
        label = (TextView) contentView.findViewById(R.id.share_left_label);
        // A non-empty url wins over bookType: with url "" and bookType "6" the news label and
        // cover are used, while bookType "7" with no url leaves the image and label as the layout
        // defines them.
        if (url != null && !url.isEmpty()) {
            ZQUtils.displayImageAsync(parent.getContext(), url, shareImg);
        } else if ("4".equals(bookType) || "6".equals(bookType) || "3".equals(bookType)) {
            label.setText("分享新闻.");
            shareImg.setImageResource(R.drawable.share_type_news_cover);
        } else if ("5".equals(bookType)) {
            label.setText("分享文件.");
            shareImg.setImageResource(R.drawable.share_type_file_cover);
        }

        // The popup is shown before the name text and the button listener are wired, but all of
        // this still runs inside the constructor, before the caller gets the object.
        showAtLocation(parent, Gravity.CENTER, 0, 0);
        nameTv = (TextView) contentView.findViewById(R.id.pop_nim_share_tv);
        // A null name is concatenated as the text null.
        nameTv.setText("把《" + name + "》");
        shareInput = (EditText) contentView.findViewById(R.id.sharePopInput);
        shareBtn = (LinearLayout) contentView.findViewById(R.id.pop_nim_share_btn);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed message may be empty; it is passed on as is.
                String i = shareInput.getText().toString();
                if (isNote)
                    NimShareActivity.start(parent.getContext(), id, name, url, note, contentMsg, chapterId, position, i);
                else {
                    if (bookType.equals("4") || bookType.equals("3"))
                        NimShareActivity.start(parent.getContext(), bookType, id, name, url, i);
                    else if (bookType.equals("5"))
                        NimShareActivity.start(parent.getContext(), bookType, id, name, url, i);
                    else
                        NimShareActivity.start(parent.getContext(), bookType, id, name, url, i);
                }
                // dismiss already fires popOnDismissListener, which restores alpha 1; the explicit
                // call then sets the same value again.
                dismiss();
                backgroundAlpha(1.0f);
            }
        });

        backgroundAlpha(0.7f);
        setOnDismissListener(new popOnDismissListener());
    }

    /**
     * Changes the alpha of the whole activity window, not of the popup. When mActivity is null the
     * NullPointerException is caught and printed, so nothing is dimmed.
     */
    public void backgroundAlpha(float bgAlpha) {
        try {
            WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
            lp.alpha = bgAlpha;
            mActivity.getWindow().setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class popOnDismissListener implements OnDismissListener {

        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * Reads framework internals by reflection: calls ActivityThread.currentActivityThread(), takes
     * its private mActivities map and returns the activity of the first record, in the map's
     * iteration order, whose private paused flag is false. It returns null when the map is empty
     * or every record is paused.
     */
    public static Activity getGlobeActivity() throws ClassNotFoundException,
            IllegalArgumentException, SecurityException, IllegalAccessException,
            InvocationTargetException, NoSuchMethodException, NoSuchFieldException {
        Activity currentActivity = null;
        Class activityThreadClass = Class.forName("android.app.ActivityThread");
        Method activityThreadMethod = activityThreadClass.getMethod("currentActivityThread");
        Object activityThread = activityThreadMethod.invoke(null);
        Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
        activitiesField.setAccessible(true);
        Map activities = (Map) activitiesField.get(activityThread);
        for (Object activityRecord : activities.values()) {
            Class activityRecordClass = activityRecord.getClass();
            Field pausedField = activityRecordClass.getDeclaredField("paused");
            pausedField.setAccessible(true);

            if (!pausedField.getBoolean(activityRecord)) {
                Field activityField = activityRecordClass.getDeclaredField("activity");
                activityField.setAccessible(true);
                currentActivity = (Activity) activityField.get(activityRecord);
                break;
            }
        }
        return currentActivity;
    }
}
