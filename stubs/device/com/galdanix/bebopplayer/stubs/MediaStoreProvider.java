/*
 * Stand-in for the phone's media store: a ContentProvider for the authority "media", backed by
 * SQLite, that answers what the app asks of MediaStore.Audio (media, albums, playlists and
 * playlist members). scan() fills it from a folder of .mp3 files and registers each file with
 * Robolectric's media shadows, as the phone's media scanner and decoder would know it.
 */
package com.galdanix.bebopplayer.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // With a null name SQLiteOpenHelper keeps the database in memory, so every song and
        // playlist is lost when shutdown() closes it, unlike the phone's media store, which keeps
        // them on disk.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
                        + " artist TEXT, album TEXT, album_id INTEGER, duration INTEGER, is_music INTEGER)");
                db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY AUTOINCREMENT, album TEXT UNIQUE, album_art TEXT)");
                db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
                db.execSQL("CREATE TABLE members (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER,"
                        + " audio_id INTEGER, play_order INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** Adds every .mp3 file of the folder, in name order, and returns how many. */
    public int scan(File folder) throws IOException {
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".mp3"));
        if (files == null) {
            return 0;
        }
        Arrays.sort(files);
        SQLiteDatabase db = helper.getWritableDatabase();
        for (File file : files) {
            Mp3File mp3 = new Mp3File(file);
            String path = file.getAbsolutePath();
            String album = mp3.album != null ? mp3.album : folder.getName();
            ContentValues albumRow = new ContentValues();
            albumRow.put("album", album);
            db.insertWithOnConflict("albums", null, albumRow, SQLiteDatabase.CONFLICT_IGNORE);
            long albumId = DatabaseUtils.longForQuery(db, "SELECT _id FROM albums WHERE album = ?", new String[]{album});

            ContentValues song = new ContentValues();
            song.put("_data", path);
            song.put("title", mp3.title != null ? mp3.title : file.getName().replaceFirst("\\.mp3$", ""));
            song.put("artist", mp3.artist != null ? mp3.artist : "<unknown>");
            song.put("album", album);
            song.put("album_id", albumId);
            song.put("duration", mp3.durationMs);
            song.put("is_music", 1);
            db.insert("audio", null, song);

            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) mp3.durationMs, 0));
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(mp3.durationMs));
            if (mp3.title != null) {
                ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_TITLE, mp3.title);
            }
            if (mp3.artist != null) {
                ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ARTIST, mp3.artist);
            }
        }
        return files.length;
    }

    /** The table, the selection and its arguments that a uri names. */
    private static final class Target {
        String table;
        String selection;
        String[] args;

        Target(Uri uri, String selection, String[] args) {
            // external/audio/{media,albums,playlists}[/id[/members]]
            List<String> segments = uri.getPathSegments();
            // Only the third path segment is read, so the volume name in front (external, internal
            // or any other) is ignored and every volume shares the same tables, unlike MediaStore,
            // which keeps its volumes apart.
            String kind = segments.get(2);
            table = kind.equals("media") ? "audio" : kind;
            this.selection = selection;
            this.args = args == null ? new String[0] : args;
            if (segments.size() > 3) {
                boolean members = segments.size() > 4;
                if (members) {
                    table = "members";
                }
                String clause = (members ? "playlist_id" : "_id") + " = ?";
                this.selection = selection == null ? clause : "(" + selection + ") AND " + clause;
                this.args = Arrays.copyOf(this.args, this.args.length + 1);
                this.args[this.args.length - 1] = segments.get(3);
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Target t = new Target(uri, selection, selectionArgs);
        return helper.getReadableDatabase().query(t.table, projection, t.selection, t.args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Target t = new Target(uri, null, null);
        ContentValues row = new ContentValues(values);
        if (t.table.equals("members")) {
            row.put("playlist_id", Long.parseLong(t.args[0]));
        }
        long id = helper.getWritableDatabase().insert(t.table, null, row);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target t = new Target(uri, selection, selectionArgs);
        return helper.getWritableDatabase().delete(t.table, t.selection, t.args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target t = new Target(uri, selection, selectionArgs);
        return helper.getWritableDatabase().update(t.table, values, t.selection, t.args);
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every uri, unlike MediaStore, which answers a MIME type for its audio
        // uris.
        return null;
    }

    @Override
    public void shutdown() {
        helper.close();
    }
}
