// Stand-in for Minecraft 1.20.1's ItemEntity (intermediary class_1542): a stack lying in the world with a pickup delay.
package net.minecraft;

public class class_1542 extends class_1297 {
    private static final int DEFAULT_PICKUP_DELAY = 10;
    private static final int NEVER_PICKUP = 32767;
    private static final int DESPAWN_AGE = 6000;

    private class_1799 stack;
    private int pickupDelay;
    private int itemAge;

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        super(class_1299.field_6052, world);
        this.stack = stack;
        method_5814(x, y, z);
    }

    public class_1799 method_6983() {
        return stack;
    }

    public void setStack(class_1799 stack) {
        this.stack = stack;
    }

    /** True while the pickup delay runs. */
    public boolean method_6977() {
        return pickupDelay > 0;
    }

    /** Lets the item be picked up at once. */
    public void method_6975() {
        pickupDelay = 0;
    }

    public void setToDefaultPickupDelay() {
        pickupDelay = DEFAULT_PICKUP_DELAY;
    }

    @Override
    public void method_5773() {
        if (stack.method_7960()) {
            method_31472();
            return;
        }
        super.method_5773();
        if (pickupDelay > 0 && pickupDelay != NEVER_PICKUP) {
            pickupDelay--;
        }
        // No downward pull is added before moving, unlike the game's ItemEntity, so a dropped item
        // here only slides and slows.
        method_5784(class_1313.SELF, method_18798());
        method_18799(method_18798().method_1021(0.98D));
        // The age always rises here, while in the game an age of -32768 holds still so that the
        // item never despawns.
        if (++itemAge >= DESPAWN_AGE && !method_37908().field_9236) {
            method_31472();
        }
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        nbt.putShort("Age", (short) itemAge);
        nbt.putShort("PickupDelay", (short) pickupDelay);
        if (!stack.method_7960()) {
            nbt.method_10566("Item", stack.method_7953(new class_2487()));
        }
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        itemAge = nbt.getShort("Age");
        pickupDelay = nbt.getShort("PickupDelay");
        stack = class_1799.method_7915(nbt.method_10562("Item"));
        if (stack.method_7960()) {
            method_31472();
        }
    }
}
