package com.example.manydecoration;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
