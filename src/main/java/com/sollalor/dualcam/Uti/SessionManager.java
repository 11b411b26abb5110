/*
 * Wraps one private SharedPreferences file and a single shared editor for the app's stored flags
 * and times. Every setter commits synchronously, so each value is written before the setter
 * returns. Dialogs uses the first-time and second-time flags to pace the rating prompt, and
 * Notification uses the app time as the earliest moment for the next reminder.
 */
package com.sollalor.dualcam.Uti;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {
    // Shared Preferences
    public SharedPreferences pref;
    // Editor for Shared preferences
    public SharedPreferences.Editor editor;
    // Context
    public Context _context;
    // Shared pref mode
    private int PRIVATE_MODE = Context.MODE_PRIVATE;
    // Sharedpref file name
    public static final String PREF_NAME = "Instagram";
    // All Shared Preferences Keys
    public static final String IS_LOGIN = "isLogin";

    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public String getLanguageString() {
        return pref.getString("languageString", "en");
    }

    public void setLanguageString(String languageString) {
        editor.putString("languageString", languageString);
        editor.commit();
    }

    public Long getAppTime() {
        // The stored value is an absolute time, not an install time. With nothing stored, the
        // default is the current time at the moment of the call.
        return pref.getLong("firtInstallTime", System.currentTimeMillis());
    }

    public void setAppTime(Long time) {
        // Stores now plus the given offset in milliseconds; at 1,000,000 with an offset of 5,000,
        // it stores 1,005,000.
        editor.putLong("firtInstallTime", System.currentTimeMillis() + time);
        editor.commit();
    }

    public void setFirstTimeOpen() {
        editor.putBoolean(APIConstants.KEY_FIRST_TIME, true);
        editor.commit();
    }

    public boolean getFirstTimeOpen() {
        return pref.getBoolean(APIConstants.KEY_FIRST_TIME,false);
    }

    /**
     * true stops the rating prompt from reappearing in Dialogs, while false, set by the prompt's
     * OK button, keeps it coming.
     */
    public void setSecondtTimeOpen(boolean issetter) {
        editor.putBoolean(APIConstants.KEY_SECOND_TIME, issetter);
        editor.commit();
    }

    public boolean getSecondtTimeOpen() {
        return pref.getBoolean(APIConstants.KEY_SECOND_TIME,false);
    }

    public void setCheckRateCondition() {
        editor.putBoolean(APIConstants.KEY_Rate_CONDITION,true);
        editor.commit();
    }

    public boolean getCheckRateCondition() {
        return pref.getBoolean(APIConstants.KEY_Rate_CONDITION,false);
    }

    public boolean getLogin() {
        return pref.getBoolean(IS_LOGIN, false);
    }

    public void setLogin(boolean isLogin) {
        editor.putBoolean(IS_LOGIN,isLogin);
        editor.commit();
    }
}
