/*
 * Shows a book's table of contents and its bookmarks as two lists in the reading drawer, switched
 * by two tab buttons. Both lists are backed by NavigationCallback lists taken from a
 * ReadingFragment: tapping a row runs that callback's onClick, closes the drawer and hides the
 * reader's toolbar, while a long press on a bookmark runs onLongClick. onViewCreated builds the
 * adapters and listeners, and initContentsBookmarks must come after it and before any row is
 * tapped, since it fills the adapters and stores the readingFragment the click handlers use. The
 * contents adapter highlights and remembers the row whose subtitle equals the current chapter
 * href, and updateContentListPosition scrolls to it. isShowContents records which tab is active
 * and decides when the empty-bookmarks tip shows.
 */
package com.pelrotra.epubreader.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.pelrotra.epub.reader.activity.ReadingFragment;
import com.pelrotra.epub.reader.view.NavigationCallback;
import com.pelrotra.epubreader.ReadingActivity;

import java.util.ArrayList;
import java.util.List;

public class ContentBookmarkFragment extends Fragment implements OnClickListener{

	private ListView lstBookmarks, lstContents;

	private BookmarkListAdapter bookmarkAdapter;
	private BookContentListAdapter contentAdapter;

	private RelativeLayout layoutLeftBar; 

	private Button btnBookmarks, btnContents;

	private TextView txtNoBookmarkTip;

	/**
	 * Text colours for the active and inactive tab; the contents rows use the same two colours for
	 * the current and other chapters.
	 */
	private int colorNoneSelected, colorSelected;

	/**
	 * Null until initContentsBookmarks is called; both row click handlers dereference it.
	 */
	private ReadingFragment readingFragment;

	private ReadingActivity readingActivity;

	/**
	 * Starts true, meaning the contents tab is treated as active, so a tap on the contents button
	 * does nothing until the bookmarks tab has been shown.
	 */
	private boolean isShowContents = true;

	public ContentBookmarkFragment(){

	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	};
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		return inflater.inflate(R.layout.fragment_content_bookmark, container,false);
	};

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initUIElements(view);
		colorSelected = Color.rgb(0, 104, 183);
		colorNoneSelected = Color.rgb(128, 128, 128);

		btnBookmarks.setOnClickListener(this);
		btnContents.setOnClickListener(this);
		contentAdapter = new BookContentListAdapter(getActivity());
		bookmarkAdapter = new BookmarkListAdapter(getActivity());

		lstContents.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the adapter's callback list directly, so the list must not
				// be swapped between drawing and clicking without notifyDataSetChanged.
				contentAdapter.getContentsCallbacks().get(position).onClick();
				if(readingActivity!=null){
					readingActivity.closeNavigationDrawer();
				}
				readingFragment.hideToolbar();
			}
		});
		lstContents.setAdapter(contentAdapter);


		lstBookmarks.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				bookmarkAdapter.getContentsCallbacks().get(position).onClick();
				if(readingActivity!=null){
					readingActivity.closeNavigationDrawer();
				}
				readingFragment.hideToolbar();
			}
		});
		lstBookmarks.setOnItemLongClickListener(new OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				bookmarkAdapter.getContentsCallbacks().get(position).onLongClick();
				return true;
			}
		});
		lstBookmarks.setAdapter(bookmarkAdapter);

		layoutLeftBar.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				// Goes through the static instance rather than the readingActivity field, so it
				// works before initContentsBookmarks has run, provided ReadingActivity.onCreate
				// has set it.
				ReadingActivity.instance.closeNavigationDrawer();
			}
		});
	}

	private void initUIElements(View view){
		txtNoBookmarkTip = (TextView) view.findViewById(R.id.txtNoBookmarkTip);
		layoutLeftBar = (RelativeLayout)view.findViewById(R.id.layoutRightBarInFragment);

		lstBookmarks = (ListView)view.findViewById(R.id.lstBookmarks);
		lstContents = (ListView)view.findViewById(R.id.lstContents);

		btnBookmarks = (Button)view.findViewById(R.id.btnBookmarks);
		btnContents = (Button)view.findViewById(R.id.btnContents);
	}
	@Override
	public void onClick(View view) {
		int id = view.getId();
		// A tap on the tab that is already active changes nothing; only a switch flips
		// isShowContents and the visibilities.
		if(id == R.id.btnBookmarks)
		{
			if(isShowContents)
			{
				isShowContents = !isShowContents;
				lstBookmarks.setVisibility(View.VISIBLE);
				lstContents.setVisibility(View.GONE);

				btnBookmarks.setTextColor(colorSelected);
				btnContents.setTextColor(colorNoneSelected);
				
				// The tip shows when the bookmark list is null or empty, for example a book with
				// zero bookmarks.
				if(bookmarkAdapter.getContentsCallbacks() == null || bookmarkAdapter.getContentsCallbacks().size() == 0){
					txtNoBookmarkTip.setVisibility(View.VISIBLE);
				}else{
					txtNoBookmarkTip.setVisibility(View.GONE);
				}
			}
		}
		else if(id == R.id.btnContents)
		{
			if(!isShowContents)
			{
				isShowContents = !isShowContents;
				lstBookmarks.setVisibility(View.GONE);
				lstContents.setVisibility(View.VISIBLE);

				btnContents.setTextColor(colorSelected);
				btnBookmarks.setTextColor(colorNoneSelected);
				txtNoBookmarkTip.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Stores the two references, reloads both adapters from the reading fragment and refreshes the
	 * tip.
	 */
	public void initContentsBookmarks(ReadingFragment readingFragment,ReadingActivity readingActivity){
		this.readingActivity = readingActivity;
		this.readingFragment = readingFragment;
		contentAdapter.setContentsCallbacks(readingFragment.getTableOfContents());
		// With no spine the previous chapter href is kept, so the highlight can refer to an
		// earlier chapter.
		if(readingFragment.getBookView().getSpine() != null){
			contentAdapter.setCurrChapterHref(readingFragment.getBookView().getSpine().getCurrentHref());
		}
		contentAdapter.notifyDataSetChanged();

		bookmarkAdapter.setContentsCallbacks(readingFragment.getBookmarks());
		bookmarkAdapter.notifyDataSetChanged();

		// The tip is visible only while the bookmarks tab is active and there are no bookmarks;
		// with the contents tab active it is always hidden.
		if(!isShowContents && (bookmarkAdapter.getContentsCallbacks() == null || bookmarkAdapter.getContentsCallbacks().size() == 0)){
			txtNoBookmarkTip.setVisibility(View.VISIBLE);
		}else{
			txtNoBookmarkTip.setVisibility(View.GONE);
		}
		// currPosition is updated only as getView draws the matching row, so this scroll uses the
		// last position found; getView calls updateContentListPosition again when it reaches the
		// current chapter.
		getActivity().runOnUiThread(new Runnable(){
			public void run() {
				updateContentListPosition();
			}
		});
	}

	/**
	 * Does nothing if called before onViewCreated has created the list and adapter.
	 */
	public void updateContentListPosition(){
		if(lstContents != null && contentAdapter != null){
			// Smooth scrolling exists from API level 8; older versions jump straight to the row
			// with setSelection.
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO){	
				lstContents.smoothScrollToPosition(contentAdapter.getCurrPosition());
			}else{
				lstContents.setSelection(contentAdapter.getCurrPosition());
			}
		}
	}
	/**
	 * Lists chapter titles, matching each row's subtitle against the current chapter href to pick
	 * the highlighted row.
	 */
	class BookContentListAdapter extends BaseAdapter
	{
		List<NavigationCallback> contentsCallbacks;
		private LayoutInflater mInflater;
		private String currChapterHref;

		public BookContentListAdapter(Context context)
		{
			mInflater = LayoutInflater.from(context);
			// Starts with an empty list so getCount returns 0 before setContentsCallbacks stores
			// the reading fragment's list.
			contentsCallbacks = new ArrayList<NavigationCallback>(1);
		}

		/**
		 * -1 until a row matching the current chapter has been drawn, and never reset afterwards,
		 * so it keeps the last match.
		 */
		int currPosition = -1;
		public int getCurrPosition(){
			return currPosition;
		}

		public List<NavigationCallback> getContentsCallbacks() {
			return contentsCallbacks;
		}
		public void setCurrChapterHref(String currChapterHref) {
			this.currChapterHref = currChapterHref;
		}

		public void setContentsCallbacks(List<NavigationCallback> contentsCallbacks) {
			this.contentsCallbacks = contentsCallbacks;
		}

		@Override
		public int getCount() 
		{
			return contentsCallbacks.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return contentsCallbacks.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolderTableContent holder;
			// A new row is inflated only when there is no view to recycle; its holder is kept as
			// the tag so recycled rows skip findViewById.
			if(convertView == null) 
			{
				convertView = mInflater.inflate(R.layout.table_content_row, null);
				holder = new ViewHolderTableContent();
				holder.txtContent = (TextView)convertView.findViewById(R.id.txtTableCotentItem);
				convertView.setTag(holder);
			}
			else
				holder = (ViewHolderTableContent)convertView.getTag();

			NavigationCallback callback =  contentsCallbacks.get(position);
			holder.txtContent.setText(callback.getTitle());
			// If currChapterHref is "ch2.xhtml" and row 3's subtitle equals it, currPosition
			// becomes 3, the row turns blue and the list scrolls to 3, and again each time that
			// row is redrawn.
			if(currChapterHref != null && currChapterHref.equals(callback.getSubtitle())){
				currPosition = position;
				holder.txtContent.setTextColor(Color.rgb(0, 104, 183));
				updateContentListPosition();
			}else{
				// Recycled views may still carry the highlight colour, so every other row is reset
				// to grey.
				holder.txtContent.setTextColor(Color.rgb(128, 128, 128));
			}
			return convertView;
		}
	}

	/**
	 * Caches a contents row's text view in its tag.
	 */
	static class ViewHolderTableContent
	{
		TextView txtContent;
	}

	/**
	 * Caches a bookmark row's title and subtitle views in its tag.
	 */
	static class ViewHolderBookmark
	{
		TextView txtTitle;
		TextView txtSubTitle;
	}

	/**
	 * Lists bookmarks with title and subtitle per row and no highlighting; positions map directly
	 * onto the callback list used by the click handlers.
	 */
	class BookmarkListAdapter extends BaseAdapter
	{
		List<NavigationCallback> contentsCallbacks;
		private LayoutInflater mInflater;

		public List<NavigationCallback> getContentsCallbacks() {
			return contentsCallbacks;
		}

		public void setContentsCallbacks(
				List<NavigationCallback> contentsCallbacks) {
			this.contentsCallbacks = contentsCallbacks;
		}

		public BookmarkListAdapter(Context context)
		{
			mInflater = LayoutInflater.from(context);
			// Starts empty so the bookmark list draws zero rows until initContentsBookmarks
			// provides the real list.
			contentsCallbacks = new ArrayList<NavigationCallback>(1);
		}
		@Override
		public int getCount() 
		{
			return contentsCallbacks.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return contentsCallbacks.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolderBookmark holder;
			if(convertView == null) 
			{
				// Inflated only when there is no recycled view; the holder is stored as the tag
				// for reuse.
				convertView = mInflater.inflate(R.layout.bookmark_row, null);
				holder = new ViewHolderBookmark();
				holder.txtTitle = (TextView)convertView.findViewById(R.id.txtBookmarkTitle);
				holder.txtSubTitle = (TextView)convertView.findViewById(R.id.txtBookmarkSubTitle);
				convertView.setTag(holder);
			}
			else
				holder = (ViewHolderBookmark)convertView.getTag();

			NavigationCallback callback =  contentsCallbacks.get(position);
			holder.txtTitle.setText(callback.getTitle());
			holder.txtSubTitle.setText(callback.getSubtitle());

			return convertView;
		}
	}
}
