// Java agent of the game stand-in (not part of any product): applies the mod's mixins for real at class load,
// the way a mod loader would. Premain-Class of the stubs jar: java -javaagent:stubs/target/stubs-1.0.0.jar ...
package gamehost;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Boots Mixin with {@link AgentMixinService}, registers the {@code [[mixins]]} configs of every
 * {@code META-INF/neoforge.mods.toml} on the class path, moves Mixin to its DEFAULT phase and then transforms
 * each class as the JVM loads it.
 *
 * <p>Errors are loud: a bootstrap error aborts the JVM (premain throws); a class whose mixins fail is logged
 * to stderr, recorded in {@link #failures()}, and its static initialiser is made to throw, so the first use of
 * the class fails with the Mixin error as the message.</p>
 *
 * <p>System properties: {@code gamehost.side} (CLIENT, the default, or SERVER) picks which mixin lists apply;
 * {@code gamehost.mixin.verbose=true} also prints Mixin's info/debug log.</p>
 */
public final class MixinAgent {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    /** Packages never transformed: the JDK, Mixin and the libraries, and this agent. */
    private static final String[] SKIPPED = {
        "java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "com/llamalad7/mixinextras/",
        "org/objectweb/asm/", "com/google/", "org/slf4j/", "it/unimi/dsi/", "io/netty/", "org/joml/",
        "com/electronwill/", "org/junit/", "org/opentest4j/", "org/apiguardian/", "org/apache/maven/",
        "org/checkerframework/", "javassist/", "gamehost/"
    };

    private static final List<String> FAILURES = new CopyOnWriteArrayList<>();
    private static volatile IMixinTransformer transformer;
    private static volatile List<String> configs = List.of();

    private MixinAgent() {}

    public static void premain(String args, Instrumentation inst) {
        try {
            start();
        } catch (Throwable t) {
            System.err.println("[MixinAgent] Mixin bootstrap failed: " + t);
            t.printStackTrace();
            if (t instanceof Error e) throw e;
            throw new IllegalStateException("Mixin bootstrap failed", t);
        }
        inst.addTransformer(new Transformer(), false);
    }

    /** True once the agent has booted Mixin in this JVM. */
    public static boolean isActive() {
        return transformer != null;
    }

    /** The mixin config names taken from the mods.toml files. */
    public static List<String> configs() {
        return configs;
    }

    /** Every class transformation that failed so far (class name and error). */
    public static List<String> failures() {
        return Collections.unmodifiableList(FAILURES);
    }

    /** Called by the static initialiser of a class whose mixins failed to apply. */
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    private static void start() throws ReflectiveOperationException {
        MixinBootstrap.init();
        transformer = AgentMixinService.transformerFactory().createTransformer();

        MixinEnvironment.Side side = MixinEnvironment.Side.valueOf(
                System.getProperty("gamehost.side", "CLIENT").toUpperCase(Locale.ROOT));
        for (MixinEnvironment.Phase phase : List.of(MixinEnvironment.Phase.PREINIT, MixinEnvironment.Phase.INIT,
                MixinEnvironment.Phase.DEFAULT)) {
            MixinEnvironment.getEnvironment(phase).setSide(side);
        }

        MixinExtrasBootstrap.init();

        configs = List.copyOf(findConfigs(AgentMixinService.loader()));
        if (configs.isEmpty()) {
            System.err.println("[MixinAgent] no [[mixins]] config found in any " + MODS_TOML + " on the class path");
        }
        for (String config : configs) Mixins.addConfiguration(config);

        // MixinEnvironment.gotoPhase is package-private: move PREINIT -> INIT -> DEFAULT as a loader does.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
    }

    /** The {@code config} of every {@code [[mixins]]} entry of every mods.toml visible to the loader. */
    static Set<String> findConfigs(ClassLoader loader) {
        Set<String> out = new LinkedHashSet<>();
        try {
            Enumeration<URL> files = loader.getResources(MODS_TOML);
            while (files.hasMoreElements()) {
                URL url = files.nextElement();
                try (InputStream in = url.openStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    Config toml = new TomlParser().parse(reader);
                    List<Config> mixins = toml.getOrElse("mixins", List.of());
                    for (Config entry : mixins) {
                        String name = entry.get("config");
                        if (name == null || name.isBlank()) {
                            throw new IllegalStateException("[[mixins]] entry without config in " + url);
                        }
                        out.add(name);
                    }
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot read " + MODS_TOML, e);
        }
        return out;
    }

    private static boolean skipped(String internalName) {
        if (internalName.contains("$$Lambda")) return true;
        for (String prefix : SKIPPED) if (internalName.startsWith(prefix)) return true;
        return false;
    }

    /** Makes the class's static initialiser throw message (keeps the class otherwise as it was). */
    private static byte[] poison(byte[] bytes, String message) {
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        InsnList call = new InsnList();
        call.add(new LdcInsnNode(message));
        call.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "gamehost/MixinAgent", "fail", "(Ljava/lang/String;)V", false));
        MethodNode clinit = node.methods.stream().filter(m -> m.name.equals("<clinit>")).findFirst().orElse(null);
        if (clinit == null) {
            clinit = new MethodNode(Opcodes.ACC_STATIC, "<clinit>", "()V", null, null);
            clinit.instructions.add(call);
            clinit.instructions.add(new InsnNode(Opcodes.RETURN));
            node.methods.add(clinit);
        } else {
            clinit.instructions.insert(call);
        }
        clinit.maxStack = Math.max(clinit.maxStack, 1);
        ClassWriter writer = new ClassWriter(0);
        node.accept(writer);
        return writer.toByteArray();
    }

    /** Hands each application class to Mixin's transformer as it is loaded. */
    private static final class Transformer implements ClassFileTransformer {
        @Override
        public byte[] transform(ClassLoader loader, String internalName, Class<?> redefined, ProtectionDomain domain,
                                byte[] bytes) {
            if (loader == null || internalName == null || redefined != null || skipped(internalName)) return null;
            String name = internalName.replace('/', '.');
            ClassLoader previous = AgentMixinService.CURRENT_LOADER.get();
            AgentMixinService.CURRENT_LOADER.set(loader);
            try {
                byte[] out = transformer.transformClassBytes(name, name, bytes);
                return out == bytes ? null : out;
            } catch (Throwable t) {
                Throwable root = t;
                while (root.getCause() != null && root.getCause() != root) root = root.getCause();
                String message = "Mixin failed on " + name + ": " + (root == t ? t : t + " caused by " + root);
                FAILURES.add(message);
                System.err.println("[MixinAgent] " + message);
                t.printStackTrace();
                try {
                    return poison(bytes, message);
                } catch (Throwable p) {
                    p.printStackTrace();
                    return null;
                }
            } finally {
                AgentMixinService.CURRENT_LOADER.set(previous);
                AgentMixinService.markLoaded(name);
            }
        }
    }
}
