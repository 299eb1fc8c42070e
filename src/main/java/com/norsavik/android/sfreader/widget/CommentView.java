/*
 * Inflates a text field and a send button into a horizontal bar. setCommentParams must be called
 * first with the activity and target. onClick then trims the text, posts it with AddCommentAction
 * through ZQThreadDispatcher and reports the outcome to the activity's UI handler. showInputMethod
 * and hideInputMethod open and close the soft keyboard for the field.
 */
package com.norsavik.android.sfreader.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.http.face.AddCommentAction;
import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;

/**
 * The comment input bar under a comment list: a text field and a send button. Sending posts the
 * text as a comment on the target set by setCommentParams and tells the activity's UI handler
 * 4215 (sent) or 4216 (failed).
 */
public class CommentView extends LinearLayout implements View.OnClickListener {

    public static final int MSG_COMMENT_OK = 4215;
    public static final int MSG_COMMENT_FAIL = 4216;

    private final EditText input;
    /**
     * Set by setCommentParams; until then a send does nothing after the empty-text check.
     */
    private BaseBusinessActivity activity;
    private String targetType;
    private String targetValue;

    public CommentView(Context context) {
        this(context, null);
    }

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.comment_view, this, true);
        input = (EditText) findViewById(R.id.comment_view_input);
        findViewById(R.id.comment_view_send).setOnClickListener(this);
        setDefaultHint();
    }

    public void setCommentParams(BaseBusinessActivity activity, String targetType, String targetValue) {
        this.activity = activity;
        this.targetType = targetType;
        this.targetValue = targetValue;
    }

    public void setDefaultHint() {
        input.setHint(R.string.comment_view_hint);
    }

    public void showInputMethod() {
        // The field takes focus first so the keyboard opens for it.
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The field's window token tells which window's keyboard to close.
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
        input.clearFocus();
    }

    @Override
    public void onClick(View v) {
        final String content = input.getText().toString().trim();
        // Blank or whitespace-only text is refused with a toast, and nothing is sent.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getContext(), R.string.comment_view_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (activity == null) {
            return;
        }
        final Handler handler = activity.getUIHandler();
        // The request runs through ZQThreadDispatcher, and its listener touches the views only
        // through handler.
        ZQThreadDispatcher.dispatch(new AddCommentAction(activity, targetType, targetValue, content,
                null, null, null, new ActionListener() {
                    @Override
                    public void OK(Object obj) {
                        // Clearing the field and closing the keyboard are posted before the OK
                        // message, so the handler runs them before the activity handles 4215.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                input.setText("");
                                hideInputMethod();
                            }
                        });
                        handler.sendEmptyMessage(MSG_COMMENT_OK);
                    }

                    @Override
                    public void ERROR(int errorCode, String msg) {
                        // Server errors and HTTP errors alike send 4216, and the typed text stays
                        // in the field.
                        handler.sendEmptyMessage(MSG_COMMENT_FAIL);
                    }

                    @Override
                    public void HTTPERROR(int httpCode) {
                        handler.sendEmptyMessage(MSG_COMMENT_FAIL);
                    }
                }));
    }
}
