// Stand-in for Google Tag Manager (play-services-tagmanager, not served by any Maven registry): the
// data layer merges every pushed map into its model and keeps the pushed events in memory; nothing
// is sent.
package com.google.android.gms.tagmanager;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataLayer {

    private final Map<String, Object> model = new HashMap<>();
    private final List<Map<String, Object>> pushed = new ArrayList<>();
    private boolean verbose;

    DataLayer() {
    }

    /** Builds a map from alternating keys and values, e.g. mapOf("event", "login"). */
    public static Map<String, Object> mapOf(Object... objects) {
        if (objects.length % 2 != 0) {
            throw new IllegalArgumentException("expected an even number of arguments");
        }
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < objects.length; i += 2) {
            if (!(objects[i] instanceof String)) {
                throw new IllegalArgumentException("key is not a string: " + objects[i]);
            }
            map.put((String) objects[i], objects[i + 1]);
        }
        return map;
    }

    public synchronized void push(Map<String, Object> update) {
        model.putAll(update);
        pushed.add(new HashMap<>(update));
        if (verbose) {
            Log.v("GoogleTagManager", "push " + update);
        }
    }

    /** The current value of key in the merged model, or null. */
    public synchronized Object get(String key) {
        return model.get(key);
    }

    /** Every map pushed so far, in order. */
    public synchronized List<Map<String, Object>> getPushed() {
        return new ArrayList<>(pushed);
    }

    void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }
}
