// Stand-in for Traveler's Backpack's BackpackScreen: the backpack menu's screen, with its buttons, a settings
// tab, one tab per working upgrade and the upgrade slots beside the background.
package com.tiviacz.travelersbackpack.client.screens;

import com.tiviacz.travelersbackpack.client.screens.buttons.AbilitySliderButton;
import com.tiviacz.travelersbackpack.client.screens.buttons.EquipButton;
import com.tiviacz.travelersbackpack.client.screens.buttons.IButton;
import com.tiviacz.travelersbackpack.client.screens.buttons.MoreButton;
import com.tiviacz.travelersbackpack.client.screens.buttons.SleepingBagButton;
import com.tiviacz.travelersbackpack.client.screens.buttons.UnequipButton;
import com.tiviacz.travelersbackpack.client.screens.widgets.UpgradeWidgetBase;
import com.tiviacz.travelersbackpack.client.screens.widgets.WidgetBase;
import com.tiviacz.travelersbackpack.common.BackpackAbilities;
import com.tiviacz.travelersbackpack.inventory.BackpackWrapper;
import com.tiviacz.travelersbackpack.inventory.menu.BackpackBaseMenu;
import com.tiviacz.travelersbackpack.inventory.upgrades.UpgradeBase;
import com.tiviacz.travelersbackpack.items.TravelersBackpackItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1304;
import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_465;

public class BackpackScreen extends class_465<BackpackBaseMenu> {
    public final List<IButton> buttons = new ArrayList<>();
    // Upgrade tabs by the upgrade slot they belong to.
    public final Map<Integer, WidgetBase<?>> mappedWidgets = new LinkedHashMap<>();
    public final List<UpgradeSlot> upgradeSlots = new ArrayList<>();
    public WidgetBase<BackpackScreen> settingsWidget;

    public BackpackScreen(BackpackBaseMenu handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        this.field_2779 = 168;
    }

    public BackpackWrapper getWrapper() {
        return field_2797.getWrapper();
    }

    public int getGuiLeft() {
        return field_2776;
    }

    public int getGuiTop() {
        return field_2800;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        int right = field_2776 + field_2792;
        settingsWidget = new WidgetBase<>(this, new int[]{right, field_2800 + 120, 24, 24},
                new int[]{right, field_2800, 100, 144});
        addDrawableChild(settingsWidget);
        initButtons();
        updateScreen(true);
    }

    public void initButtons() {
        buttons.clear();
        if (BackpackAbilities.isOnList(BackpackAbilities.ITEM_ABILITIES_LIST, getWrapper().getBackpackStack())) {
            buttons.add(new AbilitySliderButton(this));
        }
        boolean wearing = playerInventory.field_7546 != null
                && playerInventory.field_7546.method_6118(class_1304.field_6174).method_7909() instanceof TravelersBackpackItem;
        buttons.add(wearing ? new UnequipButton(this) : new EquipButton(this));
        buttons.add(new MoreButton(this));
        if (getWrapper().getSleepingBagColor() >= 0) {
            buttons.add(new SleepingBagButton(this));
        }
    }

    // Rebuilds the upgrade slots and tabs from the wrapper's current upgrades; with resetWidgets false a tab
    // that stays in the same slot keeps its open/closed state.
    public void updateScreen(boolean resetWidgets) {
        upgradeSlots.clear();
        for (int i = BackpackBaseMenu.UPGRADE_START; i < BackpackBaseMenu.UPGRADE_END; i++) {
            class_1735 slot = field_2797.field_7761.get(i);
            upgradeSlots.add(new UpgradeSlot(this, field_2776 + slot.field_7873 - 1, field_2800 + slot.field_7872 - 1));
        }

        Set<Integer> wasOpen = new HashSet<>();
        if (!resetWidgets) {
            mappedWidgets.forEach((slot, widget) -> {
                if (widget.isExpanded()) {
                    wasOpen.add(slot);
                }
            });
        }
        method_25396().removeIf(child -> child instanceof UpgradeWidgetBase);
        mappedWidgets.clear();
        int x = field_2776 + field_2792 + 24;
        int index = 0;
        for (UpgradeBase<?> upgrade : getWrapper().getUpgradeManager().upgrades) {
            int y = field_2800 + 4 + 26 * index++;
            // Every upgrade gets the same plain tab in this stub, with no controls of its own,
            // unlike Traveler's Backpack, whose upgrades each supply their own widget.
            UpgradeWidgetBase<UpgradeBase<?>> widget = new UpgradeWidgetBase<>(this, upgrade,
                    new int[]{x, y, 24, 24}, new int[]{x, y, 96, 64});
            widget.setExpanded(wasOpen.contains(upgrade.getDataHolderSlot()));
            mappedWidgets.put(upgrade.getDataHolderSlot(), widget);
            addDrawableChild(widget);
        }
    }

    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        // The background is a flat gray fill in this stub, where Traveler's Backpack draws its
        // textured backpack GUI.
        context.method_25294(field_2776, field_2800, field_2776 + field_2792, field_2800 + field_2779, 0xFFC6C6C6);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        for (IButton button : buttons) {
            button.render(context, mouseX, mouseY);
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (IButton backpackButton : List.copyOf(buttons)) {
            if (backpackButton.mouseClicked(mouseX, mouseY, button)) {
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }
}
