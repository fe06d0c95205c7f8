/*
 * Checks ControllerHelper under Robolectric. A content provider registered under the
 * controllerdata authority holds player-to-device rows, broadcasts add and remove controllers, and
 * key and joystick events are routed to the controller of the event's device. setUp clears the
 * helper's static appContext and ctrl_list by reflection, registers the provider and seeds players
 * 0 and 1 on devices 5 and 6. Only then does it call init_controller, so each test starts with
 * those two controllers. addRow, broadcast, key and stick build the inputs the tests feed in.
 */
package com.huawei.halo.GameController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.net.Uri;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.huawei.controllerdata.ControllerDataProvider;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ControllerHelperTest {
    private Application app;

    /**
     * Inserts one player_num/input_device_id row. It only works after setUp has created the
     * provider, because before that no provider answers the URI.
     */
    private void addRow(int pnum, int devid) {
        ContentValues v = new ContentValues();
        v.put("player_num", pnum);
        v.put("input_device_id", devid);
        app.getContentResolver().insert(Uri.parse("content://com.huawei.controllerdata/"), v);
    }

    /**
     * Sends the add or remove intent with its DEVICE_ID and PLAYER_NUM extras. It then idles the
     * main looper so the registered receiver has run before the next assertion.
     */
    private void broadcast(String action, int devid, int pnum) {
        app.sendBroadcast(new Intent(action).putExtra("DEVICE_ID", devid).putExtra("PLAYER_NUM", pnum));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a key event whose device id is devid and dispatches it by action to onKeyDown or
     * onKeyUp. The result says whether the helper took the key.
     */
    private static boolean key(int action, int code, int devid) {
        KeyEvent e = new KeyEvent(0, 0, action, code, 0, 0, devid, 0);
        return action == KeyEvent.ACTION_DOWN ? ControllerHelper.onKeyDown(code, e) : ControllerHelper.onKeyUp(code, e);
    }

    /**
     * Builds a one-pointer ACTION_MOVE from a joystick source that carries a single axis value,
     * the shape of event onGenericMotionEvent gets from a pad.
     */
    private static MotionEvent stick(int devid, int axis, float value) {
        MotionEvent.PointerProperties p = new MotionEvent.PointerProperties();
        MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
        c.setAxisValue(axis, value);
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[] {p},
                new MotionEvent.PointerCoords[] {c}, 0, 0, 1, 1, devid, 0, InputDevice.SOURCE_JOYSTICK, 0);
    }

    @Before
    public void setUp() throws Exception {
        // The helper is static and a JVM may have run it for another test: start it afresh.
        Field ctx = ControllerHelper.class.getDeclaredField("appContext");
        // The field is private, so it must be made accessible before set; set takes null as the
        // target because the field is static.
        ctx.setAccessible(true);
        ctx.set(null, null);
        // Clears the slots that controllers from an earlier test may still occupy.
        Arrays.fill(ControllerHelper.ctrl_list, null);

        app = RuntimeEnvironment.getApplication();
        // Registers the provider under the authority that addRow's URI names; without it the
        // inserts below reach nothing.
        Robolectric.buildContentProvider(ControllerDataProvider.class).create("com.huawei.controllerdata");
        addRow(0, 5);
        addRow(1, 6);
        // Runs after the rows exist, which is why slots 0 and 1 hold controllers for devices 5 and
        // 6.
        ControllerHelper.init_controller(app);
    }

    @Test
    public void playersComeFromProviderAndBroadcasts() {
        assertNotNull(ControllerHelper.ctrl_list[0]);
        assertEquals(5, ControllerHelper.ctrl_list[0].getDeviceId());
        assertEquals(1, ControllerHelper.get_player_num_by_devid(6));
        assertNull(ControllerHelper.ctrl_list[2]);

        // Unknown device: no controller, its keys are not taken.
        assertEquals(ControllerHelper.INVALIDE_PLAYER_NUM, ControllerHelper.get_player_num_by_devid(99));
        assertFalse(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 99));

        // Player 2 is a free slot, and device 7 takes it.
        broadcast(ControllerHelper.ADD_CONTROLLER_INTENT, 7, 2);
        assertEquals(2, ControllerHelper.get_player_num_by_devid(7));
        // A player number of 4 leaves device 8 without a controller, and slot 3 stays empty, so
        // the request is not moved to another free slot.
        broadcast(ControllerHelper.ADD_CONTROLLER_INTENT, 8, 4);
        assertNull(ControllerHelper.get_ctrl_by_devid(8));
        assertNull(ControllerHelper.ctrl_list[3]);

        // Removal is matched by DEVICE_ID: even with PLAYER_NUM -1, device 5's slot 0 is cleared.
        broadcast(ControllerHelper.REMOVE_CONTROLLER_INTENT, 5, -1);
        assertNull(ControllerHelper.ctrl_list[0]);
        assertNull(ControllerHelper.get_ctrl_by_devid(5));
    }

    @Test
    public void keysAndAxesPerPlayer() {
        int a = KeyEvent.KEYCODE_BUTTON_A;
        assertTrue(key(KeyEvent.ACTION_DOWN, a, 6));
        JoyController pad = (JoyController) ControllerHelper.get_ctrl_by_devid(6);
        // A press in the current frame reads both as pressed-this-frame and as held.
        assertTrue(pad.buttonPressedThisFrame(a));
        assertTrue(pad.getButton(a));
        // Starting a new frame drops the change flags while the held state stays.
        ControllerHelper.startOfFrame();
        assertFalse(pad.buttonChangedThisFrame(a));
        assertTrue(pad.getButton(a));
        // The release in the following frame sets released-this-frame and clears the held state.
        assertTrue(key(KeyEvent.ACTION_UP, a, 6));
        assertTrue(pad.buttonReleasedThisFrame(a));
        assertFalse(pad.buttonPressedThisFrame(a));
        assertFalse(pad.getButton(a));

        // A key the controller does not map is left to the caller.
        assertFalse(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 6));
        assertFalse(pad.buttonChangedThisFrame(0));

        // Device 6 reports AXIS_Z, which passes straight through to the same logical axis.
        assertTrue(ControllerHelper.onGenericMotionEvent(stick(6, MotionEvent.AXIS_Z, -0.25f)));
        assertEquals(-0.25f, pad.getAxisValue(MotionEvent.AXIS_Z), 0f);

        // A pad known by its name reports its right stick on RX: it reaches logical Z.
        InputDevice rc = new InputDevice.Builder().setId(9).setName("Rock Candy Gamepad").build();
        // Registering the device with the shadow InputManager lets its name be looked up by id 9.
        shadowOf(app.getSystemService(InputManager.class)).addInputDevice(rc);
        // This row is added after init_controller, yet the motion event below still resolves
        // device 9 to player 3.
        addRow(3, 9);
        assertTrue(ControllerHelper.onGenericMotionEvent(stick(9, MotionEvent.AXIS_RX, 0.75f)));
        assertEquals(3, ControllerHelper.get_player_num_by_devid(9));
        // The RX value 0.75 is read back on logical AXIS_Z of slot 3.
        assertEquals(0.75f, ControllerHelper.ctrl_list[3].getAxisValue(MotionEvent.AXIS_Z), 0f);
    }
}
