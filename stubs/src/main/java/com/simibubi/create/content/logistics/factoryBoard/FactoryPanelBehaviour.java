// Stand-in for Create's com.simibubi.create.content.logistics.factoryBoard.FactoryPanelBehaviour (written from the mod's callers; not Create code).
package com.simibubi.create.content.logistics.factoryBoard;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.simibubi.create.content.logistics.packager.PackagerBlockEntity;
import com.simibubi.create.content.logistics.packagerLink.LogisticsManager;
import com.simibubi.create.content.logistics.packagerLink.RequestPromiseQueue;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A factory gauge: it watches how many of {@code filter} its logistics network holds and, every
 * REQUEST_INTERVAL ticks while fewer than {@code count} are there or promised, sends a request for the rest:
 * a restocker panel to its network (a packager there packs it), other panels to the panels that feed them
 * ({@code targetedBy}). Requests become promises until the items arrive or the promise lapses.
 */
public class FactoryPanelBehaviour extends BlockEntityBehaviour {
    public static final int REQUEST_INTERVAL = 20;
    public ItemStack filter = ItemStack.EMPTY;
    public int count;
    public UUID network;
    public boolean active = true;
    public boolean satisfied, promisedSatisfied, waitingForNetwork, redstonePowered;
    /** Positions of the panels that feed this one, with the amount each sends per request. */
    public final Map<BlockPos, Integer> targetedBy = new LinkedHashMap<>();
    /** Requests a restocker panel sent to its network. */
    public final RequestPromiseQueue restockerPromises = new RequestPromiseQueue();
    /** Requests sent to the feeding panels. */
    public final RequestPromiseQueue linkPromises = new RequestPromiseQueue();
    public int requestsSent;
    private int lastReportedUnloadedLinks;
    private int lastReportedLevelInStorage;
    private int lastReportedPromises;
    private int timer;

    public FactoryPanelBehaviour(FactoryPanelBlockEntity be) {
        super(be);
    }

    @Override
    public void tick() {
        super.tick();
        Level level = getWorld();
        if (level == null || level.isClientSide() || !active) return;
        promises().tick();
        tickStorageMonitor(level);
        if (timer > 0) timer--;
        else tickRequests();
    }

    private boolean isRestocker() {
        return ((FactoryPanelBlockEntity) blockEntity).restocker;
    }

    private RequestPromiseQueue promises() {
        return isRestocker() ? restockerPromises : linkPromises;
    }

    private void tickStorageMonitor(Level level) {
        int unloaded = 0;
        for (BlockPos p : targetedBy.keySet()) if (!(level.getBlockEntity(p) instanceof FactoryPanelBlockEntity)) unloaded++;
        int inStorage = network == null || filter.isEmpty() ? 0 : LogisticsManager.getStockOf(network, filter.getItem());
        if (inStorage > lastReportedLevelInStorage) promises().fulfil(inStorage - lastReportedLevelInStorage);
        int promised = promises().getTotal();
        boolean changed = inStorage != lastReportedLevelInStorage || promised != lastReportedPromises
                || unloaded != lastReportedUnloadedLinks;
        lastReportedLevelInStorage = inStorage;
        lastReportedPromises = promised;
        lastReportedUnloadedLinks = unloaded;
        satisfied = inStorage >= count;
        promisedSatisfied = !satisfied && inStorage + promised >= count;
        if (changed) blockEntity.notifyUpdate();
    }

    private void tickRequests() {
        resetTimer();
        waitingForNetwork = false;
        if (filter.isEmpty() || satisfied || promisedSatisfied || redstonePowered) return;
        boolean restocker = isRestocker();
        if (!restocker && targetedBy.isEmpty()) return;
        List<PackagerBlockEntity> packagers = restocker && network != null ? LogisticsManager.getPackagers(network) : List.of();
        waitingForNetwork = restocker ? packagers.isEmpty() : lastReportedUnloadedLinks > 0;
        if (waitingForNetwork) return;
        if (restocker) packagers.get(0).queuedRequests++;
        promises().add(count - lastReportedLevelInStorage - lastReportedPromises);
        requestsSent++;
    }

    /** Reads the panel's redstone input; a change is stored and synced. */
    public void checkForRedstoneInput() {
        boolean powered = ((FactoryPanelBlockEntity) blockEntity).redstoneInput;
        if (powered == redstonePowered) return;
        redstonePowered = powered;
        blockEntity.notifyUpdate();
    }

    public void resetTimer() {
        timer = REQUEST_INTERVAL;
    }

    public void resetTimerSlightly() {
        timer = REQUEST_INTERVAL / 2;
    }

    public void enable() {
        active = true;
        resetTimer();
    }

    public void disable() {
        active = false;
        satisfied = promisedSatisfied = waitingForNetwork = false;
        blockEntity.notifyUpdate();
    }
}
