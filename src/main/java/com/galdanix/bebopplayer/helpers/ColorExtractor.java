/*
 * Picks colours from artwork with the support Palette library and falls back to the app icon's
 * palette when the artwork yields no suitable swatch. It also darkens a colour by scaling its
 * channels. Both palette methods read resources through the context stored by
 * giveMeCurrentContext, so that call must come first.
 */
package com.galdanix.bebopplayer.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.graphics.Palette;

import com.galdanix.bebopplayer.R;

/**
 * An Extractor Class
 *
 * A class that returns dominant Hex Color codes
 */

public class ColorExtractor {
    /**
     * Static, so it is shared by all callers and keeps the last context passed in.
     */
    private static Context mcontext;

    public static void giveMeCurrentContext(Context con){
        mcontext = con;
    }

    /**
     * Returns the art's dark vibrant colour. If the art has no such swatch, the app icon's dark
     * vibrant swatch is used instead, and 0 when the icon has none either.
     */
    public static int getPaletteColorDark(Bitmap bitmap) {
        Bitmap mBitmap;
        Palette palette;
        Palette artPalette;
        int mColor;

        // The icon's palette is generated on every call, even when the art's own swatch is used.
        mBitmap = BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.bebopicongplus);
        palette = Palette.from(mBitmap).generate();
        artPalette = Palette.from(bitmap).generate();

        Palette.Swatch vibrantSwatch = artPalette.getDarkVibrantSwatch();

        if(vibrantSwatch != null){
            mColor = vibrantSwatch.getRgb();
        }else{
            vibrantSwatch = palette.getDarkVibrantSwatch();
            mColor = vibrantSwatch != null ? vibrantSwatch.getRgb() : 0;
        }

        return mColor;
    }

    /**
     * Returns the art's vibrant swatch colour, else the icon's, else 0. With a null bitmap the
     * icon's vibrant swatch is used directly, and 0 if it has none.
     */
    public static int getPaletteColor(Bitmap bitmap){
        int mColor = 0;
        Palette palette;
        Bitmap mBitmap;

        mBitmap = BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.bebopicongplus);
        Palette defaultPalette = Palette.from(mBitmap).generate();

        if(bitmap != null)
        {
            palette = Palette.from(bitmap).generate();
            Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();

            if(vibrantSwatch != null){
                mColor = vibrantSwatch.getRgb();
            }else{
                vibrantSwatch = defaultPalette.getVibrantSwatch();
                mColor = vibrantSwatch != null ? vibrantSwatch.getRgb() : 0;
            }
        }else{
            palette = Palette.from(BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.bebopicongplus)).generate();
            Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();

            if(vibrantSwatch != null){
                mColor = vibrantSwatch.getRgb();
            }
        }

        return mColor;
    }


    /**
     * Scales red, green and blue by factor and keeps alpha, so 0xFF804020 with 0.5 gives
     * 0xFF402010. The max with 0 stops a negative factor from producing negative channels.
     */
    public static int darker (int color, float factor) {
        int a = Color.alpha( color );
        int r = Color.red( color );
        int g = Color.green( color );
        int b = Color.blue( color );

        return Color.argb( a,
                Math.max( (int)(r * factor), 0 ),
                Math.max( (int)(g * factor), 0 ),
                Math.max( (int)(b * factor), 0 ) );
    }
}
