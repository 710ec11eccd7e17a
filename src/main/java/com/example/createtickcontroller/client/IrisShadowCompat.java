package com.example.createtickcontroller.client;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

/**
 * Détecte la passe d'ombres d'Iris/Oculus via un MethodHandle résolu par
 * réflexion, sans jamais référencer ces classes dans le bytecode.
 * Sans Iris, la méthode n'est pas trouvée et tout reste false.
 */
public final class IrisShadowCompat {

    private static final MethodHandle SHADOW_CHECK = resolve();

    private static MethodHandle resolve() {
        String[] candidates = {
            "net.irisshaders.iris.shadows.ShadowRenderingState",
            "net.coderbot.iris.shadows.ShadowRenderingState"
        };
        for (String cls : candidates) {
            try {
                return MethodHandles.publicLookup().findStatic(
                    Class.forName(cls),
                    "areShadowsCurrentlyBeingRendered",
                    MethodType.methodType(boolean.class));
            } catch (Throwable ignored) {
                // classe absente: candidat suivant
            }
        }
        return null;
    }

    /** @return true si l'on dessine la passe d'ombres du shader pack. */
    public static boolean isShadowPass() {
        if (SHADOW_CHECK == null) return false;
        try {
            return (boolean) SHADOW_CHECK.invokeExact();
        } catch (Throwable t) {
            return false;
        }
    }
}
