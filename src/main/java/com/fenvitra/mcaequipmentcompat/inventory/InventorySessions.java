/*
 * Tracks, per player UUID, which adult villager's equipment screen that player has open, so later
 * requests can be checked against it. open records a Session with the screen sync id and the
 * villager's entity id and UUID. resolve, resolveCurrent and isAuthorizedFor accept a villager
 * only while the player's open handler still has that sync id and the villager is adult, alive and
 * within the 100.0 method_5858 limit. The villager-wide methods walk the server's player list to
 * reach each session that points at one villager.
 */
package com.fenvitra.mcaequipmentcompat.inventory;

import com.fenvitra.mcaequipmentcompat.MCAEquipmentCompat;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class InventorySessions {
	/**
	 * Keyed by player UUID, so a player holds at most one session and a later open replaces the
	 * earlier one.
	 */
	private static final Map<UUID, Session> SESSIONS = new ConcurrentHashMap<>();

	private InventorySessions() {
	}

	public static void open(class_3222 player, int syncId, VillagerEntityMCA villager) {
		// Opening for a null or non-adult villager also drops any older session, so a stale one
		// cannot authorize the new screen.
		if (!AgeRules.isAdult(villager)) {
			SESSIONS.remove(player.method_5667());
			return;
		}

		SESSIONS.put(player.method_5667(), new Session(syncId, villager.method_5628(), villager.method_5667()));
	}

	public static Optional<VillagerEntityMCA> resolveCurrent(class_3222 player) {
		Session session = SESSIONS.get(player.method_5667());
		// A session only counts while the player still has the handler with the stored sync id
		// open; a different or absent handler invalidates it even if clear was never called.
		if (session == null || player.field_7512 == null || player.field_7512.field_7763 != session.syncId) {
			return Optional.empty();
		}

		// The villager is looked up by UUID in the player's world, so one in another world comes
		// back null and fails the instanceof check.
		class_1297 entity = player.method_51469().method_14190(session.entityUuid);
		if (!(entity instanceof VillagerEntityMCA villager) || !AgeRules.isAdult(villager) || !villager.method_5805() || player.method_5858(villager) > 100.0) {
			return Optional.empty();
		}

		return Optional.of(villager);
	}

	public static Optional<VillagerEntityMCA> resolve(class_3222 player, int syncId, int entityId) {
		Session session = SESSIONS.get(player.method_5667());
		// Unlike resolveCurrent, the caller's sync id and entity id must both match the stored
		// ones; for example, a request for entity 42 fails if the session was opened for entity
		// 41.
		if (session == null || session.syncId != syncId || session.entityId != entityId || player.field_7512 == null || player.field_7512.field_7763 != syncId) {
			return Optional.empty();
		}

		class_1297 entity = player.method_51469().method_14190(session.entityUuid);
		if (!(entity instanceof VillagerEntityMCA villager) || !AgeRules.isAdult(villager) || !villager.method_5805() || player.method_5858(villager) > 100.0) {
			return Optional.empty();
		}

		return Optional.of(villager);
	}

	public static boolean isAuthorizedFor(class_3222 player, VillagerEntityMCA villager) {
		Session session = SESSIONS.get(player.method_5667());
		return session != null
			&& player.field_7512 != null
			&& player.field_7512.field_7763 == session.syncId
			&& AgeRules.isAdult(villager)
			&& session.entityId == villager.method_5628()
			&& session.entityUuid.equals(villager.method_5667())
			&& villager.method_5805()
			&& player.method_5858(villager) <= 100.0;
	}

	public static void clear(class_3222 player) {
		SESSIONS.remove(player.method_5667());
	}

	public static void syncEquipmentStateForVillager(VillagerEntityMCA villager) {
		if (!AgeRules.isAdult(villager) || !(villager.method_37908() instanceof class_3218 world)) {
			return;
		}

		UUID villagerUuid = villager.method_5667();
		for (class_3222 player : world.method_8503().method_3760().method_14571()) {
			Session session = SESSIONS.get(player.method_5667());
			if (session == null || !session.entityUuid.equals(villagerUuid) || player.field_7512 == null || player.field_7512.field_7763 != session.syncId) {
				continue;
			}

			MCAEquipmentCompat.syncEquipmentState(player, villager);
		}
	}

	public static void closeForVillager(VillagerEntityMCA villager) {
		if (!(villager.method_37908() instanceof class_3218 world)) {
			return;
		}

		UUID villagerUuid = villager.method_5667();
		for (class_3222 player : world.method_8503().method_3760().method_14571()) {
			Session session = SESSIONS.get(player.method_5667());
			if (session == null || !session.entityUuid.equals(villagerUuid)) {
				continue;
			}

			if (player.field_7512 != null && player.field_7512.field_7763 == session.syncId) {
				player.method_7346();
			}
			// The two-argument remove deletes the entry only if it is still this exact session, so
			// a session replaced in the meantime is kept.
			SESSIONS.remove(player.method_5667(), session);
		}
	}

	private record Session(int syncId, int entityId, UUID entityUuid) {
	}
}
