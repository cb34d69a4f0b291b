// Stand-in for Minecraft 1.20.1's World (intermediary class_1937): entities in a list, block states in a map
// (air elsewhere), time, weather flag, game rules and entity queries. Dimension keys carry plain names.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class class_1937 {
    public static final class_5321<class_1937> OVERWORLD = class_5321.method_29179(class_7924.field_41223, new class_2960("minecraft", "overworld"));
    public static final class_5321<class_1937> NETHER = class_5321.method_29179(class_7924.field_41223, new class_2960("minecraft", "the_nether"));
    public static final class_5321<class_1937> END = class_5321.method_29179(class_7924.field_41223, new class_2960("minecraft", "the_end"));

    public final boolean field_9236; // is client
    private final class_5321<class_1937> registryKey;
    private final class_1928 gameRules = new class_1928();
    private final List<class_1297> entities = new ArrayList<>();
    private final Map<class_2338, class_2680> blockStates = new HashMap<>();
    private final List<String> entityStatuses = new ArrayList<>();
    private long time;
    private long timeOfDay;
    private boolean thundering;
    private boolean bedsWork;

    protected class_1937(class_5321<class_1937> registryKey, boolean isClient) {
        this.registryKey = registryKey;
        this.field_9236 = isClient;
        this.bedsWork = !NETHER.equals(registryKey) && !END.equals(registryKey);
    }

    public class_5321<class_1937> method_27983() {
        return registryKey;
    }

    public class_1928 method_8450() {
        return gameRules;
    }

    /** The server running this world; null on the client. */
    public net.minecraft.server.MinecraftServer method_8503() {
        return null;
    }

    // ---- time and weather ----

    public long method_8510() {
        return time;
    }

    public long method_8532() {
        return timeOfDay;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTimeOfDay(long timeOfDay) {
        this.timeOfDay = timeOfDay;
    }

    /** Night: from time of day 13000 to 23000. */
    public boolean method_23886() {
        // Night is judged here from time of day alone; the game judges it from sky darkness and
        // never reports night in a fixed-time dimension.
        long dayTime = Math.floorMod(timeOfDay, 24000L);
        return dayTime >= 13000L && dayTime < 23000L;
    }

    public boolean method_8546() {
        return thundering;
    }

    public boolean bedsWork() {
        return bedsWork;
    }

    public void setBedsWork(boolean bedsWork) {
        this.bedsWork = bedsWork;
    }

    // ---- entities ----

    public synchronized boolean method_8649(class_1297 entity) {
        if (entity.method_31481() || entities.contains(entity)) {
            return false;
        }
        for (class_1297 other : entities) {
            if (other.method_5667().equals(entity.method_5667())) {
                return false;
            }
        }
        entity.setWorld(this);
        entities.add(entity);
        return true;
    }

    public synchronized void removeEntity(class_1297 entity) {
        entities.remove(entity);
    }

    public synchronized List<class_1297> getEntities() {
        return new ArrayList<>(entities);
    }

    public synchronized class_1297 method_8469(int id) {
        for (class_1297 entity : entities) {
            if (entity.method_5628() == id) {
                return entity;
            }
        }
        return null;
    }

    public synchronized <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 entity : new ArrayList<>(entities)) {
            if (type.isInstance(entity) && !entity.method_31481() && entity.method_5829().method_994(box)) {
                T typed = type.cast(entity);
                if (predicate.test(typed)) {
                    found.add(typed);
                }
            }
        }
        return found;
    }

    public synchronized <T extends class_1297> List<T> method_18023(class_5575<class_1297, T> filter, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 entity : new ArrayList<>(entities)) {
            T typed = filter.downcast(entity);
            if (typed != null && !entity.method_31481() && entity.method_5829().method_994(box) && predicate.test(typed)) {
                found.add(typed);
            }
        }
        return found;
    }

    /** Nearest non-spectator player within maxDistance of the entity, or null. */
    public synchronized class_1657 method_18460(class_1297 entity, double maxDistance) {
        class_1657 closest = null;
        double best = Double.MAX_VALUE;
        for (class_1297 candidate : new ArrayList<>(entities)) {
            // Dead players are skipped here as well; the game's lookup by entity and distance
            // filters out only spectators.
            if (candidate instanceof class_1657 player && !player.method_7325() && player.method_5805()) {
                double distance = player.method_5858(entity);
                if ((maxDistance < 0.0D || distance < maxDistance * maxDistance) && distance < best) {
                    best = distance;
                    closest = player;
                }
            }
        }
        return closest;
    }

    /** Records an entity status event (the game sends it to watching clients). */
    public synchronized void sendEntityStatus(class_1297 entity, byte status) {
        entityStatuses.add(entity.method_5628() + ":" + status);
    }

    /** One game tick: advances time and ticks every entity present at the start of the tick. */
    public void tick() {
        time++;
        timeOfDay++;
        for (class_1297 entity : getEntities()) {
            if (!entity.method_31481()) {
                entity.method_5773();
            }
        }
    }

    // ---- blocks ----

    public synchronized class_2680 method_8320(class_2338 pos) {
        class_2680 state = blockStates.get(pos);
        return state != null ? state : class_2246.AIR.getDefaultState();
    }

    /** Sets the state; false when the position already had it. */
    public synchronized boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        // The flags argument is ignored, so no neighbour or client updates follow a change; in the
        // game these flags select them.
        class_2680 previous = method_8320(pos);
        if (previous.equals(state)) {
            return false;
        }
        if (state.method_26215()) {
            blockStates.remove(pos);
        } else {
            blockStates.put(pos, state);
        }
        return true;
    }

    public boolean method_8650(class_2338 pos, boolean move) {
        // Always writes air and drops move; the game puts back the position's fluid, so a
        // waterlogged block leaves water, and passes move on as a flag.
        return method_8652(pos, class_2246.AIR.getDefaultState(), 3);
    }
}
