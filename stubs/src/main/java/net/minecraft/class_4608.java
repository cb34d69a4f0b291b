// Stand-in for Minecraft 1.20.1's OverlayTexture (intermediary class_4608): the packed default overlay coordinates.
package net.minecraft;

public final class class_4608 {
    /** DEFAULT_UV: u 0, v 10, packed as u | v << 16. */
    public static final int field_21444 = packUv(0, 10);

    private class_4608() {
    }

    private static int packUv(int u, int v) {
        return u | v << 16;
    }
}
