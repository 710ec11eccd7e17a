package com.example.createtickcontroller.compat;

import com.example.createtickcontroller.CreateTickController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.fml.ModList;

/**
 * Optional compat for the <b>Sable</b> mod — sub-level (ship) tracking.
 *
 * <p><b>Why reflection:</b> Sable may not be installed, so this class references no Sable
 * types at compile time — all Sable calls go through {@code Class.forName} +
 * {@code Method.invoke} at runtime, and the public entry points return the "absent" state
 * immediately when the mod isn't present.</p>
 *
 * <p><b>What it powers:</b> the /lagmap dashboard listing of Sable's sub-levels (ships) per
 * dimension, with their name and position, and admin removal of a ship.</p>
 *
 * <p>Public methods never throw; failures degrade to an empty list or null. Reflection
 * handles are cached after the first successful init.</p>
 */
public final class SableCompat {

    /**
     * This ID is used both for ModList detection and in the getStatus message.
     */
    public static final String MOD_ID = "sable";

    /** One Sable sub-level snapshot for the dashboard. Immutable. */
    public record ShipInfo(String dim, String name, String id, String fullId,
                           double x, double z,
                           int plotMinCx, int plotMinCz, int plotMaxCx, int plotMaxCz) {}

    // ── Detection ────────────────────────────────────────────────────────────
    private static volatile Boolean present = null;

    /**
     * The first result is cached, including false from an exception, so ModList is not queried
     * again once a value is stored.
     */
    public static boolean isPresent() {
        Boolean p = present;
        if (p == null) {
            try {
                p = ModList.get().isLoaded(MOD_ID);
            } catch (Exception e) {
                p = false;
            }
            present = p;
            if (p) CreateTickController.LOGGER.info(
                    "Sable detected - sub-level (ship) tracking enabled for the dashboard");
        }
        return p;
    }

    // ── Reflection cache (init lazily, once) ─────────────────────────────────
    private static volatile boolean reflectionFailed = false;
    private static volatile String lastError = null;
    // Whether the first successful collect has been logged yet
    private static volatile boolean loggedFirstCollect = false;

    /**
     * All reflection handles are written only inside the synchronized initReflection.
     */
    private static Class<?> holderClass;          // SubLevelContainerHolder
    private static Class<?> serverContainerClass; // ServerSubLevelContainer
    private static Class<?> subLevelClass;        // SubLevel
    private static Method mGetPlotContainer;      // sable$getPlotContainer()
    private static Method mGetAllSubLevels;       // getAllSubLevels() -> List
    private static Method mIsRemoved;             // isRemoved()
    private static Method mGetName;               // getName()
    private static Method mGetUniqueId;           // getUniqueId() -> UUID
    private static Method mBoundingBox;           // boundingBox() -> BoundingBox3dc
    private static Method mGetPlot;               // getPlot() -> LevelPlot
    private static Method mMinX, mMaxX, mMinZ, mMaxZ; // BoundingBox3dc
    private static Method mChunkMin, mChunkMax;   // LevelPlot
    // remove a sub-level (admin delete) — getSubLevel(UUID) + removeSubLevel(SubLevel, reason)
    private static Method mGetSubLevelByUuid;     // SubLevelContainer.getSubLevel(UUID)
    private static Method mRemoveSubLevel;        // SubLevelContainer.removeSubLevel(SubLevel, reason)
    private static Object removalReasonRemoved;   // SubLevelRemovalReason.REMOVED enum constant
    // held/sleeping sub-level enumeration (those are NOT in getAllSubLevels)
    private static Method mGetHoldingChunkMap;    // ServerSubLevelContainer.getHoldingChunkMap()
    private static Method mGetHoldingSubLevel;    // SubLevelHoldingChunkMap.getHoldingSubLevel(UUID)
    private static Method mLoadHoldingSubLevel;   // SubLevelHoldingChunkMap.loadHoldingSubLevel(HoldingSubLevel)
    private static Method mHoldingData;           // HoldingSubLevel.data() -> SubLevelData
    private static Method mDataUuid;              // SubLevelData.uuid() -> UUID
    private static Method mDataBounds;            // SubLevelData.bounds() -> BoundingBox3dc
    private static Field fAllHoldingSubLevels;    // SubLevelHoldingChunkMap.allHoldingSubLevels (map)

    private SableCompat() {}

    private static synchronized boolean initReflection() {
        if (reflectionFailed) return false;
        // A non-null first handle means init succeeded: any later lookup failure sets
        // reflectionFailed, which is checked before this line, so partially filled handles are
        // never reported as ready.
        if (mGetPlotContainer != null) return true;
        try {
            holderClass = Class.forName("dev.ryanhcode.sable.mixinterface.plot.SubLevelContainerHolder");
            serverContainerClass = Class.forName("dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer");
            subLevelClass = Class.forName("dev.ryanhcode.sable.sublevel.SubLevel");
            Class<?> boundsClass = Class.forName("dev.ryanhcode.sable.companion.math.BoundingBox3dc");
            Class<?> plotClass = Class.forName("dev.ryanhcode.sable.sublevel.plot.LevelPlot");
            Class<?> reasonClass = Class.forName("dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason");
            Class<?> baseContainerClass = Class.forName("dev.ryanhcode.sable.api.sublevel.SubLevelContainer");

            mGetPlotContainer = holderClass.getMethod("sable$getPlotContainer");
            // getAllSubLevels is declared on ServerSubLevelContainer
            mGetAllSubLevels = serverContainerClass.getDeclaredMethod("getAllSubLevels");
            mIsRemoved = subLevelClass.getMethod("isRemoved");
            mGetName = subLevelClass.getMethod("getName");
            mGetUniqueId = subLevelClass.getMethod("getUniqueId");
            mBoundingBox = subLevelClass.getMethod("boundingBox");
            mGetPlot = subLevelClass.getMethod("getPlot");
            mMinX = boundsClass.getMethod("minX");
            mMaxX = boundsClass.getMethod("maxX");
            mMinZ = boundsClass.getMethod("minZ");
            mMaxZ = boundsClass.getMethod("maxZ");
            mChunkMin = plotClass.getMethod("getChunkMin");
            mChunkMax = plotClass.getMethod("getChunkMax");

            // Admin delete: SubLevelContainer.getSubLevel(UUID) + removeSubLevel(SubLevel, reason)
            mGetSubLevelByUuid = baseContainerClass.getDeclaredMethod("getSubLevel", java.util.UUID.class);
            mRemoveSubLevel = baseContainerClass.getDeclaredMethod("removeSubLevel", subLevelClass, reasonClass);
            // REMOVED is a static enum constant, so the field is read with a null receiver.
            removalReasonRemoved = reasonClass.getField("REMOVED").get(null);

            // Held/sleeping sub-levels: reachable via the holding chunk map.
            Class<?> holdingMapClass = Class.forName(
                    "dev.ryanhcode.sable.sublevel.storage.holding.SubLevelHoldingChunkMap");
            Class<?> holdingSubClass = Class.forName(
                    "dev.ryanhcode.sable.sublevel.storage.HoldingSubLevel");
            Class<?> dataClass = Class.forName(
                    "dev.ryanhcode.sable.sublevel.storage.serialization.SubLevelData");
            mGetHoldingChunkMap = serverContainerClass.getDeclaredMethod("getHoldingChunkMap");
            mGetHoldingSubLevel = holdingMapClass.getMethod("getHoldingSubLevel", java.util.UUID.class);
            // Used to bring a held sub-level back live so it can be removed.
            mLoadHoldingSubLevel = holdingMapClass.getMethod("loadHoldingSubLevel", holdingSubClass);
            mHoldingData = holdingSubClass.getMethod("data");
            mDataUuid = dataClass.getMethod("uuid");
            mDataBounds = dataClass.getMethod("bounds");
            // This field is optional. A lookup or setAccessible failure here only empties
            // collectHeldShips; it does not fail the whole init.
            try {
                fAllHoldingSubLevels = holdingMapClass.getDeclaredField("allHoldingSubLevels");
                fAllHoldingSubLevels.setAccessible(true);
            } catch (Throwable ignored) {
                fAllHoldingSubLevels = null; // held listing degrades to empty
            }
            return true;
        } catch (Throwable t) {
            reflectionFailed = true;
            lastError = t.toString();
            CreateTickController.LOGGER.warn(
                    "Sable ship tracking disabled - API mismatch with installed Sable version: {}",
                    t.toString());
            return false;
        }
    }

    /**
     * Human-readable diagnostic: tells WHY ships are or aren't tracked
     * (Sable absent / reflection not initialized / reflection failed + error / initialized OK).
     * Cheap; just returns the cached state (does not try to collect).
     */
    public static String getStatus() {
        // This may perform the first mod detection when status is requested before any collect.
        if (!isPresent()) return "Sable not detected (modid '" + MOD_ID + "' absent)";
        if (reflectionFailed) return "reflection FAILED: " + lastError;
        // Reached only when init has never run, because a failed init is reported on the line
        // above.
        if (mGetPlotContainer == null) return "reflection not initialized yet";
        return "OK";
    }

    /**
     * Collects live Sable sub-levels from all loaded dimensions of the given server.
     * Returns an empty list if Sable is absent, reflection failed, or anything throws.
     */
    public static List<ShipInfo> collectShips(MinecraftServer server) {
        if (!isPresent() || !initReflection()) return List.of();
        List<ShipInfo> out = new ArrayList<>();
        try {
            for (ServerLevel level : server.getAllLevels()) {
                // Only levels implementing the Sable holder interface have a sub-level container.
                // Other dimensions are skipped.
                if (!holderClass.isInstance(level)) {
                    continue; // this dimension has no sub-level container
                }
                Object container = mGetPlotContainer.invoke(level);
                if (container == null || !serverContainerClass.isInstance(container)) continue;

                String dim = level.dimension().location().toString();
                @SuppressWarnings("unchecked")
                List<Object> subLevels = (List<Object>) mGetAllSubLevels.invoke(container);
                for (Object sub : subLevels) {
                    if (sub == null || Boolean.TRUE.equals(mIsRemoved.invoke(sub))) continue;

                    // Position: the center of the sub-level's bounding box on X and Z.
                    Object bounds = mBoundingBox.invoke(sub);
                    // Center of the bounds. For example, minX 10 and maxX 30 give x = 20.
                    double x = (((Number) mMinX.invoke(bounds)).doubleValue()
                            + ((Number) mMaxX.invoke(bounds)).doubleValue()) / 2.0;
                    double z = (((Number) mMinZ.invoke(bounds)).doubleValue()
                            + ((Number) mMaxZ.invoke(bounds)).doubleValue()) / 2.0;

                    // Allocated plot/chunk footprint.
                    Object plot = mGetPlot.invoke(sub);
                    // The plot's chunk bounds are vanilla ChunkPos. A different return type throws
                    // ClassCastException, which disables tracking through the catch below.
                    net.minecraft.world.level.ChunkPos min =
                            (net.minecraft.world.level.ChunkPos) mChunkMin.invoke(plot);
                    net.minecraft.world.level.ChunkPos max =
                            (net.minecraft.world.level.ChunkPos) mChunkMax.invoke(plot);

                    java.util.UUID uuid = (java.util.UUID) mGetUniqueId.invoke(sub);
                    // Store the FULL uuid (needed to delete the sub-level later); id = short display.
                    String fullId = uuid != null ? uuid.toString() : "";
                    // UUID.toString is always 36 characters, so this takes the first 8 hex digits,
                    // e.g. "123e4567".
                    String shortId = uuid != null ? uuid.toString().substring(0, 8) : "?";
                    String name = (String) mGetName.invoke(sub);
                    // A null UUID gives the label "Vaisseau ?".
                    if (name == null || name.isBlank()) name = "Vaisseau " + shortId;

                    out.add(new ShipInfo(dim, name, shortId, fullId, x, z,
                            min.x, min.z, max.x, max.z));
                }
            }
        } catch (Throwable t) {
            // Never let a reflection problem propagate. Disable for the session.
            reflectionFailed = true;
            lastError = t.toString();
            CreateTickController.LOGGER.warn("Sable ship tracking error, disabling: {}", t.toString());
            return List.of();
        }
        // Logged only after the first successful collect, so repeated collects do not log every
        // time.
        if (!loggedFirstCollect) {
            loggedFirstCollect = true;
            CreateTickController.LOGGER.info(
                    "Sable ship tracking active - {} sub-level(s) currently loaded", out.size());
        }
        return out;
    }

    /**
     * A sub-level the server currently has HELD (asleep): only its stored data is available,
     * so position = the bbox center of that data.
     */
    public record HeldShipInfo(String dim, String id, String fullId, double x, double z) {}

    /**
     * Enumerates the sub-levels Sable has HELD (sleeping) per dimension, which
     * {@link #collectShips} misses because they're not attached. Reads the holding chunk map's
     * private map via reflection.
     */
    public static List<HeldShipInfo> collectHeldShips(MinecraftServer server) {
        // The held listing requires the private map field; without it this returns empty even when
        // the other handles loaded.
        if (!isPresent() || !initReflection() || fAllHoldingSubLevels == null) return List.of();
        List<HeldShipInfo> out = new ArrayList<>();
        try {
            for (ServerLevel level : server.getAllLevels()) {
                if (!holderClass.isInstance(level)) continue;
                Object container = mGetPlotContainer.invoke(level);
                if (container == null || !serverContainerClass.isInstance(container)) continue;
                Object holdingMap = mGetHoldingChunkMap.invoke(container);
                if (holdingMap == null) continue;
                String dim = level.dimension().location().toString();
                @SuppressWarnings("unchecked")
                Map<java.util.UUID, Object> all =
                        (Map<java.util.UUID, Object>) fAllHoldingSubLevels.get(holdingMap);
                // This iterates the private map's values directly, without taking a copy.
                for (Object holding : all.values()) {
                    Object data = mHoldingData.invoke(holding);
                    java.util.UUID uuid = (java.util.UUID) mDataUuid.invoke(data);
                    Object bounds = mDataBounds.invoke(data);
                    double x = (((Number) mMinX.invoke(bounds)).doubleValue()
                            + ((Number) mMaxX.invoke(bounds)).doubleValue()) / 2.0;
                    double z = (((Number) mMinZ.invoke(bounds)).doubleValue()
                            + ((Number) mMaxZ.invoke(bounds)).doubleValue()) / 2.0;
                    String fullId = uuid != null ? uuid.toString() : "";
                    // A null UUID gives an empty fullId and shortId here, not "?" as in
                    // collectShips.
                    String shortId = fullId.length() >= 8 ? fullId.substring(0, 8) : fullId;
                    out.add(new HeldShipInfo(dim, shortId, fullId, x, z));
                }
            }
        } catch (Throwable t) {
            // Non-fatal: only the held listing degrades.
            CreateTickController.LOGGER.warn("Held sub-level enumeration failed: {}", t.toString());
            return List.of();
        }
        return out;
    }

    /**
     * Removes a Sable sub-level by its FULL UUID string. Finds the SubLevel in whichever
     * dimension's container holds it (reloading it first if it is held) and calls
     * removeSubLevel(..., REMOVED).
     *
     * @return the removed ship's display name, or null if not found / Sable absent / failed.
     */
    public static String removeShip(MinecraftServer server, String uuidString) {
        if (!isPresent() || !initReflection() || uuidString == null || uuidString.isBlank()) return null;
        try {
            // A malformed UUID throws IllegalArgumentException, which the catch below turns into a
            // null return.
            java.util.UUID uuid = java.util.UUID.fromString(uuidString.trim());
            for (ServerLevel level : server.getAllLevels()) {
                if (!holderClass.isInstance(level)) continue;
                Object container = mGetPlotContainer.invoke(level);
                if (container == null || !serverContainerClass.isInstance(container)) continue;
                Object sub = mGetSubLevelByUuid.invoke(container, uuid);
                // A sub-level that is missing or already marked removed is looked up in the
                // holding map, since held sub-levels are not returned by getSubLevel.
                if (sub == null || Boolean.TRUE.equals(mIsRemoved.invoke(sub))) {
                    // Not attached → maybe HELD (asleep). Re-activate it so it becomes a real
                    // SubLevel, then remove it like any attached one.
                    Object holdingMap = mGetHoldingChunkMap.invoke(container);
                    // continue moves on to the next dimension, because the UUID may belong to a
                    // sub-level in another dimension's container.
                    if (holdingMap == null) continue;
                    Object holding = mGetHoldingSubLevel.invoke(holdingMap, uuid);
                    if (holding == null) continue;
                    // Loading the held sub-level makes it live, so getSubLevel can return it for
                    // normal removal.
                    mLoadHoldingSubLevel.invoke(holdingMap, holding);
                    // Re-fetch and fall through to the normal removal path.
                    sub = mGetSubLevelByUuid.invoke(container, uuid);
                    if (sub == null) {
                        CreateTickController.LOGGER.warn(
                                "Sable sub-level {} was reloaded from holding but not found in container", uuidString);
                        // The held sub-level stays loaded after this reload, and the search
                        // continues in the remaining dimensions.
                        continue;
                    }
                    CreateTickController.LOGGER.info("Reloaded held Sable sub-level {} for removal", uuidString);
                }
                String name = (String) mGetName.invoke(sub);
                // Same fallback label as collectShips, so the returned name matches the dashboard
                // entry.
                if (name == null || name.isBlank()) name = "Vaisseau " + uuidString.substring(0, 8);
                mRemoveSubLevel.invoke(container, sub, removalReasonRemoved);
                CreateTickController.LOGGER.info("Admin removed Sable sub-level '{}' ({}) in {}",
                        name, uuidString, level.dimension().location());
                // Removal stops at the first dimension whose container yields the UUID.
                return name;
            }
        } catch (Throwable t) {
            CreateTickController.LOGGER.warn("Failed to remove Sable sub-level {}: {}", uuidString, t.toString());
        }
        // Returned when no dimension holds the UUID or any step threw. Failures here never disable
        // tracking.
        return null;
    }
}
