/*
 * Saves and reads a few string values in the app's private SharedPreferences file named "default",
 * through one lazily created shared instance. Each save writes one key and commits it
 * synchronously. Each get returns null when that key was never saved.
 */
package com.beldelix.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorlarix.smarthome.App;

/**
 * 获取SharePreferences工具类
 */
public class Pref {

    /**
     * These strings are the stored key names. Renaming one leaves values saved under the old name
     * unreachable.
     */
    public static final String KEY_USER = "user";
    public static final String MY_CLASS_PRODUCT_ID = "productId";
    public static final String MY_CLASS_AGE_ID = "ageId";
    public static final String MY_CLASS_EIGHT_SEAN_ID = "eightSeanId";
    public static final String MY_CLASS_UNIT_AGES = "unitAges";
    public static final String MY_CLASS_UNIT_PRODUCT = "unitProducts";

    private static Pref sInstance;

    /**
     * The instance holds no fields, so every call reads the preferences fresh from the application
     * object.
     */
    public static Pref getInstance() {
        if(sInstance == null){
            sInstance = new Pref();
        }
        return sInstance;
    }


    /**
     * Called on every read and write. MODE_PRIVATE keeps the file limited to this app.
     */
    private SharedPreferences getDefaultPref() {
        return App.getApp().getSharedPreferences("default", Context.MODE_PRIVATE);
    }

    public void saveProductID(String productId){
        // commit() writes to disk on the calling thread before returning, unlike apply().
        getDefaultPref().edit().putString(MY_CLASS_PRODUCT_ID, productId).commit();
    }

    public String getProductID(){
        // Returns null when nothing was saved under this key.
        return getDefaultPref().getString(MY_CLASS_PRODUCT_ID, null);
    }

    public void saveAgeID(String ageId){
        getDefaultPref().edit().putString(MY_CLASS_AGE_ID, ageId).commit();
    }

    public String getAgeID(){
        return getDefaultPref().getString(MY_CLASS_AGE_ID, null);
    }

    public void saveEightSeanID(String id){
        getDefaultPref().edit().putString(MY_CLASS_EIGHT_SEAN_ID, id).commit();
    }

    public String getEightSeanID(){
        return getDefaultPref().getString(MY_CLASS_EIGHT_SEAN_ID, null);
    }

    public void saveUnitAges(String units){
        getDefaultPref().edit().putString(MY_CLASS_UNIT_AGES, units).commit();
    }

    public String getUnitAges(){
        return getDefaultPref().getString(MY_CLASS_UNIT_AGES, null);
    }

    public void saveUnitProduct(String product){
        getDefaultPref().edit().putString(MY_CLASS_UNIT_PRODUCT, product).commit();
    }

    public String getUnitProduct(){
        return getDefaultPref().getString(MY_CLASS_UNIT_PRODUCT, null);
    }

}
