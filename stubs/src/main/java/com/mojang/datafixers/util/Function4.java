// Stand-in for DataFixerUpper's com.mojang.datafixers.util.Function4 (written from the mod's callers; not Mojang code).
package com.mojang.datafixers.util;

/** A function of four arguments. */
@FunctionalInterface
public interface Function4<T1, T2, T3, T4, R> {
    R apply(T1 t1, T2 t2, T3 t3, T4 t4);
}
