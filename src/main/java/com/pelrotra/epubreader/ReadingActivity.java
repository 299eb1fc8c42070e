/*
 * Hosts a full-screen reading screen that pairs a ReadingFragment with a ContentBookmarkFragment
 * placed in a side drawer. onCreate applies the locale from Configuration before inflating, finds
 * both fragments and the drawer, locks the drawer closed, and links the contents fragment to the
 * reading fragment, relinking it each time the drawer opens. Touch, key, search and window-focus
 * events are handed to the reading fragment, except that a back press closes an open drawer first.
 * The static instance field gives the contents fragment a way to close the drawer.
 */
package com.pelrotra.epubreader;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.norsavik.android.sfreader.R;
import com.pelrotra.epub.reader.Configuration;
import com.pelrotra.epub.reader.activity.ReadingFragment;
import com.pelrotra.epubreader.fragment.ContentBookmarkFragment;

public class ReadingActivity extends FragmentActivity 
{
	private ReadingFragment readingFragment;
	private ContentBookmarkFragment contentsFragment;
	private DrawerLayout mDrawer;
	/**
	 * Assigned in onCreate to the most recently created activity; ContentBookmarkFragment reads it
	 * when its side bar is tapped.
	 */
	public static ReadingActivity instance;
	@Override
	protected void onResume() 
	{
		super.onResume();
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
	}

	@TargetApi(14)
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The locale is replaced before setContentView so the layout inflates with strings for
		// that locale.
		changeLanguageSetting(this, Configuration.createInstance(this));
		// Window features must be requested before content is set, so these calls precede
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reading);
		initUIElements();
		instance = this;

		mDrawer.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

		mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		// Needs initUIElements to have run, since it passes both fragments to the contents
		// fragment.
		initDrawerItems();
		DrawerListener drawerListener = new DrawerListener(){
			@Override
			public void onDrawerClosed(View drawerView) {
			}
			@Override
			public void onDrawerOpened(View drawerView) {
				// Reloading on every open makes the contents and bookmark lists match the reader's
				// current state.
				initDrawerItems();
			}
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
			}
			@Override
			public void onDrawerStateChanged(int newState) {
			}
		};
		mDrawer.setDrawerListener(drawerListener);
	}

	/**
	 * Launches this activity with epubFolder parsed as the intent's data URI and returns true; a
	 * null or empty folder launches nothing and returns false. The context must be an Activity, or
	 * the cast throws.
	 */
	public static boolean openReadEpub(Context context, String epubFolder){
		if(!TextUtils.isEmpty(epubFolder)){
			Intent intent = new Intent(context, ReadingActivity.class);
			intent.setData(Uri.parse(epubFolder));
			((Activity)context).startActivity(intent);
			return true;
		}
		return false;
	}

	@Override	 
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		return super.onPrepareOptionsMenu(menu);
	}

	private void initUIElements()
	{
		contentsFragment = (ContentBookmarkFragment)getSupportFragmentManager()
				.findFragmentById(R.id.fragment_contents);
		readingFragment = (ReadingFragment)getSupportFragmentManager()
				.findFragmentById(R.id.fragment_reading);
		mDrawer = (DrawerLayout)findViewById(R.id.drawer_layout);
	}

	public void initDrawerItems(){
		contentsFragment.initContentsBookmarks(readingFragment,this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) 
	{
		super.onPostCreate(savedInstanceState);
		setProgressBarIndeterminate(true);
		// The progress indicator is set up as indeterminate but starts hidden.
		setProgressBarIndeterminateVisibility(false);
	}

	public static void changeLanguageSetting(Context context, Configuration conf)
	{
		// Copies the current resource configuration, swaps in the locale from conf and applies it,
		// so later resource lookups through this context use that locale.
		android.content.res.Configuration config = new android.content.res.Configuration(context.getResources().getConfiguration()); 
		config.locale = conf.getLocale();
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
	}

	@Override
	public boolean onSearchRequested()
	{
		readingFragment.onSearchRequested();
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		readingFragment.onWindowFocusChanged(hasFocus);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		return readingFragment.onTouchEvent(event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
		// Only the down action of back is consumed while the drawer is open; the matching up
		// action falls through to the checks below.
		if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK && isDrawerOpen()){
			closeNavigationDrawer();
			return true;
		}
		// The reading fragment sees every other key first; unhandled keys get the default activity
		// handling.
		if(readingFragment.dispatchKeyEvent(event) == true)
		{
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	private boolean isDrawerOpen() {
		return mDrawer.isDrawerOpen(GravityCompat.START);
	}

	public void closeNavigationDrawer(){
		mDrawer.closeDrawers();
	}

	public void openNavigationDrawer(){
		mDrawer.openDrawer(GravityCompat.START);
	}

	/**
	 * Locked-closed keeps the drawer shut and stops it from being swiped open; unlocked lets the
	 * user open it.
	 */
	public void setDrawerUseable(boolean enable){
		if(enable){
			mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		}else{
			mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
	}
	/**
	 * Scrolls the contents list to the chapter last found as current.
	 */
	public void updateBookContent(){
		contentsFragment.updateContentListPosition();
	}
}
