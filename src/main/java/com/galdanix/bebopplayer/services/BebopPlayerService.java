/*
 * Runs audio playback in a bound, sticky service that keeps one main MediaPlayer, a MediaSession
 * and a media notification in step. Activities bind through MyBinder, hand over song lists and
 * clicked indices, set the static BEBOP_STATE to choose which list drives playback, and then call
 * play, gotoNextSong or gotoPrevSong. Most branches of those reset the player, put a path into the
 * static audioLocation, record it and an index in the "bebopPref" preferences, tell Dashboard to
 * refresh, and start an asynchronous prepare. onPrepared then starts playback and refreshes the
 * notification and session, while onCompletion advances according to BEBOP_STATE. Notification
 * buttons come back as start intents that handleActions maps onto toggle, previous and next.
 */
package com.galdanix.bebopplayer.services;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.galdanix.bebopplayer.R;
import com.galdanix.bebopplayer.activities.Bebop;
import com.galdanix.bebopplayer.activities.Dashboard;
import com.galdanix.bebopplayer.activities.NowPlaying;
import com.galdanix.bebopplayer.activities.Songs;
import com.galdanix.bebopplayer.fx.BebopBassBoost;
import com.galdanix.bebopplayer.fx.BebopEqualizer;
import com.galdanix.bebopplayer.fx.BebopPresetReverb;
import com.galdanix.bebopplayer.getters.Song;
import com.galdanix.bebopplayer.helpers.BebopRetriever;
import com.galdanix.bebopplayer.helpers.BitmapHelper;
import com.galdanix.bebopplayer.helpers.ColorExtractor;

import java.io.IOException;
import java.util.ArrayList;

public class BebopPlayerService extends Service implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    /**
     * Returned from onBind, so a bound client gets this very service object through
     * getPlayerInstance and calls its public methods directly.
     */
    private final IBinder mBinder = new MyBinder();
    /**
     * Created once in onCreate and reused for every song: each change of track runs stop and reset
     * to bring it back to idle before a new setDataSource.
     */
    MediaPlayer mediaPlayer = null;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Static and set by getContextAndActivity or getDashboardContextAndActivity, with the last
     * caller winning; the notification and session code pass it to BitmapHelper for album art, so
     * one of those calls has to come before updateNotification.
     */
    static Context context;
    /**
     * Index into songArrayList; onCreate restores it from "recently_number", so it survives a
     * restart of the service.
     */
    public static int pos = 0;
    public static int albumPos = 0;
    public static int folderPos = 0;
    public static int favPos = 0;
    public static int playlistPos = 0;
    /**
     * Filled in by onPrepared when a track starts; totalDuration and currentSongDuratiion hold the
     * same duration in milliseconds.
     */
    public static long currentPosition = 0;
    public static long totalDuration = 0;
    NowPlaying nowPlaying;
    Songs songs;
    Dashboard dashboard;
    public static String audioLocation;
    /**
     * Chooses the list and behaviour of play, next, previous and completion: 1 songArrayList, 2
     * album, 4 playlist, 5 favourites, 6 audioLocation and then back to 1, 7 folder paths, 8
     * random pick, 9 songArrayList at pos without advancing, 10 audioLocation as it stands. Value
     * 3 appears only in onPrepared.
     */
    public static int BEBOP_STATE = 1;
    public static long currentSongDuratiion = 0;
    /**
     * Set true by onPrepared and resumeSong and false by pauseSong, whether or not the player
     * actually changed state.
     */
    public static boolean playerState = false;
    int queueCount;
    public int shuffPos = 0;
    /**
     * The toggle, previous and next strings are put on the notification PendingIntents and
     * compared again in handleActions, so each value has to match in both places.
     */
    String ACTION_TOGGLE = "com.galdanix.bebop.action_play";
    String ACTION_PREVIOUS = "com.galdanix.bebop.action_previous";
    String ACTION_NEXT = "com.galdanix.bebop.action_next";
    String ACTION_FAV = "com.galdanix.bebop.action_fav";

    MediaSession mSession;
    NotificationManager notificationManager;

    /**
     * Each list is swapped wholesale by the passMe methods; songsInFolder holds plain path strings
     * instead of Song objects, so folder playback never calls getPath.
     */
    static ArrayList<Song> songArrayList = new ArrayList<>();
    public static ArrayList<Song> albumSongsList = new ArrayList<>();
    public static ArrayList<Song> favSongList = new ArrayList<>();
    public static ArrayList<Song> playListSongs = new ArrayList<>();
    public static ArrayList<String> songsInFolder = new ArrayList<>();

    //Intent Player
    MediaPlayer intentMediaPlayer;

    /**
     * Holds 0 until the first onPrepared stores the audio session id of the player that just
     * started; getBebopSession hands it out.
     */
    int currentAudioSession;


    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // "recently_played" holds the last path and "recently_number" an index; onCreate reads the
        // index back.
        sharedPreferences = getSharedPreferences("bebopPref", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        //get last position
        pos = sharedPreferences.getInt("recently_number", 0);
        // mSession is created inside setUpMediaSession, so this call has to come before setActive.
        setUpMediaSession();
        mSession.setActive(true);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        // A partial wake lock keeps the CPU running while music plays with the screen off.
        mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        queueCount = 0;
        notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleActions(intent);
        // START_STICKY lets the system restart the service after killing it; such a restart can
        // deliver a null intent, which handleActions skips.
        return START_STICKY;
    }

    /**
     * These static setters only store an index; nothing plays until play is called with the
     * matching BEBOP_STATE.
     */
    public static void clickPosition(int positionClicked) {
        BebopPlayerService.pos = positionClicked;
    }

    public static void clickAlbumPotition(int positionClicked) {
        BebopPlayerService.albumPos = positionClicked;
    }

    public static void clickFolderPosition(int positionClicked) {
        BebopPlayerService.folderPos = positionClicked;
    }

    public static void clickFavPosition(int positionClicked) {
        BebopPlayerService.favPos = positionClicked;
    }

    public static void clickPlayListPosition(int positionClicked) {
        BebopPlayerService.playlistPos = positionClicked;
    }

    /**
     * Stores the caller's list object itself, so later changes the caller makes to that list are
     * seen by playback here.
     */
    public void passMeAlbumSongList(ArrayList<Song> albumSongsListReceived) {
        albumSongsList = albumSongsListReceived;
    }

    public void passMeFolderSongList(ArrayList<String> folderSongsReceived) {
        songsInFolder = folderSongsReceived;
    }

    public void passMeFavSongList(ArrayList<Song> favSongsReceived) {
        favSongList = favSongsReceived;
    }

    public void passMePlayListSongList(ArrayList<Song> playListSongsReceived) {
        playListSongs = playListSongsReceived;
    }

    public void passMeSongsList(ArrayList<Song> songsListReceived) {
        songArrayList = songsListReceived;
    }

    public int getBebopSession() {
        return currentAudioSession;
    }

    /**
     * Every branch starts from stop then reset so that setDataSource is legal again. Example:
     * BEBOP_STATE 2 with albumPos 3 loads albumSongsList.get(3).
     */
    public void play() {
        mediaPlayer.stop();
        mediaPlayer.reset();
        switch (BEBOP_STATE) {
            case 1:
                bebopPlay(songArrayList, pos);
                break;

            case 2:
                bebopPlay(albumSongsList, albumPos);
                break;

            case 4:
                bebopPlay(playListSongs, playlistPos);
                break;

            case 5:
                bebopPlay(favSongList, favPos);
                break;

            case 6:
                // audioLocation has to be set beforehand, for example through getAudioLocation;
                // the stored number is pos, and switching BEBOP_STATE to 1 afterwards makes next,
                // previous and completion walk songArrayList from pos.
                editor.putString("recently_played",audioLocation);
                editor.putInt("recently_number",pos);
                editor.apply();
                Dashboard.updateRecentlyPlayed();
                try {
                    mediaPlayer.setDataSource(audioLocation);
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                BEBOP_STATE = 1;
                break;

            case 7: {
                // The path comes straight from the folder string list; the saved number is pos,
                // not folderPos.
                audioLocation = songsInFolder.get(folderPos);
                Log.e("BebopPlayerService", "Play Function position" + pos);
                editor.putString("recently_played", audioLocation);
                editor.putInt("recently_number", pos);
                editor.apply();
                Dashboard.updateRecentlyPlayed();
                try {
                    mediaPlayer.setDataSource(audioLocation);
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            }

            case 8:
                shuffleSong();
                break;

            case 9: {
                // Reloads the song at pos without moving pos and without writing preferences.
                audioLocation = songArrayList.get(pos).getPath();
                try {
                    mediaPlayer.setDataSource(audioLocation);
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 10: { //Intents Case
                try {
                    // Plays whatever audioLocation holds and keeps BEBOP_STATE at 10, so
                    // onPrepared updates the progress bar instead of the notification.
                    mediaPlayer.setDataSource(audioLocation);
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    public void pauseSong() {
        playerState = false;
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void resumeSong() {
        playerState = true;
        // Seeks to the spot it is already at before starting; this local shadows the static
        // currentPosition, which stays as onPrepared left it.
        int currentPosition = mediaPlayer.getCurrentPosition();
        mediaPlayer.seekTo(currentPosition);

        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    /**
     * Unlike play, this stops only a playing player, then resets it; the list branches store the
     * index that bebopNext returns.
     */
    public void gotoNextSong() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.reset();

        switch (BEBOP_STATE) {
            case 1:
                pos = bebopNext(songArrayList, pos);
                break;

            case 2:
                albumPos = bebopNext(albumSongsList, albumPos);
                break;

            case 4:
                playlistPos = bebopNext(playListSongs, playlistPos);
                break;

            case 5:
                favPos = bebopNext(favSongList, favPos);
                break;

            case 7: {
                // Wraps forward: with 5 paths, folderPos 4 becomes (4 + 1) % 5 = 0. An empty
                // folder list makes the modulo divide by zero and throws ArithmeticException.
                folderPos = (folderPos + 1) % songsInFolder.size();
                audioLocation = songsInFolder.get(folderPos);
                editor.putString("recently_played", audioLocation);
                editor.putInt("recently_number", pos);
                editor.apply();
                Dashboard.updateRecentlyPlayed();
                try {
                    mediaPlayer.setDataSource(audioLocation);
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 8:
                shuffleSong();
                break;

            case 9: {
                // State 9 does not advance here either: it reloads and records the song at the
                // current pos.
                audioLocation = songArrayList.get(pos).getPath();
                editor.putString("recently_played", audioLocation);
                editor.putInt("recently_number", pos);
                editor.apply();
                Dashboard.updateRecentlyPlayed();
                try {
                    mediaPlayer.setDataSource(audioLocation);
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Each list branch steps back one and wraps to the last entry: pos 0 becomes -1 and then size
     * - 1, so 9 for ten songs. An empty list gives -1 and get throws IndexOutOfBoundsException.
     */
    public void gotoPrevSong() {
        mediaPlayer.stop();
        mediaPlayer.reset();
        switch (BEBOP_STATE) {
            case 1:
                pos--;
                if (pos < 0) {
                    pos = songArrayList.size() - 1;
                }
                audioLocation = songArrayList.get(pos).getPath();
                editor.putString("recently_played", audioLocation);
                editor.putInt("recently_number", pos);
                editor.apply();
                Dashboard.updateRecentlyPlayed();
                try {
                    mediaPlayer.setDataSource(audioLocation);
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;

            case 2:
                albumPos--;
                if (albumPos < 0) {
                    albumPos = albumSongsList.size() - 1;
                }
                audioLocation = albumSongsList.get(albumPos).getPath();
                editor.putString("recently_played", audioLocation);
                // Album, playlist, favourite and folder branches all save pos as
                // "recently_number", not their own index.
                editor.putInt("recently_number", pos);
                editor.apply();
                Dashboard.updateRecentlyPlayed();
                try {
                    mediaPlayer.setDataSource(audioLocation);
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;

            case 4:
                playlistPos--;
                if (playlistPos < 0) {
                    playlistPos = playListSongs.size() - 1;
                }
                audioLocation = playListSongs.get(playlistPos).getPath();
                editor.putString("recently_played", audioLocation);
                editor.putInt("recently_number", pos);
                editor.apply();
                Dashboard.updateRecentlyPlayed();
                try {
                    mediaPlayer.setDataSource(audioLocation);
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;

            case 5:
                favPos--;
                if (favPos < 0) {
                    favPos = favSongList.size() - 1;
                }
                audioLocation = favSongList.get(favPos).getPath();
                editor.putString("recently_played", audioLocation);
                editor.putInt("recently_number", pos);
                editor.apply();
                Dashboard.updateRecentlyPlayed();
                try {
                    mediaPlayer.setDataSource(audioLocation);
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;

            case 7:
                folderPos--;
                if (folderPos < 0) {
                    folderPos = songsInFolder.size() - 1;
                }
                audioLocation = songsInFolder.get(folderPos);
                editor.putString("recently_played", audioLocation);
                editor.putInt("recently_number", pos);
                editor.apply();
                Dashboard.updateRecentlyPlayed();
                try {
                    mediaPlayer.setDataSource(audioLocation);
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;

            case 8:
                shuffleSong();
                break;

            case 9:
                // State 9 reloads the song at the current pos without stepping back.
                audioLocation = songArrayList.get(pos).getPath();
                editor.putString("recently_played", audioLocation);
                editor.putInt("recently_number", pos);
                editor.apply();
                Dashboard.updateRecentlyPlayed();
                try {
                    mediaPlayer.setDataSource(audioLocation);
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * position has to be a valid index of arrayList, or get throws before anything is loaded; the
     * index itself is what gets saved as "recently_number".
     */
    private void bebopPlay(ArrayList<Song> arrayList, int position) {
        audioLocation = arrayList.get(position).getPath();
        Log.e("BebopPlayerService", "Play Function position" + position);
        editor.putString("recently_played", audioLocation);
        editor.putInt("recently_number", position);
        editor.apply();
        Dashboard.updateRecentlyPlayed();
        try {
            mediaPlayer.setDataSource(audioLocation);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The next index is returned, so that callers advance pos, albumPos, playlistPos or favPos
     * with it; the other indices stay. After the last index it wraps to 0.
     */
    private int bebopNext(ArrayList<Song> arrayList, int position) {
        // With 4 songs and position 3 the result is 4 % 4 = 0; an empty list divides by zero and
        // throws ArithmeticException before any path is read.
        int next = (position + 1) % arrayList.size();
        audioLocation = arrayList.get(next).getPath();
        editor.putString("recently_played", audioLocation);
        editor.putInt("recently_number", next);
        editor.apply();
        Dashboard.updateRecentlyPlayed();
        try {
            mediaPlayer.setDataSource(audioLocation);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return next;
    }

    public boolean isBebopPlaying() {
        // Checks for null because the field starts null and is only created in onCreate.
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Does the same as passMeSongsList: replaces songArrayList by reference.
     */
    public void getList(ArrayList<Song> arrayList) {
        songArrayList = arrayList;
    }

    public String getCurrentSongPath() {
        return audioLocation;
    }

    public int getShuffPos() {
        return shuffPos;
    }

    public int broadcastCurrentPos() {
        return pos;
    }

    /**
     * Stores the path rather than returning one; play reads it in BEBOP_STATE 6 and 10.
     */
    public void getAudioLocation(String location) {
        audioLocation = location;
    }

    /**
     * The context lands in the static field shared by every instance and by the art lookups.
     */
    public void getContextAndActivity(Songs songsActivity, Context activityContext) {
        context = activityContext;
        songs = songsActivity;
    }

    public void getDashboardContextAndActivity(Dashboard dashboardActivity, Context activityContext) {
        dashboard = dashboardActivity;
        context = activityContext;
    }

    public void getNowPlayingActivity(NowPlaying nowPlayingActivity) {
        nowPlaying = nowPlayingActivity;
    }

    public String getCurrentSongTitle() {
        // Passes songArrayList and audioLocation to BebopRetriever.getSongInstanceFromPath and
        // reads the title from the Song it returns; the artist getter below works the same way.
        return BebopRetriever.getSongInstanceFromPath(songArrayList, audioLocation).getTitle();
    }

    public String getCurrentSongArtist() {
        return BebopRetriever.getSongInstanceFromPath(songArrayList, audioLocation).getArtist();
    }

    public boolean getIfMediaPlayerHasPositionToSeekTo() {
        // True once the main player has moved past 1 millisecond, so a freshly reset or just
        // started track reports false.
        return (mediaPlayer.getCurrentPosition() > 1);
    }

    public long broadcastCurrentSongPostition() {
        // Milliseconds from the main player; the intent player has its own getter,
        // intentPlaybackCurrPos.
        return mediaPlayer.getCurrentPosition();
    }

    public void seekTo(int songPosition) {
        mediaPlayer.seekTo(songPosition);
    }

    /**
     * Only builds the notification; updateNotification builds and posts it. The three actions are
     * added in the order previous, toggle, next.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Notification.Builder showBebopNotification() {
        Intent openPlayerWindow = new Intent(getApplicationContext(), NowPlaying.class);
        PendingIntent intentToOpenPlayer = PendingIntent.getActivity(
                getApplicationContext(),
                0,
                openPlayerWindow,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Stays null below Lollipop, in which case setStyle gets null.
        Notification.MediaStyle style = null;

        // The toggle icon shows the action a tap will take: the pause icon while playing, the play
        // icon otherwise.
        int toggleButton = R.drawable.play;
        if (isBebopPlaying()) {
            toggleButton = R.drawable.pause;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Indices 0, 1 and 2 refer to the three addAction calls in order, so all three show in
            // the collapsed view.
            style = new Notification.MediaStyle()
                    .setMediaSession(mSession.getSessionToken())
                    .setShowActionsInCompactView(0, 1, 2);
        }
        // Album art is looked up through the static context and audioLocation, with the artist as
        // text and no timestamp.
        Notification.Builder notification = new Notification.Builder(getApplicationContext())
                .setVibrate(new long[]{})
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setSmallIcon(R.drawable.ic_bebop_notification)
                .setContentIntent(intentToOpenPlayer)
                .setLargeIcon(BitmapHelper.getAlbumArt(context, audioLocation))
                .setStyle(style)
                .setShowWhen(false)
                .setContentTitle(getCurrentSongTitle()).setContentText(getCurrentSongArtist())
                .addAction(notificationCallbackIntent(R.drawable.ic_skip_previous_white_24dp, "prev", ACTION_PREVIOUS))
                .addAction(notificationCallbackIntent(toggleButton, "toggle", ACTION_TOGGLE))
                .addAction(notificationCallbackIntent(R.drawable.ic_skip_next_white_24dp, "next", ACTION_NEXT));

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // "dark_ux" lives in the default preferences, not in "bebopPref"; when true the
        // notification gets high priority.
        boolean enableBegui = preferences.getBoolean("dark_ux", false);
        if (enableBegui) {
            notification.setPriority(Notification.PRIORITY_HIGH);
        }

        // The accent colour is the dark palette colour taken from the same album art, which is
        // fetched a second time for it.
        notification.setColor(ColorExtractor.getPaletteColorDark(BitmapHelper.getAlbumArt(context, audioLocation)));
        return notification;
    }

    public void updateNotification() {
        // Posting under the fixed id 1001 replaces the earlier notification instead of adding one;
        // onDestroy cancels the same id.
        notificationManager.notify(1001, showBebopNotification().build());
        updateSessionState();
    }

    private Notification.Action notificationCallbackIntent(int icon, String title, String action) {
        Intent intent = new Intent(getApplicationContext(), BebopPlayerService.class);
        intent.setAction(action);
        // All three actions share request code 1, but their intents differ by action, so each gets
        // its own PendingIntent instead of overwriting another.
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(),
                1,
                intent,
                0);

        Notification.Action.Builder actionBuilder = new Notification.Action.Builder(icon, title, pendingIntent);
        return actionBuilder.build();
    }

    private void updateSessionState() {
        // Paused is reported unless the main player is playing right now.
        int currState = PlaybackState.STATE_PAUSED;
        if (isBebopPlaying()) {
            currState = PlaybackState.STATE_PLAYING;
        }

        // Track number and track count come from pos and songArrayList, whichever list BEBOP_STATE
        // is using; pos 0 shows as track 1.
        mSession.setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_ARTIST, getCurrentSongArtist())
                .putString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST, getCurrentSongArtist())
                .putLong(MediaMetadata.METADATA_KEY_TRACK_NUMBER, pos + 1)
                .putLong(MediaMetadata.METADATA_KEY_NUM_TRACKS, songArrayList.size())
                .putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, BitmapHelper.getAlbumArt(context, audioLocation))
                .build());
        // The position comes from the main player and the speed is fixed at 1, so a session reader
        // can move the position forward from this moment.
        mSession.setPlaybackState(new PlaybackState.Builder().setActions(PlaybackState.ACTION_PLAY_PAUSE |
                        PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_SKIP_TO_PREVIOUS
                )
                .setState(currState, mediaPlayer.getCurrentPosition(), 1f)
                .build());
    }

    private void setUpMediaSession() {
        // Each callback below only calls its super method, and FLAG_HANDLES_TRANSPORT_CONTROLS is
        // set on the session.
        mSession = new MediaSession(getApplicationContext(), "Bebop");
        mSession.setCallback(new MediaSession.Callback() {
            @Override
            public void onPlay() {
                super.onPlay();
            }

            @Override
            public void onPause() {
                super.onPause();
            }

            @Override
            public void onSkipToNext() {
                super.onSkipToNext();
            }

            @Override
            public void onSkipToPrevious() {
                super.onSkipToPrevious();
            }

            @Override
            public void onStop() {
                super.onStop();
            }

            @Override
            public void onSeekTo(long pos) {
                super.onSeekTo(pos);
            }
        });
        mSession.setFlags(MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
    }

    private void handleActions(Intent intent) {
        if (intent != null) {
            // A missing action or an action of exactly one space (matches tests the whole string)
            // is logged; any other action not listed below is ignored.
            if (intent.getAction() != null && !intent.getAction().matches(" ")) {
                String action = intent.getAction();

                if (action.equals(ACTION_TOGGLE)) {
                    // The toggle is decided by what the main player is doing now, not by
                    // playerState; every handled action refreshes the notification afterwards.
                    if (isBebopPlaying()) {
                        pauseSong();
                        updateNotification();
                    } else {
                        resumeSong();
                        updateNotification();
                    }
                } else if (action.equals(ACTION_PREVIOUS)) {
                    gotoPrevSong();
                    updateNotification();
                } else if (action.equals(ACTION_NEXT)) {
                    gotoNextSong();
                    updateNotification();
                }

            } else {
                Log.e("BPS", "Action null");
            }
        }
    }

    /**
     * This creates a separate player with the same listeners but no wake mode or stream type. Each
     * call releases and replaces the field.
     */
    public void intentPlay(String path) {
        if (intentMediaPlayer != null)
            intentMediaPlayer.release();
        intentMediaPlayer = new MediaPlayer();
        // Shares this service's listeners, so onPrepared and onCompletion also run for this player
        // and act on whichever player fired them.
        intentMediaPlayer.setOnPreparedListener(this);
        intentMediaPlayer.setOnCompletionListener(this);
        try {
            intentMediaPlayer.setDataSource(path);
            intentMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //For alternate player
    public long intentPlaybackCurrPos() {
        // Throws NullPointerException if intentPlay has never been called.
        return intentMediaPlayer.getCurrentPosition();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The parameter named mediaPlayer hides the field, so stop and reset here act on the
        // player that finished. At the end of an album, playlist, favourite or folder list
        // playback stops: with 3 album songs, albumPos 2 becomes 3 and 3 >= 3 stops. In state 1,
        // passing the last song sets pos to 0 without calling play.
        switch (BEBOP_STATE) {
            case 1:
                pos++;
                if (pos >= songArrayList.size())
                    pos = 0;
                else
                play();
                break;

            case 2:
                albumPos++;
                if (albumPos >= albumSongsList.size()) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                } else
                    play();
                break;

            case 4:
                playlistPos++;
                if (playlistPos >= playListSongs.size()) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                } else
                    play();
                break;

            case 5:
                favPos++;
                if (favPos >= favSongList.size()) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                } else
                    play();
                break;

            case 7:
                folderPos++;
                if (folderPos >= songsInFolder.size()) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                } else
                    play();
                break;

            case 8:
                shuffleSong();
                break;

            case 9:
                // Goes through gotoNextSong, which in state 9 reloads the song at pos.
                gotoNextSong();
                break;

            case 10:
                // Reset, not released: the main player takes the next play, and the intent
                // player is released by the next intentPlay or onDestroy.
                mediaPlayer.stop();
                mediaPlayer.reset();
                break;

        }
    }

    public void shuffleSong() {
        mediaPlayer.stop();
        mediaPlayer.reset();
        // Math.random is below 1, so the index lies in 0 to size - 1: with 10 songs a draw of 0.97
        // gives 9. The same song can come up twice in a row, and an empty list throws on get(0).
        int random = (int) (Math.random() * (songArrayList.size()));
        audioLocation = songArrayList.get(random).getPath();
        pos = random;
        Log.e("BebopPlayerService", "Play Function position" + shuffPos);
        editor.putString("recently_played", audioLocation);
        editor.putInt("recently_number", random);
        editor.apply();
        Dashboard.updateRecentlyPlayed();
        try {
            mediaPlayer.setDataSource(audioLocation);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Starts whichever player finished preparing, the main one or the intent player, since the
        // parameter hides the field.
        mediaPlayer.start();
        playerState = true;

        currentPosition = mediaPlayer.getCurrentPosition();
        totalDuration = mediaPlayer.getDuration();
        currentSongDuratiion = mediaPlayer.getDuration();

        // Every state listed except 10 refreshes the notification and session; state 10 only
        // updates Bebop's progress bar and posts nothing.
        switch (BEBOP_STATE){
            case 1:
                //bebop state 1 default act
                updateNotification();
                break;

            case 2:
                //bebop state 2 album act
                updateNotification();
                break;

            case 3:
                updateNotification();
                break;

            case 4:
                updateNotification();
                break;

            case 5:
                updateNotification();
                break;

            case 6:
                updateNotification();
                break;

            case 7:
                updateNotification();
                break;
            case 8:
                updateNotification();
                break;
            case 9:
                updateNotification();
                break;

            case 10:
                Bebop.updateProgressBar();
                break;
        }
        // Read from the player that just started, so after intentPlay it holds the intent player's
        // session id.
        currentAudioSession = mediaPlayer.getAudioSessionId();
    }

    @Override
    public void onDestroy() {
        // Deactivates and releases the session, releases both players, removes notification 1001,
        // then releases the three effect holders.
        super.onDestroy();
        mSession.setActive(false);
        mSession.release();
        mediaPlayer.release();
        if (intentMediaPlayer != null)
            intentMediaPlayer.release();
        notificationManager.cancel(1001);
        BebopPresetReverb.release();
        BebopBassBoost.release();
        BebopEqualizer.release();
    }

    /**
     * Lets a bound client reach the running service object itself, not a copy or a proxy.
     */
    public class MyBinder extends Binder {
        public BebopPlayerService getPlayerInstance() {
            return BebopPlayerService.this;
        }
    }
}
