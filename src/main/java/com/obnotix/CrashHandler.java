/*
 * Replaces the process-wide uncaught exception handler after init is called, and keeps the
 * previous one. On the first crash it clears the current-game entries in the gameInfo preferences.
 * If the saved game path names an existing APK, it records a crash mark and a crash count for that
 * package and version, sends two broadcasts and starts a service carrying the exception. It then
 * kills the process.
 */
package com.obnotix;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;

public final class CrashHandler implements java.lang.Thread.UncaughtExceptionHandler{
	/**系统默认的UncaughtException处理类*/
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private static CrashHandler INSTANCE = new CrashHandler();
    private Context context = null;
    /**
     * Static and never reset in the shown code, so only the first crash is processed and each
     * later call only logs.
     */
    private static boolean handling = false;
    private String gameId = null;
    private String gamePath = null;
    private String gameProcess = null;

    private CrashHandler() {
    	Log.d("CrashHandler", "CrashHandler");
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before any crash; otherwise context stays null, the first getSharedPreferences call
     * throws, and the catch below only logs.
     */
    public final void init(Context context){
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        this.context =  context.getApplicationContext();
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
    	if(!handling){
    		handling = true;
    		
    		try
    		{
    			Log.e("CrashHandler", "uncaughtException(): ex = " + (ex != null ? ex.toString() : "null"));
    			
    			if(ex != null)
    			{
    				ex.printStackTrace();
    			}
    			else
    			{
    				Log.e("CrashHandler", "ex == null");
    			}
				
    			
				// MODE_MULTI_PROCESS on Honeycomb and later makes the preferences re-read values
				// written by other processes. The path is read before the three removals below
				// clear it.
				SharedPreferences sp = context.getSharedPreferences("gameInfo", Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
				String path = sp.getString("currentGamePath", null);
				
				sp = context.getSharedPreferences("gameInfo", Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
				sp.edit().remove("currentGameId").commit();
				
				sp = context.getSharedPreferences("gameInfo", Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
				sp.edit().remove("currentGamePath").commit();
				
				sp = context.getSharedPreferences("gameInfo", Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
				sp.edit().remove("currentGameProcess").commit();
				
				if(path != null && path.length() > 0)
				{
					File apkFile = new File(path);
					if(apkFile.exists())
					{
						SharedPreferences.Editor edit = context.getSharedPreferences("platform_apps", Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS).edit();
						
						String apkInfo = null;
						PackageInfo pi = null;
						ApplicationInfo ai = null;
						String pkgName = "";
						
						PackageManager pm = context.getPackageManager();
						try
						{
							pi = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
						
						if(pi != null)
						{
							ai = pi.applicationInfo;
							
							// Points the parsed archive's application info at the APK path itself.
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && ai != null)
							{
								ai.sourceDir = path;
								ai.publicSourceDir = path;
							}
							
							if(ai != null)
							{
								// The key takes the form package/versionName, for example
								// "a.b/1.0"; it stays null when no application info could be
								// parsed.
								apkInfo = ai.packageName + "/" + pi.versionName;
							}
							
							pkgName = ai.packageName;
						}
						
						Log.e("CrashHandler", "uncaughtException(): apkInfo = " + apkInfo);
						if(apkInfo != null)
						{
							edit.putInt(apkInfo, 1);
							edit.commit();
							
							SharedPreferences spCount = context.getSharedPreferences("platform_apps_count", Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
							int count = spCount.getInt(apkInfo, 0);
							// Increments the stored count, so a key seen twice before goes from 2
							// to 3.
							spCount.edit().putInt(apkInfo, ++count).commit();
						}
						
						Intent intent = new Intent(context.getPackageName() + ".action.appstate");
						intent.putExtra("apk", path);
						intent.putExtra("state", 2);
						intent.putExtra("error", 1);
						context.sendBroadcast(intent);
						
						Intent intent2 = new Intent(context.getPackageName() + ".action.notifystatus");
						// Falls back to pkgName, which remains empty when the archive could not be
						// parsed.
						intent2.putExtra("appInfo", apkInfo != null ? apkInfo : pkgName);
						intent2.putExtra("state", 1);
						intent2.setPackage(context.getPackageName());
						context.sendBroadcast(intent2);
						
						intent = new Intent("com.galtenor.adblocker.action.appcrash");
						// Explicit component within this package; the package key uses underscores
						// instead of slashes, for example "a.b_1.0".
						intent.setComponent(new ComponentName(context.getPackageName(), "com.android.ggapsvc.LBService"));
						intent.putExtra("pkg", apkInfo != null ? apkInfo.replaceAll("/", "_") : pkgName);
						
						//传递错误信息
						intent.putExtra("exception", ex);
						
						context.startService(intent);
					}
				}
				
				//结束当前进程，没有默认处理器时同时退出虚拟机
				if(mDefaultHandler != null)
				{
					android.os.Process.killProcess(android.os.Process.myPid());
				}
				else
	            {
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
            }
    		catch(Exception e)
    		{
    			Log.d("CrashHandler", "e=" + e);
    		}
            

    		ex.printStackTrace();
    	}
    	else
    	{
    		Log.d("CrashHandler", "uncaughtException already handled");
    	}
    }
}
