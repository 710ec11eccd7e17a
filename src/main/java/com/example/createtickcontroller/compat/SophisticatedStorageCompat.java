package com.example.createtickcontroller.compat;

import com.example.createtickcontroller.CreateTickController;
import com.example.createtickcontroller.TickControllerManager;
import com.example.createtickcontroller.config.TickControllerConfig;

import java.util.List;

import net.neoforged.fml.ModList;

/**
 * Compat for Sophisticated Storage: its block entity types (chests, barrels, shulker boxes,
 * storage controllers, links and I/O) are handed to the manager for throttling.
 *
 * <p>Detection by {@link ModList} and types given by class name avoid any compile-time
 * dependency on the mod's classes.
 */
public final class SophisticatedStorageCompat {

    public static final String MOD_ID = "sophisticatedstorage";

    /** Block entity class names handled here (controller/link/I-O + all containers). */
    private static final List<String> THROTTLED_TYPES = List.of(
            "net.p3pp3rf1y.sophisticatedstorage.block.ControllerBlockEntity",
            "net.p3pp3rf1y.sophisticatedstorage.block.StorageLinkBlockEntity",
            "net.p3pp3rf1y.sophisticatedstorage.block.StorageIOBlockEntity",
            "net.p3pp3rf1y.sophisticatedstorage.block.StorageInputBlockEntity",
            "net.p3pp3rf1y.sophisticatedstorage.block.StorageOutputBlockEntity",
            "net.p3pp3rf1y.sophisticatedstorage.block.BarrelBlockEntity",
            "net.p3pp3rf1y.sophisticatedstorage.block.LimitedBarrelBlockEntity",
            "net.p3pp3rf1y.sophisticatedstorage.block.ChestBlockEntity",
            "net.p3pp3rf1y.sophisticatedstorage.block.ShulkerBoxBlockEntity"
    );

    private SophisticatedStorageCompat() {}

    /** Sets the externally throttled types: none if the mod is absent or the compat toggle is off. */
    public static void init() {
        boolean present;
        try {
            present = ModList.get().isLoaded(MOD_ID);
        } catch (Exception e) {
            present = false;
        }
        if (!present) {
            TickControllerManager.setExternalThrottledTypes(List.of());
            return;
        }
        if (!TickControllerConfig.compatSophisticatedStorage) {
            TickControllerManager.setExternalThrottledTypes(List.of());
            CreateTickController.LOGGER.info(
                    "Sophisticated Storage detected but compat is disabled in config");
            return;
        }
        TickControllerManager.setExternalThrottledTypes(THROTTLED_TYPES);
        CreateTickController.LOGGER.info(
                "Sophisticated Storage detected - throttling enabled for {} block entity types",
                THROTTLED_TYPES.size());
    }
}
