/*
 * Immutable holder for an album's title, art string and numeric id; the constructor takes them in
 * that order.
 */
package com.galdanix.bebopplayer.getters;

public class Albums {
    private String albumTitle;
    private String albumArt;
    private long albumID;

    public Albums(String alT, String alArt, long alID){
        albumArt = alArt;
        albumTitle = alT;
        albumID = alID;
    }

    public long getAlbumID(){
        return albumID;
    }

    public String getAlbumTitle(){
        return albumTitle;
    }

    public String getAlbumArt(){
        return albumArt;
    }
}
