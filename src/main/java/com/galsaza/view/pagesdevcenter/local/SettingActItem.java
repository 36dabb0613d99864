package com.galsaza.view.pagesdevcenter.local;

/**
 * One settings row: title, description and whether the "more" arrow shows.
 */
public class SettingActItem {
    public String mTitle;
    public String mDiscription;
    public boolean moreVisible;

    public SettingActItem(String title, String description, boolean moreVisible) {
        this.mTitle = title;
        this.mDiscription = description;
        this.moreVisible = moreVisible;
    }
}
