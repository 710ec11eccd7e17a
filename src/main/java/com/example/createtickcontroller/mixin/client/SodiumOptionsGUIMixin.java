/*
 * Mixes into Sodium's options screen so that, once its constructor returns, the screen's page list
 * also holds the page from SodiumLegacyPage.build(), after the pages Sodium built itself.
 */
package com.example.createtickcontroller.mixin.client;

import com.example.createtickcontroller.client.SodiumLegacyPage;

import java.util.List;

import net.caffeinemc.mods.sodium.client.gui.SodiumOptionsGUI;
import net.caffeinemc.mods.sodium.client.gui.options.OptionPage;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Adds this mod's page (SodiumLegacyPage) to Sodium's legacy options screen once its own pages are built. */
@Mixin(SodiumOptionsGUI.class)
public abstract class SodiumOptionsGUIMixin {

    @Shadow @Final
    private List<OptionPage> pages;

    /**
     * Injecting at RETURN runs after the constructor has filled pages, so the list exists and the
     * added page comes last; remap is off because the target is Sodium's own code, not
     * Minecraft's.
     */
    @Inject(method = "<init>", at = @At("RETURN"), remap = false)
    private void createTickController$addPage(CallbackInfo ci) {
        pages.add(SodiumLegacyPage.build());
    }
}
