// Stand-in for NeoForge, which no reachable registry serves.
package net.neoforged.fml.event;

/** Marks the events that go on the mod bus rather than the game bus. */
public interface IModBusEvent {
}
