// Stand-in for Minecraft's net.minecraft.world.item.Items (written from the callers; not Mojang code).
package net.minecraft.world.item;

public final class Items {
    private Items() {}

    public static final Item AIR = Item.byId("minecraft:air");
    public static final Item COBBLESTONE = Item.byId("minecraft:cobblestone");
    public static final Item IRON_INGOT = Item.byId("minecraft:iron_ingot");
}
