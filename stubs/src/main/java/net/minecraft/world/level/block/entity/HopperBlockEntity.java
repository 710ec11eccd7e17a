// Stand-in for Minecraft's net.minecraft.world.level.block.entity.HopperBlockEntity (written from the mod's callers; not Mojang code).
package net.minecraft.world.level.block.entity;

import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A 5-slot hopper. Each move attempt pushes one item into the container it faces and pulls one item from the
 * container above; after a move it waits MOVE_ITEM_SPEED ticks (its cooldown).
 */
public class HopperBlockEntity extends BaseContainerBlockEntity {
    public static final int MOVE_ITEM_SPEED = 8;
    private int cooldownTime = -1;

    public HopperBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type == null ? BlockEntityType.HOPPER : type, pos, state == null ? Blocks.HOPPER.defaultBlockState() : state, 5);
    }

    /** The hopper's ticker: counts the cooldown down and, once it is over, tries to move items. */
    public static void pushItemsTick(Level level, BlockPos pos, BlockState state, HopperBlockEntity hopper) {
        hopper.cooldownTime--;
        if (!hopper.isOnCooldown()) {
            hopper.setCooldown(0);
            tryMoveItems(level, pos, state, hopper, () -> suckInItems(level, hopper));
        }
    }

    /** One move attempt: push, then pull; true when an item moved (then the cooldown restarts). */
    private static boolean tryMoveItems(Level level, BlockPos pos, BlockState state, HopperBlockEntity hopper, BooleanSupplier pull) {
        if (level.isClientSide() || hopper.isOnCooldown() || !state.getValue(HopperBlock.ENABLED)) return false;
        boolean moved = false;
        if (!hopper.isEmpty()) moved = ejectItems(level, pos, state, hopper);
        if (!hopper.isFull()) moved |= pull.getAsBoolean();
        if (moved) {
            hopper.setCooldown(MOVE_ITEM_SPEED);
            hopper.setChanged();
        }
        return moved;
    }

    private static boolean ejectItems(Level level, BlockPos pos, BlockState state, HopperBlockEntity hopper) {
        Direction facing = state.getValue(HopperBlock.FACING);
        Container target = getContainerAt(level, pos.relative(facing));
        if (target == null || target == hopper) return false;
        for (int i = 0; i < hopper.getContainerSize(); i++) {
            if (hopper.getItem(i).isEmpty()) continue;
            if (addItem(hopper, target, hopper.getItem(i).copyWithCount(1), facing.getOpposite()).isEmpty()) {
                hopper.removeItem(i, 1);
                return true;
            }
        }
        return false;
    }

    /** Pulls one item from the container above into the hopper. */
    public static boolean suckInItems(Level level, HopperBlockEntity hopper) {
        Container source = getContainerAt(level, hopper.getBlockPos().above());
        if (source == null) return false;
        for (int i = 0; i < source.getContainerSize(); i++) {
            if (source.getItem(i).isEmpty()) continue;
            if (addItem(source, hopper, source.getItem(i).copyWithCount(1), Direction.UP).isEmpty()) {
                source.removeItem(i, 1);
                return true;
            }
        }
        return false;
    }

    /** Puts as much of stack as fits into destination; returns what is left. */
    public static ItemStack addItem(Container source, Container destination, ItemStack stack, Direction side) {
        for (int slot = 0; slot < destination.getContainerSize() && !stack.isEmpty(); slot++) {
            stack = tryMoveInItem(source, destination, stack, slot, side);
        }
        return stack;
    }

    /** Moves stack into one slot; a hopper that was empty and receives an item waits a normal cooldown first. */
    private static ItemStack tryMoveInItem(Container source, Container destination, ItemStack stack, int slot, Direction side) {
        ItemStack current = destination.getItem(slot);
        int limit = Math.min(destination.getMaxStackSize(), stack.getMaxStackSize());
        boolean wasEmpty = destination.isEmpty();
        boolean moved = false;
        if (current.isEmpty()) {
            destination.setItem(slot, stack.split(limit));
            moved = true;
        } else if (ItemStack.isSameItemSameComponents(current, stack) && current.getCount() < limit) {
            int n = Math.min(limit - current.getCount(), stack.getCount());
            current.grow(n);
            stack.shrink(n);
            moved = n > 0;
        }
        if (moved) {
            if (wasEmpty && destination instanceof HopperBlockEntity hopper && !hopper.isOnCustomCooldown()) {
                hopper.setCooldown(MOVE_ITEM_SPEED);
            }
            destination.setChanged();
        }
        return stack;
    }

    /** The container block entity at pos, or null. */
    public static Container getContainerAt(Level level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof Container c && !((BlockEntity) c).isRemoved() ? c : null;
    }

    private boolean isFull() {
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack s = getItem(i);
            if (s.isEmpty() || s.getCount() < Math.min(getMaxStackSize(), s.getMaxStackSize())) return false;
        }
        return true;
    }

    public void setCooldown(int ticks) { cooldownTime = ticks; }
    public int getCooldownTime() { return cooldownTime; }
    private boolean isOnCooldown() { return cooldownTime > 0; }

    /** A wait longer than the normal one after a move. */
    public boolean isOnCustomCooldown() { return cooldownTime > MOVE_ITEM_SPEED; }
}
