// Stand-in for Minecraft 1.20.1's PlayerManager (intermediary class_3324): the server's online players.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.server.MinecraftServer;

public class class_3324 {
    private final MinecraftServer server;
    private final List<class_3222> players = new CopyOnWriteArrayList<>();

    public class_3324(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public List<class_3222> method_14571() {
        return players;
    }

    public void addPlayer(class_3222 player) {
        if (!players.contains(player)) {
            players.add(player);
        }
    }

    public void remove(class_3222 player) {
        // Only drops the player from the list, unlike the game's remove, which also saves and
        // despawns the player.
        players.remove(player);
    }
}
