// Stand-in for Minecraft's net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher (written from the mod's callers; not Mojang code).
package net.minecraft.client.renderer.blockentity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.engine_room.flywheel.lib.visual.AbstractBlockEntityVisual;
import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Renders block entities: {@link #render} hands each one to the renderer registered for its class (or nearest
 * superclass) and advances its visual (Flywheel-style instance, created on first render) to the frame.
 * The mod's BlockEntityRenderDispatcherMixin may cancel {@code render} at HEAD (culling).
 */
public class BlockEntityRenderDispatcher {
    public static final int FULL_BRIGHT = 0xF000F0;
    public static final int NO_OVERLAY = 0;

    public Camera camera;
    private final Map<Class<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();
    private final Map<Class<?>, Function<BlockEntity, AbstractBlockEntityVisual<?>>> visualizers = new HashMap<>();
    private final Map<BlockEntity, AbstractBlockEntityVisual<?>> visuals = new WeakHashMap<>();
    /** Block entities that got past culling since the last {@link #prepare}. */
    public final List<BlockEntity> rendered = new ArrayList<>();

    public <E extends BlockEntity> void register(Class<E> type, BlockEntityRenderer<? super E> renderer) {
        renderers.put(type, renderer);
    }

    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> void registerVisualizer(Class<E> type,
            Function<? super E, ? extends AbstractBlockEntityVisual<?>> factory) {
        visualizers.put(type, be -> factory.apply((E) be));
    }

    /** Starts a frame seen from this camera. */
    public void prepare(Camera camera) {
        this.camera = camera;
        rendered.clear();
        visuals.entrySet().removeIf(e -> {
            if (!e.getKey().isRemoved()) return false;
            e.getValue().delete();
            return true;
        });
    }

    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> void render(E blockEntity, float partialTick, PoseStack poseStack,
            MultiBufferSource bufferSource) {
        rendered.add(blockEntity);
        BlockEntityRenderer<E> renderer = (BlockEntityRenderer<E>) lookup(renderers, blockEntity.getClass());
        if (renderer != null) {
            poseStack.pushPose();
            poseStack.translate(blockEntity.getBlockPos().getX(), blockEntity.getBlockPos().getY(),
                    blockEntity.getBlockPos().getZ());
            renderer.render(blockEntity, partialTick, poseStack, bufferSource, FULL_BRIGHT, NO_OVERLAY);
            poseStack.popPose();
        }
        AbstractBlockEntityVisual<?> visual = visuals.get(blockEntity);
        if (visual == null) {
            Function<BlockEntity, AbstractBlockEntityVisual<?>> factory = lookup(visualizers, blockEntity.getClass());
            if (factory == null) return;
            visual = factory.apply(blockEntity);
            visuals.put(blockEntity, visual);
        }
        visual.beginFrame(partialTick);
    }

    /** The visual made for this block entity, or null if it has none (yet). */
    public AbstractBlockEntityVisual<?> getVisual(BlockEntity blockEntity) {
        return visuals.get(blockEntity);
    }

    private static <V> V lookup(Map<Class<?>, V> map, Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            V v = map.get(c);
            if (v != null) return v;
        }
        return null;
    }
}
