// Stand-in for Minecraft, which no reachable registry serves.
package net.minecraft.network.chat;

public record MutableComponent(String text) implements Component {
    @Override
    public String toString() {
        return '"' + text + '"';
    }
}
