// Stand-in for Sodium's net.caffeinemc.mods.sodium.api.config.ConfigEntryPointForge (written from the mod's callers; not Sodium code).
package net.caffeinemc.mods.sodium.api.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a {@link ConfigEntryPoint} class on (Neo)Forge; the value is the id of the mod it belongs to. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ConfigEntryPointForge {
    String value();
}
