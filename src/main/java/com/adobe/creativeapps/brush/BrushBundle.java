/*
 * Wraps an Android Bundle so that only string, int and boolean values can be put into it, and
 * getBundle hands out the wrapped Bundle itself, so any puts made later also appear in it.
 */
package com.adobe.creativeapps.brush;

import android.os.Bundle;

public class BrushBundle {

    private Bundle bundle;

    BrushBundle() {
        bundle = new Bundle();
    }

    /**
     * The capacity is passed on to Bundle as its starting size; BrushBaseActivity passes 3 for its
     * three snack bar keys.
     */
    public BrushBundle(int capacity) {
        bundle = new Bundle(capacity);
    }

    public void putString(String key, String value) {
        bundle.putString(key, value);
    }

    public void putInt(String key, int value) {
        bundle.putInt(key, value);
    }

    public void putBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
    }

    public Bundle getBundle() {
        return bundle;
    }

}
