package com.fenvitra.mcaequipmentcompat.compat.emi;

import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Punto de entrada de EMI para el paquete {@code compat.emi}.
 *
 * <p>Registra el soporte de Traveler's Backpack solo si dicho mod está cargado.</p>
 */
public final class MCAEquipmentEmiPlugin implements EmiPlugin {
    @Override
    public void register(EmiRegistry registry) {
        // The check must stay before any reference to TravelersBackpackEmiCompat. That class
        // imports Traveler's Backpack types, which cannot load without the mod.
        if (!FabricLoader.getInstance().isModLoaded("travelersbackpack")) {
            return;
        }

        TravelersBackpackEmiCompat.register(registry);
    }
}
