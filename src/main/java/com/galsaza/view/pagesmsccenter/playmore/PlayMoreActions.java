package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.view.View;

import com.galsaza.model.DeviceItem;

/**
 * What the "more" menu can do with the track a speaker plays, for one track source.
 */
public interface PlayMoreActions {
    void setDevice(DeviceItem device);

    /**
     * Which rows the source offers: 0 favorites, 1 playlist, 2 my music, 3 artist, 4 album,
     * 5 track radio, 6 preset, 7 alarm, 8 sleep timer.
     */
    boolean[] getMenuFlags();

    /** Reads what the lookups need: the speaker's queue, for its preset info. */
    void prepare(ResultCallback callback);

    void queryFavorite(ResultCallback callback);

    void queryMyMusic(ResultCallback callback);

    void addToFavorites(ResultCallback callback);

    void removeFromFavorites(ResultCallback callback);

    void addToMyMusic(ResultCallback callback);

    void removeFromMyMusic(ResultCallback callback);

    void playTrackRadio(ResultCallback callback);

    /** Saves what the queue plays as a preset and tells the result in a toast. */
    void savePreset(Activity activity, View anchor, String searchUrl, String itemName);
}
