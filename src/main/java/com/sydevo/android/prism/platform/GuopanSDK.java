/*
 * Connects the game to a channel SDK accessed through IGPApi, covering SDK start-up, login,
 * payment, player-info upload, logout and exit, and reports the outcomes to PrismSDK. A single
 * shared instance holds the api handle, a SdkState value and two flags. The public methods check
 * state and network and then call into api. Anonymous observers turn the SDK's result codes into
 * PrismSDK.onResult codes (1/2 init, 4/5 login, 8 logout, 10/11 pay) and into onLoginResult,
 * onLogout and onExitResult. init must run first: it stores the parameters and then obtains api
 * asynchronously. Every other call dereferences api, so it depends on that callback having run.
 */
package com.sydevo.android.prism.platform;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.flamingo.sdk.access.Callback;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPSDKInnerEventObserver;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;
import com.sydevo.android.prism.PrismSDK;
import com.sydevo.android.prism.open.PrismAider;
import com.sydevo.android.prism.open.helper.ActivityCallbackHelper;
import com.sydevo.android.prism.open.parameters.PayParameters;
import com.sydevo.android.prism.open.parameters.PrismExtraParameters;
import com.sydevo.android.prism.open.parameters.PrismParameters;
import com.sydevo.android.prism.open.utils.PrismTools;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 游戏盘渠道接入
 */
public class GuopanSDK {

    private final static String TAG = "Prism_" + GuopanSDK.class.getSimpleName();
    /**
     * Assigned only inside the initGPApi callback, so it stays null until the SDK hands back its
     * api.
     */
    private IGPApi api;
    /**
     * 当前sdk初始化状态
     **/
    private SdkState state = SdkState.StateDefault;
    /**
     * 调试模式开关
     **/
    private boolean debugMode = false;
    private String appId = "";
    private String appKey = "";

    /**
     * Set to true only when initSdk reports code 0, and nothing here sets it back to false. A
     * later init therefore skips initSdk and reports success straight away.
     */
    private boolean inited = false; //标识是否已初始化成功

    private boolean pendingFlag = false;
    /**
     * Set when the SDK reports an internal account switch and cleared by the next login() call.
     * Atomic because the SDK callback and the game's login call may come from different threads.
     */
    private AtomicBoolean switchingAccount = new AtomicBoolean(false); // 切换账号标志位

    /*
     * 登陆结果监听器
     */
    private IGPUserObsv userObserver = new IGPUserObsv() {

        @Override
        public void onFinish(GPUserResult userResult) {
            // Codes other than 0 and 1 change neither state nor the callbacks.
            switch (userResult.mErrCode) {
                case 0:
                    // 继续启动
                    state = SdkState.StateLogined;
                    PrismSDK.getInstance()
                            .onResult(4, "登录成功");
                    //返回用户账号信息，调用onLoginResult
                    String extension = api.getLoginUin() + "|" + api.getLoginToken();
                    Log.i(TAG, "# II: extension: " + extension);
                    // The extension string is the uin and the token joined by a pipe. For example,
                    // uin 123 and token abc give "123|abc".
                    PrismSDK.getInstance().onLoginResult(extension);
                    break;
                case 1: // 登录失败处理
                    // login() sets StateLogin (ordinal 3) before calling startLogin, so isInited()
                    // is normally true here. State then returns to StateInited, which lets login
                    // be tried again.
                    if(isInited()){
                        state = SdkState.StateInited;
                    }else{
                        state = SdkState.StateDefault;
                    }
                    PrismSDK.getInstance().onResult(
                            5,
                            "登录失败");
                    break;
            }
        }
    };
    /*
     * 初始化结果监听器
     */
    private IGPSDKInitObsv initObserver = new IGPSDKInitObsv() {
        @Override
        public void onInitFinish(GPSDKInitResult initResult) {
            Log.i(TAG, "# II: GPSDKInitResult mInitErrCode: "+initResult.mInitErrCode);
            // Codes 1 to 3 all report failure code 2 with their own reason and reset to
            // StateDefault so that startInit can run again. Any other code leaves state at
            // StateIniting.
            switch (initResult.mInitErrCode) {
                case 0: //初始化结果,0标识成功
                    state = SdkState.StateInited;
                    inited = true;
                    PrismSDK.getInstance()
                            .onResult(1, "初始化成功");
                    break;
                case 1:
                    state = SdkState.StateDefault;
                    PrismSDK.getInstance().onResult(2,
                            "初始化失败(初始化网络错误)");
                    break;
                case 2:
                    state = SdkState.StateDefault;
                    PrismSDK.getInstance().onResult(2,
                            "初始化失败(初始化配置错误)");
                    break;
                case 3:
                    state = SdkState.StateDefault;
                    PrismSDK.getInstance().onResult(2,
                            "初始化失败(游戏需要更新)");
                    break;
            }
        }
    };

    /**
     * Builds the order sent to buy(). The rate comes from the "rale" key of extraData, read as
     * "10.0" when the key is absent. If extraData is not a JSON object, the constructor throws,
     * the catch returns null, and pay() reports code 11.
     */
    private GPSDKGamePayment buildPayment(
            String orderId, String roleName, String extraData, String extras,
            String subchannel, PayParameters parameters) {
        String rateString = "";
        float rate = 10;
        GPSDKGamePayment gpSDKGamePayment = null;
        try {
            JSONObject extraJson = new JSONObject(extraData);
            rateString = extraJson.optString("rale", "10.0");
            rate = PrismAider.convertToNumber(rateString, 10);
            gpSDKGamePayment = new GPSDKGamePayment();
            //构建支付信息
            gpSDKGamePayment.mItemName = parameters.getProductName();// 计费点名称
            gpSDKGamePayment.mPaymentDes = parameters.getProductDesc();// 计费点描述
            // The price is divided by 100 to get yuan, so a price of 600 becomes 6.0.
            gpSDKGamePayment.mItemPrice = parameters.getPrice() / 100f;// 计费点金额，单位为元
            String itemCountString = "1";// 计费点数目,一般为1
            try {
                gpSDKGamePayment.mItemCount = Integer.valueOf(itemCountString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            gpSDKGamePayment.mSerialNumber = parameters.getCpOrderID();// 游戏订单号
            String prodCode = parameters.getProductID();
            // A null or empty product id is sent as an empty string.
            gpSDKGamePayment.mItemId = TextUtils.isEmpty(prodCode) ? "" : prodCode;// 计费点id
            // The orderId argument goes into the reserved field. The game's own order id goes
            // separately into mSerialNumber.
            gpSDKGamePayment.mReserved = orderId;

            gpSDKGamePayment.mPlayerId = parameters.getRoleID();
            gpSDKGamePayment.mPlayerNickName = parameters.getRoleName();
            gpSDKGamePayment.mServerId = parameters.getServerID();
            gpSDKGamePayment.mServerName = parameters.getServerName();
            gpSDKGamePayment.mRate = rate;// 比例
        } catch (Exception e) {
            e.printStackTrace();
            gpSDKGamePayment = null;
        }
        return gpSDKGamePayment;
    }

    private IGPUploadPlayerInfoObsv uploadObserver = new IGPUploadPlayerInfoObsv() {
        @Override
        public void onUploadFinish(final GPUploadPlayerInfoResult result) {
            // The upload result is only logged, on the main thread. Nothing is reported back to
            // PrismSDK.
            PrismSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (result.mResultCode == 0) {
                        Log.i(TAG, "# II: 上报数据回调:成功");
                    } else {
                        Log.i(TAG, "# II: 上报数据回调:失败");
                    }
                }
            });
        }
    };

    /*
     * 退出应用监听器
     */
    private IGPExitObsv exitObserver = new IGPExitObsv() {

        @Override
        public void onExitFinish(GPExitResult exitResult) {
            // Result 1 reports a confirmed exit (true) and 7 reports an exit that did not happen
            // (false). Every other code is ignored.
            switch (exitResult.mResultCode) {
                case 1:
                    PrismSDK.getInstance().onExitResult(true);
                    break;
                case 7:
                    PrismSDK.getInstance().onExitResult(false);
                    break;
                default:
                    break;
            }
        }
    };

    private GuopanSDK() {
    }

    /**
     * The holder class is loaded on the first call, so the instance is created lazily under the
     * JVM's class-initialisation locking.
     */
    public static GuopanSDK getInstance() {
        return InstanceHolder.instance;
    }

    private IGPPayObsv payObserver = new IGPPayObsv() {

        @Override
        public void onPayFinish(final GPPayResult payResult) {

            // A null result is reported as pay failure code 11 with an empty message.
            if (payResult == null) {
                try {
                    PrismSDK.getInstance().onResult(11, "");
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                handlePayResult(payResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void pay(Activity activity, GPSDKGamePayment gpSDKGamePayment) {
        try {
            // Exceptions from buy are only printed, and no pay result is reported for them.
            api.buy(gpSDKGamePayment, payObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyParameters(PrismParameters params) {
        //调试模式
        Boolean debugFlag = params.getBoolean("prism_debug_mode");
        // A missing "prism_debug_mode" value is treated as false.
        debugMode = debugFlag == null ? false : debugFlag;
        appId = params.getString("APP_ID");
        appKey = params.getString("APP_KEY");
        //界面方向
        String orientation = params.getString("orientation");
        if ("PORTRAIT".equalsIgnoreCase(orientation)) {
        }
    }

    private void startInit(Activity activity) {
        // Blocks a second start while one is in progress. From any other state, including one that
        // has already started, the api fetch runs again.
        if (state != SdkState.StateIniting) {
            state = SdkState.StateIniting;
            PrismSDK.getInstance().setActivityCallback(new ActivityCallbackHelper() {
            });
            initGPApi(activity);
        }
    }

    private void initGPApi(final Activity activity) {
        Log.i(TAG, "# II: GPApi");
        // The api arrives in a callback, so the whole body below runs later than this method
        // returns.
        GPApiFactory.getGPApiForMarshmellow(activity, new Callback() {
            @Override
            public void onCallBack(IGPApi gpApi) {
                Log.i(TAG, "# II: GPApi onCallBack");
                api = gpApi;
                // debugMode is available here because init() calls applyParameters before
                // startInit.
                api.setLogOpen(debugMode);//日志开关
                api.onCreate(activity);
                // Both internal events report code 8 and call onLogout. An account switch also
                // raises switchingAccount, because the SDK logs in by itself and the game's next
                // login call must be ignored.
                api.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {
                    @Override
                    public void onSdkLogout() {
                        Log.i(TAG, "# II: SDK内部登出");
                        PrismSDK.getInstance().onResult(8, "SDK内部登出");
                        PrismSDK.getInstance().onLogout();
                    }

                    @Override
                    public void onSdkSwitchAccount() {
                        //标记SDK内部切换账号，拦截后续重复的login回调
                        switchingAccount.set(true);
                        PrismSDK.getInstance().onResult(8, "SDK内部切换账号");
                        PrismSDK.getInstance().onLogout();
                    }
                });
                // After an earlier successful initSdk, the state is restored and success is
                // reported without calling initSdk again.
                if (!inited) {
                    //第一次初始化
                    Log.i(TAG, "# II: GP Init");
                    api.initSdk(activity, appId, appKey, initObserver);
                } else {
                    state = SdkState.StateInited;
                    PrismSDK.getInstance().onResult(1, "初始化成功");
                }
            }
        });
    }

    private void exitSdk() {
        //退出应用
        api.exit(exitObserver);
    }

    private void startLogin(Activity activity) {
        // This check uses the inited flag, while login() checks state. Both must pass before
        // api.login runs.
        if (!inited) {
            Log.e(TAG, "# EE: " + "请在初始化成功后再调用登录");
            return;
        }

        Log.i(TAG, "# II: GP Login");
        // The SDK is given the Application object rather than the Activity itself.
        api.login(activity.getApplication(), userObserver);
    }

    private void logoutSdk(Activity activity) {
        try {
            Log.i(TAG, "# II: Logout");
            // Logout is reported to PrismSDK right after api.logout() returns, without waiting for
            // any SDK callback.
            api.logout();
            PrismSDK.getInstance().onResult(8, "注销成功");
            PrismSDK.getInstance().onLogout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void login(Activity activity) {
        //如果是 游戏盘SDK 内部登录回调拦截处理
        if (switchingAccount.getAndSet(false)) {
            Log.w(TAG, "# WW: SDK切换账号内部实现了登录调用，忽略外部登录调用");
        } else if (state.ordinal() < SdkState.StateInited.ordinal()) {
            Log.e(TAG, "---EE---: " + "SDK未初始化");
        } else if (!PrismTools.isNetworkAvailable(activity)) {
            PrismSDK.getInstance()
                    .onResult(0, "网络不可用");

        } else {
            // StateLogin lasts until userObserver moves state to StateLogined or back to
            // StateInited.
            state = SdkState.StateLogin;
            startLogin(activity);
        }
    }

    public void submitExtraData(Activity activity, PrismExtraParameters extraParameters) {
        Log.i(TAG, "# II: Extra Data: " + extraParameters.getDataType() + " - " + extraParameters.toString());
        //不用再次登录，直接上报数据
        GPSDKPlayerInfo playerInfo = new GPSDKPlayerInfo();
        playerInfo.mGameLevel = extraParameters.getRoleLevel();
        playerInfo.mPlayerId = extraParameters.getRoleID();
        playerInfo.mPlayerNickName = extraParameters.getRoleName();
        playerInfo.mServerId = extraParameters.getServerID();
        playerInfo.mServerName = extraParameters.getServerName();
        // Balance, VIP level and party name are always sent as 0, "0" and an empty string.
        playerInfo.mBalance = 0;
        playerInfo.mGameVipLevel = "0";
        playerInfo.mPartyName = "";
        // Data types 2, 3, 4 and 5 map to upload types 102, 100, 101 and 103. For any other type,
        // playerInfo is built but not uploaded. Upload exceptions are dropped without a log entry.
        switch (extraParameters.getDataType()) {
            case 2:
                playerInfo.mType = 102;// 标记
                try {
                    api.uploadPlayerInfo(playerInfo, uploadObserver); // 通知sdk 玩家信息
                } catch (Exception e) {
                }
                break;
            case 3:
                playerInfo.mType = 100;// 标记
                try {
                    api.uploadPlayerInfo(playerInfo, uploadObserver); // 通知sdk 玩家信息
                } catch (Exception e) {
                }
                break;
            case 4:
                playerInfo.mType = 101;// 标记
                try {
                    api.uploadPlayerInfo(playerInfo, uploadObserver); // 通知sdk 玩家信息
                } catch (Exception e) {
                }
                break;
            case 5:
                playerInfo.mType = 103;// 标记
                try {
                    api.uploadPlayerInfo(playerInfo, uploadObserver); // 通知sdk 玩家信息
                } catch (Exception e) {
                }
                break;
        }
    }

    /**
     * 初始化
     */
    public void init(Activity activity, final PrismParameters params) {
        applyParameters(params);
        startInit(activity);
    }

    public void pay(Activity mCurrentActivity, String orderId, String roleName, String extraData,
                    String extras, String subchannel, PayParameters parameters) {
        // isInited() goes by state, so this passes in the Inited, Login and Logined states.
        if (!isInited()) {
            PrismSDK.getInstance().onResult(2, "SDK未初始化！");
            return;
        }
        if (!PrismTools.isNetworkAvailable(mCurrentActivity)) {
            PrismSDK.getInstance().onResult(0, "网络不可用！");
            return;
        }
        GPSDKGamePayment gpSDKGamePayment = buildPayment(
                orderId, roleName, extraData, extras, subchannel, parameters);
        if (gpSDKGamePayment != null) {
            // The activity is attached after building, and only when the build did not fail.
            gpSDKGamePayment.mCurrentActivity = mCurrentActivity;
            pay(mCurrentActivity, gpSDKGamePayment);
        } else {
            PrismSDK.getInstance().onResult(11, "构建支付参数错误!");
        }
    }

    void handlePayResult(GPPayResult payResult) {
        // Codes 0 and 7 report success (10), and code 6 reports nothing. Every other code reports
        // failure 11. Unknown codes carry the result's toString() in the message.
        switch (payResult.mErrCode) {
            case 0:
                PrismSDK.getInstance().onResult(10, "购买成功"); // 成功
                break;
            case 7:
                PrismSDK.getInstance().onResult(10, "后台购买成功"); // 成功
                break;
            case 9:
                PrismSDK.getInstance().onResult(11, "登录态失效");
                break;
            case 1000:
                PrismSDK.getInstance().onResult(11, "其他错误"); // 其他错误
                break;
            case 1:
                PrismSDK.getInstance().onResult(11, "用户被限制"); // 用户被限制
                break;
            case 2:
                PrismSDK.getInstance().onResult(11, "余额不足"); // 余额不足
                break;
            case 3:
                PrismSDK.getInstance().onResult(11, "该订单已经完成"); // 该订单已经完成
                break;
            case 4:
                PrismSDK.getInstance().onResult(11, "用户取消"); // 用户取消
                break;
            case 5:
                PrismSDK.getInstance().onResult(11, "服务器错误"); // 服务器错误
                break;
            case 6:
                break;
            case 8:
                PrismSDK.getInstance().onResult(11, "后台购买超时");
                break;
            case -1:
                PrismSDK.getInstance().onResult(11, "无登陆");
                break;
            case -2:
                PrismSDK.getInstance().onResult(11, "参数错误");
                break;
            default:
                PrismSDK.getInstance().onResult(11, "fail: " + payResult.toString());
                break;
        }
    }

    /**
     * 登出
     */
    public void logout(Activity activity) {
        logoutSdk(activity);
    }

    /**
     * 渠道是否初始化
     */
    public boolean isInited() {
        // True for StateInited, StateLogin and StateLogined.
        return state.ordinal() >= SdkState.StateInited.ordinal();
    }


    /**
     * 退出游戏
     */
    public void exit() {
        exitSdk();
    }

    /**
     * sdk状态值
     */
    enum SdkState {
        /**
         * Declaration order matters, because isInited() and login() compare ordinals.
         */
        StateDefault,
        StateIniting,
        StateInited,
        StateLogin,
        StateLogined,
    }

    private static class InstanceHolder {
        private static final GuopanSDK instance = new GuopanSDK();
    }
}
