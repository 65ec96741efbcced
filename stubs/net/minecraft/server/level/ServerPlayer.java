// Stand-in for Minecraft, which no reachable registry serves.
package net.minecraft.server.level;

import java.io.PrintStream;

import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class ServerPlayer {
    public final String name;
    public final ServerGamePacketListenerImpl connection;
    public ServerLevel level;
    public boolean sleeping;

    public ServerPlayer(String name, ServerLevel level, PrintStream console) {
        this.name = name;
        this.level = level;
        this.connection = new ServerGamePacketListenerImpl(name, console);
    }

    public ServerLevel level() {
        return level;
    }

    /**
     * Here a bare flag; Minecraft derives it from a bed sleeping position.
     */
    public boolean isSleeping() {
        return sleeping;
    }
}
