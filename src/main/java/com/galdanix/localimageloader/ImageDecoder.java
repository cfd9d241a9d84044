package com.galdanix.localimageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.galdanix.bebopplayer.helpers.BitmapHelper;

/**
 * Shows an image file, such as an album's art, in an ImageView, or the given placeholder when
 * there is no path or the file can't be decoded.
 */
public class ImageDecoder {

    Context context;

    public ImageDecoder(Context context) {
        this.context = context;
    }

    public void DisplayImage(String imagePath, ImageView imageView, int placeholder) {
        Bitmap image = imagePath == null ? null : BitmapHelper.decodeImageFromResource(imagePath, context);
        if (image != null) {
            imageView.setImageBitmap(image);
        } else {
            imageView.setImageResource(placeholder);
        }
    }
}
