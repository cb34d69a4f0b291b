// Stand-in for Fabric API's TriState: the three values this mod returns.
package net.fabricmc.fabric.api.util;

public enum TriState {
    FALSE,
    DEFAULT,
    TRUE
}
