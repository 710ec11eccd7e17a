package com.example.createtickcontroller.client;

import com.example.createtickcontroller.config.TickControllerClientConfig;

/**
 * Profils qualité performance↔qualité visuelle.
 * Chaque profil règle d'un coup le throttling de tick, la distance de rendu des BE
 * et les optimisations de culling (derrière la caméra, son lointain).
 */
public enum QualityPresets {
    // tick, pleine vitesse, vitesse reduite, midDiv, farDiv, rendu BE Create, rendu autres BE, behindCamera, soundCulling
    VANILLA(false, 32, 64, 2, 4, 64, 64, false, false),
    ULTRA(true, 48, 96, 1, 1, 64, 64, true, true),
    NORMAL(true, 32, 64, 2, 4, 48, 64, true, true),
    LIGHT(true, 24, 48, 2, 8, 32, 48, true, true),
    POTATO(true, 4, 16, 4, 16, 16, 24, true, true),
    CUSTOM(false, 0, 0, 0, 0, 0, 0, false, false);

    public final boolean tickEnabled;
    public final int fullRate, reducedRate, midDivisor, farDivisor;
    public final int beRenderDistance, otherBeRenderDistance;
    public final boolean behindCamera, soundCulling;

    QualityPresets(boolean tickEnabled, int fullRate, int reducedRate, int midDivisor, int farDivisor,
                   int beRenderDistance, int otherBeRenderDistance, boolean behindCamera, boolean soundCulling) {
        this.tickEnabled = tickEnabled;
        this.fullRate = fullRate;
        this.reducedRate = reducedRate;
        this.midDivisor = midDivisor;
        this.farDivisor = farDivisor;
        this.beRenderDistance = beRenderDistance;
        this.otherBeRenderDistance = otherBeRenderDistance;
        this.behindCamera = behindCamera;
        this.soundCulling = soundCulling;
    }

    /** Applique tous les réglages d'un coup. */
    public void apply() {
        if (this == CUSTOM) return;
        TickControllerClientConfig.setValues(tickEnabled, fullRate, reducedRate, farDivisor, beRenderDistance);
        TickControllerClientConfig.setMidDivisor(midDivisor);
        TickControllerClientConfig.setOtherRenderDistance(otherBeRenderDistance);
        TickControllerClientConfig.setCullingFlags(behindCamera, soundCulling);
        TickControllerClientConfig.setSoundLocalCulling(soundCulling);
    }

    /** Retrouve le profil correspondant au réglage actuel (CUSTOM si manuel). */
    public static QualityPresets detect() {
        for (QualityPresets q : values()) {
            if (q == CUSTOM) continue;
            if (TickControllerClientConfig.distanceTickReduction == q.tickEnabled
                    && TickControllerClientConfig.fullRateDistance == q.fullRate
                    && TickControllerClientConfig.reducedRateDistance == q.reducedRate
                    && TickControllerClientConfig.midDivisor == q.midDivisor
                    && TickControllerClientConfig.farDivisor == q.farDivisor
                    && TickControllerClientConfig.beRenderDistance == q.beRenderDistance
                    && TickControllerClientConfig.otherBeRenderDistance == q.otherBeRenderDistance
                    && TickControllerClientConfig.behindCameraCulling == q.behindCamera
                    && TickControllerClientConfig.soundDistanceCulling == q.soundCulling) {
                return q;
            }
        }
        return CUSTOM;
    }
}
