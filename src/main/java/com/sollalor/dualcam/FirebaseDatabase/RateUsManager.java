/*
 * Holds the texts and settings for the rating prompt that Dialogs.dialogRateUsManager shows: a
 * title, a message, three button labels, a feedback email address and an enable flag. Dialogs
 * shows the prompt only when getIsEnable returns exactly the string "true", so any other text,
 * including "True", keeps it off.
 */
package com.sollalor.dualcam.FirebaseDatabase;

import com.google.gson.annotations.SerializedName;

public class RateUsManager {

    /**
     * This address becomes the EXTRA_EMAIL recipient of the feedback mail that the prompt's cancel
     * button sends.
     */
    @SerializedName("Email")
    private String email;
    @SerializedName("LaterButton")
    private String laterButton;
    @SerializedName("Message")
    private String message;
    @SerializedName("NoButton")
    private String noButton;
    @SerializedName("Title")
    private String title;
    @SerializedName("YesButton")
    private String yesButton;

    @SerializedName("isEnable")
    private String isEnable;



    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLaterButton() {
        return laterButton;
    }

    public void setLaterButton(String laterButton) {
        this.laterButton = laterButton;
    }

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
}
