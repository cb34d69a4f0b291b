// Stand-in for Minecraft 1.20.1's RenderLayer (intermediary class_1921): a named layer bound to a texture;
// no GL state is rebuilt.
package net.minecraft;

public final class class_1921 {
    /** The layer items are drawn in (textures from the block atlas). */
    public static final class_1921 ITEMS = new class_1921("item", new class_2960("textures/atlas/blocks.png"));
    private final String name;
    private final class_2960 texture;

    private class_1921(String name, class_2960 texture) {
        this.name = name;
        this.texture = texture;
    }

    /** The textured entity layer the mod draws its cape with. */
    public static class_1921 method_23572(class_2960 texture) {
        return new class_1921("entity_cutout_no_cull", texture);
    }

    @Override
    public String toString() {
        return name + "[" + texture + "]";
    }
}
