/*
 * Exposes the mod's client tick-control settings as a Sodium options page through the newer config
 * API, using instance fields as a staging copy between the widgets and TickControllerClientConfig.
 * Each option's binding getter copies the current config value into its field and returns it. The
 * setter stores the edited value, and on apply a storage handler pushes all staged fields back
 * through the config setters. A separate profile option takes QualityPresets.detect() as its
 * current value. Choosing any preset other than CUSTOM calls its apply() and then queues a
 * reflective widget refresh.
 */
package com.example.createtickcontroller.client;

import com.example.createtickcontroller.config.TickControllerClientConfig;

import net.caffeinemc.mods.sodium.api.config.ConfigEntryPoint;
import net.caffeinemc.mods.sodium.api.config.ConfigEntryPointForge;
import net.caffeinemc.mods.sodium.api.config.StorageEventHandler;
import net.caffeinemc.mods.sodium.api.config.option.OptionImpact;
import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

// Registers this mod's options page with Sodium's config API.
@ConfigEntryPointForge("createtickcontroller")
public class SodiumConfigIntegration implements ConfigEntryPoint {

    // Staging fields for the option bindings — read from TickControllerClientConfig when
    // the options are loaded, written back to it by the storage handler.
    private boolean enabled;
    /**
     * Staged integer settings, each bounded by the range its slider declares in
     * registerConfigLate; for this one that is 4 to 128 in steps of 4, which gives 32 possible
     * values.
     */
    private int fullRate;
    private int reducedRate;
    /**
     * Not one of the five values setValues accepts, so the shared handler writes it with its own
     * setMidDivisor call. The value 1 is labelled with divisor_vanilla instead of a number, the
     * same as for farDivisor.
     */
    private int midDivisor;
    private int farDivisor;
    /**
     * The slider runs 8 to 64 in steps of 4, which is 15 positions. The top value 64 is labelled
     * render_vanilla instead of a block count, and the same rule applies to otherRenderDistance
     * over 16 to 64.
     */
    private int renderDistance;
    private int otherRenderDistance;
    /**
     * Boolean flags are written back in pairs: behindCamera with soundCulling through
     * setCullingFlags, and optimizeWheels with optimizeSprings through setOptimizeFlags.
     */
    private boolean behindCamera;
    private boolean soundCulling;
    private boolean optimizeWheels;
    private boolean optimizeSprings;
    // "Quality profile" meta-setting (see QualityPresets).
    private QualityPresets profile = QualityPresets.CUSTOM;

    /**
     * Builds the whole page in one chain: a profile group and a settings group, with each option
     * tied to a field here through setBinding(setter, getter). The getter lambdas are assignment
     * expressions, so reading an option both refreshes the staging field from
     * TickControllerClientConfig and yields that value. The setter only changes the field, so the
     * config is untouched until a storage handler runs.
     */
    @Override
    public void registerConfigLate(ConfigBuilder builder) {
        // Where the changes are written back — into our Forge config.
        StorageEventHandler storage = () -> {
            // This one handler is shared by every option in the settings group and ignores which
            // option changed. It writes all eleven staged fields, so each field must hold a real
            // value rather than its Java default of false or 0. setValues takes exactly these five
            // arguments in this order.
            TickControllerClientConfig.setValues(enabled, fullRate, reducedRate, farDivisor,
                    renderDistance);
            TickControllerClientConfig.setMidDivisor(midDivisor);
            TickControllerClientConfig.setOtherRenderDistance(otherRenderDistance);
            TickControllerClientConfig.setCullingFlags(behindCamera, soundCulling);
            TickControllerClientConfig.setOptimizeFlags(optimizeWheels, optimizeSprings);
        };
        // Profile storage: applies the selected preset unless it is CUSTOM —
        // picking CUSTOM changes nothing here.
        StorageEventHandler profileStorage = () -> {
            // CUSTOM means the individual values stand, so nothing is done. Picking, say, NORMAL
            // runs its apply() and then hands the refresh to Minecraft.getInstance().execute, the
            // client's main-thread task queue, instead of calling it inline.
            if (profile != QualityPresets.CUSTOM) {
                profile.apply();
                // The live option widgets still hold the old values — re-read them
                // from their bindings.
                Minecraft.getInstance().execute(SodiumConfigIntegration::refreshOptionWidgets);
            }
        };
        // registerOwnModOptions attaches the page to this mod's entry, with ids built by id() and
        // text taken from translation keys. Profile element names are
        // createtickcontroller.sodium.profile. plus the lowercased constant name, so NORMAL
        // becomes createtickcontroller.sodium.profile.normal. Each default passed to
        // setDefaultValue falls on a step of its option's range; for example, 32 is in 4..128 step
        // 4 and 64 is in 8..64 step 4.
        builder.registerOwnModOptions()
                .addPage(builder.createOptionPage()
                        .setName(Component.translatable("createtickcontroller.sodium.page"))
                        .addOptionGroup(builder.createOptionGroup()
                                .setName(Component.translatable("createtickcontroller.sodium.profile_group"))
                                .addOption(builder.createEnumOption(id("quality_profile"), QualityPresets.class)
                                        .setName(Component.translatable("createtickcontroller.sodium.profile"))
                                        .setTooltip(Component.translatable("createtickcontroller.sodium.profile.tooltip"))
                                        .setImpact(OptionImpact.HIGH)
                                        .setStorageHandler(profileStorage)
                                        .setBinding(v -> profile = v, () -> profile = QualityPresets.detect())
                                        .setDefaultValue(QualityPresets.NORMAL)
                                        .setElementNameProvider(p -> Component.translatable(
                                                "createtickcontroller.sodium.profile." + p.name().toLowerCase()))))
                        .addOptionGroup(builder.createOptionGroup()
                                .setName(Component.translatable("createtickcontroller.sodium.group"))
                                .addOption(builder.createBooleanOption(id("distance_tick_reduction"))
                                        .setName(Component.translatable("createtickcontroller.sodium.enabled"))
                                        .setTooltip(Component.translatable("createtickcontroller.sodium.enabled.tooltip"))
                                        .setImpact(OptionImpact.HIGH)
                                        .setStorageHandler(storage)
                                        .setBinding(v -> enabled = v, () -> enabled = TickControllerClientConfig.distanceTickReduction)
                                        .setDefaultValue(true))
                                .addOption(builder.createIntegerOption(id("full_rate_distance"))
                                        .setName(Component.translatable("createtickcontroller.sodium.full_rate"))
                                        .setTooltip(Component.translatable("createtickcontroller.sodium.full_rate.tooltip"))
                                        .setImpact(OptionImpact.MEDIUM)
                                        .setStorageHandler(storage)
                                        .setBinding(v -> fullRate = v, () -> fullRate = TickControllerClientConfig.fullRateDistance)
                                        .setDefaultValue(32)
                                        .setRange(4, 128, 4)
                                        .setValueFormatter(v -> Component.translatable("createtickcontroller.sodium.blocks", v)))
                                .addOption(builder.createIntegerOption(id("reduced_rate_distance"))
                                        .setName(Component.translatable("createtickcontroller.sodium.reduced_rate"))
                                        .setTooltip(Component.translatable("createtickcontroller.sodium.reduced_rate.tooltip"))
                                        .setImpact(OptionImpact.MEDIUM)
                                        .setStorageHandler(storage)
                                        .setBinding(v -> reducedRate = v, () -> reducedRate = TickControllerClientConfig.reducedRateDistance)
                                        .setDefaultValue(64)
                                        .setRange(16, 256, 16)
                                        .setValueFormatter(v -> Component.translatable("createtickcontroller.sodium.blocks", v)))
                                .addOption(builder.createIntegerOption(id("mid_divisor"))
                                        .setName(Component.translatable("createtickcontroller.sodium.mid_divisor"))
                                        .setTooltip(Component.translatable("createtickcontroller.sodium.mid_divisor.tooltip"))
                                        .setImpact(OptionImpact.MEDIUM)
                                        .setStorageHandler(storage)
                                        .setBinding(v -> midDivisor = v, () -> midDivisor = TickControllerClientConfig.midDivisor)
                                        .setDefaultValue(2)
                                        .setRange(1, 16, 1)
                                        .setValueFormatter(v -> v <= 1
                                                ? Component.translatable("createtickcontroller.sodium.divisor_vanilla")
                                                : Component.translatable("createtickcontroller.sodium.divisor_value", v)))
                                .addOption(builder.createIntegerOption(id("far_divisor"))
                                        .setName(Component.translatable("createtickcontroller.sodium.divisor"))
                                        .setTooltip(Component.translatable("createtickcontroller.sodium.divisor.tooltip"))
                                        .setImpact(OptionImpact.MEDIUM)
                                        .setStorageHandler(storage)
                                        .setBinding(v -> farDivisor = v, () -> farDivisor = TickControllerClientConfig.farDivisor)
                                        .setDefaultValue(4)
                                        .setRange(1, 32, 1)
                                        .setValueFormatter(v -> v <= 1
                                                ? Component.translatable("createtickcontroller.sodium.divisor_vanilla")
                                                : Component.translatable("createtickcontroller.sodium.divisor_value", v)))
                                .addOption(builder.createIntegerOption(id("be_render_distance"))
                                        .setName(Component.translatable("createtickcontroller.sodium.render_distance"))
                                        .setTooltip(Component.translatable("createtickcontroller.sodium.render_distance.tooltip"))
                                        .setImpact(OptionImpact.HIGH)
                                        .setStorageHandler(storage)
                                        .setBinding(v -> renderDistance = v, () -> renderDistance = TickControllerClientConfig.beRenderDistance)
                                        .setDefaultValue(64)
                                        .setRange(8, 64, 4)
                                        .setValueFormatter(v -> v >= 64
                                                ? Component.translatable("createtickcontroller.sodium.render_vanilla")
                                                : Component.translatable("createtickcontroller.sodium.blocks", v)))
                                .addOption(builder.createIntegerOption(id("other_be_render_distance"))
                                        .setName(Component.translatable("createtickcontroller.sodium.other_render_distance"))
                                        .setTooltip(Component.translatable("createtickcontroller.sodium.other_render_distance.tooltip"))
                                        .setImpact(OptionImpact.MEDIUM)
                                        .setStorageHandler(storage)
                                        .setBinding(v -> otherRenderDistance = v, () -> otherRenderDistance = TickControllerClientConfig.otherBeRenderDistance)
                                        .setDefaultValue(64)
                                        .setRange(16, 64, 4)
                                        .setValueFormatter(v -> v >= 64
                                                ? Component.translatable("createtickcontroller.sodium.render_vanilla")
                                                : Component.translatable("createtickcontroller.sodium.blocks", v)))
                                .addOption(builder.createBooleanOption(id("behind_camera_culling"))
                                        .setName(Component.translatable("createtickcontroller.sodium.behind_camera"))
                                        .setTooltip(Component.translatable("createtickcontroller.sodium.behind_camera.tooltip"))
                                        .setImpact(OptionImpact.MEDIUM)
                                        .setStorageHandler(storage)
                                        .setBinding(v -> behindCamera = v, () -> behindCamera = TickControllerClientConfig.behindCameraCulling)
                                        .setDefaultValue(true))
                                .addOption(builder.createBooleanOption(id("sound_distance_culling"))
                                        .setName(Component.translatable("createtickcontroller.sodium.sound_culling"))
                                        .setTooltip(Component.translatable("createtickcontroller.sodium.sound_culling.tooltip"))
                                        .setImpact(OptionImpact.MEDIUM)
                                        .setStorageHandler(storage)
                                        .setBinding(v -> soundCulling = v, () -> soundCulling = TickControllerClientConfig.soundDistanceCulling)
                                        .setDefaultValue(true))
                                .addOption(builder.createBooleanOption(id("optimize_tracks_wheels"))
                                        .setName(Component.translatable("createtickcontroller.sodium.optimize_wheels"))
                                        .setTooltip(Component.translatable("createtickcontroller.sodium.optimize_wheels.tooltip"))
                                        .setImpact(OptionImpact.LOW)
                                        .setStorageHandler(storage)
                                        .setBinding(v -> optimizeWheels = v, () -> optimizeWheels = TickControllerClientConfig.optimizeTracksWheels)
                                        .setDefaultValue(false))
                                .addOption(builder.createBooleanOption(id("optimize_torsion_springs"))
                                        .setName(Component.translatable("createtickcontroller.sodium.optimize_springs"))
                                        .setTooltip(Component.translatable("createtickcontroller.sodium.optimize_springs.tooltip"))
                                        .setImpact(OptionImpact.LOW)
                                        .setStorageHandler(storage)
                                        .setBinding(v -> optimizeSprings = v, () -> optimizeSprings = TickControllerClientConfig.optimizeTorsionSprings)
                                        .setDefaultValue(false))));
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("createtickcontroller", path);
    }

    /**
     * Refreshes the live Sodium option widgets from their bindings by reflectively calling
     * {@code ConfigManager.CONFIG.resetAllOptionsFromBindings()}. Any failure is ignored.
     */
    private static void refreshOptionWidgets() {
        // Sodium's ConfigManager is reached by name at runtime instead of being imported, and
        // every step can fail. A missing class, field or method, or an exception thrown inside
        // resetAllOptionsFromBindings, lands in the catch below and leaves the widgets as they
        // were.
        try {
            Class<?> manager = Class.forName("net.caffeinemc.mods.sodium.client.config.ConfigManager");
            // CONFIG is read as a static field, hence the null receiver; a null value just skips
            // the refresh.
            Object config = manager.getField("CONFIG").get(null);
            if (config != null) {
                // The method is looked up on the runtime class of the CONFIG object rather than on
                // ConfigManager, and getMethod only finds public methods, here with no parameters.
                config.getClass().getMethod("resetAllOptionsFromBindings").invoke(config);
            }
        } catch (Throwable ignored) {
            // Best-effort refresh; never crash the config apply.
        }
    }
}
