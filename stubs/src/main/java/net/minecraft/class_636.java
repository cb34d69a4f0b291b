// Stand-in for Minecraft 1.20.1's ClientPlayerInteractionManager (intermediary class_636): a slot click from a
// screen is applied to the client's open handler and handed to SLOT_CLICKS, which the host sets to replay it
// on the server's handler.
package net.minecraft;

public class class_636 {
    /** Set by the host; carries each slot click to the server side. */
    public static volatile SlotClickSink SLOT_CLICKS;

    public void clickSlot(int syncId, int slotId, int button, class_1713 actionType, class_1657 player) {
        class_1703 handler = player.field_7512;
        if (handler == null || handler.field_7763 != syncId) {
            return;
        }
        handler.method_7593(slotId, button, actionType, player);
        SlotClickSink sink = SLOT_CLICKS;
        if (sink != null) {
            sink.clickSlot(syncId, slotId, button, actionType);
        }
    }

    @FunctionalInterface
    public interface SlotClickSink {
        void clickSlot(int syncId, int slotId, int button, class_1713 actionType);
    }
}
