// Stand-in for Minecraft 1.20.1's ServerPlayNetworkHandler (intermediary class_3244): ties a connected player
// to the server (the bytes themselves travel through the networking stand-ins).
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3244 {
    public final class_3222 field_14140; // player
    private final MinecraftServer server;

    public class_3244(MinecraftServer server, class_3222 player) {
        this.server = server;
        this.field_14140 = player;
        player.networkHandler = this;
    }

    public MinecraftServer getServer() {
        return server;
    }
}
