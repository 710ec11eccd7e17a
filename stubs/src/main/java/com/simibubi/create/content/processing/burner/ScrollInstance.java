// Stand-in for Create's com.simibubi.create.content.processing.burner.ScrollInstance (written from the mod's callers; not Create code).
package com.simibubi.create.content.processing.burner;

import net.createmod.catnip.render.SpriteShiftEntry;

/** Instance data of a scrolling texture: which sprite shift, how fast it scrolls and where it is now. */
public class ScrollInstance {
    public SpriteShiftEntry spriteShift;
    /** Texture lengths scrolled per tick (signed). */
    public float speed;
    /** Current scroll position, in [0, 1). */
    public float offset;
    public boolean bottom;

    public ScrollInstance setSpriteShift(SpriteShiftEntry spriteShift) {
        this.spriteShift = spriteShift;
        return this;
    }

    public ScrollInstance setSpeed(float speed) {
        this.speed = speed;
        return this;
    }
}
