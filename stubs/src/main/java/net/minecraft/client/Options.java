// Stand-in for net.minecraft.client.Options (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client;

/** Client options (in memory only). */
public class Options {
    public boolean hideGui;
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", 69, "key.categories.inventory");
    /**
     * Unbound (-1) in this stub, so matches is always false; the game binds use and attack to the
     * right and left mouse buttons.
     */
    public final KeyMapping keyUse = new KeyMapping("key.use", -1, "key.categories.gameplay");
    public final KeyMapping keyAttack = new KeyMapping("key.attack", -1, "key.categories.gameplay");
    public final KeyMapping keyShift = new KeyMapping("key.sneak", 340, "key.categories.movement");
    public final KeyMapping keyJump = new KeyMapping("key.jump", 32, "key.categories.movement");
    private final OptionInstance<Integer> fov = new OptionInstance<>("options.fov", 70);
    private final OptionInstance<Integer> guiScale = new OptionInstance<>("options.guiScale", 0);
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>("options.renderDistance", 12);
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public OptionInstance<Integer> fov() { return fov; }

    public OptionInstance<Integer> guiScale() { return guiScale; }

    public OptionInstance<Integer> renderDistance() { return renderDistance; }


}
