// Stand-in for Minecraft 1.20.1's ServerWorld (intermediary class_3218): a server-side world of a server.
package net.minecraft;

import java.util.UUID;
import net.minecraft.server.MinecraftServer;

/**
 * Registers with its server when built; in the game, MinecraftServer does that.
 */
public class class_3218 extends class_1937 {
    private final MinecraftServer server;

    public class_3218(MinecraftServer server, class_5321<class_1937> registryKey) {
        super(registryKey, false);
        this.server = server;
        server.addWorld(this);
    }

    @Override
    public MinecraftServer method_8503() {
        return server;
    }

    public class_1297 method_14190(UUID uuid) {
        for (class_1297 entity : getEntities()) {
            if (entity.method_5667().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }
}
