// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.Property (written from the mod's callers; not Mojang code).
package net.minecraft.world.level.block.state.properties;

/** A named block-state property with values of type T. */
public class Property<T> {
    private final String name;
    private final Class<T> valueClass;

    protected Property(String name, Class<T> valueClass) {
        this.name = name;
        this.valueClass = valueClass;
    }

    public Class<T> getValueClass() { return valueClass; }

    @Override
    public String toString() {
        return name;
    }
}
