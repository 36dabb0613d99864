package com.galsaza.view.pagesmsccenter.playmore;

import com.galsaza.model.playviewmore.PlayMoreManager;

/**
 * Makes the "more" menu's actions for a track source.
 */
public class PlayMoreActionsFactory {
    /**
     * Every source gets the speaker's actions. The playlist, artist and album rows need the
     * service's own pages. Alexa and Pandora streams are run by their own apps, so the speaker can
     * neither keep nor replay them: only the sleep timer is left.
     */
    public static PlayMoreActions create(String trackSource, boolean isAlexaOrPandora) {
        boolean pages = PlayMoreManager.getInstance().hasPages(trackSource);
        boolean kept = !isAlexaOrPandora;
        return new SpeakerPlayMoreActions(new boolean[]{kept, pages, kept, pages, pages, kept, kept, kept, true});
    }
}
