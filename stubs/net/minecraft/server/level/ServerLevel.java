// Stand-in for Minecraft, which no reachable registry serves.
package net.minecraft.server.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public ServerLevel(ResourceKey<Level> dimension) {
        super(dimension);
    }

    public long getDayTime() {
        return dayTime;
    }

    /**
     * Each level keeps its own time here, unlike Minecraft, whose Nether ignores this and reads
     * the Overworld's time.
     */
    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }
}
