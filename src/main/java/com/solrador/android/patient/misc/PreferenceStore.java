/*
 * Keeps one wrapper per application context around a single private SharedPreferences file.
 * getInstance turns any Context into its application context before the lookup, so an Activity and
 * a Service in the same process share one wrapper. Getters read straight through and return the
 * caller's default when the key is absent. Each put writes through one shared editor and commits
 * at once, then returns the store so calls can be chained.
 */
package com.solrador.android.patient.misc;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class PreferenceStore {
    /**
     * Holds one instance keyed by the application Context, which lives as long as the process.
     */
    private static Map instances = new HashMap();

    private SharedPreferences preferences;
    /**
     * Created once in the constructor and reused by every put and by clear, so each of those edits
     * the same pending change set before it commits.
     */
    private SharedPreferences.Editor editor;

    /* So no other classes can create instances of the object. */
    private PreferenceStore(Context context) {
        preferences = context.getSharedPreferences(
                "com.android.solrador", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        context = context.getApplicationContext();
        if(!instances.containsKey(context))
            synchronized(PreferenceStore.class) {
                if(!instances.containsKey(context))
                    instances.put(context, new PreferenceStore(context));
            }

        // The map is a raw type, so the stored value has to be cast back.
        return (PreferenceStore) instances.get(context);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public Long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public PreferenceStore putInt(String key, int value) {
        editor.putInt(key, value);
        // commit() writes to storage before it returns, so a read that follows this call on any
        // thread already sees the new value.
        editor.commit();
        return this;
    }

    public PreferenceStore putLong(String key, long value){
        editor.putLong(key, value);
        editor.commit();
        return this;
    }

    public PreferenceStore putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
        return this;
    }

    public PreferenceStore putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
        return this;
    }

    public void clear() {
        editor.clear();
        // Removes every key in the file, not only keys written through this class.
        editor.commit();
    }

}
