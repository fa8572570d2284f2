/*
 * Keeps a few app-wide settings in one private SharedPreferences file behind static accessors: the
 * signed-in user's id as a string, an agreement flag, and a queue of pending send items stored as
 * one JSON string. init must run exactly once with a Context before any accessor, because every
 * getter and setter goes through getSharedPrefs, which throws until then, and a second init throws
 * as well.
 */
package com.ixvivik.ixvivik.data.storage.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvivik.ixvivik.manager.TransmissionManager;

import java.util.LinkedList;

public class AppPrefs {
    private static final String USER_ID_KEY = "user_id";
    private static final String AGREE = "agree";
    private static final String PENDING_SEND_ITEMS = "pendingSendItems";

    /**
     * Set once by init and never cleared, so the same wrapper serves the whole process.
     */
    private static SharedPrefs sharedPrefs;

    public static void init(Context context){
        if(sharedPrefs != null){
            throw new RuntimeException("AppPrefs has already been instantiated");
        }else{
            sharedPrefs = new SharedPrefs(context);
        }
    }

    private static SharedPrefs getSharedPrefs(){
        if(sharedPrefs == null){
            throw new RuntimeException("AppPrefs has not been instantiated. Call init() with context");
        }else{
            return sharedPrefs;
        }
    }

    /**
     * Returns an empty string when no id has been stored, so callers test it with isEmpty rather
     * than for null.
     */
    public static String getUserId(){
        return getSharedPrefs().get(USER_ID_KEY,"");
    }

    public static void setUserId(String userId){
        getSharedPrefs().put(USER_ID_KEY,userId);
    }

    public static boolean getAgree(){
        return getSharedPrefs().get(AGREE, false);
    }

    public static void setAgree(boolean agree){
        getSharedPrefs().put(AGREE, agree);
    }

    public static LinkedList<TransmissionManager.PickedItemWrapper> getPendingSendItems(){
        return getSharedPrefs().getPendingSendItems(PENDING_SEND_ITEMS);
    }

    public static void setPendingSendItems(LinkedList<TransmissionManager.PickedItemWrapper> pendingItems){
        getSharedPrefs().setPendingSendItems(PENDING_SEND_ITEMS, pendingItems);
    }

    private static class SharedPrefs{
        private static final String PREFERENCES_NAME = "com.yeeheart.ixvivik.preferences";
        private static final int PREFERENCES_MODE = Context.MODE_PRIVATE;
        private final SharedPreferences prefs;
        private final SharedPreferences.Editor editor;
        public SharedPrefs(Context context){
            // The application context is used, so the wrapper does not keep the Context passed to
            // init.
            this.prefs = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME,PREFERENCES_MODE);
            // Only setPendingSendItems reuses this editor; the single-value setters open a fresh
            // editor for each write.
            this.editor = prefs.edit();
        }

        public int get(String key, int defaultValue) {
            return prefs.getInt(key, defaultValue);
        }
        public void put(String key, int value) {
            // commit writes synchronously, blocking the calling thread until the value is saved.
            prefs.edit().putInt(key, value).commit();
        }

        public String get(String key, String defaultValue) {
            return prefs.getString(key, defaultValue);
        }
        public void put(String key, String value) {
            prefs.edit().putString(key, value).commit();
        }

        public boolean get(String key, boolean defaultValue) {
            return prefs.getBoolean(key, defaultValue);
        }
        public void put(String key, boolean value) {
            prefs.edit().putBoolean(key, value).commit();
        }

        public void setPendingSendItems(String key,LinkedList<TransmissionManager.PickedItemWrapper> pendingItems){
            // A null list leaves the stored queue untouched, while an empty list is saved as an
            // empty JSON array.
            if(pendingItems==null) return;
            String json = new Gson().toJson(pendingItems);//转换成json数据，再保存
            // remove and putString go into one commit, so the old JSON is replaced in a single
            // write.
            editor.remove(key);
            editor.putString(key, json);
            editor.commit();
        }
        public LinkedList<TransmissionManager.PickedItemWrapper> getPendingSendItems(String key){
            LinkedList<TransmissionManager.PickedItemWrapper> pendingSendItems = new LinkedList<>();
            // An absent key and a stored empty array both give an empty list to the caller.
            String strJson = prefs.getString(key, null);//取出json数据，并解析
            if (strJson == null) {
                return pendingSendItems;
            }
            Gson gson = new Gson();
            Log.i("zyc","strJson="+strJson);
            // The TypeToken keeps the generic element type, so Gson builds PickedItemWrapper
            // objects for the list.
            pendingSendItems = gson.fromJson(strJson, new TypeToken<LinkedList<TransmissionManager.PickedItemWrapper>>(){}.getType());//将json数据变为LinkedList<PickedItemWrapper>类型
            return pendingSendItems;
        }

    }
}
