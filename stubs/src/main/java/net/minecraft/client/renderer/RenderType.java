// Stand-in for net.minecraft.client.renderer.RenderType (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;

/** A named render type (optionally bound to a texture); the factories return one shared object per name+texture. */
public class RenderType {
    /**
     * Types carry only a name, texture, vertex format and mode; the game's render types also set
     * up and clear GL state such as shader, texture, blending and depth around each draw, which
     * nothing here does.
     */
    private static final Map<String, RenderType> CACHE = new ConcurrentHashMap<>();

    private final String name;
    private final ResourceLocation texture;
    private final VertexFormat format;
    private final VertexFormat.Mode mode;

    protected RenderType(String name, ResourceLocation texture, VertexFormat format, VertexFormat.Mode mode) {
        this.name = name;
        this.texture = texture;
        this.format = format;
        this.mode = mode;
    }

    private static RenderType of(String name, ResourceLocation tex, VertexFormat format, VertexFormat.Mode mode) {
        return CACHE.computeIfAbsent(tex == null ? name : name + "[" + tex + "]",
                k -> new RenderType(name, tex, format, mode));
    }

    private static RenderType entity(String name, ResourceLocation tex) {
        return of(name, tex, DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS);
    }

    public static RenderType solid() { return of("solid", null, DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS); }
    public static RenderType cutout() { return of("cutout", null, DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS); }
    public static RenderType translucent() { return of("translucent", null, DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS); }
    public static RenderType lines() { return of("lines", null, DefaultVertexFormat.POSITION_COLOR_NORMAL, VertexFormat.Mode.LINES); }
    public static RenderType gui() { return of("gui", null, DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS); }
    public static RenderType glint() { return of("glint", null, DefaultVertexFormat.POSITION_TEX, VertexFormat.Mode.QUADS); }
    public static RenderType entityGlintDirect() { return of("entity_glint_direct", null, DefaultVertexFormat.POSITION_TEX, VertexFormat.Mode.QUADS); }

    public static RenderType entitySolid(ResourceLocation tex) { return entity("entity_solid", tex); }
    public static RenderType entityCutout(ResourceLocation tex) { return entity("entity_cutout", tex); }
    public static RenderType entityCutoutNoCull(ResourceLocation tex) { return entity("entity_cutout_no_cull", tex); }
    public static RenderType text(ResourceLocation tex) {
        return of("text", tex, DefaultVertexFormat.POSITION_COLOR_TEX_LIGHTMAP, VertexFormat.Mode.QUADS);
    }

    public String name() { return name; }

    /** The texture this type draws with, or null for untextured types. */
    public ResourceLocation texture() { return texture; }

    public VertexFormat format() { return format; }

    public VertexFormat.Mode mode() { return mode; }

    @Override
    public boolean equals(Object o) {
        return o instanceof RenderType r && r.name.equals(name) && Objects.equals(r.texture, texture);
    }

    @Override
    public int hashCode() { return name.hashCode() * 31 + Objects.hashCode(texture); }

    @Override
    public String toString() { return "RenderType[" + name + (texture == null ? "" : ":" + texture) + "]"; }
}
