package com.sollalor.dualcam.FirebaseDatabase;

import com.google.gson.annotations.SerializedName;

/**
 * Text, switch and repeat time of the reminder notification; Duration is in seconds.
 */
public class LocalReminder {
    @SerializedName("Title")
    private String title;
    @SerializedName("Message")
    private String message;
    /**
     * Kept as text because the database holds it quoted, as 'true' or 'false', not as a JSON
     * boolean.
     */
    @SerializedName("isEnable")
    private String isEnable;
    /**
     * Seconds: a Duration of 3600 puts the next reminder one hour, 3,600,000 ms, after now.
     */
    @SerializedName("Duration")
    private int duration;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getIsEnable() {
        return isEnable;
    }

    public int getDuration() {
        return duration;
    }
}
