package com.evladex.ding.dong.school;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
