// Stand-in for Minecraft's net.minecraft.world.level.Level (written from the mod's callers; not Mojang code).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

/** A dimension: chunks holding block states and block entities, and a game-time counter. */
public abstract class Level {
    public static final ResourceLocation DIMENSION_REGISTRY = ResourceLocation.withDefaultNamespace("dimension");
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(DIMENSION_REGISTRY, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(DIMENSION_REGISTRY, ResourceLocation.withDefaultNamespace("the_nether"));

    public final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    private final Map<Long, LevelChunk> chunks = new LinkedHashMap<>();
    private long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    public boolean isClientSide() { return isClientSide; }
    public ResourceKey<Level> dimension() { return dimension; }

    public long getGameTime() { return gameTime; }
    /** Advances the game time by one tick. */
    public void tickTime() { gameTime++; }

    /** The chunk at chunk coordinates (cx, cz), made (loaded) on first use. */
    public LevelChunk getChunk(int cx, int cz) {
        return chunks.computeIfAbsent(ChunkPos.asLong(cx, cz), k -> new LevelChunk(this, new ChunkPos(cx, cz)));
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    /** Every loaded chunk, in load order. */
    public Collection<LevelChunk> getChunks() {
        return chunks.values();
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        LevelChunk c = chunks.get(ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4));
        return c == null ? null : c.getBlockEntity(pos);
    }

    /** Stores a block entity at its position, sets its level and starts ticking it. */
    public void setBlockEntity(BlockEntity be) {
        getChunkAt(be.getBlockPos()).setBlockEntity(be);
    }

    public void removeBlockEntity(BlockPos pos) {
        getChunkAt(pos).removeBlockEntity(pos);
    }

    /** All block entities of the level. */
    public List<BlockEntity> getBlockEntities() {
        List<BlockEntity> all = new ArrayList<>();
        for (LevelChunk c : chunks.values()) all.addAll(c.getBlockEntities().values());
        return all;
    }

    /** The state of the block entity at pos, else air. */
    public BlockState getBlockState(BlockPos pos) {
        BlockEntity be = getBlockEntity(pos);
        BlockState s = be == null ? null : be.getBlockState();
        return s != null ? s : Blocks.AIR.defaultBlockState();
    }

    /** Runs every block entity ticker once, through LevelChunk.BoundTickingBlockEntity.tick(). */
    public void tickBlockEntities() {
        for (LevelChunk c : new ArrayList<>(chunks.values())) {
            for (LevelChunk.BoundTickingBlockEntity<?> t : c.getTickers()) {
                if (!t.isRemoved()) t.tick();
            }
        }
    }
}
