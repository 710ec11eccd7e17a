// Stand-in for Create's com.simibubi.create.content.kinetics.belt.BeltVisual (written from the mod's callers; not Create code).
package com.simibubi.create.content.kinetics.belt;

import java.util.List;

import com.simibubi.create.content.processing.burner.ScrollInstance;

import dev.engine_room.flywheel.lib.visual.AbstractBlockEntityVisual;
import net.createmod.catnip.render.SpriteShiftEntry;

/** Instanced belt: the top and bottom surfaces are scrolling textures that move with the belt's speed. */
public class BeltVisual extends AbstractBlockEntityVisual<BeltBlockEntity> {
    public static final SpriteShiftEntry BELT = new SpriteShiftEntry("create:block/belt", "create:block/belt_scroll");
    public static final SpriteShiftEntry BELT_OFFSET = new SpriteShiftEntry("create:block/belt_offset", "create:block/belt_scroll");

    public final ScrollInstance top;
    public final ScrollInstance bottom;

    public BeltVisual(BeltBlockEntity blockEntity) {
        super(blockEntity);
        top = setup(new ScrollInstance(), false, BELT);
        bottom = setup(new ScrollInstance(), true, BELT_OFFSET);
    }

    /** Sets the scroll speed of one surface from the belt's speed; the bottom runs the other way. */
    protected ScrollInstance setup(ScrollInstance key, boolean bottom, SpriteShiftEntry spriteShift) {
        float speed = blockEntity.getSpeed();
        key.bottom = bottom;
        key.setSpriteShift(spriteShift);
        // Items travel speed/480 blocks per tick; the texture covers one block.
        return key.setSpeed((bottom ? -speed : speed) / 480f);
    }

    @Override
    public void beginFrame(float partialTick) {
        float time = renderTime(partialTick);
        for (ScrollInstance key : List.of(top, bottom)) {
            setup(key, key.bottom, key.spriteShift);
            float offset = (time * key.speed) % 1f;
            key.offset = offset < 0 ? offset + 1f : offset;
        }
    }
}
