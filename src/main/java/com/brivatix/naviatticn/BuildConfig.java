package com.brivatix.naviatticn;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
