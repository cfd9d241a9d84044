/*
 * Stores pinned playlist ids in a single SQLite table. The autoincrement _id keeps the order of
 * pinning, and a UNIQUE constraint keeps each playlist id at most once. Callers can add, remove,
 * test and list ids. Each call gets the helper's database, which SQLiteOpenHelper opens on first
 * use.
 */
package com.galdanix.bebopplayer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Ids of the playlists pinned to the Dashboard, in the order they were pinned.
 */
public class PlaylistPinDatabase extends SQLiteOpenHelper {

    private static final String TABLE = "pinned_playlists";
    private static final String PLAYLIST_ID = "playlist_id";

    public PlaylistPinDatabase(Context context) {
        super(context, "playlist_pins.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE playlist_id, together with CONFLICT_IGNORE in addPlaylist, makes pinning an
        // already pinned playlist do nothing, so it keeps its original place in the order.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + PLAYLIST_ID + " INTEGER UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addPlaylist(int playlistId) {
        ContentValues values = new ContentValues();
        values.put(PLAYLIST_ID, playlistId);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void deletePlaylistId(int playlistId) {
        getWritableDatabase().delete(TABLE, PLAYLIST_ID + " = ?", new String[]{String.valueOf(playlistId)});
    }

    public boolean isPresent(int playlistId) {
        Cursor cursor = getReadableDatabase().query(TABLE, null, PLAYLIST_ID + " = ?",
                new String[]{String.valueOf(playlistId)}, null, null, null);
        // Present when at least one row matches; because the column is unique, at most one row
        // can.
        boolean present = cursor.getCount() > 0;
        cursor.close();
        return present;
    }

    public List<Long> getAllPinnedPlaylist() {
        List<Long> ids = new ArrayList<>();
        // Sorting by _id gives pin order. A playlist that is unpinned and pinned again goes to the
        // end, because AUTOINCREMENT never reuses an _id.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{PLAYLIST_ID}, null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            ids.add(cursor.getLong(0));
        }
        cursor.close();
        return ids;
    }
}
