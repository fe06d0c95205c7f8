package com.sydevo.android.prism.open.helper;

import android.content.Intent;

/**
 * Activity lifecycle callbacks a platform registers with PrismSDK.setActivityCallback;
 * each does nothing unless the platform overrides it.
 */
public abstract class ActivityCallbackHelper {
    public void onCreate() {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }
}
