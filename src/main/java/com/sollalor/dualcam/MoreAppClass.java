package com.sollalor.dualcam;

/**
 * One row of the more-apps list, copied from the database's Apps entries.
 */
public class MoreAppClass {
    /**
     * All three stay null until their setter is called, once for each field of the database entry.
     */
    private String name;
    private String iconLink;
    private String oriLink;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconLink() {
        return iconLink;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }

    public String getOriLink() {
        return oriLink;
    }

    public void setOriLink(String oriLink) {
        this.oriLink = oriLink;
    }
}
