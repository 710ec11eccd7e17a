// Stand-in for Minecraft's net.minecraft.world.level.chunk.LevelChunk (written from the mod's callers; not Mojang code).
package net.minecraft.world.level.chunk;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** One 16x16 column of a level: its block states, block entities and their tickers. */
public class LevelChunk {
    private final Level level;
    private final ChunkPos chunkPos;
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<BlockPos, BoundTickingBlockEntity<?>> tickers = new LinkedHashMap<>();

    public LevelChunk(Level level, ChunkPos chunkPos) {
        this.level = level;
        this.chunkPos = chunkPos;
    }

    public ChunkPos getPos() { return chunkPos; }
    public Map<BlockPos, BlockEntity> getBlockEntities() { return blockEntities; }
    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /** Stores the block entity (replacing one at its position) and starts ticking it if it has a ticker. */
    public void setBlockEntity(BlockEntity be) {
        be.setLevel(level);
        be.clearRemoved();
        BlockEntity old = blockEntities.put(be.getBlockPos(), be);
        if (old != null && old != be) old.setRemoved();
        BlockEntityTicker<BlockEntity> ticker = tickerFor(be);
        if (ticker != null) tickers.put(be.getBlockPos(), new BoundTickingBlockEntity<>(this, be, ticker));
        else tickers.remove(be.getBlockPos());
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
        tickers.remove(pos);
    }

    /** The tickers of this chunk's block entities, in insertion order. */
    public List<BoundTickingBlockEntity<?>> getTickers() {
        return new ArrayList<>(tickers.values());
    }

    /** The ticker of a block entity: hoppers move items; others run their public no-argument tick(). */
    @SuppressWarnings("unchecked")
    public static <T extends BlockEntity> BlockEntityTicker<T> tickerFor(T be) {
        if (be instanceof HopperBlockEntity) {
            return (l, p, s, b) -> HopperBlockEntity.pushItemsTick(l, p, s, (HopperBlockEntity) b);
        }
        Method tick;
        try {
            tick = be.getClass().getMethod("tick");
        } catch (NoSuchMethodException e) {
            return null;
        }
        return (l, p, s, b) -> {
            try {
                tick.invoke(b);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException r) throw r;
                if (e.getCause() instanceof Error err) throw err;
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        };
    }

    /** Binds a block entity to its ticker; the level runs tick() on each of these every game tick. */
    public static class BoundTickingBlockEntity<T extends BlockEntity> {
        private final LevelChunk chunk;
        private final T blockEntity;
        private final BlockEntityTicker<T> ticker;

        public BoundTickingBlockEntity(LevelChunk chunk, T blockEntity, BlockEntityTicker<T> ticker) {
            this.chunk = chunk;
            this.blockEntity = blockEntity;
            this.ticker = ticker;
        }

        public void tick() {
            if (blockEntity.isRemoved() || !blockEntity.hasLevel()) return;
            BlockState state = blockEntity.getBlockState();
            ticker.tick(blockEntity.getLevel(), blockEntity.getBlockPos(), state != null ? state : chunk.level.getBlockState(blockEntity.getBlockPos()), blockEntity);
        }

        public boolean isRemoved() { return blockEntity.isRemoved(); }

        @Override
        public String toString() {
            return "Ticking " + blockEntity;
        }
    }
}
