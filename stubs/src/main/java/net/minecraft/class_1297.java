// Stand-in for Minecraft 1.20.1's Entity (intermediary class_1297): position, velocity, box, id/UUID, flags,
// removal and NBT save/load. No physics: move() shifts the entity by the vector.
package net.minecraft;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class class_1297 {
    private static final AtomicInteger CURRENT_ID = new AtomicInteger();

    private final class_1299<?> type;
    private class_1937 world;
    private int id = CURRENT_ID.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private class_243 pos = class_243.ZERO;
    private class_243 velocity = class_243.ZERO;
    private class_238 boundingBox;
    private float yaw;
    private boolean removed;
    private boolean onGround;
    private boolean touchingWater;
    private boolean invisible;
    private boolean sneaking;
    private class_2561 customName;
    protected int age;

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        this.boundingBox = calculateBoundingBox();
    }

    // ---- identity ----

    public class_1299<?> method_5864() {
        return type;
    }

    public class_1937 method_37908() {
        return world;
    }

    public void setWorld(class_1937 world) {
        this.world = world;
    }

    public int method_5628() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID method_5667() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public String method_5845() {
        return uuid.toString();
    }

    public class_2561 method_5477() {
        return customName != null ? customName : type.getName();
    }

    public void setCustomName(class_2561 name) {
        this.customName = name;
    }

    // ---- position and movement ----

    public double method_23317() {
        return pos.field_1352;
    }

    public double method_23318() {
        return pos.field_1351;
    }

    public double method_23321() {
        return pos.field_1350;
    }

    public class_243 method_19538() {
        return pos;
    }

    public class_2338 method_24515() {
        return class_2338.ofFloored(pos.field_1352, pos.field_1351, pos.field_1350);
    }

    public void method_5814(double x, double y, double z) {
        this.pos = new class_243(x, y, z);
        this.boundingBox = calculateBoundingBox();
    }

    public class_243 method_18798() {
        return velocity;
    }

    public void method_18799(class_243 velocity) {
        this.velocity = velocity;
    }

    /** Moves by the vector (no collision in the stand-in). */
    public void method_5784(class_1313 movementType, class_243 movement) {
        method_5814(pos.field_1352 + movement.field_1352, pos.field_1351 + movement.field_1351, pos.field_1350 + movement.field_1350);
    }

    public class_2350 method_5735() {
        return class_2350.fromYaw(yaw);
    }

    public class_238 method_5829() {
        return boundingBox;
    }

    protected class_238 calculateBoundingBox() {
        double halfWidth = getWidth() / 2.0D;
        return new class_238(pos.field_1352 - halfWidth, pos.field_1351, pos.field_1350 - halfWidth,
                pos.field_1352 + halfWidth, pos.field_1351 + method_17682(), pos.field_1350 + halfWidth);
    }

    public float getWidth() {
        return type.getWidth();
    }

    public float method_17682() {
        return type.getHeight();
    }

    public float method_5751() {
        return method_17682() * 0.85F;
    }

    public double method_5858(class_1297 other) {
        return pos.squaredDistanceTo(other.pos);
    }

    public double method_5649(double x, double y, double z) {
        return pos.squaredDistanceTo(new class_243(x, y, z));
    }

    // ---- flags ----

    public boolean method_24828() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean method_5799() {
        return touchingWater;
    }

    public void setTouchingWater(boolean touchingWater) {
        this.touchingWater = touchingWater;
    }

    public boolean method_5767() {
        return invisible;
    }

    public boolean method_18276() {
        return sneaking;
    }

    public boolean method_7325() {
        return false;
    }

    // ---- life cycle ----

    public boolean method_5805() {
        return !removed;
    }

    public boolean method_31481() {
        return removed;
    }

    /** Removes the entity from its world. */
    public void method_31472() {
        this.removed = true;
        if (world != null) {
            world.removeEntity(this);
        }
    }

    /**
     * This only raises age; in Minecraft the world raises age before calling tick, and tick itself
     * runs the base updates such as fire and water.
     */
    public void method_5773() {
        age++;
    }

    /** Hurts the entity; a plain entity takes no damage. */
    public boolean damage(class_1282 source, float amount) {
        return false;
    }

    /** Spawns the stack as an item entity at this entity's position (server side only). */
    public class_1542 method_5775(class_1799 stack) {
        if (stack.method_7960() || world == null || world.field_9236) {
            return null;
        }
        class_1542 item = new class_1542(world, method_23317(), method_23318(), method_23321(), stack);
        item.setToDefaultPickupDelay();
        world.method_8649(item);
        return item;
    }

    // ---- NBT ----

    public class_2487 writeNbt(class_2487 nbt) {
        // The type id is written here, while Minecraft's writeNbt leaves "id" to the save methods
        // that call it.
        nbt.method_10582("id", String.valueOf(class_7923.field_41177.method_10221(type)));
        // The UUID is a string and yaw sits under "Yaw", while Minecraft stores an int-array UUID
        // and a "Rotation" list of yaw and pitch.
        nbt.method_10582("UUID", uuid.toString());
        class_2499 position = new class_2499();
        position.add(class_2514.of(class_2520.DOUBLE_TYPE, pos.field_1352));
        position.add(class_2514.of(class_2520.DOUBLE_TYPE, pos.field_1351));
        position.add(class_2514.of(class_2520.DOUBLE_TYPE, pos.field_1350));
        nbt.method_10566("Pos", position);
        class_2499 motion = new class_2499();
        motion.add(class_2514.of(class_2520.DOUBLE_TYPE, velocity.field_1352));
        motion.add(class_2514.of(class_2520.DOUBLE_TYPE, velocity.field_1351));
        motion.add(class_2514.of(class_2520.DOUBLE_TYPE, velocity.field_1350));
        nbt.method_10566("Motion", motion);
        nbt.putFloat("Yaw", yaw);
        nbt.method_10556("OnGround", onGround);
        nbt.method_10556("Invisible", invisible);
        if (customName != null) {
            // The name is saved as plain text, dropping its style, while Minecraft saves it as a
            // JSON text component.
            nbt.method_10582("CustomName", customName.getString());
        }
        method_5652(nbt);
        return nbt;
    }

    public void readNbt(class_2487 nbt) {
        if (nbt.method_10545("UUID")) {
            uuid = UUID.fromString(nbt.method_10558("UUID"));
        }
        class_2499 position = nbt.getList("Pos", class_2520.DOUBLE_TYPE);
        if (position.size() == 3) {
            method_5814(((class_2514) position.get(0)).doubleValue(), ((class_2514) position.get(1)).doubleValue(),
                    ((class_2514) position.get(2)).doubleValue());
        }
        class_2499 motion = nbt.getList("Motion", class_2520.DOUBLE_TYPE);
        // Motion is kept as stored, while Minecraft reads each component over 10 in magnitude as
        // 0.
        if (motion.size() == 3) {
            velocity = new class_243(((class_2514) motion.get(0)).doubleValue(), ((class_2514) motion.get(1)).doubleValue(),
                    ((class_2514) motion.get(2)).doubleValue());
        }
        yaw = nbt.getFloat("Yaw");
        onGround = nbt.method_10577("OnGround");
        invisible = nbt.method_10577("Invisible");
        customName = nbt.method_10545("CustomName") ? class_2561.literal(nbt.method_10558("CustomName")) : null;
        method_5749(nbt);
    }

    protected abstract void method_5652(class_2487 nbt);

    protected abstract void method_5749(class_2487 nbt);

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + method_5477().getString() + "'/" + id + ", " + pos + "]";
    }
}
