/*
 * Holds the texts and settings of the update prompt, which Dialogs.dialogStart checks on each
 * database change. The prompt appears when the installed version name differs as text from
 * getVersion and getIsEnable is exactly "true". For example, installed "1.0" against remote "1.1"
 * shows it, and so would "1.1" against "1.0".
 */
package com.sollalor.dualcam.FirebaseDatabase;

import com.google.gson.annotations.SerializedName;

public class UpdateApplication {
    @SerializedName("Message")
    private String message;
    @SerializedName("NoButton")
    private String noButton;
    @SerializedName("Title")
    private String title;
    @SerializedName("Version")
    private String version;
    @SerializedName("YesButton")
    private String yesButton;
    @SerializedName("isEnable")
    private String isEnable;
    /**
     * Unlike isEnable, this is a real boolean. When it is true, the update dialog hides its cancel
     * button, leaving only the store button in a dialog that cannot be cancelled.
     */
    @SerializedName("isForceUpdate")
    private boolean isForceUpdate;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNoButton() {
        return noButton;
    }

    public void setNoButton(String noButton) {
        this.noButton = noButton;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getYesButton() {
        return yesButton;
    }

    public void setYesButton(String yesButton) {
        this.yesButton = yesButton;
    }

    public String getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(String isEnable) {
        this.isEnable = isEnable;
    }

    public boolean getIsForceUpdate() {
        return isForceUpdate;
    }

    public void setIsForceUpdate(boolean isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }
}
