// Stand-in for Brigadier's com.mojang.brigadier.suggestion.Suggestions (written from the mod's callers; not Mojang code).
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/** A sorted list of completions. */
public class Suggestions {
    private final List<Suggestion> list;

    public Suggestions(List<Suggestion> list) {
        this.list = List.copyOf(list);
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(new Suggestions(List.of()));
    }

    /** Joins several results, dropping duplicate texts and sorting case-insensitively. */
    public static Suggestions merge(Collection<Suggestions> all) {
        List<Suggestion> out = new ArrayList<>();
        for (Suggestions s : all) {
            for (Suggestion one : s.list) {
                if (out.stream().noneMatch(o -> o.text().equals(one.text()))) out.add(one);
            }
        }
        out.sort(Comparator.comparing(Suggestion::text, String.CASE_INSENSITIVE_ORDER));
        return new Suggestions(out);
    }
}
