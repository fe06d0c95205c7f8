package com.sydevo.android.common.annotation;

/**
 * Marks code that is reached by name or by the SDK and must be kept when the app is shrunk,
 * such as a platform plugin's Activity constructor.
 */
public @interface KeepIt {
}
