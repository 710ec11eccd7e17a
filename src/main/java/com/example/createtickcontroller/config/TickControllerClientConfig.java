/*
 * Declares the client-side settings for this mod: distance-based tick reduction, block entity
 * render culling, and several sound filters. Each setting is registered in a NeoForge spec and
 * mirrored into public static fields that hot paths read without calling into the config API.
 * Those fields, plus derived squares, bit masks and flags, are rebuilt by applyRuntimeValues
 * whenever the config loads or reloads, and after each in-game setter. The setters always write
 * the spec value first, then re-derive the runtime fields, then save the client config file.
 */
package com.example.createtickcontroller.config;

import com.example.createtickcontroller.client.CullingExclusions;

import java.util.List;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.config.ModConfigs;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Subscribing on the MOD bus is what routes ModConfigEvent loading and reloading to onLoad, which
 * keeps the static fields in step with the file.
 */
@EventBusSubscriber(modid = "createtickcontroller", bus = EventBusSubscriber.Bus.MOD)
public class TickControllerClientConfig {

    /**
     * The builder is used only during static initialisation: every define between
     * push("clientTicks") and pop() lands in that section, and build() at the end freezes the
     * spec.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * Spec handles hold the persisted values. Only applyRuntimeValues reads them and only the
     * setters write them, so the public fields below are the single runtime view.
     */
    private static final ModConfigSpec.BooleanValue DISTANCE_TICK_REDUCTION;
    private static final ModConfigSpec.IntValue FULL_RATE_DISTANCE;
    private static final ModConfigSpec.IntValue REDUCED_RATE_DISTANCE;
    private static final ModConfigSpec.IntValue MID_DIVISOR;
    private static final ModConfigSpec.IntValue FAR_DIVISOR;
    private static final ModConfigSpec.IntValue BE_RENDER_DISTANCE;
    private static final ModConfigSpec.IntValue OTHER_BE_RENDER_DISTANCE;
    private static final ModConfigSpec.BooleanValue BEHIND_CAMERA_CULLING;
    private static final ModConfigSpec.BooleanValue SOUND_DISTANCE_CULLING;
    private static final ModConfigSpec.BooleanValue SOUND_LOCAL_CULLING;
    private static final ModConfigSpec.IntValue SOUND_CULL_DISTANCE;
    private static final ModConfigSpec.IntValue SOUND_SPAM_CAP;
    private static final ModConfigSpec.IntValue SOUND_MAX_PER_TICK;
    private static final ModConfigSpec.IntValue SOUND_SPAM_CAP_PER_SECOND;
    private static final ModConfigSpec.DoubleValue SOUND_BUDGET_MS;
    private static final ModConfigSpec.ConfigValue<List<? extends String>> CULLING_EXCLUSIONS;
    private static final ModConfigSpec.BooleanValue OPTIMIZE_TRACKS_WHEELS;
    private static final ModConfigSpec.BooleanValue OPTIMIZE_TORSION_SPRINGS;

    /**
     * Built once at the end of the static block. onLoad compares against it by identity to ignore
     * other configs' events.
     */
    public static final ModConfigSpec SPEC;

    // Plain copies of the config values, refreshed whenever the config loads or changes.
    public static boolean distanceTickReduction = true;
    /**
     * The initial values match the spec defaults, so code that reads these fields before the first
     * load event sees the same behaviour as a fresh config.
     */
    public static int fullRateDistance = 32;
    public static int reducedRateDistance = 64;
    public static int midDivisor = 2;
    public static int farDivisor = 4;
    public static int beRenderDistance = 64;
    public static int otherBeRenderDistance = 64;
    public static boolean behindCameraCulling = true;
    public static boolean soundDistanceCulling = true;
    public static boolean soundLocalCulling = true;
    public static int soundCullDistance = 48;
    public static int soundSpamCap = 6;
    public static int soundMaxPerTick = 16;
    public static int soundSpamCapPerSecond = 10;
    /**
     * The default budget of 2.0 ms expressed in nanoseconds, the unit applyRuntimeValues produces:
     * 2.0 × 1,000,000 = 2,000,000.
     */
    public static long soundBudgetNanos = 2_000_000;
    public static boolean optimizeTracksWheels = false;
    public static boolean optimizeTorsionSprings = false;

    /**
     * Squared radii let callers compare against a squared distance and skip a square root; for
     * example, 32 blocks becomes 1024.0.
     */
    public static double fullRateDistanceSq = 32.0 * 32.0;
    public static double reducedRateDistanceSq = 64.0 * 64.0;
    /**
     * For a power-of-two divisor d the mask is d − 1, so counter & mask equals counter % d:
     * divisor 2 gives mask 1 and divisor 4 gives mask 3.
     */
    public static int midDivisorMask = 1;
    public static int farDivisorMask = 3;
    public static double beRenderDistanceSq = 64.0 * 64.0;
    public static double otherBeRenderDistanceSq = 64.0 * 64.0;
    /**
     * Both false by default because 64, the maximum of both ranges, means no culling. They turn
     * true only once a lower radius is applied.
     */
    public static boolean beRenderCullingActive = false;
    public static boolean otherBeRenderCullingActive = false;

    static {
        // The root comment and push open the "clientTicks" section. The matching pop must come
        // before build, or the section stays open.
        BUILDER.comment(
                "Client-side FPS relief for large Create bases",
                "Every Create block entity also ticks on the CLIENT each game tick",
                "(animation lerps, belt item simulation, effects). In a big base the",
                "client 'tick' section of the F3 profiler can starve the renderer.",
                "Distance-based reduction ticks far-away Create block entities less",
                "often: full rate up close (rotation visuals are render-time based",
                "and stay perfectly smooth), reduced rate at distance where the",
                "difference is invisible. Purely visual and local to this client -",
                "server logic and item transport are never affected.")
            .push("clientTicks");

        DISTANCE_TICK_REDUCTION = BUILDER
            .comment("Enable distance-based client tick reduction for Create block entities")
            .define("distanceTickReduction", true);

        // Allowed range is 4 to 128. Values outside it are corrected by the config system, not by
        // this class.
        FULL_RATE_DISTANCE = BUILDER
            .comment("Up to this distance (blocks from camera), block entities tick at",
                "full rate - everything you can see up close stays flawless.",
                "Keep >= 32 so Create's ambient machine sounds are unaffected.")
            .defineInRange("fullRateDistance", 32, 4, 128);

        // This range (16 to 256) overlaps fullRateDistance's, so a stored value can be smaller
        // than the full-rate distance. applyRuntimeValues and the five-argument setValues both
        // clamp it up.
        REDUCED_RATE_DISTANCE = BUILDER
            .comment("Between fullRateDistance and this, block entities tick every 2nd",
                "tick; beyond it, every farDivisor-th tick.")
            .defineInRange("reducedRateDistance", 64, 16, 256);

        // The minimum of 1 yields mask 0, since 1 & 0 == 0. Any counter & 0 is 0, so every tick
        // passes and the band runs at full rate.
        MID_DIVISOR = BUILDER
            .comment("Tick divisor in the middle band (fullRateDistance to",
                "reducedRateDistance). 2 = every 2nd tick (historical behavior).",
                "1 disables reduction in this band; raise to 4 on weak machines -",
                "this band is the machines you actually look at, so higher values",
                "are visible up close.")
            .defineInRange("midDivisor", 2, 1, 16);

        // Range 1 to 64. Non-power-of-two values such as 5 are accepted and handled through the −1
        // mask marker.
        FAR_DIVISOR = BUILDER
            .comment("Tick divisor beyond reducedRateDistance (4 = 5 ticks/second).",
                "1 = vanilla (no reduction in the far band).")
            .defineInRange("farDivisor", 4, 1, 64);

        // The upper bound equals the 64-block value treated as "no culling", so
        // beRenderCullingActive can only turn true for values from 8 to 63.
        BE_RENDER_DISTANCE = BUILDER
            .comment("Maximum distance (blocks) at which Create block entities are",
                "RENDERED. 64 = vanilla radius (no culling). Lower values skip the",
                "dynamic renderer of distant machines - a major FPS win in bases",
                "where block entity rendering dominates the frame. With Flywheel's",
                "backend enabled the machine bodies stay visible (instanced) and",
                "only far dynamic details (belt items, dials) disappear; with",
                "/flywheel backend off, whole machines vanish beyond this radius.")
            .defineInRange("beRenderDistance", 64, 8, 64);

        // Same scheme as beRenderDistance with a higher floor of 16. The derived
        // otherBeRenderCullingActive is true only below 64.
        OTHER_BE_RENDER_DISTANCE = BUILDER
            .comment("Same render-distance culling for ALL OTHER block entities",
                "(vanilla chests, signs, other mods' containers...). 64 = vanilla",
                "(no culling). WARNING: unlike Create machines (whose bodies stay",
                "visible through Flywheel), these are entirely renderer-drawn -",
                "beyond this radius chests, signs and banners visibly disappear.",
                "24-32 is a reasonable aggressive value.")
            .defineInRange("otherBeRenderDistance", 64, 16, 64);

        BEHIND_CAMERA_CULLING = BUILDER
            .comment("Skip rendering Create block entities whose entire render",
                "bounding box is behind the camera. Sodium already culls whole",
                "16x16x16 sections, but standing inside a machine hall the",
                "neighboring sections stay 'visible' while half their machines are",
                "behind you. Correct for long machines (belts) because the full",
                "render box is tested, and automatically disabled during Iris",
                "shadow passes so shader shadows stay intact.")
            .define("behindCameraCulling", true);

        SOUND_DISTANCE_CULLING = BUILDER
            .comment("Drop positional sound packets that are too far to hear. Vanilla",
                "creates an audio channel (BLOCKING the render thread on a",
                "CompletableFuture) for EVERY sound received, even ones far",
                "beyond audible range - and servers broadcast sounds to 64 blocks",
                "while most are audible at 16. Lossless at the default distance.")
            .define("soundDistanceCulling", true);

        SOUND_LOCAL_CULLING = BUILDER
            .comment("Also apply the distance and spam filters to CLIENT-started",
                "positional sounds (SoundManager.play), not just server packets.",
                "Mods like Create Diesel Generators start engine/pumpjack sounds",
                "from tickClient every few ticks; each start blocks the render",
                "thread on its audio channel (~9% of the frame on the reference",
                "profile). Looping sounds and UI/music are never touched.")
            .define("soundLocalCulling", true);

        // Radius per volume unit: a volume of 2.0 at the default 48 gives 96 blocks, and volumes
        // below 1 still use 48.
        SOUND_CULL_DISTANCE = BUILDER
            .comment("Culling radius in blocks per volume unit: a sound is dropped",
                "beyond soundCullDistance x max(1, volume). Default 48 = 3x the",
                "standard 16-block audible radius, so even extended-range sounds",
                "survive. Lower toward 24 for more FPS in loud factories.")
            .defineInRange("soundCullDistance", 48, 16, 256);

        SOUND_SPAM_CAP = BUILDER
            .comment("Maximum starts of the SAME sound event per client tick (0 = off).",
                "20 identical clanks started in one tick are indistinguishable",
                "from 6, but each one blocks the render thread for its channel.")
            .defineInRange("soundSpamCap", 6, 0, 64);

        SOUND_MAX_PER_TICK = BUILDER
            .comment("Hard cap on TOTAL server-sent sound starts per client tick",
                "(0 = off). Each start blocks the render thread for its audio",
                "channel; in a factory din, sounds beyond ~16/tick are",
                "indistinguishable. Bounds the worst case whatever the source.")
            .defineInRange("soundMaxPerTick", 16, 0, 128);

        SOUND_SPAM_CAP_PER_SECOND = BUILDER
            .comment("Maximum starts of the SAME sound event per SECOND (0 = off).",
                "The per-tick cap does not bound the rate of a sound restarted",
                "every few ticks - a dozen nearby diesel engines each restarting",
                "their loop stays under 6/tick yet reaches 12+/second, and every",
                "start blocks the render thread on the audio channel. 10",
                "overlapping copies of the same sound per second are already",
                "indistinguishable from more.")
            .defineInRange("soundSpamCapPerSecond", 10, 0, 256);

        // Kept in milliseconds in the file and converted to nanoseconds at apply time; 1.5 becomes
        // 1,500,000 and 0.0 becomes 0 (off).
        SOUND_BUDGET_MS = BUILDER
            .comment("TIME budget (milliseconds per tick, amortized) for starting",
                "sounds (0 = off). Every sound start blocks the render thread",
                "while the audio thread creates its channel - with audio-heavy",
                "mods like Sound Physics Remastered a single start can cost",
                "4-5 ms. Leaky bucket: time spent above the budget carries over",
                "as debt into following ticks, so the AVERAGE render-thread cost",
                "of sound starts never exceeds this value even when one start",
                "blows past it. UI, music and looping sounds are never dropped.",
                "Lower toward 1.0 for more FPS in loud factories.")
            .defineInRange("soundBudgetMs", 2.0, 0.0, 50.0);

        // An empty list is the default. The supplier gives the value used for a new element, and
        // the validator rejects any entry that is not a String.
        CULLING_EXCLUSIONS = BUILDER
            .comment("Block entity classes NEVER affected by the client tick reduction",
                "or render culling. Match by full class name prefix (a package",
                "excludes a whole mod) or exact simple class name. Use for",
                "dynamic visuals that must stay exact at any distance/angle -",
                "e.g. suspension wheels and caterpillar tracks on vehicles.",
                "Tracks+ (dev.qwxon.tracks) and Create: Simulated torsion",
                "springs (wing animations on Sable structures) are always",
                "excluded, in addition to this list.")
            .defineListAllowEmpty("cullingExclusions", List.of(),
                () -> "", o -> o instanceof String);

        OPTIMIZE_TRACKS_WHEELS = BUILDER
            .comment("Also apply tick reduction and render culling to Tracks+",
                "suspension wheels and caterpillar tracks. FPS gain on",
                "wheel-heavy vehicles, but distant wheels visibly freeze and",
                "misrender. Off (default) = wheels always animate correctly.")
            .define("optimizeTracksWheels", false);

        OPTIMIZE_TORSION_SPRINGS = BUILDER
            .comment("Also apply tick reduction and render culling to Create:",
                "Simulated torsion springs. Their oscillation drives wing/flap",
                "animations on Sable structures - optimized, those freeze at",
                "distance. Off (default) = animations always stay correct.")
            .define("optimizeTorsionSprings", false);

        // Closes the "clientTicks" section opened by the first push. SPEC has to be assigned last
        // because it snapshots everything defined above.
        BUILDER.pop();
        SPEC = BUILDER.build();
    }

    @SubscribeEvent
    static void onLoad(ModConfigEvent event) {
        // Loading and Reloading both fall through to apply. Unloading is skipped, because reading
        // spec values then would not reflect a live file.
        if (event instanceof ModConfigEvent.Unloading) return;
        // The event bus delivers config events for every config of this mod, so only events
        // carrying this exact spec instance refresh these fields.
        if (event.getConfig().getSpec() != SPEC) return;
        applyRuntimeValues();
    }

    private static void applyRuntimeValues() {
        distanceTickReduction = DISTANCE_TICK_REDUCTION.get();
        fullRateDistance = FULL_RATE_DISTANCE.get();
        // Keeps the middle band non-negative. With full 100 and reduced 64, reduced becomes 100,
        // the middle band is empty, and anything beyond 100 blocks uses farDivisor.
        reducedRateDistance = Math.max(REDUCED_RATE_DISTANCE.get(), fullRateDistance);
        midDivisor = MID_DIVISOR.get();
        farDivisor = FAR_DIVISOR.get();
        // Power-of-two divisors get a bit mask; -1 marks divisors that need a modulo.
        midDivisorMask = (midDivisor & (midDivisor - 1)) == 0 ? midDivisor - 1 : -1;
        // Worked check: 4 & 3 == 0 gives mask 3; 6 & 5 == 4 gives −1, so callers must use a
        // modulo; 1 & 0 == 0 gives mask 0.
        farDivisorMask = (farDivisor & (farDivisor - 1)) == 0 ? farDivisor - 1 : -1;
        beRenderDistance = BE_RENDER_DISTANCE.get();
        otherBeRenderDistance = OTHER_BE_RENDER_DISTANCE.get();
        behindCameraCulling = BEHIND_CAMERA_CULLING.get();
        soundDistanceCulling = SOUND_DISTANCE_CULLING.get();
        soundLocalCulling = SOUND_LOCAL_CULLING.get();
        soundCullDistance = SOUND_CULL_DISTANCE.get();
        soundSpamCap = SOUND_SPAM_CAP.get();
        soundMaxPerTick = SOUND_MAX_PER_TICK.get();
        soundSpamCapPerSecond = SOUND_SPAM_CAP_PER_SECOND.get();
        // The cast truncates toward zero, so any sub-nanosecond fraction is dropped.
        soundBudgetNanos = (long) (SOUND_BUDGET_MS.get() * 1_000_000.0);
        optimizeTracksWheels = OPTIMIZE_TRACKS_WHEELS.get();
        optimizeTorsionSprings = OPTIMIZE_TORSION_SPRINGS.get();
        // Exclusion patterns are rebuilt on every apply, so list edits and both optimize flags
        // take effect together with the other values.
        CullingExclusions.setPatterns(CULLING_EXCLUSIONS.get(),
            optimizeTracksWheels, optimizeTorsionSprings);

        // Casting to double before multiplying keeps the square in floating point, matching the
        // distance type callers compare against.
        fullRateDistanceSq = (double) fullRateDistance * fullRateDistance;
        reducedRateDistanceSq = (double) reducedRateDistance * reducedRateDistance;
        beRenderDistanceSq = (double) beRenderDistance * beRenderDistance;
        otherBeRenderDistanceSq = (double) otherBeRenderDistance * otherBeRenderDistance;
        // Both flags depend on values assigned earlier in this method, so they must be computed
        // after beRenderDistance and otherBeRenderDistance are read.
        beRenderCullingActive = beRenderDistance < 64;
        otherBeRenderCullingActive = otherBeRenderDistance < 64;
    }

    /**
     * The four-argument form keeps the current runtime beRenderDistance by passing it back through
     * the five-argument overload.
     */
    public static void setValues(boolean enabled, int full, int reduced, int divisor) {
        setValues(enabled, full, reduced, divisor, beRenderDistance);
    }

    /**
     * The single divisor argument sets FAR_DIVISOR only, while midDivisor is left as is. The
     * reduced distance is clamped up to full before it is stored, so the file never holds reduced
     * < full from this path.
     */
    public static void setValues(boolean enabled, int full, int reduced, int divisor, int renderDistance) {
        DISTANCE_TICK_REDUCTION.set(enabled);
        FULL_RATE_DISTANCE.set(full);
        REDUCED_RATE_DISTANCE.set(Math.max(reduced, full));
        FAR_DIVISOR.set(divisor);
        BE_RENDER_DISTANCE.set(renderDistance);
        // Re-reading from the spec right away updates the runtime fields without waiting for a
        // reload event. The save then follows, so the file matches what is already in effect.
        applyRuntimeValues();
        saveClientConfig();
    }

    /**
     * Changes only the middle-band divisor. Apply recomputes midDivisorMask before saving.
     */
    public static void setMidDivisor(int divisor) {
        MID_DIVISOR.set(divisor);
        applyRuntimeValues();
        saveClientConfig();
    }

    /**
     * Toggles the filters for client-started sounds, then re-applies and saves like the other
     * setters.
     */
    public static void setSoundLocalCulling(boolean enabled) {
        SOUND_LOCAL_CULLING.set(enabled);
        applyRuntimeValues();
        saveClientConfig();
    }

    /**
     * Both flags go through apply, which passes them to CullingExclusions.setPatterns, so the
     * exclusion set is rebuilt with them.
     */
    public static void setOptimizeFlags(boolean tracksWheels, boolean torsionSprings) {
        OPTIMIZE_TRACKS_WHEELS.set(tracksWheels);
        OPTIMIZE_TORSION_SPRINGS.set(torsionSprings);
        applyRuntimeValues();
        saveClientConfig();
    }

    /**
     * A value of 64 clears beRenderCullingActive on apply; any lower value sets it.
     */
    public static void setRenderDistance(int renderDistance) {
        BE_RENDER_DISTANCE.set(renderDistance);
        applyRuntimeValues();
        saveClientConfig();
    }

    /**
     * Same flow as setRenderDistance, applied to the radius for block entities other than
     * Create's.
     */
    public static void setOtherRenderDistance(int renderDistance) {
        OTHER_BE_RENDER_DISTANCE.set(renderDistance);
        applyRuntimeValues();
        saveClientConfig();
    }

    /**
     * Sets the behind-camera culling flag and the server-packet sound distance filter in one save.
     */
    public static void setCullingFlags(boolean behindCamera, boolean soundCulling) {
        BEHIND_CAMERA_CULLING.set(behindCamera);
        SOUND_DISTANCE_CULLING.set(soundCulling);
        applyRuntimeValues();
        saveClientConfig();
    }

    /**
     * Changes only the master switch for tick reduction. The distances and divisors keep their
     * values.
     */
    public static void setEnabled(boolean enabled) {
        DISTANCE_TICK_REDUCTION.set(enabled);
        applyRuntimeValues();
        saveClientConfig();
    }

    /**
     * Saves the first CLIENT-type config registered for this mod id and then returns, whether or
     * not it was loaded. If it is not loaded, nothing is written. Any exception is swallowed, so
     * the setters never throw from here, and the runtime fields keep the new values even if the
     * write fails.
     */
    private static void saveClientConfig() {
        try {
            for (ModConfig config : ModConfigs.getModConfigs("createtickcontroller")) {
                if (config.getType() == ModConfig.Type.CLIENT) {
                    IConfigSpec.ILoadedConfig loadedConfig = config.getLoadedConfig();
                    if (loadedConfig != null) loadedConfig.save();
                    return;
                }
            }
        } catch (Exception ignored) {}
    }
}
