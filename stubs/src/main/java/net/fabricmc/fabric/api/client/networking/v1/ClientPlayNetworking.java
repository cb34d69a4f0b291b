// Stand-in for Fabric API's ClientPlayNetworking. Receivers registered here stay in RECEIVERS (by channel id),
// where the host reads them to deliver server-to-client packets; send() hands the packet to OUTGOING,
// which the host sets to carry the bytes to the server side.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;

public final class ClientPlayNetworking {
    public static final Map<class_2960, PlayChannelHandler> RECEIVERS = new ConcurrentHashMap<>();
    /** Set by the host; every client-to-server packet goes through it. */
    public static volatile OutgoingSink OUTGOING;

    private ClientPlayNetworking() {
    }

    /** Returns false (and keeps the first) when the channel already has a receiver. */
    public static boolean registerGlobalReceiver(class_2960 channelName, PlayChannelHandler channelHandler) {
        return RECEIVERS.putIfAbsent(channelName, channelHandler) == null;
    }

    public static void send(class_2960 channelName, class_2540 buf) {
        OutgoingSink sink = OUTGOING;
        if (sink == null) {
            throw new IllegalStateException("No client-to-server packet sink installed (ClientPlayNetworking.OUTGOING)");
        }
        sink.send(channelName, buf);
    }

    @FunctionalInterface
    public interface PlayChannelHandler {
        void receive(class_310 client, class_634 handler, class_2540 buf, PacketSender responseSender);
    }

    @FunctionalInterface
    public interface OutgoingSink {
        void send(class_2960 channelName, class_2540 buf);
    }
}
