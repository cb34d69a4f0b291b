// Stand-in for Minecraft 1.20.1's LivingEntity (intermediary class_1309): health, equipment access, hands,
// item use, sleeping, brain, attacker and the experience drop; damage() applies the armor/helmet/shield wear
// hooks (damageArmor, damageHelmet, damageShield, empty here as in the game) before the health loss.
package net.minecraft;

import java.util.Optional;

/**
 * Unlike the game's LivingEntity, damage here gets no armor or protection reduction and no
 * invulnerability ticks between hits. Death here drops no loot or equipment, only the Accessories
 * drops and the experience.
 */
public abstract class class_1309 extends class_1297 {
    private float health = 20.0F;
    private float maxHealth = 20.0F;
    private boolean dead;
    private class_1309 attacker;
    protected int field_6238; // player hit timer
    private boolean experienceDroppingDisabled;
    private class_1268 activeHand;
    private class_1799 activeItemStack = class_1799.field_8037;
    private class_2338 sleepingPosition;
    private final class_4095<?> brain = new class_4095<>();
    private final class_5819 random = class_5819.create();

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
    }

    // ---- equipment ----

    public abstract class_1799 method_6118(class_1304 slot);

    public abstract void method_5673(class_1304 slot, class_1799 stack);

    public abstract class_1306 method_6068();

    /** The slot a stack goes into when equipped (armor/elytra in theirs, shields in the off hand, else the main hand). */
    public static class_1304 method_32326(class_1799 stack) {
        class_1304 preferred = stack.method_7909().getPreferredSlot();
        return preferred != null ? preferred : class_1304.field_6173;
    }

    public class_1799 method_5998(class_1268 hand) {
        return method_6118(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171);
    }

    public void method_6122(class_1268 hand, class_1799 stack) {
        method_5673(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171, stack);
    }

    public class_1799 method_6047() {
        return method_6118(class_1304.field_6173);
    }

    public class_1799 method_6079() {
        return method_6118(class_1304.field_6171);
    }

    /** Signals the broken tool in the hand to watchers (break particles/sound in the game). */
    public void method_20236(class_1268 hand) {
        method_37908().sendEntityStatus(this, hand == class_1268.field_5808 ? (byte) 47 : (byte) 48);
    }

    /** Signals the broken item in the slot to watchers. */
    public void method_20235(class_1304 slot) {
        byte status = switch (slot) {
            case field_6173 -> 47;
            case field_6171 -> 48;
            case field_6169 -> 49;
            case field_6174 -> 50;
            case field_6166 -> 52;
            case field_6172 -> 51;
        };
        method_37908().sendEntityStatus(this, status);
    }

    // ---- item use ----

    public void setCurrentHand(class_1268 hand) {
        class_1799 stack = method_5998(hand);
        if (!stack.method_7960() && !method_6115()) {
            this.activeHand = hand;
            this.activeItemStack = stack;
        }
    }

    public boolean method_6115() {
        return !activeItemStack.method_7960();
    }

    public class_1268 method_6058() {
        return activeHand == null ? class_1268.field_5808 : activeHand;
    }

    public class_1799 method_6030() {
        return activeItemStack;
    }

    public boolean isBlocking() {
        // This counts as blocking from the first tick of use, while the game's LivingEntity only
        // blocks once the item has been in use for at least 5 ticks.
        return method_6115() && activeItemStack.method_7976() == class_1839.field_8949;
    }

    // ---- health and damage ----

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, maxHealth));
    }

    public float getMaxHealth() {
        return maxHealth;
    }

    public boolean isDead() {
        return health <= 0.0F;
    }

    @Override
    public boolean method_5805() {
        return !method_31481() && health > 0.0F;
    }

    public class_1309 method_6065() {
        return attacker;
    }

    public void setAttacker(class_1309 attacker) {
        this.attacker = attacker;
    }

    @Override
    public boolean damage(class_1282 source, float amount) {
        if (method_37908().field_9236 || !method_5805() || amount <= 0.0F) {
            return false;
        }
        if (source.getAttacker() instanceof class_1309 living) {
            setAttacker(living);
            if (living instanceof class_1657) {
                field_6238 = 100;
            }
        }
        if (isBlocking()) {
            method_6056(amount);
            return false;
        }
        if (source.method_48789(class_8103.DAMAGES_HELMET) && !method_6118(class_1304.field_6169).method_7960()) {
            method_36977(source, amount);
            amount *= 0.75F;
        }
        method_6105(source, amount);
        setHealth(health - amount);
        if (isDead()) {
            method_6078(source);
        }
        return true;
    }

    protected void method_6105(class_1282 source, float amount) {
    }

    protected void method_36977(class_1282 source, float amount) {
    }

    protected void method_6056(float amount) {
    }

    /** Death, once: Accessories' death drops (which its mixin adds to the game's), then the experience. */
    public void method_6078(class_1282 source) {
        if (method_31481() || dead) {
            return;
        }
        dead = true;
        if (source.getAttacker() instanceof class_1309 living) {
            setAttacker(living);
        }
        if (!method_37908().field_9236) {
            io.wispforest.accessories.impl.AccessoriesCapabilityImpl.onDeath(this, source);
            method_23883();
        }
    }

    // ---- experience ----

    /** Spawns the experience orb for this death when the game rules and the hit conditions allow it. */
    protected void method_23883() {
        if (method_37908() instanceof class_3218 world && !method_41330()
                && (method_6071() || field_6238 > 0 && method_6054() && world.method_8450().method_8355(class_1928.field_19391))) {
            int xp = method_6110();
            if (xp > 0) {
                // All the experience goes into one orb here, while the game spawns it through
                // ExperienceOrbEntity.spawn, which splits the amount into several orbs.
                world.method_8649(new class_1303(world, method_23317(), method_23318(), method_23321(), xp));
            }
        }
    }

    protected boolean method_6071() {
        return false;
    }

    public boolean method_6054() {
        // This is always true here, while the game's LivingEntity answers false for a baby, so a
        // baby's death gives experience in this stub but not in the game.
        return true;
    }

    public int method_6110() {
        return 0;
    }

    public boolean method_41330() {
        return experienceDroppingDisabled;
    }

    public void setPlayerHitTimer(int ticks) {
        this.field_6238 = ticks;
    }

    // ---- sleeping ----

    public boolean method_6113() {
        return sleepingPosition != null;
    }

    public Optional<class_2338> method_18398() {
        return Optional.ofNullable(sleepingPosition);
    }

    public void method_18403(class_2338 pos) {
        method_5814(pos.method_10263() + 0.5D, pos.method_10264() + 0.6875D, pos.method_10260() + 0.5D);
        this.sleepingPosition = pos;
        method_18799(class_243.ZERO);
        net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents.START_SLEEPING.invoker().onSleep(this, pos);
    }

    public void method_18400() {
        if (sleepingPosition != null) {
            net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents.STOP_SLEEPING.invoker().onSleep(this, sleepingPosition);
        }
        this.sleepingPosition = null;
    }

    // ---- brain, random, tick ----

    public class_4095<?> method_18868() {
        return brain;
    }

    public class_5819 method_6051() {
        return random;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (field_6238 > 0) {
            field_6238--;
        }
    }

    // ---- NBT ----

    @Override
    public void method_5652(class_2487 nbt) {
        nbt.putFloat("Health", health);
        nbt.method_10556("ExperienceDroppingDisabled", experienceDroppingDisabled);
        if (sleepingPosition != null) {
            nbt.method_10569("SleepingX", sleepingPosition.method_10263());
            nbt.method_10569("SleepingY", sleepingPosition.method_10264());
            nbt.method_10569("SleepingZ", sleepingPosition.method_10260());
        }
    }

    @Override
    public void method_5749(class_2487 nbt) {
        if (nbt.method_10545("Health")) {
            setHealth(nbt.getFloat("Health"));
        }
        experienceDroppingDisabled = nbt.method_10577("ExperienceDroppingDisabled");
        sleepingPosition = nbt.method_10545("SleepingX")
                ? new class_2338(nbt.method_10550("SleepingX"), nbt.method_10550("SleepingY"), nbt.method_10550("SleepingZ"))
                : null;
    }
}
