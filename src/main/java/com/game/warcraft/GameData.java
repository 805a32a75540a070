/*
 * Holds the game's configuration and the latest role and charge data as static fields shared
 * across the app. initProps fills the identifiers from the package config; setRoleInfo and
 * setPayInfo parse JSON strings into the single shared gameRoleInfo and gameChargeInfo, each call
 * overwriting earlier values. setPayInfo copies role name, level, VIP level and server from
 * gameRoleInfo, so setRoleInfo should run first or those fields keep whatever the role object held
 * before.
 */
package com.game.warcraft;

import android.content.Context;
import android.util.Log;

import cn.evtelix.gamesdk.EvtelixPlaySdk;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.base.entity.EvtelixPackageConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class GameData {

    public static Boolean isTest = false;

    public static String gameUrl = "http://game.example/game/index_hl_yh_full.html";
    public static String loginSignUrl = "https://sign.example/service/sdk/login_yh.php";// 登录签名
    public static String paySignUrl = "https://sign.example/service/sdk/getSign_yh.php";// 支付签名
    // 加载更新地址
    public static String updateUrl = "https://cdn.example/ms_yh/";
    public static String updateVersion = "1.0.3";
    public static String updateFile = "update.json";// 更新配置文件

    public static String preloadPath = "/sdcard/MHGame/";    // 资源目录
    public static String localFileName = "localData.txt";

    public static String userId = "";
    public static String token = "";

    // 游戏相关
    public static String channelId = "";
    public static String timestamp = "";

    public static int submitType = 0;

    public static int fromWxGame = 0;

    public static String payCallbackInfo = "";

    /**
     * One instance each, reused for every call, so nothing of earlier roles or orders is kept.
     */
    public static GameChargeInfo gameChargeInfo = new GameChargeInfo();
    public static GameRoleInfo gameRoleInfo = new GameRoleInfo();

    public static String gameId = "";
    public static String cid = "";
    public static String formId = "";
    public static String aid = "";
    public static String site = "";

    // 初始化配置信息
    static void initProps(Context c) {

        // channelId and cid both come from getCid, so they are equal right after this call.
        EvtelixPackageConfig evtelixPackageConfig = EvtelixPlaySdk.getInstance().getEvtelixPackageConfig(c);
        gameId = evtelixPackageConfig.getGameId();
        site = evtelixPackageConfig.getGameSite();
        cid = evtelixPackageConfig.getCid();
        formId = evtelixPackageConfig.getFormId();
        aid = evtelixPackageConfig.getAid();

        channelId = evtelixPackageConfig.getCid();
    }


    //设置玩家信息
    static void setRoleInfo(String json_data) {
        // Missing keys fall back to defaults: empty text for ids and names, "0" for level, server
        // id and VIP, and submitType 0 without "type". The user id comes from the SDK, not the
        // JSON. On malformed input the exception is only printed; fields set before the failing
        // key keep their new values, the rest their old ones.
        try {
            JSONObject jsonObject = new JSONObject(json_data);

            submitType = jsonObject.has("type") ? jsonObject.getInt("type") : 0;

            gameRoleInfo.setUserId(EvtelixPlaySdk.getInstance().getCurrentUserId());
            gameRoleInfo.setRoleId(jsonObject.has("role_id") ? jsonObject.getString("role_id") : "");
            gameRoleInfo.setRoleName(jsonObject.has("role_name") ? jsonObject.getString("role_name") : "");
            gameRoleInfo.setRoleLevel(jsonObject.has("level") ? jsonObject.getString("level") : "0");
            gameRoleInfo.setServerId(jsonObject.has("server_id") ? jsonObject.getString("server_id") : "0");
            gameRoleInfo.setServerName(jsonObject.has("server_name") ? jsonObject.getString("server_name") : "");
            gameRoleInfo.setVipLevel(jsonObject.has("vip") ? jsonObject.getString("vip") : "0");
            gameRoleInfo.setBalance(jsonObject.has("balance") ? jsonObject.getString("balance") : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 设置充值信息
    static void setPayInfo(String json_data, String sign) {
        try {
            JSONObject jsonObject = new JSONObject(json_data);
            Log.d("orderInfo", String.valueOf(jsonObject));
            // 接下来处理分包支付相关数据
            gameChargeInfo.setRoleId(jsonObject.has("uid") ? jsonObject.getString("uid") : "");
            gameChargeInfo.setRoleName(gameRoleInfo.getRoleName());
            gameChargeInfo.setRoleLevel(gameRoleInfo.getRoleLevel());
            gameChargeInfo.setRoleVipLevel(gameRoleInfo.getVipLevel());
            gameChargeInfo.setServerId(gameRoleInfo.getServerId());
            gameChargeInfo.setServerName(gameRoleInfo.getServerName());
            gameChargeInfo.setCpOrderId(jsonObject.has("order_id") ? jsonObject.getString("order_id") : "");
            gameChargeInfo.setProductId(jsonObject.has("item_id") ? jsonObject.getString("item_id") : "");
            gameChargeInfo.setProductName(jsonObject.has("name") ? jsonObject.getString("name") : "");
            gameChargeInfo.setProductDesc(jsonObject.has("desc") ? jsonObject.getString("desc") : "");
            // money is in whole yuan and stored in hundredths: "money": 6 gives 600, which the
            // Xiaomi adapter's charge turns back into 6 coins; a missing money gives 100, the
            // smallest amount that charge accepts.
            gameChargeInfo.setAmount(jsonObject.has("money") ? jsonObject.getInt("money") * 100 : 100);
            gameChargeInfo.setRate(10);
            gameChargeInfo.setUserId(EvtelixPlaySdk.getInstance().getCurrentUserId());
            gameChargeInfo.setCpSign(sign);
            // payCallbackInfo is read as it stands at call time, so it must be set before
            // setPayInfo to reach the order.
            gameChargeInfo.setCpCallbackInfo(payCallbackInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
