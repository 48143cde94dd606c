package com.obvalor.amp2.amplayer.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide holder for data too large or too live to travel in an Intent, such as play lists
 * handed from a grid to the player screens.
 */
public class ExtendedDataHolder {
    private static final ExtendedDataHolder INSTANCE = new ExtendedDataHolder();

    private final Map<String, Object> extras = new HashMap<>();

    private ExtendedDataHolder() {
    }

    public static ExtendedDataHolder getInstance() {
        return INSTANCE;
    }

    public void putExtra(String name, Object object) {
        extras.put(name, object);
    }

    public boolean hasExtra(String name) {
        return extras.containsKey(name);
    }

    public Object getExtra(String name) {
        return extras.get(name);
    }
}
