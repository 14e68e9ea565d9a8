/*
 * A splash-ad view whose real work is done by an implementation fetched by reflection, through a
 * getSplashAdViewInterface method on MainSDK.sMainDexInterface. If that object already exists, the
 * constructor binds the implementation at once. If it does not, a runnable checks again every 100
 * ms; once it binds, it replays the settings the caller made in the meantime, which are held in
 * UserSetData. Setters and lifecycle calls forward to the implementation once it is bound, and
 * otherwise record the value or just log. Optional methods are looked up by name, so an
 * implementation that lacks them only produces a caught exception.
 */
package com.main.ads.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.main.ads.MainSDK;
import com.main.ads.dex.SplashAdViewInterface;

import java.lang.reflect.Method;
import java.util.Map;

public class SplashAdView extends FrameLayout {
	
	/**
	 * Stays null until binding succeeds, and every public method checks it before forwarding.
	 */
	private SplashAdViewInterface mInterface;
	
	/**
	 * Kept in a field so that destroy() can cancel the pending check, and so the runnable can
	 * re-post itself.
	 */
	private Runnable mDelayInitRunnable = null;
	/**
	 * Created only on the deferred path. Setters store values here only while it is non-null.
	 */
	private UserSetData mUserSetData = null;
	
	
	public SplashAdView(Context context) throws Exception {
		this(context,null);
	}
	
	public SplashAdView(Context context, AttributeSet attrs) throws Exception {
		this(context, attrs, 0);
	}
	
	/**
	 * On the immediate path, a failed reflective lookup is rethrown as an Exception. On the
	 * deferred path, a failure is only printed.
	 */
	public SplashAdView(Context context, AttributeSet attrs, int defStyle) throws Exception {
		super(context, attrs,defStyle);

		if(MainSDK.sMainDexInterface!=null){
			try{
				// getDeclaredMethod searches only the concrete class's own declared methods, not
				// inherited ones.
				Method mGetSplashAdViewInterface = MainSDK.sMainDexInterface.getClass().getDeclaredMethod("getSplashAdViewInterface");
				if(mGetSplashAdViewInterface!=null){
					mInterface = (SplashAdViewInterface)mGetSplashAdViewInterface.invoke(MainSDK.sMainDexInterface);
				}
			}catch(Exception e){
				e.printStackTrace();
				throw new Exception("dex version is too lower to support SplashAdView");
			}
			if (mInterface != null) {
				mInterface.create(this);
			}

		}else{
			// Dex not loaded yet: retry every 100 ms and replay the settings stored meanwhile
			mDelayInitRunnable = new Runnable(){
				public void run(){
					if(MainSDK.sMainDexInterface!=null){
						try{
							Method mGetSplashAdViewInterface = MainSDK.sMainDexInterface.getClass().getDeclaredMethod("getSplashAdViewInterface");
							if(mGetSplashAdViewInterface!=null){
								mInterface = (SplashAdViewInterface)mGetSplashAdViewInterface.invoke(MainSDK.sMainDexInterface);
							}
						}catch(Exception e){
							e.printStackTrace();
						}
						if (mInterface != null) {
							mInterface.create(SplashAdView.this);
							// Replays the stored settings in a fixed order: callback, ids,
							// auto-dismiss, close intent, then lock screen. For example, after
							// setAdIds(map, "c1") and setAutoDismiss(false), only the ids are
							// forwarded.
							if(mUserSetData!=null){
								if(mUserSetData.mCallback!=null){
									mInterface.setAdLoadCallBack(mUserSetData.mCallback);
								}
								if(mUserSetData.mAdParams!=null){
									mInterface.setAdIds(mUserSetData.mAdParams,mUserSetData.mChannel);
								}
								// Only true is replayed. False matches the field default and is
								// never forwarded.
								if(mUserSetData.mAutodismiss){
									mInterface.setAutoDismiss(mUserSetData.mAutodismiss);
								}
								if(mUserSetData.mIntenturl!=null){
									try{
										Method mSetAdDetailCloseIntent = mInterface.getClass().getDeclaredMethod("setAdDetailCloseIntent", String.class);
										mSetAdDetailCloseIntent.setAccessible(true);
										mSetAdDetailCloseIntent.invoke(mInterface, mUserSetData.mIntenturl);
									}catch(Exception e){
									}
								}
								if(mUserSetData.mShowOnLockScreen){
									try{
										Method mSetAdDetailShowOnLockScreen = mInterface.getClass().getDeclaredMethod("setAdDetailShowOnLockScreen",boolean.class);
										mSetAdDetailShowOnLockScreen.setAccessible(true);
										mSetAdDetailShowOnLockScreen.invoke(mInterface, mUserSetData.mShowOnLockScreen);
									}catch(Exception e){
									}
								}
							}
						
							// Cleared so that later setters, now finding mInterface set, forward
							// directly instead of storing.
							mUserSetData = null;
						}
						
						// Nulled whether or not binding succeeded, so polling stops and destroy()
						// has nothing left to remove.
						mDelayInitRunnable = null;
					}else{
						// Re-posts through the field, so each attempt reuses the same runnable and
						// removeCallbacks can still find it.
						postDelayed(mDelayInitRunnable, 100);
					}
				}
			};
			postDelayed(mDelayInitRunnable, 100);
			mUserSetData = new UserSetData();
		}
	}
	
	
	/**
	 * Returns the implementation's result when bound. Before binding it stores the values and
	 * reports true, although nothing has been sent yet.
	 */
	public final boolean setAdIds(Map<String, String> map,String channel) {
		if(mInterface!=null){
			return mInterface.setAdIds(map, channel);
		}else{
			if(mUserSetData!=null){
				mUserSetData.mAdParams = map;
				mUserSetData.mChannel = channel;
			}
			Log.e("Ads","SplashAdView.setAdIds(), interface is null");
			return true;
		}
	}
	
	

	public final void setAdLoadCallBack(SplashAdViewCallBack callback){
		if(mInterface!=null){
			mInterface.setAdLoadCallBack(callback);
		}else{
			if(mUserSetData!=null){
				mUserSetData.mCallback = callback;
			}
			Log.e("Ads","SplashAdView.setAdLoadCallBack(), interface is null");
		}
	}
	
	
	public final void setAutoDismiss(boolean autodismiss){
		if(mInterface!=null){
			mInterface.setAutoDismiss(autodismiss);
		}else{
			if(mUserSetData!=null){
				mUserSetData.mAutodismiss = autodismiss;
			}
			Log.e("Ads","SplashAdView.setAutoDismiss(), interface is null");
		}
	}
	
	
	/**
	 * Looked up reflectively on each call. If the implementation lacks the method, the error is
	 * caught and only logged.
	 */
	public final void setAdDetailCloseIntent(String intenturl){
		if(mInterface!=null){
			try{
				Method mSetAdDetailCloseIntent = mInterface.getClass().getDeclaredMethod("setAdDetailCloseIntent", String.class);
				mSetAdDetailCloseIntent.setAccessible(true);
				mSetAdDetailCloseIntent.invoke(mInterface, intenturl);
			}catch(Exception e){
				e.printStackTrace();
				Log.e("Ads", "SplashAdView.setAdDetailCloseIntent(), catch "+e.getMessage());
			}
		}else{
			if(mUserSetData!=null){
				mUserSetData.mIntenturl = intenturl;
			}
			Log.e("Ads", "SplashAdView.setAdDetailCloseIntent(), interface is null");
		}
	}
	
	
	
	
	public final void setAdDetailShowOnLockScreen(boolean showOnLockScreen){
		if(mInterface!=null){
			try{
				Method mSetAdDetailShowOnLockScreen = mInterface.getClass().getDeclaredMethod("setAdDetailShowOnLockScreen",boolean.class);
				mSetAdDetailShowOnLockScreen.setAccessible(true);
				mSetAdDetailShowOnLockScreen.invoke(mInterface, showOnLockScreen);
			}catch(Exception e){
				e.printStackTrace();
				Log.e("Ads", "SplashAdView.setAdDetailShowOnLockScreen(), catch "+e.getMessage());
			}
		}else{
			if(mUserSetData!=null){
				mUserSetData.mShowOnLockScreen = showOnLockScreen;
			}
			Log.e("Ads", "SplashAdView.setAdDetailShowOnLockScreen(), interface is null");
		}
	}
	
	
	
	
	/**
	 * Returns null when unbound, when the method is missing, or when it returns null. A non-String
	 * result fails the cast inside the try and is logged.
	 */
	public final String getAdTitle(){
		Object obj = null;
		if(mInterface!=null){
			try{
				Method mGetAdTitle = mInterface.getClass().getDeclaredMethod("getAdTitle");
				mGetAdTitle.setAccessible(true);
				obj = mGetAdTitle.invoke(mInterface);
				if(obj!=null){
					return (String)obj;
				}
			}catch(Exception e){		
				e.printStackTrace();
				Log.e("Ads","SplashAdView.getAdTitle(), catch "+e.getMessage());
			}
		}
		return null;
	}
	
	
	
	
	/**
	 * Behaves the same way as getAdTitle, for the description.
	 */
	public final String getAdDescription(){
		Object obj = null;
		if(mInterface!=null){
			try{
				Method mGetAdDescription = mInterface.getClass().getDeclaredMethod("getAdDescription");
				mGetAdDescription.setAccessible(true);
				obj = mGetAdDescription.invoke(mInterface);
				if(obj!=null){
					return (String)obj;
				}
			}catch(Exception e){		
				e.printStackTrace();
				Log.e("Ads","SplashAdView.getAdDescription(), catch "+e.getMessage());
			}
		}
		return null;
	}
	
	
	
	
	/**
	 * Unlike the setters, lifecycle calls are not queued. A call made before binding is lost apart
	 * from the log line.
	 */
	public final void onStart() {
		if(mInterface!=null){
			mInterface.onStart();
		}else{
			Log.e("Ads","SplashAdView.onStart(), interface is null");
		}
    }
	
	
	public final void onPause() {
		if(mInterface!=null){
			mInterface.onPause();
		}else{
			Log.e("Ads","SplashAdView.onPause(), interface is null");
		}
	}
	
	
	/**
	 * The super call comes first so the view is attached before the implementation is told.
	 */
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(mInterface!=null){
			mInterface.onAttachedToWindow();
		}else{
			Log.e("Ads","SplashAdView.onAttachedToWindow(), interface is null");
		}
	}
	
	
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(mInterface!=null){
			mInterface.onDetachedFromWindow();
		}else{
			Log.e("Ads","SplashAdView.onDetachedFromWindow(), interface is null");
		}
	}
	
	
	/**
	 * Removing the pending runnable first stops a later binding from calling create on a destroyed
	 * view. mInterface itself is left set.
	 */
	public final void destroy() {
		if(mDelayInitRunnable!=null){
			removeCallbacks(mDelayInitRunnable);
			mDelayInitRunnable = null;
		}
		if(mInterface!=null){
			mInterface.destroy();
		}else{
			Log.e("Ads","SplashAdView.destroy(), interface is null");
		}
	}
	
	
    /**
     * Holds values set before binding. Its defaults, null and false, mark a setting as "not set"
     * for the replay.
     */
    private class UserSetData{
		private Map<String, String> mAdParams;
		private String mChannel;
		private SplashAdViewCallBack mCallback = null;
		private boolean mAutodismiss = false;
		private String mIntenturl = null;
		private boolean mShowOnLockScreen = false;
	}

}
