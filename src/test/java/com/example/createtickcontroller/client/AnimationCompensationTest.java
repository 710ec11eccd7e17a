/*
 * Measures on the client how fast eight Create animations advance per tick, first with no divisor
 * and then after /tickcontrol global tick 4. rates() puts the arm, chain conveyor and depot in a
 * known state, ticks once, renders two frames and reads speeds, positions and progress deltas.
 * beltItemFractions() checks, over four ticks, where the belt item is drawn between its previous
 * and current positions. The test requires every compensated rate to be a quarter of the plain
 * one.
 */
package com.example.createtickcontroller.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.simibubi.create.content.contraptions.bearing.MechanicalBearingBlockEntity;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.BeltVisual;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorBlockEntity;
import com.simibubi.create.content.kinetics.deployer.DeployerBlockEntity;
import com.simibubi.create.content.kinetics.deployer.DeployerVisual;
import com.simibubi.create.content.kinetics.gearbox.GearboxBlockEntity;
import com.simibubi.create.content.kinetics.gearbox.GearboxVisual;
import com.simibubi.create.content.kinetics.mechanicalArm.ArmBlockEntity;
import com.simibubi.create.content.logistics.depot.DepotBlockEntity;

import java.util.Set;
import java.util.TreeSet;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.junit.jupiter.api.Test;

/** With a client divisor, Create's client animations run at the compensated speed (the client mixins). */
class AnimationCompensationTest extends ClientCase {
    /**
     * Order matches the array returned by rates(); each name labels the assertion for its index.
     */
    static final String[] NAMES = { "gearbox visual", "belt scroll", "bearing", "arm", "chain conveyor", "depot",
            "deployer visual", "deployer hand" };

    @SuppressWarnings("unchecked")
    private <T> T visual(BlockEntity be) {
        // Unchecked cast to whatever the caller expects; a wrong type fails with
        // ClassCastException where the result is assigned.
        return (T) host.client.getBlockEntityRenderDispatcher().getVisual(be);
    }

    /** How fast each animation runs on the client, per tick (see NAMES). */
    private float[] rates() {
        ArmBlockEntity arm = at(5, 64, 3);
        ChainConveyorBlockEntity chain = at(6, 64, 3);
        DepotBlockEntity depot = at(4, 64, 3);
        // Arm, chain package and depot item start from zero, so after one tick each value is
        // exactly one tick's advance.
        arm.chasedPointProgress = 0;
        chain.packagePositions.clear();
        chain.packagePositions.add(0f);
        depot.depotBehaviour.heldItem = new TransportedItemStack(new ItemStack(Items.COBBLESTONE));
        host.tick();
        GearboxBlockEntity gearbox = at(0, 64, 3);
        DeployerBlockEntity deployer = at(2, 64, 3);
        GearboxVisual gearboxVisual = visual(gearbox);
        DeployerVisual deployerVisual = visual(deployer);
        // The frame is rendered at partial tick 0, and the drawn south shaft angle must equal the
        // visual's own angle, tying what is measured to what is drawn.
        MultiBufferSource frame = host.client.renderFrame(0);
        assertEquals(gearboxVisual.shaftAngles.get(Direction.SOUTH), frame.drawsOf(gearbox).stream()
                .filter(d -> d.part().equals("shaft_south")).findFirst().orElseThrow().value(), "renderer turns as the visual");
        // Deployer progress is read before a frame at partial tick 0.01, so the difference is its
        // advance over a hundredth of a tick.
        float progress = deployerVisual.progress;
        host.client.renderFrame(0.01f);
        // The last entry is the hand offset's change between partial ticks 0 and 0.01, taken as an
        // absolute value.
        return new float[] { gearboxVisual.shaftSpeeds.get(Direction.SOUTH), this.<BeltVisual>visual(at(1, 64, 3)).top.speed,
                this.<MechanicalBearingBlockEntity>at(3, 64, 3).getAngularSpeed(), arm.chasedPointProgress,
                chain.packagePositions.get(0), depot.depotBehaviour.heldItem.beltPosition,
                deployerVisual.progress - progress, Math.abs(deployer.getHandOffset(0.01f) - deployer.getHandOffset(0)) };
    }

    /** Where, between its last and current position, the belt item is drawn in each of 4 frames at partial tick 0. */
    private Set<Float> beltItemFractions() {
        BeltBlockEntity belt = at(1, 64, 3);
        Set<Float> out = new TreeSet<>();
        for (int i = 0; i < 4; i++) {
            host.tick();
            TransportedItemStack item = belt.getInventory().getTransportedItems().get(0);
            float drawn = host.client.renderFrame(0).drawsOf(belt).get(0).value();
            // Position as a fraction of the last move, rounded to quarters: drawn at 2.25 between
            // 2.0 and 3.0 gives 0.25.
            out.add(Math.round(4 * (drawn - item.prevBeltPosition) / (item.beltPosition - item.prevBeltPosition)) / 4f);
        }
        return out;
    }

    @Test
    void clientAnimationsRunAtTheSpeedCompensatedForTheDivisorAndUnchangedWithoutOne() throws Exception {
        // Seven Create block entities in a row at z = 3; their speeds feed the expected rates
        // below.
        start(PLAYER, BE + "kinetics.gearbox.GearboxBlockEntity 0 64 3 speed=32",
                BE + "kinetics.belt.BeltBlockEntity 1 64 3 speed=48 beltLength=50",
                BE + "kinetics.deployer.DeployerBlockEntity 2 64 3 speed=64",
                BE + "contraptions.bearing.MechanicalBearingBlockEntity 3 64 3 speed=16",
                BE + "logistics.depot.DepotBlockEntity 4 64 3",
                BE + "kinetics.mechanicalArm.ArmBlockEntity 5 64 3 speed=64",
                BE + "kinetics.chainConveyor.ChainConveyorBlockEntity 6 64 3 speed=36");
        this.<BeltBlockEntity>at(1, 64, 3).getInventory().insert(new ItemStack(Items.COBBLESTONE), 0);
        host.tick();
        // The first measurement is taken with no divisor, so it serves as the reference for the
        // compensated one.
        float[] full = rates(); // divisor 1: the plain speeds
        // The expected plain rates come from the speeds: belt 48 / 480 = 0.1, bearing 16 × 0.3 =
        // 4.8, depot 0.5 / 4 = 0.125, and the deployer over 0.01 tick is 0.01 × 128 / 1000.
        assertArrayEquals(new float[] { 32, 48 / 480f, 16 * 0.3f, 64 / 1024f, 36 / 360f, 0.5f / 4, 0.01f * 128 / 1000,
                2 * 0.01f * 128 / 1000 }, full, 1e-5f);
        // Without a divisor the item is always drawn at its previous position at partial tick 0,
        // so only fraction 0 occurs.
        assertEquals(Set.of(0f), beltItemFractions());

        host.run("/tickcontrol global tick 4");
        float[] compensated = rates();
        // Each animation must run at 0.25 of its plain rate, within 1e-3.
        for (int i = 0; i < NAMES.length; i++) assertEquals(0.25f, compensated[i] / full[i], 1e-3, NAMES[i]);
        // With divisor 4 the drawn item steps a quarter of the move each tick, giving 0, 0.25, 0.5
        // and 0.75 over the cycle.
        assertEquals(Set.of(0f, 0.25f, 0.5f, 0.75f), beltItemFractions(), "belt items drawn through the 4-tick cycle");
    }
}
