/*
 * Wraps one private shared-preferences file: put saves a string in the background through apply,
 * and get casts whatever is stored under a key to the given type, giving null for a missing key
 * and a ClassCastException for another type.
 */
package com.obrenix.soushu8.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private final SharedPreferences preferences;

    public PreferenceStore(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public <T> T get(String key, Class<T> type) {
        return type.cast(preferences.getAll().get(key));
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
