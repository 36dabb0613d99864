package com.galsaza.model.rhapsody;

import com.galsaza.model.AlbumInfo;

/**
 * A track played from Rhapsody (Napster).
 */
public class RhapsodyAlbumInfo extends AlbumInfo {
}
