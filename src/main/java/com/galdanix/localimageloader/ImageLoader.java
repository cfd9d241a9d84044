package com.galdanix.localimageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

/**
 * Shows a song file's embedded picture in an ImageView, or the given placeholder when the file has
 * none.
 */
public class ImageLoader {

    Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public void DisplayImage(String songPath, ImageView imageView, int placeholder) {
        Bitmap art = null;
        if (songPath != null && songPath.length() > 0) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(songPath);
            byte[] picture = retriever.getEmbeddedPicture();
            if (picture != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;
                art = BitmapFactory.decodeByteArray(picture, 0, picture.length, options);
            }
        }
        if (art != null) {
            imageView.setImageBitmap(art);
        } else {
            imageView.setImageResource(placeholder);
        }
    }
}
