/*
 * Listener with a single, argument-less onRefresh notification.
 */
package net.bradadex.redcube.network;

public interface SaiListCallback {
    void onRefresh();
}
