package com.quavivik.skilltree.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.quavivik.skilltree.fishing.RodPartItem;
import com.quavivik.skilltree.fishing.RodParts;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.TridentModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;

/**
 * Draws part-built tridents, thrown or held: the vanilla spear, then its prongs and grip layers
 * over it. A look is the trident's "SkillTreeRod" tag, as TridentParts sends it.
 */
public final class TridentRender {
    /** Looks of thrown tridents by entity id; filled by Network.TridentLook, cleared on login. */
    public static final Map<Integer, CompoundTag> LOOKS = new HashMap<>();

    /** Baked on first use, once the client's model layers exist. */
    private static TridentModel model;

    /**
     * Builds a path under the skilltree namespace: tex("grip_x") gives
     * skilltree:textures/entity/trident/grip_x.png.
     */
    private static ResourceLocation tex(String name) {
        return ResourceLocation.fromNamespaceAndPath("skilltree", "textures/entity/trident/" + name + ".png");
    }

    /**
     * The part fitted at the place, read the way RodParts.part reads it from a trident; null when
     * absent. Runs inside rendering, so a malformed id is no part rather than an exception.
     */
    public static RodParts.Part part(CompoundTag look, RodParts.Place place) {
        // A look without this place's key has no part there, so nothing is parsed or drawn for it.
        if (!look.contains(place.key())) return null;
        ResourceLocation id = ResourceLocation.tryParse(look.getString(place.key()));
        // Parts that fit rods only (Fits.ROD) and ids naming any other item both count as no part,
        // so a trident never draws a rod-only layer.
        return id != null && BuiltInRegistries.ITEM.get(id) instanceof RodPartItem rp
                && rp.part.fits != RodParts.Fits.ROD ? rp.part : null;
    }

    /** Red, green and blue (0..1) of the grip's dye; white when none is stored. */
    public static float[] woolColor(CompoundTag look) {
        // The dye colour is unpacked from its low 24 bits; 0xFF8000, for example, gives {1.0,
        // 0.502, 0.0}.
        int c = dye(look).getTextureDiffuseColor();
        return new float[]{(c >> 16 & 255) / 255f, (c >> 8 & 255) / 255f, (c & 255) / 255f};
    }

    /** The grip's dye, read like RodParts.color; an unknown name falls back to white as in ClientSetup. */
    private static DyeColor dye(CompoundTag look) {
        String key = RodParts.Place.GRIP.key() + "_color";
        return DyeColor.byName(look.contains(key) ? look.getString(key) : "white", DyeColor.WHITE);
    }

    /**
     * Draws the spear and its part layers in the caller's transform, each layer over the one
     * before, like ArrowRender.PartsArrowRenderer's passes (cutout, so a layer's clear pixels show the spear).
     */
    public static void render(CompoundTag look, boolean foil, PoseStack ps, MultiBufferSource buffers,
                              int light, int overlay) {
        // Baked lazily because the entity model layers are not available when the class loads; one
        // model then serves every trident.
        if (model == null) model = new TridentModel(Minecraft.getInstance().getEntityModels().bakeLayer(ModelLayers.TRIDENT));
        // Only this spear pass goes through the foil buffer, so the enchantment glint covers the
        // spear and not the part layers.
        model.renderToBuffer(ps, ItemRenderer.getFoilBufferDirect(buffers, model.renderType(TridentModel.TEXTURE),
                false, foil), light, overlay, -1);
        RodParts.Part prongs = part(look, RodParts.Place.PRONGS);
        // Prismarine prongs are the vanilla spear's own, so they get no layer.
        if (prongs != null && prongs != RodParts.Part.PRISMARINE_PRONGS)
            model.renderToBuffer(ps, buffers.getBuffer(RenderType.entityCutout(tex("prongs_" + prongs.tex()))), light, overlay, -1);
        RodParts.Part grip = part(look, RodParts.Place.GRIP);
        if (grip != null) {
            // Only the wool grip is tinted, with its dye.
            int color = grip == RodParts.Part.WOOL_GRIP ? 0xFF000000 | dye(look).getTextureDiffuseColor() : -1;
            model.renderToBuffer(ps, buffers.getBuffer(RenderType.entityCutout(tex("grip_" + grip.tex()))), light, overlay, color);
        }
    }

    private TridentRender() {}
}
