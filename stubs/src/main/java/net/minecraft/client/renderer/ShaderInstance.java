// Stand-in for net.minecraft.client.renderer.ShaderInstance (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client.renderer;

/** A named shader program; there is no GL program behind it. */
public class ShaderInstance implements AutoCloseable {
    private final String name;

    public ShaderInstance(String name) { this.name = name; }

    public String getName() { return name; }

    public void apply() {}

    public void clear() {}

    @Override
    public void close() {}

    @Override
    public String toString() { return "ShaderInstance[" + name + "]"; }
}
