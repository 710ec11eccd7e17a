// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.BooleanProperty (written from the mod's callers; not Mojang code).
package net.minecraft.world.level.block.state.properties;

public class BooleanProperty extends Property<Boolean> {
    protected BooleanProperty(String name) {
        super(name, Boolean.class);
    }

    public static BooleanProperty create(String name) {
        return new BooleanProperty(name);
    }
}
