// Stand-in for Minecraft 1.20.1's ScreenHandler (intermediary class_1703): slots, the cursor stack, slot clicks
// (pickup, quick move, swap, throw, clone, pickup-all; drag-splitting is not rebuilt) and content tracking:
// sendContentUpdates() tells the listeners (plain-named; the host syncs through them) which slots changed.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1703 {
    public static final int EMPTY_SPACE_SLOT_INDEX = -999;

    public final List<class_1735> field_7761 = new ArrayList<>(); // slots
    public final int field_7763; // sync id
    private final class_3917<?> type;
    private class_1799 cursorStack = class_1799.field_8037;
    private final List<class_1799> trackedStacks = new ArrayList<>();
    private class_1799 trackedCursor = class_1799.field_8037;
    private final List<Listener> listeners = new ArrayList<>();

    protected class_1703(class_3917<?> type, int syncId) {
        this.type = type;
        this.field_7763 = syncId;
    }

    public class_3917<?> getType() {
        return type;
    }

    protected class_1735 method_7621(class_1735 slot) {
        slot.field_7874 = field_7761.size();
        field_7761.add(slot);
        trackedStacks.add(class_1799.field_8037);
        return slot;
    }

    public class_1735 method_7611(int index) {
        return field_7761.get(index);
    }

    public class_1799 method_34255() {
        return cursorStack;
    }

    public void method_34254(class_1799 stack) {
        this.cursorStack = stack == null ? class_1799.field_8037 : stack;
    }

    public abstract boolean method_7597(class_1657 player);

    /** Shift-click transfer of the slot's stack; answers a copy of what moved, EMPTY when nothing did. */
    public class_1799 quickMove(class_1657 player, int slot) {
        // This returns EMPTY unless it is overridden, so a handler without its own version never
        // moves anything on shift-click; in the game this method is abstract and each handler must
        // supply it.
        return class_1799.field_8037;
    }

    // ---- content tracking ----

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void method_7623() {
        for (int i = 0; i < field_7761.size(); i++) {
            class_1799 current = field_7761.get(i).method_7677();
            while (trackedStacks.size() <= i) {
                trackedStacks.add(class_1799.field_8037);
            }
            if (!class_1799.method_7973(trackedStacks.get(i), current)) {
                class_1799 copy = current.method_7972();
                trackedStacks.set(i, copy);
                for (Listener listener : new ArrayList<>(listeners)) {
                    listener.onSlotUpdate(this, i, copy);
                }
            }
        }
        if (!class_1799.method_7973(trackedCursor, cursorStack)) {
            trackedCursor = cursorStack.method_7972();
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onCursorUpdate(this, trackedCursor);
            }
        }
    }

    // ---- clicks ----

    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        switch (actionType) {
            case PICKUP -> pickup(slotIndex, button, player);
            case field_7794 -> quickMoveClick(slotIndex, player);
            case field_7791 -> swap(slotIndex, button, player);
            case THROW -> throwFromSlot(slotIndex, button, player);
            case CLONE -> cloneFromSlot(slotIndex, player);
            case PICKUP_ALL -> pickupAll(slotIndex, player);
            case QUICK_CRAFT -> {
                // drag-splitting is not rebuilt
            }
        }
    }

    private boolean validSlot(int slotIndex) {
        return slotIndex >= 0 && slotIndex < field_7761.size();
    }

    private void pickup(int slotIndex, int button, class_1657 player) {
        if (button != 0 && button != 1) {
            return;
        }
        if (slotIndex == EMPTY_SPACE_SLOT_INDEX) {
            if (!cursorStack.method_7960()) {
                if (button == 0) {
                    player.method_5775(cursorStack);
                    cursorStack = class_1799.field_8037;
                } else {
                    player.method_5775(cursorStack.split(1));
                }
            }
            return;
        }
        if (!validSlot(slotIndex)) {
            return;
        }
        class_1735 slot = field_7761.get(slotIndex);
        class_1799 slotStack = slot.method_7677();
        class_5536 clickType = button == 0 ? class_5536.field_27013 : class_5536.field_27014;
        class_5630 cursorReference = new class_5630() {
            @Override
            public class_1799 method_32327() {
                return cursorStack;
            }

            @Override
            public boolean method_32332(class_1799 stack) {
                method_34254(stack);
                return true;
            }
        };
        // Only the slot stack's click hook is asked here, while the game first lets the cursor
        // stack's own hook take the click, as a bundle held on the cursor does.
        if (!slotStack.method_7960() && slotStack.method_31576(cursorStack, slot, clickType, player, cursorReference)) {
            return;
        }
        if (slotStack.method_7960()) {
            if (!cursorStack.method_7960()) {
                int count = button == 0 ? cursorStack.method_7947() : 1;
                cursorStack = slot.insertStack(cursorStack, count);
            }
        } else if (slot.method_7674(player)) {
            if (cursorStack.method_7960()) {
                int count = button == 0 ? slotStack.method_7947() : (slotStack.method_7947() + 1) / 2;
                // The slot gets no take callback here, while the game calls the slot's onTakeItem
                // after a pickup, so a crafting result slot in this stub would not use up its
                // ingredients.
                cursorStack = slot.method_7671(count);
            } else if (slot.method_7680(cursorStack)) {
                if (class_1799.canCombine(slotStack, cursorStack)) {
                    int count = button == 0 ? cursorStack.method_7947() : 1;
                    cursorStack = slot.insertStack(cursorStack, count);
                } else if (cursorStack.method_7947() <= slot.method_7676(cursorStack)) {
                    class_1799 previous = slotStack;
                    slot.method_7673(cursorStack);
                    cursorStack = previous;
                }
            } else if (class_1799.canCombine(slotStack, cursorStack)) {
                int room = cursorStack.getMaxCount() - cursorStack.method_7947();
                class_1799 taken = slot.method_7671(Math.min(room, slotStack.method_7947()));
                cursorStack.increment(taken.method_7947());
            }
        }
        if (cursorStack.method_7960()) {
            cursorStack = class_1799.field_8037;
        }
        slot.method_7668();
    }

    private void quickMoveClick(int slotIndex, class_1657 player) {
        if (!validSlot(slotIndex)) {
            return;
        }
        class_1735 slot = field_7761.get(slotIndex);
        if (!slot.method_7674(player)) {
            return;
        }
        class_1799 moved = quickMove(player, slotIndex);
        while (!moved.method_7960() && slot.method_7681() && slot.method_7677().method_7909() == moved.method_7909()) {
            moved = quickMove(player, slotIndex);
        }
    }

    private void swap(int slotIndex, int button, class_1657 player) {
        if (!validSlot(slotIndex) || !(button >= 0 && button < class_1661.HOTBAR_SIZE || button == class_1661.OFF_HAND_SLOT)) {
            return;
        }
        class_1661 inventory = player.method_31548();
        class_1735 slot = field_7761.get(slotIndex);
        class_1799 held = inventory.method_5438(button);
        class_1799 slotStack = slot.method_7677();
        if (held.method_7960() && slotStack.method_7960()) {
            return;
        }
        if (held.method_7960()) {
            if (slot.method_7674(player)) {
                inventory.method_5447(button, slotStack);
                slot.method_7673(class_1799.field_8037);
            }
        } else if (slotStack.method_7960()) {
            if (slot.method_7680(held)) {
                int max = slot.method_7676(held);
                if (held.method_7947() > max) {
                    slot.method_7673(held.split(max));
                } else {
                    inventory.method_5447(button, class_1799.field_8037);
                    slot.method_7673(held);
                }
            }
        } else if (slot.method_7674(player) && slot.method_7680(held) && held.method_7947() <= slot.method_7676(held)) {
            slot.method_7673(held);
            inventory.method_5447(button, slotStack);
        }
    }

    private void throwFromSlot(int slotIndex, int button, class_1657 player) {
        if (!validSlot(slotIndex) || !cursorStack.method_7960()) {
            return;
        }
        class_1735 slot = field_7761.get(slotIndex);
        if (slot.method_7681() && slot.method_7674(player)) {
            class_1799 thrown = slot.method_7671(button == 0 ? 1 : slot.method_7677().method_7947());
            player.method_5775(thrown);
        }
    }

    private void cloneFromSlot(int slotIndex, class_1657 player) {
        if (!validSlot(slotIndex) || !player.method_31549().field_7477 || !cursorStack.method_7960()) {
            return;
        }
        class_1735 slot = field_7761.get(slotIndex);
        if (slot.method_7681()) {
            class_1799 clone = slot.method_7677().method_7972();
            clone.method_7939(clone.getMaxCount());
            cursorStack = clone;
        }
    }

    private void pickupAll(int slotIndex, class_1657 player) {
        if (!validSlot(slotIndex) || cursorStack.method_7960()) {
            return;
        }
        // This makes one pass from the first slot whatever the button, while the game walks from
        // the last slot for button 1 and makes two passes, taking from full stacks only after
        // non-full ones.
        for (class_1735 slot : field_7761) {
            if (cursorStack.method_7947() >= cursorStack.getMaxCount()) {
                return;
            }
            class_1799 stack = slot.method_7677();
            if (slot.method_7681() && class_1799.canCombine(stack, cursorStack) && slot.method_7674(player)) {
                int room = cursorStack.getMaxCount() - cursorStack.method_7947();
                class_1799 taken = slot.method_7671(Math.min(room, stack.method_7947()));
                cursorStack.increment(taken.method_7947());
            }
        }
    }

    /** Shift-click transfer of slot index's stack into slots [start, end); answers a copy of what moved, EMPTY when nothing did. */
    protected class_1799 quickMoveInto(int index, int start, int end, boolean fromLast) {
        class_1735 slot = field_7761.get(index);
        if (!slot.method_7681()) {
            return class_1799.field_8037;
        }
        class_1799 stack = slot.method_7677();
        class_1799 original = stack.method_7972();
        if (!insertItem(stack, start, end, fromLast)) {
            return class_1799.field_8037;
        }
        if (stack.method_7960()) {
            slot.method_7673(class_1799.field_8037);
        } else {
            slot.method_7668();
        }
        return original;
    }

    /** Moves the stack into slots [start, end): matching stacks first, then empty slots. True when anything moved. */
    protected boolean insertItem(class_1799 stack, int start, int end, boolean fromLast) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int n = 0; n < end - start && !stack.method_7960(); n++) {
                class_1735 slot = field_7761.get(fromLast ? end - 1 - n : start + n);
                class_1799 present = slot.method_7677();
                if (!present.method_7960() && class_1799.canCombine(present, stack)) {
                    int room = Math.min(slot.method_7676(present), present.getMaxCount()) - present.method_7947();
                    int amount = Math.min(room, stack.method_7947());
                    if (amount > 0) {
                        stack.method_7934(amount);
                        present.increment(amount);
                        slot.method_7668();
                        moved = true;
                    }
                }
            }
        }
        for (int n = 0; n < end - start && !stack.method_7960(); n++) {
            class_1735 slot = field_7761.get(fromLast ? end - 1 - n : start + n);
            if (!slot.method_7681() && slot.method_7680(stack)) {
                int amount = Math.min(slot.method_7676(stack), stack.method_7947());
                slot.method_7673(stack.split(amount));
                slot.method_7668();
                moved = true;
                break;
            }
        }
        return moved;
    }

    /** Closing: the cursor stack goes back to the player (or drops). */
    public void onClosed(class_1657 player) {
        // The stack is offered back even to a dead player, while the game's server side drops the
        // cursor stack instead when the player is dead or disconnected.
        if (!cursorStack.method_7960()) {
            player.method_31548().offerOrDrop(cursorStack);
            cursorStack = class_1799.field_8037;
        }
    }

    public interface Listener {
        void onSlotUpdate(class_1703 handler, int slotId, class_1799 stack);

        void onCursorUpdate(class_1703 handler, class_1799 cursor);
    }
}
