// Stand-in for Minecraft 1.20.1's MobEntity (intermediary class_1308): hand and armor stacks, navigation,
// melee attack, handedness and dropped experience. Declares equipStack / getEquippedStack itself (mixin targets).
package net.minecraft;

public abstract class class_1308 extends class_1309 {
    private final class_1799[] handItems = {class_1799.field_8037, class_1799.field_8037};
    private final class_1799[] armorItems = {class_1799.field_8037, class_1799.field_8037, class_1799.field_8037, class_1799.field_8037};
    private final class_1408 navigation;
    private boolean leftHanded;
    protected int experiencePoints;

    protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
        this.navigation = new class_1408(this);
    }

    @Override
    public class_1799 method_6118(class_1304 slot) {
        return slot.method_5925() == class_1304.class_1305.field_6177
                ? handItems[slot.getEntitySlotId()]
                : armorItems[slot.getEntitySlotId()];
    }

    @Override
    public void method_5673(class_1304 slot, class_1799 stack) {
        // The stack is stored directly, while Minecraft's equipStack also runs equip handling such
        // as the equip sound.
        setEquipmentDirect(slot, stack);
    }

    /** Sets the slot without passing through equipStack, as loading from NBT does. */
    protected void setEquipmentDirect(class_1304 slot, class_1799 stack) {
        class_1799 value = stack == null ? class_1799.field_8037 : stack;
        if (slot.method_5925() == class_1304.class_1305.field_6177) {
            handItems[slot.getEntitySlotId()] = value;
        } else {
            armorItems[slot.getEntitySlotId()] = value;
        }
    }

    public class_1408 method_5942() {
        return navigation;
    }

    @Override
    public class_1306 method_6068() {
        return leftHanded ? class_1306.LEFT : class_1306.RIGHT;
    }

    /** Attack damage: the base 2 plus the main-hand stack's attack damage modifiers. */
    public float getAttackDamage() {
        double damage = class_5134.GENERIC_ATTACK_DAMAGE.getDefaultValue();
        for (class_1322 modifier : method_6047().method_7926(class_1304.field_6173).get(class_5134.GENERIC_ATTACK_DAMAGE)) {
            damage += modifier.value();
        }
        return (float) damage;
    }

    /** Melee attack: hurts the target by the attack damage; as in the game, a mob's weapon does not wear. */
    public boolean method_6121(class_1297 target) {
        // Only damage is dealt, while Minecraft also adds enchantment damage, knockback and fire
        // aspect, and calls onAttacking on a hit.
        return target.damage(new class_1282(class_8110.MOB_ATTACK, this, this), getAttackDamage());
    }

    @Override
    public int method_6110() {
        return experiencePoints;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (!method_37908().field_9236 && !method_6113()) {
            navigation.tick();
        }
    }

    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10566("HandItems", writeStacks(handItems));
        nbt.method_10566("ArmorItems", writeStacks(armorItems));
        nbt.method_10556("LeftHanded", leftHanded);
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        readStacks(nbt.getList("HandItems", class_2520.COMPOUND_TYPE), handItems);
        readStacks(nbt.getList("ArmorItems", class_2520.COMPOUND_TYPE), armorItems);
        leftHanded = nbt.method_10577("LeftHanded");
    }

    private static class_2499 writeStacks(class_1799[] stacks) {
        class_2499 list = new class_2499();
        for (class_1799 stack : stacks) {
            list.add(stack.method_7960() ? new class_2487() : stack.method_7953(new class_2487()));
        }
        return list;
    }

    private static void readStacks(class_2499 list, class_1799[] stacks) {
        // A list of the wrong length leaves every slot unchanged, while Minecraft reads slot by
        // slot and takes missing entries as empty.
        if (list.size() != stacks.length) {
            return;
        }
        for (int i = 0; i < stacks.length; i++) {
            stacks[i] = class_1799.method_7915(list.getCompound(i));
        }
    }
}
