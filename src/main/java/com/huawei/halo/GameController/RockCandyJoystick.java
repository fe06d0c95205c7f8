package com.huawei.halo.GameController;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * A generic HID pad: numbered buttons, right stick on RX/RY, triggers on brake/gas.
 */
public class RockCandyJoystick extends ControllerBase {
    public RockCandyJoystick() {
        super("Rock Candy Gamepad");
        int[] logical = {
            KeyEvent.KEYCODE_BUTTON_X, KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_BUTTON_B, KeyEvent.KEYCODE_BUTTON_Y,
            KeyEvent.KEYCODE_BUTTON_L1, KeyEvent.KEYCODE_BUTTON_R1, KeyEvent.KEYCODE_BUTTON_L2, KeyEvent.KEYCODE_BUTTON_R2,
            KeyEvent.KEYCODE_BUTTON_SELECT, KeyEvent.KEYCODE_BUTTON_START,
            KeyEvent.KEYCODE_BUTTON_THUMBL, KeyEvent.KEYCODE_BUTTON_THUMBR
        };
        // KEYCODE_BUTTON_1 .. KEYCODE_BUTTON_12 are consecutive.
        for (int i = 0; i < logical.length; i++)
            btn_map.put(KeyEvent.KEYCODE_BUTTON_1 + i, logical[i]);
        for (int key = KeyEvent.KEYCODE_DPAD_UP; key <= KeyEvent.KEYCODE_DPAD_RIGHT; key++)
            btn_map.put(key, key);

        axis_map.put(MotionEvent.AXIS_X, MotionEvent.AXIS_X);
        axis_map.put(MotionEvent.AXIS_Y, MotionEvent.AXIS_Y);
        axis_map.put(MotionEvent.AXIS_Z, MotionEvent.AXIS_RX);
        axis_map.put(MotionEvent.AXIS_RZ, MotionEvent.AXIS_RY);
        axis_map.put(MotionEvent.AXIS_LTRIGGER, MotionEvent.AXIS_BRAKE);
        axis_map.put(MotionEvent.AXIS_RTRIGGER, MotionEvent.AXIS_GAS);
        axis_map.put(MotionEvent.AXIS_HAT_X, MotionEvent.AXIS_HAT_X);
        axis_map.put(MotionEvent.AXIS_HAT_Y, MotionEvent.AXIS_HAT_Y);
    }
}
