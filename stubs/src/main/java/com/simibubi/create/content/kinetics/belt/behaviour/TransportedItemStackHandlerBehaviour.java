// Stand-in for Create's com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour (written from the mod's callers; not Create code).
package com.simibubi.create.content.kinetics.belt.behaviour;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

/** Lets machines process the items a block entity transports (belt, depot). */
public class TransportedItemStackHandlerBehaviour extends BlockEntityBehaviour {
    private final BiConsumer<Float, Function<TransportedItemStack, TransportedResult>> processingCallback;

    public TransportedItemStackHandlerBehaviour(SmartBlockEntity be,
            BiConsumer<Float, Function<TransportedItemStack, TransportedResult>> processingCallback) {
        super(be);
        this.processingCallback = processingCallback;
    }

    /** Runs the function on every item within maxDistanceFromCenter of the centre. */
    public void handleCenteredProcessingOnAllItems(float maxDistanceFromCenter,
            Function<TransportedItemStack, TransportedResult> processFunction) {
        processingCallback.accept(maxDistanceFromCenter, processFunction);
    }

    /** What processing did to one transported item. */
    public static class TransportedResult {
        public final List<TransportedItemStack> outputs;
        public final TransportedItemStack heldOutput;

        private TransportedResult(List<TransportedItemStack> outputs, TransportedItemStack heldOutput) {
            this.outputs = outputs;
            this.heldOutput = heldOutput;
        }

        public static TransportedResult doNothing() {
            return new TransportedResult(null, null);
        }

        public static TransportedResult removeItem() {
            return new TransportedResult(new ArrayList<>(), null);
        }

        public static TransportedResult convertTo(TransportedItemStack output) {
            List<TransportedItemStack> list = new ArrayList<>();
            list.add(output);
            return new TransportedResult(list, null);
        }

        public static TransportedResult convertTo(List<TransportedItemStack> outputs) {
            return new TransportedResult(outputs, null);
        }

        public static TransportedResult convertToAndLeaveHeld(List<TransportedItemStack> outputs, TransportedItemStack heldOutput) {
            return new TransportedResult(outputs, heldOutput);
        }

        public boolean doesNothing() {
            return outputs == null;
        }

        public boolean didntChangeFrom(TransportedItemStack original) {
            return doesNothing() || outputs.size() == 1 && outputs.get(0) == original && heldOutput == null;
        }
    }
}
