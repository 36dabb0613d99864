package com.galsaza.model.playviewmore;

/**
 * One row of the play view's "more" menu: its icon, text, action type and card group.
 */
public class PlayMoreItem {
    /** The action a row starts. Header, divider and bottom rows have none. */
    public enum EnumType {
        TYPE_FAV, TYPE_FAV_REMOVE, TYPE_PLAYLIST, TYPE_MYMUSIC, TYPE_MYMUSIC_REMOVE, TYPE_ARTIST, TYPE_ALBUM,
        TYPE_RADIO, TYPE_PRESET, TYPE_ALARM, TYPE_SLEEP
    }

    /** The row's kind: a card row with its corner rounding, or the header, divider or bottom. */
    public enum EnumMoreGroup {
        TYPE_ROUND_ALL, TYPE_ROUND_TOP, TYPE_ROUND_BOTTOM, TYPE_NORMAL, TYPE_BOTTOM, TYPE_TOP_ITEM, TYPE_SPILT
    }

    private int iconRes;
    private EnumType type;
    private String title = "";
    private String subtitle = "";
    private EnumMoreGroup group = EnumMoreGroup.TYPE_NORMAL;

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public EnumType getType() {
        return type;
    }

    public void setType(EnumType type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public EnumMoreGroup getGroup() {
        return group;
    }

    public void setGroup(EnumMoreGroup group) {
        this.group = group;
    }
}
