/*
 * Supplies the game's version and channel numbers, mostly as fixed constants that are returned
 * only after a package-manager lookup of the app's own metadata succeeds. The OTA version and the
 * main and sub channel are cached in SharedPreferences on first success and read back afterwards,
 * with a stored 0 treated as absent. The current main and compressed-package versions live in
 * files under game_res in the app root directory. Their readers raise a file value that is lower
 * than the built-in constant and rewrite the file through the save methods. Most operations come
 * in pairs: a static form taking a Context, and an instance form using the Context given to
 * setContext.
 */
package com.galtenor.kxqp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 
 * 游戏版本信息获取工具
 *
 */
public class GameUtilBuild {

	public static final String PLATFORM_DIR = "tmp";
	
	public static final boolean DEBUG = false;
	
	private static final String TAG = "GameUtilBuild";

	/**
	 * Context for the instance methods, null until setContext runs. The getters then catch the
	 * resulting exception and return their defaults. The save methods throw instead, because they
	 * resolve the root directory outside their try blocks.
	 */
	private Context mContext = null;
	/**
	 * Set once at construction from the external storage state, so later mounts or unmounts are
	 * not reflected here.
	 */
	private boolean hasSD = false;
	public static GameUtilBuild instance = null;
	
	private GameUtilBuild()
	{
		if(Environment.getExternalStorageState().equals(
    			android.os.Environment.MEDIA_MOUNTED))
    	{
    		hasSD = true;
    	}
	}
	
	/**
	 * 获取单例模式
	 * @return
	 */
	public static GameUtilBuild getIntance()
	{
		// Created lazily on the first call and reused afterwards; the new instance has no Context
		// until setContext is called.
		if(instance == null)
		{
			instance = new GameUtilBuild();
		}
		return instance;
	}
	
	/***
	 * 字节数组转int类型
	 * 
	 * @param b
	 * @return
	 */
	public static int byteArraytoInt(byte[] b)
	{
		int ret = 0;
		// Little-endian: byte i lands at bits 8*i. For {0x01, 0x02} the result is 1 + (2 << 8) =
		// 513.
		for (int i = 0; i < b.length; i++)
		{
			// Masking with 0xFF stops a negative byte from sign-extending over the higher bits, so
			// byte -1 adds 255, not -1.
			ret += (b[i] & 0xFF) << (8 * i);
		}
		return ret;
	}

	public Context getContext() {
		return mContext;
	}
	public void setContext(Context context) {
		this.mContext = context;
	}
	
	/**
     * 获取所有版本信息
     */
	public static Map getAllInfos(Context context){
		// Uses only the static getters, so no setContext call is needed. Every value is a String,
		// but currcompver and currmainver can be null when their files cannot be parsed, and both
		// may create or rewrite files under game_res.
		Map map = new HashMap();
		map.put("platform", String.valueOf(GameUtilBuild.getPlatformType()));
		map.put("vername", GameUtilBuild.getVersionName(context));
		map.put("mainch", String.valueOf(GameUtilBuild.getMainChId(context)));
		map.put("subch", String.valueOf(GameUtilBuild.getSubChId(context)));
		map.put("apkmainch", String.valueOf(GameUtilBuild.getApkMainCh(context)));
		map.put("apksubch", String.valueOf(GameUtilBuild.getApkSubCh(context)));
		map.put("otaver", String.valueOf(GameUtilBuild.getOTAVersion(context)));
		map.put("compver", String.valueOf(GameUtilBuild.getCompVersion(context)));
		map.put("currcompver", GameUtilBuild.getCurrentCompVersion(context));
		map.put("mainver", String.valueOf(GameUtilBuild.getMainVersion(context)));
		map.put("currmainver", GameUtilBuild.getCurrentMainVersion(context));
		map.put("defaultpay", GameUtilBuild.getDefaultPayPlatform(context));
		return map;
	}
	
	/**
	 * 获取默认的支付平台SDK
	 * @param context
	 * @return  默认支付平台，当前固定为空字符串
	 */
	public static String getDefaultPayPlatform(Context context)
	{
		// The value returned is defaultPay as set here; the lookup below and both caught
		// exceptions do not change it.
		String defaultPay = "";
		
		try
		{
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
		}
		catch(PackageManager.NameNotFoundException e)
		{
		}
		catch(NullPointerException e)
		{
		}
		
		return defaultPay;
	}
	
	/**
     * 获取当前程序的版本名称
     */
	public static String getVersionName(Context context){
    	String version="";
        try {
        	// The result is the OTA version in decimal, for example "2008" when that is the stored
        	// value.
        	version = String.valueOf(getOTAVersion(context));
    		if(version == null || version.length() <= 0)
    		{
    			version = "";
    		}
        } catch (Exception e) {
        	
        }
        return version;
    }
	
	public static int getOTAVersion(Context context) {
		final String KEY = "OTAVersion";
		final String G_VER = "kxqpVersion";
		final int VER = 2008;
		
		int OTAVersion = VER;
		
		SharedPreferences sp = context.getSharedPreferences(G_VER, Context.MODE_PRIVATE);
		// getInt falls back to 0, so 0 means nothing is stored yet; a stored 0 takes the same path
		// and is overwritten with the default.
		int saved = sp.getInt(KEY, 0);
		
		//仅在sp中读取不到时才写入默认值
		if(saved != 0)
		{
			OTAVersion = saved;
		}
		else
		{
			try
			{
				// This lookup decides whether the default is stored. If it throws, 0 is returned
				// and nothing is written, so the next call tries again.
				Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			}
			catch(PackageManager.NameNotFoundException e)
			{
				return saved;
			}
			catch(NullPointerException e)
			{
				return saved;
			}
			
			// Persists the default so later calls take the saved branch. The first successful call
			// stores and returns 2008, and any other nonzero value stored later is returned as is.
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(KEY, VER);
			editor.commit();
		}
		
		return OTAVersion;
	}
	
	/**
	 * Same stored-default scheme as getOTAVersion, in the kxqpChannal preferences. It returns the
	 * saved nonzero value, otherwise stores and returns 10003, or returns 0 without storing if the
	 * package lookup throws.
	 */
	public static int getMainChId(Context context) {
		final String KEY = "mainChannalId";
		final String G_VER = "kxqpChannal";
		final int VER = 10003;
		
		int mainChannal = VER;
		
		SharedPreferences sp = context.getSharedPreferences(G_VER, Context.MODE_PRIVATE);
		int saved = sp.getInt(KEY, 0);
		
		if(saved != 0)
		{
			mainChannal = saved;
		}
		else
		{
			try
			{
				Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			}
			catch(PackageManager.NameNotFoundException e)
			{
				return saved;
			}
			catch(NullPointerException e)
			{
				return saved;
			}
			
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(KEY, VER);
			editor.commit();
		}
		
		return mainChannal;
	}
	
	/**
	 * Shares the kxqpChannal preferences with getMainChId under its own key. The default stored on
	 * first success is 3.
	 */
	public static int getSubChId(Context context) {
		final String KEY = "subChannalId";
		final String G_VER = "kxqpChannal";
		final int VER = 3;
		
		int subChannal = VER;
		
		SharedPreferences sp = context.getSharedPreferences(G_VER, Context.MODE_PRIVATE);
		int saved = sp.getInt(KEY, 0);
		
		if(saved != 0)
		{
			subChannal = saved;
		}
		else
		{
			try
			{
				Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			}
			catch(PackageManager.NameNotFoundException e)
			{
				return saved;
			}
			catch(NullPointerException e)
			{
				return saved;
			}
			
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(KEY, VER);
			editor.commit();
		}
		
		return subChannal;
	}
	
	/**
	 * Returns 10003 only when the package lookup succeeds, and 0 on any exception. Nothing is
	 * cached, so this gives the built-in value even when the channel preferences hold another.
	 */
	public static int getApkMainCh(Context context) {
		final int VER = 10003;
		int mainCh = 0;
		
		try
		{
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			mainCh = VER;
		}
		catch(Exception e)
		{
		}
		
		return mainCh;
	}
	
	/**
	 * Same as getApkMainCh(Context) with the value 3: 3 after a successful lookup, otherwise 0.
	 */
	public static int getApkSubCh(Context context) {
		final int VER = 3;
		int subCh = 0;
		
		try
		{
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			subCh = VER;
		}
		catch(Exception e)
		{
		}
		
		return subCh;
	}
	
	/**
	 * Instance form of getApkMainCh(Context) using mContext. Without a Context the
	 * NullPointerException is caught and logged, and 0 is returned.
	 */
	public int getApkMainCh() {
		final int VER = 10003;
		
		int mainCh = 0;
		try
		{
			Bundle metaData = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
			mainCh = VER;
		}
		catch(Exception e)
		{
			Log.d(TAG, "getApkMainCh e:" + e);
		}
		
		return mainCh;
	}
	
	public int getApkSubCh() {
		final int VER = 3;
		
		int subCh = 0;
		try
		{
			Bundle metaData = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
			subCh = VER;
		}
		catch(Exception e)
		{
			Log.d(TAG, "getApkSubCh e:" + e);
		}
		
		return subCh;
	}
	
	/**
	 * Returns 2049 if the lookup succeeds and 0 otherwise. getCurrentMainVersion only raises the
	 * file value to this, so a 0 here leaves any file value in place.
	 */
	public static int getMainVersion(Context context){
		final int VER = 2049;
		
		int mainVersion = 0;
		try
		{
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			mainVersion = VER;
		}
		catch(Exception e)
		{
			Log.d(TAG, "getCompVersion e:" + e);
		}
		
		return mainVersion;
	}
	
	/**
	 * Returns 36800 if the lookup succeeds and 0 otherwise; getCurrentCompVersion compares the
	 * compVersion file against it.
	 */
	public static int getCompVersion(Context context){
		final int VER = 36800;
		
		int compVersion = 0;
		try
		{
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			compVersion = VER;
		}
		catch(Exception e)
		{
			Log.d(TAG, "getCompVersion e:" + e);
		}
		
		return compVersion;
	}
	
	public int getMainVersion() {
		final int VER = 2049;
		
		int mainVersion = 0;
		try
		{
			Bundle metaData = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
			mainVersion = VER;
		}
		catch(Exception e)
		{
			Log.d(TAG, "getCompVersion e:" + e);
		}
		
		return mainVersion;
	}
	
	public  int getCompVersion(){
		final int VER = 36800;
		
		int compVersion = 0;
		
		try
		{
			Bundle metaData = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
			compVersion = VER;
		}
		catch(Exception e)
		{
			Log.d(TAG, "getCompVersion e:" + e);
		}
		
		return compVersion;
	}
	
	/**
	 * Unlike the static getOTAVersion, this neither reads nor writes the preferences. It returns
	 * 2008 after a successful lookup and 0 otherwise, so the two can differ once another value is
	 * stored.
	 */
	public int getOTAVersion() {
		final int VER = 2008;
		
		int OTAVersion = 0;
		try
		{
			Bundle metaData = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
			OTAVersion = VER;
		}
		catch(Exception e)
		{
			Log.d(TAG, "getOTAVersion e:" + e);
		}
		
		return OTAVersion;
	}
	
	/***
     * android 平台类型
     */
    public static int getPlatformType(){
    	// Fixed platform code, reported under the "platform" key by getAllInfos.
    	int platForm = 28;
    	return platForm;
    }
    
    public String getCurrentMainVersion(){
    	// "0" survives when the file is blank or has no main element, so the comparison below then
    	// raises it to the built-in version and rewrites the file.
    	String version = "0";
    	try{
    		String dir = GameUtilBuild.getAppRootDir(mContext);
    		String versionFile = dir+"game_res/verinfo.cfg";
    		File verFile = new File(versionFile);
    		//存在则读取文件信息
    		if(verFile.exists()){
    			ByteArrayOutputStream anchorFileInfo = new ByteArrayOutputStream();
    			InputStream inputReader = null;
    			inputReader = new FileInputStream(verFile);
    			byte []buf = new byte[1024];
    			int rl = 0;
    			// Reads the whole file into memory in 1024-byte chunks; read returns -1 at end of
    			// stream, which ends the loop.
    			while((rl=inputReader.read(buf)) > 0){
    				anchorFileInfo.write(buf,0,rl);
    			}
    			inputReader.close();
    			String tmp = anchorFileInfo.toString("UTF-8");
    			if(tmp!=null&&tmp.trim()!=null&&tmp.trim().length()>0){
    				ByteArrayInputStream bais = new ByteArrayInputStream(tmp.getBytes());
    				XmlPullParser parser = Xml.newPullParser();
    				parser.setInput(bais, "UTF-8");
    				int eventType = parser.getEventType();
    				while (eventType != XmlPullParser.END_DOCUMENT) {
    					switch (eventType) {
    					case XmlPullParser.START_TAG:
    						// Each main start tag overwrites version, so the last one wins. A main
    						// tag without a version attribute leaves version null; parseInt then
    						// throws and the method returns null.
    						if (parser.getName().equalsIgnoreCase("main")) {
    							version = parser.getAttributeValue(
    									null, "version");
    						} 
    						break;
    					}
    					eventType = parser.next();
    				}
    				bais.close();
    			}
    			
    			//对比内部的版本号
    			int currentMain = getMainVersion();
    			// A non-numeric attribute throws NumberFormatException here; the catch prints it,
    			// and the raw file string is returned without comparison.
    			int inFileMain = Integer.parseInt(version);
    			// Only ever raises the value. A file value of 2000 with built-in 2049 returns
    			// "2049" and rewrites the file, while a file value of 3000 returns "3000" and
    			// leaves the file alone.
    			if(inFileMain<currentMain){
    				version = String.valueOf(currentMain);
    				this.saveMainVersionToFile(version);
    			}
    			
    		}
    		//否则使用默认的版本号,写入到文件中
    		else{
    			// No file yet: the built-in value is written, which creates game_res and a fresh
    			// verinfo.cfg.
    			version = String.valueOf(getMainVersion());
    			this.saveMainVersionToFile(version);
    		}
    		
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return version;
    }
    
    /**
     * Same steps as the instance method, but it uses the given Context for the root directory, the
     * built-in version and the save call.
     */
    public static String getCurrentMainVersion(Context mContext){
    	String version = "0";
    	try{
    		String dir = GameUtilBuild.getAppRootDir(mContext);
    		String versionFile = dir+"game_res/verinfo.cfg";
    		File verFile = new File(versionFile);
    		//存在则读取文件信息
    		if(verFile.exists()){
    			ByteArrayOutputStream anchorFileInfo = new ByteArrayOutputStream();
    			InputStream inputReader = null;
    			inputReader = new FileInputStream(verFile);
    			byte []buf = new byte[1024];
    			int rl = 0;
    			while((rl=inputReader.read(buf)) > 0){
    				anchorFileInfo.write(buf,0,rl);
    			}
    			inputReader.close();
    			String tmp = anchorFileInfo.toString("UTF-8");
    			if(tmp!=null&&tmp.trim()!=null&&tmp.trim().length()>0){
    				ByteArrayInputStream bais = new ByteArrayInputStream(tmp.getBytes());
    				XmlPullParser parser = Xml.newPullParser();
    				parser.setInput(bais, "UTF-8");
    				int eventType = parser.getEventType();
    				while (eventType != XmlPullParser.END_DOCUMENT) {
    					switch (eventType) {
    					case XmlPullParser.START_TAG:
    						if (parser.getName().equalsIgnoreCase("main")) {
    							version = parser.getAttributeValue(
    									null, "version");
    						} 
    						break;
    					}
    					eventType = parser.next();
    				}
    				bais.close();
    			}
    			
    			//对比内部的版本号
    			int currentMain = getMainVersion(mContext);
    			int inFileMain = Integer.parseInt(version);
    			if(inFileMain<currentMain){
    				version = String.valueOf(currentMain);
    				saveMainVersionToFile(version,mContext);
    			}
    			
    		}
    		//否则使用默认的版本号,写入到文件中
    		else{
    			version = String.valueOf(getMainVersion(mContext));
    			saveMainVersionToFile(version,mContext);
    		}
    		
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return version;
    }
	
	 //获取当前的压缩包版本
		public String getCurrentCompVersion(){
			// Starts as null, so it stays null if the root directory cannot be resolved or the
			// file cannot be opened.
			String version = null;
	    	try{
	    		String dir = GameUtilBuild.getAppRootDir(mContext);
	    		String versionFile = dir+"game_res/compVersion";
	    		File verFile = new File(versionFile);
	    		//存在则读取文件信息
	    		if(verFile.exists()){
	    			InputStream inputReader = null;
	    			inputReader = new FileInputStream(verFile);
	    			InputStreamReader reader = new InputStreamReader(inputReader,"UTF-8");
	    			BufferedReader br = new BufferedReader(reader);
	    			// Only the first line counts. An empty file gives null, which makes parseInt
	    			// throw, and the method then returns null.
	    			version = br.readLine();
	    			//对比内部的版本号
	    			int compVersion = getCompVersion();
	    			// Closed before parsing, so a NumberFormatException below does not leave the
	    			// file open; closing the reader also closes the FileInputStream.
	    			reader.close();
	    			int inFileMain = Integer.parseInt(version);
	    			// A file value of 36000 with built-in 36800 returns "36800" and rewrites the
	    			// file; a larger file value is returned as read.
	    			if(inFileMain<compVersion){
	    				version = String.valueOf(compVersion);
	    				saveCompVersionToFile(version);
	    			}
	    			
	    		}
	    		//否则使用默认的版本号,写入到文件中
	    		else{
	    			version = String.valueOf(getCompVersion());
	    			this.saveCompVersionToFile(version);
	    		}
	    	}catch(Exception e){
	    		e.printStackTrace();
	    	}
	    	return version;
		}
	
		/**
		 * Static twin of the instance method; it reads and writes the same compVersion file using
		 * the given Context.
		 */
		public  static String getCurrentCompVersion(Context mContext){
			String version = null;
	    	try{
	    		String dir = GameUtilBuild.getAppRootDir(mContext);
	    		String versionFile = dir+"game_res/compVersion";
	    		File verFile = new File(versionFile);
	    		//存在则读取文件信息
	    		if(verFile.exists()){
	    			InputStream inputReader = null;
	    			inputReader = new FileInputStream(verFile);
	    			InputStreamReader reader = new InputStreamReader(inputReader,"UTF-8");
	    			BufferedReader br = new BufferedReader(reader);
	    			version = br.readLine();
	    			//对比内部的版本号
	    			int compVersion = getCompVersion(mContext);
	    			reader.close();
	    			int inFileMain = Integer.parseInt(version);
	    			if(inFileMain<compVersion){
	    				version = String.valueOf(compVersion);
	    				saveCompVersionToFile(version,mContext);
	    			}
	    			
	    		}
	    		//否则使用默认的版本号,写入到文件中
	    		else{
	    			version = String.valueOf(getCompVersion(mContext));
	    			saveCompVersionToFile(version,mContext);
	    		}
	    	}catch(Exception e){
	    		e.printStackTrace();
	    	}
	    	return version;
		}
    
	/**
	 * save current compress version 
	 * @param version
	 */
	public void saveCompVersionToFile( String version){
		// A null or blank version is ignored and the existing file is left as is. The text is
		// written without a newline, which readLine in the readers still returns as one line.
		if(version!=null&&version.trim().length()>0){
			String dir = GameUtilBuild.getAppRootDir(mContext);
			String versionFile = dir+"game_res/compVersion";
			File verFile = new File(versionFile);
			try{
				if(verFile.exists()){
					// The old file is deleted, then parent directories are made, because
					// FileOutputStream fails when game_res does not exist.
					verFile.delete();
				}
				verFile.getParentFile().mkdirs();
				OutputStream op = new FileOutputStream(verFile);
				// getBytes uses the platform default charset; the digit strings written here
				// encode the same in UTF-8, which the readers use.
				byte []data = version.getBytes();
				op.write(data);
				op.flush();
				op.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	public static void saveCompVersionToFile( String version,Context mContext){
		if(version!=null&&version.trim().length()>0){
			String dir = GameUtilBuild.getAppRootDir(mContext);
			String versionFile = dir+"game_res/compVersion";
			File verFile = new File(versionFile);
			try{
				if(verFile.exists()){
					verFile.delete();
				}
				verFile.getParentFile().mkdirs();
				OutputStream op = new FileOutputStream(verFile);
				byte []data = version.getBytes();
				op.write(data);
				op.flush();
				op.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * save current main version 
	 * @param version
	 */
	public void saveMainVersionToFile( String version){
		if(version!=null&&version.trim().length()>0){
			String oldPatch = "";
			String dir = GameUtilBuild.getAppRootDir(mContext);
			String versionFile = dir+"game_res/verinfo.cfg";
			File verFile = new File(versionFile);
			//读取原有的版本文件内容
			try{
				if(verFile.exists()){
					InputStream inputReader = new FileInputStream(verFile);
					InputStreamReader reader = new InputStreamReader(inputReader,"UTF-8");
					BufferedReader br = new BufferedReader(reader);
					String str = null;
					// Lines are joined with no separator, so the text written back has no line
					// breaks.
					while((str=br.readLine())!=null){
						oldPatch +=str;
					}
					reader.close();
				
				if(oldPatch.length()>0){
					int mainStartPos = -1;
					int mainfirstQuto = -1;
					int mainSecondQuto = -1;
					StringBuilder sb = new StringBuilder(oldPatch);
					// A text edit, not an XML rewrite. It finds the first "<main", then the first
					// "version=" after it, then the next two double quotes, and replaces what lies
					// between them. For example, <main version="2000" /> with version 2049 becomes
					// <main version="2049" />.
					mainStartPos = sb.indexOf("<main");
					if(mainStartPos>=0){
						// Skips the five characters of "<main" before searching for the attribute.
						mainStartPos+=5;
						mainStartPos = sb.indexOf("version=",mainStartPos);
						if(mainStartPos>=0){
							//寻找引号
							mainfirstQuto = sb.indexOf("\"",mainStartPos);
							mainSecondQuto = sb.indexOf("\"",mainfirstQuto+1);
							// If either quote is missing, the text is written back exactly as
							// read.
							if(mainfirstQuto>=0&&mainSecondQuto>=0){
								sb.delete(mainfirstQuto+1, mainSecondQuto);
								sb.insert(mainfirstQuto+1, version);
								oldPatch = sb.toString();
							}
						}
					}
				}
				}
			// An empty or missing file gets a minimal verinfo document holding a single main
			// element.
			if(oldPatch.length()==0){
				StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
				sb.append("<verinfo>\n").append("<main version=\""+version+"\" />\n")
				.append("</verinfo>");
				oldPatch = sb.toString();
			}
			
			// mkdirs is only needed when the file, and possibly game_res, is missing; after a
			// delete, FileOutputStream below creates the file again.
			if(!verFile.exists()){
				verFile.getParentFile().mkdirs();
				verFile.createNewFile();
			}
			else{
				verFile.delete();
			}
			// Written as UTF-8, the same encoding the readers decode with.
			OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(verFile),"UTF-8");
			BufferedWriter bw = new BufferedWriter(writer);
			bw.write(oldPatch);
			bw.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Static twin of the instance method; it edits or creates verinfo.cfg using the given Context.
	 */
	public static void saveMainVersionToFile( String version,Context mContext){
		if(version!=null&&version.trim().length()>0){
			String oldPatch = "";
			String dir = GameUtilBuild.getAppRootDir(mContext);
			String versionFile = dir+"game_res/verinfo.cfg";
			File verFile = new File(versionFile);
			//读取原有的版本文件内容
			try{
				if(verFile.exists()){
					InputStream inputReader = new FileInputStream(verFile);
					InputStreamReader reader = new InputStreamReader(inputReader,"UTF-8");
					BufferedReader br = new BufferedReader(reader);
					String str = null;
					while((str=br.readLine())!=null){
						oldPatch +=str;
					}
					reader.close();
				
				if(oldPatch.length()>0){
					int mainStartPos = -1;
					int mainfirstQuto = -1;
					int mainSecondQuto = -1;
					StringBuilder sb = new StringBuilder(oldPatch);
					mainStartPos = sb.indexOf("<main");
					if(mainStartPos>=0){
						mainStartPos+=5;
						mainStartPos = sb.indexOf("version=",mainStartPos);
						if(mainStartPos>=0){
							//寻找引号
							mainfirstQuto = sb.indexOf("\"",mainStartPos);
							mainSecondQuto = sb.indexOf("\"",mainfirstQuto+1);
							if(mainfirstQuto>=0&&mainSecondQuto>=0){
								sb.delete(mainfirstQuto+1, mainSecondQuto);
								sb.insert(mainfirstQuto+1, version);
								oldPatch = sb.toString();
							}
						}
					}
				}
				}
			if(oldPatch.length()==0){
				StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
				sb.append("<verinfo>\n").append("<main version=\""+version+"\" />\n")
				.append("</verinfo>");
				oldPatch = sb.toString();
			}
			
			if(!verFile.exists()){
				verFile.getParentFile().mkdirs();
				verFile.createNewFile();
			}
			else{
				verFile.delete();
			}
			OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(verFile),"UTF-8");
			BufferedWriter bw = new BufferedWriter(writer);
			bw.write(oldPatch);
			bw.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 获取应用根目录
	 * @param context
	 * @return
	 */
	public static String getAppRootDir(Context context){
		String pkg = context.getPackageName();
		// Checked on each call, unlike hasSD. Both results end with a slash so callers can append
		// game_res paths; for package a.b they are <external storage>/.a.b/ or /data/data/a.b/.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			//使用外部sdcard
			return Environment.getExternalStorageDirectory().toString()+"/."+pkg+"/";
		}
		return "/data/data/"+pkg+"/";
	}
}
