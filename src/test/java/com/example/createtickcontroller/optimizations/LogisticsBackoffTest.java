/*
 * Ticks funnels, belts, vanilla hoppers and factory panels through GameHost and measures how long
 * each takes to react once work appears, pinning down the backoff applied while they keep doing
 * nothing. The second test for each kind checks the cap set by its max-ticks setting and what ends
 * the wait early: a success, an item arriving, a speed change, redstone or a timer. It also checks
 * that the kind's switch in TickControllerConfig restores work on every tick. Items come from
 * give, and ticksUntil counts ticks until a condition holds, so each expected count is the
 * remaining wait plus the transfer.
 */
package com.example.createtickcontroller.optimizations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.createtickcontroller.config.TickControllerConfig;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.transport.BeltInventory;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.logistics.factoryBoard.FactoryPanelBehaviour;
import com.simibubi.create.content.logistics.factoryBoard.FactoryPanelBlockEntity;
import com.simibubi.create.content.logistics.funnel.FunnelBlockEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.HopperBlockEntity;

import org.junit.jupiter.api.Test;

/** Backoffs of funnels, belts, vanilla hoppers and factory panels that keep failing, as the game ticks them. */
class LogisticsBackoffTest extends HostCase {
    static final String FUNNEL = "be com.simibubi.create.content.logistics.funnel.FunnelBlockEntity ";
    static final String BELT = "be com.simibubi.create.content.kinetics.belt.BeltBlockEntity ";
    static final String HOPPER = "be net.minecraft.world.level.block.entity.HopperBlockEntity ";
    static final String PANEL = "be com.simibubi.create.content.logistics.factoryBoard.FactoryPanelBlockEntity ";

    @Test
    void funnelWaitsLongerAfterEachEmptyAttempt() throws Exception {
        start(CHEST + "0 2 0", FUNNEL + "0 1 0", CHEST + "0 0 0");
        FunnelBlockEntity funnel = host.serverBe(0, 1, 0);
        // The attempt at 18 waits 16, so the next attempt comes at 18 + 16 + 1 = 35, which is 15
        // ticks after tick 20.
        host.tick(20);                      // empty attempts at ticks 1, 4, 9 and 18 (waits 2, 4, 8, 16)
        give(0, 2, 0, 8);
        assertEquals(15, ticksUntil(() -> funnel.itemsMoved == 8));
    }

    @Test
    void funnelBackoffCoversBeltFunnelsIsCappedEndsOnSuccessAndSwitchesOff() throws Exception {
        start(CHEST + "0 2 0", FUNNEL + "0 1 0", CHEST + "0 0 0", CHEST + "3 2 0", FUNNEL + "3 1 0", BELT + "3 0 0");
        FunnelBlockEntity funnel = host.serverBe(0, 1, 0), beltFunnel = host.serverBe(3, 1, 0);
        BeltInventory belt = ((BeltBlockEntity) host.serverBe(3, 0, 0)).getInventory();
        // The belt does not run, so its first segment stays occupied and every attempt of the belt
        // funnel above it fails.
        belt.insert(new ItemStack(Items.IRON_INGOT), 0);      // the stopped belt's first segment stays taken
        give(3, 2, 0, 1);
        host.tick(20);
        belt.ejectAll();
        // Freeing the belt does not wake the funnel: it waits out its backoff and moves the item
        // after 15 ticks, as in the plain funnel case.
        assertEquals(15, ticksUntil(() -> beltFunnel.itemsMoved == 1));

        // After 60 more ticks the wait has been capped at 8, so the next attempt, and with it the
        // item, comes within 9 ticks.
        TickControllerConfig.funnelBackoffMaxTicks = 8;
        host.tick(60);
        give(0, 2, 0, 1);
        assertTrue(ticksUntil(() -> funnel.itemsMoved == 1) <= 9);
        host.tick(9);                       // the transfer's own cooldown of 8, then one empty attempt: waits 2
        give(0, 2, 0, 1);
        // The success resets the backoff, so the empty attempt after the cooldown waits only 2 and
        // the next one takes the item 3 ticks after this point.
        assertEquals(3, ticksUntil(() -> funnel.itemsMoved == 2));

        // With the backoff off the funnel tries on every tick, so the new item moves on the very
        // first tick.
        TickControllerConfig.funnelBackoff = false;
        host.tick(30);
        give(0, 2, 0, 1);
        assertEquals(1, ticksUntil(() -> funnel.itemsMoved == 3));
    }

    @Test
    void beltSkipsTransportWhileNothingMoves() throws Exception {
        start(BELT + "0 0 0 speed=32 beltLength=4");
        BeltInventory belt = ((BeltBlockEntity) host.serverBe(0, 0, 0)).getInventory();
        host.tick(20);                      // empty: passes at ticks 1, 4, 9 and 18 only
        assertEquals(4, belt.passes);
        // The insert must succeed, because this item is what wakes the belt.
        assertTrue(belt.insert(new ItemStack(Items.COBBLESTONE), 0));
        host.tick(10);                      // woken by the item, kept awake while it travels
        // The count is 4 earlier passes plus one pass for each of the 10 ticks while the item is
        // on the belt.
        assertEquals(14, belt.passes);
    }

    @Test
    void beltWakesAtOnceIsCappedKeepsHeldItemsMovingAndSwitchesOff() throws Exception {
        start(BELT + "0 0 0 beltLength=4");   // stopped: its items stand still
        BeltBlockEntity belt = host.serverBe(0, 0, 0);
        BeltInventory inv = belt.getInventory();
        inv.insert(new ItemStack(Items.COBBLESTONE), 1);
        // Each wake-up is checked the same way: a change applied to items within reach, ejecting
        // all items, and a speed change. After 40 idle ticks one more tick adds no pass, showing
        // the belt is backed off; after the wake-up the very next tick adds one.
        for (Runnable wake : List.<Runnable>of(() -> inv.applyToEachWithin(1.5f, 1, t -> null), inv::ejectAll,
                () -> belt.setSpeed(16))) {
            host.tick(40);
            int passes = inv.passes;
            host.tick();
            assertEquals(passes, inv.passes, "backed off");
            wake.run();
            host.tick();
            assertEquals(passes + 1, inv.passes);
        }
        TickControllerConfig.beltBackoffMaxTicks = 8;
        // The 60 ticks let the wait reach the cap of 8 before counting starts.
        host.tick(60);
        int passes = inv.passes;
        host.tick(90);
        assertEquals(passes + 10, inv.passes);  // every 9th tick

        TransportedItemStack held = new TransportedItemStack(new ItemStack(Items.COBBLESTONE));
        held.locked = true;                 // held in place for processing
        inv.addItem(held);
        passes = inv.passes;
        host.tick(10);
        // A locked item keeps the belt passing on every tick even though nothing on it moves.
        assertEquals(passes + 10, inv.passes);

        // The locked item is removed first, so the every-tick passes that follow come from the
        // switch alone.
        inv.ejectAll();
        TickControllerConfig.beltBackoff = false;
        passes = inv.passes;
        host.tick(10);
        assertEquals(passes + 10, inv.passes);
    }

    @Test
    void hopperRetriesLessOftenWhileNothingMoves() throws Exception {
        start(CHEST + "0 1 0", HOPPER + "0 0 0");
        HopperBlockEntity hopper = host.serverBe(0, 0, 0);
        host.tick(20);                      // empty tries at ticks 1, 3, 7 and 15: the next at 31
        give(0, 1, 0, 1);
        // The try at 31 takes the item, 11 ticks after tick 20.
        assertEquals(11, ticksUntil(() -> !hopper.isEmpty()));
    }

    @Test
    void hopperBackoffIsCappedEndsOnSuccessOrAHopperDeliveryAndSwitchesOff() throws Exception {
        start(CHEST + "0 1 0", HOPPER + "0 0 0", HOPPER + "2 0 0");
        HopperBlockEntity hopper = host.serverBe(0, 0, 0), other = host.serverBe(2, 0, 0);
        host.tick(60);                      // tries at 1, 3, 7, 15, 31, 51: waits 2, 4, 8, 16, then 20 (cap)
        give(0, 1, 0, 1);
        // The wait after 51 is capped at 20, so the try at 71 takes the item, 11 ticks after tick
        // 60.
        assertEquals(11, ticksUntil(() -> hopper.countItems() == 1));
        host.tick(8);                       // moved at 71, so the empty try at 79 waits 2 only
        give(0, 1, 0, 1);
        // The try at 79 + 2 = 81 takes the second item.
        assertEquals(2, ticksUntil(() -> hopper.countItems() == 2));

        // The other hopper has been idle and backed off at the cap; a delivery from a hopper cuts
        // its wait down to the normal MOVE_ITEM_SPEED.
        HopperBlockEntity.addItem(hopper, other, new ItemStack(Items.COBBLESTONE), Direction.DOWN);
        assertEquals(HopperBlockEntity.MOVE_ITEM_SPEED, other.getCooldownTime());   // its 20-tick wait ends
        HopperBlockEntity fresh = new HopperBlockEntity(null, new BlockPos(9, 0, 0), null);
        fresh.setCooldown(15);              // a long wait that is not a backoff is kept
        HopperBlockEntity.addItem(hopper, fresh, new ItemStack(Items.COBBLESTONE), Direction.DOWN);
        assertEquals(15, fresh.getCooldownTime());

        // With the backoff switched off the hopper tries on every tick, so the item arrives on the
        // first one.
        TickControllerConfig.vanillaHopperBackoff = false;
        host.tick(25);
        give(0, 1, 0, 1);
        assertEquals(1, ticksUntil(() -> hopper.countItems() == 3));
    }

    @Test
    void panelSkipsTicksWhileBlocked() throws Exception {
        start(PANEL + "0 0 0");
        FactoryPanelBehaviour panel = ((FactoryPanelBlockEntity) host.serverBe(0, 0, 0)).panel;
        host.tick(20);                      // unlinked, nothing asked for: runs at ticks 1, 2, 5, 10 and 19 only
        panel.count = 5;                    // now short: seen when it runs again, at 36
        // The panel only notices the shortage when it runs, and 36 is 16 ticks after tick 20.
        assertEquals(16, ticksUntil(() -> !panel.satisfied));
    }

    @Test
    void panelWakesOnInputTimerAndEnableAgesPromisesIsCappedAndSwitchesOff() throws Exception {
        start(PANEL + "0 0 0", PANEL + "2 0 0 restocker=true");
        FactoryPanelBlockEntity be = host.serverBe(0, 0, 0);
        FactoryPanelBehaviour panel = be.panel, restocker = ((FactoryPanelBlockEntity) host.serverBe(2, 0, 0)).panel;
        restocker.count = 5;
        restocker.restockerPromises.add(5); // promised in full: blocked, while its promise keeps ageing
        // Each wake-up is tested alike: after 40 blocked ticks the count is set to 5 minus itself,
        // which changes satisfied only when the panel runs. One tick shows no change while it is
        // backed off, and the tick right after the wake-up shows the change.
        for (Runnable wake : List.<Runnable>of(() -> be.setRedstoneInput(!be.redstoneInput), panel::resetTimer,
                panel::resetTimerSlightly, panel::enable)) {
            host.tick(40);
            panel.count = 5 - panel.count;
            boolean was = panel.satisfied;
            host.tick();
            assertEquals(was, panel.satisfied, "backed off");
            wake.run();
            host.tick();
            assertEquals(!was, panel.satisfied);
        }
        TickControllerConfig.factoryPanelBackoffMaxTicks = 8;
        // With the cap at 8, the 1200 ticks are enough for the restocker's promise to age out,
        // even though the restocker is backed off the whole time.
        host.tick(1200);
        assertEquals(0, restocker.restockerPromises.getTotal());
        panel.count = 5 - panel.count;
        boolean was = panel.satisfied;
        // Capped at 8, the panel reacts to the changed count within 9 ticks.
        assertTrue(ticksUntil(() -> panel.satisfied != was) <= 9);

        TickControllerConfig.factoryPanelBackoff = false;
        panel.count = 5 - panel.count;
        // With the backoff off the panel runs on the next tick, so satisfied flips back at once.
        assertEquals(1, ticksUntil(() -> panel.satisfied == was));
    }
}
