/*
 * Hosts an Egret native game view and bridges it to a game SDK for login, payment, role reporting
 * and lifecycle events. On creation it sets immersive full screen, configures the player and its
 * JS-to-native handlers, then initialises the SDK, and only a successful init leads to the update
 * check. The update path runs on worker threads: it fetches a version manifest, downloads and
 * unpacks the main package if its version differs from the one saved locally, then does the same
 * for the sub package, and every outcome ends by starting the game. Once the game runs, JS calls
 * such as login, pay and submit reach the SDK through named external interfaces, and replies go
 * back through callJsFunc as a name/param JSON message. Shared state lives in static GameData
 * fields and in this activity's download fields.
 */
package com.game.warcraft;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.evtelix.gamesdk.EvtelixPlaySdk;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.inter.IGameSdkCallback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    private final String TAG = "MainActivity";

    /**
     * Created in onCreate before the GL check, so the lifecycle callbacks that call it still have
     * an instance even when the game never starts.
     */
    private EgretNativeAndroid nativeAndroid;
    /**
     * Status label from the launch layout that receives update progress; it stays bound to that
     * layout after startGame swaps the content view.
     */
    private TextView tipsText;
    /**
     * Non-null only while the splash covers the game; hideSplashView treats null as already
     * removed.
     */
    private ImageView splashImageView = null;
    /**
     * Root of the player view, set in startGame; showSplashView adds to it, so it must not run
     * before startGame has set this field.
     */
    private FrameLayout rootLayout = null;

    ///////////////////////////////// 检测资源更新
    private String _downloadVer = "";
    /**
     * Together with _downloadVer, holds the remote main and sub versions read from the manifest by
     * the checkUpdate thread; empty means the manifest had no entry for the current platform.
     */
    private String _downloadSubVer = "";
    /**
     * Becomes true once checkSubUpdate runs and is never reset, so it tells unzip and
     * saveLocalVersion whether the archive just handled is the sub package.
     */
    private Boolean _isDownloadSub = false;//是否下载分包
    /**
     * Progress counters in bytes, reset for each download; the total comes from the response
     * Content-Length.
     */
    private int _totalSize = 0;
    private int _curProgress = 0;
    ///////////////////////////////// 检测资源更新

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Re-apply the full screen flags whenever the system UI visibility changes.
                hideBottomUI(getWindow().getDecorView());
            }
        });
        // Applied once directly because the listener only fires on later visibility changes.
        hideBottomUI(getWindow().getDecorView());
        // Layout and view ids are looked up by name at run time rather than through R, so renaming
        // the resource breaks this only at run time.
        int id = getResources().getIdentifier("activity_launch", "layout", getPackageName());
        setContentView(id);

        tipsText = this.findViewById(getResources().getIdentifier("tipsText", "id", getPackageName()));

        // Base directory for the version file and unpacked updates, always ending in a slash
        // because later paths are built by plain string concatenation on it.
        GameData.preloadPath = getApplicationContext().getFilesDir().getAbsolutePath() + "/";

        Log.d(TAG, "preloadPath = "+GameData.preloadPath);

        nativeAndroid = new EgretNativeAndroid(this);
        boolean checkResult = nativeAndroid.checkGlEsVersion();
        // Without GL ES 2.0 the method returns early: no external interfaces, no SDK init and no
        // update check, leaving only the launch layout on screen.
        if (!checkResult)
        {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        else{
            nativeAndroid.config.showFPS = false;
            nativeAndroid.config.fpsLogTime = 30;
            nativeAndroid.config.disableNativeRender = false;
            nativeAndroid.config.clearCache = false;
            nativeAndroid.config.loadingTimeout = 0;
            nativeAndroid.config.immersiveMode = true;
            nativeAndroid.config.useCutout = false;
            // The player is pointed at the update/ subfolder of the same directory into which
            // update archives are unpacked.
            nativeAndroid.config.preloadPath = GameData.preloadPath + "update/";

            // Handlers are registered here, well before startGame calls initialize, so they are in
            // place when the game code first runs.
            setExternalInterfaces();

            // SDK init starts the chain that ends in startGame; see initOnFinish.
            initSDK();
        }
    }

    public static void hideBottomUI(View view) {
        // KitKat and later get sticky immersive mode so swiped-in bars hide again by themselves;
        // older versions use low profile instead because the sticky flag exists only from KitKat.
        int uiOptions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    : View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        view.setSystemUiVisibility(uiOptions);
    }

    private void startGame(){
        // Callers run on the update worker threads, so all view work is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The app version name is appended as a query value, e.g. version name 1.2 gives
                // gameUrl?version=1.2; if the lookup fails the value is empty.
                String gameUrl = GameData.gameUrl + "?version=" + getVersionName();
                // If initialize fails the launch layout stays up and nothing else happens.
                if (!nativeAndroid.initialize(gameUrl)) {
                    return;
                }

                // Replaces the launch layout with the player's frame; the splash is then laid on
                // top until JS calls hideSplashView.
                setContentView(nativeAndroid.getRootFrameLayout());
                rootLayout = nativeAndroid.getRootFrameLayout();
                rootLayout.setKeepScreenOn(true);

                showSplashView();
            }
        });
    }

    //获取version name
    private String getVersionName(){
        // Used both for the game URL and the getInfo reply; any lookup failure yields an empty
        // string.
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            return pi.versionName;
        }
        catch (Exception e){
            return "";
        }
    }

    //获取version code
    private int getVersionCode(){
        // Returns 0 if the package lookup throws.
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            return pi.versionCode;
        }
        catch (Exception e){
            return 0;
        }
    }

    //显示游戏启动图
    private void showSplashView(){
        // Built in code and added last so it draws over the player view; CENTER_CROP fills the
        // screen and trims whatever overflows.
        splashImageView = new ImageView(this);
        int id = getResources().getIdentifier("startbg", "drawable", getPackageName());
        splashImageView.setImageDrawable(getResources().getDrawable(id));
        splashImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(splashImageView, params);
    }

    //隐藏游戏启动图
    private void hideSplashView(){
        // Makes repeated hideSplashView calls a no-op once the splash is gone.
        if (splashImageView == null){
            return;
        }
        rootLayout.removeView(splashImageView);
        // Detaches the drawable from the view being dropped so it no longer points back at it.
        splashImageView.getDrawable().setCallback(null);
        splashImageView = null;
    }

    ///////////////////////////////// SDK START

    private void initSDK() {
        showTips("正在初始化游戏");
        GameInitInfo params = new GameInitInfo();
        params.setFloatPosition(4);
        EvtelixPlaySdk.getInstance().init(this, params, new IGameSdkCallback() {

            @Override
            public void initOnFinish(int code, String arg1) {
                // GameData properties are loaded whatever the init code is, but only code 0 moves
                // on to the update check; any other code leaves the app on the launch screen.
                GameData.initProps(MainActivity.this.getApplicationContext());

                ///////////////////////////////// 检测资源更新
                if (code == 0) {
                    checkUpdate();
                }
                ///////////////////////////////// 检测资源更新
            }

            @Override
            public void loginOnFinish(int code, String result) {
                // 登陆成功
                if (code == 0) {
                    // On success the SDK result JSON supplies user_id, timestamp, cp_sign (kept as
                    // GameData.token) and from_wx_game; a missing key throws JSONException, which
                    // is only printed and ends the login there.
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        GameData.userId = jsonObject.getString("user_id");
                        GameData.timestamp = jsonObject.getString("timestamp");
                        GameData.token = jsonObject.getString("cp_sign");
                        GameData.fromWxGame = jsonObject.getInt("from_wx_game");//是否小游戏注册

                        // Accounts flagged 1 change payCallbackInfo, which getSign later sends as
                        // callbackInfo with every order.
                        if (GameData.fromWxGame == 1){
                            Log.d(TAG, "该账号来自小游戏注册");
                            GameData.payCallbackInfo = "4";
                        }

                        // The SDK login alone does not notify JS; the game is told only after the
                        // server signature request in getLoginSign succeeds.
                        getLoginSign();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void reLoginByFloatWindow(int code, String arg1) {
                if (code == 0) {
                    // Clearing userId makes the next JS login call go to the SDK login instead of
                    // re-signing the old user.
                    GameData.userId = "";
                    EvtelixPlaySdk.getInstance().login(MainActivity.this);
                }
            }

            @Override
            public void payOnFinish(int code, String result) {
                // Shows the SDK's result text whatever the code; nothing is reported to JS.
                Toast.makeText(MainActivity.this, result, Toast.LENGTH_LONG).show();
            }

            @Override
            public void exitOnFinish(int code, String result) {
                if (code == 0){
                    // finish alone would leave the process running; exit(0) then ends it.
                    finish();
                    System.exit(0);
                }
            }
        });
    }

    private void login(){
        // A known userId means an earlier SDK login succeeded, so only a fresh server signature is
        // fetched; an empty one starts the SDK login flow.
        if (!"".equals(GameData.userId)) {
            getLoginSign();//重新请求游戏服签名
        }
        else{
            EvtelixPlaySdk.getInstance().login(this);
        }
    }

    private void logout(){
        // Asks the SDK to switch account; the outcome arrives later through the init callbacks.
        EvtelixPlaySdk.getInstance().reLogin(this);
    }

    private void pay(){
        // GameData.gameChargeInfo must already be filled by setPayInfo; getSign is the only caller
        // and calls it just before this.
        EvtelixPlaySdk.getInstance().pay(this, GameData.gameChargeInfo);
    }

    private void submitRoleInfo(){
        // submitType picks the SDK report: 1 creation, 2 login, 3 level-up; any other value
        // reports nothing.
        if (GameData.submitType == 1) {
            EvtelixPlaySdk.getInstance().roleCreate(this, GameData.gameRoleInfo);
        }
        else if (GameData.submitType == 2) {
            EvtelixPlaySdk.getInstance().roleLogin(this, GameData.gameRoleInfo);
        }
        else if (GameData.submitType == 3) {
            EvtelixPlaySdk.getInstance().roleUpgrade(this, GameData.gameRoleInfo);
        }
    }

    private void showServiceAgreement(){
        EvtelixPlaySdk.getInstance().showServiceAgreementUrl(this);
    }

    private void showPrivacyNotice(){
        EvtelixPlaySdk.getInstance().showPrivacyNoticeUrl(this);
    }

    /**
     * Returns false when no app can handle the link, because startActivity throws then; the JS
     * handler ignores the result.
     */
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D"+key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    public void copyToClipBoard(String str){
        // The clip label is left empty; only the text is used.
        ClipData clipData = ClipData.newPlainText("", str);
        // 将ClipData内容放到系统剪贴板里。
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(clipData);
        Toast.makeText(MainActivity.this, "复制成功", Toast.LENGTH_LONG).show();
    }

    /**
     * Sends the raw login_bg image to JS as Base64 PNG text; called when the player reports
     * running and again on each JS request.
     */
    public void getLoginImg(){
        int imgId = getResources().getIdentifier("login_bg", "raw", getPackageName());
        InputStream is = getResources().openRawResource(imgId);
        // Decoding then compressing always writes PNG whatever the source format; the quality
        // value 100 has no effect for PNG.
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        try {
            is.close();
        } catch (Exception e) {
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        // Base64.DEFAULT inserts line breaks every 76 characters, so the string reaching JS
        // contains newlines.
        String stm = Base64.encodeToString(b, Base64.DEFAULT);
        callJsFunc("getLoginImgDataSuccess", stm);
    }

    /**
     * Same steps as getLoginImg for the logo resource, answered through getLogoImgDataSuccess.
     */
    public void getLogoImg(){
        int imgId = getResources().getIdentifier("logo", "raw", getPackageName());
        InputStream is = getResources().openRawResource(imgId);
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        try {
            is.close();
        } catch (Exception e) {
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        String stm = Base64.encodeToString(b, Base64.DEFAULT);
        callJsFunc("getLogoImgDataSuccess", stm);
    }

    /**
     * Builds the order for the server signature request from the JS pay message and, on a
     * non-empty reply, starts the SDK payment on the UI thread.
     */
    public void getSign(String jsonData){
        // Network work runs off the UI thread; threads are not tracked, so overlapping pay calls
        // run in parallel.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    JSONObject gameParams = new JSONObject(jsonData);
                    // money is multiplied by 100, e.g. money 6 gives amount 600; without money the
                    // amount defaults to 100, and a non-numeric money throws and drops the order.
                    jsonObject.put("amount", (gameParams.has("money") ? gameParams.getInt("money") * 100 : 100));
                    jsonObject.put("callbackInfo", GameData.payCallbackInfo);
                    jsonObject.put("notifyUrl", "null");
                    jsonObject.put("orderId", (gameParams.has("order_id") ? gameParams.getString("order_id"): ""));
                    jsonObject.put("productDesc", (gameParams.has("desc") ? gameParams.getString("desc"): ""));
                    jsonObject.put("productId", (gameParams.has("item_id") ? gameParams.getString("item_id"): ""));
                    jsonObject.put("productName", (gameParams.has("name") ? gameParams.getString("name"): ""));
                    jsonObject.put("rate", 10);
                    jsonObject.put("roleId", (gameParams.has("uid") ? gameParams.getString("uid"): ""));
                    // Role fields come from GameData.gameRoleInfo rather than from the pay
                    // message.
                    jsonObject.put("roleLevel", GameData.gameRoleInfo.getRoleLevel());
                    jsonObject.put("roleName", GameData.gameRoleInfo.getRoleName());
                    jsonObject.put("roleVipLevel", GameData.gameRoleInfo.getVipLevel());
                    jsonObject.put("serverId", GameData.gameRoleInfo.getServerId());
                    jsonObject.put("serverName", GameData.gameRoleInfo.getServerName());
                    jsonObject.put("userId", EvtelixPlaySdk.getInstance().getCurrentUserId());
                    jsonObject.put("channel", GameData.channelId);
                    jsonObject.put("site", GameData.site);

                    // An empty reply is treated as failure and nothing further happens; exceptions
                    // are only printed, so the purchase simply never starts.
                    String newstr = HttpUtil.post(GameData.paySignUrl, jsonObject);
                    if (!newstr.isEmpty()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // setPayInfo receives both the original JS message and the server
                                // reply before pay reads gameChargeInfo.
                                GameData.setPayInfo(jsonData, newstr);
                                pay();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Exchanges the SDK user and token for a game server signature on a worker thread and reports
     * it to JS.
     */
    private void getLoginSign(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("uid", GameData.userId);
                    jsonObject.put("channel", GameData.channelId);
                    jsonObject.put("token", GameData.token);
                    jsonObject.put("site", GameData.site);
                    String newstr = HttpUtil.post(GameData.loginSignUrl, jsonObject);
                    if (!newstr.isEmpty()) {
                        jsonObject = new JSONObject(newstr);
                        // The reply must contain sign and time; the server time replaces the SDK
                        // timestamp in GameData.
                        String sign = jsonObject.getString("sign");
                        GameData.timestamp = jsonObject.getString("time");
                        jsonObject = new JSONObject();
                        jsonObject.put("uid", GameData.userId);
                        // JS receives the server sign under the key token, not the SDK cp_sign.
                        jsonObject.put("token", sign);
                        jsonObject.put("time", GameData.timestamp);
                        String str = jsonObject.toString();
                        callJsFunc("loginSuccess", str);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    ///////////////////////////////// 检测资源更新
    private void checkUpdate(){
        // Starts the update chain: the manifest is read on a worker thread, which then chooses
        // between the main package download and the sub package check.
        showTips("正在检查更新");

        Runnable checkUpdateRunnable = new Runnable() {
            public void run() {
                String str;
                boolean isHaveDownload = false;
                String downloadUrl = "";
                try {
                    // URL is updateUrl + updateVersion + "/" + updateFile; the millisecond query
                    // value makes each request distinct so caches do not serve an old manifest.
                    String url = GameData.updateUrl + GameData.updateVersion + "/" + GameData.updateFile;
                    long ms = System.currentTimeMillis();
                    str = HttpUtil.get(url + "?t=" + ms);
                    if (!str.isEmpty()) {

                        JSONObject json = new JSONObject(str);
                        String platform = "android";
                        // Test builds read the test entry of each version map instead of the
                        // android entry; a missing entry leaves the field unchanged.
                        if (GameData.isTest){
                            platform = "test";
                        }
                        // Expected shape is
                        // {"main_version":{"android":"..."},"sub_version":{"android":"..."}}; the
                        // values also serve as archive file names under the same base URL.
                        if (json.has("main_version")) {
                            JSONObject data = json.getJSONObject("main_version");
                            if (data.has(platform)){
                                _downloadVer = data.getString(platform);
                            }
                        }
                        if (json.has("sub_version")) {
                            JSONObject data = json.getJSONObject("sub_version");
                            if (data.has(platform)){
                                _downloadSubVer = data.getString(platform);
                            }
                        }

                        Log.d(TAG, "========= _downloadVer = " + _downloadVer + ", localVer = " + getLocalVersion());

                        // Any difference from the saved version triggers a download, including an
                        // older remote version; an empty remote version goes straight to the sub
                        // check.
                        if (!_downloadVer.equals("") && !_downloadVer.equals(getLocalVersion())) {
                            // The archive URL uses the version string itself as the file name,
                            // e.g. version v2 gives updateUrl + updateVersion + "/v2".
                            downloadUrl = GameData.updateUrl + GameData.updateVersion + "/" + _downloadVer;
                            isHaveDownload = true;
                        }
                    }
                } catch (Exception e) {
                    // A failed or unparsable manifest falls through to checkSubUpdate with
                    // whatever versions were read before the failure.
                    e.printStackTrace();
                    Log.e(TAG, "================ checkUpdate error = "+e.toString());
                }

                // Both branches continue on this worker thread; later steps post their own UI
                // work.
                if (isHaveDownload){
                    preloadGame(downloadUrl);
                }
                else{
                    checkSubUpdate();
                }
            }
        };

        new Thread(checkUpdateRunnable).start();
    }

    private void checkSubUpdate(){
        // Set before any download so that unzip and saveLocalVersion treat the next archive as the
        // sub package.
        _isDownloadSub = true;

        Log.d(TAG, "========= _downloadSubVer = " + _downloadSubVer + ", localSubVer = " + getLocalSubVersion());

        // Same rule as the main check: a non-empty remote sub version that differs from the saved
        // one is downloaded, otherwise the game starts.
        if (!_downloadSubVer.equals("") && !_downloadSubVer.equals(getLocalSubVersion())) {
            String downloadUrl = GameData.updateUrl + GameData.updateVersion + "/" + _downloadSubVer;
            preloadGame(downloadUrl);
        }
        else{
            startGame();
        }
    }

    private void preloadGame(final String downloadUrl){
        // Ensures the base directory exists before the download thread writes game.zip into it.
        String dir = getLocalDir();
        File file = new File(dir);
        if(!file.exists()){
            file.mkdirs();
        }
        downloadGameRes(downloadUrl, dir);
    }

    private void downloadGameRes(final String downloadUrl, String localDir){
        showTips("下载更新包");

        Runnable downloadRunnable = new Runnable() {
            public void run() {
                File destDir = new File(getLocalDir());
                if (!destDir.exists()) {
                    destDir.mkdir();
                }

                // Main and sub archives share the game.zip path; unzip deletes it only after a
                // complete extract.
                File file = new File(destDir, "game.zip");

                // A thrown exception or an answer other than OK marks the download as failed
                boolean isSaveSuccess = true;
                FileOutputStream outputStream = null;
                HttpURLConnection connect = null;
                InputStream input = null;
                try {
                    // The main download recreates game.zip up front; for the sub download the
                    // stream opened with append false truncates it anyway.
                    if (!_isDownloadSub) {
                        if (file.exists()) {
                            file.delete();
                        }
                        file.createNewFile();
                    }

                    URL urlconnect = new URL(downloadUrl);

                    long startMs = System.currentTimeMillis();

                    connect = (HttpURLConnection) urlconnect.openConnection();
                    // Any status other than 200 counts as a failed download.
                    if (connect.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // getContentLength returns -1 when the server sends no length, and the
                        // total in the tip then reads -0.0M.
                        _totalSize = connect.getContentLength();
                        _curProgress = 0;

                        input = connect.getInputStream();

                        outputStream = new FileOutputStream(file, false);
                        byte[] buffer = new byte[4096];
                        int readLength = -1;
                        while ((readLength = input.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, readLength);

                            _curProgress += readLength;

                            // Byte counts are shown in MiB with one decimal, e.g. 5242880 of
                            // 10485760 bytes shows 5.0M/10.0M; a tip is posted for every chunk of
                            // up to 4096 bytes.
                            String tips = String.format("正在下载更新包：%.1fM/%.1fM", _curProgress / (1024f * 1024f), _totalSize / (1024f * 1024f));
                            showTips(tips);
                            Log.d(TAG, tips);
                        }
                    } else {
                        isSaveSuccess = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "================ downloadGameRes error = "+e.toString());
                    isSaveSuccess = false;
                }
                finally {
                    // Streams are closed before extraction; if closing throws, the thread returns
                    // without unzipping or starting the game.
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        if (input != null) {
                            input.close();
                        }
                        if (connect != null) {
                            connect.disconnect();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "================ downloadGameRes finally error = "+e.toString());
                        return;
                    }
                }
                // A failed download still starts the game with what is already on disk, and the
                // saved versions stay unchanged, so the next launch tries again.
                if (isSaveSuccess){
                    unzip(file);
                }
                else{
                    startGame();
                }
            }
        };

        new Thread(downloadRunnable).start();
    }

    private void unzip(File file){
        showTips("解压更新包...");

        // Entries are extracted next to the archive, that is into the base directory.
        String fileDir = file.getParent() + "/";
        String filePath = file.getAbsolutePath();
        boolean isUnzipSuccess = true;
        try{
            final int BUFFER_SIZE = 4096;
            FileInputStream fis = new FileInputStream(filePath);
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry entry;
            while((entry = zis.getNextEntry()) != null){
                try{
                    byte[] data = new byte[BUFFER_SIZE];

                    String name = entry.getName();
                    File zipFile = new File(fileDir + name);
                    // skip entries that would end up outside the target directory
                    if (!zipFile.getCanonicalPath().startsWith(new File(fileDir).getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    // Entries ending in a slash are directories and produce no file.
                    if (name.endsWith("/")) {
                        zipFile.mkdirs();
                        continue;
                    }

                    // Parent folders are created for file entries whose directory entry comes
                    // later or is absent.
                    File dstFile = new File(zipFile.getParent());
                    if (!dstFile.exists()){
                        dstFile.mkdirs();
                    }

                    // write the current file to disk
                    FileOutputStream fos = new FileOutputStream(zipFile);
                    BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER_SIZE);
                    int count;
                    while ((count = zis.read(data, 0, BUFFER_SIZE)) != -1){
                        // 通过 （count） 个字节的数据就写入dest
                        dest.write(data, 0, count);
                    }
                    // close dest
                    dest.flush();
                    dest.close();
                }
                catch(Exception ex){
                    ex.printStackTrace();
                    Log.e(TAG, "================ unzip error = "+ex.toString());
                    // One bad entry marks the whole extract as failed, but the loop carries on
                    // with the remaining entries.
                    isUnzipSuccess = false;
                }
            }
            zis.close();
        }
        catch(Exception e){
            e.printStackTrace();
            isUnzipSuccess = false;
        }

        // On failure the archive is kept and no version is saved, so the same package is fetched
        // again next launch; the game starts with whatever was extracted.
        if (!isUnzipSuccess){
            startGame();
            return;
        }

        file.delete();
        // The version is recorded only after a complete extract.
        saveLocalVersion(_isDownloadSub);

        // After the main package the sub check follows; after the sub package the game starts.
        if (_isDownloadSub) {
            startGame();
        }
        else{
            checkSubUpdate();
        }
    }

    private String getLocalDir(){
        return GameData.preloadPath;
    }

    /**
     * Reads main_version from the first line of the saved version file; returns an empty string
     * when the file is missing, unreadable or lacks the key, which makes any non-empty remote
     * version count as new.
     */
    private String getLocalVersion(){
        String filePath = GameData.preloadPath + GameData.localFileName;
        File file = new File(filePath);
        String mainVer = "";

        boolean isHaveFile = false;
        if (file.isFile()){
            if (file.exists()){
                isHaveFile = true;
            }
        }

        if (isHaveFile) {
            try {
                InputStream instream = new FileInputStream(file);
                InputStreamReader inputreader = new InputStreamReader(instream, "UTF-8");
                BufferedReader buffreader = new BufferedReader(inputreader);
                String str = buffreader.readLine();
                instream.close();// close file

                JSONObject json = new JSONObject(str);
                if (json.has("main_version")) {
                    mainVer = json.getString("main_version");
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "getLocalVersion error" + e.toString());
            }
        }
        return mainVer;
    }

    /**
     * Same as getLocalVersion but for sub_version; both reopen and parse the file on every call.
     */
    private String getLocalSubVersion(){
        String filePath = GameData.preloadPath + GameData.localFileName;
        File file = new File(filePath);
        String ver = "";

        boolean isHaveFile = false;
        if (file.isFile()){
            if (file.exists()){
                isHaveFile = true;
            }
        }

        if (isHaveFile) {
            try {
                InputStream instream = new FileInputStream(file);
                InputStreamReader inputreader = new InputStreamReader(instream, "UTF-8");
                BufferedReader buffreader = new BufferedReader(inputreader);
                String str = buffreader.readLine();
                instream.close();// close file

                JSONObject json = new JSONObject(str);
                if (json.has("sub_version")) {
                    ver = json.getString("sub_version");
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "getLocalVersion error" + e.toString());
            }
        }
        return ver;
    }

    /**
     * Rewrites the version file as one JSON line, e.g. {"main_version":"v2"} after a main update
     * or {"main_version":"v2","sub_version":"s3"} after a sub update.
     */
    private void saveLocalVersion(boolean isSubVer){
        // Nothing is written when the manifest gave no main version, so in that case a sub version
        // is not saved either.
        if (_downloadVer.equals("")){
            return;
        }

        try {
            File destDir = new File(GameData.preloadPath);
            File file = new File(destDir, GameData.localFileName);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();

            JSONObject jsonData = new JSONObject();
            jsonData.put("main_version", _downloadVer);
            // A main-only save drops sub_version, so after a main update the local sub version
            // reads empty and any remote sub version will be downloaded.
            if (isSubVer){
                jsonData.put("sub_version", _downloadSubVer);
            }

            FileOutputStream outputStream = new FileOutputStream(file);
            outputStream.write(jsonData.toString().getBytes("UTF-8"));
            outputStream.close();
        } catch (Exception e) {
            Log.d(TAG, "saveLocalVersion error = "+e.toString());
        }
    }

    private void showTips(final String msg){
        // Empty messages are ignored; the label update is posted to the UI thread because most
        // callers are worker threads.
        if (msg.equals("")){
            return;
        }
        Log.d(TAG, "show tips = "+msg);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After startGame replaces the content view the label is off screen, so later tips
                // are logged but not seen.
                if (tipsText != null) {
                    tipsText.setText(msg);
                }
            }
        });
    }
    ///////////////////////////////// 检测资源更新
    ///////////////////////////////// SDK END

    @Override
    protected void onStart() {
        super.onStart();
        // This and the lifecycle and result callbacks below call super first and then forward to
        // the SDK singleton with this activity.
        EvtelixPlaySdk.getInstance().onStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //白鹭 onPause
        nativeAndroid.pause();

        // The player is paused before the SDK here and resumed before it in onResume.
        EvtelixPlaySdk.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //白鹭 onResume
        nativeAndroid.resume();

        EvtelixPlaySdk.getInstance().onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EvtelixPlaySdk.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        EvtelixPlaySdk.getInstance().onReStart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EvtelixPlaySdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EvtelixPlaySdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EvtelixPlaySdk.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        EvtelixPlaySdk.getInstance().onNewIntent(this, intent);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        // Back is always consumed: the SDK's exit view is shown when it has one, otherwise a
        // confirm dialog whose OK ends the process.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (EvtelixPlaySdk.getInstance().hasExitView(this)) {
                EvtelixPlaySdk.getInstance().showExitView(this);
            } else {
                new AlertDialog.Builder(this)
                        .setTitle("退出")
                        .setMessage("是否退出游戏？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The process ends directly without finish, unlike in
                                // exitOnFinish.
                                System.exit(0);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
            return true;
        }

        return super.onKeyDown(keyCode, keyEvent);
    }

    private void callJsFunc(final String funName){
        callJsFunc(funName, "");
    }

    private void callJsFunc(final String funName, final String param) {
        // Empty names are dropped; otherwise the message is posted to the UI thread as
        // {"name":funName,"param":param} on the single sendToJS interface, with a JSON param
        // carried as an escaped string.
        if (!TextUtils.isEmpty(funName)){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonData = new JSONObject();
                        jsonData.put("name", funName);
                        jsonData.put("param", param);
                        // Failures here are swallowed, so a reply that never reaches JS leaves no
                        // log.
                        nativeAndroid.callExternalInterface("sendToJS", jsonData.toString());
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Registers every JS-to-native entry point by name; each callback gets the raw message string
     * from JS, and most ignore it.
     */
    private void setExternalInterfaces(){
        nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "Get message: " + message);
            }
        });
        //白鹭 状态回调
        //----------------------------------------------------
        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onState: " + message);

                try {
                    // State messages are JSON with a state key; on running, the login and logo
                    // images are pushed to JS without a request.
                    JSONObject json = new JSONObject(message);
                    String state = json.getString("state");
                    switch(state){
                        case "starting":
                            break;
                        case "running":
                            getLoginImg();
                            getLogoImg();
                            break;
                    }
                }
                catch(Exception e){
                }
            }
        });
        //白鹭 错误回调
        //----------------------------------------------------
        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onError: " + message);
            }
        });
        //白鹭 JS错误回调
        //----------------------------------------------------
        nativeAndroid.setExternalInterface("@onJSError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onJSError: " + message);
            }
        });
        //白鹭回调 - 获取信息
        //----------------------------------------------------
        nativeAndroid.setExternalInterface("getInfo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "html sdk external get info");
                try {
                    // Replies through getInfoSuccess with version, versionCode, package, site and
                    // channel as a JSON string.
                    JSONObject info = new JSONObject();
                    info.put("version", getVersionName());
                    info.put("versionCode", getVersionCode());
                    info.put("package", getPackageName());
                    info.put("site", GameData.site);
                    info.put("channel", GameData.channelId);
                    String str = info.toString();
                    callJsFunc("getInfoSuccess", str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //白鹭回调 - 登录
        //----------------------------------------------------
        nativeAndroid.setExternalInterface("login", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                login();
            }
        });
        //白鹭回调 - 登出
        //----------------------------------------------------
        nativeAndroid.setExternalInterface("logout", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                logout();
            }
        });
        //白鹭回调 - 提交角色信息
        //----------------------------------------------------
        nativeAndroid.setExternalInterface("submit", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // The message is stored first so that submitRoleInfo reads the new type and role.
                GameData.setRoleInfo(message);
                submitRoleInfo();
            }
        });
        //白鹭回调 - 支付
        //----------------------------------------------------
        nativeAndroid.setExternalInterface("pay", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Payment goes through the server signature first; the SDK payment starts only
                // from getSign's reply.
                getSign(message);
            }
        });
        //白鹭回调 - 加群
        //----------------------------------------------------
        nativeAndroid.setExternalInterface("joinQQGroup", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                joinQQGroup(message);
            }
        });
        //白鹭回调 - 获取登录图
        //----------------------------------------------------
        nativeAndroid.setExternalInterface("getLoginImg", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                getLoginImg();
            }
        });
        //白鹭回调 - 获取Logo图
        //----------------------------------------------------
        nativeAndroid.setExternalInterface("getLogoImg", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                getLogoImg();
            }
        });
        //白鹭回调 - 隐藏游戏启动图
        //----------------------------------------------------
        nativeAndroid.setExternalInterface("hideSplashView", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                hideSplashView();
            }
        });
        //白鹭回调 - 复制内容到剪切板
        //----------------------------------------------------
        nativeAndroid.setExternalInterface("copyToClipBoard", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                copyToClipBoard(message);
            }
        });
        //白鹭回调 - 用户协议
        //----------------------------------------------------
        nativeAndroid.setExternalInterface("showServiceAgreement", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                showServiceAgreement();
            }
        });
        //白鹭回调 - 隐私政策
        //----------------------------------------------------
        nativeAndroid.setExternalInterface("showPrivacyNotice", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                showPrivacyNotice();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        EvtelixPlaySdk.getInstance().onConfigurationChanged(this, configuration);
    }
}
