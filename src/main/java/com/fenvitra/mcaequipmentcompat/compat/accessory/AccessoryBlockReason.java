package com.fenvitra.mcaequipmentcompat.compat.accessory;

/**
 * Motivo por el cual un accesorio queda bloqueado en inventarios de villagers MCA.
 *
 * <p>Se utiliza en: mensajes de bloqueo y clasificado de compatibilidad.</p>
 */
public enum AccessoryBlockReason {
    /**
     * Each constant carries the translation key shown to the player. SAFETY is also the fallback
     * when a blocked result has no reason.
     */
    INCOMPATIBLE("message.mca-equipment-compat.accessory.incompatible"),
    PLAYER_ONLY("message.mca-equipment-compat.accessory.player_only"),
    SAFETY("message.mca-equipment-compat.accessory.safety");

    private final String translationKey;

    AccessoryBlockReason(String translationKey) {
        this.translationKey = translationKey;
    }

    public String translationKey() {
        return translationKey;
    }
}
