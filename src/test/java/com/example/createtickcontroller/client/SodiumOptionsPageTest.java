/*
 * Looks up this mod's options in Sodium's global config by id and sets values through their
 * builders. It then applies them and checks four things: the labels resolved from en_us.json, the
 * value formatting, the saved fields and file, and that picking a quality profile rewrites the
 * other options.
 */
package com.example.createtickcontroller.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.createtickcontroller.config.TickControllerClientConfig;

import net.caffeinemc.mods.sodium.api.config.structure.OptionBuilder;
import net.caffeinemc.mods.sodium.client.config.ConfigManager;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

/** The options page SodiumConfigIntegration registers with Sodium's config API at client start. */
class SodiumOptionsPageTest extends ClientCase {

    /**
     * The cast is unchecked. The caller's V only names the expected value type, so a wrong V fails
     * only where the value is used.
     */
    @SuppressWarnings("unchecked")
    private static <V> OptionBuilder<V, ?> option(String id) {
        return (OptionBuilder<V, ?>) ConfigManager.CONFIG.getOption(ResourceLocation.fromNamespaceAndPath("createtickcontroller", id));
    }

    @Test
    void changedOptionsAreSavedAndAPickedQualityProfileIsApplied() throws Exception {
        start(PLAYER);
        ConfigManager.Config config = ConfigManager.CONFIG;
        assertEquals("Create Tick Controller", config.getModOptions().get(0).getPages().get(0).getName().getString());
        // A label or tooltip that still holds a raw "createtickcontroller." key means its text was
        // not found in en_us.json.
        config.getOptions().forEach(o -> assertFalse((o.getName().getString() + o.getTooltip().getString())
                .contains("createtickcontroller."), o.getId() + " label from en_us.json"));

        OptionBuilder<Integer, ?> far = option("far_divisor");
        // setValue changes only the builder, so formatValue already shows "1 tick in 6" before
        // anything is applied.
        far.setValue(6);
        assertEquals("1 tick in 6", far.formatValue().getString());
        // applyAllOptions pushes the staged value into TickControllerClientConfig, which is then
        // also written to the client file.
        config.applyAllOptions();
        assertEquals(6, TickControllerClientConfig.farDivisor);
        assertTrue(clientFile().contains("farDivisor = 6"));

        OptionBuilder<QualityPresets, ?> profile = option("quality_profile");
        // The profile reads Custom because the current settings match none of the presets.
        assertEquals("Custom", profile.formatValue().getString());
        profile.setValue(QualityPresets.POTATO);
        config.applyAllOptions();
        // Tasks the client queued while applying the profile are run here, so the preset's values
        // are in place before detect() and the option reads below.
        host.client.runAllTasks();
        assertEquals(QualityPresets.POTATO, QualityPresets.detect());
        // After POTATO is applied, full_rate_distance reads 4 and is saved as 4.
        assertEquals(4, option("full_rate_distance").getValue(), "the other options show the profile's values");
        assertTrue(clientFile().contains("fullRateDistance = 4"));
    }
}
