/*
 * Hosts the game in one Activity that other classes reach through static fields and getApp().
 * onCreate does process-wide setup once, and when initializeSDK returns INIT_DIRECTLY it starts
 * initializeApplication. That method waits out the splash time, then launches UpdateEngineActivity
 * for a result. When that result carries code 99999999, initializeGame builds the GL GameView
 * under a launch overlay, loads the native library and wires input. The overlay is removed when
 * onGameLaunched is called. Lifecycle, key and controller events are forwarded to native code by
 * queueing them on the GL thread, and the static view and handlers are null until initializeGame
 * has run.
 */
package com.melmemex.icefire;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.halo.GameController.ControllerHelper;
import com.iflytek.cloud.SpeechUtility;
import com.tencent.bugly.crashreport.CrashReport;
import com.tortatix.mini.updateengine.UpdateEngineActivity;
import com.tortatix.mini.updateengine.Utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.apache.http.util.EncodingUtils;

public abstract class GameApp extends Activity implements
        IcefireHelper.IcefireHelperListener {
    
    /**
     * Static, so it outlives this instance; onCreate replaces it with a new player each time the
     * activity is created, and onResume and onPause resume and pause it.
     */
    private static IcefireMusic m_launchBGMp3;

    private static final String TAG = "GameApp:";

    private static final int HIDE_LAUNCH_VIEW = 0;
    private static final int LOADING_FRAME_TIME = 40;
    private static final int MOUTH_FRAME_TIME = 20;
    private static final int EYE_FRAME_TIME = 33;
    private static final int M_LOADING_COUNT = 10;
    private static final int M_MOUTH_COUNT = 20;
    private static final int M_EYE_COUNT = 19;
    private static final String LOADTYPE_BXZW = "bxzw";
    private static final String LOADTYPE_GET = "get";
    /**
     * Assigned only in initializeGame, so showDialog and both showEditTextDialog overloads need
     * the game to be initialized before they are called.
     */
    public static IcefireHandler mHandler;
    private String m_channelID;
    public static boolean isTouch = false;
    private static GameApp m_gameApp = null;
    public static GameView mView;
    public static boolean s_GameJniInited = false;
    public static RelativeLayout m_launchLayout = null;
    public static ImageView m_launchView = null;
    public static ImageView m_launchView_eye = null;
    public static ImageView m_launchView_mouth = null;
    public static ImageView m_launchView_loading = null;
    /**
     * Static, so the one-time block in onCreate runs once per process even if the Activity is
     * recreated.
     */
    public static Boolean m_isStart = true;
    public boolean m_hasUpdateEnded = false;

    public static InputMethodManager imm;
    
    private static String packageName;
    
    public static void SetScreenRecordBar(boolean visible)
    {
        JniProxy.getPlatformID();
    }

    /**
     * Publishes this instance as the static singleton that getApp() returns, so the most recently
     * constructed GameApp wins. The channel stays "0" until onCreate reads the channel_id
     * resource.
     */
    public GameApp() {
        m_gameApp = this;

        SystemUIUtil.setActivity(m_gameApp);

        m_channelID = "0";
    }


    /**
     * 获取资源中的文件（不释放出来可直接读取）
     */
    public InputStream GetInnerAssetFile(String assetpath) {
        // Returns null when the asset cannot be opened; the IOException is only printed, so
        // callers must check for null.
        InputStream result = null;

        try {
            result = getResources().getAssets().open(assetpath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 删除目录及目录下的文件
     */
    public void deleteFile(File file) {
        // Depth-first: children are removed before their directory, because delete() on a
        // non-empty directory does not remove it. A path that does not exist is ignored.
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    this.deleteFile(files[i]);
                }
            }
            file.delete();
        }
    }

    /**
     * 复制路径中的文件到指定的文件夹
     * 
     * @param assetsPath
     *            assets中的文件路径
     * @param path
     *            复制到的文件路径
     */
    private void CopyAssets(String assetsPath, String path) {
        // Copies an assets subtree into path, which must end in "/" because child paths are built
        // by plain concatenation. An empty assetsPath means the assets root. A failure to list
        // returns silently, and a failure on one entry is printed and the loop moves on.
        String fileNames[];
        try {
            fileNames = getResources().getAssets().list(assetsPath);// 获取assets目录下的所有文件及目录名
        } catch (IOException e) {
            return;
        }

        File file = new File(path);
        if (!file.exists() && !file.mkdirs()) {// 如果文件夹不存在，则创建
        }

        for (int i = 0; i < fileNames.length; i++) {
            try {
                String fileName = fileNames[i];
                // Any name containing a dot is treated as a file and any name without one as a
                // directory, so a dotless file would be recursed into as a directory.
                if (fileName.contains(".")) {// 判断是文件还是文件夹
                    // Cuts the name at its first dot and re-adds ".pfs", for example "map.v2.pfs"
                    // becomes "map.pfs"; the asset is still opened under its full original name.
                    if (fileName.contains(".pfs")) {
                        fileName = fileName.substring(0,
                                fileName.indexOf(".")) + ".pfs";
                    }
                    File outFile = new File(file, fileName);
                    InputStream in = null;
                    if (0 != assetsPath.length()) {
                        in = getAssets().open(assetsPath + "/" + fileNames[i]);// 文件
                    } else {
                        in = getAssets().open(fileNames[i]);
                    }
                    Log.d("activity", "copy file " + fileNames[i]);
                    OutputStream out = new FileOutputStream(outFile, true);

                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                    in.close();
                    out.close();
                } else {// 如果是目录
                    // At the root the child asset path is the bare name; below the root it is
                    // joined with "/", which matches how files are opened above.
                    if (0 == assetsPath.length()) {
                        CopyAssets(fileName, path + fileName + "/");
                    } else {
                        CopyAssets(assetsPath + "/" + fileName, path + fileName
                                + "/");
                    }
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public String getChannelId() {
        return this.m_channelID;
    }

    public void setChannelID(String channel_id) {
        this.m_channelID = channel_id;
    }

    /**
     * 获得CPU信息
     */
    public String[] getCpuInfo() {
        // Result slot 0 holds every token after the second on the first line, each followed by a
        // space, for example "Processor : ARMv7 rev 1" gives "ARMv7 rev 1 ". Slot 1 holds the
        // third token of the second line. On an IOException the slots keep what was filled so far,
        // starting from empty strings.
        String cpuInfoPath = "/proc/cpuinfo";
        String line = "";
        String[] cpuInfo = { "", "" }; // 1-cpu型号 //2-cpu频率
        String[] tokens;
        try {
            FileReader fr = new FileReader(cpuInfoPath);
            BufferedReader reader = new BufferedReader(fr, 8192);
            line = reader.readLine();
            tokens = line.split("\\s+");
            for (int i = 2; i < tokens.length; i++) {
                cpuInfo[0] = cpuInfo[0] + tokens[i] + " ";
            }
            line = reader.readLine();
            tokens = line.split("\\s+");
            cpuInfo[1] += tokens[2];
            reader.close();
        } catch (IOException e) {
        }
        return cpuInfo;
    }

    public static void getHttpUrl(String preLoadUrl, String data) {
        // Hands the URL, the post data and the "get" load type to LedowebviewActivity through its
        // static setters, then starts it. loadUrlWebview does the same with the "bxzw" type and no
        // post data.
        LedowebviewActivity.setPreLoadUrl(preLoadUrl);
        LedowebviewActivity.setPostData(data);
        LedowebviewActivity.setLoadType(LOADTYPE_GET);
        Intent intent = new Intent(GameApp.getApp(), LedowebviewActivity.class);
        GameApp.getApp().startActivity(intent);
    }

    private static void postHttpUrl(final String url, final String data) {
        // Runs the request off the calling thread, since network I/O on the main thread is refused
        // on Android. The true/false outcome is discarded and exceptions are only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    sendPOSTRequest(url, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Sends data as a UTF-8 form-encoded POST body with its byte length as Content-Length. It
     * returns true only for HTTP 200 and disconnects in both branches; connect or write failures
     * propagate to the caller as exceptions.
     */
    private static boolean sendPOSTRequest(String url, String data)
            throws Exception {
        // 获取URL对象
        URL myURL = new URL(url);
        // 转换为UTF-8编码
        byte[] requestStringBytes = EncodingUtils.getBytes(data, "UTF-8");
        // 获取URLConnection对象，对应的是RUL之间的通讯连接
        HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
        // 设置超过连接时间为5000ms
        conn.setConnectTimeout(5000);
        // 定制提交方式，必须大写POST
        conn.setRequestMethod("POST");
        // 允许输出请求内容
        conn.setDoOutput(true);
        conn.setDoInput(true);
        // 设置是否使用缓存，POST方式不能缓存
        conn.setUseCaches(false);
        // 设置字符集
        conn.setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded");
        // 设置文件长度
        conn.setRequestProperty("Content-Length",
                "" + requestStringBytes.length);

        // 连接服务器
        conn.connect();

        // 获取输出流对象
        DataOutputStream os = new DataOutputStream(conn.getOutputStream());

        // 写入请求字符串
        os.write(requestStringBytes);

        // 关闭输出流，防止内存泄露
        os.close();

        // 处理返回
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            return true;
        } else {
            conn.disconnect();
            return false;
        }
    }

    public void getSDCardPath() {
        Environment.getExternalStorageDirectory()
                .getAbsolutePath();
    }

    /**
     * 获得屏幕分辨率
     */
    public String getScreenResolution() {
        // Formats as width "x" height in pixels of the default display, for example "1080x1920";
        // it returns "" if reading the metrics throws. The two methods below return just one of
        // the two numbers in the same way.
        DisplayMetrics dm = new DisplayMetrics();
        String screenSize = "";
        try {
            getWindowManager().getDefaultDisplay()
                    .getMetrics(dm);
            screenSize = dm.widthPixels + "x" + dm.heightPixels;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return screenSize;
    }

    public String getScreenHeightInfo() {
        DisplayMetrics dm = new DisplayMetrics();
        String screenSize = "";
        try {
            getWindowManager().getDefaultDisplay()
                    .getMetrics(dm);
            screenSize = "" + dm.heightPixels;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return screenSize;
    }

    public String getScreenWidthInfo() {
        DisplayMetrics dm = new DisplayMetrics();
        String screenSize = "";
        try {
            getWindowManager().getDefaultDisplay()
                    .getMetrics(dm);
            screenSize = "" + dm.widthPixels;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return screenSize;
    }

    /**
     * Returns whichever instance the constructor stored last; null before any GameApp has been
     * constructed.
     */
    public static GameApp getApp() {
        return m_gameApp;
    }

    /**
     * 获取当前语言
     * 
     * @return
     */
    public static String getCurrentLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 获取正式资源路径
     */
    public static String getAssetsOutDir() {
        return UpdateEngineActivity.getAssetsOutDir() + "/artres";
    }

    /**
     * 获取apk路径
     */
    public static String getApkAssetsOutDir() {
        return UpdateEngineActivity.getApkDir();
    }
    
    /**
     * 获取包名
     */
    public static String getIceFirePackageName() {
        return "icefire";
    }

    public String getMacAddress() {
        // Returns "" when the Wi-Fi service or its connection info is unavailable; otherwise it
        // returns whatever WifiInfo reports.
        String macStr = "";
        WifiManager wifi = null;
        {
            try {
                wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        WifiInfo info = (wifi == null) ? null : wifi.getConnectionInfo();
        if (info != null) {
            macStr = info.getMacAddress();
        }
        return macStr;
    }

    // 获取网络类型
    public String getCurNetWorkType() {
        // Possible results: "WIFI", "2G", "3G" or "4G" for the listed mobile subtypes, "" for any
        // other mobile subtype, "EDGE" or "OTHERS" for other types, "no connection" when nothing
        // is connected, and "invalidResult" if any call throws.
        String result = "";
        ConnectivityManager cm = (ConnectivityManager) this
                .getSystemService(CONNECTIVITY_SERVICE);
        if (cm == null)
            return result;
        try {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                // Wi-Fi is recognised by the type name string, while mobile is recognised by the
                // type constant; the mobile subtype is read from the TYPE_MOBILE entry rather than
                // from the active info.
                if (info.getTypeName().equals("WIFI")) {
                    result = "WIFI";
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    switch (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        result = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        result = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        result = "4G";
                        break;
                    }
                } else {
                    if (info.getTypeName().equals("EDGE")) {
                        result = "EDGE";
                    } else {
                        result = "OTHERS";
                    }
                }

            } else {
                result = "no connection";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            result = "invalidResult";
        }
        return result;
    }

    /**
     * 获取当前的可用内存
     * 单位：MByte
     */
    public int getCurFreeMemSize() {
        // Converts availMem bytes to whole megabytes by integer division, for example 524288000 /
        // 1048576 = 500. Any positive result below 1 is raised to 1, so 0 is returned only when an
        // exception occurs.
        int result = 0;
        long freeSize = 0L;
        try {
            ActivityManager am = (ActivityManager) this
                    .getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            freeSize = info.availMem / (1024 * 1024);
            result = (int) freeSize;
            if (result < 1) {
                result = 1;
            }
            Log.i("getCurFreeMemSize", result + "MByte");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Filled in initializeGame: available memory in kilobytes (availMem / 1024) and the value from
     * getTotalMemory.
     */
    public static int MEM_UNUSED;
    public static int M_maxmemory;

    /**
     * The CPU model text, slot 0 of getCpuInfo, stored during initializeGame.
     */
    public static String m_CpuInfo;

    private int getTotalMemory() {
        // Reads only the first line of /proc/meminfo, strips every non-digit from its first token
        // and parses what remains. An IOException leaves the result at 0.
        String memInfoPath = "/proc/meminfo"; // 系统内存信息文件
        String line;
        String[] tokens;
        long totalMemory = 0;

        try {
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader reader = new BufferedReader(
                    fileReader, 8192);
            line = reader.readLine();// 读取meminfo第一行，系统总内存大小
            tokens = line.split("//s+");
            for (String num : tokens) {
                Log.i(line, num + "/t");
            }
            totalMemory = Integer.valueOf(tokens[0].replaceAll("\\D",
                    ""));// 获得系统总内存，单位是KB
            reader.close();

        } catch (IOException e) {
        }
        return (int) totalMemory;
    }

    public void onGameLaunched() {
        // May be called from a non-UI thread: the message goes to m_handler, which was created on
        // the thread that constructed the Activity, so hiding the overlay happens on the UI
        // thread.
        Message msg = new Message();
        msg.what = GameApp.HIDE_LAUNCH_VIEW;
        GameApp.this.m_handler.sendMessage(msg);
    }

    /**
     * Built with the no-argument Handler constructor during field initialisation, so it is bound
     * to the looper of the thread that constructs the Activity. HIDE_LAUNCH_VIEW needs
     * m_launchLayout from initializeGame.
     */
    private Handler m_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HIDE_LAUNCH_VIEW: {
                // Hiding the overlay and then removing its children lets the GameView below show
                // through and drops the launch images.
                m_launchLayout.setVisibility(View.GONE);
                m_launchLayout.removeAllViews();
                break;
            }
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

    public int getUpdateResourceId(String key)
    {
        // Resolves a resource id from a string key against the class the subclass supplies, so
        // this base class can use string resources without referring to a fixed R class.
        return Utils.getResourceId(getUpdateResourceClass(), key);
    }

    protected abstract Class<?> getUpdateResourceClass();

    protected abstract GameAppInitType initializeSDK();

    public void initializeApplication() {
        FlurryManager.LogEventOnce("EVENT_GAMEAPP_INITIALIZEAPPLICATION_NEW_THREADSTART");

        // The background thread sleeps splash_time milliseconds, read from a string resource and
        // parsed as an int. A non-numeric value makes parseInt throw outside the try block.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int splashTime = Integer.parseInt(GameApp.getApp().getString(
                        getUpdateResourceId("R.string.splash_time")));
                try {
                    Thread.sleep(splashTime);
                    // 等待本Activity回到前台
                    while (true) {
                        ActivityManager am = (ActivityManager) GameApp.getApp()
                                .getSystemService(Context.ACTIVITY_SERVICE);
                        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
                        if (tasks == null || tasks.size() <= 0
                                || tasks.get(0).topActivity.getClassName()
                                        .equals(GameApp.getApp().getClass().getName())) {
                            break;
                        }
                        Thread.sleep(10L);
                    }

                    Message msg = new Message();
                    // GameAppHandler ignores what, so the value 1 here only marks the message;
                    // handler is assigned in onCreate's one-time block.
                    msg.what = 1;
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static String getPlayerData() {
        return playerData;
    }

    private static String playerData = null;

    public static void setPlayerData(String data) {
        playerData = data;
    }

    private static final int HANDLER_SHOW_DIALOG = 1;

    /**
     * Starts UpdateEngineActivity with request code 0, whatever the message contains; its result
     * comes back through onActivityResult.
     */
    private class GameAppHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // handleMessage already runs on the looper of the thread that created the handler in
            // onCreate, so runOnUiThread executes the block at once there.
            GameApp.getApp().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FlurryManager.LogEventOnce("EVENT_UPDATEENGINEACTIVITY_START");
                    Intent intent = new Intent(GameApp.getApp(), UpdateEngineActivity.class);
                    GameApp.getApp().startActivityForResult(intent, 0);
                }
            });
        }
    }

    
    private static GameAppHandler handler;
    private BroadcastReceiver batteryLevelRcvr;
    private IntentFilter batteryLevelFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the analytics and crash handler setup that follows.
        NativeCrashManager.UpLoadSDCrash();
        
        FlurryManager.init(this.getApplicationContext());
        FlurryManager.checkFirstInstall();
        FlurryManager.LogEventOnce("EVENT_APPONCREATE");
        Log.i(TAG, "onCreate called");

        CrashHandler.getInstance().init();

        // The window flag keeps the screen on while this window is visible. The wake lock below is
        // non-reference-counted, so the single release in onPause undoes any number of acquire
        // calls from onCreate and onResume.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "my tag");
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();

        // 加载后发音乐
        m_launchBGMp3 = new IcefireMusic(this);
        m_launchBGMp3.playBackgroundMusic("select.mp3", true);
        
        // The update handler, channel id and title removal are set up only on the first creation
        // in the process.
        if (m_isStart) {
            m_isStart = false;

            JniProxy.currentActivity = this;
            handler = new GameAppHandler();
            m_channelID = this.getString(getUpdateResourceId("R.string.channel_id"));
            // requestWindowFeature must be called before any content view is set, and content is
            // first set later in initializeGame.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            // 是否检查更新
            boolean needCheck = initializeSDK() != GameAppInitType.INIT_DIRECTLY;
            if (!needCheck) {
                initializeApplication();
            }

            // 初始化讯飞接口参数
            SpeechUtility.createUtility(getApp(), "appid=YOUR_IFLYTEK_APPID");
        }

        // Registered on every onCreate, outside the one-time block.
        monitorBatteryState();

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        // The platform id is passed to the crash-report library as the app channel, so crash
        // reports can be grouped per distribution platform.
        String platformID  = JniProxy.getPlatformID();
        Log.i(TAG, platformID);
        strategy.setAppChannel(platformID); // 自定义渠道标识
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APPID", true, strategy);

        JniProxy.getPlatformID();
        Properties prop = new Properties();
        prop.put("umeng_write", "yes");
        // Writes a one-key properties file, umeng_write=yes, into the update engine's assets
        // output directory.
        com.tortatix.mini.updateengine.Utils.saveConfig(UpdateEngineActivity.getAssetsOutDir() + "/umengsetting", prop);
    }

    protected void setPackageName(String pkgName) {
        // Looks up the installed package by name and logs its APK path; nothing is stored. An
        // unknown package is rethrown as a RuntimeException, which stops the caller.
        PackageManager pm = this.getApplication().getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = pm.getApplicationInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException("Unable to locate assets, aborting...");
        }
        String path = applicationInfo.sourceDir;
        Log.w("apk path", path);
    }

    private void monitorBatteryState() {
        batteryLevelRcvr = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Battery broadcasts are forwarded only after the native library is copied, the
                // view exists and JNI is initialised; earlier broadcasts are dropped.
                if (UpdateEngineActivity.HasCopiedSo
                        && GameApp.mView != null && s_GameJniInited) {
                    StringBuilder sb = new StringBuilder();

                    int rawlevel = intent.getIntExtra("level", -1);
                    int scale = intent.getIntExtra("scale", -1);
                    int level = -1; // percentage, or -1 for unknown
                    int status = intent.getIntExtra("status", -1);
                    int health = intent.getIntExtra("health", -1);
                    // Level is a percentage by integer division, for example rawlevel 45 with
                    // scale 50 gives 90. It stays -1 when either extra is missing or scale is 0.
                    if (rawlevel >= 0 && scale > 0) {
                        level = (rawlevel * 100) / scale;
                    }

                    GameJNILib.onBatteryPowerChange(level);
                }
            }
        };

        batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryLevelRcvr, batteryLevelFilter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        FlurryManager.LogEvent("EVENT_GAMEAPP_ONACTIVITYRESULT");

        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 99999999 starts the game; requestCode is not checked, so any returning
        // activity with that code triggers initializeGame.
        if (resultCode == 99999999) {
            Log.d("gameapp", "initialize game!");
            
            m_hasUpdateEnded = true;
            FlurryManager.LogEventOnce("EVENT_UPDATEENGINEACTIVITYEND");

            initializeGame();

            JniProxy.currentActivity = this;
        }
    }

    /**
     * Arrays.asList returns a fixed-size list, so add or remove throws
     * UnsupportedOperationException; entries can only be read or replaced.
     */
    public static final List<String> commonSuffixList=Arrays.asList("qiho","ucqh","bddk","ximi","copa","xxan","pptv","papa","kaopu","iqiyi","jubp","wone");

    private void initializeGame() {
        FlurryManager.LogEventOnce("EVENT_INITIALIZEGAMESTART");

        // mHandler is assigned first, before the native library is loaded further down.
        mHandler = new IcefireHandler(this);
        getSDCardPath();
        PhoneStateListener listener = new IcefirePhoneStateListener();
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // Registers IcefirePhoneStateListener for call state changes through the telephony
        // service.
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        
        {
            ActivityManager activityManager = (ActivityManager) this
                    .getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            MEM_UNUSED = (int) (memoryInfo.availMem / 1024);
        }
        M_maxmemory = getTotalMemory();

        String[] cpuInfo = getCpuInfo();
        m_CpuInfo = cpuInfo[0];

        // The GameView becomes the content view below; it is built from the Application context
        // rather than the Activity.
        mView = new GameView(this.getApplication());

        m_launchView = new ImageView(this);
        m_launchView.setImageResource(R.drawable.gamelaunch);
        
        m_launchView_eye = new ImageView(this);

        m_launchView_mouth = new ImageView(this);

        m_launchView_loading = new ImageView(this);
        m_launchView_loading.setImageResource(R.anim.loading1);

        // Launch overlay: picture, eye and mouth images stacked full-screen, plus the loading
        // animation pinned bottom-right with a 105 px right margin. It is added over mView with
        // addContentView and stays until onGameLaunched hides it.
        m_launchLayout = new RelativeLayout(this);
        m_launchLayout
                .setLayoutParams(new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        m_launchLayout.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams params_picture = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        m_launchLayout.addView(m_launchView, params_picture);

        RelativeLayout.LayoutParams params_eye = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        m_launchLayout.addView(m_launchView_eye, params_eye);

        RelativeLayout.LayoutParams params_mouth = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        m_launchLayout.addView(m_launchView_mouth, params_mouth);

        RelativeLayout.LayoutParams params_loading = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params_loading.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params_loading.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params_loading.bottomMargin = 0;
        params_loading.rightMargin = 105;
        m_launchLayout.addView(m_launchView_loading, params_loading);

        // Starting the AnimationDrawable is posted, so it runs after the view is attached, rather
        // than being started while the layout is still being built.
        this.m_launchView_loading.post(new Runnable() {
            @Override
            public void run() {
                AnimationDrawable anim = (AnimationDrawable) m_launchView_loading.getDrawable();
                anim.start();
            }
        });

        // setContentView must come before addContentView so the overlay is layered on top of the
        // game view.
        this.setContentView(mView);
        this.addContentView(m_launchLayout, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Create View to draw on.
        mView.setLordRenderer(new LordRender(getApplication()));

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        IcefireEditText editText = new IcefireEditText(this);
        editText.setLayoutParams(params);

        mView.setIcefireEditText(editText);

        IcefireHelper.init(this, this);

        // 支持手柄初始化
        ControllerHelper.init_controller(this);

        // load jni
        GameJNILib.loadLib();
        // A native method resolves only once its library is loaded, so this call stays after
        // GameJNILib.loadLib.
        setUpBreakpad(NativeCrashManager.getCrashesDir());
        FlurryManager.LogEventOnce("EVENT_GAMEAPP_INITGAME_END");
    }

    private native void setUpBreakpad(String path);

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Logs and tears down analytics, logs out of the platform and ends the process with
        // System.exit(0). The calls after the exit line depend on exit returning.
        FlurryManager.LogEvent("EVENT_GAMEAPP_ONDESTROY", true);
        FlurryManager.onDestory();

        JniProxy.getPlatformID();

        JniProxy.logoutPlatform();

        GameApp.getApp().finish();

        System.exit(0);

        super.onDestroy();

        Log.i(TAG, "onDestroy called");
        FlurryManager.EndSession(this);
    }

    @Override
    protected void onResume() {

        FlurryManager.OnResume(this
                .getApplicationContext());
        
        FlurryManager.LogEvent("EVENT_GAMEAPP_ONRESUME", true);
        
        // Runs before the update flow finishes, so it uses only the launch music, which onCreate
        // always creates.
        m_launchBGMp3.resumeBackgroundMusic();
        ArcVoiceManager.setmIsOnPause(false);
        super.onResume();

        Log.i(TAG, "onResume called");

        // Native lifecycle calls are queued to the GL thread once the native library has been
        // copied. The window size is re-sent only when the renderer already knows a non-zero
        // width.
        if (UpdateEngineActivity.HasCopiedSo)
        {
            mView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    GameJNILib.onResume();

                    if (mView != null)
                    {
                        if (mView.mlordrender.mWidth != 0)
                        {
                            GameJNILib.resetWindowSize(mView.mlordrender.mWidth, mView.mlordrender.mHeight);
                        }
                    }
                }
            });
        }

        JniProxy.showPauseScreen();

        // Reacquired on each resume to balance the release in onPause.
        wakeLock.acquire();

    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        boolean handled = false;

        // Only the listed keys are consumed; every other key falls through to the framework.
        switch (keyCode) {
        case KeyEvent.KEYCODE_HOME:
        case KeyEvent.KEYCODE_1:
        case KeyEvent.KEYCODE_2:
        case KeyEvent.KEYCODE_3:
        case KeyEvent.KEYCODE_4:
        case KeyEvent.KEYCODE_DPAD_UP:
        case KeyEvent.KEYCODE_DPAD_DOWN:
        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
        case KeyEvent.KEYCODE_A:
        case KeyEvent.KEYCODE_D:
        case KeyEvent.KEYCODE_S:
        case KeyEvent.KEYCODE_W:
        case KeyEvent.KEYCODE_SPACE:
        case KeyEvent.KEYCODE_MENU:
        case KeyEvent.KEYCODE_MUTE:
        case KeyEvent.KEYCODE_BUTTON_A:
        case KeyEvent.KEYCODE_BUTTON_B:
        case KeyEvent.KEYCODE_BUTTON_X:
        case KeyEvent.KEYCODE_BUTTON_Y:
        case KeyEvent.KEYCODE_BUTTON_L1:
        case KeyEvent.KEYCODE_BUTTON_R1:
            // Listed keys are consumed and passed through queueEvent, so the renderer handles them
            // on the GL thread rather than the UI thread; before the game view exists they are not.
            if (mView == null) break;
            handled = true;
            // 传递给LordRender处理
            mView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    mView.mlordrender.handleKeyDown(keyCode);
                }
            });
            break;

        case KeyEvent.KEYCODE_BACK:
            // 这里使用return,不然onBackPressed()会执行两次
            onBackPressed();
            return true;

        default:
            break;
        }

        return (handled || super.onKeyDown(keyCode, event));
    }

    @Override
    public boolean onKeyUp(final int keyCode, KeyEvent event) {
        // Unlike onKeyDown, keys 1 to 4 and SPACE are not listed, so their key-up events go to the
        // framework.
        boolean handled = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_HOME:
        case KeyEvent.KEYCODE_DPAD_UP:
        case KeyEvent.KEYCODE_DPAD_DOWN:
        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
        case KeyEvent.KEYCODE_A:
        case KeyEvent.KEYCODE_D:
        case KeyEvent.KEYCODE_S:
        case KeyEvent.KEYCODE_W:
        case KeyEvent.KEYCODE_MENU:
        case KeyEvent.KEYCODE_MUTE:
        case KeyEvent.KEYCODE_BUTTON_A:
        case KeyEvent.KEYCODE_BUTTON_B:
        case KeyEvent.KEYCODE_BUTTON_X:
        case KeyEvent.KEYCODE_BUTTON_Y:
        case KeyEvent.KEYCODE_BUTTON_L1:
        case KeyEvent.KEYCODE_BUTTON_R1:
            if (mView == null) break;
            handled = true;
            mView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    mView.mlordrender.handleKeyup(keyCode);
                }
            });
            break;

        default:
            break;
        }
        return (handled || super.onKeyUp(keyCode, event));
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (mView == null) return super.onGenericMotionEvent(event); // no game view yet (splash)
        // Stick and trigger axes are read now into final locals, because the queued runnable runs
        // later on the GL thread. The left stick uses X and Y, and the right stick uses Z and RZ.
        final float LS_X = event.getAxisValue(MotionEvent.AXIS_X);
        final float LS_Y = event.getAxisValue(MotionEvent.AXIS_Y);
        final float RS_X = event.getAxisValue(MotionEvent.AXIS_Z);
        final float RS_Y = event.getAxisValue(MotionEvent.AXIS_RZ);

        final float LTRIGGER = event.getAxisValue(MotionEvent.AXIS_LTRIGGER);
        final float RTRIGGER = event.getAxisValue(MotionEvent.AXIS_RTRIGGER);

        mView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mView.mlordrender.handleMotionController(LS_X, LS_Y, RS_X, RS_Y,
                        LTRIGGER, RTRIGGER);
            }
        });
        // Once the game view exists, always true, so every generic motion event is consumed,
        // including ones with no controller axes.
        return true;
    }

    @Override
    protected void onPause() {
        FlurryManager.OnPause(this
                .getApplicationContext());
        
        FlurryManager.LogEvent("EVENT_GAMEAPP_ONPAUSE", true);

        // Mirrors onResume: music and voice pause first, and the native pause is queued to the GL
        // thread only when the library is present.
        m_launchBGMp3.pauseBackgroundMusic();
        ArcVoiceManager.setmIsOnPause(true);

        super.onPause();

        Log.i(TAG, "onPause called");
        if (UpdateEngineActivity.HasCopiedSo)
        {
            mView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    GameJNILib.onPause();
                }
            });
        }

        // A single release is enough because the lock is not reference counted.
        wakeLock.release();
        Log.w("onPause", "");
    }

    @Override
    protected void onRestart() {
        FlurryManager.LogEvent("EVENT_GAMEAPP_ONRESTART", true);

        super.onRestart();

        Log.i(TAG, "onRestarted called");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        Log.i(TAG, "OnRestoreInstanceState called");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Log.i(TAG, "OnSaveInstanceState called");
    }

    @Override
    protected void onStart() {
        FlurryManager.LogEvent("EVENT_GAMEAPP_ONSTART", true);

        super.onStart();

        Log.e(TAG, "onStart called");
    }

    @Override
    protected void onStop() {
        FlurryManager.LogEvent("EVENT_GAMEAPP_ONSTOP", true);

        super.onStop();

    }

    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;

    @Override
    public void onBackPressed() {

        // The native check is queued first. For the "vivo" platform id the user is logged out
        // before either exit path is shown.
        if (UpdateEngineActivity.HasCopiedSo)
        {
            mView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    GameJNILib.CheckDanDiantuisong();
                }
            });
        }
        String platformID = JniProxy.getPlatformID();

        if (platformID.equals("vivo")) {
            JniProxy.logoutPlatform();
        }

        // Either the platform's own exit screen is shown, or a non-cancellable confirm dialog. In
        // the dialog, "yes" logs out the listed platform ids, finishes and exits the process,
        // while "no" only dismisses it.
        if (JniProxy.usePlatformExit) {
            JniProxy.showExitScreen();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // 设置提示消息
            builder.setMessage(getUpdateResourceId("R.string.exittip"));

            // Add the buttons 设置确认按钮
            builder.setPositiveButton(getUpdateResourceId("R.string.exityes"),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The platform id is read again when the button is pressed, rather
                            // than captured when the dialog is built.
                            String platformID = JniProxy.getPlatformID();

                            if (platformID.equals("doku")) {
                                JniProxy.logoutPlatform();
                            }
                            if (platformID.equals("azhi")) {
                                JniProxy.logoutPlatform();
                            }
                            if (platformID.equals("ydad")) {
                                JniProxy.logoutPlatform();
                            }

                            GameApp.getApp().finish();

                            System.exit(0);
                        }
                    });

            // 设置取消按钮
            builder.setNegativeButton(getUpdateResourceId("R.string.exitno"),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                        }
                    });

            // 设置对话框不可取消
            builder.setCancelable(false);
            // Create the AlertDialog
            AlertDialog dialog = builder.create();
            // 显示对话框
            dialog.show();
        }
    }

    @Override
    public void runOnGLThread(final Runnable runnable) {
        // Runs the given work on the GameView's render thread; it requires initializeGame to have
        // created mView.
        mView.queueEvent(runnable);
    }

    @Override
    public void showDialog(final String title, final String message) {
        Message msg = new Message();
        // HANDLER_SHOW_DIALOG is 1; the title and message reach IcefireHandler as a DialogMessage.
        msg.what = HANDLER_SHOW_DIALOG;
        msg.obj = new IcefireHandler.DialogMessage(title, message);
        mHandler.sendMessage(msg);
    }

    @Override
    public void showEditTextDialog(String title, String message, int inputMode,
            int inputFlag, int returnType, int maxLength) {
        Message msg = new Message();
        msg.what = IcefireHandler.HANDLER_SHOW_EDITBOX_DIALOG;
        msg.obj = new IcefireHandler.EditBoxMessage(title, message, inputMode,
                inputFlag, returnType, maxLength);
        mHandler.sendMessage(msg);
    }

    public static void LoginWithQQOrWX(final int type) {
    }

    public static void loadUrlWebview(String preLoadUrl) {
        LedowebviewActivity.setPreLoadUrl(preLoadUrl);
        LedowebviewActivity.setLoadType(LOADTYPE_BXZW);

        Intent intent = new Intent(GameApp.getApp(), LedowebviewActivity.class);
        GameApp.getApp().startActivity(intent);
    }

    public static IcefireMusic getLaunchBGMp3()
    {
        return m_launchBGMp3;
    }

    public static void showEditTextDialog() {
        // The parameterless variant sends empty strings and zero for every mode, flag, return type
        // and length.
        Message msg = new Message();
        msg.what = IcefireHandler.HANDLER_SHOW_EDITBOX_DIALOG;
        msg.obj = new IcefireHandler.EditBoxMessage("", "", 0, 0, 0, 0);
        mHandler.sendMessage(msg);
    }

    public static boolean checkNetwork(Context context) {
        boolean available = false;

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo activeNetInfo = connectivityManager
                        .getActiveNetworkInfo();
                // Returns true only when an active network exists, reports connected and is in
                // state CONNECTED; any exception yields false.
                if (activeNetInfo != null && activeNetInfo.isConnected()) {
                    if (activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
                        available = true;
                    }
                }
            }
        } catch (Exception ex) {
        }

        return available;
    }

    public static void takePhoto() {
        // Chooses the camera mode through a static setter before starting CameraActivity;
        // takePicture below does the same with TAKEPICTURE.
        CameraActivity.setSelectProperty(CameraActivity.TAKEPHOTO);

        Intent intent = new Intent(GameApp.getApp(), CameraActivity.class);
        GameApp.getApp().startActivity(intent);
    }

    public static void takePicture() {
        CameraActivity.setSelectProperty(CameraActivity.TAKEPICTURE);

        Intent intent = new Intent(GameApp.getApp(), CameraActivity.class);
        GameApp.getApp().startActivity(intent);
    }

    public static void terminateProcess() {
        // Notifies analytics before ending the process; the killProcess line is reached only if
        // System.exit returns.
        FlurryManager.onKillProcess(GameApp.getApp().getApplicationContext());
        
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
