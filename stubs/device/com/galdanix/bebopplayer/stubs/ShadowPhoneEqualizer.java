/*
 * Stand-in for the phone's equalizer effect: Robolectric's Equalizer reports no presets, while a
 * phone's offers a list of named presets. This shadow answers the number of presets and their
 * names; the rest (the preset in use, enabling) is Robolectric's own ShadowEqualizer.
 */
package com.galdanix.bebopplayer.stubs;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

@Implements(Equalizer.class)
public class ShadowPhoneEqualizer extends ShadowEqualizer {

    static final String[] PRESETS = {"Normal", "Classical", "Dance", "Flat", "Folk", "Heavy Metal",
            "Hip Hop", "Jazz", "Pop", "Rock"};

    private static final int PARAM_NUM_PRESETS = 7;
    private static final int PARAM_GET_PRESET_NAME = 8;

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        ByteBuffer param = parameter.duplicate().order(ByteOrder.nativeOrder());
        int kind = param.getInt(0);
        if (kind == PARAM_NUM_PRESETS) {
            return Optional.of(ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort(0, (short) PRESETS.length));
        }
        if (kind == PARAM_GET_PRESET_NAME && param.limit() >= 8) {
            byte[] name = (PRESETS[param.getInt(4)] + '\0').getBytes(StandardCharsets.ISO_8859_1);
            return Optional.of(ByteBuffer.wrap(name));
        }
        return super.getDefaultParameter(parameter);
    }
}
