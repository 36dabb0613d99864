/*
 * Shows what the alarm will play and which speaker it rings on, as one block of text with two
 * lines; the page only displays and offers nothing to edit.
 */
package com.galsaza.view.alarm;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.galsaza.app.WAApplication;
import com.galsaza.model.alarm.AlarmContextItem;
import com.skin.SkinStrings;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * The alarm page: what the alarm will play (the source, extra "sourcItemBase", or the saved
 * preset, extra "presetalarmItem") and the speaker it rings on (WAApplication.alarmDevice).
 */
public class AlarmSettingMainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(SkinStrings.getString("NewPlayView_Alarm"));
        SourceItemBase source = (SourceItemBase) getIntent().getSerializableExtra("sourcItemBase");
        AlarmContextItem preset = (AlarmContextItem) getIntent().getSerializableExtra("presetalarmItem");
        // The page expects one of the two extras: with no source, the preset extra is read
        // instead. A source reads as its name, then its source and search URL in brackets.
        String plays = source != null ? source.Name + " (" + source.Source + ", " + source.SearchUrl + ")"
                : String.format(SkinStrings.getString("playmore_alarm_preset"), preset.getPresetIndex(), preset.getName());
        TextView text = new TextView(this);
        // Padding is in raw pixels, not scaled by density.
        text.setPadding(48, 48, 48, 48);
        text.setText(String.format(SkinStrings.getString("playmore_alarm_plays"), plays) + "\n"
                + String.format(SkinStrings.getString("playmore_alarm_device"), WAApplication.instance.alarmDevice.name));
        setContentView(text);
    }
}
