/*
 * Callback that receives the shelf book list, wrapped in a ZQBinder.BinderData, once it has been
 * read.
 */
package com.norsavik.android.sfreader.ui.shelf;

import com.norsavik.android.sfreader.main.ZQBinder;

/**
 * Gets the shelf's book list once it is read (NewGetBookShelfBooksAction): the data's object is
 * the list of BookInfoBean.
 */
public interface GetBookShelfResult {
    void Ok(ZQBinder.BinderData binderData);
}
