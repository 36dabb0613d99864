package org.teleal.cling.c.a.a.x;

/**
 * One preset slot of a speaker.
 */
public class b_2 {
    /** The preset's name. */
    public String a = "";
    /** What the preset plays: its search URL. */
    public String b = "";
    /** The preset's album art URI. */
    public String c = "";
    /** The source (music service) the preset plays from; empty for an empty slot. */
    public String e_3 = "";
    /** True while the slot holds nothing. */
    public boolean f = true;
}
