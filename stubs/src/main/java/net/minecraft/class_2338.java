// Stand-in for Minecraft 1.20.1's BlockPos (intermediary class_2338): only the members this mod calls.
package net.minecraft;

/**
 * Prints through class_2382 as [x, y, z]; the game's BlockPos prints BlockPos{x=1, y=2, z=3}.
 */
public class class_2338 extends class_2382 {
    public static final class_2338 field_10980 = new class_2338(0, 0, 0);

    private static final int XZ_BITS = 26;
    private static final int Y_BITS = 12;

    public class_2338(int x, int y, int z) {
        super(x, y, z);
    }

    /** The block containing the given point. */
    public static class_2338 ofFloored(double x, double y, double z) {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** Packs x (26 bits), z (26 bits) and y (12 bits) into one long. */
    public long method_10063() {
        long packed = 0L;
        packed |= ((long) method_10263() & ((1L << XZ_BITS) - 1)) << (XZ_BITS + Y_BITS);
        packed |= ((long) method_10260() & ((1L << XZ_BITS) - 1)) << Y_BITS;
        packed |= (long) method_10264() & ((1L << Y_BITS) - 1);
        return packed;
    }

    public static class_2338 method_10092(long packed) {
        int x = (int) (packed << 0 >> (XZ_BITS + Y_BITS));
        int y = (int) (packed << (64 - Y_BITS) >> (64 - Y_BITS));
        int z = (int) (packed << XZ_BITS >> (XZ_BITS + Y_BITS));
        return new class_2338(x, y, z);
    }

    public class_2338 method_10069(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this
                : new class_2338(method_10263() + dx, method_10264() + dy, method_10260() + dz);
    }

    public class_2338 method_10093(class_2350 direction) {
        return method_10069(direction.getOffsetX(), direction.getOffsetY(), direction.getOffsetZ());
    }

    public class_2338 method_10074() {
        return method_10069(0, -1, 0);
    }
}
