package com.fenvitra.mcaequipmentcompat.compat.accessory;

/**
 * Resultado inmutable de clasificar un accesorio de Trinkets para villagers MCA.
 *
 * <p>Se utiliza en: registro de adaptadores y mensajes de bloqueo.</p>
 */
public record AccessoryCompatibility(
        AccessoryCompatibilityState state,
        AccessoryBlockReason blockReason,
        VillagerAccessoryAdapter adapter
) {
    /**
     * One shared instance serves every supported result, since it carries no reason and no
     * adapter.
     */
    private static final AccessoryCompatibility SUPPORTED =
            new AccessoryCompatibility(AccessoryCompatibilityState.SUPPORTED, null, null);

    public static AccessoryCompatibility supported() {
        return SUPPORTED;
    }

    /**
     * Only ADAPTED results carry an adapter, and only BLOCKED results carry a reason. The other
     * field is always null.
     */
    public static AccessoryCompatibility adapted(VillagerAccessoryAdapter adapter) {
        return new AccessoryCompatibility(AccessoryCompatibilityState.ADAPTED, null, adapter);
    }

    public static AccessoryCompatibility blocked(AccessoryBlockReason reason) {
        return new AccessoryCompatibility(AccessoryCompatibilityState.BLOCKED, reason, null);
    }

    public boolean isBlocked() {
        return state == AccessoryCompatibilityState.BLOCKED;
    }
}
