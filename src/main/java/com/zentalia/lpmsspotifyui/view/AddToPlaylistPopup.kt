/*
 * Shows a full-screen popup as soon as it is constructed, then asks SpotifyManager for the user's
 * playlists and adds one text row per playlist the user owns. Tapping a row sends the item to that
 * playlist. On success the popup closes, shows a toast, reports the item's trackId to
 * TrackStateNotifier and calls the listener. Each request shows a loading dialog on the fragment's
 * activity and hides it in both callbacks. Any failure closes the popup with the same failure
 * toast.
 */
package com.zentalia.lpmsspotifyui.view

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lpms.common.util.ToastUtils
import com.lpms.config.LPMSConfig
import com.lpms.spotify.SpotifyManager
import com.lpms.spotify.callback.RequestCallback
import com.lpms.spotifyui.SpotifyIds
import com.lpms.spotifyui.SpotifyLayouts
import com.lpms.spotifyui.SpotifyStrings
import com.lpms.spotifyui.SpotifyStyles
import com.lpms.spotifyui.common.TrackStateNotifier
import com.lpms.spotifyui.listener.PlaylistListener
import com.lpms.widget.DialogUtils
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem

/**
 * Lists the user's own playlists over the fragment; tapping one adds the item to it and tells
 * the listener.
 */
class AddToPlaylistPopup(val fragment: Fragment?, val item: SpotifyPlayItem?, private val listener: PlaylistListener?) : PopupWindow(LPMSConfig.appContext) {
    private val listView: LinearLayout

    /**
     * The content view is set before showAtLocation, and loadPlaylists runs last, so its rows go
     * into a window that is already showing.
     */
    init {
        val view = LayoutInflater.from(LPMSConfig.appContext).inflate(SpotifyLayouts.pop_add_to_playlist, null)
        // The !! operator throws during construction if the inflated layout lacks either id.
        listView = view.findViewById<LinearLayout>(SpotifyIds.spotify_add_playlist_list)!!
        view.findViewById<View>(SpotifyIds.spotify_add_playlist_close)!!.setOnClickListener { dismiss() }
        contentView = view
        setBackgroundDrawable(null)
        // -1 is MATCH_PARENT, so the popup covers the screen.
        width = -1
        height = -1
        isFocusable = true
        animationStyle = SpotifyStyles.dlg_favorite_anim_style
        showAtLocation(fragment?.view, Gravity.BOTTOM, 0, 0)
        loadPlaylists()
    }

    private fun loadPlaylists() {
        DialogUtils.showLoading(fragment?.activity, true, 10000L, LPMSConfig.getSafeString(SpotifyStrings.spotify_Please_wait))
        SpotifyManager.getMyPlaylists(object : RequestCallback {
            override fun onSuccess(s: String?) {
                DialogUtils.showLoading(fragment?.activity, false, 10000L, "")
                // Rows follow the parse order. If none of the playlists are the user's own, the
                // list stays empty and the popup stays open.
                for (playlist in SpotifyManager.parseItems(s, null)) {
                    if (playlist.isMyPlaylist) {
                        addRow(playlist)
                    }
                }
            }

            override fun onError(e: Exception?) {
                DialogUtils.showLoading(fragment?.activity, false, 10000L, "")
                dismiss()
                ToastUtils.show(LPMSConfig.appContext, LPMSConfig.getSafeString(SpotifyStrings.spotify_Added_failed))
            }
        })
    }

    private fun addRow(playlist: SpotifyPlayItem) {
        // Inflated with listView as parent for its layout params but not attached, and then cast
        // to TextView, so the row layout's root must be a TextView.
        val row = LayoutInflater.from(LPMSConfig.appContext).inflate(SpotifyLayouts.item_spotify_playlist, listView, false) as TextView
        row.text = playlist.trackName
        row.setOnClickListener { addTo(playlist) }
        listView.addView(row)
    }

    private fun addTo(playlist: SpotifyPlayItem) {
        DialogUtils.showLoading(fragment?.activity, true, 10000L, LPMSConfig.getSafeString(SpotifyStrings.spotify_Please_wait))
        // The playlist's trackId serves as the playlist id, and item is passed as given, even when
        // null.
        SpotifyManager.addToPlaylist(item, playlist.trackId, object : RequestCallback {
            override fun onSuccess(s: String?) {
                DialogUtils.showLoading(fragment?.activity, false, 10000L, "")
                dismiss()
                ToastUtils.show(LPMSConfig.appContext, LPMSConfig.getSafeString(SpotifyStrings.spotify_Added_successfully))
                TrackStateNotifier.notifyChanged(item?.trackId)
                listener?.onAddedToPlaylist(playlist)
            }

            override fun onError(e: Exception?) {
                DialogUtils.showLoading(fragment?.activity, false, 10000L, "")
                dismiss()
                ToastUtils.show(LPMSConfig.appContext, LPMSConfig.getSafeString(SpotifyStrings.spotify_Added_failed))
            }
        })
    }

    companion object {
        /**
         * The popup is not returned to the caller; it closes itself through the close control or
         * the request callbacks.
         */
        fun show(fragment: Fragment?, item: SpotifyPlayItem?, listener: PlaylistListener?) {
            AddToPlaylistPopup(fragment, item, listener)
        }
    }
}
