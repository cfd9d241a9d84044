package com.galdanix.localimageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.galdanix.bebopplayer.helpers.BitmapHelper;

/**
 * Shows a song file's embedded picture in an ImageView, decoded small for list rows by
 * BitmapHelper.getAlbumArtForList (the app icon when the file has none), or the given placeholder
 * when there is no path.
 */
public class ImageLoader {

    Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public void DisplayImage(String songPath, ImageView imageView, int placeholder) {
        Bitmap art = songPath == null || songPath.length() == 0 ? null : BitmapHelper.getAlbumArtForList(context, songPath);
        if (art != null) {
            imageView.setImageBitmap(art);
        } else {
            imageView.setImageResource(placeholder);
        }
    }
}
