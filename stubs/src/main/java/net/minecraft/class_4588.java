// Stand-in for Minecraft 1.20.1's VertexConsumer (intermediary class_4588): a render buffer. The mod calls nothing
// on it; where the game's models and items emit vertices into it, the stand-in renderers describe in one line what
// they drew (the host's buffers record these lines).
package net.minecraft;

public interface class_4588 {
    void draw(String what);
}
