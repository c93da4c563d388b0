package com.dalvador.soccerwallpapers;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
