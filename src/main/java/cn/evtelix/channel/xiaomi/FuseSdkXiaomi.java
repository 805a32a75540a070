/*
 * Adapts the Xiaomi game-center SDK to the host fuse interfaces, so init, login, payment, exit and
 * the welcome screen run through MiCommplatform and report back through the ImplCallback given to
 * init. init must run first, because login, reLogin and charge report results through the callback
 * it stores. Login runs as miLogin with this object as the listener; finishLoginProcess then
 * reports success on the main thread or, on failure, arms a tap-to-retry listener on the current
 * activity's content view. mActivity is overwritten by most entry points, so it holds the activity
 * passed most recently.
 */
package cn.evtelix.channel.xiaomi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.evtelix.core.EvtelixCoreSdk;
import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.base.inter.ChannelSDKCallBack;
import cn.evtelix.gamesdk.base.inter.IActivityCycle;
import cn.evtelix.gamesdk.base.inter.IApplication;
import cn.evtelix.gamesdk.base.inter.IChannelSDKCallBack;
import cn.evtelix.gamesdk.base.inter.IFuse;
import cn.evtelix.gamesdk.base.inter.IOrder;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.inter.IRole;
import cn.evtelix.gamesdk.base.inter.ISetting;
import cn.evtelix.gamesdk.base.inter.ISplash;
import cn.evtelix.gamesdk.base.inter.IWelcome;
import cn.evtelix.gamesdk.base.inter.ImplCallback;
import cn.evtelix.gamesdk.base.utils.ClConfigUtils;
import cn.evtelix.gamesdk.base.utils.Logger;

import com.google.gson.GsonBuilder;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class  FuseSdkXiaomi implements IFuse, IRole, IOrder, IActivityCycle, ISplash, IApplication, OnLoginProcessListener, ISetting, IChannelSDKCallBack {


    private ImplCallback mImplCallback;
    /**
     * Latest activity handed to an entry point; charge pays against it, and setLis and the retry
     * tap use it to find the content view and to call login again.
     */
    private Activity mActivity;
    private static String TAG = FuseSdkXiaomi.class.getSimpleName();
    private static final String CHANNEL_NAME = "xiaomi";     //sdk名称
    private static final String CHANNEL_VERSION = "3.3.0.7";  //sdk版本号


    @Override
    public void attachBaseContext(Application application, Context base) {
    }

    public void initSdk(Application application) {
        Logger.i(TAG + " initSdk");
    }

    @Override
    public String getChannelName() {
        return CHANNEL_NAME;
    }

    @Override
    public String getChannelVersion() {
        return CHANNEL_VERSION;
    }

    @Override
    public boolean isResumeLogin() {
        return false;
    }

    /**
     * Reads xiaomi_appId and xiaomi_appKey from the XiaomiGroup section of the channel config and
     * passes them to MiCommplatform.Init; the stored activity and callback are what the rest of
     * the class relies on.
     */
    @Override
    public void init(Activity activity, GameInitInfo initInfo, ImplCallback callback) {

        mActivity = activity;
        mImplCallback = callback;

        Logger.e("init xiaomi :" + activity.getClass().getName());

        MiAppInfo appInfo = new MiAppInfo();

        appInfo.setAppId(ClConfigUtils.getInstance(mActivity).readProperties("XiaomiGroup", "xiaomi_appId"));
        appInfo.setAppKey(ClConfigUtils.getInstance(mActivity).readProperties("XiaomiGroup", "xiaomi_appKey"));

        // Gson serializes the toString text, so the log shows one quoted JSON string rather than
        // the object's fields.
        Logger.i(new GsonBuilder().create().toJson(appInfo.toString()));
        MiCommplatform.Init(activity, appInfo);
        // Success is reported at once, on the caller's thread, once the app info is passed to the
        // Xiaomi SDK.
        mImplCallback.onInitFinish(0, "初始化成功");


    }

    /**
     * This object is the OnLoginProcessListener, so the outcome arrives in finishLoginProcess; the
     * retry tap in setLis calls this same method.
     */
    @Override
    public void login(Activity activity) {
        mActivity = activity;
        MiCommplatform.getInstance().miLogin(activity, this);
    }

    /**
     * Starts no Xiaomi login itself: it logs out through the core SDK and, once logout completes,
     * reports onReLoginByFloatWindow with code 0.
     */
    @Override
    public void reLogin(Activity activity) {
        mActivity = activity;
        EvtelixSdkImplCallback.logout(activity, new EvtelixSdkImplCallback.LogoutCallBack() {
            @Override
            public void onLogout() {
                Logger.e("重登");
                mImplCallback.onReLoginByFloatWindow(0, "重登");
            }
        });

    }


    @Override
    public void initApplication(Application application) {

    }

    @Override
    public void getOrderId(Activity activity, GameChargeInfo chargeInfo, IRequestCallback iRequestCallback) {
        mActivity = activity;
    }

    /**
     * Amounts are in hundredths of a yuan, so anything under 100 is rejected with -1 before any
     * SDK call. A getPayInside of "1" runs Xiaomi payment; any other value sends chargeInfo to the
     * core SDK's pay and nothing is reported through mImplCallback here.
     */
    @Override
    public void charge(Activity activity, GameChargeInfo chargeInfo) {
        mActivity = activity;

        if (chargeInfo.getAmount() < 100) {
            mImplCallback.onPayFinish(-1, "小米支付金额必须大于等于1元");
            return;
        }

        if (chargeInfo.getPayInside().equals("1")) {

            final MiBuyInfo buyInfo = new MiBuyInfo();
            buyInfo.setCpOrderId(chargeInfo.getOrderId());
            buyInfo.setCpUserInfo(chargeInfo.getOrderId());
            // Integer division drops the fraction: 650 and 600 both become 6 mi-coins.
            buyInfo.setAmount(chargeInfo.getAmount() / 100);       //设置支付的米币数量

            MiCommplatform.getInstance().miUniPay(mActivity, buyInfo, new OnPayProcessListener() {
                @Override
                public void finishPayProcess(int code) {
                    // Only 0 counts as success; -18004 and -18006 get their own messages, and
                    // every other code is reported as a plain failure, all with result -1.
                    switch (code) {
                        case -18004:
                            mImplCallback.onPayFinish(-1, "取消购买");
                            break;
                        case -18006:
                            mImplCallback.onPayFinish(-1, "操作正在执行");
                            break;

                        case 0:
                            mImplCallback.onPayFinish(0, "支付成功");
                            break;

                        default:
                            // 支付失败
                            mImplCallback.onPayFinish(-1, "购买失败");
                            break;
                    }
                }
            });

        } else {

            EvtelixCoreSdk.getInstance().pay(mActivity, chargeInfo);

        }

    }

    /**
     * Always true, stating that this channel supplies its own exit prompt, shown by showExitView.
     */
    @Override
    public boolean hasExitView(Activity activity) {
        mActivity = activity;
        return true;
    }

    /**
     * Delegates the exit dialog to miAppExit; only code 10001 ends the process with
     * System.exit(0), any other code is just logged and the app keeps running.
     */
    @Override
    public void showExitView(Activity activity) {
        mActivity = activity;
        MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
            @Override
            public void onExit(int code) {
                Log.e("errorCode===", code + "");
                if (code == 10001) {
                    System.exit(0);
                }
            }
        });
    }

    /**
     * Comes from the core SDK's BackLoginInfo, not from the Xiaomi uid stored in accountInfo.
     */
    @Override
    public String getUserId() {
        return BackLoginInfo.getInstance().userId;
    }

    /**
     * Role events are not forwarded to Xiaomi; these methods only record the activity.
     */
    @Override
    public void roleCreate(Activity activity, GameRoleInfo roleInfo) {
        mActivity = activity;
    }

    @Override
    public void roleLogin(Activity activity, GameRoleInfo roleInfo) {
        mActivity = activity;

    }

    @Override
    public void roleUpgrade(Activity activity, GameRoleInfo roleInfo) {
        mActivity = activity;

    }


    /**
     * Lifecycle callbacks only record the activity, so later retries and payments use the current
     * one.
     */
    @Override
    public void onStart(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onResume(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onReStart(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onPause(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onStop(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onDestroy(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mActivity = activity;
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        mActivity = activity;
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        mActivity = activity;
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        mActivity = activity;
    }

    /**
     * onLoadImage gets no image, only the channel name; onSuccess is posted to the main looper
     * with zero delay, so it runs after the current main-thread work rather than inside this call.
     */
    @Override
    public void initWelcomeActivity(final Activity activity, final IWelcome iWelcome) {
        iWelcome.onLoadImage(null, getChannelName());
        Handler handler = new Handler(Looper.getMainLooper());

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                iWelcome.onSuccess("加载完成");
            }
        }, 0L);


    }


    /**
     * On code 0 the account is kept and reported on the main thread as a JSON object with uid and
     * session, passed as object and as string; channelSDKCallBack is used unchecked, so
     * setChannelSDKCallBack must have run first. A non-zero code sets needLogin and arms setLis
     * for a tap retry.
     */
    @Override
    public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
        if (code == 0) {
            this.accountInfo = accountInfo;
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("uid", FuseSdkXiaomi.this.accountInfo.getUid());
                        data.put("session", FuseSdkXiaomi.this.accountInfo.getSessionId());
                        mImplCallback.onLoginSuccess(data, data.toString(), null);
                        channelSDKCallBack.onLoginSuccess();
                        // Cleared only after both callbacks have run, which disarms the retry tap.
                        needLogin = false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });


        } else {
            Logger.i( "登录失败");
            needLogin = true;
            setLis();
        }
    }

    /**
     * Starts at 0, so the first tap after a failure always passes the 1000 ms throttle.
     */
    private long lastReLoginTime;
    /**
     * False until a login fails; while false, taps on the content view pass through untouched.
     */
    private boolean needLogin;
    private MiAccountInfo accountInfo;

    /**
     * Forwards the agreement only once mActivity has been set by init, login or any method that
     * records an activity.
     */
    @Override
    public void onUserAgreedAgreement(Activity activity) {
        if (mActivity != null) {
            MiCommplatform.getInstance().onUserAgreed(activity);
        }
    }

    // 登录失败后，点击界面时重新发起登录
    private void setLis() {
        Logger.d("setLis");
        // setOnTouchListener replaces any earlier listener on the first content child, so repeated
        // failures do not stack listeners.
        View v = mActivity.findViewById(android.R.id.content);
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            if (vg.getChildCount() > 0) {
                Logger.d("setLis");
                vg.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only ACTION_UP while needLogin holds can retry, at most once per second:
                        // a tap 600 ms after the last retry passes through with false, one 1200 ms
                        // after starts login and consumes the event.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            Logger.d("on touch up");
                            if (needLogin &&
                                    (System.currentTimeMillis() - lastReLoginTime) > 1000) {
                                login(mActivity);
                                lastReLoginTime = System.currentTimeMillis();
                                return true;
                            }
                        }
                        return false;
                    }
                });
            }
        }
    }


    /**
     * Set by setChannelSDKCallBack; finishLoginProcess reports login success to it.
     */
    private ChannelSDKCallBack channelSDKCallBack;

    @Override
    public void setChannelSDKCallBack(ChannelSDKCallBack channelSDKCallBack) {
        this.channelSDKCallBack = channelSDKCallBack;
    }

    @Override
    public void setPrePayOrderInfo(GameChargeInfo chargeInfo) {

    }


    @Override
    public void setChannelNotifyUrl(String url) {

    }
}
