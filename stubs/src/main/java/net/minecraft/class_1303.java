// Stand-in for Minecraft 1.20.1's ExperienceOrbEntity (intermediary class_1303): an amount of experience,
// merged orbs counted in pickingCount, a target player re-picked by expensiveUpdate and followed in tick.
// tick() calls this.move(...) (the mod injects before that call); expensiveUpdate merges equal nearby orbs.
package net.minecraft;

import java.util.List;

public class class_1303 extends class_1297 {
    private static final int DESPAWN_AGE = 6000;
    private static final double ATTRACTION_RANGE_SQUARED = 64.0D;

    private int orbAge;
    private int field_6159; // amount
    private int field_27009 = 1; // pickingCount
    private class_1657 field_6162; // target player

    public class_1303(class_1937 world, double x, double y, double z, int amount) {
        super(class_1299.EXPERIENCE_ORB, world);
        method_5814(x, y, z);
        this.field_6159 = amount;
    }

    public int method_5919() {
        return field_6159;
    }

    public int getPickingCount() {
        return field_27009;
    }

    public class_1657 getTarget() {
        return field_6162;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (this.age % 20 == 1) {
            method_31498();
        }
        if (field_6162 != null && (field_6162.method_7325() || !field_6162.method_5805())) {
            field_6162 = null;
        }
        if (field_6162 != null) {
            class_243 toward = new class_243(
                    field_6162.method_23317() - method_23317(),
                    field_6162.method_23318() + field_6162.method_5751() / 2.0D - method_23318(),
                    field_6162.method_23321() - method_23321());
            double distanceSquared = toward.method_1027();
            if (distanceSquared < ATTRACTION_RANGE_SQUARED) {
                double strength = 1.0D - Math.sqrt(distanceSquared) / 8.0D;
                method_18799(method_18798().method_1019(toward.method_1029().method_1021(strength * strength * 0.1D)));
            }
        }
        // Unlike Minecraft, no gravity or water and lava handling runs before this move.
        this.method_5784(class_1313.SELF, this.method_18798());
        // Every axis gets 0.98, while Minecraft uses block slipperiness on the ground and bounces
        // landing orbs.
        method_18799(method_18798().method_1021(0.98D));
        if (++orbAge >= DESPAWN_AGE) {
            method_31472();
        }
    }

    /** Re-picks the nearest player in range and merges equal orbs close by into this one. */
    private void method_31498() {
        if (field_6162 == null || field_6162.method_5858(this) > ATTRACTION_RANGE_SQUARED) {
            field_6162 = method_37908().method_18460(this, 8.0D);
        }
        if (!method_37908().field_9236) {
            // Any live orb of equal amount in range is taken, while Minecraft also needs the two
            // entity ids to differ by a multiple of 40.
            List<class_1303> others = method_37908().method_8390(class_1303.class, method_5829().method_1014(0.5D),
                    other -> other != this && other.method_5805() && other.field_6159 == this.field_6159);
            for (class_1303 other : others) {
                this.field_27009 += other.field_27009;
                this.orbAge = Math.min(this.orbAge, other.orbAge);
                other.method_31472();
            }
        }
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        nbt.putShort("Age", (short) orbAge);
        nbt.putShort("Value", (short) field_6159);
        nbt.method_10569("Count", field_27009);
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        orbAge = nbt.getShort("Age");
        field_6159 = nbt.getShort("Value");
        field_27009 = Math.max(nbt.method_10550("Count"), 1);
    }
}
