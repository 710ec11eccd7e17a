/*
 * Builds the same tick-control settings as a single-group page for Sodium's older options GUI API.
 * Each build() call creates one Storage whose Values object snapshots TickControllerClientConfig.
 * Every option's binding reads and writes a field of that object, and Storage.save() copies the
 * staged values back to the config. The page covers eight settings: midDivisor and the two
 * optimize flags have no option here, and save() never writes them.
 */
package com.example.createtickcontroller.client;

import com.example.createtickcontroller.config.TickControllerClientConfig;
import com.google.common.collect.ImmutableList;

import net.caffeinemc.mods.sodium.client.gui.options.OptionGroup;
import net.caffeinemc.mods.sodium.client.gui.options.OptionImpact;
import net.caffeinemc.mods.sodium.client.gui.options.OptionImpl;
import net.caffeinemc.mods.sodium.client.gui.options.OptionPage;
import net.caffeinemc.mods.sodium.client.gui.options.control.SliderControl;
import net.caffeinemc.mods.sodium.client.gui.options.control.TickBoxControl;
import net.caffeinemc.mods.sodium.client.gui.options.storage.OptionStorage;
import net.minecraft.network.chat.Component;

// Options page built with Sodium's older options GUI API.

public class SodiumLegacyPage {

    // Staging values, initialised from the current config; on save they are written
    // to our Forge config.
    public static class Values {
        /**
         * Field initialisers run when a Values is constructed, so the snapshot is taken once per
         * Storage, which means once per build() call. The widgets start from whatever the config
         * held at that moment.
         */
        boolean enabled = TickControllerClientConfig.distanceTickReduction;
        int fullRate = TickControllerClientConfig.fullRateDistance;
        int reducedRate = TickControllerClientConfig.reducedRateDistance;
        int farDivisor = TickControllerClientConfig.farDivisor;
        int renderDistance = TickControllerClientConfig.beRenderDistance;
        int otherRenderDistance = TickControllerClientConfig.otherBeRenderDistance;
        boolean behindCamera = TickControllerClientConfig.behindCameraCulling;
        boolean soundCulling = TickControllerClientConfig.soundDistanceCulling;
    }

    /**
     * Storage owns one Values instance for its whole lifetime, and all eight options on the page
     * share it. Their edits therefore land in the same object that save() later reads.
     */
    private static class Storage implements OptionStorage<Values> {
        private final Values values = new Values();

        @Override
        public Values getData() {
            // Returning the same instance on every call is what carries edits from the binding
            // setters to save(); a fresh Values here would drop them.
            return values;
        }

        @Override
        public void save() {
            // Same five-argument order as in the newer integration: enabled, full-rate distance,
            // reduced-rate distance, far divisor, render distance.
            TickControllerClientConfig.setValues(values.enabled, values.fullRate, values.reducedRate,
                    values.farDivisor, values.renderDistance);
            TickControllerClientConfig.setOtherRenderDistance(values.otherRenderDistance);
            TickControllerClientConfig.setCullingFlags(values.behindCamera, values.soundCulling);
        }
    }

    /**
     * Each SliderControl gets a minimum, maximum, step and label function matching the newer
     * page's ranges. For example, the far divisor runs 1 to 32 step 1 with 1 shown as
     * divisor_vanilla, and render distance runs 8 to 64 step 4 with 64 shown as render_vanilla.
     * Boolean options use TickBoxControl.
     */
    public static OptionPage build() {
        // A new Storage per call means every built page keeps its own snapshot, and each page
        // saves only the values staged in its own object.
        Storage storage = new Storage();

        // Options appear in the order they are added. All of them reference the one storage, so
        // any of them leads to the same save().
        OptionGroup group = OptionGroup.createBuilder()
                .add(OptionImpl.createBuilder(Boolean.class, storage)
                        .setName(Component.translatable("createtickcontroller.sodium.enabled"))
                        .setTooltip(Component.translatable("createtickcontroller.sodium.enabled.tooltip"))
                        .setImpact(OptionImpact.HIGH)
                        .setBinding((opts, v) -> opts.enabled = v, opts -> opts.enabled)
                        .setControl(TickBoxControl::new)
                        .build())
                .add(OptionImpl.createBuilder(Integer.class, storage)
                        .setName(Component.translatable("createtickcontroller.sodium.full_rate"))
                        .setTooltip(Component.translatable("createtickcontroller.sodium.full_rate.tooltip"))
                        .setImpact(OptionImpact.MEDIUM)
                        .setBinding((opts, v) -> opts.fullRate = v, opts -> opts.fullRate)
                        .setControl(opt -> new SliderControl(opt, 4, 128, 4,
                                v -> Component.translatable("createtickcontroller.sodium.blocks", v)))
                        .build())
                .add(OptionImpl.createBuilder(Integer.class, storage)
                        .setName(Component.translatable("createtickcontroller.sodium.reduced_rate"))
                        .setTooltip(Component.translatable("createtickcontroller.sodium.reduced_rate.tooltip"))
                        .setImpact(OptionImpact.MEDIUM)
                        .setBinding((opts, v) -> opts.reducedRate = v, opts -> opts.reducedRate)
                        .setControl(opt -> new SliderControl(opt, 16, 256, 16,
                                v -> Component.translatable("createtickcontroller.sodium.blocks", v)))
                        .build())
                .add(OptionImpl.createBuilder(Integer.class, storage)
                        .setName(Component.translatable("createtickcontroller.sodium.divisor"))
                        .setTooltip(Component.translatable("createtickcontroller.sodium.divisor.tooltip"))
                        .setImpact(OptionImpact.MEDIUM)
                        .setBinding((opts, v) -> opts.farDivisor = v, opts -> opts.farDivisor)
                        .setControl(opt -> new SliderControl(opt, 1, 32, 1,
                                v -> v <= 1
                                        ? Component.translatable("createtickcontroller.sodium.divisor_vanilla")
                                        : Component.translatable("createtickcontroller.sodium.divisor_value", v)))
                        .build())
                .add(OptionImpl.createBuilder(Integer.class, storage)
                        .setName(Component.translatable("createtickcontroller.sodium.render_distance"))
                        .setTooltip(Component.translatable("createtickcontroller.sodium.render_distance.tooltip"))
                        .setImpact(OptionImpact.HIGH)
                        .setBinding((opts, v) -> opts.renderDistance = v, opts -> opts.renderDistance)
                        .setControl(opt -> new SliderControl(opt, 8, 64, 4,
                                v -> v >= 64
                                        ? Component.translatable("createtickcontroller.sodium.render_vanilla")
                                        : Component.translatable("createtickcontroller.sodium.blocks", v)))
                        .build())
                .add(OptionImpl.createBuilder(Integer.class, storage)
                        .setName(Component.translatable("createtickcontroller.sodium.other_render_distance"))
                        .setTooltip(Component.translatable("createtickcontroller.sodium.other_render_distance.tooltip"))
                        .setImpact(OptionImpact.MEDIUM)
                        .setBinding((opts, v) -> opts.otherRenderDistance = v, opts -> opts.otherRenderDistance)
                        .setControl(opt -> new SliderControl(opt, 16, 64, 4,
                                v -> v >= 64
                                        ? Component.translatable("createtickcontroller.sodium.render_vanilla")
                                        : Component.translatable("createtickcontroller.sodium.blocks", v)))
                        .build())
                .add(OptionImpl.createBuilder(Boolean.class, storage)
                        .setName(Component.translatable("createtickcontroller.sodium.behind_camera"))
                        .setTooltip(Component.translatable("createtickcontroller.sodium.behind_camera.tooltip"))
                        .setImpact(OptionImpact.MEDIUM)
                        .setBinding((opts, v) -> opts.behindCamera = v, opts -> opts.behindCamera)
                        .setControl(TickBoxControl::new)
                        .build())
                .add(OptionImpl.createBuilder(Boolean.class, storage)
                        .setName(Component.translatable("createtickcontroller.sodium.sound_culling"))
                        .setTooltip(Component.translatable("createtickcontroller.sodium.sound_culling.tooltip"))
                        .setImpact(OptionImpact.MEDIUM)
                        .setBinding((opts, v) -> opts.soundCulling = v, opts -> opts.soundCulling)
                        .setControl(TickBoxControl::new)
                        .build())
                .build();

        // The page holds only this one group and is titled with the same translation key as the
        // newer page.
        return new OptionPage(Component.translatable("createtickcontroller.sodium.page"), ImmutableList.of(group));
    }
}
