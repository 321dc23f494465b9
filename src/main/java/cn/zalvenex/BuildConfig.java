package cn.zalvenex;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
