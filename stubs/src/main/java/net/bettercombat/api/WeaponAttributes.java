// Stand-in for Better Combat's WeaponAttributes (found by name by the mod): a weapon's attributes, here only whether
// it is held with both hands.
package net.bettercombat.api;

public record WeaponAttributes(boolean two_handed) {
    public boolean isTwoHanded() {
        return two_handed;
    }
}
