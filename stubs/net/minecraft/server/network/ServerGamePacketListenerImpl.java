// Stand-in for Minecraft, which no reachable registry serves.
package net.minecraft.server.network;

import java.io.PrintStream;

/** A player's connection: hands on every packet it is sent to the server's console. */
public class ServerGamePacketListenerImpl {
    private final String playerName;
    private final PrintStream console;

    public ServerGamePacketListenerImpl(String playerName, PrintStream console) {
        this.playerName = playerName;
        this.console = console;
    }

    public void send(Object packet) {
        console.println(playerName + " <- " + packet);
    }
}
