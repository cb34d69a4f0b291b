// Stand-in for Trinkets' SlotReference: one index inside one trinket inventory.
package dev.emi.trinkets.api;

public record SlotReference(TrinketInventory inventory, int index) {
}
