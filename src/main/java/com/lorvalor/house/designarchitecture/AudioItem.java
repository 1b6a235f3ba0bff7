package com.lorvalor.house.designarchitecture;

import android.os.Parcelable;

/**
 * An item that an audio player broadcasts; this app holds no player.
 */
public abstract class AudioItem implements Parcelable {
}
