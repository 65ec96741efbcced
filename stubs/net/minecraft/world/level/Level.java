// Stand-in for Minecraft, which no reachable registry serves.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>();
    public static final ResourceKey<Level> NETHER = new ResourceKey<>();

    private final ResourceKey<Level> dimension;
    protected long dayTime;

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    /** The ticks of the day at which a bed can be used in clear weather. */
    public boolean isNight() {
        long timeOfDay = Math.floorMod(dayTime, 24000L);
        return timeOfDay >= 12542 && timeOfDay <= 23459;
    }
}
