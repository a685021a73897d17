package nl.lanneno.htc.specialist.util;

/**
 * No members of its own, and not instantiated here.
 */
public final class PermissionUtils {
}
