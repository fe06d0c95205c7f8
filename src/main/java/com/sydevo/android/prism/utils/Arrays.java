package com.sydevo.android.prism.utils;

public class Arrays {

    /**
     * Whether the array holds an element equal to value.
     */
    public static boolean contain(String[] array, String value) {
        if (array != null) {
            for (String item : array) {
                if (item == null ? value == null : item.equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }
}
