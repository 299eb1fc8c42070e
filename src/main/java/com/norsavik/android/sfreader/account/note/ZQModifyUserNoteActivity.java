/*
 * Lets the user rewrite one note entry's remark and sends it to the server on a dispatcher thread.
 * Only a successful reply returns a result and closes the screen; errors show a toast and keep the
 * text for another try. Each callback moves back onto the UI thread through runOnUiThread before
 * it touches views or finishes.
 */
package com.norsavik.android.sfreader.account.note;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.norsavik.UpdateBookNoteByNoteDetailIdAction;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ToolBarActivity;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;

/**
 * Edits the remark of one note entry. Saving sends it to the server; once accepted, the screen
 * returns RESULT_OK with the note id, the entry id and the new text (EXTRA_NOTE_ID,
 * EXTRA_NOTE_DETAIL_ID, EXTRA_BOOK_MARK_CONTENT).
 */
public class ZQModifyUserNoteActivity extends ToolBarActivity {

    /**
     * The result extras use these keys, which differ from the zq_note_* keys read from the
     * starting intent.
     */
    public static final String EXTRA_NOTE_ID = "EXTRA_NOTE_ID";
    public static final String EXTRA_NOTE_DETAIL_ID = "EXTRA_NOTE_DETAIL_ID";
    public static final String EXTRA_BOOK_MARK_CONTENT = "EXTRA_BOOK_MARK_CONTENT";

    private String noteId;
    private String noteDetailId;
    private EditText etRemark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zq_modify_user_note);
        initToolBar(R.string.zq_modify_note_title);
        Intent intent = getIntent();
        // Both ids may be null when the caller leaves them out; they are passed on to the request
        // and the result unchanged.
        noteId = intent.getStringExtra("zq_note_id");
        noteDetailId = intent.getStringExtra("zq_note_info_id");
        etRemark = (EditText) findViewById(R.id.zqModifyNoteEdit);
        String text = intent.getStringExtra("zq_note_info_text");
        if (text != null) {
            etRemark.setText(text);
            // Places the cursor after the prefilled text, so typing continues at its end.
            etRemark.setSelection(text.length());
        }
        findViewById(R.id.zqModifyNoteSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // Trimmed before checking and sending, so a remark of only spaces counts as empty.
        final String remark = etRemark.getText().toString().trim();
        // An empty remark shows a toast and sends nothing.
        if (TextUtils.isEmpty(remark)) {
            Toast.makeText(this, R.string.zq_modify_note_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // The request runs on the dispatcher, so the UI thread is not blocked while waiting for
        // the server.
        ZQThreadDispatcher.dispatch(new UpdateBookNoteByNoteDetailIdAction(this, noteDetailId, remark,
                new ActionListenerStub() {
                    @Override
                    public void OK(Object obj) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The result carries the trimmed remark that was sent, so the
                                // caller can update its list without reloading.
                                Intent data = new Intent();
                                data.putExtra(EXTRA_NOTE_ID, noteId);
                                data.putExtra(EXTRA_NOTE_DETAIL_ID, noteDetailId);
                                data.putExtra(EXTRA_BOOK_MARK_CONTENT, remark);
                                // RESULT_OK is set only here; leaving the screen any other way
                                // returns no result from this code.
                                setResult(RESULT_OK, data);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void ERROR(int code, final String msg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The server's message is shown when it has one, and the generic
                                // failure text otherwise.
                                Toast.makeText(ZQModifyUserNoteActivity.this,
                                        TextUtils.isEmpty(msg) ? getString(R.string.zq_modify_note_fail) : msg,
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void HTTPERROR(int code) {
                        // The HTTP error code is not shown; any failure gives the same generic
                        // text.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ZQModifyUserNoteActivity.this, R.string.zq_modify_note_fail,
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }));
    }
}
