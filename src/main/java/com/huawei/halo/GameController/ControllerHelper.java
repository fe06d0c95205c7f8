package com.huawei.halo.GameController;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Static registry of at most CONTROLLER_COUNT controllers, where the index into ctrl_list is the
 * player number. Slots are filled from the content provider at init, lazily when an input event
 * arrives, or from ADD broadcasts.
 */
public class ControllerHelper {

    /* Invalid value of an input device id */
    public final static int INVALIDE_DEV_ID = -1;

    /* Invalid value of a controller player number.
     * Can be returned by some functions if a passed device id wasn't
     * assigned to a player. */
    public final static int INVALIDE_PLAYER_NUM = -1;

    /* Currently only 4 controllers are supported */
    private static int CONTROLLER_COUNT = 4;

    /* Broadcast action received when a controller is added. */
    public final static String ADD_CONTROLLER_INTENT = "com.huawei.halo.controller.added";

    /* Broadcast action received when a controller is removed. */
    public final static String REMOVE_CONTROLLER_INTENT = "com.huawei.halo.controller.removed";

    /* An int extra associated with the ADD/REMOVE broadcast. Contains a device
     * id of a controller that was added/removed. */
    private final static String EXTRA_PARAM_DEVICE_ID = "DEVICE_ID";

    /* An int extra associated with the ADD broadcast. Contains an assigned
     * player_number of a controller. */
    private final static String EXTRA_PARAM_PLAYER_NUM = "PLAYER_NUM";

    /* Input Device ID */
    private final static String COL_DEV_ID = "input_device_id";

    private final static String COL_PLAYER_NUM = "player_num";

    /* URI pointing to a Content Provider linking player numbers and controller
     * input device ids. */
    private final static String CTRL_DATA_URI = "content://com.huawei.controllerdata/";

    private static Context appContext = null;

    /**
     * A null slot means no controller is assigned to that player. Slots are only written for
     * indexes in [0, CONTROLLER_COUNT).
     */
    static final IGameController ctrl_list[] = new IGameController[CONTROLLER_COUNT];

    /* Maps each device name to its current button map. Passed for initial
     * controller creation (see JoyController.java). */
    private static final Map<String, SparseIntArray> btn_map_by_dev_name;

    /* Maps each device name to its current axis map. */
    private static final Map<String, SparseIntArray> axis_map_by_dev_name;

    // Initialize static constants
    static {
        Map<String, SparseIntArray> btn_dn = new HashMap<>();
        Map<String, SparseIntArray> axis_dn = new HashMap<>();

        // Both joysticks are keyed by dev_name, so a later joystick with the same name replaces
        // the earlier one's maps.
        add_joystick(new HwJoystick(), btn_dn, axis_dn);
        add_joystick(new RockCandyJoystick(), btn_dn, axis_dn);

        btn_map_by_dev_name = Collections.unmodifiableMap(btn_dn);
        axis_map_by_dev_name = Collections.unmodifiableMap(axis_dn);
    }

    // Registers a joystick's button and axis maps under its device name
    private static void add_joystick(ControllerBase joystick, Map<String, SparseIntArray> btn_dn,
            Map<String, SparseIntArray> axis_dn) {
        btn_dn.put(joystick.dev_name, joystick.btn_map);
        axis_dn.put(joystick.dev_name, joystick.axis_map);
    }

    public static SparseIntArray get_axis_map(InputDevice device) {
        // A null device and any unregistered name both fall back to the "HuaWei_Joy_Controller"
        // maps. The result is null only if that name itself is not registered.
        String dev_name = device != null ? device.getName() : "HuaWei_Joy_Controller";
        SparseIntArray map = axis_map_by_dev_name.get(dev_name);

        // The equals check skips a second lookup that could only repeat the one that already
        // failed.
        if (map == null && !dev_name.equals("HuaWei_Joy_Controller"))
            return axis_map_by_dev_name.get("HuaWei_Joy_Controller");

        return map;
    }

    public static SparseIntArray get_btn_map(InputDevice device) {
        String dev_name = device != null ? device.getName() : "HuaWei_Joy_Controller";
        SparseIntArray map = btn_map_by_dev_name.get(dev_name);

        if (map == null && !dev_name.equals("HuaWei_Joy_Controller"))
            return btn_map_by_dev_name.get("HuaWei_Joy_Controller");

        return map;
    }


    /**
     * Linear scan over the player slots. The first slot whose device id matches wins.
     */
    public static IGameController get_ctrl_by_devid(int devid) {
        for (final IGameController ctrl : ctrl_list)
            if (ctrl != null && ctrl.getDeviceId() == devid)
                return ctrl;
        return null;
    }


    /**
     * Only the first matching row is read. INVALIDE_DEV_ID is returned if there is no context yet,
     * the query returns no cursor, or no row matches.
     */
    private static int get_devid_from_player_num(int pnum) {
        if (appContext == null)
            return INVALIDE_DEV_ID;

        Cursor cursor = appContext.getContentResolver().query(Uri.parse(CTRL_DATA_URI),
                    new String[] {COL_DEV_ID},
                    COL_PLAYER_NUM + " = ?",
                    new String[] {String.valueOf(pnum)}, null);

        int devid = INVALIDE_DEV_ID;

        // The finally block closes the cursor even if getInt throws.
        try {
            if (cursor != null && cursor.moveToNext())
                devid = cursor.getInt(0);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return devid;
    }


    // NOTE: this method will return null if called for a device id of one of
    // controllers associated with players indexes >= CONTROLLER_COUNT.
    private static IGameController get_or_create_ctrl_by_devid(int devid) {
        // A controller already in a slot takes priority, so the provider is queried only for
        // device ids that have not been seen yet.
        IGameController ctrl = get_ctrl_by_devid(devid);

        if (ctrl == null) {
            int pnum = get_player_num_from_devid(devid);

            if (pnum < 0 || pnum >= CONTROLLER_COUNT)
                return null;

            // If the slot is held by another device, that controller is returned unchanged and
            // events for devid are handled by it.
            if (ctrl_list[pnum] != null)
                Log.e("ControllerHelper", "Controller for player " + pnum +
                        " already found, but doesn't match device id (expected " +
                        devid + " got " + ctrl_list[pnum].getDeviceId() + ")");
            else
                ctrl_list[pnum] = new JoyController(devid);

            ctrl = ctrl_list[pnum];
        }
        return ctrl;
    }


    /**
     * The result is the slot index of the controller, not the number stored in the provider.
     * INVALIDE_PLAYER_NUM is returned when no slot can be assigned.
     */
    public static int get_player_num_by_devid(int devid) {
        IGameController ctrl = get_or_create_ctrl_by_devid(devid);
        return ctrl != null ? ctrl.getPlayerNum(ctrl_list) : INVALIDE_PLAYER_NUM;
    }


    private static int get_player_num_from_devid(int devid) {
        if (appContext == null)
            return INVALIDE_PLAYER_NUM;

        Cursor cursor = appContext.getContentResolver().query(Uri.parse(CTRL_DATA_URI),
                    new String[] {COL_PLAYER_NUM},
                    COL_DEV_ID + " = ?",
                    new String[] {String.valueOf(devid)}, null);

        int pnum = INVALIDE_PLAYER_NUM;

        try {
            if (cursor != null && cursor.moveToNext())
                pnum = cursor.getInt(0);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return pnum;
    }


    /**
     * Only the first call takes effect. appContext must be set before the loop, because both
     * provider lookups return invalid values while it is null.
     */
    public static void init_controller(Context ctx) {
        if (appContext != null)
            return;

        appContext = ctx.getApplicationContext();

        for (int i = 0; i < CONTROLLER_COUNT; i++) {
            int devid = get_devid_from_player_num(i);
            if (devid != INVALIDE_DEV_ID)
                get_or_create_ctrl_by_devid(devid);
        }

        BroadcastReceiver rcv = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent data) {
                if (data.getAction().equals(ADD_CONTROLLER_INTENT)) {
                    int devid = data.getIntExtra(EXTRA_PARAM_DEVICE_ID, INVALIDE_DEV_ID);
                    int pnum = data.getIntExtra(EXTRA_PARAM_PLAYER_NUM, INVALIDE_PLAYER_NUM);

                    // A missing player number (-1) or an out-of-range one is ignored.
                    if (pnum >= 0 && pnum < CONTROLLER_COUNT) {
                        if (ctrl_list[pnum] != null)
                            Log.e("ControllerHelper", "this Controller already exists for player " + pnum +
                                "(new device id " + devid + ", prev device id " + ctrl_list[pnum].getDeviceId() + ")");
                        // Replaces any existing controller for this player, which discards its
                        // axis and button state.
                        ctrl_list[pnum] = new JoyController(devid);
                    }

                } else if (data.getAction().equals(REMOVE_CONTROLLER_INTENT)) {
                    int devid = data.getIntExtra(EXTRA_PARAM_DEVICE_ID, INVALIDE_DEV_ID);

                    // Only the first slot holding this device id is cleared.
                    for (int i = 0; i < CONTROLLER_COUNT; i++)
                        if (ctrl_list[i] != null && ctrl_list[i].getDeviceId() == devid) {
                            ctrl_list[i] = null;
                            break;
                        }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(ADD_CONTROLLER_INTENT);
        filter.addAction(REMOVE_CONTROLLER_INTENT);
        appContext.registerReceiver(rcv, filter);
    }


    public static boolean onGenericMotionEvent(MotionEvent event) {
        // Check that input comes from a joystick-class device.
        if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0 && event.getAction() == MotionEvent.ACTION_MOVE) {
            IGameController ctrl = get_or_create_ctrl_by_devid(event.getDeviceId());

            if (ctrl != null) {
                ctrl.deal_axis(event);
                return true;
            }
        }
        return false;
    }


    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        return onKeyEvent(keyCode, event);
    }


    private static boolean onKeyEvent(int keyCode, KeyEvent event) {
        // Down and up events share this path, and the event's action distinguishes them.
        IGameController ctrl = get_or_create_ctrl_by_devid(event.getDeviceId());

        if (ctrl != null)
            return ctrl.deal_frame_keys(event);

        return false;
    }


    public static boolean onKeyUp(int keyCode, KeyEvent event) {
        return onKeyEvent(keyCode, event);
    }


    /**
     * Call this once per frame before dispatching input, so the pressed and released queries cover
     * only the current frame.
     */
    public static void startOfFrame() {
        for (IGameController ctrl : ctrl_list)
            if (ctrl != null)
                ctrl.clear_frame_btns();
    }

}
