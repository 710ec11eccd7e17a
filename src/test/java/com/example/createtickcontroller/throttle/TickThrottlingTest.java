/*
 * Runs /tickcontrol against one server started once for the whole class: four millstones stacked
 * at y = 64..67, several Create machines that can have pending work, and two test subclasses that
 * do their own work after the base tick. Before each test all settings are reset, the global tick
 * divisor is set to 4 and the game time is advanced to a multiple of 4, so every test starts at
 * the same phase whatever ran before it. runs() counts how often a block entity ticked over some
 * host ticks; at divisor 4, whole cycles give one run in four for a throttled machine and every
 * tick for an exempt or blacklisted one.
 */
package com.example.createtickcontroller.throttle;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.createtickcontroller.config.TickControllerConfig;
import com.simibubi.create.content.contraptions.actors.psi.PortableStorageInterfaceBlockEntity;
import com.simibubi.create.content.contraptions.bearing.MechanicalBearingBlockEntity;
import com.simibubi.create.content.contraptions.gantry.GantryCarriageBlockEntity;
import com.simibubi.create.content.contraptions.pulley.PulleyBlockEntity;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.fan.EncasedFanBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import gamehost.GameHost;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Tick throttling of Create machines by /tickcontrol, through the mixins on the server's block entity ticks. */
class TickThrottlingTest {
    private static final String C = "be com.simibubi.create.content.";
    @TempDir static Path dir;
    static GameHost host;

    @BeforeAll
    static void start() throws Exception {
        List<String> world = new ArrayList<>(List.of("player Dev 0 64 0 op",
                C + "logistics.packager.PackagerBlockEntity 2 64 0",
                C + "kinetics.fan.EncasedFanBlockEntity 3 64 0 speed=64",
                C + "contraptions.bearing.MechanicalBearingBlockEntity 4 64 0 speed=16",
                C + "contraptions.gantry.GantryCarriageBlockEntity 5 64 0",
                C + "contraptions.pulley.PulleyBlockEntity 6 64 0",
                C + "contraptions.actors.psi.PortableStorageInterfaceBlockEntity 7 64 0",
                "be " + Drill.class.getName() + " 8 64 0", "be " + Display.class.getName() + " 9 64 0"));
        // Four mills at consecutive y so each position falls on a different phase modulo 4.
        for (int y = 64; y < 68; y++) world.add(C + "kinetics.millstone.MillstoneBlockEntity 1 " + y + " 0");
        host = GameHost.start(dir, world);
        TickControllerConfig.emergencyEnabled = false; // real tick times must not raise the emergency overlay
        host.tick();
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    @BeforeEach
    void divisorFour() {
        // Reset first, so type divisors, sync settings and blacklist changes from whichever test
        // ran before do not carry over.
        host.run("/tickcontrol reset");
        host.run("/tickcontrol global tick 4");
        while (host.level.getGameTime() % 4 != 0) host.tick(); // next tick is off-phase for y = 64
    }

    /** Machines whose own tick() runs the base tick first, then their own work (as drills do). */
    public static class Drill extends KineticBlockEntity {
        public int work;
        public Drill(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }
        /**
         * work rises after super.tick(), so its count shows whether the whole override was skipped
         * on off-phase ticks, not just the base tick.
         */
        @Override public void tick() { super.tick(); work++; }
    }

    /**
     * Same pattern on a block entity that is not kinetic, to show throttling covers that base too.
     */
    public static class Display extends SmartBlockEntity {
        public int work;
        public Display(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }
        @Override public void tick() { super.tick(); work++; }
    }

    /**
     * Counts changes of ticksRun over the given host ticks; with divisor 4 and a whole number of
     * cycles, 8 ticks give 2 for a throttled machine and 8 for an exempt one.
     */
    static int runs(SmartBlockEntity be, int ticks) {
        int before = be.ticksRun;
        host.tick(ticks);
        return be.ticksRun - before;
    }

    @Test
    void divisorsThrottleMachinesOnTheServerStaggeredByPosition() {
        SmartBlockEntity[] mills = new SmartBlockEntity[4];
        int[] runs = new int[4];
        Set<Long> phases = new HashSet<>();
        for (int i = 0; i < 4; i++) mills[i] = host.serverBe(1, 64 + i, 0);
        // The client-side copy of the y = 64 mill, ticked alongside the server one but expected to
        // run on every tick.
        SmartBlockEntity client = host.clientBe(1, 64, 0);
        int clientBefore = client.ticksRun;
        for (int t = 0; t < 8; t++) {
            int[] before = new int[4];
            for (int i = 0; i < 4; i++) before[i] = mills[i].ticksRun;
            host.tick();
            for (int i = 0; i < 4; i++) {
                if (mills[i].ticksRun == before[i]) continue;
                runs[i]++;
                // Each run adds the game time modulo 4 at which it happened; four mills at four
                // different phases fill all four values.
                phases.add(host.level.getGameTime() % 4);
            }
        }
        assertArrayEquals(new int[] {2, 2, 2, 2}, runs, "one tick in four");
        assertEquals(4, phases.size(), "each position at its own phase");
        assertEquals(8, client.ticksRun - clientBefore, "client copies are not throttled");

        SmartBlockEntity packager = host.serverBe(2, 64, 0);
        // PackagerBlockEntity is in the default blacklist, so the global 4 does not apply, but a
        // type divisor of 2 does, giving 4 runs in 8.
        assertEquals(8, runs(packager, 8), "default-blacklisted type ignores the global divisor");
        host.run("/tickcontrol type PackagerBlockEntity 2");
        assertEquals(4, runs(packager, 8), "until it gets its own divisor");
        host.run("/tickcontrol type MillstoneBlockEntity 2");
        assertEquals(4, runs(mills[0], 8));
        assertEquals(List.of("MillstoneBlockEntity reset to global settings"),
                host.run("/tickcontrol type MillstoneBlockEntity reset"));
        // After the type reset the mill is back on the global divisor 4: 2 runs in 8.
        assertEquals(2, runs(mills[0], 8));
        assertEquals(List.of("Unknown type: Millstone. Did you mean 'MillstoneBlockEntity'?"),
                host.run("/tickcontrol type Millstone 3"));
    }

    @Test
    void aSubclassTickAfterTheBaseTickIsThrottledWhole() {
        Drill drill = host.serverBe(8, 64, 0);
        Display display = host.serverBe(9, 64, 0);
        int drilled = drill.work, shown = display.work;
        // Two runs over 8 ticks at divisor 4, and the work counters below rise by the same 2, so
        // the skipped ticks skipped the subclass code as well.
        assertEquals(2, runs(drill, 8));
        assertEquals(2, drill.work - drilled, "the drill's own work");
        assertEquals(2, display.work - shown, "a smart block entity's own work");
    }

    @Test
    void machinesWithPendingWorkAreExempt() {
        // Every step below runs whole cycles of 4, so each starts just after an on-phase tick.
        EncasedFanBlockEntity fan = host.serverBe(3, 64, 0);
        // An idle fan follows the divisor; once it has caught an entity it runs on every tick.
        assertEquals(2, runs(fan, 8));
        fan.airCurrent.catchEntity(new Entity(host.level));
        assertEquals(8, runs(fan, 8), "fan with caught entities");

        MechanicalBearingBlockEntity bearing = host.serverBe(4, 64, 0);
        assertTrue(bearing.isRunning());
        assertEquals(2, runs(bearing, 8));
        bearing.disassemble();
        // The disassembled bearing still has the speed 16 it was placed with, so it ticks on each
        // of these 4 ticks.
        assertEquals(4, runs(bearing, 4), "stopped bearing with speed");
        bearing.setSpeed(0);
        bearing.queueAssembly();
        // One more than a throttled bearing's 2: the extra run comes while assembly is queued, and
        // isRunning afterwards shows that run assembled it.
        assertEquals(3, runs(bearing, 8), "bearing about to assemble");
        assertTrue(bearing.isRunning());

        GantryCarriageBlockEntity gantry = host.serverBe(5, 64, 0);
        gantry.queueAssembly();
        assertEquals(3, runs(gantry, 8), "gantry about to assemble");
        gantry.setSpeed(8);
        // With speed set, the gantry is exempt for all 8 ticks.
        assertEquals(8, runs(gantry, 8), "gantry with speed");

        PulleyBlockEntity pulley = host.serverBe(6, 64, 0);
        assertEquals(2, runs(pulley, 8));
        pulley.setSpeed(8);
        // A pulley with speed counts as moving and ticks every time; at rest it gave the throttled
        // 2.
        assertEquals(8, runs(pulley, 8), "pulley moving");

        PortableStorageInterfaceBlockEntity psi = host.serverBe(7, 64, 0);
        psi.startTransferring(8);
        // While transferring, the interface is exempt for every tick.
        assertEquals(8, runs(psi, 8), "interface transferring");
    }

    @Test
    void resetRestoresAllDefaults() {
        // One change of each kind, so the reset below has to undo a sync divisor, a type override
        // and blacklist additions and removals.
        host.run("/tickcontrol global sync 3");
        host.run("/tickcontrol type MillstoneBlockEntity 5");
        host.run("/tickcontrol blacklist add MillstoneBlockEntity");
        host.run("/tickcontrol blacklist remove PackagerBlockEntity");
        assertEquals(List.of("All tick control settings reset to defaults"), host.run("/tickcontrol reset"));
        List<String> status = host.run("/tickcontrol status");
        assertTrue(status.contains("Global Tick Divisor: 1 (normal)"), status.toString());
        assertTrue(status.contains("Global Sync Divisor: 1 (normal)"), status.toString());
        assertFalse(status.contains("Type Overrides:"), status.toString());
        // The default blacklist is shown again: PackagerBlockEntity is back and
        // MillstoneBlockEntity, added above, is gone.
        assertTrue(status.contains("  - PackagerBlockEntity") && !status.contains("  - MillstoneBlockEntity"), status.toString());
        // Reset also undid the divisor 4 set before this test, so the mill runs all 8 ticks.
        assertEquals(8, runs(host.serverBe(1, 64, 0), 8));
    }
}
