package com.example.createtickcontroller.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import java.nio.file.Files;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;

/** Client block entities tick less often the farther they are from the camera (ClientTickGate). */
class DistanceTickReductionTest extends ClientCase {
    static final String GEARBOX = BE + "kinetics.gearbox.GearboxBlockEntity 0 64 ";

    /** Client ticks run by the block entities at z = 10, 40, 100, 101, 102 and 103 over n game ticks. */
    private List<Integer> ticksOver(int n) {
        // ticksRun is cumulative, so the test counts the difference over the n ticks.
        int[] before = new int[6];
        for (int i = 0; i < 6; i++) before[i] = this.<SmartBlockEntity>at(0, 64, z(i)).ticksRun;
        host.tick(n);
        return IntStream.range(0, 6).mapToObj(i -> this.<SmartBlockEntity>at(0, 64, z(i)).ticksRun - before[i]).toList();
    }

    private static int z(int i) {
        // i = 0 and 1 give z = 10 and 40; i = 2 to 5 give z = 100 to 103.
        return i < 2 ? 10 + 30 * i : 98 + i;
    }

    @Test
    void fartherBlockEntitiesTickOnceInTheirBandsDivisorExceptVirtualAndExcludedOnes() throws Exception {
        Files.createDirectories(clientToml().getParent());
        // Written before start, so the exclusion is read with the client config.
        Files.writeString(clientToml(), "[clientTicks]\ncullingExclusions = [\"DeployerBlockEntity\"]\n");
        start(PLAYER, GEARBOX + 10, GEARBOX + 40, GEARBOX + 100, GEARBOX + 101,
                BE + "contraptions.bearing.MechanicalBearingBlockEntity 0 64 102",
                BE + "kinetics.deployer.DeployerBlockEntity 0 64 103");
        // Only the client copy is marked virtual, and virtual ones keep the full rate.
        this.<SmartBlockEntity>at(0, 64, 101).markVirtual();
        host.tick(); // the camera goes to the player's eyes
        // full rate (< 32) | 1 in 2 (< 64) | 1 in 4 | virtual | contraption package | configured exclusion
        assertEquals(List.of(8, 4, 2, 8, 8, 8), ticksOver(8));

        host.run("/ctcclient set 8 16 3 3"); // divisors that are no power of two: 10 is now mid band, 40 far
        // Both divisors are 3, so 10 (mid band) and 40 and 100 (far band) each run 4 of 12 ticks.
        assertEquals(List.of(4, 4, 4, 12, 12, 12), ticksOver(12));

        host.run("/ctcclient off");
        // Switched off, every client block entity ticks every tick.
        assertEquals(List.of(6, 6, 6, 6, 6, 6), ticksOver(6));
    }

    @Test
    void tracksAndTorsionSpringsAreExcludedUnlessTheirSwitchesAreOn() throws Exception {
        // Other mods' block entities, defined here by name only; exclusion goes by class name.
        Class<?> wheel = define("dev.qwxon.tracks.WheelBlockEntity");
        Class<?> spring = define("dev.simulated_team.simulated.content.blocks.torsion_spring.TorsionSpringBlockEntity");
        // With both switches off, tracks and torsion springs stay excluded; " Other " is trimmed
        // and matches a simple name.
        CullingExclusions.setPatterns(List.of(" Other "), false, false);
        assertTrue(CullingExclusions.isExcluded(wheel) && CullingExclusions.isExcluded(spring));
        assertTrue(CullingExclusions.isExcluded(define("a.Other")), "configured simple name, trimmed");
        CullingExclusions.setPatterns(List.of(), true, true);
        assertFalse(CullingExclusions.isExcluded(wheel) || CullingExclusions.isExcluded(spring));
        assertFalse(CullingExclusions.isExcluded(SmartBlockEntity.class));
    }

    /** An empty class of the given name (stands for another mod's block entity). */
    private static Class<?> define(String name) {
        // The class has no methods, so ASM need compute neither frames nor maxs.
        ClassWriter cw = new ClassWriter(0);
        cw.visit(Opcodes.V17, Opcodes.ACC_PUBLIC, name.replace('.', '/'), null, "java/lang/Object", null);
        byte[] bytes = cw.toByteArray();
        // A new loader each call, so the same name may be defined more than once.
        return new ClassLoader() {
            Class<?> load() {
                return defineClass(name, bytes, 0, bytes.length);
            }
        }.load();
    }
}
