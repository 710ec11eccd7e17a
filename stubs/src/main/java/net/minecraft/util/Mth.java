// Stand-in for Minecraft's net.minecraft.util.Mth (written from the mod's callers; not Mojang code).
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static float clamp(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }
}
