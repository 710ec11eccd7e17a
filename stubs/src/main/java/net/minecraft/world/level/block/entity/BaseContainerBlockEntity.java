// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BaseContainerBlockEntity (written from the callers; not Mojang code).
package net.minecraft.world.level.block.entity;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** A block entity holding a fixed number of item slots. */
public abstract class BaseContainerBlockEntity extends BlockEntity implements Container {
    private final ItemStack[] items;
    /** How many times the contents changed. */
    public int changeCount;

    protected BaseContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int size) {
        super(type, pos, state);
        items = new ItemStack[size];
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override public int getContainerSize() { return items.length; }
    @Override public ItemStack getItem(int slot) { return items[slot]; }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack == null || stack.isEmpty() ? ItemStack.EMPTY : stack;
        setChanged();
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        ItemStack out = items[slot].split(count);
        if (items[slot].isEmpty()) items[slot] = ItemStack.EMPTY;
        if (!out.isEmpty()) setChanged();
        return out;
    }

    @Override
    public void setChanged() {
        changeCount++;
    }

    /** Total number of items in all slots. */
    public int countItems() {
        int n = 0;
        for (ItemStack s : items) n += s.getCount();
        return n;
    }
}
