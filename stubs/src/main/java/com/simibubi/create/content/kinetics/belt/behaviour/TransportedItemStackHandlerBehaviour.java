// Stand-in for Create's com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour (written from the mod's callers; not Create code).
package com.simibubi.create.content.kinetics.belt.behaviour;

import java.util.List;

import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;

/** Lets machines process the items a block entity transports (belt, depot); here only its result type is needed. */
public class TransportedItemStackHandlerBehaviour {
    /** What processing did to one transported item. */
    public static class TransportedResult {
        public final List<TransportedItemStack> outputs;
        public final TransportedItemStack heldOutput;

        private TransportedResult(List<TransportedItemStack> outputs, TransportedItemStack heldOutput) {
            this.outputs = outputs;
            this.heldOutput = heldOutput;
        }

        public boolean doesNothing() {
            return outputs == null;
        }

        public boolean didntChangeFrom(TransportedItemStack original) {
            return doesNothing() || outputs.size() == 1 && outputs.get(0) == original && heldOutput == null;
        }
    }
}
