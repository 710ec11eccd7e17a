// Stand-in for Create Ornithopter Glider's net.lulaboludo.createornithopterglider.networking.payloads.BoostGliderPayload
// (written from the mod's callers; not Create Ornithopter Glider code).
package net.lulaboludo.createornithopterglider.networking.payloads;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Sent by a gliding player to boost: on the server the player is pushed along its look direction. */
public record BoostGliderPayload(int force) implements CustomPacketPayload {
    public static final Type<BoostGliderPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("createornithopterglider", "boost_glider"));
    /** Impulse per unit of force, in blocks per tick. */
    public static final double IMPULSE_PER_FORCE = 0.05;

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    // The work lambda compiles to static lambda$handle$0(IPayloadContext, BoostGliderPayload), which the
    // tick controller's BoostGliderPayloadMixin targets; context must be the first captured value.
    public static void handle(BoostGliderPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            double strength = Math.min(payload.force(), 40) * IMPULSE_PER_FORCE;
            Vec3 look = player.getLookAngle();
            player.addDeltaMovement(new Vec3(look.x * strength, look.y * strength, look.z * strength));
            player.hurtMarked = true;
        });
    }
}
