/*
 * Methods a screen implements so the client initializer can pass it a villager's sync id, entity
 * id and manual-equipment mask, and so mouse clicks can be routed to it.
 */
package com.fenvitra.mcaequipmentcompat.client;

public interface McaEquipmentScreenBridge {
    void mcaequipment$setVillagerInventory(int syncId, int entityId, int manualEquipmentMask);
    void mcaequipment$setManualEquipmentMask(int syncId, int entityId, int manualEquipmentMask);

    int mcaequipment$getSyncId();

    boolean mcaequipment$handleMouseClick(double mouseX, double mouseY, int button);

    boolean mcaequipment$consumeOutsideClickSuppression();
}
