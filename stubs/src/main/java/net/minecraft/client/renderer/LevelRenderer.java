// Stand-in for net.minecraft.client.renderer.LevelRenderer (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Matrix4f;
import net.minecraft.world.phys.AABB;

public class LevelRenderer {
    private final Minecraft minecraft;

    public LevelRenderer(Minecraft minecraft) { this.minecraft = minecraft; }

    public Minecraft getMinecraft() { return minecraft; }

    /** A level frame: the stages in order; entities (not the camera's own in first person) drawn before AFTER_ENTITIES,
     *  block entities before AFTER_BLOCK_ENTITIES; then the held items in first person. */
    public void renderLevel(DeltaTracker dt, Camera camera, Matrix4f modelView, Matrix4f projection, int tick) {
        PoseStack ps = new PoseStack();
        var buf = minecraft.renderBuffers().bufferSource();
        var c = camera.getPosition();
        float pt = dt.getGameTimeDeltaPartialTick(false);
        minecraft.getEntityRenderDispatcher().prepare(camera);
        for (var s : RenderLevelStageEvent.Stage.ALL) {
            // Only entities and block entities are drawn, all at full-bright light 0xF000F0 and
            // without culling; the game's renderer also draws terrain, sky and weather and takes
            // light from the level.
            if (minecraft.level != null && s == RenderLevelStageEvent.Stage.AFTER_ENTITIES)
                for (var e : minecraft.level.entitiesForRendering()) if (e != camera.getEntity() || camera.isDetached())
                    minecraft.getEntityRenderDispatcher().render(e, e.getX() - c.x, e.getY() - c.y, e.getZ() - c.z, e.getYRot(), pt, ps, buf, 0xF000F0);
            if (minecraft.level != null && s == RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES)
                for (var be : minecraft.level.getAllBlockEntities().values()) {
                    ps.pushPose();
                    ps.translate(be.getBlockPos().getX() - c.x, be.getBlockPos().getY() - c.y, be.getBlockPos().getZ() - c.z);
                    minecraft.getBlockEntityRenderDispatcher().render(be, pt, ps, buf, 0xF000F0, OverlayTexture.NO_OVERLAY);
                    ps.popPose();
                }
            buf.endBatch();
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(s, ps, modelView, projection, tick, dt, camera));
        }
        // The game draws first-person held items from its GameRenderer with arm poses; here both
        // hands go through renderStatic at the camera origin, even when the camera is detached.
        if (camera.getEntity() instanceof LivingEntity p) {
            var ir = minecraft.getItemRenderer();
            ir.renderStatic(p.getMainHandItem(), ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, 0xF000F0, OverlayTexture.NO_OVERLAY, ps, buf, minecraft.level, 0);
            ir.renderStatic(p.getOffhandItem(), ItemDisplayContext.FIRST_PERSON_LEFT_HAND, 0xF000F0, OverlayTexture.NO_OVERLAY, ps, buf, minecraft.level, 0);
            buf.endBatch();
        }
    }

    public static void renderLineBox(PoseStack ps, VertexConsumer vc, AABB box, float r, float g, float b, float a) {
        renderLineBox(ps, vc, box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ, r, g, b, a);
    }

    /** Emits the 12 edges of the box as 24 line vertices (position, colour, edge direction as normal). */
    public static void renderLineBox(PoseStack ps, VertexConsumer vc, double x0, double y0, double z0,
                                     double x1, double y1, double z1, float r, float g, float b, float a) {
        PoseStack.Pose pose = ps.last();
        float ax = (float) x0, ay = (float) y0, az = (float) z0, bx = (float) x1, by = (float) y1, bz = (float) z1;
        float[][] edges = {
            {ax, ay, az, bx, ay, az}, {ax, ay, az, ax, by, az}, {ax, ay, az, ax, ay, bz},
            {bx, ay, az, bx, by, az}, {bx, ay, az, bx, ay, bz}, {ax, by, az, bx, by, az},
            {ax, by, az, ax, by, bz}, {ax, ay, bz, bx, ay, bz}, {ax, ay, bz, ax, by, bz},
            {bx, by, az, bx, by, bz}, {ax, by, bz, bx, by, bz}, {bx, ay, bz, bx, by, bz},
        };
        for (float[] e : edges) {
            float nx = Math.signum(e[3] - e[0]), ny = Math.signum(e[4] - e[1]), nz = Math.signum(e[5] - e[2]);
            vc.addVertex(pose, e[0], e[1], e[2]).setColor(r, g, b, a).setNormal(pose, nx, ny, nz);
            vc.addVertex(pose, e[3], e[4], e[5]).setColor(r, g, b, a).setNormal(pose, nx, ny, nz);
        }
    }
}
