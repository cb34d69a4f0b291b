// Stand-in for Fabric API's PacketSender: what a receiver gets to answer on the same connection.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_2540;
import net.minecraft.class_2960;

public interface PacketSender {
}
