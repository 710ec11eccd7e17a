package com.example.createtickcontroller.client;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * BE dont la phase d'animation est globale: ils ne doivent JAMAIS être
 * ralentis par distance, sinon les blocs proches et lointains se désynchronisent.
 * On les identifie par préfixe du nom de leur classe ou par nom simple
 * (contraptions, tracks, ressorts de torsion...).
 */
public final class CullingExclusions {

    private static final String CONTRAPTIONS = "com.simibubi.create.content.contraptions";
    private static final String TRACKS_WHEELS = "dev.qwxon.tracks";
    private static final String TORSION_SPRINGS = "dev.simulated_team.simulated.content.blocks.torsion_spring";

    /**
     * Default until setPatterns runs. The set is replaced as a whole through the volatile field,
     * never changed in place.
     */
    private static volatile Set<String> patterns = Set.of(CONTRAPTIONS, TRACKS_WHEELS, TORSION_SPRINGS);
    private static final Map<Class<?>, Boolean> cache = new ConcurrentHashMap<>();

    public static void setPatterns(List<? extends String> entries, boolean optimizeTracksWheels,
                                   boolean optimizeTorsionSprings) {
        Set<String> set = new HashSet<>();
        // Contraptions are always excluded and have no opt-out flag.
        set.add(CONTRAPTIONS);
        if (!optimizeTracksWheels) set.add(TRACKS_WHEELS);
        if (!optimizeTorsionSprings) set.add(TORSION_SPRINGS);
        for (String e : entries) {
            // Null and blank entries are ignored, and other entries are trimmed.
            if (e != null && !e.isBlank()) set.add(e.trim());
        }
        patterns = set;
        // Cleared after the swap, because cached answers were computed from the old patterns.
        cache.clear();
    }

    public static boolean isExcluded(Class<?> clazz) {
        if (patterns.isEmpty()) return false;
        Boolean cached = cache.get(clazz);
        if (cached != null) return cached;
        boolean excluded = false;
        String name = clazz.getName();
        String simple = clazz.getSimpleName();
        for (String p : patterns) {
            // A pattern matches either as a prefix of the full class name or as an exact simple
            // name.
            if (name.startsWith(p) || simple.equals(p)) {
                excluded = true;
                break;
            }
        }
        // Both true and false are cached, so each class is scanned once until the patterns change.
        cache.put(clazz, excluded);
        return excluded;
    }
}
