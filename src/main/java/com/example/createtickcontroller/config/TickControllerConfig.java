/*
 * Declares the mod's NeoForge config spec and mirrors every setting in a public static field that
 * other code reads. The static block builds the spec section by section, each bracketed by push
 * and pop: emergency, blacklist, web, compat, permissions, fluids, kinetics and backoff. When this
 * spec loads or reloads, onLoad copies each value into its mirror, re-runs the Sophisticated
 * Storage compat setup and passes the blacklist to TickControllerManager. Blacklist edits go the
 * other way through saveBlacklistToConfig, which replaces the list and asks CreateTickController
 * to write the server config.
 */
package com.example.createtickcontroller.config;

import com.example.createtickcontroller.CreateTickController;
import com.example.createtickcontroller.TickControllerManager;
import com.example.createtickcontroller.compat.SophisticatedStorageCompat;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

@EventBusSubscriber(modid = "createtickcontroller", bus = EventBusSubscriber.Bus.MOD)
public class TickControllerConfig {

    /**
     * The builder is declared before the static block, so its initializer runs first. Every push
     * in the block is matched by a pop before build() is called; an unbalanced pair would nest
     * later sections under the wrong path.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // Emergency settings
    private static final ModConfigSpec.BooleanValue EMERGENCY_ENABLED;
    /**
     * Each private spec handle is final and assigned exactly once in the static block. Outside
     * that block, only onLoad and the blacklist methods touch them, so the rest of the code goes
     * through the public mirrors.
     */
    private static final ModConfigSpec.DoubleValue EMERGENCY_MSPT_THRESHOLD;
    private static final ModConfigSpec.DoubleValue EMERGENCY_RECOVERY_MSPT;
    /**
     * The increment and decrement are separate values, so the divisor can rise and fall at
     * different rates. With the defaults it climbs by 2 and falls by 1.
     */
    private static final ModConfigSpec.IntValue EMERGENCY_INCREMENT;
    private static final ModConfigSpec.IntValue EMERGENCY_DECREMENT;
    private static final ModConfigSpec.IntValue EMERGENCY_UPDATE_INTERVAL;
    private static final ModConfigSpec.IntValue EMERGENCY_MAX_DIVISOR;

    // Blacklist settings
    private static final ModConfigSpec.ConfigValue<List<? extends String>> BLACKLIST;

    // Admin web dashboard
    private static final ModConfigSpec.BooleanValue WEB_ENABLED;
    private static final ModConfigSpec.IntValue WEB_PORT;
    private static final ModConfigSpec.ConfigValue<String> WEB_BIND_ADDRESS;
    private static final ModConfigSpec.ConfigValue<String> WEB_TOKEN;
    private static final ModConfigSpec.ConfigValue<String> WEB_PUBLIC_URL;

    // Compat settings
    private static final ModConfigSpec.BooleanValue COMPAT_SOPHISTICATED_STORAGE;

    // Fixes for other mods
    private static final ModConfigSpec.BooleanValue HOPPER_UPGRADE_BACKOFF;
    /**
     * Each backoff switch has its own tick cap, and both are read together in onLoad.
     */
    private static final ModConfigSpec.IntValue HOPPER_UPGRADE_BACKOFF_MAX_TICKS;
    private static final ModConfigSpec.BooleanValue ORNITHOPTER_BOOST_FIX;
    private static final ModConfigSpec.BooleanValue DIESEL_OIL_CACHE;

    // Permissions (NeoForge PermissionAPI)
    private static final ModConfigSpec.BooleanValue ALLOW_LAGMAP;

    // Fluid compensation
    private static final ModConfigSpec.BooleanValue FLUID_COMPENSATION;
    /**
     * This is an integer multiplier cap, kept separate from the on/off switch above it.
     */
    private static final ModConfigSpec.IntValue FLUID_COMPENSATION_CAP;

    // Kinetic optimizations
    private static final ModConfigSpec.BooleanValue COALESCE_KINETIC_UPDATES;

    // Logistics backoff (per item-moving block type)
    private static final ModConfigSpec.BooleanValue FUNNEL_BACKOFF;
    /**
     * The funnel, belt, vanilla hopper and factory panel entries each pair a boolean with its own
     * maximum in ticks. Each of the four can be tuned or disabled on its own.
     */
    private static final ModConfigSpec.IntValue FUNNEL_BACKOFF_MAX_TICKS;
    private static final ModConfigSpec.BooleanValue BELT_BACKOFF;
    private static final ModConfigSpec.IntValue BELT_BACKOFF_MAX_TICKS;
    private static final ModConfigSpec.BooleanValue VANILLA_HOPPER_BACKOFF;
    private static final ModConfigSpec.IntValue VANILLA_HOPPER_BACKOFF_MAX_TICKS;
    private static final ModConfigSpec.BooleanValue FACTORY_PANEL_BACKOFF;
    private static final ModConfigSpec.IntValue FACTORY_PANEL_BACKOFF_MAX_TICKS;

    // Public access for other classes
    public static final ModConfigSpec SPEC;

    // Emergency config values
    public static boolean emergencyEnabled = true;
    /**
     * The field initializers repeat the spec defaults exactly. Code that reads these mirrors
     * before the first config load therefore sees the same values that a fresh config file would
     * produce.
     */
    public static double emergencyMsptThreshold = 55.0;
    public static double emergencyRecoveryMspt = 45.0;
    public static int emergencyIncrement = 2;
    public static int emergencyDecrement = 1;
    public static int emergencyUpdateInterval = 10;
    /**
     * With the default of 100, the emergency divisor can grow by at most 100 through repeated
     * increments.
     */
    public static int emergencyMaxDivisor = 100;

    // Web dashboard config values
    public static boolean webEnabled = false;
    /**
     * The default port matches the spec default of 8785 and already lies inside its allowed range
     * of 1024 to 65535.
     */
    public static int webPort = 8785;
    public static String webBindAddress = "127.0.0.1";
    /**
     * The empty string is both the mirror default and the spec default, so these two strings stay
     * empty until the config file sets them.
     */
    public static String webToken = "";
    public static String webPublicUrl = "";

    // Compat config values
    public static boolean compatSophisticatedStorage = true;
    /**
     * The hopper upgrade, ornithopter and diesel switches are stored next to the Sophisticated
     * Storage switch because onLoad assigns all of them in one group before calling
     * SophisticatedStorageCompat.init().
     */
    public static boolean hopperUpgradeBackoff = true;
    public static int hopperUpgradeBackoffMaxTicks = 600;
    public static boolean ornithopterBoostFix = true;
    public static boolean dieselOilCache = true;

    // Permission switches
    public static boolean allowLagmap = true;

    // Fluid compensation
    public static boolean fluidCompensation = true;
    /**
     * Holds the spec's compensationCap value, which is limited to the range 1 to 16.
     */
    public static int fluidCompensationCap = 4;

    // Kinetic optimizations
    public static boolean coalesceKineticUpdates = true;

    // Logistics backoff
    public static boolean funnelBackoff = true;
    /**
     * Funnel and belt caps default to 40 ticks, which is 2 s at 20 ticks per second. The vanilla
     * hopper cap is lower, at 20 ticks or 1 s.
     */
    public static int funnelBackoffMaxTicks = 40;
    public static boolean beltBackoff = true;
    public static int beltBackoffMaxTicks = 40;
    public static boolean vanillaHopperBackoff = true;
    public static int vanillaHopperBackoffMaxTicks = 20;
    public static boolean factoryPanelBackoff = true;
    public static int factoryPanelBackoffMaxTicks = 40;

    static {
        // Emergency section
        BUILDER.comment("Emergency MSPT Protection",
                "Acts as a safety net when MSPT gets too high.",
                "Gradually increases divisor when struggling, decreases when recovering.",
                "Effective divisor = max(manual global divisor, emergency divisor)")
                .push("emergency");

        // define() with a boolean default creates a toggle that the spec validates as a boolean.
        EMERGENCY_ENABLED = BUILDER
                .comment("Enable emergency MSPT protection")
                .define("enabled", true);

        // defineInRange stores the default of 55.0 together with the bounds 20.0 and 500.0. The
        // spec treats a value outside those bounds as invalid and corrects it, so the mirror never
        // receives one.
        EMERGENCY_MSPT_THRESHOLD = BUILDER
                .comment("MSPT threshold to trigger emergency mode (milliseconds per tick)",
                        "50ms = 20 TPS, 55ms ~ 18 TPS, 100ms = 10 TPS")
                .defineInRange("msptThreshold", 55.0, 20.0, 500.0);

        // The ranges for the two thresholds overlap (10 to 500 and 20 to 500), and the spec itself
        // never compares them. Keeping recoveryMspt below msptThreshold depends entirely on what
        // is written in the file.
        EMERGENCY_RECOVERY_MSPT = BUILDER
                .comment("MSPT threshold to start recovery (decrease divisor)",
                        "Should be lower than msptThreshold to avoid oscillation")
                .defineInRange("recoveryMspt", 45.0, 10.0, 500.0);

        // The minimum of 1 guarantees that each step changes the divisor by at least one. The same
        // lower bound applies to the decrement below.
        EMERGENCY_INCREMENT = BUILDER
                .comment("How much to increase divisor each step when MSPT is too high")
                .defineInRange("increment", 2, 1, 50);

        EMERGENCY_DECREMENT = BUILDER
                .comment("How much to decrease divisor each step during recovery")
                .defineInRange("decrement", 1, 1, 50);

        // The interval is counted in ticks and limited to 1 to 100. At 20 ticks per second the
        // default of 10 is a check every half second.
        EMERGENCY_UPDATE_INTERVAL = BUILDER
                .comment("How often to check MSPT and adjust (in ticks)")
                .defineInRange("updateInterval", 10, 1, 100);

        // The upper bound of 200 is the highest value a config file can give the emergency divisor
        // ceiling.
        EMERGENCY_MAX_DIVISOR = BUILDER
                .comment("Maximum divisor the emergency system can reach")
                .defineInRange("maxDivisor", 100, 1, 200);

        // Closes the emergency section so the following definitions land at the top level until
        // the next push.
        BUILDER.pop();

        // Blacklist section
        BUILDER.comment("Blacklist Configuration",
                "Block entities in this list will NEVER be throttled by the global divisor.",
                "They can still have type-specific divisors set manually.",
                "Use the simple class name (e.g., 'MillstoneBlockEntity')")
                .push("blacklist");

        // Default blacklist
        List<String> defaultBlacklist = List.of(
                // Create packaging/logistics
                "PackagerBlockEntity",
                // Create stock ticker
                "StockTickerBlockEntity",
                "PackagerLinkBlockEntity",
                "RedstoneRequesterBlockEntity",
                // Create stations
                "StationBlockEntity",
                // Create tracks and signals
                "SignalBlockEntity",
                "TrackBlockEntity",
                // Create gearshift and pulse generators
                "SequencedGearshiftBlockEntity",
                "PulseRepeaterBlockEntity",
                "PulseExtenderBlockEntity",
                "PulseTimerBlockEntity",
                // Create smart observer
                "SmartObserverBlockEntity"
        );

        // defineListAllowEmpty accepts an empty list, which means nothing is excluded. The
        // supplier returning an empty string is the template for new entries, and the predicate
        // rejects any element that is not a String. Entries are compared as simple class names, so
        // a list such as ["TrackBlockEntity"] contains no package prefix.
        BLACKLIST = BUILDER
                .comment("List of block entity types to exclude from global tick throttling.",
                        "These will always tick at full speed unless a type-specific divisor is set.")
                .defineListAllowEmpty("types", defaultBlacklist,
                        () -> "", obj -> obj instanceof String);

        // Closes the blacklist section.
        BUILDER.pop();

        // Web dashboard section
        BUILDER.comment("Admin Web Dashboard",
                "Embedded HTTP server providing a lag heatmap of all block entities,",
                "per-type/per-block profiling and remote control of tick divisors.",
                "SECURITY: keep bindAddress on 127.0.0.1 and access it via SSH tunnel or",
                "reverse proxy. If you bind to 0.0.0.0, ALWAYS set a token.")
                .push("web");

        // Defaults to off, so the HTTP server is not started from config unless this is set to
        // true.
        WEB_ENABLED = BUILDER
                .comment("Start the web dashboard when the server starts (can also be started with /tickcontrol web start)")
                .define("enabled", false);

        // The lower bound of 1024 keeps the dashboard off the privileged port range, and 65535 is
        // the highest TCP port.
        WEB_PORT = BUILDER
                .comment("HTTP port for the dashboard")
                .defineInRange("port", 8785, 1024, 65535);

        // A plain string define with no validator, so any text is accepted here. Whether it parses
        // as an address is left to the code that binds the server.
        WEB_BIND_ADDRESS = BUILDER
                .comment("Bind address. 127.0.0.1 = local only (recommended), 0.0.0.0 = all interfaces")
                .define("bindAddress", "127.0.0.1");

        // Stored as plain text in the config file, and its default is the empty string.
        WEB_TOKEN = BUILDER
                .comment("Permanent admin token. When set, it grants full admin access to the",
                        "dashboard. Time-limited access keys are generated in game with",
                        "/lagmap (players, read-only) and /tickcontrol panel (admins).")
                .define("token", "");

        // Like the bind address, this is an unvalidated free-form string that defaults to empty.
        WEB_PUBLIC_URL = BUILDER
                .comment("Public base URL used in the clickable links given to players,",
                        "e.g. 'http://play.myserver.com:8785'. Leave empty to derive it",
                        "from bindAddress/the server IP (fine for LAN or local use).")
                .define("publicUrl", "");

        // Closes the web section.
        BUILDER.pop();

        // Compat section
        BUILDER.comment("Compatibility with other mods")
                .push("compat");

        // Only the on/off switch is defined here. The check for whether Sophisticated Storage is
        // present happens elsewhere.
        COMPAT_SOPHISTICATED_STORAGE = BUILDER
                .comment("Throttle Sophisticated Storage block entities (controller, link, I/O,",
                        "input, output, and upgraded containers) with the global/per-type divisors.",
                        "Only takes effect when Sophisticated Storage is installed.")
                .define("sophisticatedStorage", true);

        // This boolean works together with hopperUpgradeBackoffMaxTicks below, which limits how
        // far the doubling can go.
        HOPPER_UPGRADE_BACKOFF = BUILDER
                .comment("Exponential backoff for Sophisticated Storage hopper upgrades: an",
                        "upgrade whose attempt moved nothing doubles its cooldown (capped",
                        "below), and resets to normal speed on the first success or when a",
                        "neighboring block changes. Working hoppers keep their exact speed;",
                        "blocked ones stop grinding full-inventory scans every cycle.")
                .define("hopperUpgradeBackoff", true);

        // The range of 20 to 1200 ticks is 1 to 60 seconds at 20 ticks per second. The default of
        // 600 is the 30 seconds quoted in the comment.
        HOPPER_UPGRADE_BACKOFF_MAX_TICKS = BUILDER
                .comment("Maximum backed-off cooldown, in ticks (600 = retry at most every 30s)")
                .defineInRange("hopperUpgradeBackoffMaxTicks", 600, 20, 1200);

        // Only the toggle is declared here. onLoad copies it into ornithopterBoostFix.
        ORNITHOPTER_BOOST_FIX = BUILDER
                .comment("Fix Create Ornithopter Glider boosts freezing the server: the mod",
                        "delays its boost with Thread.sleep(400) ON the server thread (8-tick",
                        "freeze per boost). Replaces it with the same 400ms delay via a tick",
                        "scheduler - identical gameplay, zero blocking.")
                .define("ornithopterBoostFix", true);

        // Boolean toggle, default on, mirrored into dieselOilCache.
        DIESEL_OIL_CACHE = BUILDER
                .comment("Cache Create Diesel Generators' base oil amount per chunk: the",
                        "pumpjack recomputes it (with per-block biome lookups) on every",
                        "contraption tick although seed and biomes never change. Extraction",
                        "amounts are unaffected (they use the mod's own mutable storage).")
                .define("dieselOilCache", true);

        // Closes the compat section that started at the sophisticatedStorage entry.
        BUILDER.pop();

        // Permissions section
        BUILDER.comment("Permission nodes registered through the NeoForge PermissionAPI,",
                "usable in LuckPerms or any compatible permission mod:",
                "  'createtickcontroller.lagmap' -> /lagmap (player read-only visualizer link).",
                "                                   Default: everyone.",
                "  'createtickcontroller.admin'  -> /tickcontrol, /tc and /tickcontrol panel",
                "                                   (full admin panel). Default: OP (permission level 2).",
                "Console and command blocks always fall back to vanilla permission levels.")
                .push("permissions");

        // The only value in the permissions section. The permission nodes named in the section
        // comment are not defined in this spec.
        ALLOW_LAGMAP = BUILDER
                .comment("Master switch for the /lagmap player command (overrides the permission node when false)")
                .define("allowLagmap", true);

        // Closes the permissions section.
        BUILDER.pop();

        // Fluids section
        BUILDER.comment("Fluid throughput compensation",
                "Throttled pumps/pipes make Create's fluid networks tick less often,",
                "which would divide their throughput. With compensation enabled, each",
                "network tick transfers proportionally more (transferSpeed x divisor,",
                "capped below) - same mB/s with fewer, bigger transfers, so throttled",
                "fluid logistics never slow down.",
                "Automatically disabled when Create: LazyTick is installed (it scales",
                "fluid transfers itself).")
                .push("fluids");

        // Boolean toggle for the fluid section, mirrored into fluidCompensation.
        FLUID_COMPENSATION = BUILDER
                .comment("Enable fluid transfer compensation")
                .define("compensation", true);

        // Limited to 1 through 16. At the lower bound of 1 the multiplier cannot exceed 1.
        FLUID_COMPENSATION_CAP = BUILDER
                .comment("Maximum multiplier applied to transferSpeed. Protects tanks from",
                        "other mods that cap how much they accept per fill operation.")
                .defineInRange("compensationCap", 4, 1, 16);

        // Closes the fluids section.
        BUILDER.pop();

        // Kinetics section
        BUILDER.comment("Kinetic network optimizations",
                "Create recalculates a network's stress/capacity (a full sweep of all",
                "members, plus a sync wave when the value changed) on EVERY member",
                "add/remove/speed change - placing one block on a huge network can",
                "trigger dozens of full sweeps in a single tick. Coalescing defers",
                "them to exactly one recalculation per network per tick; worst case,",
                "overstress is applied one tick late.")
                .push("kinetics");

        // This section holds one boolean, mirrored into coalesceKineticUpdates.
        COALESCE_KINETIC_UPDATES = BUILDER
                .comment("Coalesce kinetic stress/capacity updates to once per network per tick")
                .define("coalesceUpdates", true);

        // Closes the kinetics section.
        BUILDER.pop();

        // Logistics backoff section
        BUILDER.comment("Exponential backoff for logistics blocks that retry every tick",
                "although nothing around them changed (full chest at the end of a",
                "belt, jammed belt in front of a funnel, blocked vanilla hopper...).",
                "Each failed attempt doubles the wait (2, 4, 8... ticks, capped",
                "below); the first success or relevant change resets to full speed.",
                "Working blocks are never slowed down - only ones stuck in a retry",
                "loop. Caps bound the worst-case reaction time once unblocked.")
                .push("backoff");

        // All four backoff switches default to true.
        FUNNEL_BACKOFF = BUILDER
                .comment("Create funnels (extracting / pushing to belt): a funnel whose",
                        "attempt moved nothing backs off using its own extraction cooldown.")
                .define("funnels", true);
        // Every backoff cap in this section shares the lower bound of 8 ticks and the upper bound
        // of 600 ticks, which is 30 seconds at 20 ticks per second.
        FUNNEL_BACKOFF_MAX_TICKS = BUILDER
                .comment("Maximum funnel backoff, in ticks (40 = retry at least every 2s)")
                .defineInRange("funnelMaxTicks", 40, 8, 600);

        // Belt toggle, paired with beltMaxTicks below.
        BELT_BACKOFF = BUILDER
                .comment("Create belts: a belt whose items are all jammed (blocked by a full",
                        "container or the item in front) skips its per-item transport scan.",
                        "Item insertion, machine processing (press/deployer/fans) and speed",
                        "changes wake the belt immediately; a freed container is noticed",
                        "within the cap. Entities riding the belt are never affected.")
                .define("belts", true);
        // Default of 40 with the shared 8 to 600 range.
        BELT_BACKOFF_MAX_TICKS = BUILDER
                .comment("Maximum belt backoff, in ticks (40 = rescan at least every 2s)")
                .defineInRange("beltMaxTicks", 40, 8, 600);

        // Vanilla hopper toggle, paired with the lower default cap that follows.
        VANILLA_HOPPER_BACKOFF = BUILDER
                .comment("Vanilla hoppers retry a full transfer scan EVERY tick when blocked",
                        "(full destination, empty source). This backs failing hoppers off;",
                        "hopper-to-hopper transfers still wake the receiver instantly.",
                        "Keep the cap low: hoppers cannot detect container changes, so a",
                        "backed-off hopper reacts up to the cap late (redstone-sensitive",
                        "hopper contraptions may prefer this OFF).")
                .define("vanillaHoppers", true);
        // The default of 20 ticks is half the funnel and belt default of 40, while the allowed
        // range of 8 to 600 is the same.
        VANILLA_HOPPER_BACKOFF_MAX_TICKS = BUILDER
                .comment("Maximum vanilla hopper backoff, in ticks (20 = retry at least every 1s)")
                .defineInRange("vanillaHopperMaxTicks", 20, 8, 600);

        // Factory panel toggle, paired with factoryPanelMaxTicks below.
        FACTORY_PANEL_BACKOFF = BUILDER
                .comment("Create factory gauge panels: every panel polls the logistics",
                        "network (stock summary, promises, link state) EVERY tick, even",
                        "while satisfied, promise-covered, redstone-stopped or waiting on",
                        "unloaded chunks. Idle panels back off; redstone edges and player",
                        "edits wake them instantly, stock changes are seen within the cap.",
                        "Panels counting down to a request are never slowed.")
                .define("factoryPanels", true);
        // Default of 40 ticks with the shared 8 to 600 range.
        FACTORY_PANEL_BACKOFF_MAX_TICKS = BUILDER
                .comment("Maximum factory panel backoff, in ticks (40 = repoll at least every 2s)")
                .defineInRange("factoryPanelMaxTicks", 40, 8, 600);

        // Final pop, which balances the backoff push so that build() sees a closed structure.
        BUILDER.pop();

        // build() must come after every define and pop. The resulting SPEC object is also the
        // identity that onLoad compares against to recognise this config's events.
        SPEC = BUILDER.build();
    }

    /**
     * Returns the raw handle instead of the mirror, so the caller can read or set the stored list
     * directly.
     */
    public static ModConfigSpec.ConfigValue<List<? extends String>> getBlacklistConfig() {
        return BLACKLIST;
    }

    /**
     * Package-private static is enough for the annotation-based subscriber. The method runs for
     * loading, reloading and unloading events alike.
     */
    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        // Skip unloading events and configs that are not ours
        if (event instanceof ModConfigEvent.Unloading) {
            // On unload the mirrors keep their last values and the blacklist held by the manager
            // is left as it is.
            return;
        }
        // Uses a reference comparison with SPEC, so only events for the spec built above pass
        // through.
        if (event.getConfig().getSpec() != SPEC) {
            return;
        }

        // Load emergency values
        emergencyEnabled = EMERGENCY_ENABLED.get();
        // The range check in the spec has already been applied, so this value lies between 20.0
        // and 500.0.
        emergencyMsptThreshold = EMERGENCY_MSPT_THRESHOLD.get();
        emergencyRecoveryMspt = EMERGENCY_RECOVERY_MSPT.get();
        emergencyIncrement = EMERGENCY_INCREMENT.get();
        emergencyDecrement = EMERGENCY_DECREMENT.get();
        emergencyUpdateInterval = EMERGENCY_UPDATE_INTERVAL.get();
        emergencyMaxDivisor = EMERGENCY_MAX_DIVISOR.get();

        // Load web dashboard values
        webEnabled = WEB_ENABLED.get();
        // A changed port or address only updates the mirrors here. This method does not start or
        // restart a server.
        webPort = WEB_PORT.get();
        webBindAddress = WEB_BIND_ADDRESS.get();
        webToken = WEB_TOKEN.get();
        webPublicUrl = WEB_PUBLIC_URL.get();

        // Load permission switches
        allowLagmap = ALLOW_LAGMAP.get();

        // Fluid compensation
        fluidCompensation = FLUID_COMPENSATION.get();
        // Mirrors the cap value, which is between 1 and 16.
        fluidCompensationCap = FLUID_COMPENSATION_CAP.get();

        // Kinetic optimizations
        coalesceKineticUpdates = COALESCE_KINETIC_UPDATES.get();

        // Logistics backoff
        funnelBackoff = FUNNEL_BACKOFF.get();
        // Each switch is read together with its cap, so a reload updates both at the same moment.
        funnelBackoffMaxTicks = FUNNEL_BACKOFF_MAX_TICKS.get();
        beltBackoff = BELT_BACKOFF.get();
        beltBackoffMaxTicks = BELT_BACKOFF_MAX_TICKS.get();
        vanillaHopperBackoff = VANILLA_HOPPER_BACKOFF.get();
        vanillaHopperBackoffMaxTicks = VANILLA_HOPPER_BACKOFF_MAX_TICKS.get();
        factoryPanelBackoff = FACTORY_PANEL_BACKOFF.get();
        factoryPanelBackoffMaxTicks = FACTORY_PANEL_BACKOFF_MAX_TICKS.get();

        // Load compat values and apply them to the compat layers
        compatSophisticatedStorage = COMPAT_SOPHISTICATED_STORAGE.get();
        // These four compat-related mirrors are all assigned before init() runs below.
        hopperUpgradeBackoff = HOPPER_UPGRADE_BACKOFF.get();
        hopperUpgradeBackoffMaxTicks = HOPPER_UPGRADE_BACKOFF_MAX_TICKS.get();
        ornithopterBoostFix = ORNITHOPTER_BOOST_FIX.get();
        dieselOilCache = DIESEL_OIL_CACHE.get();
        // Runs on every load and every reload, after all the compat mirrors are set, so any of
        // them that init reads already reflects the file.
        SophisticatedStorageCompat.init();

        // Load blacklist values
        loadBlacklistFromConfig();
    }

    /**
     * Load the blacklist from config into the manager.
     */
    public static void loadBlacklistFromConfig() {
        // Reads the current list from the spec, which already holds any value set through
        // saveBlacklistToConfig or the config file.
        List<? extends String> configBlacklist = BLACKLIST.get();
        // Passes the list through unchanged, and the manager decides how to store it. This is also
        // the step that makes blacklist changes take effect on each reload.
        TickControllerManager.setBlacklistFromConfig(configBlacklist);
    }

    /**
     * Save a blacklist change back to the config file.
     */
    public static void saveBlacklistToConfig(List<String> blacklist) {
        // Update the config value
        BLACKLIST.set(new ArrayList<>(blacklist));
        // Trigger save
        CreateTickController.saveServerConfig();
    }
}
