/*
 * Stand-in for the channel SDK's core (the channel platform's sign-in, order and payment service,
 * not rebuilt here). Its login check lets the channel's user in and signs the login; its orders get
 * an id and the pay-inside flag; its own payment answers unpaid unless a test sets another code.
 */
package cn.evtelix.core;

import android.app.Activity;

import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.inter.IGameSdkCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;

public class EvtelixCoreSdk {

    /** What the next login check, order and core payment answer with. */
    public static int fromWxGame = 0;
    public static String payInside = "1";
    public static int payCode = -1;

    private static final EvtelixCoreSdk instance = new EvtelixCoreSdk();
    private static long nextOrder = 1;

    private IGameSdkCallback gameSdkCallback;

    public static EvtelixCoreSdk getInstance() {
        return instance;
    }

    public void init(IGameSdkCallback callback) {
        gameSdkCallback = callback;
    }

    // Turns the channel's login {uid, session} into {user_id, timestamp, cp_sign, from_wx_game}.
    public String checkLogin(JSONObject channelData) throws JSONException {
        String userId = channelData.getString("uid");
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        BackLoginInfo.getInstance().userId = userId;
        JSONObject result = new JSONObject();
        result.put("user_id", userId);
        result.put("timestamp", timestamp);
        result.put("cp_sign", md5(userId + timestamp));
        result.put("from_wx_game", fromWxGame);
        return result.toString();
    }

    public void createOrder(GameChargeInfo chargeInfo) {
        chargeInfo.setOrderId("EV" + System.currentTimeMillis() + nextOrder++);
        chargeInfo.setPayInside(payInside);
    }

    public void pay(Activity activity, GameChargeInfo chargeInfo) {
        gameSdkCallback.payOnFinish(payCode, payCode == 0 ? "支付成功" : "支付未完成");
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
