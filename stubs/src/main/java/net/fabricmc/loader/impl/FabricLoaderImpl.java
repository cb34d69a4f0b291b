// Stand-in for Fabric Loader's implementation: answers isModLoaded from the set of mod ids the host's
// stand-in loader puts into loadedMods.
package net.fabricmc.loader.impl;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.fabricmc.loader.api.FabricLoader;

public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    public final Set<String> loadedMods = ConcurrentHashMap.newKeySet();

    private FabricLoaderImpl() {
    }

    @Override
    public boolean isModLoaded(String id) {
        return loadedMods.contains(id);
    }
}
