// Stand-in for Minecraft 1.20.1's DrawContext (intermediary class_332): records every draw call as a line of
// text in `calls` (nothing is rasterised) and owns the matrix stack used while drawing.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    public final List<String> calls = new ArrayList<>();
    private final class_4587 matrices = new class_4587();

    /** getMatrices */
    public class_4587 method_51448() {
        return matrices;
    }

    /** fill */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        calls.add("fill " + x1 + "," + y1 + " " + x2 + "," + y2 + " " + String.format("%08X", color));
    }

    /** drawTexture(texture, x, y, u, v, width, height, textureWidth, textureHeight) */
    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
        calls.add("texture " + texture + " " + x + "," + y + " " + width + "x" + height + " uv " + u + "," + v
                + " of " + textureWidth + "x" + textureHeight);
    }

    /** drawTexture(texture, x, y, width, height, u, v, regionWidth, regionHeight, textureWidth, textureHeight) */
    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v,
            int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        calls.add("texture " + texture + " " + x + "," + y + " " + width + "x" + height + " uv " + u + "," + v
                + " region " + regionWidth + "x" + regionHeight + " of " + textureWidth + "x" + textureHeight);
    }

    /** drawText(String): returns the x where the text ends. */
    public int method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        calls.add("text \"" + text + "\" " + x + "," + y + " " + String.format("%08X", color) + (shadow ? " shadow" : ""));
        return x + textRenderer.width(text) + (shadow ? 1 : 0);
    }

    /** drawText(Text): returns the x where the text ends. */
    public int method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        return method_51433(textRenderer, text.getString(), x, y, color, shadow);
    }

    /** drawItem */
    public void method_51427(class_1799 stack, int x, int y) {
        if (!stack.method_7960()) {
            calls.add("item " + describe(stack) + " " + x + "," + y);
        }
    }

    /** drawItemInSlot: the count / durability overlay. */
    public void method_51431(class_327 textRenderer, class_1799 stack, int x, int y) {
        if (!stack.method_7960()) {
            calls.add("itemOverlay " + describe(stack) + " " + x + "," + y);
        }
    }

    /** drawTooltip */
    public void method_51434(class_327 textRenderer, List<class_2561> text, int x, int y) {
        calls.add("tooltip " + joined(text) + " " + x + "," + y);
    }

    /** drawOrderedTooltip: already wrapped lines. */
    public void method_51447(class_327 textRenderer, List<? extends class_2561> lines, int x, int y) {
        calls.add("tooltip " + joined(lines) + " " + x + "," + y);
    }

    /** drawItemTooltip: the stack's name. */
    public void method_51446(class_327 textRenderer, class_1799 stack, int x, int y) {
        calls.add("itemTooltip " + describe(stack) + " " + x + "," + y);
    }

    private static String describe(class_1799 stack) {
        return stack.method_7947() + "x " + stack.method_7964().getString();
    }

    private static String joined(List<? extends class_2561> lines) {
        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < lines.size(); i++) {
            out.append(i == 0 ? "" : " | ").append(lines.get(i).getString());
        }
        return out.append(']').toString();
    }
}
