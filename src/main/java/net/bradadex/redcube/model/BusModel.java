/*
 * Empty EventBus event types; MainActivity posts RefSecond when its last page is selected.
 */
package net.bradadex.redcube.model;

public class BusModel {
    public static class RefSecond {
    }
}
