// Stand-in for Create's com.simibubi.create.content.logistics.packagerLink.LogisticsManager (written from the mod's callers; not Create code).
package com.simibubi.create.content.logistics.packagerLink;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutionException;

import com.simibubi.create.content.logistics.packager.PackagerBlockEntity;
import com.simibubi.create.foundation.utility.TickBasedCache;

import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The logistics networks: packagers joined by a network id. The stock of a network (item to count, summed over
 * the inventories of its server-side packagers) is computed on demand and kept in {@link #SUMMARIES} until it
 * times out.
 */
public class LogisticsManager {
    public static final TickBasedCache<UUID, Map<Item, Integer>> SUMMARIES = new TickBasedCache<>(20, false);
    private static final Set<PackagerBlockEntity> PACKAGERS = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
    /** How many summaries were computed (cache misses). */
    public static int summariesComputed;

    public static void register(PackagerBlockEntity packager) {
        PACKAGERS.add(packager);
    }

    /** The live server-side packagers of a network. */
    public static List<PackagerBlockEntity> getPackagers(UUID network) {
        List<PackagerBlockEntity> out = new ArrayList<>();
        synchronized (PACKAGERS) {
            for (PackagerBlockEntity p : PACKAGERS)
                if (network.equals(p.network) && !p.isRemoved() && p.getLevel() != null && !p.getLevel().isClientSide()) out.add(p);
        }
        return out;
    }

    public static Map<Item, Integer> getSummaryOfNetwork(UUID network) {
        try {
            return SUMMARIES.get(network, () -> summarise(network));
        } catch (ExecutionException e) {
            throw new IllegalStateException(e.getCause());
        }
    }

    public static int getStockOf(UUID network, Item item) {
        return getSummaryOfNetwork(network).getOrDefault(item, 0);
    }

    private static Map<Item, Integer> summarise(UUID network) {
        summariesComputed++;
        Map<Item, Integer> summary = new LinkedHashMap<>();
        for (PackagerBlockEntity p : getPackagers(network)) {
            Container c = p.getTargetInventory();
            if (c == null) continue;
            for (int slot = 0; slot < c.getContainerSize(); slot++) {
                ItemStack s = c.getItem(slot);
                if (!s.isEmpty()) summary.merge(s.getItem(), s.getCount(), Integer::sum);
            }
        }
        return summary;
    }
}
