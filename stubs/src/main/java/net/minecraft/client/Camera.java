// Stand-in for Minecraft's net.minecraft.client.Camera (written from the mod's callers; not Mojang code).
package net.minecraft.client;

import org.joml.Vector3f;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Where the client looks from: a position and a look direction (set from yaw yRot and pitch xRot, in degrees). */
public class Camera {
    public static final double EYE_HEIGHT = 1.62;

    private Vec3 position = Vec3.ZERO;
    private final Vector3f look = new Vector3f(0, 0, 1);

    /** Puts the camera at the entity's eyes, looking where it looks. */
    public void setup(Entity entity) {
        setPosition(new Vec3(entity.getX(), entity.getY() + EYE_HEIGHT, entity.getZ()));
        setRotation(entity.getYRot(), entity.getXRot());
    }

    public void setPosition(Vec3 position) {
        this.position = position;
    }

    public void setRotation(float yRot, float xRot) {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        look.set((float) (Math.sin(yaw) * Math.cos(pitch)), (float) -Math.sin(pitch), (float) (Math.cos(yaw) * Math.cos(pitch)));
    }

    public Vec3 getPosition() { return position; }
    public Vector3f getLookVector() { return look; }
}
