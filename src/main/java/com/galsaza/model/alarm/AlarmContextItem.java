package com.galsaza.model.alarm;

import java.io.Serializable;

/**
 * What an alarm plays when it is a saved preset: its context, name and one-based preset index.
 */
public class AlarmContextItem implements Serializable {
    private final String context;
    private String name;
    private int presetIndex;

    public AlarmContextItem(String context, String name) {
        this.context = context;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPresetIndex() {
        return presetIndex;
    }

    public void setPresetIndex(int presetIndex) {
        this.presetIndex = presetIndex;
    }
}
