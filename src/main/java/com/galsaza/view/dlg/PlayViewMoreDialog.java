/*
 * Shows a bottom popup of actions for the track playing on the current device: favorites, my
 * music, playlist, artist, album, track radio, preset, alarm and sleep timer. showFor picks a
 * PlayMoreActions object by track source and takes its menu flags. After the object's prepare
 * succeeds it starts the status lookups, three of which share the pendingCount counter; the lookup
 * that brings the counter to zero hides the loading indicator and shows the popup on the UI
 * thread. buildItems turns the fetched state and flags into rows for PlayMoreAdapter, and a row
 * click dispatches by row type to the matching action before the popup closes. A ShutdownTimer
 * started with each show counts down the device's shutdown time into a tagged row as mm:ss or
 * hh:mm:ss.
 */
package com.galsaza.view.dlg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skin.SkinStrings;
import com.galsaza.action.DeviceActions;
import com.galsaza.app.WAApplication;
import com.galsaza.cpconnect.R;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.capability.CapabilityChecker;
import com.galsaza.model.capability.DeviceCapability;
import com.galsaza.model.playviewmore.PlayMoreItem;
import com.galsaza.model.playviewmore.PresetInfo;
import com.galsaza.model.playviewmore.PlayMoreManager;
import com.galsaza.model.rhapsody.RhapsodyAlbumInfo;
import com.galsaza.service.PlayQueueService;
import com.galsaza.service.ServiceCallbacks;
import com.galsaza.utils.PlayViewUtils;
import com.galsaza.view.alarm.AlarmSettingMainActivity;
import com.galsaza.view.pagesmsccenter.playmore.ResultCallback;
import com.galsaza.view.pagesmsccenter.playmore.PlayMoreActionsFactory;
import com.galsaza.view.pagesmsccenter.playmore.PlayMoreActions;
import com.galsaza.view.pagesmsccenter.playmore.PresetManager;
import config.PlayConfig;
import config.ColorTheme;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicInteger;

import org.teleal.cling.support.playqueue.SourceUtils;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.model.AlbumItem;
import org.teleal.cling.support.playqueue.callback.model.PresetItem;

/**
 * The fields below hold the playing track's state gathered by the lookups. buildItems reads them
 * each time the rows are rebuilt, so they must be set before updateState or showPopup runs.
 */
public class PlayViewMoreDialog extends PopupWindow implements Observer {
   private Context context = null;
   private View rootView = null;
   private TextView cancelButton;
   PlayMoreAdapter adapter;
   private RecyclerView listView;
   private LinearLayout bottomLayout;
   private View splitView;
   /**
    * Whether the track is already a favorite; when true the favorites row offers removal instead
    * of adding.
    */
   private boolean favorite;
   /**
    * Cleared when the favorite lookup fails, which hides the favorites row entirely; nothing in
    * this class sets it back to true, so the cleared value also applies to later shows of this
    * popup.
    */
   private boolean favoriteAvailable = true;
   /**
    * Filled from the device's preset info and copied into the alarm request and preset save; an
    * empty value disables the alarm row unless Spotify is playing.
    */
   private String searchUrl = "";
   /**
    * Kept exactly as the preset info gives it and handed to the alarm screen through
    * SourceItemBase.
    */
   private String lastPlayIndex = "1";
   private String userId = "";
   /**
    * Page numbers parsed from preset info; null or unparsable text becomes 0.
    */
   private int currentPage = 0;
   private int totalPages = 0;
   private String itemName = "";
   private DeviceItem deviceItem;
   /**
    * Device shutdown time in seconds, set by loadShutdownTime; 0 when that lookup fails or returns
    * non-numeric text, which gives a zero-length countdown.
    */
   private int sleepSeconds;
   /**
    * True only when preset info exists and has a search URL, or when the track is Spotify; this is
    * one of the conditions for the alarm row.
    */
   private boolean alarmEnabled;
   /**
    * Whether the track is already in my music; chooses between the add and remove variants of that
    * row.
    */
   private boolean inMyMusic;
   /**
    * One flag per optional row, by index: 0 favorites, 1 playlist, 2 my music, 3 artist, 4 album,
    * 5 track radio, 6 preset, 7 alarm, 8 sleep timer. showFor replaces this array with the one
    * from the actions object, which needs at least nine entries because indices up to 8 are read.
    */
   private boolean[] menuFlags = new boolean[]{false, false, false, false, false, false, false, false, false};
   /**
    * At most one countdown exists at a time; startShutdownTimer and cancelShutdownTimer cancel and
    * clear the old one first.
    */
   private ShutdownTimer shutdownTimer;
   /**
    * Counts outstanding status lookups. showFor sets it to 3, and only the decrement that reaches
    * zero shows the popup; the atomic decrement gives each caller a distinct value, so exactly one
    * caller sees zero.
    */
   AtomicInteger pendingCount = new AtomicInteger(0);
   /**
    * Track source string of the current device, used to name the service in toasts and passed to
    * PlayMoreManager.
    */
   private String source = "";
   /**
    * Source-specific action set from PlayMoreActionsFactory; it is null until showFor runs, so
    * every action method depends on showFor having been called first.
    */
   private PlayMoreActions actions;

   /**
    * Appends the middle block of rows, each gated by its menu flag, and returns the same list it
    * was given.
    */
   private List<PlayMoreItem> addMainItems(DeviceItem deviceItem, List<PlayMoreItem> items) {
      List<PlayMoreItem> mainItems = new ArrayList<>();
      PlayMoreItem itemFavorites = new PlayMoreItem();
      PlayMoreItem itemPlaylist = new PlayMoreItem();
      PlayMoreItem itemMyMusic = new PlayMoreItem();
      PlayMoreItem itemAlbum = new PlayMoreItem();
      PlayMoreItem itemArtist = new PlayMoreItem();
      PlayMoreItem itemRadio = new PlayMoreItem();
      if (this.menuFlags[0] && this.favoriteAvailable) {
         // The service name goes into the favorites title. Local and UPnP server sources get no
         // name, and a source type containing Rhapsody is shown as Napster; for example, "
         // Rhapsody " trims to "Rhapsody" and the title is formatted with "Napster".
         String serviceName = deviceItem.devInfoExt.albumInfo.getSourceType().trim();
         if (serviceName.contains("_RemoteLocal")) {
            serviceName = "";
         } else if (serviceName.contains("UPnPServer")) {
            serviceName = "";
         }

         if (serviceName.contains("Rhapsody")) {
            serviceName = "Napster";
         }

         String title = String.format(SkinStrings.getString("NewPlayView_Add_to____favorites"), serviceName);
         itemFavorites.setIconRes(R.drawable.playmore_favorite_f_icon);
         itemFavorites.setType(PlayMoreItem.EnumType.TYPE_FAV);
         // Already a favorite: the same row gets the removal icon, text and type, so the click
         // handler routes it to removeFromFavorites.
         if (this.favorite) {
            itemFavorites.setIconRes(R.drawable.playmore_favorite_p_icon);
            title = String.format(SkinStrings.getString("NewPlayView_Remove_from____favorites"), serviceName);
            itemFavorites.setType(PlayMoreItem.EnumType.TYPE_FAV_REMOVE);
         }

         itemFavorites.setTitle(title);
         mainItems.add(itemFavorites);
      }

      if (this.menuFlags[1]) {
         itemPlaylist.setTitle(SkinStrings.getString("NewPlayView_Add_to_playlist"));
         itemPlaylist.setIconRes(R.drawable.playmore_playlist_icon);
         itemPlaylist.setType(PlayMoreItem.EnumType.TYPE_PLAYLIST);
         mainItems.add(itemPlaylist);
      }

      if (this.menuFlags[2]) {
         String title = SkinStrings.getString("NewPlayView_Add_to_my_music");
         itemMyMusic.setType(PlayMoreItem.EnumType.TYPE_MYMUSIC);
         // Same switch as favorites: a track already in my music gets the remove text and type
         // instead of add.
         if (this.inMyMusic) {
            title = SkinStrings.getString("NewPlayView_Remove_from_my_music");
            itemMyMusic.setType(PlayMoreItem.EnumType.TYPE_MYMUSIC_REMOVE);
         }

         itemMyMusic.setTitle(title);
         itemMyMusic.setIconRes(R.drawable.playmore_music_icon);
         mainItems.add(itemMyMusic);
      }

      // Rhapsody album info carries its own ArtistId, which is checked alongside the base field.
      String artistId = "";
      if (deviceItem.devInfoExt.albumInfo instanceof RhapsodyAlbumInfo) {
         artistId = ((RhapsodyAlbumInfo)deviceItem.devInfoExt.albumInfo).ArtistId;
      }

      // The artist row needs an artist id from either field, or a Prime track source; menu flag 3
      // alone does not show it.
      if (this.menuFlags[3] && (!TextUtils.isEmpty(deviceItem.devInfoExt.albumInfo.ArtistId) || !TextUtils.isEmpty(artistId) || deviceItem.devInfoExt.getDlnaTrackSource().equals("Prime"))) {
         itemArtist.setTitle(SkinStrings.getString("NewPlayView_View_artist"));
         itemArtist.setIconRes(R.drawable.playmore_artist_icon);
         itemArtist.setType(PlayMoreItem.EnumType.TYPE_ARTIST);
         mainItems.add(itemArtist);
      }

      // The extra album id comes from Rhapsody info, or from the base field for Qobuz; for other
      // sources only the base AlbumId in the condition below counts.
      String albumId = "";
      if (deviceItem.devInfoExt.albumInfo instanceof RhapsodyAlbumInfo) {
         albumId = ((RhapsodyAlbumInfo)deviceItem.devInfoExt.albumInfo).AlbumId;
      } else if (deviceItem.devInfoExt.getDlnaTrackSource().equals("Qobuz")) {
         albumId = deviceItem.devInfoExt.albumInfo.AlbumId;
      }

      if (this.menuFlags[4] && (!TextUtils.isEmpty(deviceItem.devInfoExt.albumInfo.AlbumId) || !TextUtils.isEmpty(albumId) || deviceItem.devInfoExt.getDlnaTrackSource().equals("Prime"))) {
         itemAlbum.setTitle(SkinStrings.getString("NewPlayView_View_album"));
         itemAlbum.setIconRes(R.drawable.playmore_album_icon);
         itemAlbum.setType(PlayMoreItem.EnumType.TYPE_ALBUM);
         mainItems.add(itemAlbum);
      }

      if (this.menuFlags[5]) {
         itemRadio.setTitle(SkinStrings.getString("NewPlayView_Play_Track_Radio"));
         itemRadio.setIconRes(R.drawable.playmore_radio_icon);
         itemRadio.setType(PlayMoreItem.EnumType.TYPE_RADIO);
         mainItems.add(itemRadio);
      }

      // Rows in a block get rounded-corner groups by position. A single row is rounded on all
      // sides, and three rows become top, normal and bottom.
      if (!mainItems.isEmpty()) {
         if (mainItems.size() == 1) {
            mainItems.get(0).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_ROUND_ALL);
         } else {
            for(int i = 0; i < mainItems.size(); ++i) {
               if (i == 0) {
                  mainItems.get(i).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_ROUND_TOP);
               } else if (i == mainItems.size() - 1) {
                  mainItems.get(i).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_ROUND_BOTTOM);
               } else {
                  mainItems.get(i).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_NORMAL);
               }
            }
         }
      }

      items.addAll(mainItems);
      return items;
   }

   /**
    * Appends the preset, alarm and sleep rows as a second rounded block, then always one trailing
    * TYPE_BOTTOM row, even when that block is empty.
    */
   private List<PlayMoreItem> addBottomItems(DeviceItem item, List<PlayMoreItem> items) {
      List<PlayMoreItem> bottomItems = new ArrayList<>();
      PlayMoreItem presetItem = new PlayMoreItem();
      PlayMoreItem alarmItem = new PlayMoreItem();
      PlayMoreItem itemSleep = new PlayMoreItem();
      PlayMoreItem bottomItem = new PlayMoreItem();
      // The preset row also needs the global PlayConfig switch that hides presets to be off.
      if (this.menuFlags[6] && !PlayConfig.presetHidden) {
         presetItem.setTitle(SkinStrings.getString("content_Preset"));
         presetItem.setIconRes(R.drawable.playmore_preset);
         presetItem.setType(PlayMoreItem.EnumType.TYPE_PRESET);
         bottomItems.add(presetItem);
      }

      // The alarm row needs all of these: menu flag 7, the preset-derived alarmEnabled, the global
      // alarm switch, and either device capability support or the always-available override.
      boolean supportAlarm = this.menuFlags[7] && this.alarmEnabled && PlayConfig.alarmEnabled && (this.isAlarmSupported(item) || PlayConfig.alarmAlwaysAvailable);
      if (supportAlarm) {
         alarmItem.setTitle(SkinStrings.getString("NewPlayView_Alarm"));
         alarmItem.setIconRes(R.drawable.playmore_alarm_icon);
         alarmItem.setType(PlayMoreItem.EnumType.TYPE_ALARM);
         bottomItems.add(alarmItem);
      }

      if (this.menuFlags[8]) {
         itemSleep.setTitle(SkinStrings.getString("NewPlayView_Sleep_Timer"));
         itemSleep.setIconRes(R.drawable.playmore_sleep_icon);
         itemSleep.setType(PlayMoreItem.EnumType.TYPE_SLEEP);
         // The sleep row is built whenever flag 8 is set but is added only when config does not
         // hide the sleep timer.
         if (!PlayConfig.sleepTimerHidden) {
            bottomItems.add(itemSleep);
         }
      }

      // Same positional grouping as the main block; the trailing row added afterwards is not part
      // of this count.
      if (!bottomItems.isEmpty()) {
         int i;
         if (bottomItems.size() == 1) {
            bottomItems.get(0).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_ROUND_ALL);
         } else {
            for(i = 0; i < bottomItems.size(); ++i) {
               if (i == 0) {
                  bottomItems.get(i).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_ROUND_TOP);
               } else if (i == bottomItems.size() - 1) {
                  bottomItems.get(i).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_ROUND_BOTTOM);
               } else {
                  bottomItems.get(i).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_NORMAL);
               }
            }
         }
      }

      items.addAll(bottomItems);
      // The trailing row has only a group set, with no title, icon or type.
      bottomItem.setGroup(PlayMoreItem.EnumMoreGroup.TYPE_BOTTOM);
      items.add(bottomItem);
      return items;
   }

   /**
    * Builds a quality suffix for the subtitle, only for sources containing Qobuz; every other
    * source gets an empty string.
    */
   private String qualitySuffix(DeviceInfoExt devInfoExt) {
      if (!devInfoExt.getDlnaTrackSource().contains("Qobuz")) {
         return "";
      } else {
         int quaIndex = devInfoExt.albumInfo.quality;
         String quaSuffix = "";
         // Quality 0 is treated as 1, so an unset quality reads as MP3. Quality 3 gives ", Hi-RES
         // / 96.0 kHz", and values outside 1 to 4 fall through the switch and yield an empty
         // suffix.
         if (quaIndex == 0) {
            quaIndex = 1;
         }

         switch (quaIndex) {
            case 1:
               quaSuffix = ", MP3 QUALITY";
               break;
            case 2:
               quaSuffix = ", CD QUALITY";
               break;
            case 3:
               quaSuffix = ", Hi-RES / 96.0 kHz";
               break;
            case 4:
               quaSuffix = ", Hi-RES / 192.0 kHz";
         }

         return quaSuffix;
      }
   }

   /**
    * Builds the full row list in display order: track header, divider, main block, bottom block
    * and trailing row. Returns null when no device is set, and the adapter then receives null.
    */
   private List<PlayMoreItem> buildItems() {
      if (this.deviceItem == null) {
         return null;
      } else {
         List<PlayMoreItem> items = new ArrayList<>();
         PlayMoreItem actItem = new PlayMoreItem();
         actItem.setTitle(this.deviceItem.devInfoExt.albumInfo.title);
         String subtitle = this.deviceItem.devInfoExt.albumInfo.album;
         String secondLine = this.deviceItem.devInfoExt.albumInfo.artist;
         String srcStr = this.deviceItem.devInfoExt.getDlnaTrackSource();
         // For TuneIn, when the label option is on, the localized TuneIn label replaces the artist
         // line.
         if (SourceUtils.isTuneIn(srcStr) && PlayViewUtils.showTuneInLabel()) {
            secondLine = SkinStrings.getString("playview_tunein");
         }

         // Joins album and artist with a comma, or uses the artist alone when the album is blank.
         // Album "Blue" with artist "Joni" gives "Blue, Joni", and a blank album gives "Joni". The
         // album must be non-null, and so must the artist when the album is not blank, since trim
         // is called on them.
         if (!TextUtils.isEmpty(subtitle.trim())) {
            if (!TextUtils.isEmpty(secondLine.trim())) {
               subtitle = subtitle + ", " + secondLine;
            }
         } else {
            subtitle = secondLine;
         }

         // Turns a null artist that became the whole subtitle into an empty string, so the
         // concatenation below never produces "null".
         if (TextUtils.isEmpty(subtitle)) {
            subtitle = "";
         }

         // For a Qobuz track with quality 2, the example above becomes "Blue, Joni, CD QUALITY".
         subtitle = subtitle + this.qualitySuffix(this.deviceItem.devInfoExt);
         actItem.setSubtitle(subtitle);
         actItem.setGroup(PlayMoreItem.EnumMoreGroup.TYPE_TOP_ITEM);
         items.add(actItem);
         PlayMoreItem dividerItem = new PlayMoreItem();
         dividerItem.setGroup(PlayMoreItem.EnumMoreGroup.TYPE_SPILT);
         items.add(dividerItem);
         // Both helpers append to and return the same list, so the call order here is the order on
         // screen.
         items = this.addMainItems(this.deviceItem, items);
         items = this.addBottomItems(this.deviceItem, items);
         return items;
      }
   }

   /**
    * One of the three counted lookups. It records whether the track is in my music, treating
    * failure as not in it, and then decrements pendingCount.
    */
   private void loadMyMusicStatus(final Activity activity, final View v) {
      this.actions.queryMyMusic(new ResultCallback() {
         @Override
         public void onSuccess(boolean status) {
            PlayViewMoreDialog.this.inMyMusic = status;
            if (PlayViewMoreDialog.this.pendingCount.decrementAndGet() == 0) {
               PlayViewMoreDialog.this.showWhenReady(activity, v);
            }

         }

         @Override
         public void onFailed() {
            PlayViewMoreDialog.this.inMyMusic = false;
            if (PlayViewMoreDialog.this.pendingCount.decrementAndGet() == 0) {
               PlayViewMoreDialog.this.showWhenReady(activity, v);
            }

         }
      });
   }

   /**
    * Called once per show by whichever counted lookup finishes last. It hides the loading
    * indicator, then on the UI thread shows the popup and starts the countdown. showPopup feeds
    * the current fields back through updateState, so the rows reflect what the lookups stored.
    */
   private void showWhenReady(final Activity activity, final View v) {
      WAApplication.instance.showLoading(activity, false, null);
      activity.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            PlayViewMoreDialog.this.showPopup(activity, v, PlayViewMoreDialog.this.favorite, PlayViewMoreDialog.this.sleepSeconds, PlayViewMoreDialog.this.alarmEnabled, PlayViewMoreDialog.this.inMyMusic);
            PlayViewMoreDialog.this.startShutdownTimer(activity);
         }
      });
   }

   /**
    * Shows a loading indicator capped at 15 seconds and asks the actions object to remove the
    * track. Either result hides the indicator and posts a toast naming the service; the inMyMusic
    * field is left as it was until the next showFor lookup.
    */
   private void removeFromMyMusic(final Activity activity) {
      if (activity != null) {
         WAApplication.instance.showLoading(activity, 15000L, null);
         this.actions.removeFromMyMusic(new ResultCallback() {
            @Override
            public void onSuccess(boolean status) {
               WAApplication.instance.showLoading(activity, false, null);
               activity.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     // Service name for the toast: local and UPnP server sources show none. The
                     // Rhapsody test reads source rather than srcStr, so any source containing
                     // Rhapsody shows Napster even if an earlier rule cleared the name.
                     String srcStr = PlayViewMoreDialog.this.source;
                     if (PlayViewMoreDialog.this.source.contains("_RemoteLocal")) {
                        srcStr = "";
                     } else if (PlayViewMoreDialog.this.source.contains("UPnPServer")) {
                        srcStr = "";
                     }

                     if (PlayViewMoreDialog.this.source.contains("Rhapsody")) {
                        srcStr = "Napster";
                     }

                     String text = String.format(SkinStrings.getString("removed_music_successfully_on__"), srcStr);
                     WAApplication.instance.showToast(activity, true, text);
                  }
               });
            }

            @Override
            public void onFailed() {
               WAApplication.instance.showLoading(activity, false, null);
               activity.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     String srcStr = PlayViewMoreDialog.this.source;
                     if (PlayViewMoreDialog.this.source.contains("_RemoteLocal")) {
                        srcStr = "";
                     } else if (PlayViewMoreDialog.this.source.contains("UPnPServer")) {
                        srcStr = "";
                     }

                     if (PlayViewMoreDialog.this.source.contains("Rhapsody")) {
                        srcStr = "Napster";
                     }

                     String text = String.format(SkinStrings.getString("removed_music_failed_on__"), srcStr);
                     WAApplication.instance.showToast(activity, true, text);
                  }
               });
            }
         });
      }

   }

   /**
    * Passes the track source to PlayMoreManager, with no loading indicator and no result toast.
    */
   private void addToPlaylist(Activity activity) {
      if (activity != null) {
         PlayMoreManager.getInstance().addToPlaylist(this.source);
      }
   }

   /**
    * Spotify tracks get their alarm through a preset. The device's presets are fetched, the last
    * entry of the sliced list is overwritten with the current track and saved, and on success the
    * alarm screen opens for that preset slot.
    */
   private void playSpotifyAlarm() {
      PlayQueueService.getPresets(new PlayQueueService.QueueCallback() {
         @Override
         public void onSuccess(List<PresetItem> fetchedPresets) {
            if (fetchedPresets != null && fetchedPresets.size() >= 1) {
               // presetIndex is the 0-based position of the entry to overwrite, and the save and
               // alarm use presetIndex + 1. With six entries in the sliced list, index 5 is
               // replaced and slot 6 is saved.
               final List<PresetItem> presets = ListSlicer.slice(fetchedPresets, fetchedPresets.size() - 1);
               final int presetIndex = presets.size() - 1;
               // The preset name is the track's subid followed by the string from
               // PresetModeItem.getLocalFormatTime.
               AlbumItem albumItem = new AlbumItem(PlayViewMoreDialog.this.deviceItem.devInfoExt.albumInfo.subid + PresetModeItem.getLocalFormatTime(), "SPOTIFY", "");
               albumItem.setPosition(0, 0);
               String albumUrl = presets.get(presetIndex).name;
               String albumArtURI = presets.get(presetIndex).picture;
               if (SourceUtils.isEmptyPreset(presets.get(presetIndex).source)) {
                  albumItem.setUrl("");
               } else {
                  albumItem.setUrl(albumUrl);
               }

               // The entry is rewritten in place with the new name, the SPOTIFY source, the
               // track's album art and a non-empty mark, and then the whole list is saved.
               presets.get(presetIndex).name = PlayViewMoreDialog.this.deviceItem.devInfoExt.albumInfo.subid + PresetModeItem.getLocalFormatTime();
               presets.get(presetIndex).source = "SPOTIFY";
               presets.get(presetIndex).picture = PlayViewMoreDialog.this.deviceItem.devInfoExt.albumInfo.albumArtURI;
               presets.get(presetIndex).empty = false;
               PlayQueueService.savePresets(presets, presetIndex + 1, new ServiceCallbacks.SavePresetCallback() {
                  @Override
                  public void onFailure(Throwable t) {
                     // Any failure, whether on fetch or on save, ends with the generic fail toast
                     // and no alarm screen; the toast casts context to Activity.
                     WAApplication.instance.showToast((Activity)PlayViewMoreDialog.this.context, true, SkinStrings.getString("fail"));
                  }

                  @Override
                  public void onSuccess(Map respMap) {
                     // The alarm screen gets a null SourceItemBase and a PresetSongs context
                     // naming the saved slot; alarmDevice is set after the activity is started.
                     AlarmContextItem alarm = new AlarmContextItem("PresetSongs", "");
                     alarm.setName(presets.get(presetIndex).name);
                     alarm.setPresetIndex(presetIndex + 1);
                     Intent myIntent = new Intent(PlayViewMoreDialog.this.context, AlarmSettingMainActivity.class);
                     Bundle bundle = new Bundle();
                     bundle.putSerializable("sourcItemBase", null);
                     bundle.putSerializable("presetalarmItem", alarm);
                     myIntent.putExtras(bundle);
                     PlayViewMoreDialog.this.context.startActivity(myIntent);
                     WAApplication.instance.alarmDevice = PlayViewMoreDialog.this.deviceItem;
                  }
               });
            } else {
               WAApplication.instance.showToast((Activity)PlayViewMoreDialog.this.context, true, SkinStrings.getString("fail"));
            }

         }

         @Override
         public void onFailure(Throwable t) {
            WAApplication.instance.showToast((Activity)PlayViewMoreDialog.this.context, true, SkinStrings.getString("fail"));
         }
      });
   }

   /**
    * Same flow as removeFromMyMusic, but it adds the track and uses the add success and failure
    * strings.
    */
   private void addToMyMusic(final Activity activity) {
      if (activity != null) {
         WAApplication.instance.showLoading(activity, 15000L, null);
         this.actions.addToMyMusic(new ResultCallback() {
            @Override
            public void onSuccess(boolean status) {
               WAApplication.instance.showLoading(activity, false, null);
               activity.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     String srcStr = PlayViewMoreDialog.this.source;
                     if (PlayViewMoreDialog.this.source.contains("_RemoteLocal")) {
                        srcStr = "";
                     } else if (PlayViewMoreDialog.this.source.contains("UPnPServer")) {
                        srcStr = "";
                     }

                     if (PlayViewMoreDialog.this.source.contains("Rhapsody")) {
                        srcStr = "Napster";
                     }

                     String text = String.format(SkinStrings.getString("add_music_successfully_on__"), srcStr);
                     WAApplication.instance.showToast(activity, true, text);
                  }
               });
            }

            @Override
            public void onFailed() {
               WAApplication.instance.showLoading(activity, false, null);
               activity.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     String srcStr = PlayViewMoreDialog.this.source;
                     if (PlayViewMoreDialog.this.source.contains("_RemoteLocal")) {
                        srcStr = "";
                     } else if (PlayViewMoreDialog.this.source.contains("UPnPServer")) {
                        srcStr = "";
                     }

                     if (PlayViewMoreDialog.this.source.contains("Rhapsody")) {
                        srcStr = "Napster";
                     }

                     String text = String.format(SkinStrings.getString("add_music_failed_on__"), srcStr);
                     WAApplication.instance.showToast(activity, true, text);
                  }
               });
            }
         });
      }

   }

   /**
    * Inflates the layout and wires it up. bindViews must run before setupListeners and applyTheme,
    * because both use the adapter and the views it looks up.
    */
   public PlayViewMoreDialog(Context context) {
      this.context = context;
      this.rootView = LayoutInflater.from(context).inflate(R.layout.dlg_playview_more_options, null);
      this.setContentView(this.rootView);
      this.bindViews();
      this.setupListeners();
      // The popup is full width and as tall as its rows.
      this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
      this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
      this.setOutsideTouchable(false);
      this.setFocusable(true);
      this.setAnimationStyle(R.style.dlg_favorite_anim_style);
      this.applyTheme();
   }

   /**
    * Looks up the views, creates the adapter and attaches it to the list with a vertical
    * LinearLayoutManager.
    */
   private void bindViews() {
      this.cancelButton = (TextView)this.rootView.findViewById(R.id.btn_cancel);
      this.listView = (RecyclerView)this.rootView.findViewById(R.id.vlist);
      this.bottomLayout = (LinearLayout)this.rootView.findViewById(R.id.vbottom);
      this.splitView = this.rootView.findViewById(R.id.vspilt);
      this.adapter = new PlayMoreAdapter(this.context);
      LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
      this.listView.setLayoutManager(layoutManager);
      this.listView.setAdapter(this.adapter);
      this.cancelButton.setText(SkinStrings.getString("content_Cancel"));
   }

   /**
    * Routes each row click by its type to the matching action, passing context cast to Activity,
    * so the dialog must be constructed with an Activity context.
    */
   private void setupListeners() {
      this.adapter.setOnItemClickListener(type -> {
         if (type == PlayMoreItem.EnumType.TYPE_FAV) {
            PlayViewMoreDialog.this.addToFavorites((Activity)PlayViewMoreDialog.this.context);
         } else if (type == PlayMoreItem.EnumType.TYPE_FAV_REMOVE) {
            PlayViewMoreDialog.this.removeFromFavorites((Activity)PlayViewMoreDialog.this.context);
         } else if (type == PlayMoreItem.EnumType.TYPE_PLAYLIST) {
            PlayViewMoreDialog.this.addToPlaylist((Activity)PlayViewMoreDialog.this.context);
         } else if (type == PlayMoreItem.EnumType.TYPE_MYMUSIC) {
            PlayViewMoreDialog.this.addToMyMusic((Activity)PlayViewMoreDialog.this.context);
         } else if (type == PlayMoreItem.EnumType.TYPE_MYMUSIC_REMOVE) {
            PlayViewMoreDialog.this.removeFromMyMusic((Activity)PlayViewMoreDialog.this.context);
         } else if (type == PlayMoreItem.EnumType.TYPE_ARTIST) {
            PlayViewMoreDialog.this.openArtist((Activity)PlayViewMoreDialog.this.context);
         } else if (type == PlayMoreItem.EnumType.TYPE_ALBUM) {
            PlayViewMoreDialog.this.openAlbum((Activity)PlayViewMoreDialog.this.context);
         } else if (type == PlayMoreItem.EnumType.TYPE_RADIO) {
            PlayViewMoreDialog.this.playTrackRadio((Activity)PlayViewMoreDialog.this.context);
         } else if (type == PlayMoreItem.EnumType.TYPE_ALARM) {
            // Spotify tracks take the preset-based path; other tracks hand the preset fields
            // gathered by loadPresetInfo to the alarm screen in a SourceItemBase.
            if (PlayViewMoreDialog.this.deviceItem.devInfoExt.isSpotifyPlay()) {
               PlayViewMoreDialog.this.playSpotifyAlarm();
            } else {
               SourceItemBase sourcItemBase = new SourceItemBase();
               sourcItemBase.SearchUrl = PlayViewMoreDialog.this.searchUrl;
               sourcItemBase.Name = PlayViewMoreDialog.this.itemName;
               sourcItemBase.Source = PlayViewMoreDialog.this.source;
               sourcItemBase.LastPlayIndex = PlayViewMoreDialog.this.lastPlayIndex;
               sourcItemBase.CurrentPage = PlayViewMoreDialog.this.currentPage;
               sourcItemBase.TotalPages = PlayViewMoreDialog.this.totalPages;
               // Quality is sent as text, so quality 2 becomes "2".
               sourcItemBase.Quality = "" + PlayViewMoreDialog.this.deviceItem.devInfoExt.albumInfo.quality;
               sourcItemBase.userID = PlayViewMoreDialog.this.userId;
               Intent intent = new Intent(PlayViewMoreDialog.this.context, AlarmSettingMainActivity.class);
               Bundle bundle = new Bundle();
               bundle.putSerializable("sourcItemBase", sourcItemBase);
               intent.putExtras(bundle);
               PlayViewMoreDialog.this.context.startActivity(intent);
               WAApplication.instance.alarmDevice = PlayViewMoreDialog.this.deviceItem;
            }
         } else if (type == PlayMoreItem.EnumType.TYPE_SLEEP) {
            // The sleep row closes this popup first and opens the sleep timer popup at the bottom
            // of the window, anchored to the same root view.
            PlayViewMoreDialog.this.dismiss();
            SleepTimerDialog dlg = new SleepTimerDialog(PlayViewMoreDialog.this.context, PlayViewMoreDialog.this.rootView);
            dlg.showAtLocation(PlayViewMoreDialog.this.rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
         } else if (type == PlayMoreItem.EnumType.TYPE_PRESET) {
            PlayViewMoreDialog.this.savePreset((Activity)PlayViewMoreDialog.this.context, PlayViewMoreDialog.this.rootView, PlayViewMoreDialog.this.searchUrl);
         }

         // Runs after every branch, so each handled click also closes the popup.
         PlayViewMoreDialog.this.dismiss();
      });
      this.cancelButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            PlayViewMoreDialog.this.dismiss();
         }
      });
   }

   /**
    * Applies the loaded state, rebuilds the rows, and shows the popup at the bottom of the
    * anchor's window.
    */
   private void showPopup(Activity activity, View v, boolean favorite, int sleepSeconds, boolean alarmOn, boolean inMyMusic) {
      // A null activity skips both the state update and the show.
      if (activity != null) {
         this.updateState(favorite, sleepSeconds, alarmOn, inMyMusic);

         // An exception from showAtLocation is printed, and the popup is then not shown.
         try {
            this.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   /**
    * Stops the countdown and drops the reference; it does nothing when no timer exists.
    */
   public void cancelShutdownTimer() {
      if (this.shutdownTimer != null) {
         this.shutdownTimer.cancel();
         this.shutdownTimer = null;
      }

   }

   /**
    * Replaces any running countdown, so two timers never write to the shutdown row at once.
    */
   private void startShutdownTimer(Activity activity) {
      if (this.shutdownTimer != null) {
         this.shutdownTimer.cancel();
         this.shutdownTimer = null;
      }

      // sleepSeconds is the speaker's shutdown time: a value of 90 gives a 90,000 ms countdown that
      // ticks once per second.
      this.shutdownTimer = new ShutdownTimer(activity, this.sleepSeconds * 1000, 1000L);
      this.shutdownTimer.start();
   }

   /**
    * Finds the shutdown label by its tag among the list's current views. It returns null when no
    * such view is present or the view is not a TextView, and tick updates are then dropped.
    */
   public TextView findShutdownView() {
      TextView pView = null;
      View view = this.listView.findViewWithTag("getShutdownView");
      if (view instanceof TextView) {
         pView = (TextView)view;
      }

      return pView;
   }

   /**
    * Writes the remaining time, and zero or negative clears the label; 90 seconds shows "01:30".
    */
   private void setShutdownText(int time) {
      String text = this.formatTime(time);
      TextView sView = this.findShutdownView();
      if (sView != null) {
         if (time <= 0) {
            sView.setText("");
         } else {
            sView.setText(text);
         }
      }

   }

   /**
    * Formats seconds as mm:ss, or as hh:mm:ss from one hour up, zero-padding each part below 10.
    * For 3725, that is 1 hour with 125 left, so 2 minutes and 5 seconds, giving "01:02:05"; 65
    * gives "01:05".
    */
   private String formatTime(long time) {
      long hours = time / 3600L;
      time %= 3600L;
      long minutes = time / 60L;
      long seconds = time % 60L;
      if (hours <= 0L) {
         return (minutes < 10L ? "0" : "") + minutes + ":" + (seconds < 10L ? "0" : "") + seconds;
      } else {
         return (hours < 10L ? "0" : "") + hours + ":" + (minutes < 10L ? "0" : "") + minutes + ":" + (seconds < 10L ? "0" : "") + seconds;
      }
   }

   /**
    * Delegates to the actions object, passing the preset name gathered by loadPresetInfo.
    */
   private void savePreset(Activity activity, View v, String url) {
      if (activity != null) {
         this.actions.savePreset(activity, v, url, this.itemName);
      }
   }

   /**
    * Builds a capability from the device status fields and asks CapabilityChecker about one
    * capability code; a null device is reported as unsupported.
    */
   private boolean isAlarmSupported(DeviceItem currentDevice) {
      if (currentDevice == null) {
         return false;
      } else {
         DeviceProperty status = currentDevice.devStatus;
         DeviceCapability capability = new DeviceCapability(status.capability, status.plm_support, status.streams);
         return CapabilityChecker.isSupported(capability, 21);
      }
   }

   /**
    * Entry point, which shows nothing when there is no current device. Otherwise it builds fresh
    * actions for the track source, resets the counter to 3, and shows a loading indicator for up
    * to 20 seconds. The lookups start only once prepare succeeds; on failure the indicator is
    * hidden and the popup never appears.
    */
   public void showFor(Activity activity, View anchorView) {
      this.deviceItem = WAApplication.instance.currentDevice;
      if (this.deviceItem == null) return;
      this.source = this.deviceItem.devInfoExt.getDlnaTrackSource();
      String itemName = this.deviceItem.devInfoExt.albumInfo.title;
      if (this.actions != null) {
         this.actions = null;
      }

      // The flags taken here replace menuFlags and decide which rows buildItems may add.
      this.actions = PlayMoreActionsFactory.create(this.deviceItem.devInfoExt.getDlnaTrackSource(), this.deviceItem.devInfoExt.isAlexaOrPandora());
      this.actions.setDevice(this.deviceItem);
      this.menuFlags = this.actions.getMenuFlags();
      // The favorite, preset and my-music lookups each count down once; the last one shows the popup.
      this.pendingCount.set(3);
      if (activity != null && anchorView != null && this.deviceItem != null) {
         WAApplication.instance.showLoading(activity, 20000L, null);
         this.actions.prepare(new ResultCallback() {
            @Override
            public void onSuccess(boolean status) {
               PlayViewMoreDialog.this.loadFavoriteStatus(activity, anchorView);
               PlayViewMoreDialog.this.loadPresetInfo(activity, anchorView);
               PlayViewMoreDialog.this.loadMyMusicStatus(activity, anchorView);
               // This lookup does not touch pendingCount. The popup may appear before sleepSeconds
               // is set, and the countdown then uses whatever value it held at that moment.
               PlayViewMoreDialog.this.loadShutdownTime(activity, anchorView);
            }

            @Override
            public void onFailed() {
               WAApplication.instance.showLoading(activity, false, "");
            }
         });
      }

   }

   /**
    * Hands the source to PlayMoreManager; no loading indicator or toast is shown from here.
    */
   private void openArtist(Activity activity) {
      if (activity != null) {
         PlayMoreManager.getInstance().showArtist(this.source);
      }
   }

   private void openAlbum(Activity activity) {
      if (activity != null) {
         PlayMoreManager.getInstance().showAlbum(this.source);
      }
   }

   /**
    * Shows a loading indicator capped at 15 seconds and hides it on either result, with no toast.
    */
   private void playTrackRadio(final Activity activity) {
      if (activity != null) {
         WAApplication.instance.showLoading(activity, 15000L, null);
         this.actions.playTrackRadio(new ResultCallback() {
            @Override
            public void onSuccess(boolean status) {
               WAApplication.instance.showLoading(activity, false, null);
            }

            @Override
            public void onFailed() {
               WAApplication.instance.showLoading(activity, false, null);
            }
         });
      }

   }

   /**
    * Counted lookup that stores the favorite state. On failure it also clears favoriteAvailable,
    * which removes the favorites row from buildItems.
    */
   public void loadFavoriteStatus(final Activity activity, final View v) {
      this.actions.queryFavorite(new ResultCallback() {
         @Override
         public void onSuccess(boolean status) {
            PlayViewMoreDialog.this.favorite = status;
            if (PlayViewMoreDialog.this.pendingCount.decrementAndGet() == 0) {
               PlayViewMoreDialog.this.showWhenReady(activity, v);
            }

         }

         @Override
         public void onFailed() {
            PlayViewMoreDialog.this.favorite = false;
            PlayViewMoreDialog.this.favoriteAvailable = false;
            if (PlayViewMoreDialog.this.pendingCount.decrementAndGet() == 0) {
               PlayViewMoreDialog.this.showWhenReady(activity, v);
            }

         }
      });
   }

   /**
    * Adds the track to the service's favorites under a 15 second loading cap, then toasts the
    * outcome with the service name, using the same rule as the other toasts. The favorite field is
    * not changed here; the next showFor lookup refreshes it.
    */
   private void addToFavorites(final Activity activity) {
      if (activity != null) {
         WAApplication.instance.showLoading(activity, 15000L, null);
         this.actions.addToFavorites(new ResultCallback() {
            @Override
            public void onSuccess(boolean status) {
               WAApplication.instance.showLoading(activity, false, null);
               activity.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     String srcStr = PlayViewMoreDialog.this.source;
                     if (PlayViewMoreDialog.this.source.contains("_RemoteLocal")) {
                        srcStr = "";
                     } else if (PlayViewMoreDialog.this.source.contains("UPnPServer")) {
                        srcStr = "";
                     }

                     if (PlayViewMoreDialog.this.source.contains("Rhapsody")) {
                        srcStr = "Napster";
                     }

                     String text = String.format(SkinStrings.getString("add_favorites_successfully_on__"), srcStr);
                     WAApplication.instance.showToast(activity, true, text);
                  }
               });
            }

            @Override
            public void onFailed() {
               WAApplication.instance.showLoading(activity, false, null);
               activity.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     String srcStr = PlayViewMoreDialog.this.source;
                     if (PlayViewMoreDialog.this.source.contains("_RemoteLocal")) {
                        srcStr = "";
                     } else if (PlayViewMoreDialog.this.source.contains("UPnPServer")) {
                        srcStr = "";
                     }

                     if (PlayViewMoreDialog.this.source.contains("Rhapsody")) {
                        srcStr = "Napster";
                     }

                     String text = String.format(SkinStrings.getString("add_favorites_failed_on__"), srcStr);
                     WAApplication.instance.showToast(activity, true, text);
                  }
               });
            }
         });
      }

   }

   /**
    * Mirror of addToFavorites using the remove call and the removed strings; the favorite field is
    * likewise not changed here.
    */
   private void removeFromFavorites(final Activity activity) {
      if (activity != null) {
         WAApplication.instance.showLoading(activity, 15000L, null);
         this.actions.removeFromFavorites(new ResultCallback() {
            @Override
            public void onSuccess(boolean status) {
               WAApplication.instance.showLoading(activity, false, null);
               activity.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     String srcStr = PlayViewMoreDialog.this.source;
                     if (PlayViewMoreDialog.this.source.contains("_RemoteLocal")) {
                        srcStr = "";
                     } else if (PlayViewMoreDialog.this.source.contains("UPnPServer")) {
                        srcStr = "";
                     }

                     if (PlayViewMoreDialog.this.source.contains("Rhapsody")) {
                        srcStr = "Napster";
                     }

                     String text = String.format(SkinStrings.getString("removed_favorites_successfully_on__"), srcStr);
                     WAApplication.instance.showToast(activity, true, text);
                  }
               });
            }

            @Override
            public void onFailed() {
               WAApplication.instance.showLoading(activity, false, null);
               activity.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     String srcStr = PlayViewMoreDialog.this.source;
                     if (PlayViewMoreDialog.this.source.contains("_RemoteLocal")) {
                        srcStr = "";
                     } else if (PlayViewMoreDialog.this.source.contains("UPnPServer")) {
                        srcStr = "";
                     }

                     if (PlayViewMoreDialog.this.source.contains("Rhapsody")) {
                        srcStr = "Napster";
                     }

                     String text = String.format(SkinStrings.getString("removed_favorites_failed_on__"), srcStr);
                     WAApplication.instance.showToast(activity, true, text);
                  }
               });
            }
         });
      }

   }

   /**
    * Stores the given state and rebuilds every row from scratch. Through buildItems it also reads
    * menuFlags, the preset fields and deviceItem, so those must already be set.
    */
   public void updateState(boolean fav, int sleepSeconds, boolean alarmEnabled, boolean inMyMusic) {
      this.favorite = fav;
      this.sleepSeconds = sleepSeconds;
      this.alarmEnabled = alarmEnabled;
      this.inMyMusic = inMyMusic;
      this.adapter.setItems(this.buildItems());
      this.adapter.notifyDataSetChanged();
   }

   @Override
   public void update(Observable observable, Object o) {
   }

   /**
    * Recolours the list's gradient background and the bottom bar from ColorTheme. The list
    * background must be a GradientDrawable or the cast fails, and when it is null none of the
    * colours are applied.
    */
   private void applyTheme() {
      GradientDrawable background = (GradientDrawable)this.listView.getBackground();
      if (background != null) {
         int startColor = ColorTheme.gradientStartColor;
         int centerColor = ColorTheme.gradientCenterColor;
         int endColor = ColorTheme.gradientEndColor;
         background.setColors(new int[]{startColor, centerColor, endColor});
         this.listView.setBackground(background);
         this.bottomLayout.setBackgroundColor(endColor);
         // The divider uses the text colour at 20 percent alpha.
         this.splitView.setBackgroundColor(SkinStrings.withAlpha(0.2F, ColorTheme.textColor));
         this.cancelButton.setTextColor(ColorTheme.textColor);
      }
   }

   /**
    * Counted lookup that reads the preset info for the device uuid directly, with no callback. It
    * fills the alarm and preset fields and decrements pendingCount on both paths.
    */
   private void loadPresetInfo(final Activity activity, final View v) {
      if (this.deviceItem == null) {
         return;
      }

      PresetInfo preset = PresetManager.getInstance().getPresetInfo(this.deviceItem.uuid);
      if (preset == null) {
         this.alarmEnabled = false;
         if (this.pendingCount.decrementAndGet() == 0) {
            this.showWhenReady(activity, v);
         }

      } else {
         boolean isSpotify = this.deviceItem.devInfoExt.isSpotifyPlay();
         this.searchUrl = preset.getSearchUrl();
         // The alarm is possible with a search URL, or for Spotify, which takes the preset-based
         // alarm path instead.
         this.alarmEnabled = !TextUtils.isEmpty(this.searchUrl) || isSpotify;
         this.lastPlayIndex = preset.getLastPlayIndex();
         String page = preset.getCurrentPage();

         // Integer.parseInt throws NumberFormatException for null or non-numeric text such as
         // "abc", so the page falls back to 0.
         try {
            this.currentPage = Integer.parseInt(page);
         } catch (NumberFormatException e) {
            e.printStackTrace();
            this.currentPage = 0;
         }

         page = preset.getTotalPages();

         try {
            this.totalPages = Integer.parseInt(page);
         } catch (NumberFormatException e) {
            e.printStackTrace();
            this.totalPages = 0;
         }

         this.userId = preset.getUserId();
         this.itemName = preset.getName();
         if (this.pendingCount.decrementAndGet() == 0) {
            this.showWhenReady(activity, v);
         }

      }
   }

   /**
    * Fetches the device's shutdown time into sleepSeconds. It is not counted in pendingCount.
    */
   private void loadShutdownTime(final Activity activity, View v) {
      // Without a device, only the loading indicator is hidden.
      if (this.deviceItem == null) {
         WAApplication.instance.showLoading(activity, false, null);
      } else {
         DeviceActions.getShutdownTime(this.deviceItem, new DeviceActions.ShutdownTimeCallback() {
            @Override
            public void onSuccess(String sleepTime) {
               int time;
               // A non-numeric or null reply counts as 0 seconds.
               try {
                  time = Integer.parseInt(sleepTime);
               } catch (NumberFormatException e) {
                  time = 0;
               }

               PlayViewMoreDialog.this.sleepSeconds = time;
            }

            @Override
            public void onFailure(Throwable t) {
               PlayViewMoreDialog.this.sleepSeconds = 0;
            }
         });
      }

   }

   /**
    * Countdown that writes the remaining whole seconds into the shutdown row on each tick and
    * clears the row at the end.
    */
   class ShutdownTimer extends CountDownTimer {
      private Activity activity;

      public ShutdownTimer(Activity activity, long millisInFuture, long countDownInterval) {
         super(millisInFuture, countDownInterval);
         this.activity = activity;
      }

      /**
       * Clears the label by passing 0, which setShutdownText shows as empty.
       */
      @Override
      public void onFinish() {
         PlayViewMoreDialog.this.setShutdownText(0);
      }

      /**
       * Truncates to whole seconds, so 89,500 ms left shows 89 seconds as "01:29"; the write is
       * posted to the activity's UI thread.
       */
      @Override
      public void onTick(final long millisUntilFinished) {
         this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               PlayViewMoreDialog.this.setShutdownText((int)(millisUntilFinished / 1000L));
            }
         });
      }
   }
}
