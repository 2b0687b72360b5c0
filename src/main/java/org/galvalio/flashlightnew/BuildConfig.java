package org.galvalio.flashlightnew;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
