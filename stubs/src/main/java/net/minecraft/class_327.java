// Stand-in for Minecraft 1.20.1's TextRenderer (intermediary class_327): measures text with a fixed 6-pixel
// advance per character (no font is loaded) and wraps text to a width. Wrapped lines are Text lines here.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    public static final int CHAR_WIDTH = 6;

    /** getWidth */
    public int method_27525(class_2561 text) {
        return width(text.getString());
    }

    public int width(String text) {
        return text.length() * CHAR_WIDTH;
    }

    /** wrapLines: greedy word wrap; a word longer than the width is split. */
    public List<class_2561> method_1728(class_2561 text, int maxWidth) {
        int maxChars = Math.max(1, maxWidth / CHAR_WIDTH);
        List<class_2561> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                while (word.length() > maxChars) {
                    if (line.length() > 0) {
                        lines.add(class_2561.literal(line.toString()));
                        line.setLength(0);
                    }
                    lines.add(class_2561.literal(word.substring(0, maxChars)));
                    word = word.substring(maxChars);
                }
                if (line.length() > 0 && line.length() + 1 + word.length() > maxChars) {
                    lines.add(class_2561.literal(line.toString()));
                    line.setLength(0);
                }
                if (line.length() > 0) {
                    line.append(' ');
                }
                line.append(word);
            }
            lines.add(class_2561.literal(line.toString()));
        }
        return lines;
    }
}
