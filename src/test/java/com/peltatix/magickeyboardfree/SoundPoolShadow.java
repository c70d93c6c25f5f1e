package com.peltatix.magickeyboardfree;

import android.media.SoundPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.FileDescriptor;

/**
 * Robolectric's SoundPool loads nothing from a file descriptor; Android gives each loaded sound
 * its own id, and so does this.
 */
@Implements(SoundPool.class)
public class SoundPoolShadow extends ShadowSoundPool {

    private int nextId = 1;

    @Implementation
    protected int _load(FileDescriptor fd, long offset, long length, int priority) {
        return nextId++;
    }
}
