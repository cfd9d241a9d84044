/*
 * Runs the app's home screen: on creation it sets up theme defaults, views, a local HTTP server,
 * the drawer and the player service, then asks for storage read access. Once read access is held,
 * at startup or right after it is granted, it loads the title-sorted song list into the service
 * and fills the recently played card and the pinned playlist grid. It also stores the favorites
 * playlist id and creates the app folders. Optional cards are swapped in as fragments according to
 * default-preference flags, and each card click shows its own floating button in place of the one
 * currently visible. Static fields let the nested fragments, the static updateRecentlyPlayed and
 * the service share views, preferences, the song list and the player instance, so onCreate must
 * assign them before any of those run.
 */
package com.galdanix.bebopplayer.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.appthemeengine.ATE;
import com.afollestad.appthemeengine.customizers.ATEActivityThemeCustomizer;
import com.koushikdutta.async.http.server.AsyncHttpServer;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;
import com.galdanix.bebopplayer.R;
import com.galdanix.bebopplayer.adapters.PinGridAdapter;
import com.galdanix.bebopplayer.adapters.TopFiveLiatAdapters;
import com.galdanix.bebopplayer.database.PlaylistPinDatabase;
import com.galdanix.bebopplayer.fragments.DummyFragment;
import com.galdanix.bebopplayer.getters.Song;
import com.galdanix.bebopplayer.helpers.BebopRetriever;
import com.galdanix.bebopplayer.helpers.BitmapHelper;
import com.galdanix.bebopplayer.helpers.ColorExtractor;
import com.galdanix.bebopplayer.helpers.FileHelper;
import com.galdanix.bebopplayer.helpers.GeneralPurpose;
import com.galdanix.bebopplayer.services.BebopPlayerService;
import com.galdanix.bebopplayer.views.PlaylistGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Dashboard extends BaseThemedActivity implements NavigationView.OnNavigationItemSelectedListener,
        ATEActivityThemeCustomizer {

    /**
     * Anchor view for the storage-permission snackbars.
     */
    CoordinatorLayout layout;
    /**
     * These are static so the nested fragments and the static updateRecentlyPlayed can reach them.
     * The buttons are reassigned on every onCreate, and the shuffle, playlist and top-five cards
     * are reassigned each time their fragment builds its view.
     */
    public static FloatingActionButton fabAdd;
    public static FloatingActionButton shuffledButton;
    public static FloatingActionButton topCreate;
    public static FloatingActionButton  playRecentlyPlayed;
    public static CardView playlistCard;   //add to playlist card
    public static CardView shuffleCard;  //shuffle card
    public static CardView topFiveCard;
    public static CardView recentlyPlayed;
    TopFiveCard tpFrag;
    Toolbar toolbar;

    /**
     * One shared bounce animation: updateRecentlyPlayed attaches it to the recently played card,
     * and onResume starts it.
     */
    public static Animation animation;
    public static Context mContext;
    public static TextView tv;
    public static TextView tvArtist;
    public static ImageView im;
    /**
     * Holds the device songs sorted by title once read access is held, and stays empty before
     * that. Lookups by path in updateRecentlyPlayed and the play-recent button depend on this list
     * and on its order.
     */
    static ArrayList<Song> songArrayList = new ArrayList<>();

    PlaylistGridView pinGrid;
    public static boolean shouldRefreshTopFiveOnResume = false;
    /**
     * The "bebopPref" file, read by static code and the top-five card. It holds recently_played,
     * fav_id and the top1 to top5 keys.
     */
    public static SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;  //use this to put to sharedpreferences
    private long updateTime = -1;
    /**
     * READ_EXTERNAL_STORAGE must stay first, because onRequestPermissionsResult reads
     * grantResults[0] as the read result.
     */
    String[] requiredPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    PlaylistPinDatabase playlistPinDatabase;
    List<Long> playlistIds = new ArrayList<>();

    ScrollView scrollView;

    /**
     * Until onServiceConnected replaces it with the bound instance, this holds a directly
     * constructed object. Calls made during onCreate, such as getDashboardContextAndActivity,
     * therefore go to that object.
     */
    public static BebopPlayerService bebopPlayerService = new BebopPlayerService();
    Intent bebopService;
    ServiceConnection connection;
    AsyncHttpServer server;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults are committed only when this theme key does not report itself configured at
        // version 1, so a later start does not overwrite a stored config.
        if (!ATE.config(this, "light_theme").isConfigured(1)) {
            ATE.config(this, "light_theme")
                    .activityTheme(R.style.AppTheme)
                    .primaryColorRes(R.color.colorPrimary)
                    .accentColorRes(R.color.colorPrimaryDark)
                    .coloredNavigationBar(false)
                    .usingMaterialDialogs(true)
                    .commit();
        }
        if (!ATE.config(this, "dark_theme").isConfigured(1)) {
            ATE.config(this, "dark_theme")
                    .activityTheme(R.style.AppThemeDark)
                    .primaryColorRes(R.color.colorPrimary)
                    .accentColorRes(R.color.colorPrimaryDark)
                    .coloredNavigationBar(true)
                    .usingMaterialDialogs(true)
                    .commit();
        }
        setContentView(R.layout.activity_dashboard);

        updateTime = System.currentTimeMillis();
        layout = (CoordinatorLayout) findViewById(R.id.dashboard_coord);

        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.dashboaed_bounce);

        scrollView = (ScrollView) findViewById(R.id.dashboard_scroll_view);
        // This listener is never removed, so every global layout pass posts a jump back to the top
        // of the scroll view. Posting runs the scroll after the current layout has finished.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
            }
        });


        tpFrag = new TopFiveCard();

        ColorExtractor.giveMeCurrentContext(getApplicationContext());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // This must be assigned before requestForMediaAccess and the card fragments run, since
        // updateRecentlyPlayed and updateTop5List read it statically.
        sharedPreferences = getSharedPreferences("bebopPref", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putBoolean("frdone", true);
        editor.apply();


        // The database and grid must exist before requestForMediaAccess, because its granted path
        // calls updatePinGrid.
        playlistPinDatabase = new PlaylistPinDatabase(getApplicationContext());
        pinGrid = (PlaylistGridView) findViewById(R.id.playlist_pin_grid);
        startHttpServer();

        fabAdd = (FloatingActionButton) findViewById(R.id.fab_add);
        shuffledButton = (FloatingActionButton) findViewById(R.id.fab_shuffle);

        shuffledButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets player state 8 and plays on whichever service instance is current at click
                // time.
                bebopPlayerService.BEBOP_STATE = 8;
                bebopPlayerService.play();
            }
        });

        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens TopFive with REQ 1, while the top-five card's create button sends REQ 0 to
                // the same screen.
                Intent i = new Intent(Dashboard.this, TopFive.class);
                i.putExtra("REQ", 1);
                startActivity(i);
            }
        });

        // Application context kept for the static updateRecentlyPlayed to load album art.
        mContext = getApplicationContext();
        tv = (TextView)findViewById(R.id.recently_played_title);
        tvArtist=(TextView)findViewById(R.id.recently_played_artist);
        im = (ImageView)findViewById(R.id.recently_played_art);


        bebopService = new Intent(Dashboard.this, BebopPlayerService.class);
        // BindBebopPlayer must run first because it builds the connection that bindService uses
        // here and unbindService uses in onDestroy. Starting the service as well as binding it
        // keeps it running after the activity unbinds.
        BindBebopPlayer();
        startService(bebopService);
        bindService(bebopService, connection, Context.BIND_AUTO_CREATE);

        recentlyPlayed = (CardView) findViewById(R.id.recently_played_dash);
        // The views, mContext and the preferences used by the granted path are all assigned above
        // this call; recentlyPlayed is found just before it for that reason.
        requestForMediaAccess();

        bebopPlayerService.getDashboardContextAndActivity(Dashboard.this, getApplicationContext());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean checkDark = prefs.getBoolean("dark_theme", false);
        if (checkDark) {
            // In the dark theme the card takes artist_text_color as its background, otherwise
            // white. The same rule repeats in each card fragment.
            recentlyPlayed.setCardBackgroundColor(getResources().getColor(R.color.artist_text_color));
        } else {
            recentlyPlayed.setCardBackgroundColor(getResources().getColor(android.R.color.white));
        }
        playRecentlyPlayed = (FloatingActionButton) findViewById(R.id.play_recently_played);
        playRecentlyPlayed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gives the service a new Songs object and the app context before the index is
                // chosen and playback starts.
                bebopPlayerService.getContextAndActivity(new Songs(), Dashboard.this.getApplicationContext());

                // recently_number is an index in whichever list played last, so the card's song is
                // found by its path in the sorted song list. None played reads as the first song.
                int recent = songArrayList.indexOf(BebopRetriever.getSongInstanceFromPath(songArrayList,
                        sharedPreferences.getString("recently_played", "")));
                // Plays in state 1 from the computed position in the sorted list. For example, an
                // unknown or empty recently_played path makes indexOf return -1, and Math.max
                // turns that into 0.
                BebopPlayerService.BEBOP_STATE = 1;
                BebopPlayerService.clickPosition(Math.max(recent, 0));
                bebopPlayerService.play();
            }
        });

        topCreate = (FloatingActionButton) findViewById(R.id.fab_create);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // This resets the buttons so only play-recent shows; inflateDasheboard then runs after it
        // and hides the buttons of disabled cards again.
        setFabForDashboard();

        inflateDasheboard();

    }

    /**
     * Rebuilds the pinned grid from the database on every call, with a new adapter and a bounce
     * that starts 100 ms late. That delay is the first step of the card delays of 200, 400 and 600
     * ms.
     */
    private void updatePinGrid() {
        playlistIds = playlistPinDatabase.getAllPinnedPlaylist();
        Animation gridAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.dashboaed_bounce);
        gridAnimation.setStartOffset(100);
        PinGridAdapter pinGridAdapter = new PinGridAdapter(playlistIds, getApplicationContext());
        pinGridAdapter.notifyDataSetChanged();
        pinGrid.setAnimation(gridAnimation);
        pinGrid.startAnimation(gridAnimation);
        pinGrid.setAdapter(pinGridAdapter);
        // The click reads the playlistIds field at click time, so a position always maps into the
        // list from the latest rebuild.
        pinGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(Dashboard.this, PlayListSong.class);
                i.putExtra("ID", playlistIds.get(position));
                startActivity(i);
            }
        });

        // Consume move events so the grid itself does not scroll
        pinGrid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false for all other actions lets taps through to the item click
                // listener.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;

                } else
                    return false;

            }
        });
    }

    /**
     * For each optional card, a preference flag (default false) chooses between the real fragment
     * and a DummyFragment in the same container under the same tag. Replace therefore swaps
     * cleanly on every resume, and a disabled card's button is hidden while play-recent is shown.
     */
    private void inflateDasheboard() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean checkShufPref = prefs.getBoolean("shuffle_card", false);
        if (checkShufPref) {
            this.getFragmentManager().beginTransaction().replace(R.id.container_2, new ShuffleFragment(), "shuff").commit();
        } else {
            this.getFragmentManager().beginTransaction().replace(R.id.container_2, new DummyFragment(), "shuff").commit();
            shuffledButton.hide();
            playRecentlyPlayed.show();

        }


        checkShufPref = prefs.getBoolean("playlist_card", false);
        if (checkShufPref) {
            this.getFragmentManager().beginTransaction().replace(R.id.container_3, new IPCFragment(), "ipc").commit();
        } else {
            this.getFragmentManager().beginTransaction().replace(R.id.container_3, new DummyFragment(), "ipc").commit();
            fabAdd.hide();
            playRecentlyPlayed.show();
        }

        checkShufPref = prefs.getBoolean("top_card", false);
        if (checkShufPref) {
            this.getFragmentManager().beginTransaction().replace(R.id.container_4, new TopFiveCard(), "top ").commit();
        } else {
            this.getFragmentManager().beginTransaction().replace(R.id.container_4, new DummyFragment(), "top ").commit();
            topCreate.hide();
            playRecentlyPlayed.show();
        }

    }

    public Context getDashboardContext() {
        return getApplicationContext();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // The snackbar is built on every result but shown only when read access was refused and is
        // still denied. Its action repeats the same request with code 0.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        final Snackbar snackbar = Snackbar.make(layout, "Bebop player needs access to storage to fetch songs",
                Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("REQUEST", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCompat.requestPermissions(Dashboard.this, requiredPermissions, 0);
            }
        });
        snackbar.setActionTextColor(Color.CYAN);

        // Every request in this class uses code 0, so this one case handles all of them.
        switch (requestCode) {
            case 0:
                if (grantResults.length != 0) {
                    // grantResults[0] is READ_EXTERNAL_STORAGE because it is first in
                    // requiredPermissions. An empty result array comes from a cancelled request
                    // and is ignored. Once granted, requestForMediaAccess takes its path for held
                    // access, as on a later start.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        requestForMediaAccess();
                    } else if (ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                        snackbar.show();
                    }
                }
        }
    }

    @Override
    public void onBackPressed() {
        // When the drawer is open, back only closes the drawer; otherwise the normal back handling
        // runs.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dashboard, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (item.getItemId() == R.id.action_settings) {
            // The settings item opens SettingsActivity, and the base handler still runs for every
            // item.
            Intent intent = new Intent(Dashboard.this, SettingsActivity.class);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }



    //HTTP SERVER HERE
    private void startHttpServer() {

        // Kept in a field so onDestroy can stop it.
        server = new AsyncHttpServer();
        server.get("http://127.0.0.1", new HttpServerRequestCallback() {
            @Override
            public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
                // Every matching GET receives the same fixed text.
                response.send("Hello!!!");
            }
        });
        // Serves a fixed text reply on port 5000. It is started on every onCreate and stopped in
        // onDestroy.
        server.listen(5000);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // The dashboard item starts nothing because this screen is already showing. The drawer
        // still closes below.
        if (id == R.id.navigation_item_dashboard){
        }else if (id == R.id.navigation_item_all_songs) {
            Intent intent = new Intent(Dashboard.this, Songs.class);
            startActivity(intent);
        } else if (id == R.id.navigation_item_settings) {
            Intent intent = new Intent(Dashboard.this, SettingsActivity.class);
            startActivity(intent);
        } else if (id == R.id.navigation_item_folders) {
            Intent intent = new Intent(Dashboard.this, FolderPlay.class);
            startActivity(intent);
        } else if (id == R.id.navigation_item_playlist) {
            Intent intent = new Intent(Dashboard.this, PlaylistActivity.class);
            startActivity(intent);
        }else if (id == R.id.navigation_item_favorite){
            Intent intent = new Intent(Dashboard.this, Favorites.class);
            startActivity(intent);
        }else if (id == R.id.navigation_item_bebop_plug){
            Intent intent = new Intent(Dashboard.this, Plug.class);
            startActivity(intent);
        }

        // Every item closes the drawer, and returning true marks the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Replaces the static list with a fresh one and sorts it before handing it to the service, so
     * positions taken from this list follow the same title order.
     */
    private void passSongsListToService() {
        songArrayList = GeneralPurpose.getSongList(getApplicationContext());
        Collections.sort(songArrayList, new Comparator<Song>() {
            @Override
            public int compare(Song o1, Song o2) {
                // String.compareTo is case-sensitive, so "Zebra" sorts before "apple" because
                // uppercase letters have lower char values.
                return o1.getTitle().compareTo(o2.getTitle());
            }
        });
        bebopPlayerService.passMeSongsList(songArrayList);
    }


    /**
     * Stores the Favorites playlist id under fav_id, creating the playlist when the lookup finds
     * none.
     */
    private void makeOrGetFavoritesId() {
        String playName = "Favorites";
        if (playName != null && playName.length() > 0) {
            int id = (int) GeneralPurpose.getIdForPlaylist(this, playName);
            // A non-negative id means the lookup found an existing playlist; any negative value
            // takes the create branch, which stores the new id instead.
            if (id >= 0){
                editor.putLong("fav_id", id);
                editor.apply();
            } else {
                long playlistId = GeneralPurpose.createPlaylist(this, playName);
                editor.putLong("fav_id", playlistId);
                editor.apply();
            }
        }
    }

    /**
     * This has three outcomes. Without read access, it either shows a rationale snackbar whose OK
     * button requests access, or requests access directly. With access held, it loads everything
     * that needs storage.
     */
    private void requestForMediaAccess() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                final Snackbar snackbar = Snackbar.make(layout, "Read/Write storage access is needed by bebop player",
                        Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityCompat.requestPermissions(Dashboard.this, requiredPermissions, 0);
                    }
                });
                snackbar.setActionTextColor(Color.CYAN);
                snackbar.show();
            } else {
                ActivityCompat.requestPermissions(this, requiredPermissions, 0);
            }
        } else {

            // The song list must be loaded first, because updateRecentlyPlayed resolves the stored
            // path against songArrayList.
            passSongsListToService();
            updateRecentlyPlayed();
            updatePinGrid();
            makeOrGetFavoritesId();

            // Folder and playlist file creation run on this path, when read access is held at
            // startup or has just been granted.
            FileHelper.createBebopFolder();
            FileHelper.createPlaylistsAndFavorites();

        }

    }


    private void requestForAppOverlayPermission() {
        // The overlay settings screen for this package opens only on SDK levels above M; its
        // result comes back with request code 11.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getApplicationContext().getPackageName()));
            startActivityForResult(intent, 11);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean canBebopDrawOverlays() {
        return Settings.canDrawOverlays(getApplicationContext());
    }


    /**
     * Shows the title of the song whose path is stored in recently_played, or a blank title when
     * nothing is stored. It needs songArrayList, the static views, mContext and sharedPreferences
     * to be set first.
     */
    public static void updateRecentlyPlayed(){
        String path = sharedPreferences.getString("recently_played", "");
        String songName;
        if (path.matches("")){
            songName = "";
        }else {
            // A stored path is resolved to a Song by searching the loaded list.
            Song song = BebopRetriever.getSongInstanceFromPath(songArrayList, path);
            songName = song.getTitle();
        }

        tv.setText(songName);
        tv.setSelected(true);
        // Album art is looked up for the path even when the path is empty.
        im.setImageBitmap(BitmapHelper.getAlbumArt(mContext,path));

        // This only attaches the animation; onResume starts it.
        recentlyPlayed.setAnimation(animation);
    }

    private void theHolyDashboardAnimation(){
    }


    /**
     * Only builds the connection; the bind call in onCreate is what uses it.
     */
    private void BindBebopPlayer(){
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                BebopPlayerService.MyBinder mMyBinder = (BebopPlayerService.MyBinder) service;
                // From here on, all static and instance calls reach the bound player. A disconnect
                // leaves the last instance in place.
                bebopPlayerService = mMyBinder.getPlayerInstance();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };

    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment.getId() == R.layout.card_top_five)
            tpFrag.updateTop5List(getApplicationContext());

        super.onAttachFragment(fragment);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume registers one more scroll-to-top listener next to the one added in onCreate;
        // it removes itself after the first layout pass.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
            }
        });

        // These refreshes run only when read access is held. Re-inflating the cards replaces every
        // card fragment, which rebuilds its view and replays its delayed bounce.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            updateRecentlyPlayed();
            inflateDasheboard();
            updatePinGrid();
        }

        // The bounce replays on every resume, whether or not read access is held.
        recentlyPlayed.startAnimation(animation);


        if (shouldRefreshTopFiveOnResume) {
            shouldRefreshTopFiveOnResume = false;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the bind and the server listen done in onCreate.
        unbindService(connection);
        server.stop();
    }

    @Override
    public int getActivityTheme() {

        // Chosen from the default preferences' dark_theme flag, which the cards also read for
        // their background color.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean checkDark = prefs.getBoolean("dark_theme", false);
        if (checkDark) {
            return R.style.AppThemeDark;
        } else {
            return R.style.AppTheme_NoActionBar;
        }
    }

    // Main FAB click handlers below
    private void setFabForDashboard() {
        // Leaves play-recent as the only visible button, which the card click handlers below rely
        // on.
        fabAdd.hide();
        shuffledButton.hide();
        topCreate.hide();
        playRecentlyPlayed.show();
    }

    public void goToNowPlaying(View v) {

        // At most one of the other buttons is hidden, the first one found shown, in the order
        // written. This keeps a single visible button when only one was shown before.
        if (fabAdd.isShown()) fabAdd.hide();
        else if (shuffledButton.isShown()) shuffledButton.hide();
        else if (topCreate.isShown()) topCreate.hide();

        playRecentlyPlayed.show();

        // NowPlaying opens only while the player reports that it is playing; otherwise the click
        // just swaps the buttons.
        if (bebopPlayerService.isBebopPlaying()) {
            Intent i = new Intent(this, NowPlaying.class);
            startActivity(i);
        }

    }

    public void playlistStuff(View view) {

        // The playlist card swaps to the add button, which opens TopFive with REQ 1.
        if (playRecentlyPlayed.isShown()) playRecentlyPlayed.hide();
        else if (shuffledButton.isShown()) shuffledButton.hide();
        else if (topCreate.isShown()) topCreate.hide();

        fabAdd.show();
    }

    public void shuffleStuffs(View view) {

        if (playRecentlyPlayed.isShown()) playRecentlyPlayed.hide();
        else if (fabAdd.isShown()) fabAdd.hide();
        else if (topCreate.isShown()) topCreate.hide();

        shuffledButton.show();
    }

    public void topFiveStuffs(View view) {

        if (playRecentlyPlayed.isShown()) playRecentlyPlayed.hide();
        else if (fabAdd.isShown()) fabAdd.hide();
        else if (shuffledButton.isShown()) shuffledButton.hide();

        topCreate.show();
    }


    /**
     * Card fragment for shuffle: it publishes its card to the static shuffleCard, colors it by
     * theme and bounces it with a 200 ms delay.
     */
    public static class ShuffleFragment extends Fragment{
        Animation shuffAnimation;


        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.card_shuffle,container,false);
            shuffAnimation= AnimationUtils.loadAnimation(getActivity().getApplicationContext(),R.anim.dashboaed_bounce);
            shuffleCard = (CardView) v.findViewById(R.id.shuff_dash);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            boolean checkDark = prefs.getBoolean("dark_theme", false);
            if (checkDark) {
                shuffleCard.setCardBackgroundColor(getResources().getColor(R.color.artist_text_color));
            } else {
                shuffleCard.setCardBackgroundColor(getResources().getColor(android.R.color.white));
            }
            shuffAnimation.setStartOffset(200);
            shuffleCard.setAnimation(shuffAnimation);

            return v;
        }
    }

    /**
     * Card fragment for instant playlists: it publishes its card to the static playlistCard,
     * colors it by theme and bounces it with a 400 ms delay.
     */
    public static class IPCFragment extends Fragment{
        Animation ipcAnimation;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.card_ipc,container,false);
            playlistCard = (CardView)view.findViewById(R.id.playlist_dash);
            ipcAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),R.anim.dashboaed_bounce);
            updateInstantPlaylistCreator();
            ipcAnimation.setStartOffset(400);
            playlistCard.setAnimation(ipcAnimation);
            return view;
        }

        private void updateInstantPlaylistCreator() {

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            boolean checkDark = prefs.getBoolean("dark_theme", false);
            if (checkDark) {
                playlistCard.setCardBackgroundColor(getResources().getColor(R.color.artist_text_color));
            } else {
                playlistCard.setCardBackgroundColor(getResources().getColor(android.R.color.white));
            }

        }
    }


    /**
     * Card fragment listing up to five stored entries. The count, list view and entries are
     * static, so the latest view creation's values are what the click handlers read.
     */
    public static class TopFiveCard extends Fragment {
        Animation topAnimation;
        /**
         * Set during counting and cleared at the end of updateTop5List, so each call starts from
         * false.
         */
        public static boolean containsTopSomething = false;
        public static int topListCount;
        public static ListView topList;
        public static String[] topFive;


        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.card_top_five, container, false);
            topList = (ListView) v.findViewById(R.id.top5_list);
            topFiveCard = (CardView) v.findViewById(R.id.top5_dash);
            topAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.dashboaed_bounce);

            updateTop5List(getActivity().getApplicationContext());
            topAnimation.setStartOffset(600);
            topFiveCard.setAnimation(topAnimation);
            return v;
        }


        /**
         * Colors the card, then counts the top1 to top5 keys in the outer bebopPref file, not the
         * default preferences. It needs topList and topFiveCard from onCreateView and Dashboard's
         * static sharedPreferences.
         */
        public void updateTop5List(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            boolean checkDark = prefs.getBoolean("dark_theme", false);
            if (checkDark) {
                topFiveCard.setCardBackgroundColor(getResources().getColor(R.color.artist_text_color));
            } else {
                topFiveCard.setCardBackgroundColor(getResources().getColor(android.R.color.white));
            }

            topListCount = 0;
            for (int i = 1; i <= 5; i++) {
                if (sharedPreferences.contains("top" + i)) {
                    topListCount++;
                    containsTopSomething = true;
                }
            }

            if (containsTopSomething){
                // Entries are read by position from 1 to the count. For example, with top1, top2
                // and top3 stored the count is 3 and the adapter gets those three strings in
                // order.
                topFive = new String[topListCount];
                for (int i = 0; i < topListCount; i++) {
                    topFive[i] = sharedPreferences.getString("top" + (i + 1), "");
                }
                topList.setAdapter(new TopFiveLiatAdapters(topFive, context));
                topList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // A tap sets player state 6, gives the service the tapped entry's stored
                        // string and starts playback.
                        BebopPlayerService.BEBOP_STATE = 6;
                        bebopPlayerService.getAudioLocation(topFive[i]);
                        bebopPlayerService.play();
                    }
                });
            } else {
                    // With no keys stored, an empty-state layout is added to the list's parent and
                    // used as the list's empty view.
                    View emptyView = getActivity().getLayoutInflater().inflate(R.layout.top_five_empty, null);
                    ((ViewGroup)topList.getParent()).addView(emptyView);
                    topList.setEmptyView(emptyView);
             }

            containsTopSomething = false;

            // The create button's listener is attached here, so it works only after this card has
            // run updateTop5List. It opens TopFive with REQ 0.
            topCreate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(getActivity(),TopFive.class);
                    i.putExtra("REQ",0);
                    startActivity(i);
                }
            });


        }
    }

}
