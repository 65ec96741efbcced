// Stand-in for Minecraft, which no reachable registry serves.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }
}
