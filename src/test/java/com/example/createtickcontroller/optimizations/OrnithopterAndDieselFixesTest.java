/*
 * Checks two compat changes, each with its own switch in TickControllerConfig. A glider boost sent
 * through BoostGliderPayload.handle is queued on DelayedServerTasks and reaches the player's
 * motion 8 ticks later, with the force clamped to 0..40. The queued boost is dropped if the player
 * has died or been discarded by then, and with the switch off the glider's own impulse applies at
 * once. OilChunksSavedData.getBaseOilAmount is served through DieselOilCache, which is keyed by
 * level and chunk, emptied when the server stops, and neither read nor filled while the switch is
 * off.
 */
package com.example.createtickcontroller.optimizations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.createtickcontroller.compat.DieselOilCache;
import com.example.createtickcontroller.config.TickControllerConfig;
import com.example.createtickcontroller.util.DelayedServerTasks;
import com.jesz.createdieselgenerators.world.OilChunksSavedData;

import java.util.ArrayList;
import java.util.List;

import net.lulaboludo.createornithopterglider.networking.payloads.BoostGliderPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** The ornithopter boost is applied 8 ticks later by a scheduler; the diesel oil amount is cached per chunk. */
class OrnithopterAndDieselFixesTest extends HostCase {
    static final ChunkPos CHUNK = new ChunkPos(1, 1);   // holds oil

    /** The player's motion after a boost of the given force sent now, followed by the given ticks. */
    Vec3 boost(int force, int ticks) {
        // Motion is zeroed first, so the returned vector is only the effect of the boost.
        host.player.setDeltaMovement(Vec3.ZERO);
        // The context hands handler work to the server's executor, so any queued work runs on the
        // host's ticks.
        BoostGliderPayload.handle(new BoostGliderPayload(force), new PacketDistributor.Context(host.player, host.server::execute));
        host.tick(ticks);
        return host.player.getDeltaMovement();
    }

    static void assertMotion(double up, double forward, Vec3 motion) {
        assertEquals(0, motion.x, 1e-6);
        assertEquals(up, motion.y, 1e-6);
        assertEquals(forward, motion.z, 1e-6);
    }

    @Test
    void boostArrivesEightTicksLater() throws Exception {
        start("player Dev 0 64 0");
        List<String> ran = new ArrayList<>();
        // A task that schedules another one while the scheduler runs shows that the second task
        // still runs, within the 8 ticks counted below.
        DelayedServerTasks.schedule(1, () -> DelayedServerTasks.schedule(1, () -> ran.add("queued by a task")));
        // Nothing arrives after 7 ticks; the 8th tick adds 0.2 up and 2.0 forward for force 40.
        assertMotion(0, 0, boost(40, 7));
        host.tick();
        assertMotion(0.2, 2.0, host.player.getDeltaMovement());
        assertEquals(List.of("queued by a task"), ran);
    }

    @Test
    void boostScalesWithForceSwitchesOffAndSkipsDeadOrGonePlayers() throws Exception {
        start("player Dev 0 64 0");
        // Forward motion grows with force: 1.1 at 20, 2.0 at 40 and 0.2 at 0, while the 0.2 lift
        // stays the same.
        assertMotion(0.2, 1.1, boost(20, 8));
        assertMotion(0.2, 2.0, boost(400, 8));   // force capped at 40
        assertMotion(0.2, 0.2, boost(-400, 8));  // and at 0
        // A dead player receives no boost when the task runs.
        host.player.setHealth(0);
        assertMotion(0, 0, boost(40, 8));
        host.player.setHealth(20);
        TickControllerConfig.ornithopterBoostFix = false;
        // With the fix off the impulse arrives at once and carries no 0.2 lift.
        assertMotion(0, 2.0, boost(40, 0));      // the glider's own impulse, at once
        TickControllerConfig.ornithopterBoostFix = true;
        boost(40, 3);
        host.player.discard();                  // left meanwhile
        host.tick(5);
        // The boost queued 3 ticks before the player left was due 5 ticks later, and it is
        // skipped.
        assertMotion(0, 0, host.player.getDeltaMovement());
    }

    @Test
    void oilAmountIsComputedOnceAndForgottenAtServerStop() throws Exception {
        start();
        ServerLevel level = host.level;
        // The first computation fills the cache, which the next line reads back.
        int amount = OilChunksSavedData.getBaseOilAmount(level, CHUNK);
        assertEquals(amount, DieselOilCache.get(level, CHUNK.toLong()));
        // Overwriting the entry with amount + 1 shows that later calls are answered from the cache
        // rather than recomputed.
        DieselOilCache.put(level, CHUNK.toLong(), amount + 1);
        assertEquals(amount + 1, OilChunksSavedData.getBaseOilAmount(level, CHUNK));   // served from the cache
        host.stop();
        // host is set to null so HostCase does not stop the server a second time.
        host = null;
        // After the server stops, the same key reads as a miss.
        assertTrue(DieselOilCache.isMiss(DieselOilCache.get(level, CHUNK.toLong())));
    }

    @Test
    void oilCacheIsPerLevelAndSwitchesOff() throws Exception {
        start();
        // A second level, so that entries can be shown to be kept per level.
        ServerLevel nether = host.server.addLevel(new ServerLevel(host.server, Level.NETHER));
        // A marker value stored for the overworld only.
        DieselOilCache.put(host.level, CHUNK.toLong(), -5);
        TickControllerConfig.dieselOilCache = false;
        int computed = OilChunksSavedData.getBaseOilAmount(nether, CHUNK);
        assertNotEquals(-5, OilChunksSavedData.getBaseOilAmount(host.level, CHUNK));   // the cache is not read
        assertTrue(DieselOilCache.isMiss(DieselOilCache.get(nether, CHUNK.toLong())));  // nor filled
        TickControllerConfig.dieselOilCache = true;
        // Once the cache is back on, the nether's first call computes the value and stores it.
        assertEquals(computed, OilChunksSavedData.getBaseOilAmount(nether, CHUNK));
        assertEquals(computed, DieselOilCache.get(nether, CHUNK.toLong()));
        // The overworld's marker survived the off period and is served again.
        assertEquals(-5, OilChunksSavedData.getBaseOilAmount(host.level, CHUNK));
    }
}
