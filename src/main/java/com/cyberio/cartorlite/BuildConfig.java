package com.cyberio.cartorlite;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
