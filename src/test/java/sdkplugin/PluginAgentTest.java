/*
 * Drives the channel plugins the way a game would: each test builds a PluginAgent over a new
 * PluginUser, PluginIAP and PluginShare, and the SDK, user and pay listeners all append their
 * result codes to one list, so the list's order is the order of the callbacks. Underneath, the
 * com.flamingo.sdk.access classes answer at once on the calling thread and keep their state (last
 * payment, last player info, paid flag, login) in static fields, which is why the pay test resets
 * the paid flag when it is done.
 */
package sdkplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKPlayerInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import fendebex.framework.enumtype.PayResultCode;
import fendebex.framework.enumtype.SDKActionResultCode;
import fendebex.framework.enumtype.UserActionResultCode;
import sdkplugin.framework.protocol.PluginAgent;
import sdkplugin.framework.protocol.PluginIAP;
import sdkplugin.framework.protocol.PluginShare;
import sdkplugin.framework.protocol.PluginUser;

/** Jobs 24-26: the channel plugins as a game drives them, over PrismSDK and the Guopan stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PluginAgentTest {
    /**
     * Shared sink for every listener's code; the init result from initSDK is always first.
     */
    private final List<Object> results = new ArrayList<>();
    private Activity activity;
    private PluginUser user;
    private PluginIAP iap;

    @Before
    public void initSDK() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        user = new PluginUser();
        iap = new PluginIAP();
        PluginAgent agent = new PluginAgent(user, iap, new PluginShare());
        // Pointing all three listeners at results lets a test compare the whole sequence across
        // agent, user and pay callbacks.
        agent.setSDKActionListener((code, msg, data) -> results.add(code));
        user.setActionListener((code, msg, data) -> results.add(code));
        iap.setPayResultListener((code, msg, data) -> results.add(code));
        // Running init in @Before means every test starts with kSDKActionInitSuccess already
        // recorded; GPApiFactory's initSdk reports success only for a non-empty app id.
        agent.initSDK("1.0", "", "", "", "", activity, true, false, null);
    }

    /**
     * Sends role data as the game reports a flow; the flow name decides the player info type
     * checked below, and the level is always "7".
     */
    private void submit(String flow, String roleID) {
        HashMap<String, String> role = new HashMap<>();
        role.put("gameFlowType", flow);
        role.put("roleID", roleID);
        role.put("roleLevel", "7");
        user.submitExtendDataToSDK(role);
    }

    @Test
    public void initReportsSuccess() {
        assertEquals(Arrays.asList(SDKActionResultCode.kSDKActionInitSuccess), results);
    }

    @Test
    public void loginSubmitLogoutExit() {
        user.login(null);
        // Index 1, because index 0 holds the init result.
        assertEquals(UserActionResultCode.kLoginSuccess, results.get(1));
        // The user id is the constant uin GPApiFactory's login returns; the session id is a random
        // UUID token, so only non-emptiness can be checked.
        assertEquals(GPApiFactory.STAND_IN_UIN, user.getUserID());
        assertFalse(user.getSessionId().isEmpty());

        // Each pair is a flow name and the player info type it must upload, e.g. createRole
        // uploads type 102.
        String[][] flows = {{"createRole", "102"}, {"loginGame", "100"}, {"upgradeLevel", "101"}, {"onlogout", "103"}};
        for (String[] flow : flows) {
            submit(flow[0], "r-" + flow[0]);
            // lastPlayerInfo is the object the plugin last passed to uploadPlayerInfo.
            GPSDKPlayerInfo info = GPApiFactory.lastPlayerInfo();
            assertEquals(Integer.parseInt(flow[1]), info.mType);
            assertEquals("r-" + flow[0], info.mPlayerId);
            assertEquals("7", info.mGameLevel);
        }
        GPSDKPlayerInfo before = GPApiFactory.lastPlayerInfo();
        submit("enterWorld", "r-world");
        // enterWorld is not one of the mapped flows: nothing is uploaded, so the same info object
        // is still the last one.
        assertSame(before, GPApiFactory.lastPlayerInfo());

        // logout resends the last role data as type 5, reports logout with the account cleared, and the agent logs in again
        List<String> atLogout = new ArrayList<>();
        // Replaces the listener so it also captures the login state at the moment logout is
        // reported.
        user.setActionListener((code, msg, data) -> {
            results.add(code);
            // false joined with an empty id and an empty session gives "false"; any leftover id or
            // token would make the string longer.
            if (code == UserActionResultCode.kLogoutSuccess) atLogout.add(user.isLogined() + user.getUserID() + user.getSessionId());
        });
        user.logout(null);
        assertEquals(Arrays.asList("false"), atLogout);
        // The logout upload has type 103 and the enterWorld role id, so the plugin kept the last
        // submitted role data even though that submit uploaded nothing.
        assertEquals(103, GPApiFactory.lastPlayerInfo().mType);
        assertEquals("r-world", GPApiFactory.lastPlayerInfo().mPlayerId);
        // Full sequence: init, first login, logout, then the automatic second login.
        assertEquals(Arrays.asList(SDKActionResultCode.kSDKActionInitSuccess, UserActionResultCode.kLoginSuccess,
                UserActionResultCode.kLogoutSuccess, UserActionResultCode.kLoginSuccess), results);

        // GPApiFactory's exit answers result code 1, after which the activity must be finishing
        // and the process killed; ShadowProcess records the kill instead of ending the test JVM.
        user.showExitScreen(null);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void loginWithNoUserListener() {
        // With no user listener the login result has nowhere to go; the test checks login still
        // completes and sets the user id.
        user.setActionListener(null);
        user.login(null);
        assertTrue(user.isLogined());
        assertEquals(GPApiFactory.STAND_IN_UIN, user.getUserID());
    }

    /**
     * Pays three times: unpaid, paid, and with no order at all.
     */
    @Test
    public void payUnpaidPaidAndNoOrder() {
        user.login(null);
        HashMap<String, String> order = new HashMap<>();
        order.put("orderNo", "o-1");
        order.put("itemName", "gems");
        // The price goes in as a string and comes out as the payment's float, "6.5" becoming 6.5f.
        order.put("price", "6.5");
        iap.payForProduct(order);
        GPSDKGamePayment payment = GPApiFactory.lastPayment();
        assertEquals(6.5f, payment.mItemPrice, 0f);
        assertEquals("o-1", payment.mSerialNumber);
        // With paid false, buy answers error 4, so no success code is recorded and the plugin's
        // failure message must appear in the log under tag huiwan.
        assertFalse(results.contains(PayResultCode.kPaySuccess));
        assertTrue(ShadowLog.getLogsForTag("huiwan").stream().anyMatch(l -> l.msg.contains("支付失败")));

        // paid lives in a static field, so the finally block sets it back to false and later tests
        // are not affected.
        GPApiFactory.setPaid(true);
        try {
            // Compared as 0.1f with zero delta, so the string must parse to exactly that float.
            order.put("price", "0.1");
            iap.payForProduct(order);
            assertEquals(0.1f, GPApiFactory.lastPayment().mItemPrice, 0f);
            assertEquals(PayResultCode.kPaySuccess, results.get(results.size() - 1));

            GPSDKGamePayment paid = GPApiFactory.lastPayment();
            // Cleared so that any code caused by the null order would be visible.
            results.clear();
            // A null order gives no callback and no buy call: lastPayment is still the paid
            // order's object.
            iap.payForProduct(null);
            assertTrue(results.isEmpty());
            assertSame(paid, GPApiFactory.lastPayment());
        } finally {
            GPApiFactory.setPaid(false);
        }
    }
}
