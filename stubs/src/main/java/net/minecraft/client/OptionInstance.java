// Stand-in for net.minecraft.client.OptionInstance (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client;

/** One option value with a caption key. */
public final class OptionInstance<T> {
    private final String caption;
    private T value;

    public OptionInstance(String caption, T initialValue) {
        this.caption = caption;
        this.value = initialValue;
    }

    public T get() { return value; }

    /**
     * Stores any value; the game's validates it first.
     */
    public void set(T value) { this.value = value; }


    @Override
    public String toString() { return caption; }
}
