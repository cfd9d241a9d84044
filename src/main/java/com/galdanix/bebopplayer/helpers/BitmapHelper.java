/*
 * Produces album-art bitmaps from an audio file's embedded picture, decoded at full size or at a
 * quarter of each side for lists, and uses the app icon drawable when the file has no picture. A
 * separate method decodes an image file, or a fallback drawable, at reduced size.
 */
package com.galdanix.bebopplayer.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.galdanix.bebopplayer.R;

import java.io.IOException;

/**
 * A Bitmapt helper Class
 *
 * A class that provides informatiom regarding Bitmap retrieval from a specified location
 */

public class BitmapHelper {

    /**
     * A null path returns null. An empty path or a file without embedded art gives the icon
     * drawable at full size.
     */
    public static Bitmap getAlbumArt(Context context, String songPath){
        byte[] art;
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();

        if(songPath != null){
            if(songPath.matches("")){
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bebopicongplus);
            }else {
                mediaMetadataRetriever.setDataSource(songPath);
                art = mediaMetadataRetriever.getEmbeddedPicture();

                if (art != null) {
                    bitmap = BitmapFactory.decodeByteArray(art, 0, art.length);
                } else {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bebopicongplus);
                }
            }
        }

        try {
            mediaMetadataRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Makes the same choices as getAlbumArt, but decodes with the sample size below.
     */
    public static Bitmap getAlbumArtForList(Context context, String songPath){
        byte[] art;
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();

        BitmapFactory.Options option = new BitmapFactory.Options();
        // Sample size 4 keeps every fourth pixel on each side, so a 1000 by 1000 picture decodes
        // as 250 by 250, one sixteenth of the memory.
        option.inSampleSize = 4;

        if(songPath != null){
            if(songPath.matches("")){
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bebopicongplus, option);
            }else {
                mediaMetadataRetriever.setDataSource(songPath);
                art = mediaMetadataRetriever.getEmbeddedPicture();

                if (art != null) {
                    bitmap = BitmapFactory.decodeByteArray(art, 0, art.length, option);
                } else {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bebopicongplus, option);
                }
            }
        }

        try {
            mediaMetadataRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Decodes the file at path at a quarter of each side, and a null path uses the albumsalias
     * drawable instead. BitmapFactory returns null for a file it cannot decode.
     */
    public static Bitmap decodeImageFromResource(String path, Context context){
        Bitmap mBitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;

        if(path != null){
            mBitmap = BitmapFactory.decodeFile(path, options);
        }else{
            mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.albumsalias, options);
        }

        return mBitmap;
    }
}
