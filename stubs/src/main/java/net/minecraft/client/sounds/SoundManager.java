// Stand-in for net.minecraft.client.sounds.SoundManager (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

/** Plays nothing; remembers what was asked to play so a host can read it back. */
public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();

    public void play(SoundInstance sound) { played.add(sound); }

    /**
     * Unlike the game, stops nothing.
     */
    public void stop() {}

}
