package com.sydevo.android.prism.open.parameters;

import java.util.Properties;

/**
 * The SDK parameters (APP_ID, APP_KEY, prism_debug_mode, orientation) read by PrismSDK.
 */
public class PrismParameters {
    private final Properties values;

    public PrismParameters(Properties values) {
        this.values = values;
    }

    public String getString(String key) {
        return values.getProperty(key);
    }

    /**
     * null when the key is missing.
     */
    public Boolean getBoolean(String key) {
        String value = values.getProperty(key);
        return value == null ? null : Boolean.valueOf(value.trim());
    }
}
