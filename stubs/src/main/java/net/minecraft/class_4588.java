// Stand-in for Minecraft 1.20.1's VertexConsumer (intermediary class_4588): a render buffer; the mod calls
// nothing on it, it only passes one from a VertexConsumerProvider to a model.
package net.minecraft;

public interface class_4588 {
}
