/*
 * Extends the MCA villager entity with manual equipment locks, adult-only equipment rules and a
 * temporary sleeping-bag state by injecting into its lifecycle methods. Profession changes,
 * attacks, inventory changes, menu opening, NBT save and load, ticks, age changes and death each
 * get a hook that hands work to the mod's inventory and compat helpers. All hooks share
 * per-villager state held in @Unique fields: a bitmask of manual slots, a retry flag and delay for
 * recovering equipment from non-adults, and packed sleeping-bag and home-snapshot positions.
 * Server-side hooks move equipment, while client-side hooks only clear the mask of non-adults. The
 * same state is written to the villager's NBT and read back, so it survives reloads.
 */
package com.fenvitra.mcaequipmentcompat.mixin;

import com.fenvitra.mcaequipmentcompat.MCAEquipmentCompat;
import com.fenvitra.mcaequipmentcompat.compat.accessories.AccessoriesModCompat;
import com.fenvitra.mcaequipmentcompat.compat.accessory.AccessoryAdapterRegistry;
import com.fenvitra.mcaequipmentcompat.compat.travelersbackpack.TemporarySleepingBagHolder;
import com.fenvitra.mcaequipmentcompat.compat.travelersbackpack.TravelersBackpackUpgradeCompat;
import com.fenvitra.mcaequipmentcompat.compat.travelersbackpack.VillagerSleepingBagCompat;
import com.fenvitra.mcaequipmentcompat.inventory.AgeRules;
import com.fenvitra.mcaequipmentcompat.inventory.EquipmentInteraction;
import com.fenvitra.mcaequipmentcompat.inventory.InventorySessions;
import com.fenvitra.mcaequipmentcompat.inventory.ManualEquipment;
import com.fenvitra.mcaequipmentcompat.inventory.ManualEquipmentDurability;
import com.fenvitra.mcaequipmentcompat.inventory.ManualEquipmentHolder;
import com.fenvitra.mcaequipmentcompat.inventory.McaNativeEquipmentRefresh;

import dev.emi.trinkets.api.TrinketComponent;
import dev.emi.trinkets.api.TrinketsApi;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;
import fabric.net.conczin.mca.entity.ai.relationship.AgeState;

import java.util.EnumMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_3852;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixed into VillagerEntityMCA so that each villager itself implements ManualEquipmentHolder and
 * TemporarySleepingBagHolder; the interface methods at the bottom read and write the fields
 * declared here.
 */
@Mixin(VillagerEntityMCA.class)
public abstract class VillagerEntityMCAMixin implements ManualEquipmentHolder,
    TemporarySleepingBagHolder {
    /**
     * NBT key for the manual-slot bitmask; it is written only while the mask is nonzero and
     * removed otherwise.
     */
    @Unique
    private static final String MCAEQUIPMENT_MANUAL_MASK =
        "MCAEquipmentCompatManualSlots";

    /**
     * NBT key for the compound that holds the temporary sleeping bag and, optionally, the home
     * snapshot.
     */
    @Unique
    private static final String MCAEQUIPMENT_TEMP_SLEEPING_BAG =
        "MCAEquipmentCompatTemporarySleepingBag";

    /**
     * NBT key for a compound that records an interrupted recovery-food use, so that on load the
     * borrowed stack and the stack held before it can be put back.
     */
    @Unique
    private static final String MCAEQUIPMENT_RECOVERY_FOOD =
        "MCAEquipmentCompatRecoveryFood";

    /**
     * The four shadowed fields are the villager's own recovery-food state; this mixin reads them
     * to save or undo a use in progress, and resets them afterwards.
     */
    @Shadow(remap = false)
    private boolean recoveryFoodUseActive;

    @Shadow(remap = false)
    private boolean recoveryFoodFromInventory;

    @Shadow(remap = false)
    private int recoveryFoodUseTicks;

    @Shadow(remap = false)
    private class_1799 recoveryPreviousMainHand;

    /**
     * One bit per slot, at position slot.ordinal(); for example, a mask of 5 (binary 101) marks
     * the slots with ordinals 0 and 2 as manual.
     */
    @Unique
    private int mcaequipment$manualMask;

    /**
     * Starts true so that a non-adult is checked on its first server tick or menu open; it stays
     * true while recovering its equipment has not yet succeeded.
     */
    @Unique
    private boolean mcaequipment$adultOnlyRecoveryPending = true;

    /**
     * Ticks left before the next recovery attempt; set to 20 after a failed attempt and counted
     * down once per server tick.
     */
    @Unique
    private int mcaequipment$adultOnlyRecoveryRetryDelay;

    /**
     * True while a temporary sleeping bag is placed; the bag fields below only have meaning while
     * this is set.
     */
    @Unique
    private boolean mcaequipment$tempSleepingBagActive;

    /**
     * Foot and head are kept as longs packed with method_10063 and unpacked with method_10092 by
     * the getters.
     */
    @Unique
    private long mcaequipment$tempSleepingBagFoot;

    @Unique
    private long mcaequipment$tempSleepingBagHead;

    /**
     * Long.MIN_VALUE means no sleep day is recorded; clearing the bag and loading without the key
     * both restore it.
     */
    @Unique
    private long mcaequipment$tempSleepingBagLastSleepDay = Long.MIN_VALUE;

    /**
     * An empty string means no dimension was given; it is never null, because the setter maps null
     * to empty.
     */
    @Unique
    private String mcaequipment$tempSleepingBagDimension = "";

    /**
     * Set by mcaequipment$setTemporaryHomeSnapshot; the next three fields are only read while this
     * is true.
     */
    @Unique
    private boolean mcaequipment$tempHomeSnapshotActive;

    /**
     * Whether a home existed when the snapshot was taken; OriginalHomePos is only saved to NBT
     * when this is true.
     */
    @Unique
    private boolean mcaequipment$tempHomeHadValue;

    @Unique
    private long mcaequipment$tempOriginalHomePos;

    @Unique
    private String mcaequipment$tempOriginalHomeDimension = "";

    /**
     * Locked slots captured at the head of setProfession and consumed at its return; null when
     * there is nothing to restore.
     */
    @Unique
    private Map<class_1304, class_1799> mcaequipment$professionEquipmentSnapshot;

    /**
     * Snapshots the manually locked slots of an adult villager so they can be
     * restored once the profession change has finished.
     */
    @Inject(method = "setProfession", at = @At("HEAD"), remap = false)
    private void mcaequipment$snapshotManualEquipmentBeforeProfessionChange(
        class_3852 profession, CallbackInfo ci) {
        VillagerEntityMCA villager = (VillagerEntityMCA) (Object) this;
        // Non-adults get no snapshot, which also discards any snapshot left by an earlier call
        // whose RETURN hook never ran.
        if (!AgeRules.isAdult(villager)) {
            this.mcaequipment$professionEquipmentSnapshot = null;
            return;
        }

        Map<class_1304, class_1799> snapshot =
            new EnumMap<>(class_1304.class);
        // Only locked slots enter the snapshot; empty stacks are still recorded, but the restore
        // step skips them.
        for (class_1304 slot : class_1304.values()) {
            if (ManualEquipment.isLocked(villager, slot)) {
                snapshot.put(slot, villager.method_6118(slot).method_7972());
            }
        }
        // An empty map is stored as null so that the RETURN hook exits at once.
        this.mcaequipment$professionEquipmentSnapshot =
            snapshot.isEmpty() ? null : snapshot;
    }

    /**
     * Puts back each snapshotted stack that setProfession replaced, then drops the snapshot so
     * that the next call starts fresh.
     */
    @Inject(method = "setProfession", at = @At("RETURN"), remap = false)
    private void mcaequipment$restoreManualEquipmentAfterProfessionChange(
        class_3852 profession, CallbackInfo ci) {
        if (this.mcaequipment$professionEquipmentSnapshot == null) {
            return;
        }

        VillagerEntityMCA villager = (VillagerEntityMCA) (Object) this;
        for (Map.Entry<class_1304, class_1799> entry :
            this.mcaequipment$professionEquipmentSnapshot.entrySet()) {
            class_1304 slot = entry.getKey();
            class_1799 protectedStack = entry.getValue();
            // A slot that was unlocked during the profession change, or that was empty before it,
            // keeps whatever the profession code set.
            if (!ManualEquipment.isLocked(villager, slot)
                || protectedStack.method_7960()) {
                continue;
            }

            class_1799 current = villager.method_6118(slot);
            // Writes only when the item (method_7973) or the count (method_7947) differs; for
            // example, a snapshot of 1 item that is now 2 is rewritten, while an equal stack is
            // left untouched.
            if (!class_1799.method_7973(current, protectedStack)
                || current.method_7947() != protectedStack.method_7947()) {
                ManualEquipment.setEquippedStack(
                    villager,
                    slot,
                    protectedStack.method_7972()
                );
            }
        }
        this.mcaequipment$professionEquipmentSnapshot = null;
    }

    /**
     * Wears down the manually equipped melee weapon only when the attack reported success, so
     * failed attacks cost no durability.
     */
    @Inject(method = "tryAttack(Lnet/minecraft/entity/Entity;)Z", at = @At("RETURN"))
    private void mcaequipment$damageManualMeleeWeapon(
        class_1297 target,
        CallbackInfoReturnable<Boolean> cir
    ) {
        if (cir.getReturnValue()) {
            ManualEquipmentDurability.onSuccessfulMeleeHit(
                (VillagerEntityMCA) (Object) this,
                target
            );
        }
    }

    /**
     * Hand chosen for the current ranged attack, carried from the HEAD hook to the RETURN hook of
     * the same call; null when no manual bow applies.
     */
    @Unique
    private class_1268 mcaequipment$pendingManualBowHand;

    /**
     * Captures the bow hand at HEAD, before the attack body runs, so that the RETURN hook damages
     * the hand used for this shot.
     */
    @Inject(
        method = "attack(Lnet/minecraft/entity/LivingEntity;F)V",
        at = @At("HEAD")
    )
    private void mcaequipment$captureManualBowShot(
        class_1309 target,
        float pullProgress,
        CallbackInfo ci
    ) {
        this.mcaequipment$pendingManualBowHand =
            ManualEquipmentDurability.getManualBowHandForRangedAttack(
                (VillagerEntityMCA) (Object) this
            );
    }

    @Inject(
        method = "attack(Lnet/minecraft/entity/LivingEntity;F)V",
        at = @At("RETURN")
    )
    private void mcaequipment$damageManualBowAfterShot(
        class_1309 target,
        float pullProgress,
        CallbackInfo ci
    ) {
        VillagerEntityMCA villager = (VillagerEntityMCA) (Object) this;
        class_1268 bowHand =
            this.mcaequipment$pendingManualBowHand;
        // Cleared before use so that a value from this shot never carries into a later one.
        this.mcaequipment$pendingManualBowHand = null;

        if (bowHand != null) {
            ManualEquipmentDurability.damageManualBowAfterShot(
                villager,
                bowHand
            );
        }
    }

    /**
     * Runs after every inventory change, so the mod's native equipment refresh is requested for
     * this villager each time.
     */
    @Inject(
        method = "onInvChange",
        at = @At("TAIL"),
        remap = false
    )
    private void mcaequipment$requestNativeEquipmentRefresh(
        class_1263 inventory,
        CallbackInfo ci
    ) {
        McaNativeEquipmentRefresh.request((VillagerEntityMCA) (Object) this);
    }

    /**
     * Runs at the start of menu creation and acts only for class_3222 players, preparing the
     * equipment UI before the original method builds the menu.
     */
    @Inject(method = "createMenu", at = @At("HEAD"))
    private void mcaequipment$announceInventory(
        int syncId,
        class_1661 playerInventory,
        class_1657 player,
        CallbackInfoReturnable<class_1703> cir
    ) {
        if (!(player instanceof class_3222 serverPlayer)) {
            return;
        }

        VillagerEntityMCA villager = (VillagerEntityMCA) (Object) this;

        // Non-adult villagers get no equipment UI; recover any equipment they
        // still hold instead, retrying later if that did not finish.
        if (!AgeRules.isAdult(villager)) {
            // A successful recovery clears the flag; a failed one keeps it and sets a 20-tick
            // delay before the tick hook tries again without a player.
            if (this.mcaequipment$adultOnlyRecoveryPending) {
                this.mcaequipment$adultOnlyRecoveryPending =
                    !EquipmentInteraction.recoverNonAdultEquipment(
                        villager,
                        serverPlayer
                    );
                this.mcaequipment$adultOnlyRecoveryRetryDelay =
                    this.mcaequipment$adultOnlyRecoveryPending ? 20 : 0;
            }
            return;
        }

        // Runs recoverBlockedAccessories with the opening player before syncing, so the synced
        // state already reflects its result.
        EquipmentInteraction.recoverBlockedAccessories(
            villager,
            serverPlayer
        );

        // Update and fully sync the Trinkets component so the client has the
        // villager's current slots before the equipment UI opens.
        TrinketsApi.getTrinketComponent(villager).ifPresent(TrinketComponent::update);
        // A failing Trinkets sync is logged as a warning and does not stop the menu from opening.
        try {
            TrinketsApi.TRINKET_COMPONENT.sync(villager);
        } catch (RuntimeException error) {
            MCAEquipmentCompat.LOGGER.warn(
                "Could not force-sync MCA villager Trinkets before opening the equipment UI",
                error
            );
        }
        // The session is registered before the packet is sent, so the server already tracks this
        // syncId for the villager when the client receives it.
        InventorySessions.open(serverPlayer, syncId, villager);
        // The packet holds three values written with method_10804, in this order: syncId, the
        // villager's method_5628 id, then the manual mask; the reader must use the same order.
        class_2540 buf = PacketByteBufs.create();
        buf.method_10804(syncId);
        buf.method_10804(villager.method_5628());
        buf.method_10804(ManualEquipment.getMask(villager));
        ServerPlayNetworking.send(
            serverPlayer,
            MCAEquipmentCompat.OPEN_INVENTORY,
            buf
        );
    }

    /**
     * Saves the manual mask, any recovery-food use in progress and the temporary sleeping bag;
     * each key is removed when its state is inactive, so stale data from an earlier save does not
     * survive.
     */
    @Inject(method = "writeCustomDataToNbt", at = @At("TAIL"))
    private void mcaequipment$saveManualSlots(
        class_2487 nbt,
        CallbackInfo ci
    ) {
        VillagerEntityMCA villager = (VillagerEntityMCA) (Object) this;

        if (this.mcaequipment$manualMask != 0) {
            nbt.method_10569(MCAEQUIPMENT_MANUAL_MASK,
                this.mcaequipment$manualMask);
        } else {
            nbt.method_10551(MCAEQUIPMENT_MANUAL_MASK);
        }

        class_1304 dominantSlot = villager.getDominantSlot();
        // Recovery state is saved only when food was taken from the inventory into a locked
        // dominant slot and a non-empty previous stack exists, the same test the death hook uses.
        if (this.recoveryFoodUseActive
            && this.recoveryFoodFromInventory
            && ManualEquipment.hasStoredLock(villager, dominantSlot)
            && this.recoveryPreviousMainHand != null
            && !this.recoveryPreviousMainHand.method_7960()) {
            class_2487 recoveryFood = new class_2487();
            // The slot is stored by ordinal; the loader falls back to the dominant slot if that
            // ordinal is out of range.
            recoveryFood.method_10569("Slot", dominantSlot.ordinal());
            recoveryFood.method_10566("Previous",
                this.recoveryPreviousMainHand.method_7953(new class_2487()));

            // The stack currently in the slot is the borrowed one; it is left out when empty.
            class_1799 borrowed = villager.method_6118(dominantSlot);
            if (!borrowed.method_7960()) {
                recoveryFood.method_10566("Borrowed",
                    borrowed.method_7953(new class_2487()));
            }
            nbt.method_10566(MCAEQUIPMENT_RECOVERY_FOOD, recoveryFood);
        } else {
            nbt.method_10551(MCAEQUIPMENT_RECOVERY_FOOD);
        }

        if (this.mcaequipment$tempSleepingBagActive) {
            class_2487 sleepingBag = new class_2487();
            sleepingBag.method_10544("Foot",
                this.mcaequipment$tempSleepingBagFoot);
            sleepingBag.method_10544("Head",
                this.mcaequipment$tempSleepingBagHead);
            sleepingBag.method_10544("LastSleepDay",
                this.mcaequipment$tempSleepingBagLastSleepDay);
            // Empty dimension strings are not written; loading treats a missing key as empty
            // again.
            if (!this.mcaequipment$tempSleepingBagDimension.isEmpty()) {
                sleepingBag.method_10582("Dimension",
                    this.mcaequipment$tempSleepingBagDimension);
            }
            if (this.mcaequipment$tempHomeSnapshotActive) {
                sleepingBag.method_10556("HomeSnapshot", true);
                sleepingBag.method_10556("HomeHadValue",
                    this.mcaequipment$tempHomeHadValue);
                // The original position is written only if a home existed.
                if (this.mcaequipment$tempHomeHadValue) {
                    sleepingBag.method_10544("OriginalHomePos",
                        this.mcaequipment$tempOriginalHomePos);
                    if (!this.mcaequipment$tempOriginalHomeDimension.isEmpty()) {
                        sleepingBag.method_10582("OriginalHomeDimension",
                            this.mcaequipment$tempOriginalHomeDimension);
                    }
                }
            }
            nbt.method_10566(MCAEQUIPMENT_TEMP_SLEEPING_BAG, sleepingBag);
        } else {
            nbt.method_10551(MCAEQUIPMENT_TEMP_SLEEPING_BAG);
        }
    }

    /**
     * Restores the state saved above; a saved recovery-food use is not resumed, but undone: the
     * previous stack is put back and the use is cancelled.
     */
    @Inject(method = "readCustomDataFromNbt", at = @At("TAIL"))
    private void mcaequipment$loadManualSlots(
        class_2487 nbt,
        CallbackInfo ci
    ) {
        this.mcaequipment$manualMask =
            nbt.method_10550(MCAEQUIPMENT_MANUAL_MASK);
        VillagerEntityMCA villager = (VillagerEntityMCA) (Object) this;

        if (nbt.method_10545(MCAEQUIPMENT_RECOVERY_FOOD)) {
            class_2487 recoveryFood =
                nbt.method_10562(MCAEQUIPMENT_RECOVERY_FOOD);
            int ordinal = recoveryFood.method_10550("Slot");
            class_1304[] slots = class_1304.values();
            // For example, a saved Slot of 99, or a negative one, is outside values() and falls
            // back to the dominant slot.
            class_1304 slot = ordinal >= 0 && ordinal < slots.length
                ? slots[ordinal] : villager.getDominantSlot();
            // Restoring happens only for slot field_6173 or field_6171, only if the slot still has
            // a stored lock, and only if a previous stack was saved.
            if ((slot == class_1304.field_6173
                || slot == class_1304.field_6171)
                && ManualEquipment.hasStoredLock(villager, slot)
                && recoveryFood.method_10545("Previous")) {
                class_1799 previous =
                    class_1799.method_7915(recoveryFood.method_10562("Previous"));
                class_1799 borrowed = recoveryFood.method_10545("Borrowed")
                    ? class_1799.method_7915(recoveryFood.method_10562("Borrowed"))
                    : class_1799.field_8037;
                if (!previous.method_7960()) {
                    // The borrowed stack goes back into the villager inventory via method_5491;
                    // whatever does not fit is dropped with method_5775, but only when field_9236
                    // is false.
                    if (!borrowed.method_7960()) {
                        class_1799 remainder =
                            villager.method_35199().method_5491(borrowed.method_7972());
                        if (!remainder.method_7960()
                            && !villager.method_37908().field_9236) {
                            villager.method_5775(remainder);
                        }
                    }
                    ManualEquipment.setEquippedStack(
                        villager,
                        slot,
                        previous.method_7972()
                    );
                }
            }
            // These resets run whenever the key is present, even if the checks above skipped the
            // restore, so the villager never resumes a half-finished use after loading.
            this.recoveryFoodUseActive = false;
            this.recoveryFoodFromInventory = false;
            this.recoveryFoodUseTicks = 0;
            this.recoveryPreviousMainHand = class_1799.field_8037;
        }

        // The key's presence alone marks the bag active; missing LastSleepDay, Dimension and home
        // fields fall back to the same defaults the clear methods use.
        if (nbt.method_10545(MCAEQUIPMENT_TEMP_SLEEPING_BAG)) {
            class_2487 sleepingBag =
                nbt.method_10562(MCAEQUIPMENT_TEMP_SLEEPING_BAG);
            this.mcaequipment$tempSleepingBagActive = true;
            this.mcaequipment$tempSleepingBagFoot =
                sleepingBag.method_10537("Foot");
            this.mcaequipment$tempSleepingBagHead =
                sleepingBag.method_10537("Head");
            this.mcaequipment$tempSleepingBagLastSleepDay =
                sleepingBag.method_10545("LastSleepDay")
                    ? sleepingBag.method_10537("LastSleepDay")
                    : Long.MIN_VALUE;
            this.mcaequipment$tempSleepingBagDimension =
                sleepingBag.method_10545("Dimension")
                    ? sleepingBag.method_10558("Dimension") : "";
            // Without the HomeSnapshot flag, any snapshot still held in these fields is cleared,
            // so old home data is not kept.
            if (sleepingBag.method_10577("HomeSnapshot")) {
                this.mcaequipment$tempHomeSnapshotActive = true;
                this.mcaequipment$tempHomeHadValue =
                    sleepingBag.method_10577("HomeHadValue");
                // OriginalHomePos defaults to 0 when absent, which is also the case when
                // HomeHadValue was false at save time.
                this.mcaequipment$tempOriginalHomePos =
                    sleepingBag.method_10545("OriginalHomePos")
                        ? sleepingBag.method_10537("OriginalHomePos") : 0L;
                this.mcaequipment$tempOriginalHomeDimension =
                    sleepingBag.method_10545("OriginalHomeDimension")
                        ? sleepingBag.method_10558("OriginalHomeDimension") : "";
            } else {
                mcaequipment$clearTemporaryHomeSnapshot();
            }
        } else {
            // With no saved bag, both the bag and the home snapshot are reset to their defaults.
            mcaequipment$clearTemporarySleepingBag();
            mcaequipment$clearTemporaryHomeSnapshot();
        }

        // Non-adults never keep manual locks on the client; the server
        // recovers their equipment on a later tick.
        if (villager.method_37908().field_9236
            && !AgeRules.isAdult(villager)) {
            this.mcaequipment$manualMask = 0;
        }
        // After every load a non-adult is flagged for recovery with no delay, while an adult has
        // the flag cleared.
        this.mcaequipment$adultOnlyRecoveryPending =
            !AgeRules.isAdult(villager);
        this.mcaequipment$adultOnlyRecoveryRetryDelay = 0;
    }

    /**
     * Clears client-side locks of non-adults and retries the server-side
     * recovery of non-adult equipment before the normal villager tick.
     */
    @Inject(method = "tick", at = @At("HEAD"))
    private void mcaequipment$prepareAdultOnlyTick(CallbackInfo ci) {
        VillagerEntityMCA villager = (VillagerEntityMCA) (Object) this;
        // On the client only the mask is cleared; recovery itself runs only on the server.
        if (villager.method_37908().field_9236) {
            if (!AgeRules.isAdult(villager)) {
                this.mcaequipment$manualMask = 0;
            }
            return;
        }

        // Adults never need recovery, so the flag and the delay are reset on each tick.
        if (AgeRules.isAdult(villager)) {
            this.mcaequipment$adultOnlyRecoveryPending = false;
            this.mcaequipment$adultOnlyRecoveryRetryDelay = 0;
            return;
        }

        if (this.mcaequipment$adultOnlyRecoveryPending) {
            // For example, after a failed attempt the delay is 20, so the next 20 ticks only count
            // it down and the tick after that tries again.
            if (this.mcaequipment$adultOnlyRecoveryRetryDelay > 0) {
                this.mcaequipment$adultOnlyRecoveryRetryDelay--;
            } else {
                this.mcaequipment$adultOnlyRecoveryPending =
                    !EquipmentInteraction.recoverNonAdultEquipment(
                        villager,
                        null
                    );
                this.mcaequipment$adultOnlyRecoveryRetryDelay =
                    this.mcaequipment$adultOnlyRecoveryPending ? 20 : 0;
            }
        }
    }

    /**
     * Runs per-villager compatibility ticks after the villager's own tick, on the server and only
     * for adults.
     */
    @Inject(method = "tick", at = @At("TAIL"))
    private void mcaequipment$tickAdultCompat(CallbackInfo ci) {
        VillagerEntityMCA villager = (VillagerEntityMCA) (Object) this;
        if (villager.method_37908().field_9236
            || !AgeRules.isAdult(villager)) {
            return;
        }
        // Backpack code is touched only when that mod is loaded; LinkageError is caught as well as
        // RuntimeException, so missing classes are logged instead of ending the tick.
        if (MCAEquipmentCompat.TRAVELERS_BACKPACK_LOADED) {
            try {
                TravelersBackpackUpgradeCompat.tickVillager(villager);
                VillagerSleepingBagCompat.tickVillager(villager);
            } catch (LinkageError | RuntimeException error) {
                MCAEquipmentCompat.LOGGER.error(
                    "Traveler's Backpack compatibility tick failed for MCA villager {}",
                    villager.method_5845(),
                    error
                );
            }
        }
        // The accessory tick runs whatever mods are loaded and catches only RuntimeException,
        // which is logged with the villager's method_5845 value.
        try {
            AccessoryAdapterRegistry.tick(villager);
        } catch (RuntimeException error) {
            MCAEquipmentCompat.LOGGER.error(
                "Accessory compatibility tick failed for MCA villager {}",
                villager.method_5845(),
                error
            );
        }
    }

    /**
     * After a successful age change, strips equipment and closes open menus
     * of villagers that are no longer adults.
     */
    @Inject(method = "setAgeState", at = @At("RETURN"), remap = false)
    private void mcaequipment$enforceAdultOnlyEquipment(
        AgeState state,
        CallbackInfoReturnable<Boolean> cir
    ) {
        // A false return means the age state was not changed, so nothing is enforced.
        if (!cir.getReturnValue()) {
            return;
        }

        VillagerEntityMCA villager = (VillagerEntityMCA) (Object) this;
        // On the client only the mask of a non-adult is cleared, matching the tick and load hooks.
        if (villager.method_37908().field_9236) {
            if (!AgeRules.isAdult(villager)) {
                this.mcaequipment$manualMask = 0;
            }
            return;
        }

        if (!AgeRules.isAdult(villager)) {
            // Open equipment sessions are closed first, then equipment is recovered; a failure
            // leaves the flag set with a 20-tick retry delay.
            InventorySessions.closeForVillager(villager);
            this.mcaequipment$adultOnlyRecoveryPending =
                !EquipmentInteraction.recoverNonAdultEquipment(villager, null);
            this.mcaequipment$adultOnlyRecoveryRetryDelay =
                this.mcaequipment$adultOnlyRecoveryPending ? 20 : 0;
            if (MCAEquipmentCompat.ACCESSORIES_LOADED) {
                try {
                    // Failing to close an Accessories screen is only logged at debug level.
                    AccessoriesModCompat.closeOpenMenus(villager);
                } catch (LinkageError | RuntimeException error) {
                    MCAEquipmentCompat.LOGGER.debug(
                        "Could not close an Accessories screen after MCA villager age changed",
                        error
                    );
                }
            }
        } else {
            this.mcaequipment$adultOnlyRecoveryPending = false;
            this.mcaequipment$adultOnlyRecoveryRetryDelay = 0;
        }
    }

    /**
     * Runs on the server at the start of onDeath, undoing temporary states and returning manual
     * items before the original death body runs.
     */
    @Inject(method = "onDeath", at = @At("HEAD"))
    private void mcaequipment$preserveManualEquipmentOnDeath(
        class_1282 source,
        CallbackInfo ci
    ) {
        VillagerEntityMCA villager = (VillagerEntityMCA) (Object) this;
        if (villager.method_37908().field_9236) {
            return;
        }

        // Recall a temporary sleeping bag before the rest of the death handling.
        if (MCAEquipmentCompat.TRAVELERS_BACKPACK_LOADED) {
            try {
                VillagerSleepingBagCompat.onVillagerDeath(villager);
            } catch (LinkageError | RuntimeException error) {
                MCAEquipmentCompat.LOGGER.warn(
                    "Failed to recall temporary Traveler's Backpack sleeping bag before MCA villager death",
                    error
                );
            }
        }

        // If death interrupts recovery eating, move the borrowed stack back
        // into the inventory and restore the item held before it.
        class_1304 dominantSlot = villager.getDominantSlot();
        if (this.recoveryFoodUseActive
            && this.recoveryFoodFromInventory
            && ManualEquipment.hasStoredLock(villager, dominantSlot)
            && this.recoveryPreviousMainHand != null
            && !this.recoveryPreviousMainHand.method_7960()) {
            class_1799 current = villager.method_6118(dominantSlot);
            // True when the slot already holds a stack equal to the previous one by method_7973
            // and by count; in that case nothing is moved or replaced.
            boolean previousAlreadyRestored =
                !current.method_7960()
                    && class_1799.method_7973(current, this.recoveryPreviousMainHand)
                    && current.method_7947()
                    == this.recoveryPreviousMainHand.method_7947();
            // The borrowed stack is moved back into the inventory, with overflow dropped, before
            // the previous stack overwrites the slot, so it is not lost.
            if (!current.method_7960() && !previousAlreadyRestored) {
                class_1799 remainder =
                    villager.method_35199().method_5491(current.method_7972());
                if (!remainder.method_7960()) {
                    villager.method_5775(remainder);
                }
            }
            if (!previousAlreadyRestored) {
                ManualEquipment.setEquippedStack(
                    villager,
                    dominantSlot,
                    this.recoveryPreviousMainHand.method_7972()
                );
            }
            // The recovery state is reset so that the villager's own death handling sees no use in
            // progress.
            this.recoveryFoodUseActive = false;
            this.recoveryFoodFromInventory = false;
            this.recoveryFoodUseTicks = 0;
            this.recoveryPreviousMainHand = class_1799.field_8037;
        }

        // Non-adults pass their equipment to the recovery helper and skip the manual-slot loop.
        if (!AgeRules.isAdult(villager)) {
            EquipmentInteraction.recoverNonAdultEquipment(villager, null);
            return;
        }

        // For adults, every manual slot is emptied into the inventory and its flag is cleared,
        // even when the slot was already empty, so no slot stays flagged.
        for (class_1304 slot : class_1304.values()) {
            if (!mcaequipment$isManual(slot)) {
                continue;
            }

            class_1799 equipped = villager.method_6118(slot);
            if (!equipped.method_7960()) {
                // Move the manual item into the villager inventory, dropping
                // what does not fit, and clear the slot.
                class_1799 remainder =
                    villager.method_35199().method_5491(equipped.method_7972());
                if (!remainder.method_7960()) {
                    villager.method_5775(remainder);
                }
                ManualEquipment.setEquippedStack(
                    villager,
                    slot,
                    class_1799.field_8037
                );
            }
            mcaequipment$setManual(slot, false);
        }

        // Trinkets are handed to the death flow only after the manual slots have been cleared.
        EquipmentInteraction.moveTrinketsIntoDeathFlow(villager);
    }

    /**
     * Tests the bit at slot.ordinal(); for example, ordinal 3 checks the bit of value 8.
     */
    @Override
    public boolean mcaequipment$isManual(class_1304 slot) {
        int bit = 1 << slot.ordinal();
        return (this.mcaequipment$manualMask & bit) != 0;
    }

    /**
     * Sets or clears one bit without touching the others; for example, clearing ordinal 0 from a
     * mask of 5 gives 4. Ordinals must stay below 32 for each slot to keep its own bit in the int.
     */
    @Override
    public void mcaequipment$setManual(class_1304 slot, boolean manual) {
        int bit = 1 << slot.ordinal();
        if (manual) {
            this.mcaequipment$manualMask |= bit;
        } else {
            this.mcaequipment$manualMask &= ~bit;
        }
    }

    @Override
    public boolean mcaequipment$hasTemporarySleepingBag() {
        return this.mcaequipment$tempSleepingBagActive;
    }

    /**
     * Unpacks the stored long with method_10092; when no bag is active, the stored value is 0.
     */
    @Override
    public class_2338 mcaequipment$getTemporarySleepingBagFoot() {
        return class_2338.method_10092(this.mcaequipment$tempSleepingBagFoot);
    }

    @Override
    public class_2338 mcaequipment$getTemporarySleepingBagHead() {
        return class_2338.method_10092(this.mcaequipment$tempSleepingBagHead);
    }

    @Override
    public long mcaequipment$getTemporarySleepingBagLastSleepDay() {
        return this.mcaequipment$tempSleepingBagLastSleepDay;
    }

    @Override
    public String mcaequipment$getTemporarySleepingBagDimension() {
        return this.mcaequipment$tempSleepingBagDimension;
    }

    /**
     * Marks the bag active and packs both positions with method_10063, so foot and head must not
     * be null; a null dimension is stored as an empty string. LastSleepDay is left unchanged.
     */
    @Override
    public void mcaequipment$setTemporarySleepingBag(
        class_2338 foot,
        class_2338 head,
        String dimension
    ) {
        this.mcaequipment$tempSleepingBagActive = true;
        this.mcaequipment$tempSleepingBagFoot = foot.method_10063();
        this.mcaequipment$tempSleepingBagHead = head.method_10063();
        this.mcaequipment$tempSleepingBagDimension =
            dimension == null ? "" : dimension;
    }

    @Override
    public void mcaequipment$setTemporarySleepingBagLastSleepDay(long day) {
        this.mcaequipment$tempSleepingBagLastSleepDay = day;
    }

    /**
     * Resets every bag field to the defaults the loader uses when the key is missing.
     */
    @Override
    public void mcaequipment$clearTemporarySleepingBag() {
        this.mcaequipment$tempSleepingBagActive = false;
        this.mcaequipment$tempSleepingBagFoot = 0L;
        this.mcaequipment$tempSleepingBagHead = 0L;
        this.mcaequipment$tempSleepingBagLastSleepDay = Long.MIN_VALUE;
        this.mcaequipment$tempSleepingBagDimension = "";
    }

    @Override
    public boolean mcaequipment$hasTemporaryHomeSnapshot() {
        return this.mcaequipment$tempHomeSnapshotActive;
    }

    @Override
    public boolean mcaequipment$temporaryHomeHadValue() {
        return this.mcaequipment$tempHomeHadValue;
    }

    /**
     * Unpacks the stored long, which is 0 when the snapshot had no position; check
     * mcaequipment$temporaryHomeHadValue before relying on it.
     */
    @Override
    public class_2338 mcaequipment$getTemporaryOriginalHomePos() {
        return class_2338.method_10092(this.mcaequipment$tempOriginalHomePos);
    }

    @Override
    public String mcaequipment$getTemporaryOriginalHomeDimension() {
        return this.mcaequipment$tempOriginalHomeDimension;
    }

    /**
     * A null pos is stored as 0 and a null dimension as an empty string, so the NBT writer never
     * sees null.
     */
    @Override
    public void mcaequipment$setTemporaryHomeSnapshot(
        boolean hadValue,
        class_2338 pos,
        String dimension
    ) {
        this.mcaequipment$tempHomeSnapshotActive = true;
        this.mcaequipment$tempHomeHadValue = hadValue;
        this.mcaequipment$tempOriginalHomePos =
            pos == null ? 0L : pos.method_10063();
        this.mcaequipment$tempOriginalHomeDimension =
            dimension == null ? "" : dimension;
    }

    /**
     * Resets the snapshot to the same defaults the loader uses when HomeSnapshot is absent.
     */
    @Override
    public void mcaequipment$clearTemporaryHomeSnapshot() {
        this.mcaequipment$tempHomeSnapshotActive = false;
        this.mcaequipment$tempHomeHadValue = false;
        this.mcaequipment$tempOriginalHomePos = 0L;
        this.mcaequipment$tempOriginalHomeDimension = "";
    }
}
