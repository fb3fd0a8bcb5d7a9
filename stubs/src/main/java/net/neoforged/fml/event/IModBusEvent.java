// Stand-in for NeoForge/FML (not the real game's code): only what the skilltree mod uses.
package net.neoforged.fml.event;

/** Marker for events that are posted on a mod's own bus. */
public interface IModBusEvent {
}
