// Stand-in for EMI's EmiIngredient: the mod only passes it through to the backpack's drag-drop handler.
package dev.emi.emi.api.stack;

public interface EmiIngredient {
}
