// Stand-in for net.minecraft.client.Camera (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Eye position and rotation; look/up/left vectors are computed from yaw and pitch (yaw 0 looks +Z, pitch + looks down). */
public class Camera {
    private static final Vector3f FORWARDS = new Vector3f(0.0F, 0.0F, -1.0F);
    private static final Vector3f UP = new Vector3f(0.0F, 1.0F, 0.0F);
    private static final Vector3f LEFT = new Vector3f(-1.0F, 0.0F, 0.0F);

    private Vec3 position = Vec3.ZERO;
    private float xRot, yRot;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f forwards = new Vector3f(FORWARDS);
    private final Vector3f up = new Vector3f(UP);
    private final Vector3f left = new Vector3f(LEFT);
    private Entity entity;
    private boolean detached;
    private boolean initialized;

    public Camera() {
        setRotation(0f, 0f);
    }

    /** Places the camera at the entity's eyes, looking where it looks. */
    public void setup(Entity entity, boolean detached, float partialTick) {
        this.entity = entity;
        this.detached = detached;
        this.initialized = true;
        setRotation(entity.getYRot(), entity.getXRot());
        // Ignores detached and partialTick; the game interpolates by partialTick and moves a
        // detached camera back from the eyes.
        setPosition(entity.getEyePosition());
    }

    public void setRotation(float yRot, float xRot) {
        this.xRot = xRot;
        this.yRot = yRot;
        float deg = (float) Math.PI / 180F;
        rotation.rotationYXZ((float) Math.PI - yRot * deg, -xRot * deg, 0.0F);
        FORWARDS.rotate(rotation, forwards);
        UP.rotate(rotation, up);
        LEFT.rotate(rotation, left);
    }

    public void setPosition(double x, double y, double z) { setPosition(new Vec3(x, y, z)); }

    public void setPosition(Vec3 pos) {
        this.position = pos;
        this.initialized = true;
    }

    public Vec3 getPosition() { return position; }


    public float getXRot() { return xRot; }

    public float getYRot() { return yRot; }

    public Quaternionf rotation() { return rotation; }




    public Entity getEntity() { return entity; }


    public boolean isDetached() { return detached; }

}
