// Stand-in for Sophisticated Storage's net.p3pp3rf1y.sophisticatedstorage.upgrades.hopper.HopperUpgradeWrapper
// (written from the mod's callers; not Sophisticated Storage code).
package net.p3pp3rf1y.sophisticatedstorage.upgrades.hopper;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;

/**
 * A hopper upgrade inside a storage: once its cooldown is over it pulls one item from the container above
 * into the storage and pushes one item from the storage into the container below, then waits COOLDOWN_TICKS.
 * Neighbouring containers are looked up once and kept until a neighbour changes.
 */
public class HopperUpgradeWrapper {
    public static final int COOLDOWN_TICKS = 8;
    private final Container storage;
    private final List<Direction> pullDirections = List.of(Direction.UP);
    private final List<Direction> pushDirections = List.of(Direction.DOWN);
    private final Map<Direction, Container> handlerCache = new EnumMap<>(Direction.class);
    private long coolDownTime;

    public HopperUpgradeWrapper(Container storage) {
        this.storage = storage;
    }

    public void tick(Entity entity, Level level, BlockPos pos) {
        if (coolDownTime > level.getGameTime()) {
            return;
        }
        for (Direction direction : pullDirections) {
            runOnItemHandlers(level, pos, direction, source -> moveOne(source, storage, Direction.UP), entity);
        }
        for (Direction direction : pushDirections) {
            runOnItemHandlers(level, pos, direction, target -> moveOne(storage, target, Direction.UP), entity);
        }
        coolDownTime = level.getGameTime() + COOLDOWN_TICKS;
    }

    /** A neighbour changed: forget the container cached for that side. */
    public void onNeighborChange(Level level, BlockPos pos, Direction direction) {
        handlerCache.remove(direction);
    }

    /** Runs action on the container next to pos on the given side; true when it moved something. */
    private boolean runOnItemHandlers(Level level, BlockPos pos, Direction direction, Predicate<Container> action,
                                      Entity entity) {
        Container handler = handlerCache.get(direction);
        if (handler == null || handler instanceof BlockEntity be && be.isRemoved()) {
            handlerCache.remove(direction);
            handler = level.getBlockEntity(pos.relative(direction)) instanceof Container c ? c : null;
            if (handler == null || handler == storage) return false;
            handlerCache.put(direction, handler);
        }
        return action.test(handler);
    }

    /** Moves a single item from one container to the other; true when one moved. */
    private static boolean moveOne(Container from, Container to, Direction side) {
        for (int slot = 0; slot < from.getContainerSize(); slot++) {
            if (from.getItem(slot).isEmpty()) continue;
            if (HopperBlockEntity.addItem(from, to, from.getItem(slot).copyWithCount(1), side).isEmpty()) {
                from.removeItem(slot, 1);
                return true;
            }
        }
        return false;
    }
}
