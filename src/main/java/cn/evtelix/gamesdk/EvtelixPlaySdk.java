/*
 * Passes the game's calls to the one Xiaomi channel object held in a field, and forwards the game
 * activity's lifecycle and system callbacks to it unchanged. init must come first. It starts the
 * core SDK with the game's callback and gives the channel the ImplCallback through which every
 * later result returns. A channel login result does not go straight to the game: the core checks
 * it first, and only the checked answer reaches loginOnFinish. Pay has the core make an order on
 * the same GameChargeInfo before the channel charges it. Package ids and agreement addresses come
 * from the bundled PackageGroup properties.
 */
package cn.evtelix.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;

import cn.evtelix.channel.xiaomi.FuseSdkXiaomi;
import cn.evtelix.core.EvtelixCoreSdk;
import cn.evtelix.gamesdk.base.entity.EvtelixPackageConfig;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.base.inter.ChannelSDKCallBack;
import cn.evtelix.gamesdk.base.inter.IGameSdkCallback;
import cn.evtelix.gamesdk.base.inter.ImplCallback;
import cn.evtelix.gamesdk.base.utils.ClConfigUtils;
import cn.evtelix.gamesdk.base.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The channel SDK's entry point for the game. One shared instance drives this build's channel, the
 * Xiaomi adapter, and asks the core SDK to check logins and to make orders.
 */
public class EvtelixPlaySdk {

    /**
     * Properties group name; ClConfigUtils loads it from assets as PackageGroup.properties.
     */
    private static final String PACKAGE_GROUP = "PackageGroup";
    /**
     * Set lazily by getInstance and then kept for the life of the process.
     */
    private static EvtelixPlaySdk instance;

    /**
     * One channel object per SDK object; init, login, pay, role reports and lifecycle calls all
     * reach this same instance.
     */
    private final FuseSdkXiaomi channel = new FuseSdkXiaomi();

    /**
     * synchronized so two threads calling it first at the same moment still share one instance.
     */
    public static synchronized EvtelixPlaySdk getInstance() {
        if (instance == null) {
            instance = new EvtelixPlaySdk();
        }
        return instance;
    }

    public void init(Activity activity, GameInitInfo initInfo, final IGameSdkCallback callback) {
        // The core is started before the channel's init, which may already report back through the
        // callbacks set up below.
        EvtelixCoreSdk.getInstance().init(callback);
        // This listener only logs the channel name and user id; the game learns of the login
        // through ImplCallback.onLoginSuccess instead.
        channel.setChannelSDKCallBack(new ChannelSDKCallBack() {
            @Override
            public void onLoginSuccess() {
                Logger.i(channel.getChannelName() + " login success: " + channel.getUserId());
            }
        });
        channel.init(activity, initInfo, new ImplCallback() {
            @Override
            public void onInitFinish(int code, String msg) {
                callback.initOnFinish(code, msg);
            }

            @Override
            public void onLoginSuccess(JSONObject data, String result, String extra) {
                try {
                    // Code 0 carries whatever checkLogin returns for the channel's raw data;
                    // checkLogin may throw JSONException.
                    callback.loginOnFinish(0, EvtelixCoreSdk.getInstance().checkLogin(data));
                } catch (JSONException e) {
                    // A JSON failure still answers the game, with code -1 and the exception text
                    // in place of a result, so each channel success gives exactly one
                    // loginOnFinish.
                    callback.loginOnFinish(-1, e.toString());
                }
            }

            @Override
            public void onReLoginByFloatWindow(int code, String msg) {
                callback.reLoginByFloatWindow(code, msg);
            }

            @Override
            public void onPayFinish(int code, String msg) {
                callback.payOnFinish(code, msg);
            }
        });
    }

    public void login(Activity activity) {
        channel.login(activity);
    }

    public void reLogin(Activity activity) {
        channel.reLogin(activity);
    }

    public void pay(Activity activity, GameChargeInfo chargeInfo) {
        // createOrder runs before charge on the same chargeInfo object, so the channel sees
        // whatever the core set on it, such as the order id.
        EvtelixCoreSdk.getInstance().createOrder(chargeInfo);
        channel.charge(activity, chargeInfo);
    }

    public void roleCreate(Activity activity, GameRoleInfo roleInfo) {
        channel.roleCreate(activity, roleInfo);
    }

    public void roleLogin(Activity activity, GameRoleInfo roleInfo) {
        channel.roleLogin(activity, roleInfo);
    }

    public void roleUpgrade(Activity activity, GameRoleInfo roleInfo) {
        channel.roleUpgrade(activity, roleInfo);
    }

    public String getCurrentUserId() {
        // Asked of the channel on every call; nothing is cached here.
        return channel.getUserId();
    }

    /**
     * Builds a new config object each call; a key missing from the properties file comes back as
     * "" and not null. For example, a file without an aid line gives an aid of "".
     */
    public EvtelixPackageConfig getEvtelixPackageConfig(Context context) {
        // getInstance makes a new reader each time, so the file is loaded again on every call of
        // this method.
        ClConfigUtils config = ClConfigUtils.getInstance(context);
        EvtelixPackageConfig packageConfig = new EvtelixPackageConfig();
        packageConfig.setGameId(config.readProperties(PACKAGE_GROUP, "game_id"));
        packageConfig.setGameSite(config.readProperties(PACKAGE_GROUP, "game_site"));
        packageConfig.setCid(config.readProperties(PACKAGE_GROUP, "cid"));
        packageConfig.setFormId(config.readProperties(PACKAGE_GROUP, "form_id"));
        packageConfig.setAid(config.readProperties(PACKAGE_GROUP, "aid"));
        return packageConfig;
    }

    public void showServiceAgreementUrl(Activity activity) {
        openPackageUrl(activity, "service_agreement_url");
    }

    public void showPrivacyNoticeUrl(Activity activity) {
        openPackageUrl(activity, "privacy_notice_url");
    }

    // Opens the page whose address the package config holds under key, in the browser.
    private void openPackageUrl(Activity activity, String key) {
        String url = ClConfigUtils.getInstance(activity).readProperties(PACKAGE_GROUP, key);
        // Started from the given activity, so the intent needs no new-task flag.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public boolean hasExitView(Activity activity) {
        return channel.hasExitView(activity);
    }

    public void showExitView(Activity activity) {
        channel.showExitView(activity);
    }

    /**
     * These lifecycle and system methods each call the channel method of the same name with the
     * same arguments.
     */
    public void onStart(Activity activity) {
        channel.onStart(activity);
    }

    public void onPause(Activity activity) {
        channel.onPause(activity);
    }

    public void onResume(Activity activity) {
        channel.onResume(activity);
    }

    public void onStop(Activity activity) {
        channel.onStop(activity);
    }

    public void onReStart(Activity activity) {
        channel.onReStart(activity);
    }

    public void onDestroy(Activity activity) {
        channel.onDestroy(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        channel.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        channel.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        channel.onNewIntent(activity, intent);
    }

    public void onConfigurationChanged(Activity activity, Configuration configuration) {
        channel.onConfigurationChanged(activity, configuration);
    }
}
