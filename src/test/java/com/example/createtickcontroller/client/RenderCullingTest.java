package com.example.createtickcontroller.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.irisshaders.iris.shadows.ShadowRenderingState;
import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

/** Block entities too far away or wholly behind the camera are not rendered (BlockEntityRenderDispatcherMixin). */
class RenderCullingTest extends ClientCase {
    static final String CHEST = "be net.minecraft.world.level.block.entity.ChestBlockEntity ";

    /** The z of the block entities at x = 0 rendered in one frame. */
    private List<Integer> renderedZ() {
        var dispatcher = host.client.getBlockEntityRenderDispatcher();
        host.client.renderFrame(0);
        // Only x = 0 is kept, where the test's block entities stand.
        return dispatcher.rendered.stream().map(be -> be.getBlockPos()).filter(p -> p.getX() == 0)
                .map(BlockPos::getZ).sorted().toList();
    }

    @Test
    void farAndBehindBlockEntitiesAreSkippedExceptInTheShadowPassAndExclusionsAlways() throws Exception {
        start(PLAYER,
                BE + "kinetics.gearbox.GearboxBlockEntity 0 64 10", BE + "kinetics.gearbox.GearboxBlockEntity 0 64 20",
                CHEST + "0 64 21", CHEST + "0 64 30",
                BE + "kinetics.gearbox.GearboxBlockEntity 0 64 -5", CHEST + "0 64 -6",
                BE + "contraptions.bearing.MechanicalBearingBlockEntity 0 64 -40");
        host.tick();
        // -5 and -6 are behind the camera and culled; the bearing at -40 is also behind but always
        // rendered.
        assertEquals(List.of(-40, 10, 20, 21, 30), renderedZ(), "by default only what is behind is culled");
        host.run("/ctcclient quality potato"); // Create block entities to 16 blocks, others to 24
        // Potato: the gearbox at 20 is beyond 16; the chest at 21 is within 24, the one at 30 is
        // not.
        assertEquals(List.of(-40, 10, 21), renderedZ());
        // The shadow pass draws what is behind the camera but keeps the distance limits.
        ShadowRenderingState.renderShadowPass(() -> assertEquals(List.of(-40, -6, -5, 10, 21), renderedZ()));
        host.run("/ctcclient quality vanilla"); // no culling at all
        assertEquals(List.of(-40, -6, -5, 10, 20, 21, 30), renderedZ());
    }
}
