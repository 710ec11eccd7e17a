/*
 * Runs a Sophisticated Storage barrel with a hopper upgrade and counts the items reaching the
 * chest below it. This shows the barrel obeying per-type and global divisors, the blacklist, and
 * the compat switch that SophisticatedStorageCompat.init re-reads. The backoff tests start with no
 * chests, so every upgrade run fails, and they time when the first item arrives. That checks the
 * growing wait, its cap, the resets on success or on a neighbour change, and the
 * hopperUpgradeBackoff switch. startPassingBarrel turns the backoff off, so the divisor tests
 * measure only the divisor.
 */
package com.example.createtickcontroller.optimizations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.createtickcontroller.compat.SophisticatedStorageCompat;
import com.example.createtickcontroller.config.TickControllerConfig;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.neoforged.fml.ModList;
import net.p3pp3rf1y.sophisticatedstorage.block.BarrelBlockEntity;
import net.p3pp3rf1y.sophisticatedstorage.upgrades.hopper.HopperUpgradeWrapper;

import org.junit.jupiter.api.Test;

/** Sophisticated Storage: its storages follow the divisors; a hopper upgrade that keeps failing backs off. */
class SophisticatedStorageTest extends HostCase {
    static final String MODS = "mods sophisticatedstorage";
    static final String BARREL = "be net.p3pp3rf1y.sophisticatedstorage.block.BarrelBlockEntity 0 1 0";
    static final String FULL_ABOVE = CHEST + "0 2 0 item=minecraft:cobblestone*64";

    /** A barrel whose hopper upgrade moves one item per run (every 8 ticks) from the chest above to the one below. */
    BaseContainerBlockEntity startPassingBarrel() throws Exception {
        start(MODS, FULL_ABOVE, BARREL, CHEST + "0 0 0");
        ((BarrelBlockEntity) host.serverBe(0, 1, 0)).addHopperUpgrade();
        TickControllerConfig.hopperUpgradeBackoff = false;   // (it never fails here)
        return host.serverBe(0, 0, 0);
    }

    @Test
    void storageFollowsItsPerTypeDivisor() throws Exception {
        BaseContainerBlockEntity below = startPassingBarrel();
        host.run("/tickcontrol type BarrelBlockEntity 20");
        // With divisor 20, 40 ticks allow 2 runs of one item each; with runs every 8 ticks the
        // result would be 40 / 8 = 5.
        host.tick(40);
        assertEquals(2, below.countItems());    // 5 when it ticks every tick
    }

    @Test
    void storageFollowsTheGlobalDivisorOnlyWithTheModAndTheSwitch() throws Exception {
        BaseContainerBlockEntity below = startPassingBarrel();
        host.run("/tickcontrol global tick 20");
        host.tick(40);
        assertEquals(2, below.countItems());

        // With the switch off and init run again, the barrel ticks freely: 5 more items in 40
        // ticks, 7 in all.
        TickControllerConfig.compatSophisticatedStorage = false;
        SophisticatedStorageCompat.init();
        host.tick(40);
        assertEquals(7, below.countItems());

        TickControllerConfig.compatSophisticatedStorage = true;
        // With the switch on but the mod reported as not loaded, init again leaves the barrel
        // unthrottled: 12 in all.
        ModList.get().setLoaded(SophisticatedStorageCompat.MOD_ID, false);
        SophisticatedStorageCompat.init();
        host.tick(40);
        assertEquals(12, below.countItems());
    }

    @Test
    void blacklistAddTakesAStorageTypeAndSavesIt() throws Exception {
        BaseContainerBlockEntity below = startPassingBarrel();
        host.run("/tickcontrol global tick 20");
        assertEquals(List.of("BarrelBlockEntity added to blacklist - will ignore global tick divisor"),
                host.run("/tickcontrol blacklist add BarrelBlockEntity"));
        host.tick(40);
        // Once blacklisted, the barrel ignores the global divisor 20 and passes 5 items in 40
        // ticks.
        assertEquals(5, below.countItems());
        // The command also writes the type name, in quotes, to the server config file in the world
        // folder.
        assertTrue(Files.readString(dir.resolve("world/serverconfig/createtickcontroller-server.toml")).contains("\"BarrelBlockEntity\""));
    }

    @Test
    void hopperUpgradeWaitsLongerAfterEachEmptyRun() throws Exception {
        start(MODS, BARREL);
        BarrelBlockEntity barrel = host.serverBe(0, 1, 0);
        barrel.addHopperUpgrade();
        host.tick(20);                          // empty runs at ticks 1 and 17 (waits 16, 32): the next at 49
        host.level.setBlockEntity(full(0, 2, 0));
        // The run at 49 takes the first item, 29 ticks after tick 20.
        assertEquals(29, ticksUntil(() -> barrel.countItems() == 1));
    }

    @Test
    void hopperUpgradeBackoffIsCappedEndsOnSuccessOrANeighbourChangeAndSwitchesOff() throws Exception {
        start(MODS, BARREL);
        BarrelBlockEntity barrel = host.serverBe(0, 1, 0);
        HopperUpgradeWrapper upgrade = barrel.addHopperUpgrade();
        TickControllerConfig.hopperUpgradeBackoffMaxTicks = 20;
        host.tick(40);                          // empty runs at 1, 17 and 37: waits 16, then 20 (cap)
        host.level.setBlockEntity(full(0, 2, 0));
        // The run at 37 + 20 = 57 takes the first item, 17 ticks after tick 40.
        assertEquals(17, ticksUntil(() -> barrel.countItems() == 1));
        assertEquals(8, ticksUntil(() -> barrel.countItems() == 2));   // a success: the normal 8 again

        host.level.removeBlockEntity(new BlockPos(0, 2, 0));
        host.tick(30);                          // empty runs at 73 and 89: next at 109
        host.level.setBlockEntity(full(0, 2, 0));
        // A neighbour change on the top face ends the backoff, so the item comes after the normal
        // 8 ticks rather than at 109.
        upgrade.onNeighborChange(host.level, barrel.getBlockPos(), Direction.UP);
        assertEquals(8, ticksUntil(() -> barrel.countItems() == 3));

        TickControllerConfig.hopperUpgradeBackoff = false;
        host.level.removeBlockEntity(new BlockPos(0, 2, 0));
        host.tick(40);
        host.level.setBlockEntity(full(0, 2, 0));
        // With the backoff off, the 40 empty ticks leave no longer wait: the upgrade moves the
        // item on its normal 8-tick run.
        assertEquals(8, ticksUntil(() -> barrel.countItems() == 4));
    }

    /**
     * Builds a chest holding 64 cobblestone without placing it; callers place it with
     * setBlockEntity.
     */
    static ChestBlockEntity full(int x, int y, int z) {
        ChestBlockEntity chest = new ChestBlockEntity(null, new BlockPos(x, y, z), null);
        chest.setItem(0, new ItemStack(Items.COBBLESTONE, 64));
        return chest;
    }
}
