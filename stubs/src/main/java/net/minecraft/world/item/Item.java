// Stand-in for Minecraft's net.minecraft.world.item.Item (written from the callers; not Mojang code).
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** A kind of item, one instance per id. */
public class Item {
    private static final Map<ResourceLocation, Item> BY_ID = new LinkedHashMap<>();
    private final ResourceLocation id;
    private final int maxStackSize;

    protected Item(ResourceLocation id, int maxStackSize) {
        this.id = id;
        this.maxStackSize = maxStackSize;
    }

    /** The item with this id ("ns:path" or "path"), made on first use. */
    public static synchronized Item byId(String id) {
        return BY_ID.computeIfAbsent(ResourceLocation.parse(id), l -> new Item(l, 64));
    }

    public int getDefaultMaxStackSize() { return maxStackSize; }

    @Override
    public String toString() {
        return id.toString();
    }
}
