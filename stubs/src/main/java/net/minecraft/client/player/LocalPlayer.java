// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer (written from the mod's callers; not Mojang code).
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

/** The player controlled by this client. */
public class LocalPlayer extends Player {

    /**
     * Takes only the level, while Minecraft's constructor also takes the client, connection, stats
     * and recipe book.
     */
    public LocalPlayer(ClientLevel level) {
        super(level);
    }
}
