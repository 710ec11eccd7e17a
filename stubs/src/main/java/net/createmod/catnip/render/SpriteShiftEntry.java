// Stand-in for Catnip's net.createmod.catnip.render.SpriteShiftEntry (written from the mod's callers; not Create/Catnip code).
package net.createmod.catnip.render;

/** A pair of textures: the one a model uses, and the strip that is scrolled over it to animate it. */
public class SpriteShiftEntry {
    public final String original;
    public final String target;

    public SpriteShiftEntry(String original, String target) {
        this.original = original;
        this.target = target;
    }

    @Override
    public String toString() {
        return original + " -> " + target;
    }
}
