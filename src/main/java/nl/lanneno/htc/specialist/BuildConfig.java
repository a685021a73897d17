package nl.lanneno.htc.specialist;

/**
 * The build's settings; this build is a debug build.
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
}
