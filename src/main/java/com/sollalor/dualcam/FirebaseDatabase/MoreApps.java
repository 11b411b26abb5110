package com.sollalor.dualcam.FirebaseDatabase;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The app list and the switch that shows the more-apps button.
 */
public class MoreApps {
    /**
     * Null when the entry has no Apps list; the MoreApps screen then shows the Error toast.
     */
    @SerializedName("Apps")
    private List<Apps> apps;
    /**
     * An entry without the switch reads as false.
     */
    @SerializedName("isMoreAppsOn")
    private boolean isMoreAppsOn;

    public List<Apps> getApps() {
        return apps;
    }

    public boolean getIsMoreAppsOn() {
        return isMoreAppsOn;
    }
}
