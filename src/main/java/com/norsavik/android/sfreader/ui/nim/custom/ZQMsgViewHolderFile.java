/*
 * Renders a ZQCustomAttachment as a chat bubble with a book cover, share text and optional note,
 * and opens the shared book when the bubble is clicked. bindContentView stores the attachment in a
 * field that onItemClick reads later, so binding must happen before a click. A click with a
 * reading position opens the reader at a bookmark, and without one opens the book detail page. The
 * Activity to launch from is found by reflection over the framework's ActivityThread records.
 */
package com.norsavik.android.sfreader.ui.nim.custom;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.quavivex.android.sfreader.data.Bookmark;
import com.quavivex.android.sfreader.ui.BaseReaderActivity;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.brarovan.httpsdk.bean.From_tag_enum;
import com.brarovan.httpsdk.bean.ZQBookInfo;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class ZQMsgViewHolderFile extends MsgViewHolderBase {

    private ImageView fileIcon;
    private TextView fileNameLabel;
    /**
     * Set on each bind and read by onItemClick, so it always refers to the most recently bound
     * message.
     */
    private ZQCustomAttachment msgAttachment;
    private TextView note;

    @Override
    protected void inflateContentView() {
        // The ids must exist in the layout returned by getContentResId.
        fileIcon = (ImageView) view.findViewById(R.id.message_item_file_icon_image);
        fileNameLabel = (TextView) view.findViewById(R.id.message_item_file_name_label);
        note = (TextView) view.findViewById(R.id.message_item_note);
    }

    @Override
    protected void bindContentView() {
        // The cast assumes every message routed to this holder carries a ZQCustomAttachment.
        msgAttachment = (ZQCustomAttachment) message.getAttachment();
        // The default cover is set first so a reused view never keeps an earlier message's image,
        // and so it stays when no branch below matches.
        fileIcon.setImageBitmap(ZQUtils.getDefaultBookCover());
        if (msgAttachment.getBookCoverUrl() != null && !msgAttachment.getBookCoverUrl().isEmpty()) {
            ZQUtils.displayImageAsync(context, msgAttachment.getBookCoverUrl(), fileIcon);
        } else if (msgAttachment.bookType != null && (msgAttachment.bookType.equalsIgnoreCase("3")
                || msgAttachment.bookType.equalsIgnoreCase("4") ||
                msgAttachment.bookType.equalsIgnoreCase("6"))) {
            fileIcon.setImageResource(R.drawable.share_type_news_cover);
        } else if (msgAttachment.bookType != null && msgAttachment.bookType.equalsIgnoreCase("5")) {
            fileIcon.setImageResource(R.drawable.share_type_file_cover);
        }
        // This is the share text built in ZQCustomAttachment.load.
        fileNameLabel.setText(msgAttachment.getContentMsg());

        String note = msgAttachment.getNote();
        // The note view is hidden when no note exists, which also clears a note left over from a
        // reused view.
        if (note != null && !note.isEmpty()) {
            this.note.setVisibility(View.VISIBLE);
            this.note.setText(note);
        } else {
            this.note.setVisibility(View.GONE);
        }

    }


    @Override
    protected void onItemClick() {
        ZQBookInfo bookInfo = new ZQBookInfo();

        // Fills a book record from the attachment so either target screen can show the book.
        bookInfo.reserved = 1;
        bookInfo.bookId = msgAttachment.getBookId();
        bookInfo.name = msgAttachment.getName();
        bookInfo.logoUrl = msgAttachment.getBookCoverUrl();
        String bookType = msgAttachment.getBookType();
        // A missing or empty type falls back to 1; a non-numeric type makes parseInt throw
        // NumberFormatException.
        if (bookType != null && !bookType.isEmpty()) {
            bookInfo.bookType2 = Integer.parseInt(bookType);
        } else {
            bookInfo.bookType2 = 1;
        }
        // This binder payload, tagged as a book share, is used only on the detail-page path.
        ZQBinder.BinderData binderData = new ZQBinder.BinderData().setString(From_tag_enum.BOOK_SHARE.getValue()).setObject(bookInfo);
        try {
            String position = msgAttachment.getPosition();
            // A non-empty position means the share points at a spot in the text, so the reader
            // opens there directly.
            if (position != null && !position.isEmpty()) {
                Bookmark bookmark = new Bookmark();
                bookmark.contentID = msgAttachment.getBookId();
                bookmark.logoUrl = msgAttachment.getBookCoverUrl();
                bookmark.chapterID = msgAttachment.getChapterId();
                try {
                    // A non-numeric position is logged and the bookmark is still used, without a
                    // position taken from it.
                    bookmark.position = Integer.parseInt(position);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                BaseReaderActivity.openReader(getGlobeActivity(), bookInfo.bookId, bookInfo.name, "1", bookmark, true, bookInfo);
            } else {
                // Without a position, the user lands on the book's detail page instead of the
                // reader.
                ZQUtils.startZQBookInfoActivity(getGlobeActivity(), binderData);
            }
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
    }


    /**
     * Reads ActivityThread's private activity map by reflection and returns the first Activity
     * whose record is not paused, or null if every record is paused.
     */
    public static Activity getGlobeActivity() throws ClassNotFoundException,
            IllegalArgumentException, SecurityException, IllegalAccessException,
            InvocationTargetException, NoSuchMethodException, NoSuchFieldException {

        Class activityThreadClass = Class.forName("android.app.ActivityThread");
        Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(
                (Object[]) null);
        Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
        activitiesField.setAccessible(true);
        Map activities = (Map) activitiesField.get(activityThread);
        // The map's iteration order decides which Activity is returned when more than one record
        // is not paused.
        for (Object activityRecord : activities.values()) {
            Class activityRecordClass = activityRecord.getClass();
            Field pausedField = activityRecordClass.getDeclaredField("paused");
            pausedField.setAccessible(true);
            if (!pausedField.getBoolean(activityRecord)) {
                Field activityField = activityRecordClass.getDeclaredField("activity");
                activityField.setAccessible(true);
                Activity activity = (Activity) activityField.get(activityRecord);
                return activity;
            }
        }
        // Reached when the map is empty or every record is paused; callers then receive null as
        // the launch Activity.
        return null;
    }

    @Override
    protected int getContentResId() {
        // Layout that inflateContentView searches for the icon, name and note views.
        return R.layout.zq_nim_message_item_custom;
    }

    @Override
    protected int leftBackground() {
        return R.drawable.nim_message_left_white_bg;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.nim_message_right_blue_bg;
    }

}
