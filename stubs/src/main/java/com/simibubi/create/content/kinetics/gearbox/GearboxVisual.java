// Stand-in for Create's com.simibubi.create.content.kinetics.gearbox.GearboxVisual (written from the mod's callers; not Create code).
package com.simibubi.create.content.kinetics.gearbox;

import java.util.EnumMap;
import java.util.Map;

import dev.engine_room.flywheel.lib.visual.AbstractBlockEntityVisual;
import net.minecraft.core.Direction;

/** Instanced gearbox: one rotating shaft instance per horizontal side, with its speed and angle. */
public class GearboxVisual extends AbstractBlockEntityVisual<GearboxBlockEntity> {
    public final Map<Direction, Float> shaftSpeeds = new EnumMap<>(Direction.class);
    public final Map<Direction, Float> shaftAngles = new EnumMap<>(Direction.class);

    public GearboxVisual(GearboxBlockEntity blockEntity) {
        super(blockEntity);
    }

    /** The speed the shaft on this side turns at, seen from outside. */
    protected float getSpeed(Direction direction) {
        float speed = blockEntity.getSpeed();
        return direction.getStepX() + direction.getStepZ() < 0 ? -speed : speed;
    }

    @Override
    public void beginFrame(float partialTick) {
        float time = renderTime(partialTick);
        for (Direction side : GearboxRenderer.SIDES) {
            float speed = getSpeed(side);
            shaftSpeeds.put(side, speed);
            shaftAngles.put(side, (time * speed * 0.3f) % 360f);
        }
    }
}
