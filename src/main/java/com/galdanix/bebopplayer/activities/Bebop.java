/*
 * Plays one audio file opened from outside through an ACTION_VIEW intent, in a card that appears
 * with a circular reveal. handlePlayBack turns the intent's uri into a file path, prepares and
 * starts a MediaPlayer, fills in the title and artist by matching that path in the song list, and
 * starts a task that moves the seek bar every 100 ms. The player, handler, seek bar and total
 * duration are static, shared by that repeating task and the seek bar callbacks. Dragging the bar
 * pauses the updates, seeks to the chosen point and restarts them; onDestroy stops the updates and
 * releases the player.
 */
package com.galdanix.bebopplayer.activities;

import android.animation.Animator;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galdanix.bebopplayer.R;
import com.galdanix.bebopplayer.helpers.BebopRetriever;
import com.galdanix.bebopplayer.helpers.GeneralPurpose;

import java.io.IOException;

public class Bebop extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener,
        MediaPlayer.OnCompletionListener {

    private static MediaPlayer mMediaPlayer;
    private static Handler mHandler = new Handler();
    private static SeekBar seekBar;
    CardView dialogCard;
    static long totalDuration;

    FloatingActionButton floatingActionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bebop);
        dialogCard = (CardView)findViewById(R.id.playback_card);
        dialogCard.setVisibility(View.INVISIBLE);

        floatingActionButton = (FloatingActionButton) findViewById(R.id.playback_play_pause);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while playing pauses the player and shows the play icon; a tap while
                // paused resumes and shows the pause icon.
                if(mMediaPlayer.isPlaying()) {
                    floatingActionButton.setImageDrawable(getResources()
                            .getDrawable(R.drawable.play));
                    mMediaPlayer.pause();
                } else {
                    // Resuming first seeks to the position the player reports, then starts from
                    // there.
                    mMediaPlayer.seekTo(mMediaPlayer.getCurrentPosition());
                    mMediaPlayer.start();

                    floatingActionButton.setImageDrawable(getResources()
                            .getDrawable(R.drawable.pause));
                }
            }
        });

        handlePlayBack(getIntent());
    }

    private void handlePlayBack(Intent intent) {
        // Only an intent that has an action creates a player, and only ACTION_VIEW goes on to load
        // and play a file.
        if(intent.getAction() != null) {
            mMediaPlayer = new MediaPlayer();
            String uriAction = intent.getAction();
            Uri uri = intent.getData();
            if (uriAction.equals(Intent.ACTION_VIEW)) {

                String mUriString = uri.getPath();
                Log.e("PlaybackAction", "Uri " + mUriString);
                // This absolute path is used both as the player's data source and as the key for
                // finding the title and artist.
                String path = GeneralPurpose.getSongFromUri(uri, getApplicationContext());
                Log.e("PlaybackAction", "Absolute Path " + path);

                dialogCard.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {

                                // The reveal grows from the card's center to a radius equal to its
                                // longer side; a 600 by 400 card gives center (300, 200) and
                                // radius 600, which is past the corners, about 361 away.
                                int cx = dialogCard.getWidth()/2;
                                int cy = dialogCard.getHeight()/2;

                                int finalRadius = Math.max(dialogCard.getWidth(), dialogCard.getHeight());

                                Animator anim = ViewAnimationUtils.
                                        createCircularReveal(dialogCard, cx, cy,0, finalRadius);

                                anim.setDuration(550);
                                // The reveal runs once; later layout passes keep the card as is.
                                dialogCard.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                dialogCard.setVisibility(View.VISIBLE);
                                anim.start();
                            }
                        });

                try {
                    mMediaPlayer.setDataSource(path);
                    mMediaPlayer.prepare();
                } catch (IOException | RuntimeException e) {
                    // A path that can't be resolved or a file that won't prepare leaves nothing
                    // to play, so the screen closes.
                    e.printStackTrace();
                    finish();
                    return;
                }

                mMediaPlayer.start();
                // Duration in milliseconds, used to convert between player position and seek bar
                // progress in both directions.
                totalDuration = mMediaPlayer.getDuration();
                updateProgressBar();

                TextView title = (TextView) findViewById(R.id.dialog_song_title);
                TextView artist = (TextView) findViewById(R.id.dialog_song_artist);
                seekBar = (SeekBar) findViewById(R.id.dialog_seekbar);
                seekBar.setOnSeekBarChangeListener(this);

                // For each field, the full song list is fetched and searched for the entry whose
                // path matches; the title comes from the first lookup and the artist from the
                // second.
                String songTitle = BebopRetriever.getSongInstanceFromPath
                        (GeneralPurpose.getSongList(getApplicationContext()), path).getTitle();
                String songArtist = BebopRetriever.getSongInstanceFromPath
                        (GeneralPurpose.getSongList(getApplicationContext()), path).getArtist();

                title.setText(songTitle);
                artist.setText(songArtist);

            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the automatic updates while the user drags, so the bar does not jump back under
        // their finger.
        mHandler.removeCallbacks(updateProgressTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(updateProgressTask);
        // Turns the bar's progress and the total duration into a position in milliseconds for
        // seekTo.
        int currentPosition = GeneralPurpose.progressToTimer(seekBar.getProgress(),
                (int) totalDuration);
        mMediaPlayer.seekTo(currentPosition);
        // update timer progress again
        updateProgressBar();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    /**
     * Reads the player position, converts it to a percentage of totalDuration, sets the bar, and
     * reposts itself after 100 ms, so it runs until removeCallbacks is called.
     */
    private static Runnable updateProgressTask = new Runnable() {
        @Override
        public void run() {
            long currentDuration = mMediaPlayer.getCurrentPosition();
            int progress = GeneralPurpose.getProgressPercentage(currentDuration, totalDuration);
            seekBar.setProgress(progress);
            mHandler.postDelayed(this, 100);
        }
    };


    /**
     * Schedules the first run 100 ms later; each call starts another self-reposting loop, so
     * callers remove the task first.
     */
    public static void updateProgressBar() {
        mHandler.postDelayed(updateProgressTask, 100);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored under the same "possition" key that onRestoreInstanceState reads back.
        outState.putInt("possition", mMediaPlayer.getCurrentPosition());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        int pos = savedInstanceState.getInt("possition");
        mMediaPlayer.seekTo(pos);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The repeating task is removed before the player is stopped and released, so the task
        // does not call into the released player.
        mHandler.removeCallbacks(updateProgressTask);
        mMediaPlayer.stop();
        mMediaPlayer.release();
        finish();
    }
}
