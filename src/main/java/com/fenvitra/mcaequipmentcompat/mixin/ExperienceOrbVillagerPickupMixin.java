/*
 * Makes experience orbs seek out, and be collected by, MCA villagers able to use Mending,
 * alongside the vanilla player target. After refreshCollectorTarget runs, at most one of the
 * villager target and the shadowed field_6162 is set. At tick head a target is chosen once and
 * chosen again when the villager target goes bad. After expensiveUpdate it is always chosen again.
 * Just before move the orb is pulled toward its villager, and at tick tail tryPickupOrb may let a
 * touching villager absorb it.
 */
package com.fenvitra.mcaequipmentcompat.mixin;

import com.fenvitra.mcaequipmentcompat.inventory.VillagerExperiencePickup;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import net.minecraft.class_1303;
import net.minecraft.class_1657;
import net.minecraft.class_243;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1303.class)
public abstract class ExperienceOrbVillagerPickupMixin {
	@Shadow
	private class_1657 field_6162;

	@Unique
	private VillagerEntityMCA mcaequipment$villagerTarget;

	/**
	 * Stays false until the first refresh, so a new orb picks a target on its first tick instead
	 * of waiting for expensiveUpdate.
	 */
	@Unique
	private boolean mcaequipment$collectorTargetInitialized;

	@Inject(method = "tick", at = @At("HEAD"))
	private void mcaequipment$initializeCollectorTarget(CallbackInfo ci) {
		class_1303 orb = (class_1303) (Object) this;
		if (orb.method_37908().field_9236 || orb.method_31481()) {
			return;
		}

		// && binds tighter than ||, so an initialized orb with no villager target skips this and
		// waits for expensiveUpdate. The distance limit 64 is 8 squared.
		if (!mcaequipment$collectorTargetInitialized
				|| mcaequipment$villagerTarget != null
				&& (!VillagerExperiencePickup.isMendingCollector(mcaequipment$villagerTarget)
				|| mcaequipment$villagerTarget.method_5858(orb) > 64.0D)) {
			// Pick a collector on the first tick, or re-pick once the villager target is no longer valid.
			mcaequipment$refreshCollectorTarget(orb);
			mcaequipment$collectorTargetInitialized = true;
		}
	}

	@Inject(method = "expensiveUpdate", at = @At("TAIL"))
	private void mcaequipment$refreshAfterVanillaTargetUpdate(CallbackInfo ci) {
		class_1303 orb = (class_1303) (Object) this;
		if (orb.method_37908().field_9236 || orb.method_31481()) {
			return;
		}

		// Re-evaluate after vanilla's periodic target update: the nearer of player and
		// villager collector wins, the player on a tie.
		mcaequipment$refreshCollectorTarget(orb);
		mcaequipment$collectorTargetInitialized = true;
	}

	@Inject(
			method = "tick",
			at = @At(
					value = "INVOKE",
					target = "Lnet/minecraft/entity/ExperienceOrbEntity;move(Lnet/minecraft/entity/MovementType;Lnet/minecraft/util/math/Vec3d;)V"
			)
	)
	private void mcaequipment$applyVillagerAttraction(CallbackInfo ci) {
		class_1303 orb = (class_1303) (Object) this;
		VillagerEntityMCA villager = this.mcaequipment$villagerTarget;
		if (orb.method_37908().field_9236 || villager == null || orb.method_31481()) {
			return;
		}

		if (!VillagerExperiencePickup.isMendingCollector(villager)) {
			this.mcaequipment$villagerTarget = null;
			return;
		}

		class_243 towardVillager = new class_243(
				villager.method_23317() - orb.method_23317(),
				villager.method_23318() + villager.method_5751() / 2.0D - orb.method_23318(),
				villager.method_23321() - orb.method_23321()
		);
		double distanceSquared = towardVillager.method_1027();
		// 64.0 equals ATTRACTION_RANGE squared. Once a target is dropped here, it stays null until
		// a later refresh.
		if (distanceSquared >= 64.0D) {
			this.mcaequipment$villagerTarget = null;
			return;
		}
		// An orb already at the villager's aim point gets no pull, which also avoids normalizing a
		// near-zero vector.
		if (distanceSquared <= 1.0E-12D) {
			return;
		}

		// At 4 blocks, strength is 1 - 4/8 = 0.5, which adds 0.5 × 0.5 × 0.1 = 0.025 along the
		// unit direction. At 7 blocks it adds only about 0.0016.
		double strength = 1.0D - Math.sqrt(distanceSquared) / VillagerExperiencePickup.ATTRACTION_RANGE;
		// The pull grows quadratically as the orb nears the villager.
		orb.method_18799(orb.method_18798().method_1019(towardVillager.method_1029().method_1021(strength * strength * 0.1D)));
	}

	@Inject(method = "tick", at = @At("TAIL"))
	private void mcaequipment$pickupForVillagerMending(CallbackInfo ci) {
		class_1303 orb = (class_1303) (Object) this;
		if (orb.method_37908().field_9236 || orb.method_31481()) {
			return;
		}

		// Runs after the rest of the tick, so the orb's state at the end of the tick decides the
		// pickup.
		VillagerExperiencePickup.tryPickupOrb(orb);
	}

	@Unique
	private void mcaequipment$refreshCollectorTarget(class_1303 orb) {
		// Only the nearest player within range is considered; a spectator or dead one counts as none.
		VillagerEntityMCA villager = VillagerExperiencePickup.findNearestMendingCollector(
				orb,
				VillagerExperiencePickup.ATTRACTION_RANGE
		);
		class_1657 player = orb.method_37908().method_18460(
				orb,
				VillagerExperiencePickup.ATTRACTION_RANGE
		);
		if (player != null && (player.method_7325() || !player.method_5805())) {
			player = null;
		}

		// A missing candidate counts as infinitely far, so when neither exists both targets end up
		// null.
		double villagerDistance = villager == null ? Double.POSITIVE_INFINITY : villager.method_5858(orb);
		double playerDistance = player == null ? Double.POSITIVE_INFINITY : player.method_5858(orb);
		if (villager != null && villagerDistance < playerDistance) {
			this.mcaequipment$villagerTarget = villager;
			this.field_6162 = null;
		} else {
			this.mcaequipment$villagerTarget = null;
			this.field_6162 = player;
		}
	}
}
