package com.sollalor.dualcam.Uti;

/*
 * API Constants is used for declaring global variable and uses in whole app.
 */

class APIConstants {
    /**
     * Preference keys read and written by SessionManager; changing a value orphans flags already
     * stored on devices.
     */
    public static String
            KEY_FIRST_TIME = "firstTime",
            KEY_SECOND_TIME = "secondTime",
            KEY_Rate_CONDITION = "rateCondition";
}
