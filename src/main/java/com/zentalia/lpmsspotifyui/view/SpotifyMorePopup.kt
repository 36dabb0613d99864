/*
 * Shows a full-screen action menu for one Spotify item and runs whichever action the user taps.
 * The constructor inflates the layout and sets row visibility from the config and the item's
 * parent. It then fills in the item's data, starts an async query for its liked or public state,
 * and shows itself at once. Taps go through onClick to SpotifyManager requests or screen
 * navigation. Each request shows a loading dialog, hides it in both callbacks, dismisses the popup
 * and shows a toast. Network callbacks set the liked and makePublic flags, which decide what later
 * taps do, and view updates from callbacks are posted to the main-thread handler.
 */
@file:Suppress("INAPPLICABLE_JVM_FIELD")
package com.zentalia.lpmsspotifyui.view

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.gson.reflect.TypeToken
import com.zentalia.baseui.FragmentNavigator
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmsrecyclerview.util.glide.GlideImageLoader
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoadConfig
import com.zentalia.lpmsspotify.bean.ItemBean
import com.zentalia.lpmsspotify.bean.SpotifyHeader
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem
import com.zentalia.lpmsspotifyui.page.FragSpotifyDetail
import com.lpms.common.util.JsonUtils
import com.lpms.common.util.ToastUtils
import com.lpms.config.LPMSConfig
import com.lpms.dialog.DialogCallback
import com.lpms.spotify.SpotifyManager
import com.lpms.spotify.callback.RequestCallback
import com.lpms.spotifyui.SpotifyIds
import com.lpms.spotifyui.SpotifyLayouts
import com.lpms.spotifyui.SpotifyMoreIcons
import com.lpms.spotifyui.SpotifyPlaceholders
import com.lpms.spotifyui.SpotifyStrings
import com.lpms.spotifyui.SpotifyStyles
import com.lpms.spotifyui.common.MoreMenuConfig
import com.lpms.spotifyui.common.TrackStateNotifier
import com.lpms.spotifyui.listener.PlaylistListener
import com.lpms.widget.DialogUtils

/**
 * Creating an instance shows the popup, because init ends with showAtLocation. The fragment
 * supplies the activity for dialogs, the host for navigation and the anchor view. A null
 * visibilityConfig keeps the layout's own row visibility, and a null item leaves the text and
 * cover unset.
 */
class SpotifyMorePopup(val fragment: Fragment?, val item: SpotifyPlayItem?, @JvmField private val visibilityConfig: MoreMenuConfig?, @JvmField private val listener: PlaylistListener?) : PopupWindow(LPMSConfig.appContext), View.OnClickListener {
    @JvmField
    private var coverImage: ImageView? = null
    @JvmField
    private var titleView: TextView? = null
    @JvmField
    private var subtitleView: TextView? = null
    @JvmField
    private var removeView: TextView? = null
    @JvmField
    private var goToPodcastView: TextView? = null
    @JvmField
    private var goToEpisodeView: TextView? = null
    @JvmField
    private var likeView: TextView? = null
    @JvmField
    private var addPlaylistView: TextView? = null
    @JvmField
    private var addQueueView: TextView? = null
    @JvmField
    private var makePublicView: TextView? = null
    @JvmField
    private var goToRadioView: TextView? = null
    @JvmField
    private var goToArtistView: TextView? = null
    @JvmField
    private var goToAlbumView: TextView? = null
    @JvmField
    private var likeAllSongsView: TextView? = null
    /**
     * Set to true for the user's own playlists, where the like row becomes a delete row, or from
     * the first boolean returned by checkLiked. When true, tapping the like row goes to
     * confirmDeletePlaylist instead of addToLibrary.
     */
    @JvmField
    private var liked = false
    /**
     * Holds the playlist's public state, read from getPlaylistInfo or from item.isPublic on
     * failure; PublicToggleCallback writes it directly. The make-public tap copies this value into
     * the item before calling updatePlaylistVisibility.
     */
    @JvmField
    private var makePublic = false

    @JvmField
    private var closeView: TextView? = null
    /**
     * Bound to the main looper so that showLiked, showPublicState, dismissPopup and the delayed
     * add-to-playlist popup run their view work on the UI thread, whatever thread calls them.
     */
    @JvmField
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Inflated in init before bindViews runs, and every findViewById call goes through it.
     */
    @JvmField
    private var contentView: View? = null
    /**
     * Every row, including close, uses this popup as its listener, and onClick tells them apart by
     * view id. Views the layout lacks are null and are skipped.
     */
    private fun bindClickListeners() {
        removeView?.setOnClickListener(this)
        goToPodcastView?.setOnClickListener(this)
        goToEpisodeView?.setOnClickListener(this)
        likeView?.setOnClickListener(this)
        addPlaylistView?.setOnClickListener(this)
        addQueueView?.setOnClickListener(this)
        makePublicView?.setOnClickListener(this)
        goToRadioView?.setOnClickListener(this)
        goToArtistView?.setOnClickListener(this)
        goToAlbumView?.setOnClickListener(this)
        likeAllSongsView?.setOnClickListener(this)
        closeView?.setOnClickListener(this)
    }

    /**
     * Returns at once for a null item, so no request is made and the title stays empty. Artist and
     * album rows are hidden when the item has none, which overrides the config. Own playlists
     * fetch their public state and return early. All other items query their liked state instead,
     * so only one request is ever sent.
     */
    private fun bindData() {
        if (item == null) return
        var imageResId = SpotifyPlaceholders.spotify_track_default
        titleView?.text = item.getTrackName()
        subtitleView?.text = item.getSubTitle()
        if (item.getArtist() == null) {
            goToArtistView?.visibility = View.GONE
        }
        if (item.getAlbum() == null) {
            goToAlbumView?.visibility = View.GONE
        }
        // Playlists, albums and episodes get their own placeholders. Every other type keeps the
        // track placeholder.
        when (item.getItemType()) {
            SpotifyPlayItem.TYPE_PLAYLIST -> imageResId = SpotifyPlaceholders.spotify_playlist_default
            SpotifyPlayItem.TYPE_ALBUM -> imageResId = SpotifyPlaceholders.spotify_album_default
            else -> if (item.getItemType() == SpotifyPlayItem.TYPE_EPISODE) {
                imageResId = SpotifyPlaceholders.spotify_episodes_default
            }
        }
        // The type placeholder also serves as the error image, so a missing or failed cover URL
        // still shows the right default artwork.
        GlideImageLoader.loadImage(LPMSConfig.appContext, coverImage, item.getTrackImage(), buildImageConfig(imageResId), null)
        if (item.isMyPlaylist) {
            liked = true
            likeView?.visibility = View.VISIBLE
            // liked was set just above, so on this path the row always switches to the delete icon
            // and text.
            if (liked) {
                likeView?.setCompoundDrawablesWithIntrinsicBounds(LPMSConfig.resources.getDrawable(SpotifyMoreIcons.spotify_more_remove), null, null, null)
                likeView?.setText("Delete playlist")
            }
            // The loading dialog stays up until PublicToggleCallback hides it, on success or on
            // error.
            DialogUtils.showLoading(fragment?.activity, true, 10000L, LPMSConfig.getSafeString(SpotifyStrings.spotify_Please_wait))
            val playlistId = item.href
            // The callback is given this popup so it can write makePublic and call showPublicState
            // on it.
            SpotifyManager.getPlaylistInfo(playlistId, PublicToggleCallback(item, this))
            return
        }
        DialogUtils.showLoading(fragment?.activity, true, 10000L, LPMSConfig.getSafeString(SpotifyStrings.spotify_Please_wait))
        SpotifyManager.checkLiked(item, object : RequestCallback {
            override fun onSuccess(s: String?) {
                DialogUtils.showLoading(fragment?.activity, false, 10000L, "")
                // The response is read as a JSON array of booleans and only the first element
                // counts. For example, "[true]" gives liked = true, and "[]" gives false. A null
                // result sends control to onError.
                val list = JsonUtils.fromJson(s, object : TypeToken<List<Boolean>>() {})
                if (list != null) {
                    liked = list.firstOrNull() as Boolean? ?: false
                    showLiked()
                } else {
                    // onError hides the dialog and shows the like row in its default look, so an
                    // unreadable reply behaves like "not liked".
                    onError(null)
                }
            }

            override fun onError(e: Exception?) {
                showLiked()
                DialogUtils.showLoading(fragment?.activity, false, 10000L, "")
            }
        })
    }

    /**
     * Makes the like row visible and changes the icon and text only when liked is true; otherwise
     * the layout's default look stays. The flag is read when the posted runnable runs, not when it
     * is posted.
     */
    private fun showLiked() {
        handler.post {
            likeView?.visibility = View.VISIBLE
            if (this@SpotifyMorePopup.liked) {
                likeView?.setCompoundDrawablesWithIntrinsicBounds(LPMSConfig.resources.getDrawable(SpotifyMoreIcons.spotify_more_liked), null, null, null)
                likeView?.text = LPMSConfig.getSafeString(SpotifyStrings.spotify_liked)
            }
        }
    }

    /**
     * Like showLiked, this changes the label only when makePublic is true; otherwise the layout's
     * default text stays.
     */
    private fun showPublicState() {
        handler.post {
            makePublicView?.visibility = View.VISIBLE
            if (makePublic) {
                makePublicView?.text = "Make private"
            }
        }
    }

    /**
     * Own playlists need confirmation, and the message has the playlist name filled in. Other
     * liked items are removed from the library at once. Cancel does nothing, so the popup stays
     * open.
     */
    private fun confirmDeletePlaylist() {
        if (item != null && item.isMyPlaylist) {
            DialogUtils.showConfirmDialog(fragment?.activity, LPMSConfig.getSafeString(SpotifyStrings.spotify_Delete_playlist), String.format(LPMSConfig.getSafeString(SpotifyStrings.spotify_Delete_playlist_msg), item.trackName), LPMSConfig.getSafeString(SpotifyStrings.spotify_Cancel), LPMSConfig.getSafeString(SpotifyStrings.spotify_Delete), object : DialogCallback {
                override fun onConfirm() {
                    deletePlaylist()
                }
                override fun onCancel() {}
            })
        } else {
            deletePlaylist()
        }
    }

    /**
     * On success it pops the host fragment off the back stack only for the user's own
     * playlist-type item. It then notifies listeners of the item's trackId so other screens can
     * refresh. A failure only dismisses the popup and shows a toast.
     */
    private fun deletePlaylist() {
        DialogUtils.showLoading(fragment?.activity, true, 10000L, LPMSConfig.getSafeString(SpotifyStrings.spotify_Please_wait))
        SpotifyManager.removeFromLibrary(item, object : RequestCallback {
            override fun onSuccess(s: String?) {
                DialogUtils.showLoading(fragment?.activity, false, 10000L, "")
                dismissPopup()
                ToastUtils.show(LPMSConfig.appContext, LPMSConfig.getSafeString(SpotifyStrings.spotify_Delete_success))
                if (item != null && item.itemType == SpotifyPlayItem.TYPE_PLAYLIST && item.isMyPlaylist) {
                    FragmentNavigator.popBackStack(fragment)
                }
                TrackStateNotifier.notifyChanged(item?.trackId);
            }

            override fun onError(e: Exception?) {
                DialogUtils.showLoading(fragment?.activity, false, 10000L, "")
                dismissPopup()
                ToastUtils.show(LPMSConfig.appContext, LPMSConfig.getSafeString(SpotifyStrings.spotify_Delete_fail))
            }
        })
    }

    /**
     * A null view gives a null id, which matches no branch, so nothing happens.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == SpotifyIds.spotify_more_remove) {
            DialogUtils.showLoading(fragment?.activity, true, 10000L, LPMSConfig.getSafeString(SpotifyStrings.spotify_Please_wait))
            // The parent's trackId names the playlist to remove from. It is null when the item has
            // no parent. By default bindViews shows this row only when the parent is one of the
            // user's playlists.
            SpotifyManager.removeFromPlaylist(item, item?.fatherItem?.trackId, object : RequestCallback {
                override fun onSuccess(s: String?) {
                    DialogUtils.showLoading(fragment?.activity, false, 10000L, "")
                    dismissPopup()
                    ToastUtils.show(LPMSConfig.appContext, LPMSConfig.getSafeString(SpotifyStrings.spotify_Delete_success))
                    TrackStateNotifier.notifyChanged(item?.trackId)
                }

                override fun onError(e: Exception?) {
                    DialogUtils.showLoading(fragment?.activity, false, 10000L, "")
                    dismissPopup()
                    ToastUtils.show(LPMSConfig.appContext, LPMSConfig.getSafeString(SpotifyStrings.spotify_Delete_fail))
                }
            })
        } else if (id == SpotifyIds.spotify_more_go_to_podcast) { //播客
            // Opens the detail page for the episode's show. bindViews hides this row when the
            // parent is already a podcast show.
            FragmentNavigator.addFragment(fragment, FragSpotifyDetail(item?.show), true)
            dismissPopup()
        } else if (id == SpotifyIds.spotify_more_go_to_episode) { //剧集
            FragmentNavigator.addFragment(fragment, FragSpotifyDetail(item), true)
            dismissPopup()
        } else if (id == SpotifyIds.spotify_more_like) {
            // A true liked flag means the item is already liked or is the user's own playlist, so
            // this tap removes or deletes instead of adding.
            if (liked) {
                confirmDeletePlaylist()
            } else {
                DialogUtils.showLoading(fragment?.activity, true, 10000L, LPMSConfig.getSafeString(SpotifyStrings.spotify_Please_wait))
                SpotifyManager.addToLibrary(item, object : RequestCallback {
                    override fun onSuccess(s: String?) {
                        DialogUtils.showLoading(fragment?.activity, false, 10000L, "")
                        dismissPopup()
                        ToastUtils.show(LPMSConfig.appContext, LPMSConfig.getSafeString(SpotifyStrings.spotify_Added_successfully))
                        TrackStateNotifier.notifyChanged(item?.trackId)
                    }

                    override fun onError(e: Exception?) {
                        DialogUtils.showLoading(fragment?.activity, false, 10000L, "")
                        dismissPopup()
                        ToastUtils.show(LPMSConfig.appContext, LPMSConfig.getSafeString(SpotifyStrings.spotify_Added_failed))
                    }
                })
            }
        } else if (id == SpotifyIds.spotify_more_add_playlist) {
            // The dismiss is posted first on the same handler, so it runs before the new popup
            // appears 500 ms later.
            dismissPopup()
            handler.postDelayed({
                AddToPlaylistPopup.show(
                    fragment,
                    item,
                    listener
                )
            }, 500)
        } else if (id == SpotifyIds.spotify_more_add_queue) {
            // Builds a play list holding only this item and passes it to the global play listener.
            // Nothing happens if the item or the listener is null, and this branch does not
            // dismiss the popup.
            if (item != null) {
                val musicList = LPPlayMusicList()
                musicList.account = SpotifyManager.getAccount()
                val header = SpotifyHeader()
                // The header title comes from the parent's name, or is empty when there is no
                // parent.
                header.headTitle = if (item.fatherItem?.trackName != null) item.fatherItem!!.trackName else ""
                musicList.header = header
                // A recently played parent forces index -1. Otherwise the item, the list's only
                // track, is at index 0 unless the header is marked as a search result.
                musicList.index = if (item.fatherItem != null && item.fatherItem!!.isRecentlyPlayed) -1 else if (header.isSearchResult) 1 else 0
                val trackList = ArrayList<SpotifyPlayItem?>()
                trackList.add(item)
                musicList.list = trackList
                if (LPMSConfig.playMusicListener != null) {
                    LPMSConfig.playMusicListener!!.playMusicList(fragment?.activity, musicList)
                }
            }
        } else if (id == SpotifyIds.spotify_more_make_public) {
            DialogUtils.showLoading(fragment?.activity, true, 10000L, LPMSConfig.getSafeString(SpotifyStrings.spotify_Please_wait))
            // Writes the current makePublic value into the item, because updatePlaylistVisibility
            // receives the item itself rather than a flag.
            item?.setPublic(makePublic)

            SpotifyManager.updatePlaylistVisibility(item, object : RequestCallback {
                override fun onSuccess(s: String?) {
                    DialogUtils.showLoading(fragment?.activity, false, 10000L, "")
                    dismissPopup()
                    ToastUtils.show(LPMSConfig.appContext, "Successfully")
                }

                override fun onError(e: Exception?) {
                    DialogUtils.showLoading(fragment?.activity, false, 10000L, "")
                    dismissPopup()
                    ToastUtils.show(LPMSConfig.appContext, "Failed")
                }
            })
        } else if (id == SpotifyIds.spotify_more_go_to_artist) {
            // The artist row is hidden when the item has no artist or its parent is an artist, so
            // this normally runs with a non-null artist.
            FragmentNavigator.addFragment(fragment, FragSpotifyDetail(item?.artist), true)
            dismissPopup()
        } else if (id == SpotifyIds.spotify_more_go_to_album) {
            // The album row is hidden under the same conditions for albums, so this normally has
            // an album to open.
            FragmentNavigator.addFragment(fragment, FragSpotifyDetail(item?.album), true)
            dismissPopup()
        } else if (id == SpotifyIds.spotify_more_close) {
            dismissPopup()
        }
    }

    /**
     * Posting means callbacks from any thread can close the popup, and the dismissal runs after
     * the current main-thread message.
     */
    private fun dismissPopup() {
        handler.post { dismiss() }
    }

    /**
     * Applies the config first, and the parent-based rules after it win. For example, a config
     * with removeVisibility GONE still shows the remove row when the parent is one of the user's
     * playlists. bindData runs later and can hide artist and album rows again.
     */
    private fun bindViews() {
        coverImage = contentView?.findViewById(SpotifyIds.spotify_more_cover)
        titleView = contentView?.findViewById(SpotifyIds.spotify_more_title)
        subtitleView = contentView?.findViewById(SpotifyIds.spotify_more_subtitle)
        removeView = contentView?.findViewById(SpotifyIds.spotify_more_remove)
        goToPodcastView = contentView?.findViewById(SpotifyIds.spotify_more_go_to_podcast)
        goToEpisodeView = contentView?.findViewById(SpotifyIds.spotify_more_go_to_episode)
        likeView = contentView?.findViewById(SpotifyIds.spotify_more_like)
        addPlaylistView = contentView?.findViewById(SpotifyIds.spotify_more_add_playlist)
        addQueueView = contentView?.findViewById(SpotifyIds.spotify_more_add_queue)
        makePublicView = contentView?.findViewById(SpotifyIds.spotify_more_make_public)
        goToRadioView = contentView?.findViewById(SpotifyIds.spotify_more_go_to_radio)
        goToArtistView = contentView?.findViewById(SpotifyIds.spotify_more_go_to_artist)
        goToAlbumView = contentView?.findViewById(SpotifyIds.spotify_more_go_to_album)
        likeAllSongsView = contentView?.findViewById(SpotifyIds.spotify_more_like_all_songs)
        closeView = contentView?.findViewById(SpotifyIds.spotify_more_close)
        if (visibilityConfig != null) {
            removeView?.visibility = visibilityConfig.removeVisibility
            goToPodcastView?.visibility = visibilityConfig.goToPodcastVisibility
            goToEpisodeView?.visibility = visibilityConfig.goToEpisodeVisibility
            likeView?.visibility = visibilityConfig.likeVisibility
            addPlaylistView?.visibility = visibilityConfig.addPlaylistVisibility
            addQueueView?.visibility = visibilityConfig.addQueueVisibility
            makePublicView?.visibility = visibilityConfig.makePublicVisibility
            goToRadioView?.visibility = visibilityConfig.goToRadioVisibility
            goToArtistView?.visibility = visibilityConfig.goToArtistVisibility
            goToAlbumView?.visibility = visibilityConfig.goToAlbumVisibility
            likeAllSongsView?.visibility = visibilityConfig.likeAllSongsVisibility
        }
        //移除当前正在使用的歌单【只有MyPlaylist里的才显示】
        if (item != null && item.fatherItem != null && item.fatherItem!!.isMyPlaylist) {
            removeView?.visibility = View.VISIBLE
        }
        if (item != null && item.fatherItem != null && item.fatherItem!!.isArtist) {
            goToArtistView?.visibility = View.GONE
        }
        if (item != null && item.fatherItem != null && item.fatherItem!!.isAlbum) {
            goToAlbumView?.visibility = View.GONE
        }
        if (item != null && item.fatherItem != null && item.fatherItem!!.isPodcastShow) {
            goToPodcastView?.visibility = View.GONE
        }
    }

    /**
     * Starts from a copy of the loader's default config. It forces a static image with cross-fade,
     * uses the same resource for placeholder and error, and caches the source image on disk.
     */
    private fun buildImageConfig(placeholderResId: Int): ImageLoadConfig {
        val builder = ImageLoadConfig.parseBuilder(GlideImageLoader.defaultConfig)
        builder.setAsGif(false)
        builder.setCrossFade(true)
        builder.setPlaceHolderResId(placeholderResId)
        builder.setErrorResId(placeholderResId)
        builder.setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
        return builder.build()
    }

    /**
     * A nested class rather than an inner one, so it gets the popup explicitly. Because it is
     * nested in SpotifyMorePopup, it can set the private makePublic and call showPublicState. If
     * the reply cannot be parsed, onError is used, which falls back to the item's cached isPublic.
     */
    class PublicToggleCallback(private val item: SpotifyPlayItem?, private val popup: SpotifyMorePopup) : RequestCallback {
        override fun onSuccess(s: String?) {
            DialogUtils.showLoading(popup.fragment?.activity, false, 10000L, "")
            val itemBean = JsonUtils.fromJson(s, ItemBean::class.java)
            if (itemBean != null) {
                popup.makePublic = itemBean.isPublicX()
                popup.showPublicState()
            } else {
                onError(null)
            }
        }

        override fun onError(e: Exception?) {
            DialogUtils.showLoading(popup.fragment?.activity, false, 10000L, "")
            // Only bindData creates this callback, after checking that the item is non-null, so
            // the non-null assertion holds there.
            popup.makePublic = item!!.isPublic
            popup.showPublicState()
        }
    }

    /**
     * The order matters. The layout must be inflated before bindViews finds its rows. bindViews
     * must run before bindData so that data-based hiding wins over the config. Views must be bound
     * before showAtLocation displays them.
     */
    init {
        val layoutInflater = LayoutInflater.from(LPMSConfig.appContext)
        contentView = layoutInflater.inflate(SpotifyLayouts.pop_spotify_more, null)
        setContentView(contentView)
        setBackgroundDrawable(null)
        // The popup covers the whole window and is anchored at the bottom of the fragment's view.
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        // A focusable popup receives key events such as back. Outside touches do not dismiss it,
        // and at full size there is little outside to touch anyway.
        isOutsideTouchable = false
        isFocusable = true
        animationStyle = SpotifyStyles.dlg_favorite_anim_style
        bindViews()
        bindClickListeners()
        bindData()
        showAtLocation(fragment?.view, Gravity.BOTTOM, 0, 0)
    }

    companion object {
        /**
         * The constructor already shows the popup. The log line runs afterward and records the
         * item's trackId at error level.
         */
        fun show(fragment: Fragment?, item: SpotifyPlayItem?, visibilityConfig: MoreMenuConfig?, listener: PlaylistListener?) {
            SpotifyMorePopup(fragment, item, visibilityConfig, listener)
            Log.e("LPMSSpotifyUI", "id = " + item?.trackId)
        }
    }
}
