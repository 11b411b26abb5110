/*
 * Root model of the remote configuration. Dialogs, Notification and NotificationBroadcastReceiver
 * each read the whole database root into this type with getValue, then pick one section from it.
 * It groups four sub-objects under the capitalized keys in their annotations: the reminder,
 * more-apps, rating-prompt and update-prompt sections.
 */
package com.sollalor.dualcam.FirebaseDatabase;

import com.google.gson.annotations.SerializedName;

public class FirebaseSuccess {
    /**
     * Callers in Dialogs, Notification and the receiver read these sections without null checks,
     * so the stored data is expected to contain each section they use.
     */
    @SerializedName("LocalReminder")
    private LocalReminder LocalReminder;
    @SerializedName("MoreApps")
    private MoreApps MoreApps;
    @SerializedName("RateUsManager")
    private RateUsManager RateUsManager;
    @SerializedName("UpdateApplication")
    private UpdateApplication UpdateApplication;

    public LocalReminder getLocalReminder() {
        return LocalReminder;
    }

    public void setLocalReminder(LocalReminder LocalReminder) {
        this.LocalReminder = LocalReminder;
    }

    public MoreApps getMoreApps() {
        return MoreApps;
    }

    public void setMoreApps(MoreApps MoreApps) {
        this.MoreApps = MoreApps;
    }

    public RateUsManager getRateUsManager() {
        return RateUsManager;
    }

    public void setRateUsManager(RateUsManager RateUsManager) {
        this.RateUsManager = RateUsManager;
    }

    public UpdateApplication getUpdateApplication() {
        return UpdateApplication;
    }

    public void setUpdateApplication(UpdateApplication UpdateApplication) {
        this.UpdateApplication = UpdateApplication;
    }
}
