// Stand-in for Minecraft 1.20.1's EntityNavigation (intermediary class_1408): no path finding; the mob walks
// straight toward the target at the requested speed each tick until it is there or stopped.
package net.minecraft;

public class class_1408 {
    private static final double BLOCKS_PER_TICK_AT_SPEED_ONE = 0.1D;

    private final class_1308 mob;
    private class_243 target;
    private double speed;

    public class_1408(class_1308 mob) {
        this.mob = mob;
    }

    /** Starts walking to the point; false for a speed of zero or less. */
    public boolean method_6337(double x, double y, double z, double speed) {
        if (speed <= 0.0D) {
            return false;
        }
        this.target = new class_243(x, y, z);
        this.speed = speed;
        return true;
    }

    public void method_6340() {
        this.target = null;
    }

    public class_243 getTarget() {
        return target;
    }

    public void tick() {
        if (target == null) {
            return;
        }
        class_243 toward = target.method_1020(mob.method_19538());
        double step = speed * BLOCKS_PER_TICK_AT_SPEED_ONE;
        if (toward.method_1027() <= step * step) {
            mob.method_5814(target.field_1352, target.field_1351, target.field_1350);
            target = null;
            return;
        }
        class_243 move = toward.method_1029().method_1021(step);
        mob.method_5784(class_1313.SELF, move);
    }
}
