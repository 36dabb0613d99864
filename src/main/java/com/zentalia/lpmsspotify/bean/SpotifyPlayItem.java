/*
 * Carries one item of any Spotify kind, with itemType choosing the kind and the isArtist, isAlbum
 * and isPodcastShow checks reading it. Related items (artist, album, show and the list the item
 * came from) are held as further SpotifyPlayItem objects, so one class serves every level. Other
 * code reuses the fields across kinds: AddToPlaylistPopup shows a playlist's trackName as its row
 * text and sends its trackId as the playlist id.
 */
package com.zentalia.lpmsspotify.bean;

/**
 * One Spotify item as the module shows it: a track, playlist, album, artist, show or episode,
 * with the list it was found in (fatherItem).
 */
public class SpotifyPlayItem {
    /**
     * Values stored in itemType; a track has no constant and keeps the default 0.
     */
    public static final int TYPE_PLAYLIST = 1;
    public static final int TYPE_ALBUM = 2;
    public static final int TYPE_ARTIST = 3;
    public static final int TYPE_SHOW = 4;
    public static final int TYPE_EPISODE = 6;

    private String trackId;
    private String trackName;
    private String subTitle;
    /**
     * An image URL; FragSpotifyDetail loads it into its cover view.
     */
    private String trackImage;
    /** The playlist id, for a playlist. */
    private String href;
    /** 0 for a track, else one of the TYPE_ constants. */
    private int itemType;
    /**
     * These hold references to other items of this class, and the setters only assign. Changing a
     * nested item therefore changes it for every item that holds it.
     */
    private SpotifyPlayItem artist;
    private SpotifyPlayItem album;
    private SpotifyPlayItem show;
    private SpotifyPlayItem fatherItem;
    private boolean myPlaylist;
    private boolean isPublic;
    private boolean recentlyPlayed;

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getTrackName() {
        return trackName;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getTrackImage() {
        return trackImage;
    }

    public void setTrackImage(String trackImage) {
        this.trackImage = trackImage;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public SpotifyPlayItem getArtist() {
        return artist;
    }

    public void setArtist(SpotifyPlayItem artist) {
        this.artist = artist;
    }

    public SpotifyPlayItem getAlbum() {
        return album;
    }

    public void setAlbum(SpotifyPlayItem album) {
        this.album = album;
    }

    public SpotifyPlayItem getShow() {
        return show;
    }

    public void setShow(SpotifyPlayItem show) {
        this.show = show;
    }

    public SpotifyPlayItem getFatherItem() {
        return fatherItem;
    }

    public void setFatherItem(SpotifyPlayItem fatherItem) {
        this.fatherItem = fatherItem;
    }

    /** True for a playlist that the signed-in user owns. */
    public boolean isMyPlaylist() {
        // AddToPlaylistPopup lists only items for which this is true, so a false value keeps a
        // playlist out of that popup.
        return myPlaylist;
    }

    public void setMyPlaylist(boolean myPlaylist) {
        this.myPlaylist = myPlaylist;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public boolean isRecentlyPlayed() {
        return recentlyPlayed;
    }

    /**
     * Each check compares itemType exactly, so a track (0) answers false to all three; playlists
     * and episodes have no check here.
     */
    public boolean isArtist() {
        return itemType == TYPE_ARTIST;
    }

    public boolean isAlbum() {
        return itemType == TYPE_ALBUM;
    }

    public boolean isPodcastShow() {
        return itemType == TYPE_SHOW;
    }
}
