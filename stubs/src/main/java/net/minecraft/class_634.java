// Stand-in for Minecraft 1.20.1's ClientPlayNetworkHandler (intermediary class_634): handed to Fabric's client
// packet receivers; the mod calls nothing on it.
package net.minecraft;

public class class_634 {
    private final class_310 client;

    public class_634(class_310 client) {
        this.client = client;
    }
}
