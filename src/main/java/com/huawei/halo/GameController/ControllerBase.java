package com.huawei.halo.GameController;

import android.util.SparseIntArray;
import android.view.MotionEvent;

/**
 * A kind of controller, known by its input device name: btn_map maps a device key code to a logical
 * key, axis_map maps a logical axis to the device's axis. Logical ids are the standard gamepad
 * KeyEvent key codes and MotionEvent axes.
 */
public abstract class ControllerBase {
    /* Logical axes: left stick, right stick, triggers, d-pad hat. */
    public static final int[] AVAILABLE_AXES = {
        MotionEvent.AXIS_X, MotionEvent.AXIS_Y, MotionEvent.AXIS_Z, MotionEvent.AXIS_RZ,
        MotionEvent.AXIS_LTRIGGER, MotionEvent.AXIS_RTRIGGER, MotionEvent.AXIS_HAT_X, MotionEvent.AXIS_HAT_Y
    };

    final String dev_name;

    final SparseIntArray btn_map = new SparseIntArray();

    final SparseIntArray axis_map = new SparseIntArray();

    protected ControllerBase(String dev_name) {
        this.dev_name = dev_name;
    }
}
