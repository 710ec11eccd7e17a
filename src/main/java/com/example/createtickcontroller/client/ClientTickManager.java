package com.example.createtickcontroller.client;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Gère les divisions de tick client (réduction de fréquence de calcul).
 */
@OnlyIn(Dist.CLIENT)
public class ClientTickManager {

    // Diviseur global de tick client (1 = tous les ticks, 2 = 1 tick sur 2, etc.)
    private static volatile int globalTickDivisor = 1;

    // Diviseur global de synchro
    private static volatile int globalSyncDivisor = 1;

    // Diviseurs par type de BE (remplacent le global si > 1)
    private static final Map<String, Integer> typeTickDivisors = new ConcurrentHashMap<>();

    // Types de BE qui tournent à chaque tick, sauf diviseur spécifique
    private static final Set<String> blacklistedTypes = ConcurrentHashMap.newKeySet();

    /**
     * Applique les diviseurs donnés.
     */
    public static void setDivisors(int globalTick, int globalSync,
                                    Map<String, Integer> typeDivisors,
                                    Collection<String> blacklist) {
        globalTickDivisor = globalTick;
        globalSyncDivisor = globalSync;

        typeTickDivisors.clear();
        typeTickDivisors.putAll(typeDivisors);

        blacklistedTypes.clear();
        blacklistedTypes.addAll(blacklist);
    }

    /**
     * Retourne le diviseur de tick pour ce type de BE.
     *
     * @param typeName Nom simple de la classe du BE
     * @return Diviseur effectif (1 = chaque tick, 2 = un tick sur 2, etc.)
     */
    public static int getDivisorForType(String typeName) {
        // Un diviseur spécifique > 1 l'emporte sur la liste noire
        Integer specific = typeTickDivisors.get(typeName);
        if (specific != null && specific > 1) return specific;

        if (blacklistedTypes.contains(typeName)) return 1;

        return globalTickDivisor;
    }

    /**
     * Retourne le multiplicateur de vitesse d'animation pour ce BE
     * (inverse de son diviseur de tick).
     *
     * @param entity Le SmartBlockEntity concerné
     * @return Multiplicateur pour la vitesse d'animation (tickDivisor seulement)
     */
    public static float getAnimationSpeedMultiplier(SmartBlockEntity entity) {
        if (entity == null) return 1.0f;
        String typeName = entity.getClass().getSimpleName();

        int div = getDivisorForType(typeName);
        return 1.0f / Math.max(1, div);
    }

    /**
     * Version de getAnimationSpeedMultiplier sans instance de BE,
     * pour le cas où on connaît juste le nom de la classe.
     */
    public static float getAnimationSpeedMultiplierForType(String typeName) {
        int div = getDivisorForType(typeName);
        return 1.0f / Math.max(1, div);
    }

    public static int getGlobalTickDivisor() { return globalTickDivisor; }
    public static int getGlobalSyncDivisor() { return globalSyncDivisor; }

    /**
     * True si le throttling est vraiment actif.
     */
    public static boolean isThrottlingActive() {
        return globalTickDivisor > 1 || !typeTickDivisors.isEmpty();
    }

    public static void reset() {
        globalTickDivisor = 1;
        globalSyncDivisor = 1;
        typeTickDivisors.clear();
        blacklistedTypes.clear();
    }
}
