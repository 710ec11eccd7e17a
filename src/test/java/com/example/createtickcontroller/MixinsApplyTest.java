/*
 * Checks that every mixin listed in the mod's mixin config is applied when its target classes load
 * under the Java agent. The test reads the JSON config from the class path and joins its package
 * with each entry of the common and client lists. It reads each mixin's @Mixin targets from its
 * class bytes, then loads every target without initialising it so the agent transforms it. Mixin
 * errors collected by the agent are checked after loading and again after Mixin's audit, and a
 * duck interface is finally looked for on HopperBlockEntity.
 */
package com.example.createtickcontroller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.createtickcontroller.util.HopperBackoffAccess;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import gamehost.MixinAgent;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/**
 * Every mixin listed in createtickcontroller.mixins.json applies to its targets under the stubs' Java agent
 * (Surefire runs the tests with -javaagent), both the common and the client lists. Any Mixin error fails it.
 */
class MixinsApplyTest {
    /**
     * Resource name of the config; it must also be the only config the agent reports (checked
     * first in the test).
     */
    private static final String CONFIG = "createtickcontroller.mixins.json";
    private static final String MIXIN_ANNOTATION = "Lorg/spongepowered/asm/mixin/Mixin;";

    @Test
    void everyConfiguredMixinAppliesToItsTargets() throws Exception {
        // Without the agent the targets would load untransformed and every later check would be
        // meaningless.
        assertTrue(MixinAgent.isActive(), "tests must run with -javaagent:stubs/target/stubs-1.0.0.jar");
        // The agent must have picked up exactly this one config, the one the mod's manifest
        // declares.
        assertEquals(List.of(CONFIG), MixinAgent.configs(), "[[mixins]] of META-INF/neoforge.mods.toml");
        // Mixin selects the "client" list only on the client side, so this side is needed for
        // those 15 mixins to apply at all.
        assertEquals(MixinEnvironment.Side.CLIENT, MixinEnvironment.getCurrentEnvironment().getSide());

        ClassLoader loader = getClass().getClassLoader();
        JsonObject config;
        try (InputStream in = loader.getResourceAsStream(CONFIG)) {
            assertNotNull(in, CONFIG + " on the class path");
            // Read as UTF-8 and taken as a JSON object; a missing "package", "mixins" or "client"
            // key fails the test with an exception.
            config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String pkg = config.get("package").getAsString();
        List<String> mixins = new ArrayList<>();
        // Entries are relative to the package: an entry "x.Y" becomes pkg + ".x.Y".
        config.getAsJsonArray("mixins").forEach(e -> mixins.add(pkg + "." + e.getAsString()));
        // Size taken before the client entries are appended, so the difference below counts the
        // client list alone.
        int common = mixins.size();
        config.getAsJsonArray("client").forEach(e -> mixins.add(pkg + "." + e.getAsString()));
        // Pinned counts: adding or removing a mixin from either list requires updating these
        // numbers.
        assertEquals(90, common, "common mixins");
        assertEquals(15, mixins.size() - common, "client mixins");

        // Load every target named by a @Mixin (without initialising it): the agent transforms it on load.
        Map<String, List<String>> targets = new LinkedHashMap<>();
        // Targets are gathered for every mixin before any class is loaded, so a mixin that names
        // no target fails here first.
        for (String mixin : mixins) {
            List<String> declared = declaredTargets(loader, mixin);
            assertFalse(declared.isEmpty(), mixin + " names no target");
            targets.put(mixin, declared);
        }
        for (List<String> declared : targets.values()) {
            // Passing false loads the class, which lets the agent transform it, without running
            // its static initialisers.
            for (String target : declared) Class.forName(target, false, loader);
        }
        // Checked before the audit so that an error is attributed to transformation on load rather
        // than to the audit.
        assertEquals(List.of(), MixinAgent.failures(), "Mixin errors while transforming classes");
        // Mixin's own sweep: force-loads any target still unprocessed, logging what fails.
        MixinEnvironment.getCurrentEnvironment().audit();
        assertEquals(List.of(), MixinAgent.failures(), "Mixin errors during the audit");
        // A mixin for which getMixinsForClass returns an empty list is reported as not applied.
        List<String> notApplied = mixins.stream().filter(m -> Mixins.getMixinsForClass(m).isEmpty()).toList();
        assertEquals(List.of(), notApplied, "mixins that did not apply to their targets");

        // A transformed target really carries what its mixin adds (duck interface of HopperBackoffMixin).
        Class<?> hopper = Class.forName("net.minecraft.world.level.block.entity.HopperBlockEntity", false, loader);
        // isAssignableFrom holds only if the loaded, transformed class really implements the
        // interface the mixin adds.
        assertTrue(HopperBackoffAccess.class.isAssignableFrom(hopper), "HopperBlockEntity implements HopperBackoffAccess");
    }

    /** The classes a mixin's @Mixin annotation names (value and targets), read from its bytes without loading it. */
    private static List<String> declaredTargets(ClassLoader loader, String mixin) throws Exception {
        // The class file is only read, never loaded, so the mixin class itself is not defined by
        // this lookup.
        ClassNode node = new ClassNode();
        try (InputStream in = loader.getResourceAsStream(mixin.replace('.', '/') + ".class")) {
            assertNotNull(in, mixin + " class file");
            // SKIP_CODE parses only the class-level structure; method bodies are not needed to
            // read annotations.
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
        }
        List<String> out = new ArrayList<>();
        // ASM leaves this list null when the class has no invisible annotations.
        List<AnnotationNode> annotations = node.invisibleAnnotations == null ? List.of() : node.invisibleAnnotations;
        for (AnnotationNode annotation : annotations) {
            // Annotations other than @Mixin are skipped, as is a @Mixin whose values list ASM left
            // null because no elements were set.
            if (!annotation.desc.equals(MIXIN_ANNOTATION) || annotation.values == null) continue;
            // ASM stores annotation values as alternating name and value entries, so i is a name
            // and i + 1 its value.
            for (int i = 0; i < annotation.values.size(); i += 2) {
                Object key = annotation.values.get(i);
                Object values = annotation.values.get(i + 1);
                // "value" holds class literals as ASM Type objects; getClassName gives the dotted
                // Java name.
                if (key.equals("value")) ((List<?>) values).forEach(v -> out.add(((Type) v).getClassName()));
                // "targets" holds names as strings, possibly in internal form: "a/b/C" becomes
                // "a.b.C".
                if (key.equals("targets")) ((List<?>) values).forEach(v -> out.add(((String) v).replace('/', '.')));
            }
        }
        return out;
    }
}
