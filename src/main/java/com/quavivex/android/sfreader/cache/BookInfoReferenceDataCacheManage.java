/*
 * Keeps one in-memory, ordered list of recommended books for a single recommendation feed, so a
 * reader can step to the previous or next book and tell whether it is at either end of the list.
 * saveData fills the list in pages, either at the front or at the back, and empties it first when
 * a new feed replaces the stored one. The lookup methods all find the current book by content ID
 * through getCurrentBookPosition. The list, the stored Mark and oldStart are shared by all callers
 * of the lazily created single instance, and clearData discards that instance.
 */
package com.quavivex.android.sfreader.cache;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.ContentInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>
 * Title: 图书信息推荐
 * </p>
 */
public class BookInfoReferenceDataCacheManage {

    /**
     * Identifies a recommendation feed plus the paging window of a request. equals compares only
     * interfaceId and recommendId, so marks that differ only in start or count count as the same
     * feed.
     */
    public static class Mark implements Serializable{
        public String interfaceId;
        public int start;
        public int count;
        public String recommendId;

        public Mark(){}
        public Mark(String interfaceId, int start, int count,String recommendId) {
            super();
            this.interfaceId = interfaceId;
            this.start = start;
            this.count = count;
            this.recommendId = recommendId;
        }

        @Override
        public boolean equals(Object o) {
            if(o!=null && o instanceof Mark) {
                Mark rm = (Mark)o;
                return interfaceId.equals(rm.interfaceId) && recommendId.equals(rm.recommendId);
            }
            return false;
        }
        @Override
        public String toString() {
            return "Mark [count=" + count + ", interfaceId=" + interfaceId + ", recommendId=" + recommendId
                            + ", start=" + start + "]";
        }

    }

    /**
     * Possible results of extremityWhere, for a content ID relative to the cached list.
     */
    public static final int STATE_INEXISTENCE = -1; //没有图书信息
    public static final int STATE_NORMAL = 0; // 中间状态
    public static final int STATE_UP_EXTREMITY = 2; // 已经到头
    public static final int STATE_DOWN_EXTREMITY = -2; // 已经到尾
    public static final int STATE_EXTREMITY_BOTH = 3;  //两端都已经到头尾 即数据长度为1


    public static BookInfoReferenceDataCacheManage instance;
    public static BookInfoReferenceDataCacheManage getInstance() {
        if (instance == null) {
            instance = new BookInfoReferenceDataCacheManage();
        }
        return instance;
    }

    /**
     * Set from the first saved mark while it is still -1, and not changed by later saves on the
     * same instance.
     */
    public int oldStart = -1; //数据的起始位置
    public Mark mMark = new Mark(); //接口ID

    /** 中间位置数据 */
    private ArrayList<ContentInfo> mMiddleContenInfos = new ArrayList<ContentInfo>();

    private BookInfoReferenceDataCacheManage() {
    }

    /**
     * 保存数据到缓存
     */
    public void saveData(boolean before, Mark mark, ArrayList<ContentInfo> datas) {
        // The old list is dropped only when a feed is already stored (both IDs non-empty) and the
        // incoming mark is a different feed, so further pages of the same feed accumulate.
        if(!TextUtils.isEmpty(mMark.interfaceId) && !TextUtils.isEmpty(mMark.recommendId)){
            if(!mMark.equals(mark)){
                mMiddleContenInfos.clear(); //如果Mark不相同 清除以前的缓存
            }
        }

        mMark = mark;

        if(oldStart == -1){
            oldStart = mMark.start;
        }
        // Earlier pages go in front and later pages go at the back: with [C,D] cached, before=true
        // with [A,B] gives [A,B,C,D].
        if(before){
            mMiddleContenInfos.addAll(0,datas);
        }else{
            mMiddleContenInfos.addAll(datas);
        }
    }

    /**
     * @param contentId 当前看到哪里了
     * @return 前一本书，没有则为null
     */
    public ContentInfo getLastBook(String contentId) {
        int pos = getCurrentBookPosition(contentId);
        // Position 0 has no predecessor, and -1 means the content ID is not in the list.
        if (pos == -1 || pos == 0) { // 前边是一端到头了
            return null;
        }
        return mMiddleContenInfos.get(pos - 1);
    }

    /**
     * @param contentId 当前看到哪里了
     * @return 后一本书，没有则为null
     */
    public ContentInfo getNextBook(String contentId) {
        int pos = getCurrentBookPosition(contentId);
        // The last index has no successor. For example, in a list of 3 with the current book at
        // index 1, this returns the item at index 2.
        if (pos == -1 || pos == mMiddleContenInfos.size() - 1) { // 后边是一端到头了
            return null;
        }
        return mMiddleContenInfos.get(pos + 1);
    }

    /**
     * 数据两端的情况
     *
     * @param contentId
     * @return
     */
    public int extremityWhere(String contentId) {
        int currentPOS = getCurrentBookPosition(contentId);
        int size = mMiddleContenInfos.size();
        // A one-item list that holds the book is reported as both ends. Otherwise, in a list of 5,
        // index 0 gives UP, index 4 gives DOWN, -1 gives INEXISTENCE and index 2 gives NORMAL.
        if(size == 1 && (currentPOS == 0 || currentPOS == size-1)){
            return BookInfoReferenceDataCacheManage.STATE_EXTREMITY_BOTH;
        }else
        if (currentPOS == 0) {
            return BookInfoReferenceDataCacheManage.STATE_UP_EXTREMITY;
        } else if (currentPOS == mMiddleContenInfos.size() - 1) {
            return BookInfoReferenceDataCacheManage.STATE_DOWN_EXTREMITY;
        } else if (currentPOS == -1) {
            return BookInfoReferenceDataCacheManage.STATE_INEXISTENCE;
        }
        return BookInfoReferenceDataCacheManage.STATE_NORMAL;
    }

    /**
     * 当前位置是否在端的位置
     * @param contentId
     * @return
     */
    public boolean isBorder(String contentId){
        int currentPOS = getCurrentBookPosition(contentId);
        return currentPOS == 0 || currentPOS == mMiddleContenInfos.size()-1;
    }

    /**
     * 缓存的数据列表
     *
     * @return
     */
    public ArrayList<ContentInfo> getContenInfos() {
        return mMiddleContenInfos;
    }

    /**
     * True unless the stored mark's start is exactly 1.
     */
    public boolean isShowSate(){
        return mMark.start != 1;
    }

    public boolean isSameMark(Mark mark){
        return mark != null && mark.equals(mMark);
    }

    /**
     * 清除缓存
     */
    public void clearData() {
        // Drops the stored mark and list and clears the static instance, so callers must call
        // getInstance again to get a fresh, empty manager.
        if(this.mMark != null){
            mMark = null;
        }
        if (this.mMiddleContenInfos != null) {
            this.mMiddleContenInfos.clear();
            mMiddleContenInfos = null;
        }
        instance = null;
    }


    /**
     * 当前查看的位置
     *
     * @param contentId
     * @return
     */
    private int getCurrentBookPosition(String contentId) {
        // Returns the index of the first entry whose non-empty contentID equals the argument, or
        // -1 if none matches. Each of the three branches yields that same index i.
        int pos = -1;
        int size = this.mMiddleContenInfos.size();
        for (int i = 0; i < size; i++) {
            String name = mMiddleContenInfos.get(i).contentID;
            if (!TextUtils.isEmpty(name) && name.equals(contentId)) {
                if (i == 0) {
                    pos = 0;//当前在顶部
                } else if (i == --size) {
                    pos = size;//当前在底部
                } else {
                    pos = i;//在中间
                }
                break;
            }
        }
        return pos;
    }
}
