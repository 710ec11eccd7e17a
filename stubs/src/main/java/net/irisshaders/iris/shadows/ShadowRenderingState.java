// Stand-in for Iris's net.irisshaders.iris.shadows.ShadowRenderingState (written from the mod's callers; not Iris code).
package net.irisshaders.iris.shadows;

/** Tells whether the shader pack's shadow pass is being drawn right now. */
public class ShadowRenderingState {
    private static volatile boolean shadowPass;

    public static boolean areShadowsCurrentlyBeingRendered() {
        return shadowPass;
    }

    /** Runs the given drawing as the shadow pass. */
    public static void renderShadowPass(Runnable drawing) {
        shadowPass = true;
        try {
            drawing.run();
        } finally {
            shadowPass = false;
        }
    }
}
