/*
 * Builds absolute paths into the app's data tree by joining fixed relative segments onto one root
 * folder on external storage. Most getters only concatenate strings and never touch the disk.
 * getConfigDir and getResourceDir first call CreateFileNotExsit so their folder exists before the
 * path is returned. IsWorkDataExsist checks that both the root and its GeoPath subfolder exist and
 * have entries. The only shared state is the constant root, fixed once when the class is
 * initialized.
 */
package com.tj.cn.commonutils;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class AppEnvironment {

	private static final String TAG = "AppEnvironment";
	
    /**
     * Computed once at class initialization, so every getter returns paths under the same root for
     * the life of the process; most segments below start with "/" so plain concatenation yields a
     * valid path.
     */
    private static final String defaultPath = Environment.getExternalStorageDirectory().getPath() + "/RDRData";
    //历史轨迹sqlite存放文件夹
    private static final String sgTrackDir = "/Track/SG";
    //子路径
    private static final String dataPath = "/Data";
    private static final String configPath = "/Config";
    private static final String configName = "/config.properties";
    private static final String configBackName = "/config.properties.bk";//工作配置备份文件
    private static final String keyPath = "/key.code";
    /**
     * Unlike the other folder segments, logDir and logoDir end with "/", so callers can append a
     * file name directly.
     */
    private static final String logDir = "/Log/";
    private static final String logoDir = "/Logo/";
    private static final String resourcePath = "/Image";
    /**
     * No leading slash, and getEllipse returns it bare rather than joined to the root, so the
     * caller must combine it with a folder itself.
     */
    private static final String ellipse = "Ellipse.csv";
    private static final String xyGridPath = "/XyGrid";
    private static final String hGridPath = "/HGrid";
    /**
     * Also has no leading slash; getGnssTextPath inserts the "/" itself, giving root +
     * "/gnss.txt".
     */
    private static final String gnss = "gnss.txt";
    private static final String geoPath = "/GeoPath";
    /**
     * Joined after geoPath in getDamPath, so the file sits inside the GeoPath folder: root +
     * "/GeoPath/coord.dam".
     */
    private static final String damPath = "/coord.dam";
    private static final String colorFileName = "/Colors.xml";

    public static String getSgTrackDir() {
        return defaultPath + sgTrackDir;
    }

    public static String getKeyPath() {
        return defaultPath + keyPath;
    }

    public static String getLogDir(){
        return defaultPath + logDir;
    }

    public static String getLogoDir(){
        return defaultPath + logoDir;
    }

    public static String getDataDir() {
        return defaultPath + dataPath;
    }

    public static String getDefaultPath()
    {
        return defaultPath;
    }

    //返回sqlite数据库路径
    public static String getDbPath() {
        // Returns the same string as getDataDir.
        return defaultPath + dataPath;
    }

    public static String getGnssTextPath() {
        return defaultPath + "/" + gnss;
    }

    /**
     * The folder root + "/Config", whereas getConfigFilePath points at the properties file
     * directly under the root, not inside this folder.
     */
    public static String getConfigDbPath() {
    	return defaultPath + configPath;
	}
    
    public static String getConfigFilePath() {
    	return defaultPath + configName;
    }
    
    public static String getConfigBackFilePath() {
    	return defaultPath + configBackName;
    }

    public static String getXyGridFilePath()
    {
        return defaultPath + xyGridPath;
    }

    public static String getHGridFilePath()
    {
        return defaultPath + hGridPath;
    }

    public static String getConfigDir() {
        //检查文件是否存在
        // The trailing "/" makes CreateFileNotExsit create the folder itself, not a file of its name.
        CreateFileNotExsit(defaultPath + "/");
        return defaultPath;
    }
    public static String getsdcardPath(){
        return defaultPath;
    }

    public static String getEllipse() {
        return ellipse;
    }

    public static String getResourceDir() {
        String resourceDir = defaultPath + resourcePath;
        CreateFileNotExsit(resourceDir + "/");
        return resourceDir;
    }

    public static String getGeoPath(){return defaultPath + geoPath;}

    public static String getDamPath(){return defaultPath + geoPath + damPath;}

    public static String getColorConfigPath(){return defaultPath + colorFileName;}

    public static String getBackupPath(){return defaultPath + "/ICCSBackUp";}

    /**
     * For a path ending in "/" (e.g. root + "/Image/"), the split below yields the whole path as
     * folder and an empty name, so only mkdirs runs. For root + "/a/b.txt" it yields root + "/a/"
     * and "b.txt", creating the folder and then the empty file.
     */
    private static void CreateFileNotExsit(String filePath){
        File mFile = new File(filePath);
        String fileName = "";
        if(!mFile.exists()) {
            //判断filePath是文件夹还是文件，如果是文件夹，则创建文件夹，是文件，则创建该文件，以及其文件夹
            String dirPath;
            // File.isDirectory returns false for a path that does not exist, and this branch runs
            // only then, so the split below is what actually runs.
            if(!mFile.isDirectory()){
                int lIndex = filePath.lastIndexOf("/");
                dirPath = String.copyValueOf(filePath.toCharArray(), 0, lIndex + 1);
                fileName = String.copyValueOf(filePath.toCharArray(), lIndex + 1, filePath.length() - lIndex - 1);
            }else{
                dirPath = filePath;
            }

            File mDir = new File(dirPath);
            if(!mDir.exists()){
                //不存在就创建路径
                mDir.mkdirs();
            }
            try {
                // An empty name means only a folder was requested; createNewFile runs only for a
                // file path.
                if(!fileName.equals(""))
                    mFile.createNewFile();
            }catch (Exception e){
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * 判断是否存在工作数据
     * @return 根目录与GeoPath目录均存在且非空时返回true
     */
    public static boolean IsWorkDataExsist() {
    	String rootPath = defaultPath;
    	String geoDirPath = getGeoPath();
    	boolean bRet = false;
    	
    	try {
    		File mRootDir = new File(rootPath);
    		File mGeoDir = new File(geoDirPath);
    		// Folders are listed only when both exist and neither is a plain file.
    		if(!(mRootDir.exists() && mGeoDir.exists())) 
    			return bRet;
    		//两者都必须是文件夹
    		if((mRootDir.isFile() || mGeoDir.isFile()))
    			return bRet;

    		// File.list returns null on an I/O error; the length check then throws, the catch
    		// swallows it, and the method returns false.
    		String[] fileList1 = mRootDir.list();
    		String[] fileList2 = mGeoDir.list();
			// GeoPath lies inside the root, so whenever it exists the root listing is non-empty.
			// In practice the result is true only when GeoPath has at least one entry.
			if(fileList1.length != 0 && fileList2.length != 0) {
    			bRet = true;
    		}
    	} catch (Exception e) {
    	}

        return  bRet;
    }
}
