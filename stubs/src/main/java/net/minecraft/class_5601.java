// Stand-in for Minecraft 1.20.1's EntityModelLayer (intermediary class_5601): a model id plus layer name.
package net.minecraft;

public record class_5601(class_2960 id, String name) {
    @Override
    public String toString() {
        return id + "#" + name;
    }
}
