package com.huawei.halo.GameController;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Per-device state: axis and button values are stored under logical ids, translated through the
 * maps chosen for the device's name.
 */
public class JoyController implements IGameController {
    private int deviceId;

    private InputDevice device;

    private SparseArray<Float> axis_values;

    // Maps button key codes to boolean values denoting button state
    private SparseBooleanArray btn_values;

    /*
     * This member holds information about which buttons have changed during
     * current frame (bit 1: pressed, bit 2: released).
     *
     * It is cleared by clear_frame_btns at the start of each frame.
     */
    private SparseIntArray curr_frame_btns;

    private SparseIntArray dev_axis;

    private SparseIntArray dev_keycodes;


    public JoyController(int devid) {
        deviceId = devid;
        // getDevice returns null for an unknown id. In that case the default maps are used below.
        device = InputDevice.getDevice(devid);

        axis_values = new SparseArray<>();
        btn_values = new SparseBooleanArray();
        curr_frame_btns = new SparseIntArray();

        dev_axis = ControllerHelper.get_axis_map(device);
        dev_keycodes = ControllerHelper.get_btn_map(device);
    }


    // Maps an axis to the device's axis, or -1 if the device doesn't map it
    private int map_axis(int axis) {
        return dev_axis.indexOfKey(axis) >= 0 ? dev_axis.get(axis) : -1;
    }


    // Private helper method for mapping buttons
    private int map_keycode(KeyEvent event) {
        int ret = dev_keycodes.get(event.getKeyCode(), -1);
        return (ret >= 0) ? ret : -1;
    }


    public boolean buttonChangedThisFrame(int key) {
        return curr_frame_btns.indexOfKey(key) >= 0;
    }


    public boolean buttonPressedThisFrame(int key) {
        // Both bits can be set together. For example, down then up in one frame stores 3, so
        // pressed and released both report true.
        return buttonChangedThisFrame(key) && (curr_frame_btns.get(key) & 1) != 0;
    }


    public boolean buttonReleasedThisFrame(int key) {
        return buttonChangedThisFrame(key) && (curr_frame_btns.get(key) & 2) != 0;
    }


    // Marks the beginning of new frame, the function is called from main
    // game loop
    @Override
    public void clear_frame_btns() {
        if (curr_frame_btns.size() > 0)
            curr_frame_btns.clear();
    }


    @Override
    public void deal_axis(MotionEvent e) {
        // Process all available axes.
        for (int myaxis : ControllerBase.AVAILABLE_AXES) {
            int ctrlaxis = map_axis(myaxis);

            // Ignore axes the device doesn't map.
            if (ctrlaxis < 0)
                continue;

            // Values are stored under the logical axis id, which is the id getAxisValue expects.
            Float prev = axis_values.get(myaxis);
            float newval = e.getAxisValue(ctrlaxis);

            if (prev == null || prev != newval)
                axis_values.put(myaxis, newval);
        }
    }


    @Override
    public boolean deal_frame_keys(KeyEvent event) {
        int keycode = map_keycode(event);

        // Quick check to see if supplied key event is interesting to us
        if (keycode < 0)
            return false;

        boolean btn_state;

        switch (event.getAction()) {
        case KeyEvent.ACTION_DOWN:
        // ACTION_MULTIPLE is treated as the button being held.
        case KeyEvent.ACTION_MULTIPLE:
            btn_state = true;
            break;
        case KeyEvent.ACTION_UP:
            btn_state = false;
            break;
        default:
            btn_state = false;
            break;
        }

        // Only state changes set bits, so auto-repeated ACTION_DOWN events add nothing. The first
        // event seen for a key always counts as a change, even a release.
        if (btn_values.indexOfKey(keycode) < 0 || btn_values.get(keycode) != btn_state) {
            int btn_transitions = curr_frame_btns.get(keycode, 0);

            btn_transitions |= btn_state ? 1 : 2;

            curr_frame_btns.put(keycode, btn_transitions);
        }

        btn_values.put(keycode, btn_state);

        // A mapped key is reported as consumed whatever its action.
        return true;
    }


    @Override
    public float getAxisValue(int axis) {
        // Axes that have never been reported read as 0.
        return axis_values.indexOfKey(axis) >= 0 ? axis_values.get(axis) : 0f;
    }


    @Override
    public boolean getButton(int key) {
        return btn_values.indexOfKey(key) >= 0 ? btn_values.get(key) : false;
    }


    @Override
    public InputDevice getDevice() {
        return device;
    }


    @Override
    public int getDeviceId() {
        return deviceId;
    }


    @Override
    public int getPlayerNum(IGameController[] ctrl_list) {
        int pnum = 0;
        // Compares by identity, and the matching index is the player number.
        while (pnum < ctrl_list.length) {
            if (ctrl_list[pnum] == this)
                return pnum;
            pnum++;
        }

        return ControllerHelper.INVALIDE_PLAYER_NUM;
    }

}
