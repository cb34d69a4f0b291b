// Stand-in for Fabric API's ServerPlayNetworking. Receivers registered here stay in RECEIVERS (by channel id),
// where the host reads them to deliver client-to-server packets; send() hands the packet to OUTGOING,
// which the host sets to carry the bytes to the client side.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    public static final Map<class_2960, PlayChannelHandler> RECEIVERS = new ConcurrentHashMap<>();
    /** Set by the host; every server-to-client packet goes through it. */
    public static volatile OutgoingSink OUTGOING;

    private ServerPlayNetworking() {
    }

    /** Returns false (and keeps the first) when the channel already has a receiver. */
    public static boolean registerGlobalReceiver(class_2960 channelName, PlayChannelHandler channelHandler) {
        return RECEIVERS.putIfAbsent(channelName, channelHandler) == null;
    }

    public static void send(class_3222 player, class_2960 channelName, class_2540 buf) {
        OutgoingSink sink = OUTGOING;
        if (sink == null) {
            throw new IllegalStateException("No server-to-client packet sink installed (ServerPlayNetworking.OUTGOING)");
        }
        sink.send(player, channelName, buf);
    }

    @FunctionalInterface
    public interface PlayChannelHandler {
        void receive(MinecraftServer server, class_3222 player, class_3244 handler, class_2540 buf, PacketSender responseSender);
    }

    @FunctionalInterface
    public interface OutgoingSink {
        void send(class_3222 player, class_2960 channelName, class_2540 buf);
    }
}
