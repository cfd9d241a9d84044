package com.galdanix.bebopplayer.helpers;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.galdanix.bebopplayer.getters.Song;

import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * Media store helpers over MediaStore.Audio (songs, albums, playlists and their members), and the
 * timer maths of the seek bars.
 */
public class GeneralPurpose {

    private static final Uri SONGS = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    private static final Uri PLAYLISTS = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;

    private static final String[] SONG_COLUMNS = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA};

    private static ArrayList<Song> querySongs(Context context, Uri uri, String selection, String[] args) {
        ArrayList<Song> songs = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(uri, SONG_COLUMNS, selection, args, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                songs.add(new Song(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
            }
            cursor.close();
        }
        return songs;
    }

    private static long[] queryIds(Context context, Uri uri, String column, String selection, String[] args, String order) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, args, order);
        if (cursor == null) {
            return new long[0];
        }
        long[] ids = new long[cursor.getCount()];
        for (int i = 0; cursor.moveToNext(); i++) {
            ids[i] = cursor.getLong(0);
        }
        cursor.close();
        return ids;
    }

    /** Every music file of the media store, in the store's order. */
    public static ArrayList<Song> getSongList(Context context) {
        return querySongs(context, SONGS, MediaStore.Audio.Media.IS_MUSIC + " != 0", null);
    }

    /** The song with this media store id, or null when there is none. */
    public static Song getSongFromIDs(long id, Context context) {
        ArrayList<Song> songs = querySongs(context, ContentUris.withAppendedId(SONGS, id), null, null);
        return songs.isEmpty() ? null : songs.get(0);
    }

    /** Ids of the album's songs, by title. */
    public static long[] getSongListForAlbum(Context context, long albumId) {
        return queryIds(context, SONGS, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID + " = ?",
                new String[]{String.valueOf(albumId)}, MediaStore.Audio.Media.TITLE);
    }

    /** Song ids of the playlist, in play order. */
    public static long[] getSongListForPlaylist(Context context, long playlistId) {
        return queryIds(context, MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                MediaStore.Audio.Playlists.Members.AUDIO_ID, null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER);
    }

    /** Id of the first playlist with this name, or -1 when no playlist has it. */
    public static long getIdForPlaylist(Context context, String name) {
        long[] ids = queryIds(context, PLAYLISTS, MediaStore.Audio.Playlists._ID,
                MediaStore.Audio.Playlists.NAME + " = ?", new String[]{name}, null);
        return ids.length > 0 ? ids[0] : -1;
    }

    public static String getNameForPlaylist(Context context, long playlistId) {
        String name = null;
        Cursor cursor = context.getContentResolver().query(ContentUris.withAppendedId(PLAYLISTS, playlistId),
                new String[]{MediaStore.Audio.Playlists.NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        return name;
    }

    /** Creates an empty playlist and returns its id; an empty name creates nothing and gives -1. */
    public static long createPlaylist(Context context, String name) {
        if (name == null || name.length() == 0) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        Uri uri = context.getContentResolver().insert(PLAYLISTS, values);
        return uri == null ? -1 : ContentUris.parseId(uri);
    }

    /** Appends the songs to the end of the playlist. */
    public static void addToPlaylist(Context context, long[] songIds, long playlistId) {
        int base = getSongListForPlaylist(context, playlistId).length;
        ContentValues[] rows = new ContentValues[songIds.length];
        for (int i = 0; i < songIds.length; i++) {
            rows[i] = new ContentValues();
            rows[i].put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songIds[i]);
            rows[i].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, base + i + 1);
        }
        context.getContentResolver().bulkInsert(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId), rows);
    }

    public static void removeFromPlaylist(Context context, long songId, long playlistId) {
        context.getContentResolver().delete(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                MediaStore.Audio.Playlists.Members.AUDIO_ID + " = ?", new String[]{String.valueOf(songId)});
    }

    public static boolean isSongPresentInPlaylist(long songId, Context context, String playlistName) {
        long playlistId = getIdForPlaylist(context, playlistName);
        return playlistId >= 0 && queryIds(context, MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                MediaStore.Audio.Playlists.Members.AUDIO_ID, MediaStore.Audio.Playlists.Members.AUDIO_ID + " = ?",
                new String[]{String.valueOf(songId)}, null).length > 0;
    }

    /** The file path of a file or media store content uri, or null; FileHelper.getPath does the work. */
    public static String getSongFromUri(Uri uri, Context context) {
        try {
            return FileHelper.getPath(context, uri);
        } catch (URISyntaxException e) {
            return null;
        }
    }

    /** Milliseconds as m:ss, or h:mm:ss from an hour on. */
    public static String milliSecondsToTimer(long milliseconds) {
        long hours = milliseconds / 3600000;
        long minutes = milliseconds % 3600000 / 60000;
        long seconds = milliseconds % 60000 / 1000;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%d:%02d", minutes, seconds);
    }

    /** The position as a whole percentage of the duration; 0 while the duration is unknown. */
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) {
            return 0;
        }
        return (int) (currentDuration * 100 / totalDuration);
    }

    /** A seek bar percentage back to milliseconds of the duration. */
    public static int progressToTimer(int progress, int totalDuration) {
        return (int) ((long) progress * totalDuration / 100);
    }
}
