/*
 * Creates the app's folder tree on external storage, a Bebop folder with playlist and favorites
 * beneath it, and creates empty files in those folders. It also turns a content or file Uri into a
 * filesystem path. The folder methods use mkdir, which makes only the last level, so
 * createBebopFolder has to run before createPlaylistsAndFavorites, and both before createFile.
 */
package com.galdanix.bebopplayer.helpers;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

/**
 * A File Creator Class
 *
 * A file Creator Class that makes it easy to create files and folders
 */

public class FileHelper {
    public static void createBebopFolder(){
        File dir = new File(Environment.getExternalStorageDirectory() + "/Bebop");

        if(dir.exists()){
            Log.d(Constants.LOG_FILE, Constants.BEBOP_DIRECTORY + " Directory exists");
        }else{
            dir.mkdir();
        }
    }

    public static void createPlaylistsAndFavorites(){
        File playlist = new File(Environment.getExternalStorageDirectory() + "/Bebop/playlist");
        File fav = new File(Environment.getExternalStorageDirectory() + "/Bebop/favorites");

        // If either folder is missing, both mkdir calls run; mkdir on a folder that already exists
        // just returns false.
        if(playlist.exists() && fav.exists()){
            Log.d(Constants.LOG_FILE,  "playlist and favourites folders exists");
        }else{
            playlist.mkdir();
            fav.mkdir();
        }
    }

    /**
     * whichDirectory 0, 1 and 2 choose the base folder: Bebop, Bebop/playlist and Bebop/favorites.
     * filePath is appended as is and needs a leading "/". For example, 0 with "/a.json" gives
     * <external>/Bebop/a.json. Other values create nothing.
     */
    public static void createFile(int whichDirectory,  String filePath) throws IOException {
        File file;

        switch (whichDirectory){
            case 0:
                file = new File(Environment.getExternalStorageDirectory() + "/Bebop" +  filePath);
                // createNewFile leaves an existing file untouched and throws IOException when the
                // parent folder does not exist.
                file.createNewFile();
            break;

            case 1:
                file = new File(Environment.getExternalStorageDirectory() + "/Bebop/playlist" +  filePath);
                file.createNewFile();
            break;

            case 2:
                file = new File(Environment.getExternalStorageDirectory() + "/Bebop/favorites" +  filePath);
                file.createNewFile();
            break;
        }
    }

    /**
     * A content Uri is resolved by querying its data column and reading the first row, and a file
     * Uri returns its path directly. Any other scheme, an empty result or any exception gives
     * null.
     */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        String projection[] = {MediaStore.Audio.Media.DATA};
        Cursor cursor = null;

        if ("content".equalsIgnoreCase(uri.getScheme())) {

            try {

                cursor = context.getContentResolver().query(uri, projection,
                        null, null, null);

                // Images.Media.DATA and Audio.Media.DATA both name the same MediaColumns.DATA
                // column, so this lookup matches the projection.
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                // Ignored; falls through to return null
            } finally {
                // The finally block runs even after the return above, so the cursor is closed on
                // every path.
                if (cursor != null)
                    cursor.close();
            }
        }

        else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        return null;
    }
}
