/*
 * Gates the server-side tick of Create smart block entities through TickControllerManager, for
 * every SmartBlockEntity subtype that is not on the exclusion list. createTickController$onTick
 * receives the CallbackInfo of a tick it does not inject into itself. It first returns early for
 * excluded types, then registers the entity with the manager once, then asks shouldTick and
 * cancels the callback when the answer is false. The only state kept here is a per-instance flag
 * recording that registration has happened. Client-side ticks and entities with no level are
 * registered but never cancelled.
 */
package com.example.createtickcontroller.mixin;

import com.example.createtickcontroller.TickControllerManager;
import com.example.createtickcontroller.util.TickGateAccess;
import com.simibubi.create.content.contraptions.actors.contraptionControls.ContraptionControlsBlockEntity;
import com.simibubi.create.content.contraptions.actors.psi.PortableStorageInterfaceBlockEntity;
import com.simibubi.create.content.contraptions.chassis.StickerBlockEntity;
import com.simibubi.create.content.contraptions.elevator.ElevatorContactBlockEntity;
import com.simibubi.create.content.contraptions.mounted.CartAssemblerBlockEntity;
import com.simibubi.create.content.decoration.placard.PlacardBlockEntity;
import com.simibubi.create.content.decoration.slidingDoor.SlidingDoorBlockEntity;
import com.simibubi.create.content.decoration.steamWhistle.WhistleBlockEntity;
import com.simibubi.create.content.equipment.armor.BacktankBlockEntity;
import com.simibubi.create.content.equipment.bell.AbstractBellBlockEntity;
import com.simibubi.create.content.equipment.toolbox.ToolboxBlockEntity;
import com.simibubi.create.content.fluids.drain.ItemDrainBlockEntity;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.logistics.chute.ChuteBlockEntity;
import com.simibubi.create.content.logistics.funnel.FunnelBlockEntity;
import com.simibubi.create.content.logistics.packagePort.frogport.FrogportBlockEntity;
import com.simibubi.create.content.logistics.packagePort.postbox.PostboxBlockEntity;
import com.simibubi.create.content.logistics.packager.PackagerBlockEntity;
import com.simibubi.create.content.logistics.stockTicker.StockTickerBlockEntity;
import com.simibubi.create.content.logistics.tunnel.BeltTunnelBlockEntity;
import com.simibubi.create.content.logistics.tunnel.BrassTunnelBlockEntity;
import com.simibubi.create.content.logistics.vault.ItemVaultBlockEntity;
import com.simibubi.create.content.processing.basin.BasinBlockEntity;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlockEntity;
import com.simibubi.create.content.redstone.analogLever.AnalogLeverBlockEntity;
import com.simibubi.create.content.redstone.deskBell.DeskBellBlockEntity;
import com.simibubi.create.content.redstone.diodes.BrassDiodeBlockEntity;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkBlockEntity;
import com.simibubi.create.content.redstone.displayLink.LinkWithBulbBlockEntity;
import com.simibubi.create.content.redstone.link.RedstoneLinkBlockEntity;
import com.simibubi.create.content.redstone.link.controller.LecternControllerBlockEntity;
import com.simibubi.create.content.redstone.nixieTube.NixieTubeBlockEntity;
import com.simibubi.create.content.redstone.smartObserver.SmartObserverBlockEntity;
import com.simibubi.create.content.trains.display.FlapDisplayBlockEntity;
import com.simibubi.create.content.trains.observer.TrackObserverBlockEntity;
import com.simibubi.create.content.trains.signal.SignalBlockEntity;
import com.simibubi.create.content.trains.station.StationBlockEntity;
import com.simibubi.create.content.trains.track.TrackBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SmartBlockEntity.class)
public abstract class SmartBlockEntityMixin extends BlockEntity implements TickGateAccess {
    
    /**
     * Exists only so the class compiles against BlockEntity's constructor; Mixin merges the
     * members into SmartBlockEntity and never builds this class, so the null arguments are never
     * used.
     */
    private SmartBlockEntityMixin() { 
        super(null, null, null); 
    }
    
    /**
     * Per-instance flag that starts false on every new block entity, so trackEntity is called on
     * its first non-excluded tick and never again for that object.
     */
    @Unique
    private boolean createTickController$tracked = false;
    
    // Called by BoundTickingBlockEntityMixin before the whole tick, so a subclass's own tick() is gated too.
    @Override
    public void createTickController$onTick(CallbackInfo ci) {
        // Block entities of these types are left out of the generic throttling here.
        if ((Object) this instanceof KineticBlockEntity) return;
        // Like the KineticBlockEntity check above, each test below also matches subclasses; any
        // match returns before tracking, so that entity is neither registered nor gated by this
        // method.
        if ((Object) this instanceof FunnelBlockEntity) return;
        if ((Object) this instanceof ChuteBlockEntity) return;
        if ((Object) this instanceof ItemVaultBlockEntity) return;
        if ((Object) this instanceof BeltTunnelBlockEntity) return;
        if ((Object) this instanceof BrassTunnelBlockEntity) return;
        if ((Object) this instanceof PackagerBlockEntity) return;
        if ((Object) this instanceof FrogportBlockEntity) return;
        if ((Object) this instanceof PostboxBlockEntity) return;
        if ((Object) this instanceof StockTickerBlockEntity) return;
        if ((Object) this instanceof BasinBlockEntity) return;
        if ((Object) this instanceof BlazeBurnerBlockEntity) return;
        if ((Object) this instanceof DeskBellBlockEntity) return;
        if ((Object) this instanceof NixieTubeBlockEntity) return;
        if ((Object) this instanceof DisplayLinkBlockEntity) return;
        // SmartObserverBlockEntity is excluded here and gated by its own tick injection in
        // SmartObserverBlockEntityMixin. Station, Sticker, StockTicker, Toolbox, Track,
        // TrackObserver and Whistle are handled the same way, so their shouldTick check is not
        // made twice per tick.
        if ((Object) this instanceof SmartObserverBlockEntity) return;
        if ((Object) this instanceof LinkWithBulbBlockEntity) return;
        if ((Object) this instanceof RedstoneLinkBlockEntity) return;
        if ((Object) this instanceof LecternControllerBlockEntity) return;
        if ((Object) this instanceof AnalogLeverBlockEntity) return;
        if ((Object) this instanceof BrassDiodeBlockEntity) return;
        if ((Object) this instanceof StickerBlockEntity) return;
        if ((Object) this instanceof FlapDisplayBlockEntity) return;
        if ((Object) this instanceof TrackObserverBlockEntity) return;
        if ((Object) this instanceof TrackBlockEntity) return;
        if ((Object) this instanceof StationBlockEntity) return;
        if ((Object) this instanceof SignalBlockEntity) return;
        if ((Object) this instanceof BacktankBlockEntity) return;
        if ((Object) this instanceof ToolboxBlockEntity) return;
        if ((Object) this instanceof AbstractBellBlockEntity) return;
        if ((Object) this instanceof SlidingDoorBlockEntity) return;
        if ((Object) this instanceof PlacardBlockEntity) return;
        if ((Object) this instanceof WhistleBlockEntity) return;
        if ((Object) this instanceof ItemDrainBlockEntity) return;
        if ((Object) this instanceof FluidTankBlockEntity) return;
        if ((Object) this instanceof PortableStorageInterfaceBlockEntity) return;
        if ((Object) this instanceof CartAssemblerBlockEntity) return;
        if ((Object) this instanceof ContraptionControlsBlockEntity) return;
        if ((Object) this instanceof ElevatorContactBlockEntity) return;
        // The double cast goes through Object because the mixin class is not a SmartBlockEntity at
        // compile time; at run time this is the target instance.
        SmartBlockEntity self = (SmartBlockEntity)(Object)this;
        // Registration comes before the level check, so it also happens on the client and before a
        // level is assigned, as long as the type is not excluded.
        if (!createTickController$tracked) {
            TickControllerManager.trackEntity(self);
            createTickController$tracked = true;
        }
        
        Level level = this.getLevel();
        // A null level or a client-side level returns without cancelling, so ticks are only ever
        // skipped on the logical server.
        if (level == null || level.isClientSide()) return;
        // BlockPos.asLong packs x, y and z into one long, which shouldTick receives alongside the
        // entity.
        long posHash = this.getBlockPos().asLong();
        if (!TickControllerManager.shouldTick(self, posHash)) {
            // Cancelling the callback is how a skipped tick is signalled to the caller; when
            // shouldTick returns true nothing is done and the tick runs.
            ci.cancel();
        }
    }
}
