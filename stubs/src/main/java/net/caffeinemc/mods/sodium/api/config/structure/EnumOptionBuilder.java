// Stand-in for Sodium's net.caffeinemc.mods.sodium.api.config.structure.EnumOptionBuilder (written from the mod's callers; not Sodium code).
package net.caffeinemc.mods.sodium.api.config.structure;

import java.util.function.Function;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** An option choosing one constant of an enum (a cycling button). */
public class EnumOptionBuilder<E extends Enum<E>> extends OptionBuilder<E, EnumOptionBuilder<E>> {
    private final Class<E> enumClass;
    private Function<E, Component> elementNameProvider = e -> Component.literal(e.name());

    public EnumOptionBuilder(ResourceLocation id, Class<E> enumClass) {
        super(id);
        this.enumClass = enumClass;
    }

    public EnumOptionBuilder<E> setElementNameProvider(Function<E, Component> provider) {
        this.elementNameProvider = provider;
        return this;
    }

    public Component getElementName(E element) { return elementNameProvider.apply(element); }

    @Override
    public Component formatValue() { return getElementName(getValue()); }
}
