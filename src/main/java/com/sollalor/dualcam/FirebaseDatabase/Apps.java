/*
 * Plain data holder for one app entry: a name, a version string and three link strings (icon,
 * original and short). Each value has a getter and a setter, and Gson maps it to the capitalized
 * JSON key named in its annotation.
 */
package com.sollalor.dualcam.FirebaseDatabase;

import com.google.gson.annotations.SerializedName;

public class Apps {
    /**
     * All five values are plain strings. Nothing here checks that the links are well formed or
     * that the version is numeric.
     */
    @SerializedName("IconLink")
    private String IconLink;
    @SerializedName("Name")
    private String name;
    @SerializedName("OriginalLink")
    private String originalLink;
    @SerializedName("ShortLink")
    private String shortLink;
    @SerializedName("Version")
    private String version;

    public String getIconLink() {
        return IconLink;
    }

    public void setIconLink(String IconLink) {
        this.IconLink = IconLink;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOriginalLink() {
        return originalLink;
    }

    public void setOriginalLink(String originalLink) {
        this.originalLink = originalLink;
    }

    public String getShortLink() {
        return shortLink;
    }

    public void setShortLink(String shortLink) {
        this.shortLink = shortLink;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
