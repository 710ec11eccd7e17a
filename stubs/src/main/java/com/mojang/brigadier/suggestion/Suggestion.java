// Stand-in for Brigadier's com.mojang.brigadier.suggestion.Suggestion (written from the mod's callers; not Mojang code).
package com.mojang.brigadier.suggestion;

/** One completion: the text that replaces the input from position {@code start}. */
public record Suggestion(int start, String text) {
}
