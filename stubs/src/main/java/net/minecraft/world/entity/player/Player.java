// Stand-in for Minecraft's net.minecraft.world.entity.player.Player (written from the mod's callers; not Mojang code).
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** A player: an entity with health (dead when it reaches 0). */
public class Player extends Entity {
    private float health = 20;

    public Player(Level level) {
        super(level);
    }

    public void setHealth(float health) { this.health = Math.max(0, health); }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0;
    }
}
