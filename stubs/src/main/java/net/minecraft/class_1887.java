// Stand-in for Minecraft 1.20.1's Enchantment (intermediary class_1887): identified by its registry id; levels
// live in the stack's NBT.
package net.minecraft;

public class class_1887 {
}
