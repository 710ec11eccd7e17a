// Stand-in for Minecraft's net.minecraft.world.Container (written from the callers; not Mojang code).
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/** Numbered item slots. */
public interface Container {
    int getContainerSize();

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    /** Takes up to count items out of a slot. */
    ItemStack removeItem(int slot, int count);

    void setChanged();

    default int getMaxStackSize() {
        return 64;
    }

    default boolean isEmpty() {
        for (int i = 0; i < getContainerSize(); i++) if (!getItem(i).isEmpty()) return false;
        return true;
    }
}
