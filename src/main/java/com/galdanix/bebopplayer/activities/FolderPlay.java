/*
 * Lets the user pick any file through the system content chooser and takes that file's parent
 * directory as the folder to play. It lists the .mp3 files in that folder and shows their titles.
 * Tapping a row hands the folder's paths and the tapped position to the bound player service and
 * starts playback. The chosen directory is saved under "last_folder" in the "bebopPref"
 * preferences. onCreate and onResume reload it through LoadingTask, which scans on a background
 * thread and then posts the list rebuild to the UI thread. bindService needs the connection that
 * BindBebopPlayer builds, so that method runs first, and onDestroy releases the same connection.
 */
package com.galdanix.bebopplayer.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.afollestad.appthemeengine.customizers.ATEActivityThemeCustomizer;
import com.galdanix.bebopplayer.R;
import com.galdanix.bebopplayer.adapters.ArtistListAdapter;
import com.galdanix.bebopplayer.helpers.BebopRetriever;
import com.galdanix.bebopplayer.helpers.FileHelper;
import com.galdanix.bebopplayer.services.BebopPlayerService;

import java.io.File;
import java.io.FilenameFilter;
import java.net.URISyntaxException;
import java.util.ArrayList;

public class FolderPlay extends BaseThemedActivity implements ATEActivityThemeCustomizer {

  /**
   * Request code that onActivityResult matches to recognise the chooser's answer.
   */
  private static final int FILE_CHOOSER = 200;

  Toolbar toolbar;
  ArrayList<String> allSongPaths = new ArrayList<>();
  ArrayList<String> allSongTitle = new ArrayList<>();

  ListView folderListView;
  /**
   * Folder that is scanned. The empty string means none has been chosen yet, and onCreate and
   * onResume then skip loading.
   */
  String parent = "";
  SharedPreferences sharedPreferences;
  SharedPreferences.Editor editor;
  Intent bebopService;
  ServiceConnection connection;

  //bebopService object
  BebopPlayerService bebopPlayerService = new BebopPlayerService();
  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_folder_play);

    toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    allSongPaths.clear();
    allSongTitle.clear();

    // The same private preferences file holds "last_folder" across launches, written in
    // onActivityResult and read here.
    sharedPreferences = getSharedPreferences("bebopPref", Context.MODE_PRIVATE);
    editor = sharedPreferences.edit();

    bebopService = new Intent(this, BebopPlayerService.class);

    //bind bebopService
    BindBebopPlayer();
    // connection is null until BindBebopPlayer has run, so the order of these two calls matters.
    bindService(bebopService, connection, this.BIND_AUTO_CREATE);

    folderListView = (ListView) findViewById(R.id.folders_list_view);
    parent = sharedPreferences.getString("last_folder" , "");

    // matches("") uses the empty regex, which matches only the empty string, so any saved folder
    // triggers a load.
    if(!parent.matches(""))
      new LoadingTask(this).execute();

    FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
    fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimaryDark)));
    fab.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getContentIntent.setType("file/*");
        Toast.makeText(getApplicationContext(),"Choose a mp3 file from the folder you want to play songs from", Toast.LENGTH_LONG).show();
        try {
          // If no app can handle the chooser intent, the stack trace is printed and nothing else
          // happens.
          startActivityForResult(getContentIntent, FILE_CHOOSER);
        } catch (ActivityNotFoundException ex) {
          ex.printStackTrace();
        }
      }
    });

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case FILE_CHOOSER:
        // Stays "" when getPath throws, and new File("").getParent() is null, so that case also
        // ends at the break below.
        String path = "";
        if (resultCode == RESULT_OK) {
          Uri uri = data.getData();
          try {
            path = FileHelper.getPath(this.getApplicationContext(), uri);
          } catch (URISyntaxException e) {
            e.printStackTrace();
          }
          Log.e("Activity", "Path chose " + path);
          // A pick whose path can't be looked up, or that names no folder, changes nothing.
          if (path == null || new File(path).getParent() == null)
            break;
          File file = new File(path);
          // For a picked file "/x/Music/a.mp3" this gives "/x/Music", which is the folder scanned
          // and saved.
          parent = file.getParent();
          // The list is not rebuilt here: onResume runs after this result is delivered and starts
          // a LoadingTask that rescans parent and rebuilds the list.
          populateWithSongPaths(new File(parent));
          // apply() writes in the background, and the saved folder is what the next onCreate
          // loads.
          editor.putString("last_folder", parent);
          editor.apply();
          Log.e("Activity", "Parent chose " + parent);
        }
    }
  }

  //stores the paths and titles of all mp3 files of the folder
  private void populateWithSongPaths(File file)
  {
    // A rescan fills new lists and hands them on only when whole, so the lists that the shown
    // adapter, its click handler and the service hold are never cleared or grown under them.
    ArrayList<String> paths = new ArrayList<>();
    ArrayList<String> titles = new ArrayList<>();
    // The suffix test is case-sensitive, so "a.MP3" is skipped. listFiles returns null when the
    // path is not a directory or cannot be read.
    final File[] mp3Files = file.listFiles(new FilenameFilter() {
      @Override
      public boolean accept(File dir, String name) {
        return name.endsWith(".mp3");
      }
    });

    // folder missing or unreadable
    if(mp3Files == null) {
      allSongPaths = paths;
      allSongTitle = titles;
      return;
    }

    for(int i = 0 ; i < mp3Files.length ; i++)
    {
      // Titles are read from each file's metadata. Rows follow listFiles order, which the platform
      // does not fix.
      String title = BebopRetriever.getTitleFromMedia(mp3Files[i].getAbsolutePath());
      String path = mp3Files[i].getAbsolutePath();
      paths.add(path);
      titles.add(title);
      Log.e("Activity","Path: " + path);
      Log.e("Activity","Title: " + title);
    }
    allSongPaths = paths;
    allSongTitle = titles;


  }

  //populates the listview from allSongTitle
  private void populateSongsInFolder()
  {
    // The adapter keeps the list object that is current now. Later scans swap in new lists, so
    // this list stays unchanged until the next rebuild.
    ArtistListAdapter artistListAdapter = new ArtistListAdapter(getApplicationContext(), allSongTitle);
    artistListAdapter.notifyDataSetChanged();
    folderListView.setAdapter(artistListAdapter);
    // Captured next to the adapter's list so that positions in the click handler line up with the
    // titles shown, even after the fields are reassigned.
    final ArrayList<String> songPaths = allSongPaths;
    folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      //on clicking any item of the listview
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The static state and folder position are set before the list goes to the held service
        // instance and play() is called.
        BebopPlayerService.BEBOP_STATE = 7;
        BebopPlayerService.clickFolderPosition(position);
        bebopPlayerService.passMeFolderSongList(songPaths);
        bebopPlayerService.play();
      }
    });
  }

  //bebopService binding
  private void BindBebopPlayer(){
    // onServiceConnected swaps the field for the running service's instance from the binder.
    // onServiceDisconnected does nothing, so the field keeps the last instance.
    connection = new ServiceConnection() {
      @Override
      public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        BebopPlayerService.MyBinder mMyBinder = (BebopPlayerService.MyBinder) iBinder;
        bebopPlayerService = mMyBinder.getPlayerInstance();
      }

      @Override
      public void onServiceDisconnected(ComponentName componentName) {

      }
    };
  }

  @Override
  protected void onResume() {
    super.onResume();
    if(!parent.matches(""))
      new LoadingTask(this).execute();
  }

  @Override
  public int getActivityTheme() {
    return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("dark_theme",false) ? R.style.AppThemeDark : R.style.AppTheme_NoActionBar;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases the binding made in onCreate with the same connection object.
    unbindService(connection);
  }

  /**
   * Shows a progress dialog on the UI thread, scans the folder in the background, posts the list
   * rebuild to the UI thread, then dismisses the dialog. Its String parameters and Boolean result
   * are not used.
   */
  public class LoadingTask extends AsyncTask<String, Void, Boolean>
  {

    ProgressDialog progressDialog;
    FolderPlay folderPlay;

    public LoadingTask(FolderPlay fp)
    {
      folderPlay = fp;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      progressDialog = new ProgressDialog(folderPlay);
      progressDialog.setMessage("Loading ..");
      progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
      // Reads the outer parent field at the moment the task runs, not a value captured when the
      // task was created.
      populateWithSongPaths(new File(parent));

      // The list view may only be touched on the UI thread, so the adapter rebuild is posted
      // there.
      folderPlay.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          populateSongsInFolder();
        }
      });
      return null;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
      super.onPostExecute(aBoolean);
      // Dismissed only if still showing, because the dialog may already have closed.
      if(progressDialog.isShowing())
        progressDialog.dismiss();
    }
  }

}
