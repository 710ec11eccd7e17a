package com.example.createtickcontroller.optimizations;

import com.example.createtickcontroller.TickControllerManager;
import com.example.createtickcontroller.config.TickControllerConfig;

import gamehost.GameHost;

import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/** A fresh game (GameHost) per test; the manager's divisors are reset afterwards (they outlive a server). */
abstract class HostCase {
    /**
     * Ends in a space so callers can append "x y z" and options.
     */
    static final String CHEST = "be net.minecraft.world.level.block.entity.ChestBlockEntity ";
    @TempDir Path dir;
    GameHost host;

    void start(String... world) throws Exception {
        host = GameHost.start(dir, List.of(world));
        // Switched off after the game starts, so every test begins without emergency throttling.
        TickControllerConfig.emergencyEnabled = false;   // slow first ticks (class loading) must not throttle
    }

    @AfterEach
    void stop() {
        if (host != null) host.stop();
        // Runs even if start failed (host null). The divisors are static and would otherwise carry
        // into the next test.
        TickControllerManager.resetAll();
    }

    /** Ticks the game until done holds; returns how many ticks that took (-1 after 200). */
    int ticksUntil(BooleanSupplier done) {
        // The 200-tick bound stops a wait that never ends; the -1 then fails the exact-count
        // assertions.
        for (int t = 1; t <= 200; t++) {
            host.tick();
            if (done.getAsBoolean()) return t;
        }
        return -1;
    }

    /** Puts n cobblestone into the container at x y z. */
    void give(int x, int y, int z, int n) {
        ((Container) host.serverBe(x, y, z)).setItem(0, new ItemStack(Items.COBBLESTONE, n));
    }
}
