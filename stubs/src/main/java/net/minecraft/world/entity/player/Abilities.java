// Stand-in for net.minecraft.world.entity.player.Abilities (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;

/** Game-mode abilities of a player (creative: invulnerable + mayfly + instabuild). */
public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    public boolean instabuild;
    public boolean mayBuild = true;
    private float flyingSpeed = 0.05F;
    private float walkingSpeed = 0.1F;


    public void addSaveData(CompoundTag tag) {
        CompoundTag t = new CompoundTag();
        t.putBoolean("invulnerable", invulnerable);
        t.putBoolean("flying", flying);
        t.putBoolean("mayfly", mayfly);
        t.putBoolean("instabuild", instabuild);
        t.putBoolean("mayBuild", mayBuild);
        t.putFloat("flySpeed", flyingSpeed);
        t.putFloat("walkSpeed", walkingSpeed);
        tag.put("abilities", t);
    }

    public void loadSaveData(CompoundTag tag) {
        if (!tag.contains("abilities")) return;
        CompoundTag t = tag.getCompound("abilities");
        invulnerable = t.getBoolean("invulnerable");
        flying = t.getBoolean("flying");
        mayfly = t.getBoolean("mayfly");
        instabuild = t.getBoolean("instabuild");
        if (t.contains("mayBuild")) mayBuild = t.getBoolean("mayBuild");
        if (t.contains("flySpeed")) flyingSpeed = t.getFloat("flySpeed");
        if (t.contains("walkSpeed")) walkingSpeed = t.getFloat("walkSpeed");
    }
}
