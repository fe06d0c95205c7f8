package com.sydevo.android.prism.open;

public class PrismAider {

    /**
     * Number in text, or defaultValue when the text is null or no number.
     */
    public static float convertToNumber(String text, float defaultValue) {
        try {
            return Float.parseFloat(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
