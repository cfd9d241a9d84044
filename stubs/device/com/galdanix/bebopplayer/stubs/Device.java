/*
 * Stand-in for the phone around the app, in Robolectric: storage mounted and its permission
 * granted as a user would, the media store filled from a folder of .mp3 files, and the player
 * service created and bound as Android creates a service that an activity binds.
 */
package com.galdanix.bebopplayer.stubs;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.os.Environment;

import com.galdanix.bebopplayer.services.BebopPlayerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

public final class Device {

    public static MediaStoreProvider mediaStore;
    public static BebopPlayerService playerService;

    private Device() {
    }

    public static void boot(File musicFolder) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        if (mediaStore != null) {
            mediaStore.shutdown();
        }
        mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        mediaStore.scan(musicFolder);
        playerService = Robolectric.setupService(BebopPlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BebopPlayerService.class),
                playerService.onBind(null));
    }

    /** The folder named by -Dmusic, or the songs of stubs/music. */
    public static File musicFolder() {
        return new File(System.getProperty("music", "stubs/music"));
    }
}
