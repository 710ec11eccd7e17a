// Stand-in for Sophisticated Storage's net.p3pp3rf1y.sophisticatedstorage.block.StorageBlockEntity
// (written from the mod's callers; not Sophisticated Storage code).
package net.p3pp3rf1y.sophisticatedstorage.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.p3pp3rf1y.sophisticatedstorage.upgrades.hopper.HopperUpgradeWrapper;

/** A storage block (27 slots) whose tick runs its upgrades on the server. */
public abstract class StorageBlockEntity extends BaseContainerBlockEntity {
    private final List<HopperUpgradeWrapper> upgrades = new ArrayList<>();

    protected StorageBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state, 27);
    }

    public HopperUpgradeWrapper addHopperUpgrade() {
        HopperUpgradeWrapper upgrade = new HopperUpgradeWrapper(this);
        upgrades.add(upgrade);
        return upgrade;
    }

    /** Fits hopper upgrades until it has count of them (world files: hopperUpgrades=N). */
    public void setHopperUpgrades(int count) {
        while (upgrades.size() < count) addHopperUpgrade();
    }

    public void tick() {
        if (level == null || level.isClientSide()) return;
        for (HopperUpgradeWrapper upgrade : upgrades) upgrade.tick(null, level, getBlockPos());
    }
}
