/*
 * Adds a villager equipment column to the left of class_476 screens. It draws, gives tooltips and
 * handles clicks for that column, and turns clicks into packets for the server.
 * setVillagerInventory records the sync id, entity id and manual mask. getVillager resolves the
 * villager from them on every frame or click, and drawing and click handling do nothing while it
 * returns null. Hovering a base slot sets activeGroup, which opens a side grid of trinket slots
 * for that group. Drawing and hit testing share baseX, baseY and expansionFor, so the rectangles
 * they use stay aligned.
 */
package com.fenvitra.mcaequipmentcompat.mixin.client;

import com.fenvitra.mcaequipmentcompat.MCAEquipmentCompat;
import com.fenvitra.mcaequipmentcompat.client.ClientEquipmentAccess;
import com.fenvitra.mcaequipmentcompat.client.McaEquipmentScreenBridge;
import com.fenvitra.mcaequipmentcompat.client.McaScreenNotice;
import com.fenvitra.mcaequipmentcompat.compat.accessory.AccessoryAdapterRegistry;
import com.fenvitra.mcaequipmentcompat.compat.accessory.AccessoryCompatibility;
import com.fenvitra.mcaequipmentcompat.inventory.AgeRules;
import com.fenvitra.mcaequipmentcompat.inventory.EquipmentInteraction;

import dev.emi.trinkets.api.SlotReference;
import dev.emi.trinkets.api.TrinketComponent;
import dev.emi.trinkets.api.TrinketInventory;
import dev.emi.trinkets.api.TrinketsApi;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_124;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_476;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_476.class)
public abstract class GenericContainerScreenMixin extends class_465<class_1707>
        implements McaEquipmentScreenBridge
{
    /**
     * Side of each drawn slot square in pixels; items and icons are drawn at a 1-pixel offset, so
     * a 16-pixel image sits inside the border.
     */
    @Unique
    private static final int     MCAEQUIPMENT_SLOT_SIZE                                                           = 18;

    /**
     * Distance between slot origins, leaving a 2-pixel gap after each 18-pixel slot; the six base
     * slots span 6 * 20 = 120 pixels.
     */
    @Unique
    private static final int     MCAEQUIPMENT_STEP                                                                = 20;

    /**
     * Column cap for the trinket grid, applied only when baseX is at least 50; otherwise the grid
     * uses one column.
     */
    @Unique
    private static final int     MCAEQUIPMENT_EXPANDED_COLUMNS                                                    = 2;

    /**
     * Handler slot indexes below this are never scanned by playerSlotAt; the scan starts at index
     * 27.
     */
    @Unique
    private static final int     MCAEQUIPMENT_MCA_INVENTORY_SIZE                                                  = 27;

    @Unique
    private static final int     MCAEQUIPMENT_ARROW_WIDTH                                                         = 18;

    @Unique
    private static final int     MCAEQUIPMENT_ARROW_HEIGHT                                                        = 18;

    /**
     * Side of the square accessories button, matching the 12x12 textures it draws.
     */
    @Unique
    private static final int     MCAEQUIPMENT_ACCESSORIES_BUTTON_SIZE                                             = 12;

    /**
     * Drawn scaled down to 8x8 from an 864 by 864 region (27 * 32) in drawAccessoriesButton.
     */
    @Unique
    private static final class_2960   MCAEQUIPMENT_ACCESSORIES_ICON                                                    = new class_2960("accessories", "icon.png");

    @Unique
    private static final class_2960   MCAEQUIPMENT_ACCESSORIES_BUTTON                                                 = new class_2960("accessories", "textures/gui/sprites/widget/12x12/button.png");

    @Unique
    private static final class_2960   MCAEQUIPMENT_ACCESSORIES_BUTTON_HOVERED                                         = new class_2960("accessories", "textures/gui/sprites/widget/12x12/button_highlighted.png");

    /**
     * Placeholder textures for the base slots, picked in drawBaseSlotIcon when the slot's stack
     * reports method_7960.
     */
    @Unique
    private static final class_2960   MCAEQUIPMENT_EMPTY_HEAD                                                         = new class_2960("minecraft", "textures/item/empty_armor_slot_helmet.png");

    @Unique
    private static final class_2960   MCAEQUIPMENT_EMPTY_CHEST                                                        = new class_2960("minecraft", "textures/item/empty_armor_slot_chestplate.png");

    @Unique
    private static final class_2960   MCAEQUIPMENT_EMPTY_LEGS                                                         = new class_2960("minecraft", "textures/item/empty_armor_slot_leggings.png");

    @Unique
    private static final class_2960   MCAEQUIPMENT_EMPTY_FEET                                                         = new class_2960("minecraft", "textures/item/empty_armor_slot_boots.png");

    @Unique
    private static final class_2960   MCAEQUIPMENT_EMPTY_MAINHAND                                                     = new class_2960("minecraft", "textures/item/iron_sword.png");

    @Unique
    private static final class_2960   MCAEQUIPMENT_EMPTY_OFFHAND                                                      = new class_2960("minecraft", "textures/item/empty_armor_slot_shield.png");

    /**
     * Top-to-bottom order of the base column; an index into this array gives a slot's row, and
     * baseIndexForGroup depends on it. The server packet and the manual mask use the constant's
     * ordinal instead, so reordering the array moves rows without changing those.
     */
    @Unique
    private static final class_1304[] MCAEQUIPMENT_BASE_SLOTS                                                     =
    {
        class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166, class_1304.field_6173, class_1304.field_6171
    };

    /**
     * Negative until setVillagerInventory runs; any negative value makes getVillager return null.
     */
    @Unique
    private int                  mcaequipment$entityId                                                            = -1;

    /**
     * Recorded with the entity id; getVillager resolves nothing unless it still equals the
     * handler's field_7763.
     */
    @Unique
    private int                  mcaequipment$syncId                                                              = -1;

    /**
     * Bit n set means the slot with ordinal n is manual. An unset bit with a stack present gets
     * the lock glyph and the auto-equipment tooltip. Example: mask 0b1000 marks only ordinal 3 as
     * manual.
     */
    @Unique
    private int                  mcaequipment$manualEquipmentMask;

    /**
     * Trinket group key such as "head" or "hand", or null when no grid is open. It is set by
     * hovering a base slot and cleared by leaving the hover corridor, by the accessories or
     * backpack buttons, or by a new setVillagerInventory.
     */
    @Unique
    private String               mcaequipment$activeGroup;

    /**
     * Set by each click this screen handles and read once through consumeOutsideClickSuppression.
     */
    @Unique
    private boolean              mcaequipment$suppressOutsideClick;

    /**
     * Time in milliseconds of the last component.update call; 0 lets the first refresh run at
     * once.
     */
    @Unique
    private long                 mcaequipment$lastTrinketRefresh;


    protected GenericContainerScreenMixin(
            final class_1707 handler,
            final class_1661 inventory,
            final class_2561 title)
    {
        super(handler, inventory, title);
    }


    /**
     * Runs after the vanilla background so the panel draws on top of it. activeGroup is updated
     * before anything is drawn, so the grid shown in this frame matches the current cursor
     * position. The dark backdrop runs from baseX - 4, baseY - 5 to baseX + 22, baseY + 119; for
     * baseY 100 the last slot spans 200 to 218 and the backdrop ends at 219.
     */
    @Inject(method = "drawBackground", at = @At("TAIL"))
    private void mcaequipment$drawEquipmentPanel(final class_332 context, final float delta, final int mouseX, final int mouseY, final CallbackInfo ci)
    {
        final VillagerEntityMCA villager = this.mcaequipment$getVillager();
        if (villager == null)
        {
            return;
        }

        this.mcaequipment$updateActiveGroup(villager, mouseX, mouseY);

        final int baseX = this.mcaequipment$baseX();
        final int baseY = this.mcaequipment$baseY();
        context.method_25294(baseX - 4, baseY - 5, baseX + MCAEQUIPMENT_SLOT_SIZE + 4, baseY + MCAEQUIPMENT_BASE_SLOTS.length * MCAEQUIPMENT_STEP - 1, 0xB0101010);
        for (int i = 0; i < MCAEQUIPMENT_BASE_SLOTS.length; i++)
        {
            final class_1304 slot = MCAEQUIPMENT_BASE_SLOTS[i];
            final int sx = baseX;
            final int sy = baseY + i * MCAEQUIPMENT_STEP;
            final boolean hovered = this.mcaequipment$inside(mouseX, mouseY, sx, sy, MCAEQUIPMENT_SLOT_SIZE, MCAEQUIPMENT_SLOT_SIZE);
            final class_1799 stack = ClientEquipmentAccess.getRealEquippedStack(villager, slot);
            this.mcaequipment$drawSlot(context, sx, sy, hovered, stack);
            // The placeholder only appears when the stack reports method_7960, drawn one pixel in
            // to sit inside the border.
            if (stack.method_7960())
            {
                this.mcaequipment$drawBaseSlotIcon(context, slot, sx + 1, sy + 1);
            }
        }

        if (this.mcaequipment$activeGroup != null)
        {
            // The grid backdrop is drawn only when the group has at least one slot, which also
            // keeps expansionFor from being given a count of 0.
            final List<TrinketUiSlot> trinkets = this.mcaequipment$getTrinketSlots(villager, this.mcaequipment$activeGroup);
            if (!trinkets.isEmpty())
            {
                final Expansion expansion = this.mcaequipment$expansionFor(this.mcaequipment$activeGroup, trinkets.size());
                context.method_25294(expansion.x() - 4, expansion.y() - 4, expansion.x() + expansion.width() + 4, expansion.y() + expansion.height() + 4, 0xB0101010);
                for (int i = 0; i < trinkets.size(); i++)
                {
                    final TrinketUiSlot uiSlot = trinkets.get(i);
                    // Row-major fill: with 2 columns, indexes 0, 1, 2 land at (col 0, row 0), (1,
                    // 0), (0, 1).
                    final int col = i % expansion.columns();
                    final int row = i / expansion.columns();
                    final int sx = expansion.x() + col * MCAEQUIPMENT_STEP;
                    final int sy = expansion.y() + row * MCAEQUIPMENT_STEP;
                    final boolean hovered = this.mcaequipment$inside(mouseX, mouseY, sx, sy, MCAEQUIPMENT_SLOT_SIZE, MCAEQUIPMENT_SLOT_SIZE);
                    final class_1799 stack = uiSlot.inventory().method_5438(uiSlot.index());
                    this.mcaequipment$drawSlot(context, sx, sy, hovered, stack);
                    if (stack.method_7960())
                    {
                        // An empty trinket slot shows its slot type's own icon instead of a fixed
                        // texture.
                        context.method_25290(uiSlot.inventory().getSlotType().getIcon(), sx + 1, sy + 1, 0.0F, 0.0F, 16, 16, 16, 16);
                    }
                }
            }
        }

        if (MCAEquipmentCompat.ACCESSORIES_LOADED)
        {
            this.mcaequipment$drawAccessoriesButton(context, this.mcaequipment$accessoriesButtonX(), this.mcaequipment$accessoriesButtonY(), mouseX, mouseY);
        }

        // hasUsableBackpack may trigger a throttled trinket refresh for the "chest" group while
        // drawing.
        if (this.mcaequipment$hasUsableBackpack(villager))
        {
            this.mcaequipment$drawArrowButton(context, this.mcaequipment$arrowX(), this.mcaequipment$arrowY(), mouseX, mouseY, ">");
        }
    }


    /**
     * Runs after the full screen render, so the lock glyphs and the notice draw above items. At
     * most one tooltip follows, checked in this order: accessories button, backpack arrow, base
     * slot, trinket slot. Each branch returns once it draws.
     */
    @Inject(method = "render", at = @At("TAIL"))
    private void mcaequipment$drawEquipmentTooltip(final class_332 context, final int mouseX, final int mouseY, final float delta, final CallbackInfo ci)
    {
        final VillagerEntityMCA villager = this.mcaequipment$getVillager();
        if (villager == null)
        {
            return;
        }

        this.mcaequipment$drawAutoEquipmentLocks(context, villager);
        this.mcaequipment$drawScreenNotice(context);

        if (MCAEquipmentCompat.ACCESSORIES_LOADED &&
                this.mcaequipment$inside(mouseX, mouseY, this.mcaequipment$accessoriesButtonX(), this.mcaequipment$accessoriesButtonY(), MCAEQUIPMENT_ACCESSORIES_BUTTON_SIZE, MCAEQUIPMENT_ACCESSORIES_BUTTON_SIZE))
        {
            context.method_51434(this.field_22793, List.of(class_2561.method_43471("gui.mca-equipment-compat.accessories.open")), mouseX, mouseY);
            return;
        }

        if (this.mcaequipment$hasUsableBackpack(villager) &&
                this.mcaequipment$inside(mouseX, mouseY, this.mcaequipment$arrowX(), this.mcaequipment$arrowY(), MCAEQUIPMENT_ARROW_WIDTH, MCAEQUIPMENT_ARROW_HEIGHT))
        {
            context.method_51434(this.field_22793, List.of(class_2561.method_43471("gui.mca-equipment-compat.backpack.open")), mouseX, mouseY);
            return;
        }

        final class_1304 baseSlot = this.mcaequipment$baseSlotAt(mouseX, mouseY);
        if (baseSlot != null)
        {
            // A stack with the manual bit unset gets its name plus the auto_equipment line in
            // field_1065 styling; a manual stack gets the full item tooltip; an empty slot gets a
            // key built from method_5923 of the slot.
            final boolean manual = this.mcaequipment$isManual(baseSlot);
            final class_1799 stack = ClientEquipmentAccess.getRealEquippedStack(villager, baseSlot);
            if (!stack.method_7960() && !manual)
            {
                context.method_51434(this.field_22793, List.of(
                        stack.method_7964(),
                        class_2561.method_43471("gui.mca-equipment-compat.auto_equipment").method_27692(class_124.field_1065)), mouseX, mouseY);
            }
            else if (!stack.method_7960())
            {
                context.method_51446(this.field_22793, stack, mouseX, mouseY);
            }
            else
            {
                context.method_51434(this.field_22793, List.of(class_2561.method_43471("gui.mca-equipment-compat.slot." + baseSlot.method_5923())), mouseX, mouseY);
            }
            return;
        }

        // Reached only when the cursor is over no base slot; returns null when no group is open or
        // no trinket cell is under the cursor.
        final PlacedTrinketSlot<TrinketUiSlot> placed = this.mcaequipment$trinketAt(villager, mouseX, mouseY);
        if (placed == null)
        {
            return;
        }

        final class_1799 stack = placed.slot().inventory().method_5438(placed.slot().index());
        if (!stack.method_7960())
        {
            context.method_51446(this.field_22793, stack, mouseX, mouseY);
        }
        else
        {
            context.method_51434(this.field_22793, List.of(placed.slot().inventory().getSlotType().getTranslation()), mouseX, mouseY);
        }
    }


    /**
     * Returns true when the click is consumed here; only left and right buttons are considered.
     * Targets are tried in order: accessories button, backpack arrow, base slot, trinket slot,
     * shift-left on a handler slot, then the panel area. Each handled path sets
     * suppressOutsideClick before returning true.
     */
    @Override
    public boolean mcaequipment$handleMouseClick(final double mouseX, final double mouseY, final int button)
    {
        final VillagerEntityMCA villager = this.mcaequipment$getVillager();
        if (villager == null || button != GLFW.GLFW_MOUSE_BUTTON_LEFT && button != GLFW.GLFW_MOUSE_BUTTON_RIGHT)
        {
            return false;
        }

        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT &&
                MCAEquipmentCompat.ACCESSORIES_LOADED &&
                this.mcaequipment$inside(mouseX, mouseY, this.mcaequipment$accessoriesButtonX(), this.mcaequipment$accessoriesButtonY(), MCAEQUIPMENT_ACCESSORIES_BUTTON_SIZE, MCAEQUIPMENT_ACCESSORIES_BUTTON_SIZE))
        {
            // Payload is the handler's sync id and the villager's entity id as varints.
            // activeGroup is cleared so the grid is closed when the other screen opens.
            final class_2540 buf = PacketByteBufs.create();
            buf.method_10804(this.field_2797.field_7763);
            buf.method_10804(villager.method_5628());
            this.mcaequipment$suppressOutsideClick = true;
            ClientPlayNetworking.send(MCAEquipmentCompat.OPEN_ACCESSORIES, buf);
            this.mcaequipment$activeGroup = null;
            return true;
        }

        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT &&
                this.mcaequipment$hasUsableBackpack(villager) &&
                this.mcaequipment$inside(mouseX, mouseY, this.mcaequipment$arrowX(), this.mcaequipment$arrowY(), MCAEQUIPMENT_ARROW_WIDTH, MCAEQUIPMENT_ARROW_HEIGHT))
        {
            final class_2540 buf = PacketByteBufs.create();
            buf.method_10804(this.field_2797.field_7763);
            buf.method_10804(villager.method_5628());
            this.mcaequipment$suppressOutsideClick = true;
            ClientPlayNetworking.send(MCAEquipmentCompat.OPEN_BACKPACK, buf);
            this.mcaequipment$activeGroup = null;
            return true;
        }

        final class_1304 baseSlot = this.mcaequipment$baseSlotAt(mouseX, mouseY);
        if (baseSlot != null)
        {
            // The notice is only client feedback; the packet below is sent whether or not a notice
            // was shown.
            this.mcaequipment$showEquipmentCursorNotice(baseSlot);

            final class_2540 buf = PacketByteBufs.create();
            buf.method_10804(this.field_2797.field_7763);
            buf.method_10804(villager.method_5628());
            // Payload: sync id, entity id, the slot ordinal as a byte, the button as a byte, then
            // whether method_25442 holds.
            buf.writeByte(baseSlot.ordinal());
            buf.writeByte(button);
            buf.writeBoolean(class_437.method_25442());
            this.mcaequipment$suppressOutsideClick = true;
            ClientPlayNetworking.send(MCAEquipmentCompat.EQUIPMENT_CLICK, buf);
            return true;
        }

        final PlacedTrinketSlot<TrinketUiSlot> placed = this.mcaequipment$trinketAt(villager, mouseX, mouseY);
        if (placed != null)
        {
            // Only one notice is shown: a blocked-accessory notice skips the slot-predicate check.
            // The packet is sent in every case.
            final class_1799 cursor = this.field_2797.method_34255();
            if (!cursor.method_7960() && !this.mcaequipment$showBlockedNotice(cursor))
            {
                final SlotReference reference = new SlotReference(placed.slot().inventory(), placed.slot().index());
                if (!TrinketsApi.evaluatePredicateSet(placed.slot().inventory().getSlotType().getValidatorPredicates(), cursor, reference, villager))
                {
                    McaScreenNotice.show(class_2561.method_43471("message.mca-equipment-compat.invalid_trinket_slot"));
                }
            }

            final class_2540 buf = PacketByteBufs.create();
            buf.method_10804(this.field_2797.field_7763);
            buf.method_10804(villager.method_5628());
            // Group and slot-type names are the map keys from getTrinketSlots, written with a
            // 32-character cap, followed by the index within that slot type.
            buf.method_10788(placed.slot().group(), 32);
            buf.method_10788(placed.slot().slotName(), 32);
            buf.method_10804(placed.slot().index());
            buf.writeByte(button);
            buf.writeBoolean(class_437.method_25442());
            this.mcaequipment$suppressOutsideClick = true;
            ClientPlayNetworking.send(MCAEquipmentCompat.TRINKET_CLICK, buf);
            return true;
        }

        // Quick equip applies only to shift with the left button, over a handler slot found by
        // playerSlotAt.
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && class_437.method_25442())
        {
            final int handlerSlotId = this.mcaequipment$playerSlotAt(mouseX, mouseY);
            if (handlerSlotId >= 0)
            {
                final class_1735 source = this.field_2797.method_7611(handlerSlotId);
                // The blocked notice is shown for any slot with an item, whatever canQuickEquip
                // then returns.
                if (source.method_7681())
                {
                    this.mcaequipment$showBlockedNotice(source.method_7677());
                }
                // The packet carries the handler slot index, not the stack; it is sent only when
                // canQuickEquip accepts the stack for this player and villager.
                if (source.method_7681() && this.field_22787 != null && this.field_22787.field_1724 != null &&
                        EquipmentInteraction.canQuickEquip(this.field_22787.field_1724, villager, source.method_7677()))
                {
                    final class_2540 buf = PacketByteBufs.create();
                    buf.method_10804(this.field_2797.field_7763);
                    buf.method_10804(villager.method_5628());
                    buf.method_10804(handlerSlotId);
                    this.mcaequipment$suppressOutsideClick = true;
                    ClientPlayNetworking.send(MCAEquipmentCompat.QUICK_EQUIP, buf);
                    return true;
                }
            }
        }

        // A click on the panel's backdrop, grid, or buttons that hit nothing above is still
        // consumed, so it never falls through to the container.
        if (this.mcaequipment$isInsideVisibleExtraPanel(villager, mouseX, mouseY))
        {
            this.mcaequipment$suppressOutsideClick = true;
            return true;
        }

        return false;
    }


    /**
     * Read-once flag: returns the stored value and resets it, so one handled click suppresses
     * exactly one later check.
     */
    @Override
    public boolean mcaequipment$consumeOutsideClickSuppression()
    {
        final boolean value = this.mcaequipment$suppressOutsideClick;
        this.mcaequipment$suppressOutsideClick = false;
        return value;
    }


    /**
     * Calls whose syncId differs from the handler's current field_7763 are ignored, so data for
     * another handler never binds to this screen. Resetting the throttle to 0 lets the refresh
     * below run at once. Because requiredGroup is null, only the fully uninitialized case can
     * trigger an update there.
     */
    @Override
    public void mcaequipment$setVillagerInventory(final int syncId, final int entityId, final int manualEquipmentMask)
    {
        if (this.field_2797.field_7763 != syncId)
        {
            return;
        }

        this.mcaequipment$syncId = syncId;
        this.mcaequipment$entityId = entityId;
        this.mcaequipment$manualEquipmentMask = manualEquipmentMask;
        this.mcaequipment$activeGroup = null;
        this.mcaequipment$lastTrinketRefresh = 0L;
        McaScreenNotice.clear();

        final VillagerEntityMCA villager = this.mcaequipment$getVillager();
        if (villager != null)
        {
            this.mcaequipment$refreshTrinketsIfNeeded(villager, null);
        }
    }


    /**
     * Requires both ids to match the bound screen, so a mask for another villager or handler is
     * dropped.
     */
    @Override
    public void mcaequipment$setManualEquipmentMask(final int syncId, final int entityId, final int manualEquipmentMask)
    {
        if (this.field_2797.field_7763 != syncId || this.mcaequipment$entityId != entityId)
        {
            return;
        }
        this.mcaequipment$manualEquipmentMask = manualEquipmentMask;
    }


    @Override
    public int mcaequipment$getSyncId()
    {
        return this.field_2797.field_7763;
    }


    /**
     * The villager is looked up by entity id through method_8469 on each call, never cached. It is
     * null unless an entity id is set, the sync ids match, field_22787 and its field_1687 exist,
     * and the entity is a VillagerEntityMCA that AgeRules.isAdult accepts. A non-adult villager
     * therefore gets no panel at all.
     */
    @Unique
    private VillagerEntityMCA mcaequipment$getVillager()
    {
        if (this.mcaequipment$entityId < 0 || this.mcaequipment$syncId != this.field_2797.field_7763 || this.field_22787 == null || this.field_22787.field_1687 == null)
        {
            return null;
        }
        return this.field_22787.field_1687.method_8469(this.mcaequipment$entityId) instanceof final VillagerEntityMCA villager && AgeRules.isAdult(villager) ? villager : null;
    }


    /**
     * Tests the bit at the slot's ordinal; ordinal 3 checks value 8.
     */
    @Unique
    private boolean mcaequipment$isManual(final class_1304 slot)
    {
        return (this.mcaequipment$manualEquipmentMask & 1 << slot.ordinal()) != 0;
    }


    /**
     * Puts the column's right edge 6 pixels left of field_2776; for field_2776 = 100 the slots
     * span x 76 to 93.
     */
    @Unique
    private int mcaequipment$baseX()
    {
        return this.field_2776 - MCAEQUIPMENT_SLOT_SIZE - 6;
    }


    @Unique
    private int mcaequipment$baseY()
    {
        return this.field_2800 + 8;
    }


    /**
     * Places the button 3 pixels in from baseX with its bottom edge 3 pixels above baseY, so it
     * spans y from baseY - 15 to baseY - 4.
     */
    @Unique
    private int mcaequipment$accessoriesButtonX()
    {
        return this.mcaequipment$baseX() + 3;
    }


    @Unique
    private int mcaequipment$accessoriesButtonY()
    {
        return this.mcaequipment$baseY() - MCAEQUIPMENT_ACCESSORIES_BUTTON_SIZE - 3;
    }


    @Unique
    private int mcaequipment$arrowX()
    {
        return this.mcaequipment$baseX();
    }


    /**
     * Sits 2 pixels below the six-slot span, at baseY + 122.
     */
    @Unique
    private int mcaequipment$arrowY()
    {
        return this.mcaequipment$baseY() + MCAEQUIPMENT_BASE_SLOTS.length * MCAEQUIPMENT_STEP + 2;
    }


    /**
     * Only the column's x range is tested. A point in a 2-pixel gap between slots returns null,
     * which closes the grid unless the point is inside the hover corridor.
     */
    @Unique
    private class_1304 mcaequipment$baseSlotAt(final double mouseX, final double mouseY)
    {
        final int baseX = this.mcaequipment$baseX();
        final int baseY = this.mcaequipment$baseY();
        for (int i = 0; i < MCAEQUIPMENT_BASE_SLOTS.length; i++)
        {
            final int sy = baseY + i * MCAEQUIPMENT_STEP;
            if (this.mcaequipment$inside(mouseX, mouseY, baseX, sy, MCAEQUIPMENT_SLOT_SIZE, MCAEQUIPMENT_SLOT_SIZE))
            {
                return MCAEQUIPMENT_BASE_SLOTS[i];
            }
        }
        return null;
    }


    /**
     * Maps a base slot to the trinket group key used for component lookups, activeGroup, and the
     * click packet.
     */
    @Unique
    private String mcaequipment$groupFor(final class_1304 slot)
    {
        return switch (slot)
        {
            case field_6169 -> "head";
            case field_6174 -> "chest";
            case field_6172 -> "legs";
            case field_6166 -> "feet";
            case field_6173 -> "hand";
            case field_6171 -> "offhand";
        };
    }


    /**
     * A group key not produced by groupFor falls back to row 0, the top slot.
     */
    @Unique
    private int mcaequipment$baseIndexForGroup(final String group)
    {
        for (int i = 0; i < MCAEQUIPMENT_BASE_SLOTS.length; i++)
        {
            if (this.mcaequipment$groupFor(MCAEQUIPMENT_BASE_SLOTS[i]).equals(group))
            {
                return i;
            }
        }
        return 0;
    }


    /**
     * Hovering a base slot always opens its group, replacing any open one. Otherwise an open group
     * stays open only while its grid has slots and the cursor stays in the corridor between the
     * grid and its base slot.
     */
    @Unique
    private void mcaequipment$updateActiveGroup(final VillagerEntityMCA villager, final int mouseX, final int mouseY)
    {
        final class_1304 hoveredBase = this.mcaequipment$baseSlotAt(mouseX, mouseY);
        if (hoveredBase != null)
        {
            this.mcaequipment$activeGroup = this.mcaequipment$groupFor(hoveredBase);
            return;
        }

        if (this.mcaequipment$activeGroup == null)
        {
            return;
        }

        final List<TrinketUiSlot> slots = this.mcaequipment$getTrinketSlots(villager, this.mcaequipment$activeGroup);
        if (slots.isEmpty())
        {
            this.mcaequipment$activeGroup = null;
            return;
        }

        final Expansion expansion = this.mcaequipment$expansionFor(this.mcaequipment$activeGroup, slots.size());
        final int baseIndex = this.mcaequipment$baseIndexForGroup(this.mcaequipment$activeGroup);
        final int baseSlotY = this.mcaequipment$baseY() + baseIndex * MCAEQUIPMENT_STEP;

        // Keep the group open while the cursor stays between the base slot and its expansion
        final int minX = expansion.x() - 3;
        // Example: baseX 76 with one column gives expansion x = 76 - 20 - 6 = 50, so the corridor
        // spans x 47 up to 96.
        final int maxX = this.mcaequipment$baseX() + MCAEQUIPMENT_SLOT_SIZE + 2;
        final int minY = Math.min(expansion.y() - 3, baseSlotY - 3);
        final int maxY = Math.max(expansion.y() + expansion.height() + 3, baseSlotY + MCAEQUIPMENT_SLOT_SIZE + 3);

        if (!this.mcaequipment$inside(mouseX, mouseY, minX, minY, maxX - minX, maxY - minY))
        {
            this.mcaequipment$activeGroup = null;
        }
    }


    /**
     * Each call runs the throttled refresh and then builds a new list. Slot types are ordered by
     * getOrder, ties broken by key, and each index gets one entry. The ordering is deterministic,
     * so drawing, hover tests, and clicks map a list position to the same cell.
     */
    @Unique
    private List<TrinketUiSlot> mcaequipment$getTrinketSlots(final VillagerEntityMCA villager, final String group)
    {
        final TrinketComponent component = this.mcaequipment$refreshTrinketsIfNeeded(villager, group);
        if (component == null)
        {
            return List.of();
        }

        final Map<String, TrinketInventory> groupInventory = component.getInventory().get(group);
        if (groupInventory == null || groupInventory.isEmpty())
        {
            return List.of();
        }

        final List<Map.Entry<String, TrinketInventory>> types = new ArrayList<>(groupInventory.entrySet());
        types.sort(Comparator.comparingInt((Map.Entry<String, TrinketInventory> e) -> e.getValue().getSlotType().getOrder())
                .thenComparing(Map.Entry::getKey));

        final List<TrinketUiSlot> result = new ArrayList<>();
        for (final Map.Entry<String, TrinketInventory> entry : types)
        {
            final TrinketInventory inventory = entry.getValue();
            for (int i = 0; i < inventory.method_5439(); i++)
            {
                result.add(new TrinketUiSlot(group, entry.getKey(), i, inventory));
            }
        }
        return result;
    }


    /**
     * Example: count 3 with baseX at least 50 gives 2 columns and 2 rows, so width and height are
     * 38 and x = baseX - 46. The y value centres the grid on the base slot (baseSlotY + 9 - 19),
     * clamped to between 4 and field_22790 - height - 4. At baseX = 50 a two-column grid starts at
     * x 4.
     */
    @Unique
    private Expansion mcaequipment$expansionFor(final String group, final int count)
    {
        final int maxColumnsThatFit = this.mcaequipment$baseX() >= 50 ? MCAEQUIPMENT_EXPANDED_COLUMNS : 1;
        final int columns = Math.min(maxColumnsThatFit, Math.max(1, count));
        final int rows = (count + columns - 1) / columns;
        final int width = columns * MCAEQUIPMENT_STEP - 2;
        final int height = rows * MCAEQUIPMENT_STEP - 2;
        final int baseIndex = this.mcaequipment$baseIndexForGroup(group);
        final int baseSlotY = this.mcaequipment$baseY() + baseIndex * MCAEQUIPMENT_STEP;

        final int ex = this.mcaequipment$baseX() - columns * MCAEQUIPMENT_STEP - 6;
        int ey = baseSlotY + MCAEQUIPMENT_SLOT_SIZE / 2 - height / 2;
        ey = Math.max(4, Math.min(ey, this.field_22790 - height - 4));
        return new Expansion(ex, ey, width, height, columns);
    }


    /**
     * Uses the same geometry as the drawing loop. Returns the slot with its cell origin, or null
     * when no group is open, the group is empty, or no cell is hit.
     */
    @Unique
    private PlacedTrinketSlot<TrinketUiSlot> mcaequipment$trinketAt(final VillagerEntityMCA villager, final double mouseX, final double mouseY)
    {
        if (this.mcaequipment$activeGroup == null)
        {
            return null;
        }

        final List<TrinketUiSlot> slots = this.mcaequipment$getTrinketSlots(villager, this.mcaequipment$activeGroup);
        if (slots.isEmpty())
        {
            return null;
        }

        final Expansion expansion = this.mcaequipment$expansionFor(this.mcaequipment$activeGroup, slots.size());
        for (int i = 0; i < slots.size(); i++)
        {
            final int col = i % expansion.columns();
            final int row = i / expansion.columns();
            final int sx = expansion.x() + col * MCAEQUIPMENT_STEP;
            final int sy = expansion.y() + row * MCAEQUIPMENT_STEP;
            if (this.mcaequipment$inside(mouseX, mouseY, sx, sy, MCAEQUIPMENT_SLOT_SIZE, MCAEQUIPMENT_SLOT_SIZE))
            {
                return new PlacedTrinketSlot<>(slots.get(i), sx, sy);
            }
        }
        return null;
    }


    /**
     * update is called only when the required group is missing from the component but listed by
     * getEntitySlots, or when the inventory is empty although the entity has slots. Such calls are
     * throttled to one per 250 ms. The component is returned even when no refresh runs, so callers
     * may read its current contents.
     */
    @Unique
    private TrinketComponent mcaequipment$refreshTrinketsIfNeeded(final VillagerEntityMCA villager, final String requiredGroup)
    {
        final TrinketComponent component = TrinketsApi.getTrinketComponent(villager).orElse(null);
        if (component == null)
        {
            return null;
        }

        final boolean missingRequiredGroup = requiredGroup != null &&
                !component.getInventory().containsKey(requiredGroup) &&
                TrinketsApi.getEntitySlots(villager).containsKey(requiredGroup);
        final boolean completelyUninitialized = component.getInventory().isEmpty() &&
                !TrinketsApi.getEntitySlots(villager).isEmpty();
        if (missingRequiredGroup || completelyUninitialized)
        {
            // Throttle client-side component rebuilds to once every 250 ms
            final long now = System.currentTimeMillis();
            if (this.mcaequipment$lastTrinketRefresh == 0L || now - this.mcaequipment$lastTrinketRefresh >= 250L)
            {
                component.update();
                this.mcaequipment$lastTrinketRefresh = now;
            }
        }
        return component;
    }


    /**
     * Hit boxes are 16x16 at each slot's field_7873 and field_7872, offset by field_2776 and
     * field_2800. Returns the handler index, or -1 on a miss.
     */
    @Unique
    private int mcaequipment$playerSlotAt(final double mouseX, final double mouseY)
    {
        for (int i = MCAEQUIPMENT_MCA_INVENTORY_SIZE; i < this.field_2797.field_7761.size(); i++)
        {
            final class_1735 slot = this.field_2797.field_7761.get(i);
            final int sx = this.field_2776 + slot.field_7873;
            final int sy = this.field_2800 + slot.field_7872;
            if (this.mcaequipment$inside(mouseX, mouseY, sx, sy, 16, 16))
            {
                return i;
            }
        }
        return -1;
    }


    /**
     * True only when the travelersbackpack mod is loaded and some stack in the chest group's
     * "back" inventory passes AgeRules.isTravelersBackpack. Missing component, group, or type
     * gives false.
     */
    @Unique
    private boolean mcaequipment$hasUsableBackpack(final VillagerEntityMCA villager)
    {
        if (!FabricLoader.getInstance().isModLoaded("travelersbackpack"))
        {
            return false;
        }

        final TrinketComponent component = this.mcaequipment$refreshTrinketsIfNeeded(villager, "chest");
        if (component == null)
        {
            return false;
        }

        final Map<String, TrinketInventory> chest = component.getInventory().get("chest");
        if (chest == null)
        {
            return false;
        }
        final TrinketInventory back = chest.get("back");
        if (back == null)
        {
            return false;
        }

        for (int i = 0; i < back.method_5439(); i++)
        {
            if (AgeRules.isTravelersBackpack(back.method_5438(i)))
            {
                return true;
            }
        }
        return false;
    }


    /**
     * The first rectangle equals the drawn backdrop: 26 wide and 6 * 20 + 4 = 124 tall from baseY
     * - 5. The grid area includes the same 4-pixel margin as its drawn backdrop.
     */
    @Unique
    private boolean mcaequipment$isInsideVisibleExtraPanel(final VillagerEntityMCA villager, final double mouseX, final double mouseY)
    {
        final int bx = this.mcaequipment$baseX() - 4;
        final int by = this.mcaequipment$baseY() - 5;
        final int bw = MCAEQUIPMENT_SLOT_SIZE + 8;
        final int bh = MCAEQUIPMENT_BASE_SLOTS.length * MCAEQUIPMENT_STEP + 4;
        if (this.mcaequipment$inside(mouseX, mouseY, bx, by, bw, bh))
        {
            return true;
        }

        if (this.mcaequipment$activeGroup != null)
        {
            final List<TrinketUiSlot> slots = this.mcaequipment$getTrinketSlots(villager, this.mcaequipment$activeGroup);
            if (!slots.isEmpty())
            {
                final Expansion expansion = this.mcaequipment$expansionFor(this.mcaequipment$activeGroup, slots.size());
                if (this.mcaequipment$inside(mouseX, mouseY, expansion.x() - 4, expansion.y() - 4, expansion.width() + 8, expansion.height() + 8))
                {
                    return true;
                }
            }
        }

        if (MCAEquipmentCompat.ACCESSORIES_LOADED &&
                this.mcaequipment$inside(mouseX, mouseY, this.mcaequipment$accessoriesButtonX(), this.mcaequipment$accessoriesButtonY(), MCAEQUIPMENT_ACCESSORIES_BUTTON_SIZE, MCAEQUIPMENT_ACCESSORIES_BUTTON_SIZE))
        {
            return true;
        }

        return this.mcaequipment$hasUsableBackpack(villager) &&
                this.mcaequipment$inside(mouseX, mouseY, this.mcaequipment$arrowX(), this.mcaequipment$arrowY(), MCAEQUIPMENT_ARROW_WIDTH, MCAEQUIPMENT_ARROW_HEIGHT);
    }


    /**
     * Swaps in the highlighted texture on hover and then draws the icon 2 pixels in, scaled to
     * 8x8.
     */
    @Unique
    private void mcaequipment$drawAccessoriesButton(final class_332 context, final int x, final int y, final int mouseX, final int mouseY)
    {
        final boolean hovered = this.mcaequipment$inside(mouseX, mouseY, x, y, MCAEQUIPMENT_ACCESSORIES_BUTTON_SIZE, MCAEQUIPMENT_ACCESSORIES_BUTTON_SIZE);
        context.method_25290(hovered ? MCAEQUIPMENT_ACCESSORIES_BUTTON_HOVERED : MCAEQUIPMENT_ACCESSORIES_BUTTON,
                x, y, 0.0F, 0.0F,
                MCAEQUIPMENT_ACCESSORIES_BUTTON_SIZE, MCAEQUIPMENT_ACCESSORIES_BUTTON_SIZE,
                MCAEQUIPMENT_ACCESSORIES_BUTTON_SIZE, MCAEQUIPMENT_ACCESSORIES_BUTTON_SIZE);
        context.method_25293(MCAEQUIPMENT_ACCESSORIES_ICON,
                x + 2, y + 2,
                8, 8,
                0.0F, 0.0F,
                27 * 32, 27 * 32,
                27 * 32, 27 * 32);
    }


    /**
     * The glyph is drawn at a fixed 6, 5 offset without shadow, inside a 1-pixel border that turns
     * white on hover.
     */
    @Unique
    private void mcaequipment$drawArrowButton(final class_332 context, final int ax, final int ay, final int mouseX, final int mouseY, final String glyph)
    {
        final boolean hovered = this.mcaequipment$inside(mouseX, mouseY, ax, ay, MCAEQUIPMENT_ARROW_WIDTH, MCAEQUIPMENT_ARROW_HEIGHT);
        final int border = hovered ? 0xFFFFFFFF : 0xFF8A8A8A;
        context.method_25294(ax, ay, ax + MCAEQUIPMENT_ARROW_WIDTH, ay + MCAEQUIPMENT_ARROW_HEIGHT, border);
        context.method_25294(ax + 1, ay + 1, ax + MCAEQUIPMENT_ARROW_WIDTH - 1, ay + MCAEQUIPMENT_ARROW_HEIGHT - 1, 0xDD242424);
        context.method_51433(this.field_22793, glyph, ax + 6, ay + 5, 0xFFFFFFFF, false);
    }


    /**
     * Centres the text over the field_2792 span from field_2776, then clamps x to between 4 and
     * field_22789 - textWidth - 4. y is 13 above field_2800 but never below 5.
     */
    @Unique
    private void mcaequipment$drawScreenNotice(final class_332 context)
    {
        final class_2561 notice = McaScreenNotice.current();
        if (notice == null)
        {
            return;
        }

        final int textWidth = this.field_22793.method_27525(notice);
        int noticeX = this.field_2776 + (this.field_2792 - textWidth) / 2;
        noticeX = Math.max(4, Math.min(noticeX, this.field_22789 - textWidth - 4));
        final int noticeY = Math.max(5, this.field_2800 - 13);
        context.method_25294(noticeX - 4, noticeY - 3, noticeX + textWidth + 4, noticeY + 11, 0xD0101010);
        context.method_51439(this.field_22793, notice, noticeX, noticeY, 0xFFFF5555, true);
    }


    /**
     * Stops when the cursor stack reports method_7960, or when the blocked notice was already
     * shown. For the four armor rows, a mismatch between class_1309.method_32326 of the stack and
     * the slot shows the invalid-slot notice; the two hand rows never do.
     */
    @Unique
    private void mcaequipment$showEquipmentCursorNotice(final class_1304 slot)
    {
        final class_1799 stack = this.field_2797.method_34255();
        if (stack.method_7960() || this.mcaequipment$showBlockedNotice(stack))
        {
            return;
        }

        if ((slot == class_1304.field_6169 || slot == class_1304.field_6174 || slot == class_1304.field_6172 || slot == class_1304.field_6166) &&
                class_1309.method_32326(stack) != slot)
        {
            McaScreenNotice.show(class_2561.method_43471("message.mca-equipment-compat.invalid_equipment_slot"));
        }
    }


    /**
     * Returns true only when a notice was shown. When blockReason is null, the generic safety key
     * is used.
     */
    @Unique
    private boolean mcaequipment$showBlockedNotice(final class_1799 stack)
    {
        if (stack == null || stack.method_7960())
        {
            return false;
        }

        final AccessoryCompatibility compatibility = AccessoryAdapterRegistry.classify(stack);
        if (!compatibility.isBlocked())
        {
            return false;
        }

        final String key = compatibility.blockReason() == null
                ? "message.mca-equipment-compat.accessory.safety"
                : compatibility.blockReason().translationKey();
        McaScreenNotice.show(class_2561.method_43471(key));
        return true;
    }


    /**
     * Draws a 6-pixel-wide, 8-pixel-tall figure from filled rectangles. The top four rows form the
     * shackle and the bottom four the body, with a dark stripe at x + 3 in the body.
     */
    @Unique
    private void mcaequipment$drawAutoEquipmentLock(final class_332 context, final int sx, final int sy)
    {
        // Small padlock glyph in the lower right corner of the slot
        final int x = sx + MCAEQUIPMENT_SLOT_SIZE - 8;
        final int y = sy + MCAEQUIPMENT_SLOT_SIZE - 9;
        context.method_25294(x + 1, y, x + 5, y + 1, 0xFF202020);
        context.method_25294(x, y + 1, x + 1, y + 4, 0xFF202020);
        context.method_25294(x + 5, y + 1, x + 6, y + 4, 0xFF202020);
        context.method_25294(x + 1, y + 1, x + 5, y + 2, 0xFFF2C14E);
        context.method_25294(x, y + 4, x + 6, y + 8, 0xFF202020);
        context.method_25294(x + 1, y + 5, x + 5, y + 7, 0xFFF2C14E);
        context.method_25294(x + 3, y + 6, x + 4, y + 8, 0xFF202020);
    }


    /**
     * Uses the same condition as the auto-equipment tooltip: manual bit unset and a stack present.
     */
    @Unique
    private void mcaequipment$drawAutoEquipmentLocks(final class_332 context, final VillagerEntityMCA villager)
    {
        final int baseX = this.mcaequipment$baseX();
        final int baseY = this.mcaequipment$baseY();
        for (int i = 0; i < MCAEQUIPMENT_BASE_SLOTS.length; i++)
        {
            final class_1304 slot = MCAEQUIPMENT_BASE_SLOTS[i];
            if (!this.mcaequipment$isManual(slot))
            {
                final class_1799 stack = ClientEquipmentAccess.getRealEquippedStack(villager, slot);
                if (!stack.method_7960())
                {
                    this.mcaequipment$drawAutoEquipmentLock(context, baseX, baseY + i * MCAEQUIPMENT_STEP);
                }
            }
        }
    }


    @Unique
    private void mcaequipment$drawBaseSlotIcon(final class_332 context, final class_1304 slot, final int sx, final int sy)
    {
        final class_2960 texture = switch (slot)
        {
            case field_6169 -> MCAEQUIPMENT_EMPTY_HEAD;
            case field_6174 -> MCAEQUIPMENT_EMPTY_CHEST;
            case field_6172 -> MCAEQUIPMENT_EMPTY_LEGS;
            case field_6166 -> MCAEQUIPMENT_EMPTY_FEET;
            case field_6173 -> MCAEQUIPMENT_EMPTY_MAINHAND;
            case field_6171 -> MCAEQUIPMENT_EMPTY_OFFHAND;
        };
        context.method_25290(texture, sx, sy, 0.0F, 0.0F, 16, 16, 16, 16);
    }


    /**
     * Draws the border, then an inset fill one pixel smaller on each side, then the item and its
     * overlay only when method_7960 is false.
     */
    @Unique
    private void mcaequipment$drawSlot(final class_332 context, final int sx, final int sy, final boolean hovered, final class_1799 stack)
    {
        final int border = hovered ? 0xFFFFFFFF : 0xFF8A8A8A;
        context.method_25294(sx, sy, sx + MCAEQUIPMENT_SLOT_SIZE, sy + MCAEQUIPMENT_SLOT_SIZE, border);
        context.method_25294(sx + 1, sy + 1, sx + MCAEQUIPMENT_SLOT_SIZE - 1, sy + MCAEQUIPMENT_SLOT_SIZE - 1, 0xDD242424);
        if (!stack.method_7960())
        {
            context.method_51427(stack, sx + 1, sy + 1);
            context.method_51431(this.field_22793, stack, sx + 1, sy + 1);
        }
    }


    /**
     * Half-open test: an 18-pixel slot at x 76 accepts mouseX from 76 up to, but not including,
     * 94.
     */
    @Unique
    private boolean mcaequipment$inside(final double mouseX, final double mouseY, final int sx, final int sy, final int width, final int height)
    {
        return mouseX >= sx && mouseX < sx + width && mouseY >= sy && mouseY < sy + height;
    }


    /**
     * group and slotName are the component map keys, and index is the position inside that slot
     * type's inventory.
     */
    @Unique
    private record TrinketUiSlot(String group, String slotName, int index, TrinketInventory inventory) {}


    /**
     * Generic so that no descriptor of it names TrinketUiSlot: Mixin copies each nested class of a
     * mixin under a new name, but does not rename one nested class inside another.
     */
    @Unique
    private record PlacedTrinketSlot<S>(S slot, int x, int y) {}


    /**
     * x and y are the first cell's origin, width and height cover the cells without the 4-pixel
     * backdrop margin, and columns sets the row-major wrap.
     */
    @Unique
    private record Expansion(int x, int y, int width, int height, int columns) {}
}
