// Stand-in for Traveler's Backpack's config: only the settings this mod (and the other stand-ins) read.
package com.tiviacz.travelersbackpack.config;

public final class TravelersBackpackConfig {
    private static final TravelersBackpackConfig CONFIG = new TravelersBackpackConfig();

    public final BackpackSettings backpackSettings = new BackpackSettings();

    public static TravelersBackpackConfig getConfig() {
        return CONFIG;
    }

    public static final class BackpackSettings {
        // Pick a slept-in sleeping bag up automatically in the morning.
        public boolean quickSleepingBag = false;
        public boolean enableBackpackAbilities = true;
    }
}
