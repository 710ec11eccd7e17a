/*
 * Decides, for each Create kinetic block entity, whether its tick may run. The mixin adds
 * createTickController$onTick to KineticBlockEntity through TickGateAccess, and that method works
 * on a CallbackInfo handed in by its caller. It returns at once for a fixed list of excluded
 * types. Every other entity is passed to TickControllerManager.trackEntity on its first call. On a
 * server level, the CallbackInfo is cancelled whenever TickControllerManager.shouldTick refuses
 * the entity at its position. The only state kept here is a per-instance flag that makes the
 * trackEntity call happen once.
 */
package com.example.createtickcontroller.mixin;

import com.example.createtickcontroller.TickControllerManager;
import com.example.createtickcontroller.util.TickGateAccess;
import com.simibubi.create.content.contraptions.bearing.ClockworkBearingBlockEntity;
import com.simibubi.create.content.contraptions.bearing.MechanicalBearingBlockEntity;
import com.simibubi.create.content.contraptions.bearing.WindmillBearingBlockEntity;
import com.simibubi.create.content.contraptions.elevator.ElevatorPulleyBlockEntity;
import com.simibubi.create.content.contraptions.gantry.GantryCarriageBlockEntity;
import com.simibubi.create.content.contraptions.piston.LinearActuatorBlockEntity;
import com.simibubi.create.content.contraptions.pulley.PulleyBlockEntity;
import com.simibubi.create.content.equipment.armor.BacktankBlockEntity;
import com.simibubi.create.content.fluids.hosePulley.HosePulleyBlockEntity;
import com.simibubi.create.content.fluids.pipes.valve.FluidValveBlockEntity;
import com.simibubi.create.content.fluids.pump.PumpBlockEntity;
import com.simibubi.create.content.fluids.spout.SpoutBlockEntity;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorBlockEntity;
import com.simibubi.create.content.kinetics.chainDrive.ChainGearshiftBlockEntity;
import com.simibubi.create.content.kinetics.clock.CuckooClockBlockEntity;
import com.simibubi.create.content.kinetics.crafter.MechanicalCrafterBlockEntity;
import com.simibubi.create.content.kinetics.crank.HandCrankBlockEntity;
import com.simibubi.create.content.kinetics.crusher.CrushingWheelControllerBlockEntity;
import com.simibubi.create.content.kinetics.deployer.DeployerBlockEntity;
import com.simibubi.create.content.kinetics.fan.EncasedFanBlockEntity;
import com.simibubi.create.content.kinetics.fan.NozzleBlockEntity;
import com.simibubi.create.content.kinetics.flywheel.FlywheelBlockEntity;
import com.simibubi.create.content.kinetics.gauge.GaugeBlockEntity;
import com.simibubi.create.content.kinetics.mechanicalArm.ArmBlockEntity;
import com.simibubi.create.content.kinetics.millstone.MillstoneBlockEntity;
import com.simibubi.create.content.kinetics.mixer.MechanicalMixerBlockEntity;
import com.simibubi.create.content.kinetics.saw.SawBlockEntity;
import com.simibubi.create.content.kinetics.steamEngine.PoweredShaftBlockEntity;
import com.simibubi.create.content.kinetics.steamEngine.SteamEngineBlockEntity;
import com.simibubi.create.content.kinetics.transmission.sequencer.SequencedGearshiftBlockEntity;
import com.simibubi.create.content.logistics.depot.EjectorBlockEntity;
import com.simibubi.create.content.processing.basin.BasinOperatingBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Generalized kinetic tick throttling.
 * All BlockEntities extending {@link KineticBlockEntity} get their tick()
 * gated behind the {@link TickControllerManager}, unless their type is
 * excluded below.
 */
@Mixin(KineticBlockEntity.class)
public abstract class KineticBlockEntityMixin extends BlockEntity implements TickGateAccess {

    /**
     * Exists only so the class compiles as a subclass of BlockEntity, whose constructor takes
     * three arguments; it is private and nothing in this code calls it.
     */
    private KineticBlockEntityMixin() {
        super(null, null, null);
    }

    @Unique
    private boolean createTickController$tracked = false;

    // Called by BoundTickingBlockEntityMixin before the whole tick, so a subclass's own tick() is gated too.
    @Override
    public void createTickController$onTick(CallbackInfo ci) {
        // ── Excluded subclasses: these are never gated here. ──
        if ((Object) this instanceof BeltBlockEntity) return;
        // Each test checks the runtime type, so subclasses of a listed type are excluded as well.
        // The (Object) cast lets the compiler accept the test, since the mixin class is not
        // declared as these types. An excluded entity is neither tracked nor cancelled.
        if ((Object) this instanceof ChainConveyorBlockEntity) return;
        if ((Object) this instanceof DeployerBlockEntity) return;
        if ((Object) this instanceof SawBlockEntity) return;
        if ((Object) this instanceof MillstoneBlockEntity) return;
        // MechanicalCrafter, Millstone, MechanicalMixer, Nozzle and LinearActuator are skipped
        // here but have their own tick mixins in this package, so this hook does not run the
        // shouldTick check for them a second time.
        if ((Object) this instanceof MechanicalCrafterBlockEntity) return;
        if ((Object) this instanceof CrushingWheelControllerBlockEntity) return;
        if ((Object) this instanceof EncasedFanBlockEntity) return;
        if ((Object) this instanceof ArmBlockEntity) return;
        if ((Object) this instanceof GaugeBlockEntity) return;
        if ((Object) this instanceof SequencedGearshiftBlockEntity) return;
        if ((Object) this instanceof HandCrankBlockEntity) return;

        // ── Generators ──
        if ((Object) this instanceof FlywheelBlockEntity) return;
        if ((Object) this instanceof SteamEngineBlockEntity) return;
        if ((Object) this instanceof PoweredShaftBlockEntity) return;
        if ((Object) this instanceof NozzleBlockEntity) return;
        
        // ── Timing-sensitive machines ──
        if ((Object) this instanceof ChainGearshiftBlockEntity) return;
        if ((Object) this instanceof CuckooClockBlockEntity) return;
        if ((Object) this instanceof MechanicalMixerBlockEntity) return;
        if ((Object) this instanceof EjectorBlockEntity) return;
        if ((Object) this instanceof HosePulleyBlockEntity) return;
        if ((Object) this instanceof PumpBlockEntity) return;
        if ((Object) this instanceof SpoutBlockEntity) return;
        if ((Object) this instanceof FluidValveBlockEntity) return;
        if ((Object) this instanceof BasinOperatingBlockEntity) return;

        // ── Contraption assemblers ──
        if ((Object) this instanceof PulleyBlockEntity) return;
        if ((Object) this instanceof WindmillBearingBlockEntity) return;
        if ((Object) this instanceof ClockworkBearingBlockEntity) return;
        if ((Object) this instanceof GantryCarriageBlockEntity) return;
        if ((Object) this instanceof MechanicalBearingBlockEntity) return;
        if ((Object) this instanceof LinearActuatorBlockEntity) return;
        if ((Object) this instanceof ElevatorPulleyBlockEntity) return;
        
        // Last exclusion: any entity past this point goes through tracking and, on a server, the
        // shouldTick check.
        if ((Object) this instanceof BacktankBlockEntity) return;

        // The manager's calls take a SmartBlockEntity, which a Create KineticBlockEntity is; the
        // cast goes through Object for the same compiler reason as the tests above.
        SmartBlockEntity self = (SmartBlockEntity) (Object) this;

        // One-time tracking in the global registry.
        if (!createTickController$tracked) {
            // This call comes before the level and side checks, so entities are also tracked on
            // the client and while their level is still null.
            TickControllerManager.trackEntity(self);
            createTickController$tracked = true;
        }

        // On the client, or with no level yet, the method returns without cancelling, so the tick
        // runs unthrottled there.
        Level level = this.getLevel();
        if (level == null || level.isClientSide()) return;

        // BlockPos.asLong packs x, y and z into one long, giving the manager a position key
        // without a BlockPos object.
        long posHash = this.getBlockPos().asLong();
        // When shouldTick answers false, the CallbackInfo is marked cancelled; when it answers
        // true, it is left alone and the tick proceeds.
        if (!TickControllerManager.shouldTick(self, posHash)) {
            ci.cancel();
        }
    }
}
