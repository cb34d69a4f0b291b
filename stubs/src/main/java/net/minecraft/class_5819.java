// Stand-in for Minecraft 1.20.1's Random (intermediary class_5819): the mod calls nextInt(bound).
package net.minecraft;

public interface class_5819 {
    int method_43048(int bound);

    float nextFloat();

    double nextDouble();

    static class_5819 create() {
        // The game's Random also has nextLong, nextBoolean, nextGaussian, setSeed and split, which
        // this stub leaves out.
        return new JavaRandom(new java.util.Random());
    }

    static class_5819 create(long seed) {
        return new JavaRandom(new java.util.Random(seed));
    }

    /** java.util.Random behind the interface. */
    final class JavaRandom implements class_5819 {
        private final java.util.Random random;

        JavaRandom(java.util.Random random) {
            this.random = random;
        }

        @Override
        public int method_43048(int bound) {
            return random.nextInt(bound);
        }

        @Override
        public float nextFloat() {
            return random.nextFloat();
        }

        @Override
        public double nextDouble() {
            return random.nextDouble();
        }
    }
}
