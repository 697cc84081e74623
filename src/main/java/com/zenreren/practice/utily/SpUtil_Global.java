/*
 * Saves login and verification data in app-private SharedPreferences and reads it back as model
 * objects. The cash password and the teacher and student logins share one preference file, each
 * under its own keys. Verification fields live in a second file, so clearVerifyBean can wipe them
 * without touching any login. Every setter writes with commit(), which blocks until the write
 * finishes and returns whether it succeeded. Every getter builds a fresh bean and falls back to
 * empty strings, or -1 for the instrument position, when a key was never written.
 */
package com.zenreren.practice.utily;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenreren.practice.modle.LoginBean;
import com.zenreren.practice.modle.VerifyBean;

public class SpUtil_Global {
    /**
     * File holding the cash password and both login pairs; values saved under another file name
     * are not found here, and the getters return their defaults.
     */
    public static final  String SP_NAME = "sp_pnl_1.5_GLOBAL";
    /**
     * Kept apart from SP_NAME so that clearing it leaves the saved logins intact.
     */
    public static final  String SP_NAME_VerifyBean = "sp_pnl_1.5_VerifyBean";

    public static boolean setPWD_CASH(Context context, String str) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Returns false if the commit fails, in which case the old value stays in place.
        return sp.edit().putString("cashpwd",str).commit();
    }

    public static String getPWD_CASH(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // An empty string means no cash password has been saved.
        return sp.getString("cashpwd","");
    }
    public static boolean setLoginBean_Teacher(Context context, LoginBean bean) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Teacher keys end in T and student keys in S, so both accounts coexist in one file; a
        // null bean throws NullPointerException here.
        return sp.edit().putString("pwdT",bean.pwd).putString("AccountT",bean.account).commit();
    }

    public static LoginBean getLoginBean_Teacher(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Never returns null: if no teacher login was saved, both fields are empty strings.
        LoginBean bean = new LoginBean();
        bean.account = sp.getString("AccountT","");
        bean.pwd = sp.getString("pwdT","");
        return bean;
    }

    public static boolean setLoginBean_Student(Context context, LoginBean bean) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Overwrites only the S keys, so a saved teacher login survives.
        return sp.edit().putString("pwdS",bean.pwd).putString("AccountS",bean.account).commit();
    }

    public static LoginBean getLoginBean_Student(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        LoginBean bean = new LoginBean();
        bean.account = sp.getString("AccountS","");
        bean.pwd = sp.getString("pwdS","");
        return bean;
    }

    public static boolean setVerifyBean(Context context, VerifyBean bean) {
        // A null bean writes nothing and returns false, leaving the earlier verification data
        // unchanged.
        boolean result = false;
        if(bean != null){
            SharedPreferences sp = context.getSharedPreferences(SP_NAME_VerifyBean, Context.MODE_PRIVATE);

            // All ten fields go through one editor and one commit, so they are saved together or
            // not at all; the position is stored as an int, the rest as strings.
            result = sp.edit().putString("mobile", bean.mobile).putString("name", bean.name).putString("photo", bean.photo)
                    .putString("instrument_id", bean.instrument_id).putString("age", bean.age).putString("sex", bean.sex)
                    .putString("city", bean.city).putString("cityName", bean.cityName).putInt("currentInstrumentPosition", bean.currentInstrumentPosition)
                    .putString("verifyIngInstrumentName", bean.verifyIngInstrumentName).commit();
        }
        return result;
    }

    public static VerifyBean getVerifyBean(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP_NAME_VerifyBean, Context.MODE_PRIVATE);
        VerifyBean bean = new VerifyBean();
        bean.mobile = sp.getString("mobile","");
        bean.name = sp.getString("name","");
        bean.photo = sp.getString("photo","");
        bean.instrument_id = sp.getString("instrument_id","");
        bean.age = sp.getString("age","");
        bean.sex = sp.getString("sex","");
        bean.city = sp.getString("city","");
        bean.cityName = sp.getString("cityName","");
        // -1 is what comes back when no position has been saved.
        bean.currentInstrumentPosition = sp.getInt("currentInstrumentPosition",-1);
        bean.verifyIngInstrumentName = sp.getString("verifyIngInstrumentName","");
        return bean;
    }

    public static boolean clearVerifyBean(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP_NAME_VerifyBean, Context.MODE_PRIVATE);
        // clear() removes every key in the verification file, so a later getVerifyBean returns
        // only defaults.
        boolean result =  sp.edit().clear().commit();
        return result;
    }
}
