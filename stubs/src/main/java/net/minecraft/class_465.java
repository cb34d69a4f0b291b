// Stand-in for Minecraft 1.20.1's HandledScreen (intermediary class_465): a screen over a screen handler; it
// lays out the background, draws slot stacks and the cursor stack, and turns clicks into slot clicks that go
// through the client's interaction manager.
package net.minecraft;

public abstract class class_465<T extends class_1703> extends class_437 {
    /** handler */
    protected final T field_2797;
    protected final class_1661 playerInventory;
    /** backgroundWidth */
    protected int field_2792 = 176;
    /** backgroundHeight */
    protected int field_2779 = 166;
    /** x (left edge) */
    protected int field_2776;
    /** y (top edge) */
    protected int field_2800;
    /** cancelNextRelease: the last press clicked a slot itself. */
    private boolean pressClicked;

    protected class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.field_2797 = handler;
        this.playerInventory = inventory;
    }

    /** getScreenHandler */
    public T method_17577() {
        return field_2797;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        this.field_2776 = (this.field_22789 - this.field_2792) / 2;
        this.field_2800 = (this.field_22790 - this.field_2779) / 2;
    }

    /** drawBackground */
    protected abstract void method_2389(class_332 context, float delta, int mouseX, int mouseY);

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_2389(context, delta, mouseX, mouseY);
        super.method_25394(context, mouseX, mouseY, delta);
        for (class_1735 slot : field_2797.field_7761) {
            if (slot.method_7681()) {
                class_1799 stack = slot.method_7677();
                context.method_51427(stack, field_2776 + slot.field_7873, field_2800 + slot.field_7872);
                context.method_51431(field_22793, stack, field_2776 + slot.field_7873, field_2800 + slot.field_7872);
            }
        }
        class_1799 cursor = field_2797.method_34255();
        if (!cursor.method_7960()) {
            context.method_51427(cursor, mouseX - 8, mouseY - 8);
        } else {
            class_1735 hovered = getSlotAt(mouseX, mouseY);
            if (hovered != null && hovered.method_7681()) {
                context.method_51446(field_22793, hovered.method_7677(), mouseX, mouseY);
            }
        }
    }

    /** mouseClicked: children first, then the slot under the mouse (or -999 outside the background). */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (super.method_25402(mouseX, mouseY, button)) {
            return true;
        }
        class_1735 slot = getSlotAt(mouseX, mouseY);
        boolean outside = this.method_2381(mouseX, mouseY, field_2776, field_2800, button);
        int slotId = slot != null ? field_2797.field_7761.indexOf(slot) : outside ? -999 : -1;
        if (slotId == -1) {
            return false;
        }
        if (!field_2797.method_34255().method_7960()) {
            return true; // a held stack is put down (or thrown) by the release, as in a drag
        }
        pressClicked = true;
        class_1713 action = slot != null && method_25442() ? class_1713.field_7794 : class_1713.PICKUP;
        this.onMouseClick(slot, slotId, button, action);
        return true;
    }

    /** mouseReleased: unless its press already clicked, a held stack goes to the slot under the mouse, or is thrown (-999) outside. */
    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        super.method_25406(mouseX, mouseY, button);
        class_1735 slot = getSlotAt(mouseX, mouseY);
        boolean outside = this.method_2381(mouseX, mouseY, field_2776, field_2800, button);
        if (!pressClicked && !field_2797.method_34255().method_7960()) {
            this.onMouseClick(slot, slot != null ? field_2797.field_7761.indexOf(slot) : outside ? -999 : -1, button, class_1713.PICKUP);
        }
        pressClicked = false;
        return true;
    }

    /** isClickOutsideBounds */
    protected boolean method_2381(double mouseX, double mouseY, int left, int top, int button) {
        return mouseX < left || mouseY < top || mouseX >= left + field_2792 || mouseY >= top + field_2779;
    }

    protected class_1735 getSlotAt(double mouseX, double mouseY) {
        for (class_1735 slot : field_2797.field_7761) {
            int sx = field_2776 + slot.field_7873;
            int sy = field_2800 + slot.field_7872;
            if (mouseX >= sx - 1 && mouseX < sx + 17 && mouseY >= sy - 1 && mouseY < sy + 17) {
                return slot;
            }
        }
        return null;
    }

    protected void onMouseClick(class_1735 slot, int slotId, int button, class_1713 actionType) {
        if (field_22787 != null && field_22787.field_1724 != null) {
            field_22787.interactionManager.clickSlot(field_2797.field_7763, slotId, button, actionType, field_22787.field_1724);
        }
    }
}
