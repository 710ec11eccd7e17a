// Stand-in for Minecraft's net.minecraft.core.Holder (written from the callers; not Mojang code).
package net.minecraft.core;

/** A reference to a (registered) value. */
public interface Holder<T> {
    T value();

    static <T> Holder<T> direct(T value) {
        return () -> value;
    }
}
