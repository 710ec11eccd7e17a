package com.example.createtickcontroller.client;

import com.example.createtickcontroller.config.TickControllerClientConfig;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Décide, pour chaque tick client d'une SmartBlockEntity, s'il doit être sauté
 * selon sa distance à la caméra.
 *
 *  - la position de la caméra est mise en cache une fois par tick de jeu
 *  - les BE virtuels et les BE exclus ne sont jamais sautés
 */
public class ClientTickGate {

    /**
     * Sentinel value so the first call always refreshes the camera cache.
     */
    private static long cachedGameTime = Long.MIN_VALUE;
    private static Level cachedLevel;
    private static double camX, camY, camZ;

    /** @return true si ce tick doit être sauté (optimisation), false sinon. */
    public static boolean shouldSkip(BlockEntity be) {
        if (!TickControllerClientConfig.distanceTickReduction) return false;
        if (!(be instanceof SmartBlockEntity sbe)) return false;
        Level level = be.getLevel();
        if (level == null) return false;

        long now = level.getGameTime();
        // Level is compared as well as time, so switching worlds at the same game time still
        // re-reads the camera.
        if (level != cachedLevel || now != cachedGameTime) {
            // Outside the client level, the tick is never skipped and the cache is left untouched.
            if (!refreshCache(level, now)) return false;
        }

        BlockPos pos = be.getBlockPos();
        // Distance is measured from the block centre. Squares are compared, so no square root is
        // taken.
        double dx = camX - (pos.getX() + 0.5);
        double dy = camY - (pos.getY() + 0.5);
        double dz = camZ - (pos.getZ() + 0.5);
        double distSq = dx * dx + dy * dy + dz * dz;

        // This cheap check comes first, so nearby BEs never reach the exclusion lookup.
        if (distSq <= TickControllerClientConfig.fullRateDistanceSq) {
            return false; // proximité: toujours plein régime
        }

        // les BE virtuels ne sont jamais sautés
        if (sbe.isVirtual()) return false;

        // BE sensibles à la phase: jamais ralentis, où qu'ils soient
        if (CullingExclusions.isExcluded(be.getClass())) return false;

        // hash déterministe par BE, réparti dans le temps
        long phasedTime = now + ((pos.asLong() * -7046029254386353131L) >>> 32);
        // Mid band or far band: a non-negative mask takes the bitwise path instead of the modulo.
        long remainder;
        if (distSq <= TickControllerClientConfig.reducedRateDistanceSq) {
            remainder = TickControllerClientConfig.midDivisorMask >= 0
                    ? phasedTime & TickControllerClientConfig.midDivisorMask
                    : phasedTime % TickControllerClientConfig.midDivisor;
        } else {
            remainder = TickControllerClientConfig.farDivisorMask >= 0
                    ? phasedTime & TickControllerClientConfig.farDivisorMask
                    : phasedTime % TickControllerClientConfig.farDivisor;
        }
        // Only ticks with remainder 0 run. For example, with divisor 4 and phasedTime 10 the
        // remainder is 2, so the tick is skipped; 1 tick in 4 runs.
        return remainder != 0;
    }

    private static boolean refreshCache(Level level, long now) {
        Minecraft mc = Minecraft.getInstance();
        if (level != mc.level) return false; // niveau autre que le niveau client
        Vec3 cam = mc.gameRenderer.getMainCamera().getPosition();
        camX = cam.x;
        camY = cam.y;
        camZ = cam.z;
        cachedLevel = level;
        cachedGameTime = now;
        return true;
    }
}
