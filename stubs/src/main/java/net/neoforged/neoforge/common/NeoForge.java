// Stand-in for NeoForge's net.neoforged.neoforge.common.NeoForge (written from the mod's callers; not NeoForge code).
package net.neoforged.neoforge.common;

import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.IEventBus;

public class NeoForge {
    /** The game event bus (server lifecycle, ticks, players, commands, permissions). */
    public static final IEventBus EVENT_BUS = new EventBus();
}
