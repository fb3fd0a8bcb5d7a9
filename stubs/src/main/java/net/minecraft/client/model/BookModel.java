// Stand-in for net.minecraft.client.model.BookModel (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;

/** The enchanting/lectern book. setupAnim opens the lids and pages by bookOpen; rendering emits nothing. */
public class BookModel extends Model {
    private final ModelPart root;
    private float time, rightPageFlip, leftPageFlip, bookOpen;

    public BookModel(ModelPart root) {
        super(RenderType::entitySolid);
        this.root = root;
    }

    public void setupAnim(float time, float rightPageFlip, float leftPageFlip, float bookOpen) {
        this.time = time;
        this.rightPageFlip = rightPageFlip;
        this.leftPageFlip = leftPageFlip;
        this.bookOpen = bookOpen;
        float open = ((float) Math.sin(time * 0.02f) * 0.1f + 1.25f) * bookOpen;
        set("left_lid", (float) Math.PI + open);
        set("right_lid", -open);
        set("left_pages", open);
        set("right_pages", -open);
        set("flip_page1", open - open * 2f * rightPageFlip);
        set("flip_page2", open - open * 2f * leftPageFlip);
    }

    /**
     * Skips a missing part; the game's model looks up each part in its constructor, where a
     * missing one throws.
     */
    private void set(String part, float yRot) {
        if (root.hasChild(part)) root.getChild(part).yRot = yRot;
    }

    public ModelPart root() { return root; }


    @Override
    public void renderToBuffer(PoseStack ps, VertexConsumer vc, int light, int overlay, int color) {
        root.render(ps, vc, light, overlay, color);
    }
}
