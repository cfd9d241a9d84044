/*
 * Shows the song the bound player service is on: title, artist and album art, with the seek bar,
 * status bar, card and buttons tinted from the art's palette. Its play/pause, next, previous,
 * shuffle, repeat and favourite buttons call the service. The device song list is loaded, sorted
 * by title and handed to the service. A static Handler re-posts a runnable every 100 ms to move
 * the seek bar and elapsed time from the service's position; dragging the bar stops that loop,
 * seeks and restarts it. Shuffle and repeat live in the static BebopPlayerService.BEBOP_STATE: the
 * shuffle button sets 8, the repeat button sets 9, and turning either off sets 1.
 * initializeNowPlaying has to run before anything that uses the views.
 */
package com.galdanix.bebopplayer.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galdanix.bebopplayer.R;
import com.galdanix.bebopplayer.getters.Song;
import com.galdanix.bebopplayer.helpers.BebopRetriever;
import com.galdanix.bebopplayer.helpers.BitmapHelper;
import com.galdanix.bebopplayer.helpers.ColorExtractor;
import com.galdanix.bebopplayer.helpers.GeneralPurpose;
import com.galdanix.bebopplayer.services.BebopPlayerService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class NowPlaying extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

  ImageView nowPlayingArt;
  CardView nowPlayingCard;
  TextView nowPlayingTitle, nowPlayingArtist;
  /**
   * Static so that the static progress runnable can write to them. They point at the views of the
   * most recently created instance.
   */
  static TextView currentDurationTextView, totalDurationTextView;
  FloatingActionButton playPause, nextFab, previousFab;
  /**
   * Static for the same reason, and also used by resetSeekBar.
   */
  public static SeekBar seekBar;
  ImageButton shuffleButton, repeatButton, favButton;
  ArrayList<Song> songArrayList = new ArrayList<>();
  SharedPreferences sharedPreferences;
  Intent bebopService;
  ServiceConnection connection;
  Song currentlyPlayingSong;

  /**
   * Shared by every instance and carries the repeating progress task until onDestroy removes it.
   */
  private static Handler mHandler = new Handler();
  /**
   * Static and shared across instances. onServiceConnected replaces it with the service's own
   * instance.
   */
  static BebopPlayerService bebopPlayerService = new BebopPlayerService();

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_now_playing);

    // set current context to ColorExtractor
    ColorExtractor.giveMeCurrentContext(getApplicationContext());

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    getSupportActionBar().setDisplayShowTitleEnabled(false);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    sharedPreferences = getSharedPreferences("bebopPref", Context.MODE_PRIVATE);

    bebopService = new Intent(this, BebopPlayerService.class);
    //bind service
    BindBebopPlayer();
    // connection is built by BindBebopPlayer just above, and must exist before this call.
    bindService(bebopService, connection, this.BIND_AUTO_CREATE);

    initializeNowPlaying();
    // Connection callbacks arrive on the main thread after onCreate returns, so these calls reach
    // whatever instance the static field holds at this moment.
    passSongsListToService();
    bebopPlayerService.getNowPlayingActivity(this);

    seekBar = (SeekBar) findViewById(R.id.seekbar);
    seekBar.setOnSeekBarChangeListener(this);
    // The first tick runs 100 ms later. seekBar is assigned just before because the runnable
    // writes to it.
    updateProgressBar();
    updateNowPlayingScreen();

    // These default tints are overwritten below when the dark theme is on.
    nextFab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.mini_fabs)));
    nextFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_skip_next_white_24dp));
    previousFab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.mini_fabs)));
    previousFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_skip_previous_white_24dp));

    playPause.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The icon shows the action the next tap will take: while playing, it switches to the play
        // icon and pauses.
        if(bebopPlayerService.isBebopPlaying())
        {
          playPause.setImageDrawable(getResources().getDrawable(R.drawable.play));
          bebopPlayerService.pauseSong();
        }
        else
        {
          playPause.setImageDrawable(getResources().getDrawable(R.drawable.pause));
          bebopPlayerService.resumeSong();
        }
        bebopPlayerService.updateNotification();
      }
    });

    if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("dark_theme",false))
    {
      nextFab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.artist_text_color)));
      previousFab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.artist_text_color)));
    }

    nextFab.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        bebopPlayerService.gotoNextSong();
        bebopPlayerService.updateNotification();
        // Title, art and colours depend on the song, so the screen is redrawn after every skip.
        updateNowPlayingScreen();
      }
    });

    previousFab.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        bebopPlayerService.gotoPrevSong();
        bebopPlayerService.updateNotification();
        updateNowPlayingScreen();
      }
    });

    shuffleButton = (ImageButton) findViewById(R.id.shuffle_now_playing);
    // This listener replaces the one that the earlier updateNowPlayingScreen call set. It is
    // itself replaced when onResume calls updateNowPlayingScreen again.
    if(BebopPlayerService.BEBOP_STATE == 8)
      shuffleButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimaryDark)));
    shuffleButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(BebopPlayerService.BEBOP_STATE == 8)
        {
          BebopPlayerService.BEBOP_STATE = 1;
        }
        else
          BebopPlayerService.BEBOP_STATE = 8;
      }
    });
  }

  //updates the components, different on each brand new start of song
  public void updateNowPlayingScreen()
  {
    String currentSong = bebopPlayerService.getCurrentSongPath();
    // Set on each update, so that the favourite icon and its tap below follow the song shown.
    currentlyPlayingSong = BebopRetriever.getSongInstanceFromPath(songArrayList,currentSong);
    RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.now_playing_parent);
    if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("dark_theme",false))
    {
      relativeLayout.setBackgroundColor(getResources().getColor(R.color.album_parent_color));
      shuffleButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_white_24dp));
      repeatButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_white_24dp));
    }
    // While playing, text comes from the service. Otherwise the "recently_played" path is looked
    // up in the sorted song list.
    if(bebopPlayerService.isBebopPlaying())
    {
      nowPlayingTitle.setText(bebopPlayerService.getCurrentSongTitle());
      nowPlayingArtist.setText(bebopPlayerService.getCurrentSongArtist());
      nowPlayingArt.setImageBitmap(BitmapHelper.getAlbumArt(getApplicationContext(), currentSong));
    }
    else
    {
      String path = sharedPreferences.getString("recently_played", "");
      nowPlayingTitle.setText(BebopRetriever.getSongInstanceFromPath(songArrayList, path).getTitle());
      nowPlayingArtist.setText(BebopRetriever.getSongInstanceFromPath(songArrayList, path).getArtist());
      nowPlayingArt.setImageBitmap(BitmapHelper.getAlbumArt(getApplicationContext(), path));
    }
    // Total time comes from the service's static duration field, not from the song looked up
    // above.
    totalDurationTextView.setText(GeneralPurpose.milliSecondsToTimer(BebopPlayerService.currentSongDuratiion));
    // A TextView only runs a marquee while selected, so this lets a long title scroll when the
    // layout asks for marquee.
    nowPlayingTitle.setSelected(true);
    // Both colours come from the service's current song art, even in the not-playing branch above.
    int colorDark = ColorExtractor.getPaletteColorDark(BitmapHelper.getAlbumArt(getApplicationContext(), currentSong));
    int color = ColorExtractor.getPaletteColor(BitmapHelper.getAlbumArt(getApplicationContext(), currentSong));
    seekBar.setProgressTintList(ColorStateList.valueOf(color));
    seekBar.setThumbTintList(ColorStateList.valueOf(color));
    seekBar.setProgressBackgroundTintList(ColorStateList.valueOf(color));
    getWindow().setStatusBarColor(colorDark);

    nowPlayingCard.setBackgroundColor(colorDark);

    //reapply the shuffle/repeat tint for the current state
    if(BebopPlayerService.BEBOP_STATE == 8)
      shuffleButton.getDrawable().setTintList(ColorStateList.valueOf(color));
    // Reapplies the repeat tint for state 9, as the line above does for shuffle state 8.
    if(BebopPlayerService.BEBOP_STATE == 9)
      repeatButton.getDrawable().setTintList(ColorStateList.valueOf(color));

    // Listeners are rebuilt on each update so that they capture this song's palette colour.
    shuffleButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(BebopPlayerService.BEBOP_STATE == 8)
        {
          BebopPlayerService.BEBOP_STATE = 1;
          // Turning shuffle off restores the plain icon tint, white on the dark theme and black
          // otherwise.
          if(PreferenceManager.getDefaultSharedPreferences(NowPlaying.this).getBoolean("dark_theme",false))
            shuffleButton.getDrawable().setTintList(ColorStateList.valueOf(Color.WHITE));
          else
            shuffleButton.getDrawable().setTintList(ColorStateList.valueOf(Color.BLACK));
        }
        else
        {
          BebopPlayerService.BEBOP_STATE = 8;
          shuffleButton.getDrawable().setTintList(ColorStateList.valueOf(color));
          // Shuffle replaces repeat in the shared state, so repeat shows off.
          repeatButton.getDrawable().setTintList(ColorStateList.valueOf(PreferenceManager.getDefaultSharedPreferences(NowPlaying.this).getBoolean("dark_theme",false) ? Color.WHITE : Color.BLACK));
        }
      }
    });

    repeatButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(BebopPlayerService.BEBOP_STATE == 9)
        {
          BebopPlayerService.BEBOP_STATE = 1;
          if(PreferenceManager.getDefaultSharedPreferences(NowPlaying.this).getBoolean("dark_theme",false))
            repeatButton.getDrawable().setTintList(ColorStateList.valueOf(Color.WHITE));
          else
            repeatButton.getDrawable().setTintList(ColorStateList.valueOf(Color.BLACK));
        }
        else
        {
          BebopPlayerService.BEBOP_STATE = 9;
          repeatButton.getDrawable().setTintList(ColorStateList.valueOf(color));
          // Repeat replaces shuffle in the shared state, so shuffle shows off.
          shuffleButton.getDrawable().setTintList(ColorStateList.valueOf(PreferenceManager.getDefaultSharedPreferences(NowPlaying.this).getBoolean("dark_theme",false) ? Color.WHITE : Color.BLACK));
        }
      }
    });
    // The play/pause button is tinted with this song's palette colour.
    playPause.setBackgroundTintList(ColorStateList.valueOf(color));
    playPauseToggleDrawable();

    //favourite icon
    if(GeneralPurpose.isSongPresentInPlaylist(currentlyPlayingSong.getId(),getApplicationContext(), "Favorites"))
      favButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_white_24dp));
    else
      favButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_border_white_24dp));

    // Membership is checked again at tap time rather than read from the icon, and
    // currentlyPlayingSong is the song set by the latest update.
    favButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Id of the Favorites playlist, read as 0 when the key has never been saved.
        long favId = sharedPreferences.getLong("fav_id",0);
        if(GeneralPurpose.isSongPresentInPlaylist(currentlyPlayingSong.getId(),getApplicationContext(), "Favorites"))
        {
          favButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_border_white_24dp));
          GeneralPurpose.removeFromPlaylist(getApplicationContext(),currentlyPlayingSong.getId(), favId);
        }
        else {
          favButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_white_24dp));
          assert currentlyPlayingSong != null;
          GeneralPurpose.addToPlaylist(getApplicationContext(),new long[]{currentlyPlayingSong.getId()},favId);
          Toast.makeText(getApplicationContext(),"Added " + currentlyPlayingSong.getTitle() + " to Favorites",Toast.LENGTH_LONG).show();
        }
      }
    });
  }

  private void playPauseToggleDrawable() {
    // Follows the service's static playerState: true shows the pause icon, false shows play.
    if(BebopPlayerService.playerState)
      playPause.setImageDrawable(getResources().getDrawable(R.drawable.pause));
    else
      playPause.setImageDrawable(getResources().getDrawable(R.drawable.play));
  }

  private void passSongsListToService()
  {
    songArrayList = GeneralPurpose.getSongList(getApplicationContext());
    // Sorts with String.compareTo, which compares by character code and is case-sensitive, so
    // "Zed" comes before "alpha".
    Collections.sort(songArrayList, new Comparator<Song>() {
      @Override
      public int compare(Song o1, Song o2) {
        return o1.getTitle().compareTo(o2.getTitle());
      }
    });
    // The service gets the same sorted list that the title lookups in updateNowPlayingScreen
    // search.
    bebopPlayerService.passMeSongsList(songArrayList);
  }

  //bebopService binding
  private void BindBebopPlayer(){
    connection = new ServiceConnection() {
      @Override
      public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        BebopPlayerService.MyBinder mMyBinder = (BebopPlayerService.MyBinder) iBinder;
        // From here on, every static call goes to the running service's instance.
        bebopPlayerService = mMyBinder.getPlayerInstance();
      }

      @Override
      public void onServiceDisconnected(ComponentName componentName) {

      }
    };
  }

  private void initializeNowPlaying()
  {
    nowPlayingArt = (ImageView) findViewById(R.id.now_playing_art);
    nowPlayingCard = (CardView) findViewById(R.id.now_playing_card);
    nowPlayingTitle = (TextView) findViewById(R.id.now_playing_title);
    nowPlayingArtist = (TextView) findViewById(R.id.now_playing_artist);
    playPause = (FloatingActionButton) findViewById(R.id.now_playing_toggle);
    nextFab = (FloatingActionButton) findViewById(R.id.now_playing_next);
    previousFab = (FloatingActionButton) findViewById(R.id.now_playing_previous);
    shuffleButton = (ImageButton) findViewById(R.id.shuffle_now_playing);
    repeatButton = (ImageButton) findViewById(R.id.repeat_now_playing);
    favButton = (ImageButton) findViewById(R.id.add_favorite);

    currentDurationTextView = (TextView) findViewById(R.id.curr_time);
    totalDurationTextView = (TextView) findViewById(R.id.tot_time);
  }

  /**
   * Sets the bar back to the start of a 0–100 scale.
   */
  public static void resetSeekBar()
  {
    seekBar.setProgress(0);
    seekBar.setMax(100);
  }

  public static void updateProgressBar() {
    // Each tick re-posts itself, so one call starts a chain that repeats every 100 ms until the
    // task is removed.
    mHandler.postDelayed(updateProgressTask, 100);
  }

  private static Runnable updateProgressTask = new Runnable() {
    @Override
    public void run() {
      long totslDuration = BebopPlayerService.currentSongDuratiion;
      // Uses only static fields, so it updates whichever instance's views were assigned last.
      long currentDuration =  bebopPlayerService.broadcastCurrentSongPostition();
      int progress = GeneralPurpose.getProgressPercentage(currentDuration, totslDuration);
      currentDurationTextView.setText(GeneralPurpose.milliSecondsToTimer(currentDuration));
      seekBar.setProgress(progress);
      mHandler.postDelayed(this, 100);
    }
  };

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    // Stops the ticks while the user drags, so the updater does not move the thumb under the
    // finger.
    mHandler.removeCallbacks(updateProgressTask);
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    // Removed again so that the restart below leaves exactly one chain running.
    mHandler.removeCallbacks(updateProgressTask);
    // The cast keeps only the low 32 bits, so a duration above Integer.MAX_VALUE milliseconds
    // would wrap.
    int totalDuration = (int) BebopPlayerService.currentSongDuratiion;
    // Turns the dropped bar position back into milliseconds to seek to.
    int currentPosition = GeneralPurpose.progressToTimer(seekBar.getProgress(), totalDuration);
    bebopPlayerService.seekTo(currentPosition);
    updateProgressBar();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Redraws the screen on return, since the service may have changed song or state in the
    // meantime.
    updateNowPlayingScreen();
    playPauseToggleDrawable();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    unbindService(connection);
    // Without this, the static handler would keep running the task after this activity is gone.
    mHandler.removeCallbacks(updateProgressTask);
  }
}
