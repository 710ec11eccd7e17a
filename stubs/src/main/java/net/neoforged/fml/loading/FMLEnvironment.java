// Stand-in for NeoForge's net.neoforged.fml.loading.FMLEnvironment (written from the mod's callers; not NeoForge code).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    /** The side this process runs; the start program runs server and client together, as single-player does. */
    public static Dist dist = Dist.CLIENT;
}
