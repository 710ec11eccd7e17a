// Stand-in for Create's com.simibubi.create.content.logistics.vault.ItemVaultBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.logistics.vault;

import java.util.Arrays;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** An item vault: a large container; after its contents change it recomputes its fill level on the next tick. */
public class ItemVaultBlockEntity extends SmartBlockEntity implements Container {
    public static final int SLOTS = 20;
    private final ItemStack[] items = new ItemStack[SLOTS];
    private boolean contentsChanged = true;
    /** Filled fraction of the vault's capacity, 0..1 (what a comparator reads). */
    public float fillLevel;

    public ItemVaultBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override
    public void tick() {
        super.tick();
        if (!contentsChanged) return;
        contentsChanged = false;
        int count = 0;
        for (ItemStack s : items) count += s.getCount();
        fillLevel = count / (float) (SLOTS * getMaxStackSize());
    }

    @Override public int getContainerSize() { return SLOTS; }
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
        contentsChanged = true;
    }
}
