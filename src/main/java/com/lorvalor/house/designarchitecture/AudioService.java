package com.lorvalor.house.designarchitecture;

/**
 * The states that an audio player broadcasts; this app holds no player.
 */
public final class AudioService {
  private AudioService() {
  }

  public enum State {
    Preparing, Playing, Paused, Stopped
  }
}
