/*
 * Holds one audiobook's chapter list and the current chapter id, and answers requests for the
 * current, next or previous chapter through an OnChapterLoaded callback. Book and id are read and
 * changed under mLock, and each successful move also writes SharedStatic.currChapterId. When a
 * chapter is missing and the list is shorter than the book's count, loadMore fetches the next
 * page, allowing only one request in flight. Results are posted to the constructor's Handler,
 * merged into the list, and the original current or next lookup is retried, which may fetch yet
 * another page. Callbacks in the synchronous cases run while mLock is held.
 */
package com.norsavik.android.sfreader.play;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.http.face.norsavik.QryAudioBookByColumnIdAction;

import java.util.ArrayList;

import logic.hzdracom.reader.bean.AudioBookChapter;
import logic.hzdracom.reader.bean.AudioBookInfo;
import logic.hzdracom.reader.data.SharedStatic;

/**
 * 播放列表封装类
 */
public class PlayList
{
	/**
	 * Static, so it is shared by all instances. It is set true on every successful chapter lookup.
	 */
	public static boolean isShowLastChapterHint=true;
	// 上一页到头了
	public static final int LOAD_REACHED_HEAD = 1;
	// 下一页到尾了
	public static final int LOAD_REACHED_TAIL = 2;
	// 正常
	public static final int LOAD_OK = 0;
	// 网络异常
	public static final int LOAD_ERROR = 3;

	// 接口
	public interface OnChapterLoaded
	{
		public void onChapterLoaded(AudioBookChapter chapter, int type);
	}

	private Context mContext;

	// 加一个锁
	private boolean mIsLoading;
	/**
	 * Guards mAudioBookInfo, mCurrChapterId and mIsLoading.
	 */
	private Object mLock = new Object();

	// 一本书
	private AudioBookInfo mAudioBookInfo;
	private int mCurrChapterId;

	private String mAuthorName;

	// handle
	private Handler mH;

	/**
	 * Network results are posted to this handler, so page merges and retried lookups run on its
	 * thread.
	 */
	public PlayList(Context context, Handler h)
	{
		mH = h;
		mContext = context.getApplicationContext();
	}
	public void setAutorName(String mAuthorName)
	{
		this.mAuthorName=mAuthorName;
	}
	public String getAutorName(){
		return null==mAuthorName?"":mAuthorName;
	}

	/**
	 * A null book is ignored and the current chapter stays unchanged. A book with the same id
	 * merges its chapters into the held one; a different book replaces it with book.clone().
	 */
	public void setBook(AudioBookInfo book, int currChapterId)
	{
		if(book == null)
		{
			return;
		}
		synchronized(mLock)
		{
			// 同本书
			if(mAudioBookInfo != null && TextUtils.equals(mAudioBookInfo.id, book.id))
			{
				mAudioBookInfo.mergeChapter(book);
			}
			else
			{
				mAudioBookInfo = book.clone();
			}
			// Guarantees a non-null list so the later size() and iteration calls do not need null
			// checks.
			if(mAudioBookInfo.list == null)
			{
				mAudioBookInfo.list = new ArrayList<AudioBookChapter>();
			}

			// 设置当前章节id
			mCurrChapterId = currChapterId;

			SharedStatic.currChapterId = mCurrChapterId;
		}
	}

	/**
	 * Not taken under mLock. After this, the lookups report an error, the head or the tail.
	 */
	public void clearOldBookInfo()
	{
		mAudioBookInfo=null;
	}

	/**
	 * Linear search by id. Returns null when there is no book, no list or no match.
	 */
	public AudioBookChapter getChapterById(int chapterId)
	{
		if(mAudioBookInfo == null || mAudioBookInfo.list == null)
		{
			return null;
		}

		for(AudioBookChapter c : mAudioBookInfo.list)
		{
			if(c.id == chapterId)
			{
				return c;
			}
		}

		return null;
	}

	public AudioBookChapter getCurrChapter()
	{
		return getChapterById(mCurrChapterId);
	}

	public void getCurrChapter(OnChapterLoaded callback)
	{
		synchronized(mLock)
		{
			// 大书对象不存在或者id为empty
			if(mAudioBookInfo == null || mAudioBookInfo.id.isEmpty())
			{
				callback.onChapterLoaded(null, LOAD_ERROR);
				return;
			}
			//default 会跳到空章节
			if(mCurrChapterId==0){
				// An id of 0 means no chapter is chosen, so the first loaded chapter is used. With
				// an empty list it falls through to the search and then to a load.
				if(mAudioBookInfo.list.size()>0)
				{
					AudioBookChapter chapter = mAudioBookInfo.list.get(0);
					mCurrChapterId=chapter.id;
					SharedStatic.currChapterId = mCurrChapterId;
					callback.onChapterLoaded(chapter, LOAD_OK);
					isShowLastChapterHint=true;
					return;
				}
			}
			for(AudioBookChapter c : mAudioBookInfo.list)
			{
				// 找到了
				if(c.id == mCurrChapterId)
				{
					SharedStatic.currChapterId = mCurrChapterId;
					callback.onChapterLoaded(c, LOAD_OK);
					isShowLastChapterHint=true;
					return;
				}
			}

			// 遍历结束没找到。
			// 如果总大小就是本地大小，说明已全部加载

			if(mAudioBookInfo.count > 0 && mAudioBookInfo.count == mAudioBookInfo.list.size())
			{
				// A positive count equal to the list size means every chapter is local, so a
				// missing id is an error rather than a reason to fetch. For example, count 40 with
				// 40 loaded chapters.
				callback.onChapterLoaded(null, LOAD_ERROR);
				return;
			}

			// 网络加载
			loadMore(callback, LoadBookListener.ACT_CURR);
			// The callback is not called here. It comes later from LoadBookListener, or not at all
			// if a load was already in flight, since loadMore then returns without queuing one.
			return;
		}
	}

	public void getNextChapter(OnChapterLoaded callback)
	{
		synchronized(mLock)
		{
			// 大书对象不存在或者id为empty
			if(mAudioBookInfo == null || mAudioBookInfo.id.isEmpty())
			{
				callback.onChapterLoaded(null, LOAD_REACHED_TAIL);
				return;
			}

			int size = mAudioBookInfo.list.size();

			// With ids [7,8,9] and current 8, it moves to 9. With current 9 nothing matches
			// because i+1 equals size, so it goes on to the tail check or a load.
			for(int i = 0; i < size; i++)
			{
				// 有匹配
				if(mAudioBookInfo.list.get(i).id == mCurrChapterId && i + 1 < size)
				{
					AudioBookChapter chapter = mAudioBookInfo.list.get(i + 1);
					mCurrChapterId = chapter.id;

					SharedStatic.currChapterId = mCurrChapterId;
					callback.onChapterLoaded(chapter, LOAD_OK);
					isShowLastChapterHint=true;
					return;
				}
			}

			// 遍历结束没找到。
			// 这里需要注意
			// 如果自己总大小就是本地大小。下一页到尾就是这样

			if(mAudioBookInfo.count > 0 && mAudioBookInfo.count == mAudioBookInfo.list.size())
			{
				// A fully loaded book whose current chapter is last, or missing, reports the tail.
				callback.onChapterLoaded(null, LOAD_REACHED_TAIL);
				return;
			}

			// 加载
			loadMore(callback, LoadBookListener.ACT_NEXT);
			return;
		}
	}

	public void getPrevChapter(OnChapterLoaded callback)
	{
		synchronized(mLock)
		{
			// 大书对象不存在或者id为empty
			if(mAudioBookInfo == null || mAudioBookInfo.id.isEmpty())
			{
				callback.onChapterLoaded(null, LOAD_REACHED_HEAD);
				return;
			}

			AudioBookChapter prev = null;
			// Tracks the previous element. With [7,8,9] and current 8, it moves to 7; with current
			// 7, prev is null and the head is reported. No network load happens in this direction.
			for(AudioBookChapter c : mAudioBookInfo.list)
			{
				if(c.id == mCurrChapterId)
				{
					// 有上一个节点
					if(prev != null)
					{
						mCurrChapterId = prev.id;
						SharedStatic.currChapterId = mCurrChapterId;
						callback.onChapterLoaded(prev, LOAD_OK);
						isShowLastChapterHint=true;
						return;
					}
				}

				prev = c;
			}

			// 没有找到
			callback.onChapterLoaded(null, LOAD_REACHED_HEAD);
		}
	}

	public AudioBookInfo getAudioBook()
	{
		// Returns the held object itself, so callers see and share later merges.
		return mAudioBookInfo;
	}

	// 加载更多
	private void loadMore(OnChapterLoaded callback, int act)
	{

		synchronized(mLock)
		{
			// 如果没有在加载中
			if(!mIsLoading)
			{
				mIsLoading = true;
			}
			else
			{
				// 如果在加载中
				return;
			}
		}

		// The page number comes from the loaded count. If PAGE_SIZE were 20, 40 loaded chapters
		// would ask for page 3. It is read outside the lock.
		int page = (mAudioBookInfo.list.size() / QryAudioBookByColumnIdAction.PAGE_SIZE) + 1;
		ZQThreadDispatcher.dispatch(new QryAudioBookByColumnIdAction(mContext, "" + mAudioBookInfo.id, "" + page, new LoadBookListener(callback, act)));
	}

	// 加载更多的数据
	private class LoadBookListener implements ActionListener
	{
		/**
		 * ACT_NON means no lookup is retried after the merge.
		 */
		public static final int ACT_NON = 0;
		public static final int ACT_CURR = 1;
		public static final int ACT_NEXT = 2;
		private OnChapterLoaded mListener;
		private int mAction = ACT_NON;

		public LoadBookListener(OnChapterLoaded callback, int act)
		{
			mListener = callback;
			mAction = act;
		}

		@Override
		public void OK(final Object object)
		{
			// Every result, including errors, is handled on mH's thread.
			mH.post(new Runnable()
			{

				@Override
				public void run()
				{
					// A result that is not an AudioBookInfo only clears the loading flag, and the
					// callback is never invoked.
					if (object instanceof AudioBookInfo)
					{
						AudioBookInfo book = (AudioBookInfo) object;
					
						synchronized(mLock)
						{
							// 没有大书
							if(mAudioBookInfo == null)
							{
								// The book was cleared or replaced while loading, so the result is
								// dropped without any callback.
								mIsLoading = false;
								return;
							}
							
							// 不是同一本书
							if(!TextUtils.equals(mAudioBookInfo.id, book.id))
							{
								mIsLoading = false;
								return;
							}
							
							mAudioBookInfo.copyBookInfo(book);
							// New chapters are appended, and count is raised to the list size if
							// it is smaller so the full-list checks still hold.
							mAudioBookInfo.list.addAll(book.list);
							if(mAudioBookInfo.list.size() > mAudioBookInfo.count)
							{
								mAudioBookInfo.count = mAudioBookInfo.list.size();
							}
							// Cleared before the retry so the retried lookup can start another
							// load.
							mIsLoading = false;
						}
						
						// 后期处理
						if(mListener != null)
						{
							// The retry may succeed, report tail or error, or fetch the next page
							// if the chapter is still missing.
							if(mAction == ACT_CURR)
							{
								getCurrChapter(mListener);
							}
							else if(mAction == ACT_NEXT)
							{
								getNextChapter(mListener);
							}
						}
						return;
					}
					
					synchronized(mLock)
					{
						mIsLoading = false;
					}
				
				}
			});
		}

		@Override
		public void ERROR(int code, String message)
		{
			mH.post(new Runnable()
			{
				@Override
				public void run()
				{
					if(mListener != null)
					{
						// Errors report LOAD_ERROR whatever the pending action was.
						mListener.onChapterLoaded(null, LOAD_ERROR);
					}
					
					synchronized(mLock)
					{
						mIsLoading = false;
					}

				}
			});
		}

		@Override
		public void HTTPERROR(int code)
		{
			mH.post(new Runnable()
			{
				@Override
				public void run()
				{
					if(mListener != null)
					{
						mListener.onChapterLoaded(null, LOAD_ERROR);
					}
					
					synchronized(mLock)
					{
						mIsLoading = false;
					}
					
				}
			});
		}
	}
}
