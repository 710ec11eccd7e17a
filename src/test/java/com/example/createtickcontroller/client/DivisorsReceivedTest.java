/*
 * Checks which divisor ClientTickManager gives a type after server commands reach the client. It
 * then sets the client state directly to show that a per-type 1 leaves a blacklisted type at 1.
 */
package com.example.createtickcontroller.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** The divisors the server sends (sync packet through its codec) set ClientTickManager. */
class DivisorsReceivedTest extends ClientCase {

    @Test
    void receivedPerTypeDivisorAboveOneBeatsTheBlacklist() throws Exception {
        start(PLAYER, BE + "kinetics.millstone.MillstoneBlockEntity 1 64 0");
        host.tick();
        // Global 4, then a blacklist entry and an own divisor of 3 for the millstone;
        // StockTickerBlockEntity is expected blacklisted.
        host.run("/tickcontrol global tick 4");
        host.run("/tickcontrol blacklist add MillstoneBlockEntity");
        host.run("/tickcontrol type MillstoneBlockEntity 3");
        assertEquals(List.of(4, 3, 1), Stream.of("GearboxBlockEntity", "MillstoneBlockEntity", "StockTickerBlockEntity")
                .map(ClientTickManager::getDivisorForType).toList(), "global, own divisor, blacklisted");

        // State is set directly with both a per-type 1 and a blacklist entry for the same type.
        ClientTickManager.setDivisors(4, 1, Map.of("StockTickerBlockEntity", 1), List.of("StockTickerBlockEntity"));
        assertEquals(1, ClientTickManager.getDivisorForType("StockTickerBlockEntity"), "a per-type 1 does not");
    }
}
