/*
 * Loads an ad core through AdsDexLoader, initialises it, and exposes its version and teardown,
 * while keeping directory and channel settings in the DexConfig preference file. Settings made
 * before init are held in static fields and written in one commit by the first init; later ones
 * are written at once. sMainDexInterface doubles as the initialised flag: init skips all work
 * while it is non-null, and destroy clears it. The channel-taking init and set3rdChannel are
 * reached by reflection on the core's runtime class.
 */
package com.main.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.main.ads.dex.NativeAdDexInterface;
import com.main.event.dex.AdsDexLoader;

import java.lang.reflect.Method;

public class MainSDK
{
	/**
	 * Version of this wrapper, reported by getJarVersion; getVersion instead asks the loaded core
	 * and gives 0 without one.
	 */
	public final static int JAR_VERSION = 40;

	public final static String LOAD_MODE_MAIN_ONLY = "zkOnly";
	public final static String LOAD_MODE_MAIN_FST = "zkFirst";
	public final static String LOAD_MODE_BD_ONLY = "bdOnly";
	public final static String LOAD_MODE_BD_FST = "bdFirst";
	public final static String LOAD_MODE_FB_ONLY = "fbOnly";
	public final static String LOAD_MODE_FB_FST = "fbFirst";
	public final static String LOAD_MODE_GDT_ONLY = "gdtOnly";
	public final static String LOAD_MODE_GDT_FST = "gdtFirst";
	public final static String LOAD_MODE_NO_AD = "noAds";

	public final static String KEY_MAIN_APPID = "ZK_AppID";
	public final static String KEY_MAIN_ADID = "ZK_AdID";
	public final static String KEY_BD_APPID = "BD_AppID";
	public final static String KEY_BD_ADID = "BD_AdID";
	public final static String KEY_FB_APPID = "FB_AppID";
	public final static String KEY_FB_ADID = "FB_AdID";
	public final static String KEY_GDT_APPID = "GDT_AppID";
	public final static String KEY_GDT_ADID = "GDT_AdID";
	public final static String KEY_GOOGLE_APPID = "GOOGLE_AppID";
	public final static String KEY_GOOGLE_ADID = "GOOGLE_AdID";

	private final static String DEFAULT_UPDATE_DIR = "update";
	private final static String DEFAULT_DEXOPT_DIR = "dex"; 
	private final static String DEFAULT_TEMP_DIR = "tmp";

	/**
	 * Preference file and keys shared by doinit, the setters and the getters; each getter falls
	 * back to the matching DEFAULT_* name when its key is unset.
	 */
	private final static String SP_NAME = "DexConfig";
	private final static String KEY_UPDATE_DIR = "UpdateDir";
	private final static String KEY_DEXOTP_DIR = "DexOptDir";
	private final static String KEY_TEMP_DIR = "TempDir";
	private final static String KEY_DOWNLOAD_ONLY_WIFI = "DownloadApkOnlyWifi";

	private final static String KEY_THD_CHANNEL = "3rdChannel";

	/**
	 * Pending values recorded before init; null means not set. They are not cleared after doinit
	 * persists them, so each later init attempt that still has no core writes them again.
	 */
	private static String mUpdateDirPath;
	private static String mDexOptDirPath;
	private static String mTempDirPath;
	private static String m3rdChannel;

	public static NativeAdDexInterface sMainDexInterface = null; //高级广告核心dex提供的接口对象
	public static Context mContext = null;        //本类依托的主端上下文

	/**
	 * A null or empty package name is skipped and init still proceeds.
	 */
	public static boolean init(Context appContext, String pkgname, String channel)
	{
		if ((pkgname != null) && (!pkgname.isEmpty()))
		{
			AdsDexLoader.setSdkHostAppPkgName(pkgname); // 保存广告主端的pkgname
		}

		return doinit(appContext, channel);
	}

	public static boolean init(Context appContext)
	{
		return doinit(appContext, null);
	}

	/**
	 * Returns true at once when a core is already loaded; otherwise false if loading, initialising
	 * or anything between throws.
	 */
	private static boolean doinit(Context appContext, String channel)
	{
		boolean initsuccess = true;

		// Once the core is loaded and initialised, later calls skip all work and return true.
		if (sMainDexInterface == null)
		{
			// 获取 ContextWapper
			mContext = AdsDexLoader.getContextWapper(appContext);

			// 设置dex配置信息
			if (mUpdateDirPath != null || mDexOptDirPath != null || mTempDirPath != null || m3rdChannel != null)
			{
				// One editor and a single commit write every pending value that is non-null,
				// leaving other keys untouched.
				SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS);
				SharedPreferences.Editor e = sp.edit();

				if (mUpdateDirPath != null)
				{
					e.putString(KEY_UPDATE_DIR, mUpdateDirPath);
				}

				if (mDexOptDirPath != null)
				{
					e.putString(KEY_DEXOTP_DIR, mDexOptDirPath);
				}

				if (mTempDirPath != null)
				{
					e.putString(KEY_TEMP_DIR, mTempDirPath);
				}

				if (m3rdChannel != null)
				{
					e.putString(KEY_THD_CHANNEL, m3rdChannel);
				}

				e.commit();
			}

			try
			{
				// 加载核心DEX
				sMainDexInterface = AdsDexLoader.loadMainDexInterface(mContext);
				if (sMainDexInterface != null)
				{
					Log.i("Ads", "MainSDK.Init(), load main dex success! jar version="+JAR_VERSION);

					// 调核心初始化方法
					initsuccess = realInit(mContext, channel);
					if (initsuccess)
					{
						Log.i("Ads", "MainSDK.Init(), init dex success!");

						if (m3rdChannel != null)
						{
							try {
								// Looked up by name on the core's runtime class; a missing method
								// or failed call is only printed and does not turn a successful
								// init into a failure.
								Method mtd = sMainDexInterface.getClass().getDeclaredMethod("set3rdChannel", String.class);
	    					    mtd.setAccessible(true);
	    						mtd.invoke(sMainDexInterface, m3rdChannel);
					        } 
		    		        catch (Exception e)
						    {
					        	e.printStackTrace();
						    }
						}					
					}
					else
					{
						Log.e("Ads", "MainSDK.Init(), init dex failed!");
						// Dropping the reference lets the next init call load and initialise again
						// instead of skipping.
						sMainDexInterface = null;
					}
				}
				else
				{
					Log.e("Ads", "MainSDK.Init(), load main dex failed!");
					initsuccess = false;
				}
			}
			catch (Exception exception)
			{
				Log.e("Ads", "MainSDK.Init(), catch " + exception.getMessage());
				initsuccess = false;
			}			
		}

		return initsuccess;
	}
	
	/**
	 * With no channel it calls the interface's init directly; with one it looks up a two-argument
	 * init by reflection. A missing method, an exception, or a null or non-Boolean result leaves
	 * false. doinit passes mContext as context, so both branches get the same object.
	 */
	private static boolean realInit(Context context, String channel)
	{
		boolean initsuccess = false;		
		try
		{
			if (channel == null)
			{
				initsuccess = sMainDexInterface.init(mContext);
			}
			else
			{
    			try {
    				Method mtd = sMainDexInterface.getClass().getDeclaredMethod("init", Context.class, String.class);
			        mtd.setAccessible(true);
    				Object initret = mtd.invoke(sMainDexInterface, context, channel);
    				initsuccess = ((Boolean)initret).booleanValue();	
 		        } 
		        catch (Exception e)
			    {
		        	e.printStackTrace();
			    }
			}
		}
		catch (Throwable e) 
		{
		}		

		return initsuccess;
	}

	public static void destroy()
	{
		// If the core's destroy throws, the reference is kept, so init keeps skipping and
		// getVersion keeps querying that core.
		if (sMainDexInterface != null)
		{
			try
			{
				sMainDexInterface.destroy();
				sMainDexInterface = null;
			}
			catch (Exception e)
			{

			}
		}
	}

	public static int getVersion()
	{
		return (sMainDexInterface != null)?sMainDexInterface.getVersion():0;
	}

	public static int getJarVersion()
	{
		return JAR_VERSION;
	}

	/**
	 * Before mContext is set it only records the value, even null or blank, and returns true.
	 * Afterwards it trims, returns false for null or blank input, creates the directory, then
	 * persists the trimmed name.
	 */
	public static boolean setUpdateDir(String dirpath)
	{
		boolean result = false;

		if (mContext == null)
		{
			mUpdateDirPath = dirpath;
			result = true;
		}
		else
		{
			try
			{
				if (dirpath != null)
				{
					String t = dirpath.trim();
					if (t.length() > 0)
					{
						// getDir creates the directory if it does not exist yet; the returned File
						// is not used.
						mContext.getDir(t, Context.MODE_PRIVATE);

						SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS);
						SharedPreferences.Editor e = sp.edit();
						e.putString(KEY_UPDATE_DIR, t);
						e.commit();
						result = true;
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return result;
	}

	public static String getUpdateDir(Context context)
	{
		// Example: with nothing ever stored this returns "update"; if reading preferences throws,
		// the same default is kept.
		String result = DEFAULT_UPDATE_DIR;

		try
		{
			SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS);
			result = sp.getString(KEY_UPDATE_DIR, DEFAULT_UPDATE_DIR);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Same record-or-persist rule as setUpdateDir, for KEY_DEXOTP_DIR.
	 */
	public static boolean setDexOptimizeDir(String dexoptpath)
	{
		boolean result = false;

		if (mContext == null)
		{
			mDexOptDirPath = dexoptpath;
			result = true;
		}
		else
		{
			try
			{
				if (dexoptpath != null)
				{
					String t = dexoptpath.trim();
					if (t.length() > 0)
					{
						mContext.getDir(t, Context.MODE_PRIVATE);

						SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS);
						SharedPreferences.Editor e = sp.edit();
						e.putString(KEY_DEXOTP_DIR, t);
						e.commit();
						result = true;
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return result;
	}	

	public static String getDexOptimizeDir(Context context)
	{
		String result = DEFAULT_DEXOPT_DIR;

		try
		{
			SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS);
			result = sp.getString(KEY_DEXOTP_DIR, DEFAULT_DEXOPT_DIR);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Same record-or-persist rule as setUpdateDir, for KEY_TEMP_DIR.
	 */
	public static boolean setTemporaryDir(String tmpdir)
	{
		boolean result = false;

		if (mContext == null)
		{
			mTempDirPath = tmpdir;
			result = true;
		}
		else
		{
			try
			{
				if (tmpdir != null)
				{
					String t = tmpdir.trim();
					if (t.length() > 0)
					{
						mContext.getDir(t, Context.MODE_PRIVATE);

						SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS);
						SharedPreferences.Editor e = sp.edit();
						e.putString(KEY_TEMP_DIR, t);
						e.commit();
						result = true;	
					}
				}				
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return result;
	}	

	public static String getTemporaryDir(Context context)
	{
		String result = DEFAULT_TEMP_DIR;

		try
		{
			SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS);
			result = sp.getString(KEY_TEMP_DIR, DEFAULT_TEMP_DIR);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return result;
	}

	public static void setDownloadOnlyInWifi(Context context, boolean onlywifi)
	{
		// Written straight to preferences through the given context, whether or not init has run;
		// a failure is only printed.
		try
		{
			SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor e = sp.edit();
			e.putBoolean(KEY_DOWNLOAD_ONLY_WIFI, onlywifi);
			e.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Gated on the loaded core rather than on mContext, so after a failed init the value is still
	 * held for the next attempt. With a core loaded it persists the value and forwards it; only a
	 * failed reflective call returns false, while a failed preference write is printed and
	 * ignored.
	 */
	public static boolean set3rdChannel(String thdchannel)
	{
		boolean result = true;
		
		Log.e("Ads", "set3rdChannel(), channel="+thdchannel);
		if (sMainDexInterface == null)
		{
			m3rdChannel = thdchannel;
		}
		else
		{				
			try
			{
				// mContext is set here, because doinit assigns it before it can load a core.
				SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS);
				SharedPreferences.Editor e = sp.edit();
				e.putString(KEY_THD_CHANNEL, thdchannel);
				e.commit();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			try {
				Method mtd = sMainDexInterface.getClass().getDeclaredMethod("set3rdChannel", String.class);
			    mtd.setAccessible(true);
				mtd.invoke(sMainDexInterface, thdchannel);
		    } 
	        catch (Exception e)
		    {
	        	e.printStackTrace();
	        	result = false;
		    }
		}

		return result;
	}
}
