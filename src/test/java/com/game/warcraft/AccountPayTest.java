/*
 * Drives the game's login, logout, role submit and pay commands on a launched screen. Each test
 * checks what is sent back to the game and what GameData holds afterwards. MiCommplatform's static
 * codes, reset before each test in GameTest, pick each Xiaomi answer. Tests change those codes
 * mid-run to walk the failure, cancel and retry paths.
 */
package com.game.warcraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.ViewGroup;

import cn.evtelix.core.EvtelixCoreSdk;

import com.game.warcraft.start.GameServer;
import com.game.warcraft.start.Screen;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.json.JSONObject;
import org.junit.Test;

public class AccountPayTest extends GameTest {

    /**
     * The pay command up to the money value; a test appends the yuan amount and the closing brace,
     * so PAY + "6}" is a 6-yuan order.
     */
    private static final String PAY = "pay {\"order_id\":\"cp-7\",\"item_id\":\"gold\",\"uid\":\"r1\",\"money\":";

    /**
     * Plays login, then waits for the next loginSuccess param and parses it as JSON.
     */
    private static JSONObject login(Screen screen) throws Exception {
        screen.play("login");
        return loginSuccess(screen);
    }

    private static JSONObject loginSuccess(Screen screen) throws Exception {
        return new JSONObject(answer(screen, "loginSuccess"));
    }

    @Test
    public void loginSignsTheXiaomiUserAndLaterOnlyTheSignIsAskedAgain() throws Exception {
        Screen screen = started();
        JSONObject success = login(screen);
        assertEquals(GameData.userId, success.getString("uid"));
        // The token must equal the server's sign over the user id, the token and the answer's
        // time, joined in that order.
        assertEquals(GameServer.sign(GameData.userId + GameData.token + success.getString("time")), success.getString("token"));
        // Stays empty because fromWxGame is 0, as GameTest sets before each test.
        assertEquals("", GameData.payCallbackInfo);

        // A second login answers the same uid, so the Xiaomi user is not replaced.
        assertEquals(success.getString("uid"), login(screen).getString("uid"));
    }

    @Test
    public void wxGameAccountSetsPayCallbackInfo() throws Exception {
        EvtelixCoreSdk.fromWxGame = 1;
        login(started());
        assertEquals("4", GameData.payCallbackInfo);
    }

    @Test
    public void failedXiaomiLoginIsRetriedByATouch() throws Exception {
        Screen screen = started();
        // -102 makes the Xiaomi login fail; settle coming back empty shows nothing reached the
        // game.
        MiCommplatform.loginCode = -102;
        screen.play("login");
        assertTrue(screen.settle().isEmpty());

        // With the code back to 0, an ACTION_UP on the first view of the content root starts the
        // retry that then succeeds.
        MiCommplatform.loginCode = 0;
        ((ViewGroup) screen.activity.findViewById(android.R.id.content)).getChildAt(0)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        String uid = loginSuccess(screen).getString("uid");
        assertEquals(GameData.userId, uid);
    }

    @Test
    public void logoutLogsInAgainAsANewXiaomiUser() throws Exception {
        Screen screen = started();
        String first = login(screen).getString("uid");
        // logout leads to a new loginSuccess with no second login command, under a different uid
        // that GameData now holds.
        screen.play("logout");
        String second = loginSuccess(screen).getString("uid");
        assertNotEquals(first, second);
        assertEquals(second, GameData.userId);
    }

    @Test
    public void submitSetsTheRoleWithDefaultsForMissingKeys() throws Exception {
        Screen screen = started();
        screen.play("submit {\"type\":2,\"role_name\":\"Thrall\",\"level\":\"12\",\"server_id\":\"3\",\"server_name\":\"S3\",\"vip\":\"1\"}");
        assertEquals("2 Thrall 12 3 S3 1", role());
        // An empty submit falls back to type 0, an empty role name and server name, and 0 for
        // level, server id and vip.
        screen.play("submit {}");
        assertEquals("0  0 0  0", role());
    }

    private static String role() {
        return GameData.submitType + " " + String.join(" ", GameData.gameRoleInfo.getRoleName(), GameData.gameRoleInfo.getRoleLevel(),
                GameData.gameRoleInfo.getServerId(), GameData.gameRoleInfo.getServerName(), GameData.gameRoleInfo.getVipLevel());
    }

    @Test
    public void payChargesTheSignedOrderThroughXiaomiWhichAnswersUnpaid() throws Exception {
        Screen screen = started();
        screen.play(PAY + "6}");
        // payCode -18003, the default from GameTest, gives the failure toast. The order still
        // shows 600 hundredths, pay-inside "1" and an id made by the core.
        assertEquals("toast 购买失败", screen.waitFor("toast"));
        assertEquals(600, GameData.gameChargeInfo.getAmount());
        assertEquals("1", GameData.gameChargeInfo.getPayInside());
        assertTrue(GameData.gameChargeInfo.getOrderId().startsWith("EV"));
    }

    @Test
    public void chargeRefusesUnderOneYuanAndAnswersEachPayPath() throws Exception {
        Screen screen = started();
        screen.play(PAY + "0}");
        assertEquals("toast 小米支付金额必须大于等于1元", screen.waitFor("toast"));
        // 0, -18004 and -18006 map, in that order, to the success, cancel and in-progress toasts;
        // a 0-yuan order is refused first, before Xiaomi is asked.
        int[] codes = {0, -18004, -18006};
        String[] toasts = {"toast 支付成功", "toast 取消购买", "toast 操作正在执行"};
        for (int i = 0; i < codes.length; i++) {
            MiCommplatform.payCode = codes[i];
            screen.play(PAY + "6}");
            assertEquals(toasts[i], screen.waitFor("toast"));
        }
        // With the core's payInside at "0", the same 6-yuan pay ends with the not-completed toast
        // instead.
        EvtelixCoreSdk.payInside = "0";
        screen.play(PAY + "6}");
        assertEquals("toast 支付未完成", screen.waitFor("toast"));
    }

    @Test
    public void payInfoAmountIsInHundredthsAndDefaultsToOneYuan() {
        // money 6 becomes 600 hundredths; a request with no money counts as 1 yuan, so 100.
        GameData.setPayInfo("{\"money\":6}", "sign");
        assertEquals(600, GameData.gameChargeInfo.getAmount());
        GameData.setPayInfo("{}", "sign");
        assertEquals(100, GameData.gameChargeInfo.getAmount());
    }
}
