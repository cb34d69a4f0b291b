// Stand-in for Minecraft 1.20.1's ItemStack (intermediary class_1799): item + count + NBT. Damage, enchantments
// and a custom name live in the NBT under the game's keys ("Damage", "Enchantments", "display"/"Name").
package net.minecraft;

import com.google.common.collect.Multimap;
import java.util.Objects;
import java.util.function.Consumer;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799((class_1792) null, 0);

    private final class_1792 item;
    private int count;
    private class_2487 nbt;

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
    }

    // ---- identity and count ----

    public boolean method_7960() {
        return this == field_8037 || item == null || item == class_1802.AIR || count <= 0;
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.AIR : item;
    }

    public boolean method_31574(class_1792 other) {
        return method_7909() == other;
    }

    public boolean method_31573(class_6862<class_1792> tag) {
        return class_7923.field_41178.isIn(tag, method_7909());
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void method_7939(int count) {
        this.count = count;
    }

    public void method_7934(int amount) {
        method_7939(this.count - amount);
    }

    public void increment(int amount) {
        method_7939(this.count + amount);
    }

    public int getMaxCount() {
        return method_7909().getMaxCount();
    }

    public boolean isStackable() {
        return getMaxCount() > 1 && (!method_7963() || !method_7986());
    }

    /** Takes up to amount items off this stack into a new stack. */
    public class_1799 split(int amount) {
        int taken = Math.min(amount, method_7947());
        class_1799 result = method_7972();
        result.method_7939(taken);
        method_7934(taken);
        return taken <= 0 ? field_8037 : result;
    }

    public class_1799 method_7972() {
        if (method_7960()) {
            return field_8037;
        }
        class_1799 copy = new class_1799(item, count);
        if (nbt != null) {
            copy.nbt = nbt.method_10553();
        }
        return copy;
    }

    // ---- comparisons ----

    /** Same item, count and NBT (two empty stacks are equal). */
    public static boolean method_7973(class_1799 left, class_1799 right) {
        if (left == right) {
            return true;
        }
        if (left.method_7960() || right.method_7960()) {
            return left.method_7960() && right.method_7960();
        }
        return left.method_7947() == right.method_7947() && canCombine(left, right);
    }

    /** Same item and NBT, so the two could be one stack. */
    public static boolean canCombine(class_1799 left, class_1799 right) {
        return left.method_7909() == right.method_7909() && Objects.equals(left.nbtOrNull(), right.nbtOrNull());
    }

    /**
     * Treats an empty compound like no NBT, so a stack holding {} combines with one holding none;
     * the game's canCombine compares the two NBT fields as they are, so those stacks differ there.
     */
    private class_2487 nbtOrNull() {
        return nbt == null || nbt.isEmpty() ? null : nbt;
    }

    // ---- NBT ----

    public boolean method_7985() {
        return !method_7960() && nbt != null && !nbt.isEmpty();
    }

    public class_2487 method_7969() {
        return nbt;
    }

    public class_2487 method_7948() {
        if (nbt == null) {
            nbt = new class_2487();
        }
        return nbt;
    }

    public void setNbt(class_2487 nbt) {
        // Only stores the compound; the game's setNbt also re-applies the damage value for
        // damageable items and lets the item post-process the new NBT.
        this.nbt = nbt;
    }

    public class_2487 method_7953(class_2487 out) {
        out.method_10582("id", class_7923.field_41178.method_10221(method_7909()).toString());
        out.putByte("Count", (byte) method_7947());
        if (nbt != null) {
            out.method_10566("tag", nbt.method_10553());
        }
        return out;
    }

    public static class_1799 method_7915(class_2487 in) {
        class_2960 id = class_2960.method_12829(in.method_10558("id"));
        if (id == null || !class_7923.field_41178.method_10250(id)) {
            return field_8037;
        }
        class_1799 stack = new class_1799(class_7923.field_41178.method_10223(id), in.getByte("Count"));
        if (in.contains("tag", class_2520.COMPOUND_TYPE)) {
            stack.nbt = in.method_10562("tag").method_10553();
        }
        return stack.method_7960() ? field_8037 : stack;
    }

    // ---- durability ----

    public boolean method_7963() {
        return !method_7960() && method_7909().isDamageable() && (nbt == null || !nbt.method_10577("Unbreakable"));
    }

    public boolean method_7986() {
        return method_7963() && method_7919() > 0;
    }

    public int method_7919() {
        return nbt == null ? 0 : nbt.method_10550("Damage");
    }

    public void method_7974(int damage) {
        method_7948().method_10569("Damage", Math.max(0, damage));
    }

    public int getMaxDamage() {
        return method_7909().getMaxDamage();
    }

    /**
     * Wears the stack by amount on the server side (not for creative players); when it breaks the callback runs,
     * the stack loses one item and its damage resets.
     */
    public <T extends class_1309> void method_7956(int amount, T entity, Consumer<T> breakCallback) {
        if (entity.method_37908().field_9236 || !method_7963()) {
            return;
        }
        if (entity instanceof class_1657 player && player.method_31549().field_7477) {
            return;
        }
        // Zero or negative amounts change nothing here; in the game a negative amount is still
        // added, so it lowers the stored damage.
        if (amount <= 0) {
            return;
        }
        // The full amount always applies here, with no Unbreaking roll to cut it, and a break
        // records no broken-item statistic or durability advancement trigger as the game does.
        int damage = method_7919() + amount;
        method_7974(damage);
        if (damage >= getMaxDamage()) {
            breakCallback.accept(entity);
            method_7934(1);
            method_7974(0);
        }
    }

    // ---- use, food, attributes, clicks ----

    public class_1839 method_7976() {
        return method_7909().getUseAction(this);
    }

    public boolean method_19267() {
        return method_7909().isFood();
    }

    public Multimap<class_1320, class_1322> method_7926(class_1304 slot) {
        // Reads only the item's modifiers; the game first uses an AttributeModifiers list from the
        // stack's NBT when the stack has one.
        return method_7909().getAttributeModifiers(slot);
    }

    public boolean method_31576(class_1799 otherStack, class_1735 slot, class_5536 clickType, class_1657 player,
            class_5630 cursorStackReference) {
        return method_7909().onClicked(this, otherStack, slot, clickType, player, cursorStackReference);
    }

    // ---- names ----

    public class_2561 method_7964() {
        class_2487 display = nbt == null ? null : nbt.method_10562("display");
        if (display != null && display.contains("Name", class_2520.STRING_TYPE)) {
            return class_2561.literal(display.method_10558("Name"));
        }
        return method_7909().getName(this);
    }

    /** Stores the name as plain text under display/Name (the game stores it as JSON text). */
    public class_1799 setCustomName(class_2561 name) {
        class_2487 display = method_7948().method_10562("display");
        display.method_10582("Name", name.getString());
        method_7948().method_10566("display", display);
        return this;
    }

    // ---- enchantments ----

    /** Adds {id, lvl} to the "Enchantments" list, as the game stores it. */
    public void addEnchantment(class_1887 enchantment, int level) {
        class_2499 list = method_7948().getList("Enchantments", class_2520.COMPOUND_TYPE);
        class_2487 entry = new class_2487();
        entry.method_10582("id", String.valueOf(class_7923.ENCHANTMENT.method_10221(enchantment)));
        entry.putShort("lvl", (short) level);
        list.add(entry);
        method_7948().method_10566("Enchantments", list);
    }

    public class_2499 getEnchantments() {
        return nbt == null ? new class_2499() : nbt.getList("Enchantments", class_2520.COMPOUND_TYPE);
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909() + (method_7985() ? " " + nbt : "");
    }
}
