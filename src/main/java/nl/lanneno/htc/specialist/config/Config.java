/*
 * Exposes the build's debug flag to gate debug-only logging.
 */
package nl.lanneno.htc.specialist.config;

import nl.lanneno.htc.specialist.BuildConfig;

public final class Config {
    public static final boolean debug = BuildConfig.DEBUG;
}
