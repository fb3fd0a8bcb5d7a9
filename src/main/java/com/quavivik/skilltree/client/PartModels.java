package com.quavivik.skilltree.client;

import com.quavivik.skilltree.SkillTreeMod;
import com.quavivik.skilltree.StackNbt;
import com.quavivik.skilltree.archery.ArrowParts;
import com.quavivik.skilltree.archery.BowParts;
import com.quavivik.skilltree.fishing.RodParts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.model.BakedModelWrapper;

/**
 * Draws crafted arrows, bows and fishing rods with their parts. Each part layer is its own standalone baked
 * model; the vanilla item model is wrapped so its overrides pick the layers matching the stack's parts and
 * stack their quads into one composite model.
 */
@EventBusSubscriber(modid = "skilltree", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class PartModels {
    /** layer id ("arrow/tip_2") → baked standalone model, for every layer that loaded. Refilled on the
     *  baking thread while the render thread reads it. */
    private static final Map<String, BakedModel> LAYERS = new ConcurrentHashMap<>();
    /** state key → composited model. Cleared whenever models are rebaked. */
    private static final Map<String, BakedModel> CACHE = new ConcurrentHashMap<>();

    /**
     * Layer ids map to the skilltree namespace under item/part, so "arrow/tip_2" becomes
     * skilltree:item/part/arrow/tip_2.
     */
    static ResourceLocation rl(String layer) {
        return ResourceLocation.fromNamespaceAndPath("skilltree", "item/part/" + layer);
    }

    /** Every part layer model that may be composited. */
    static List<String> layers() {
        // This list decides both what gets registered and what gets looked up after baking, so the
        // two always cover the same ids.
        List<String> out = new ArrayList<>();
        for (ArrowParts.Place p : ArrowParts.Place.values())
            for (int i = 0; i < p.count(); i++)
                out.add("arrow/" + p.key() + "_" + p.id(i));
        // Each bow part layer exists once per draw state, and the nocked arrow layer is listed for
        // the idle state too.
        for (String st : BOW_STATES) {
            for (BowParts.Place p : BowParts.Place.values())
                for (int i = 0; i < p.count(); i++)
                    out.add("bow/" + st + "_" + p.key() + "_" + p.id(i));
            out.add("bow/" + st + "_arrow");
        }
        out.add("rod/base");
        for (RodParts.Place p : new RodParts.Place[] {
                RodParts.Place.GRIP, RodParts.Place.REEL, RodParts.Place.LINE, RodParts.Place.TIP,
                RodParts.Place.BOBBER }) {
            if (p == RodParts.Place.BOBBER) {
                // Bobbers have no default layer — only the bobber parts themselves.
                for (RodParts.Part part : RodParts.Part.values()) if (part.place == p) out.add("rod/bobber_" + part.tex());
                continue;
            }
            // Every non-bobber place gets its default texture layer plus the parts that fit it,
            // leaving out trident-only parts.
            out.add("rod/" + rodPrefix(p) + "_" + RodParts.defaultTex(p));
            for (RodParts.Part part : RodParts.Part.values())
                if (part.place == p && part.fits != RodParts.Fits.TRIDENT)
                    out.add("rod/" + rodPrefix(p) + "_" + part.tex());
        }
        return out;
    }

    private static String rodPrefix(RodParts.Place p) { return p.key(); }

    @SubscribeEvent
    public static void onRegister(ModelEvent.RegisterAdditional e) {
        // Layers must be registered as standalone models here, or they are never baked and cannot
        // be found in onBaked.
        for (String s : layers()) e.register(ModelResourceLocation.standalone(rl(s)));
    }

    static final String[] BOW_STATES = { "bow", "bow_pulling_0", "bow_pulling_1", "bow_pulling_2" };

    @SubscribeEvent
    public static void onBaked(ModelEvent.ModifyBakingResult e) {
        // Both maps are cleared on every rebake, so no composite keeps quads from models baked
        // before a resource reload.
        LAYERS.clear();
        CACHE.clear();
        Map<ModelResourceLocation, BakedModel> models = e.getModels();
        for (String s : layers()) {
            BakedModel m = models.get(ModelResourceLocation.standalone(rl(s)));
            // Layers whose model did not load are left out, and build() then skips them.
            if (m != null) LAYERS.put(s, m);
        }
        wrap(models, ModelResourceLocation.inventory(ResourceLocation.withDefaultNamespace("arrow")), Kind.ARROW);
        wrap(models, ModelResourceLocation.inventory(ResourceLocation.withDefaultNamespace("bow")), Kind.BOW);
        wrap(models, ModelResourceLocation.inventory(ResourceLocation.withDefaultNamespace("fishing_rod")), Kind.ROD);
    }

    @SubscribeEvent
    public static void onBakingCompleted(ModelEvent.BakingCompleted e) {
        // Composites resolved while the rebake ran may miss layers or hold the old base model.
        CACHE.clear();
    }

    private static void wrap(Map<ModelResourceLocation, BakedModel> models, ModelResourceLocation key, Kind kind) {
        BakedModel orig = models.get(key);
        // When a vanilla item model is missing it is only logged, and that item renders as it did
        // before.
        if (orig == null) { SkillTreeMod.LOGGER.warn("FST: no item model " + key); return; }
        models.put(key, new Wrapped(orig, kind));
    }

    private static float prop(ItemStack stack, String name, net.minecraft.client.multiplayer.ClientLevel level,
                              net.minecraft.world.entity.LivingEntity entity, int seed) {
        net.minecraft.client.renderer.item.ItemPropertyFunction f =
            net.minecraft.client.renderer.item.ItemProperties.getProperty(stack, ResourceLocation.withDefaultNamespace(name));
        // An unregistered predicate reads as 0, which counts as not pulling or not cast.
        return f == null ? 0f : f.call(stack, level, entity, seed);
    }

    /** Pick the layer set for this stack. Null = no parts written, render the untouched base model. */
    private static BakedModel composite(Kind kind, BakedModel base, ItemStack stack,
                                        net.minecraft.client.multiplayer.ClientLevel level,
                                        net.minecraft.world.entity.LivingEntity entity, int seed) {
        switch (kind) {
            case ARROW -> {
                ArrowParts.Look l = ArrowParts.read(stack);
                if (l.plain()) return null;
                // The cache key carries the look code, so arrows that look the same share one
                // composite.
                return build("a" + l.code(), base,
                    "arrow/shaft_" + ArrowParts.Place.SHAFT.id(l.shaft()),
                    "arrow/fletch_" + ArrowParts.Place.FLETCH.id(l.fletch()),
                    "arrow/tip_" + ArrowParts.Place.TIP.id(l.tip()));
            }
            case BOW -> {
                BowParts.Look b = BowParts.read(stack);
                if (b.plain()) return null;
                // Draw stage from vanilla's `pulling` and `pull` predicates: 0 idle, then 1 below 0.65,
                // 2 below 0.9 and 3 from there on.
                int state = 0;
                // For example, with pulling set and pull 0.7 the state is 2, giving the
                // bow_pulling_1 layers.
                if (prop(stack, "pulling", level, entity, seed) > 0f) {
                    float pull = prop(stack, "pull", level, entity, seed);
                    state = pull >= 0.9f ? 3 : pull >= 0.65f ? 2 : 1;
                }
                String st = BOW_STATES[state];
                java.util.List<String> ls = new java.util.ArrayList<>(java.util.List.of(
                    "bow/" + st + "_limbs_" + BowParts.Place.LIMBS.id(b.limbs()),
                    "bow/" + st + "_grip_" + BowParts.Place.GRIP.id(b.grip()),
                    "bow/" + st + "_string_" + BowParts.Place.STRING.id(b.string())));
                // A nocked arrow IS the draw — it only exists in the pulling states.
                if (state > 0) ls.add("bow/" + st + "_arrow");
                // The draw stage is part of the key, since the same parts look different at each
                // stage.
                return build("b" + b.code() + "_" + state, base, ls.toArray(new String[0]));
            }
            case ROD -> {
                // A rod with no SkillTreeRod data keeps vanilla's model, cast pose included.
                if (StackNbt.element(stack, "SkillTreeRod") == null) return null;
                boolean cast = prop(stack, "cast", level, entity, seed) > 0f;
                String g = RodParts.texOf(stack, RodParts.Place.GRIP);
                String r = RodParts.texOf(stack, RodParts.Place.REEL);
                String t = RodParts.texOf(stack, RodParts.Place.TIP);
                String li = RodParts.texOf(stack, RodParts.Place.LINE);
                java.util.List<String> ls = new java.util.ArrayList<>(java.util.List.of(
                    "rod/base", "rod/grip_" + g, "rod/reel_" + r, "rod/tip_" + t));
                // A cast rod has sent its line — only the rod shape draws. Otherwise the line dangles from
                // the tip and the bobber floats at its end.
                RodParts.Part bob = RodParts.part(stack, RodParts.Place.BOBBER);
                if (!cast) { ls.add("rod/line_" + li); if (bob != null) ls.add("rod/bobber_" + bob.tex()); }
                // The key joins every texture name plus the cast flag, so differing rods never
                // share a cached composite.
                return build("r" + g + r + t + li + (bob == null ? "" : bob.tex()) + cast, base,
                    ls.toArray(new String[0]));
            }
            default -> { return null; }
        }
    }

    private enum Kind { ARROW, BOW, ROD }

    /** Merges whichever layers loaded under {@code key}. Layers the artist hasn't drawn yet are skipped,
     *  so the art lands as partial packs and nothing in code changes. */
    private static BakedModel build(String key, BakedModel base, String... layers) {
        // Concurrent lookup and put may both build the same key; the later model simply replaces
        // the earlier one.
        BakedModel m = CACHE.get(key);
        if (m != null) return m;
        java.util.List<BakedModel> parts = new java.util.ArrayList<>();
        for (String l : layers) {
            BakedModel lm = LAYERS.get(l);
            if (lm != null) parts.add(lm);
        }
        // A null result is never cached, so this check runs again on every resolve.
        if (parts.isEmpty()) return null;     // every layer missing = the artist hasn't started this item
        m = new Composite(base, parts);
        CACHE.put(key, m);
        return m;
    }

    /** The held/inventory model. Delegates everything but the overrides to the original, so transforms,
     *  particles, and every other slot behave exactly like vanilla's flat-item model. */
    static final class Wrapped extends BakedModelWrapper<BakedModel> {
        private final ItemOverrides overrides;
        Wrapped(BakedModel orig, Kind kind) {
            super(orig);
            overrides = new ItemOverrides() {
                @Override
                public BakedModel resolve(BakedModel model, ItemStack stack, net.minecraft.client.multiplayer.ClientLevel level,
                                          net.minecraft.world.entity.LivingEntity entity, int seed) {
                    try {
                        // orig is handed in as the base, so the composite takes the vanilla
                        // transforms and particle.
                        BakedModel c = composite(kind, orig, stack, level, entity, seed);
                        if (c != null) return c;
                    } catch (Throwable t) {
                        // A missing or malformed layer must cost us the art, never the item model.
                        SkillTreeMod.LOGGER.error("FST: part model failed", t);
                    }
                    // With no composite, vanilla's own overrides still resolve, such as the
                    // pulling and cast models.
                    return orig.getOverrides().resolve(orig, stack, level, entity, seed);
                }
            };
        }
        @Override public ItemOverrides getOverrides() { return overrides; }
    }

    /** Each part layer's quads, per face direction (plus null = general quads); the rest comes from the base. */
    static final class Composite implements BakedModel {
        private final BakedModel base;
        private final List<List<BakedQuad>> quads = new ArrayList<>();

        Composite(BakedModel base, List<BakedModel> parts) {
            this.base = base;
            // Quads are collected once with a fixed seed, so the composite is the same every time
            // it is built.
            RandomSource rand = RandomSource.create(42L);
            // Index 6 holds the general quads that have no face; getQuads maps a null side to it.
            for (int i = 0; i <= 6; i++) {
                Direction side = i < 6 ? Direction.values()[i] : null;
                List<BakedQuad> q = new ArrayList<>();
                for (BakedModel p : parts) q.addAll(p.getQuads(null, side, rand));
                quads.add(q);
            }
        }

        @Override public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource rand) {
            // The state and random source are ignored because the quads were fixed when the
            // composite was built.
            return quads.get(side == null ? 6 : side.ordinal());
        }
        @Override public boolean useAmbientOcclusion() { return base.useAmbientOcclusion(); }
        @Override public boolean isGui3d() { return base.isGui3d(); }
        @Override public boolean usesBlockLight() { return base.usesBlockLight(); }
        @Override public boolean isCustomRenderer() { return false; }
        @Override public TextureAtlasSprite getParticleIcon() { return base.getParticleIcon(); }
        @Override public ItemTransforms getTransforms() { return base.getTransforms(); }
        /**
         * Returning no overrides keeps a composite from being resolved a second time.
         */
        @Override public ItemOverrides getOverrides() { return ItemOverrides.EMPTY; }
    }

    private PartModels() {}
}
