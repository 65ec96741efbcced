// Stand-in for Minecraft, which no reachable registry serves.
package net.minecraft.resources;

/** Names a registry entry of type T, such as a dimension; each key is its own identity. */
public class ResourceKey<T> {
}
