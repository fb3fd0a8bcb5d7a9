// Stand-in for net.minecraft.ResourceLocationException (not the real game's code): only what the skilltree mod uses.
package net.minecraft;

/** Thrown for a malformed resource location. */
public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) { super(message); }
}
