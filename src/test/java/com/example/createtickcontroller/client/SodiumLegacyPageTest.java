/*
 * Drives Sodium's legacy options screen on a started client: it finds this mod's page, changes two
 * of its controls, applies them, and then checks the saved client file and the /ctcclient status.
 */
package com.example.createtickcontroller.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.caffeinemc.mods.sodium.client.gui.SodiumOptionsGUI;
import net.caffeinemc.mods.sodium.client.gui.options.OptionPage;
import net.caffeinemc.mods.sodium.client.gui.options.control.SliderControl;
import net.caffeinemc.mods.sodium.client.gui.options.control.TickBoxControl;

import org.junit.jupiter.api.Test;

/** Sodium's legacy options screen shows the mod's page (SodiumOptionsGUIMixin adds SodiumLegacyPage). */
class SodiumLegacyPageTest extends ClientCase {

    @Test
    void legacyScreenShowsThePageWhoseChangesAreSavedToTheClientFile() throws Exception {
        start(PLAYER);
        SodiumOptionsGUI screen = new SodiumOptionsGUI(null);
        // The mod's page is taken to be the last one in the list, so any page added after it would
        // make this pick the wrong one.
        OptionPage page = screen.getPages().get(screen.getPages().size() - 1);
        assertEquals("Create Tick Controller", page.getName().getString());
        assertEquals("Create block entity render distance", page.getOptions().get(4).getName().getString());

        ((TickBoxControl) page.getOptions().get(0).getControl()).toggle();
        ((SliderControl) page.getOptions().get(4).getControl()).setValue(32);
        // Toggling and sliding only stage the new values. applyChanges is the step that commits
        // them, and without it the file checks below would still see the old values.
        screen.applyChanges();
        assertTrue(clientFile().contains("distanceTickReduction = false"));
        assertTrue(clientFile().contains("beRenderDistance = 32"));
        // The toggle of option 0 must also reach the running client config, not only the file, so
        // the status line reads DESACTIVE.
        assertEquals("Etat: DESACTIVE", line(host.run("/ctcclient"), "Etat"));
    }
}
