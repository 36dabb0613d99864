package org.teleal.cling.support.playqueue.callback.model;

/**
 * One preset slot of a speaker.
 */
public class PresetItem {
    /** The preset's name. */
    public String name = "";
    /** What the preset plays: its search URL. */
    public String url = "";
    /** The preset's album art URI. */
    public String picture = "";
    /** The source (music service) the preset plays from; empty for an empty slot. */
    public String source = "";
    /** True while the slot holds nothing. */
    public boolean empty = true;
}
