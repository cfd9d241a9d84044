/*
 * Reads the title and artist tags of an audio file through a MediaMetadataRetriever that each call
 * creates and releases, and finds a Song in a list by exact path or title.
 */
package com.galdanix.bebopplayer.helpers;

import android.media.MediaMetadataRetriever;

import com.galdanix.bebopplayer.getters.Song;

import java.io.IOException;
import java.util.ArrayList;

/**
 * A Metadata Retriever Hepler Class
 *
 * A class that provides methods that retrieves metadata from an audio file
 */


public class BebopRetriever {
    /**
     * A null path gives null and an empty path gives an empty string. Otherwise the result is the
     * title tag, which is null when the file has none.
     */
    public static String getTitleFromMedia(String songPath){
        String title = null;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();

        if(songPath != null){
            if(songPath.matches("")){
                title =  "";
            }else{
                mediaMetadataRetriever.setDataSource(songPath);
                title = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            }
        }

        try {
            mediaMetadataRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return title;
    }

    /**
     * Follows the same rules as getTitleFromMedia, using the artist tag.
     */
    public static String getArtistFromMedia(String songPath){
        String artist = null;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();

        if(songPath != null){
            if(songPath.matches("")){
                artist =  "";
            }else{
                mediaMetadataRetriever.setDataSource(songPath);
                artist = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            }
        }

        try {
            mediaMetadataRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return artist;
    }

    /**
     * Scans the list in order and returns the first song whose path equals the argument, or null
     * when none matches. For example, two entries with the same path yield the earlier one.
     */
    public static Song getSongInstanceFromPath(ArrayList<Song> songs, String path){
        Song song;

        for(int i = 0; i < songs.size(); i++){
            song = songs.get(i);

            if(song.getPath().equals(path)){
                return song;
            }
        }

        return null;
    }

    /**
     * Follows the same first-match scan as getSongInstanceFromPath, comparing titles instead of
     * paths.
     */
    public static Song getSongInstanceFromTitle(ArrayList<Song> songs, String title){
        Song song;

        for(int i = 0; i < songs.size(); i++){
            song = songs.get(i);

            if(song.getTitle().equals(title)){
                return song;
            }
        }

        return null;
    }
}
