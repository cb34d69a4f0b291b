// Stand-in for Minecraft 1.20.1's VertexConsumerProvider (intermediary class_4597): hands out the buffer for
// a render layer. The host supplies the implementation.
package net.minecraft;

public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);
}
