package com.huawei.halo.GameController;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * One player's controller as ControllerHelper keeps it: input is fed in, and buttons and axes are
 * read back under logical ids.
 */
public interface IGameController {
    void clear_frame_btns();

    void deal_axis(MotionEvent e);

    boolean deal_frame_keys(KeyEvent event);

    float getAxisValue(int axis);

    boolean getButton(int key);

    InputDevice getDevice();

    int getDeviceId();

    int getPlayerNum(IGameController[] ctrl_list);
}
