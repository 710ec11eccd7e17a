// Stand-in for Sodium's net.caffeinemc.mods.sodium.api.config.structure.BooleanOptionBuilder (written from the mod's callers; not Sodium code).
package net.caffeinemc.mods.sodium.api.config.structure;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** An on/off option (a tick box). */
public class BooleanOptionBuilder extends OptionBuilder<Boolean, BooleanOptionBuilder> {
    public BooleanOptionBuilder(ResourceLocation id) {
        super(id);
    }

    @Override
    public Component formatValue() {
        return Component.literal(getValue() ? "On" : "Off");
    }
}
