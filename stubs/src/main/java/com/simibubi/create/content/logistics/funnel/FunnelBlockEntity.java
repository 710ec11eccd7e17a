// Stand-in for Create's com.simibubi.create.content.logistics.funnel.FunnelBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.logistics.funnel;

import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.transport.BeltInventory;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * An extracting funnel. It pulls up to {@code extractAmount} items out of the container behind it (the side
 * opposite {@code facing}) and puts them into the container in front of it, or onto the belt in front of it
 * (a belt funnel). After a transfer it waits {@code EXTRACTION_COOLDOWN} ticks.
 */
public class FunnelBlockEntity extends SmartBlockEntity {
    public static final int EXTRACTION_COOLDOWN = 8;
    /** The side the funnel outputs to. */
    public Direction facing = Direction.DOWN;
    public int extractAmount = 64;
    private int extractionCooldown;
    /** Items moved so far. */
    public int itemsMoved;

    public FunnelBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (level == null || level.isClientSide()) return;
        if (extractionCooldown > 0) {
            extractionCooldown--;
            return;
        }
        if (level.getBlockEntity(getBlockPos().relative(facing)) instanceof BeltBlockEntity) activateExtractingBeltFunnel();
        else activateExtractor();
    }

    /** Moves items from the container behind into the container in front. */
    public void activateExtractor() {
        Container from = containerAt(facing.getOpposite()), to = containerAt(facing);
        if (from == null || to == null) return;
        for (int slot = 0; slot < from.getContainerSize(); slot++) {
            ItemStack stack = from.getItem(slot);
            if (stack.isEmpty()) continue;
            int wanted = Math.min(stack.getCount(), extractAmount);
            int moved = wanted - insert(to, stack.copyWithCount(wanted)).getCount();
            if (moved > 0) {
                from.removeItem(slot, moved);
                onTransferred(moved);
                return;
            }
        }
    }

    /** Puts items from the container behind onto the start of the belt in front, when there is room. */
    public void activateExtractingBeltFunnel() {
        Container from = containerAt(facing.getOpposite());
        if (from == null || !(level.getBlockEntity(getBlockPos().relative(facing)) instanceof BeltBlockEntity belt)) return;
        BeltInventory inventory = belt.getInventory();
        if (!inventory.canInsertAt(0)) return;
        for (int slot = 0; slot < from.getContainerSize(); slot++) {
            ItemStack stack = from.getItem(slot);
            if (stack.isEmpty()) continue;
            ItemStack taken = from.removeItem(slot, Math.min(stack.getCount(), extractAmount));
            inventory.insert(taken, 0);
            onTransferred(taken.getCount());
            return;
        }
    }

    private void onTransferred(int count) {
        itemsMoved += count;
        extractionCooldown = EXTRACTION_COOLDOWN;
        notifyUpdate();
    }

    private Container containerAt(Direction side) {
        BlockEntity be = level.getBlockEntity(getBlockPos().relative(side));
        return be instanceof Container c && !be.isRemoved() ? c : null;
    }

    /** Puts as much of stack as fits into the container's slots; returns what is left. */
    public static ItemStack insert(Container container, ItemStack stack) {
        boolean changed = false;
        for (int slot = 0; slot < container.getContainerSize() && !stack.isEmpty(); slot++) {
            ItemStack current = container.getItem(slot);
            int limit = Math.min(container.getMaxStackSize(), stack.getMaxStackSize());
            if (current.isEmpty()) {
                container.setItem(slot, stack.split(limit));
                changed = true;
            } else if (ItemStack.isSameItemSameComponents(current, stack) && current.getCount() < limit) {
                int n = Math.min(limit - current.getCount(), stack.getCount());
                current.grow(n);
                stack.shrink(n);
                changed = true;
            }
        }
        if (changed) container.setChanged();
        return stack;
    }
}
