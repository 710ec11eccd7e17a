// Stand-in for Create's com.simibubi.create.content.logistics.stockTicker.StockTickerBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.logistics.stockTicker;

import java.util.Map;
import java.util.UUID;

import com.simibubi.create.content.logistics.packagerLink.LogisticsManager;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A stock ticker: every 20 ticks it reads the stock summary of its logistics network. */
public class StockTickerBlockEntity extends SmartBlockEntity {
    public UUID network;
    public Map<Item, Integer> lastSummary = Map.of();
    private int ticksSinceLastUpdate;

    public StockTickerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (level == null || level.isClientSide() || network == null) return;
        if (++ticksSinceLastUpdate < 20) return;
        ticksSinceLastUpdate = 0;
        lastSummary = LogisticsManager.getSummaryOfNetwork(network);
    }
}
