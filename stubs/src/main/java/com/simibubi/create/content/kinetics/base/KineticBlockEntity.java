// Stand-in for Create's com.simibubi.create.content.kinetics.base.KineticBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.content.kinetics.KineticNetwork;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A rotating block entity: it has a speed and may belong to a kinetic network that balances stress and capacity. */
public class KineticBlockEntity extends SmartBlockEntity {
    protected float speed;
    /** Id of the kinetic network this block belongs to, or null. */
    public Long network;
    /** Stress this block applies per RPM of speed. */
    public float stressImpact = 1f;
    /** Stress capacity this block adds per RPM of speed; above 0 makes it a source (generator). */
    public float stressCapacity;
    protected float capacity, stress;
    protected boolean overStressed;

    public KineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        // Rejoin the network when it lost track of this block (e.g. after a reload).
        if (getLevel() != null && !getLevel().isClientSide() && hasNetwork()) {
            KineticNetwork net = getOrCreateNetwork();
            if (!net.members.contains(this)) net.add(this);
        }
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        detachKinetics();
    }

    /** The speed this block turns at; 0 while its network is overstressed. */
    public float getSpeed() {
        return overStressed ? 0 : speed;
    }

    public float getTheoreticalSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        float previous = this.speed;
        this.speed = speed;
        if (previous != speed) onSpeedChanged(previous);
    }

    public void onSpeedChanged(float previousSpeed) {
        if (!hasNetwork()) return;
        KineticNetwork net = getOrCreateNetwork();
        if (isSource()) net.updateCapacity();
        net.updateStress();
    }

    public boolean isSource() {
        return stressCapacity > 0;
    }

    public float getGeneratedSpeed() {
        return isSource() ? speed : 0;
    }

    public float calculateStressApplied() {
        return stressImpact;
    }

    public float calculateAddedStressCapacity() {
        return stressCapacity;
    }

    public boolean hasNetwork() {
        return network != null;
    }

    /** Joins (and creates if needed) the network with the given id in this block's level. */
    public void joinNetwork(long id) {
        if (hasNetwork() && network != id) detachKinetics();
        network = id;
        getOrCreateNetwork().add(this);
    }

    public KineticNetwork getOrCreateNetwork() {
        return network == null ? null : KineticNetwork.getOrCreate(getLevel(), network);
    }

    public void detachKinetics() {
        if (!hasNetwork()) return;
        getOrCreateNetwork().remove(this);
        network = null;
        capacity = stress = 0;
        overStressed = false;
    }

    /** Called by the network after it recalculated its totals. */
    public void updateFromNetwork(float maxStress, float currentStress, int networkSize) {
        capacity = maxStress;
        stress = currentStress;
        overStressed = maxStress < currentStress;
    }

    public float getNetworkCapacity() {
        return capacity;
    }

    public float getNetworkStress() {
        return stress;
    }
}
