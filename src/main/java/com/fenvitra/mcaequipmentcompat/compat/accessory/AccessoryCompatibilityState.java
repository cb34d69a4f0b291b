package com.fenvitra.mcaequipmentcompat.compat.accessory;

/**
 * Estados posibles para la compatibilidad de un accesorio Trinkets con villagers MCA.
 *
 * <p>Se utiliza en: registro de compatibilidad y adaptadores especiales.</p>
 */
public enum AccessoryCompatibilityState {
    /**
     * SUPPORTED is the no-match default. ADAPTED carries an adapter, BLOCKED a reason.
     */
    SUPPORTED,
    ADAPTED,
    BLOCKED
}
