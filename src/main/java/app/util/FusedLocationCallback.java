package app.util;

/**
 * Callback type of the fused location provider. It declares no members.
 */
public interface FusedLocationCallback {
}
