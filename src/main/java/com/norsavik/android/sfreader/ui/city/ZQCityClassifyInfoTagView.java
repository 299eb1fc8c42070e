/*
 * A single-line tag label for a classify filter row. Index -1 makes it the "more" tag, with blue
 * text, right gravity and a trailing drawable. Index 0 starts with the "total" string. Clicking
 * posts message 36 to the handler given in setData, carrying the tag index, and highlights every
 * tag except "more". The view keeps no selected flag, so clearing the other tags is left to
 * whoever receives the message.
 */
package com.norsavik.android.sfreader.ui.city;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQUtils;

public class ZQCityClassifyInfoTagView extends TextView {

    private static final  int TEXT_LEFT_PAD = ZQUtils.dp2px(8);
    private static final  int TEXT_RIGHT_PAD = ZQUtils.dp2px(8);

    private static final  int TEXT_TOP_PAD = ZQUtils.dp2px(4);
    private static final  int TEXT_BOTTOM_PAD = ZQUtils.dp2px(4);
    private static final int TEXTVIEW_FONT_SIZE = 16;

    /**
     * Fixed at construction and sent as arg1 on every click.
     */
    private int mClassifyInfoTagIndex = 0;

    public ZQCityClassifyInfoTagView(Context context, int index) {
        super(context);
        setMaxEms(10); //将一个TextView设置成固定的宽度，就可以使用这个方法。
        setSingleLine(true);
        setTextSize(TEXTVIEW_FONT_SIZE);
        setTextColor(0xFF999999);
        mClassifyInfoTagIndex = index;
        // -1 为“更多”标签
        if(-1 == index){
            setTextColor(0xFF65C9E4);
            setGravity(Gravity.RIGHT);
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zq_city_classify_info_more_bg, 0);
        }
        else {
            setGravity(Gravity.CENTER);
        }

        // Only index 0 gets default text; any other index shows nothing until setData supplies a
        // non-empty name.
        if(index == 0) {
            setText(R.string.tab_item_catalog_total);
        }

        // With setMaxEms(10) and a single line, an overlong name keeps its start and end and loses
        // the middle.
        setEllipsize(TextUtils.TruncateAt.MIDDLE);
        setPadding(TEXT_LEFT_PAD, TEXT_TOP_PAD, TEXT_RIGHT_PAD, TEXT_BOTTOM_PAD);
    }

    /**
     * classifyName must be non-null because isEmpty is called on it. An empty name keeps the
     * current text, so tag 0 keeps its "total" label. A second call replaces the click listener.
     */
    public void setData(String classifyName, final Handler h){
        if(!classifyName.isEmpty()) {
            setText(classifyName);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "more" tag still sends its message but never takes the focus background.
                if(-1 != mClassifyInfoTagIndex) {
                    setSelectState();
                }
                // The message has what=36, arg1 set to the tag index and arg2 set to 0.
                Message m = h.obtainMessage(36,
                        mClassifyInfoTagIndex,
                        0);
                h.sendMessage(m);
            }
        });
    }

    public void setSelectState(){
        setBackgroundResource(R.drawable.zq_city_classify_info_tag_focus);
    }

    /**
     * This only repaints the background, so a tag stays highlighted until something calls this
     * method.
     */
    public void clearSelectState(){
        setBackgroundColor(0xfff7f7f7);
    }
}
