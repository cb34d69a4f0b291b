/*
 * Rebinds slots of the Accessories menu when it is built for an adult MCA villager. After the
 * constructor returns, each of the first four slots is wrapped in a McaAccessoriesArmorSlot for
 * the matching entry of armorSlots. The first slot backed by the player's inventory at index 40 is
 * wrapped for class_1304.field_6171. The bridge methods expose the shadowed target and reopenMenu
 * to code that holds only McaAccessoriesMenuBridge.
 */
package com.fenvitra.mcaequipmentcompat.mixin;

import com.fenvitra.mcaequipmentcompat.compat.accessories.McaAccessoriesArmorSlot;
import com.fenvitra.mcaequipmentcompat.compat.accessories.McaAccessoriesMenuBridge;
import com.fenvitra.mcaequipmentcompat.inventory.AgeRules;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import io.wispforest.accessories.client.AccessoriesMenu;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = AccessoriesMenu.class, remap = false)
public abstract class AccessoriesMenuMixin implements McaAccessoriesMenuBridge {
	@Shadow
	@Final
	private class_1657 owner;

	@Shadow
	@Final
	private class_1309 targetEntity;

	@Shadow
	public abstract void reopenMenu();

	/**
	 * require = 0 lets loading go on if this constructor cannot be matched, and the menu then
	 * keeps its own slots.
	 */
	@Inject(
			method = "<init>",
			at = @At("RETURN"),
			require = 0
	)
	private void mcaequipment$bindVanillaEquipmentSlotsToVillager(
			int syncId,
			class_1661 playerInventory,
			class_1309 targetEntity,
			CallbackInfo ci
	) {
		if (!(targetEntity instanceof VillagerEntityMCA villager) || !AgeRules.isAdult(villager)) {
			return;
		}

		class_1703 handler = (class_1703) (Object) this;
		class_1304[] armorSlots = {
				class_1304.field_6169,
				class_1304.field_6174,
				class_1304.field_6172,
				class_1304.field_6166
		};
		// A menu with fewer than four slots is left wholly unchanged, including its index-40 slot.
		if (handler.field_7761.size() < armorSlots.length) {
			return;
		}

		// Each wrapper gets the slot it replaces and takes its place in the list, so position i
		// stays position i.
		for (int i = 0; i < armorSlots.length; i++) {
			class_1735 original = handler.field_7761.get(i);
			handler.field_7761.set(i, new McaAccessoriesArmorSlot(owner, villager, armorSlots[i], original));
		}

		// The scan stops at the first slot from playerInventory at index 40, so at most one such
		// slot is replaced.
		for (int i = 0; i < handler.field_7761.size(); i++) {
			class_1735 original = handler.field_7761.get(i);
			if (original.field_7871 == playerInventory && original.method_34266() == 40) {
				handler.field_7761.set(i, new McaAccessoriesArmorSlot(owner, villager, class_1304.field_6171, original));
				break;
			}
		}
	}

	@Override
	public class_1309 mcaequipment$getAccessoriesTarget() {
		return targetEntity;
	}

	@Override
	public void mcaequipment$reopenAccessoriesMenu() {
		reopenMenu();
	}
}
