// Mixin host service of the game stand-in's Java agent (not part of any product); registered in
// META-INF/services/org.spongepowered.asm.service.IMixinService.
package gamehost;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.ITransformer;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;

/**
 * Tells Mixin how this JVM loads classes: class bytes come from the class loader's resources (the loader of
 * the class being transformed, else the system class loader), classes are loaded with Class.forName, and the
 * transformer factory Mixin offers is kept for {@link MixinAgent}.
 */
public class AgentMixinService extends MixinServiceAbstract
        implements IClassProvider, IClassBytecodeProvider, ITransformerProvider, IClassTracker {

    /** The loader of the class the agent is transforming on this thread. */
    static final ThreadLocal<ClassLoader> CURRENT_LOADER = new ThreadLocal<>();
    private static final Set<String> LOADED = ConcurrentHashMap.newKeySet();
    private static final Set<String> INVALID = ConcurrentHashMap.newKeySet();
    private static volatile IMixinTransformerFactory factory;

    static IMixinTransformerFactory transformerFactory() {
        if (factory == null) throw new IllegalStateException("Mixin offered no transformer factory");
        return factory;
    }

    static ClassLoader loader() {
        ClassLoader current = CURRENT_LOADER.get();
        return current != null ? current : ClassLoader.getSystemClassLoader();
    }

    static void markLoaded(String className) {
        LOADED.add(className);
    }

    @Override public String getName() { return "GameHost/JavaAgent"; }
    @Override public boolean isValid() { return true; }

    @Override
    public void offer(IMixinInternal internal) {
        super.offer(internal);
        if (internal instanceof IMixinTransformerFactory f) factory = f;
    }

    @Override public MixinEnvironment.CompatibilityLevel getMinCompatibilityLevel() { return MixinEnvironment.CompatibilityLevel.JAVA_8; }
    @Override public MixinEnvironment.CompatibilityLevel getMaxCompatibilityLevel() { return MixinEnvironment.CompatibilityLevel.JAVA_17; }

    @Override public IClassProvider getClassProvider() { return this; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
    @Override public ITransformerProvider getTransformerProvider() { return this; }
    @Override public IClassTracker getClassTracker() { return this; }
    @Override public IMixinAuditTrail getAuditTrail() { return null; }
    @Override public Collection<String> getPlatformAgents() { return List.of(); }
    @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }

    @Override
    public InputStream getResourceAsStream(String name) {
        // Resources come from the loader of the class being transformed when one is set for this
        // thread, else from the system class loader; if that loader lacks the name, the system
        // class loader is asked as well.
        InputStream in = loader().getResourceAsStream(name);
        return in != null ? in : ClassLoader.getSystemResourceAsStream(name);
    }

    @Override
    protected ILogger createLogger(String name) {
        return new StderrLogger(name);
    }

    // IClassProvider

    @Override public URL[] getClassPath() { return new URL[0]; }
    @Override public Class<?> findClass(String name) throws ClassNotFoundException { return Class.forName(name, true, loader()); }

    @Override
    public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, loader());
    }

    @Override
    public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, AgentMixinService.class.getClassLoader());
    }

    // IClassBytecodeProvider

    @Override
    public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
        return getClassNode(name, true, 0);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        return getClassNode(name, runTransformers, 0);
    }

    /**
     * runTransformers is ignored: the node is parsed from the class file bytes as stored, with no
     * transformer run on them first, readerFlags go straight to ClassReader.accept, and a class
     * file found by neither loader gives ClassNotFoundException.
     */
    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags)
            throws ClassNotFoundException, IOException {
        String resource = name.replace('.', '/') + ".class";
        try (InputStream in = getResourceAsStream(resource)) {
            if (in == null) throw new ClassNotFoundException(name);
            ClassNode node = new ClassNode();
            new ClassReader(in.readAllBytes()).accept(node, readerFlags);
            return node;
        }
    }

    // ITransformerProvider: no other transformers in this JVM

    @Override public Collection<ITransformer> getTransformers() { return List.of(); }
    @Override public Collection<ITransformer> getDelegatedTransformers() { return List.of(); }
    /**
     * Exclusions that Mixin asks for are dropped with an empty body; the transformer lists above
     * are empty, so there is nothing to exclude them from.
     */
    @Override public void addTransformerExclusion(String name) {}

    // IClassTracker

    @Override public void registerInvalidClass(String className) { INVALID.add(className); }
    /**
     * Only names recorded through markLoaded count as loaded, not every class the JVM holds; a
     * name given with slashes is turned into its dotted form before the lookup.
     */
    @Override public boolean isClassLoaded(String className) { return LOADED.contains(className.replace('/', '.')); }
    @Override public String getClassRestrictions(String className) { return ""; }

    /** Mixin's log: warnings and errors always go to stderr, the rest only with -Dgamehost.mixin.verbose=true. */
    static final class StderrLogger extends LoggerAdapterAbstract {
        private static final boolean VERBOSE = Boolean.getBoolean("gamehost.mixin.verbose");

        StderrLogger(String name) {
            super(name);
        }

        private boolean enabled(Level level) {
            return VERBOSE || level.ordinal() <= Level.WARN.ordinal();
        }

        @Override public String getType() { return "stderr"; }

        @Override
        public void catching(Level level, Throwable t) {
            log(level, "Catching " + t, t);
        }

        @Override
        public void log(Level level, String message, Object... params) {
            if (!enabled(level)) return;
            FormattedMessage m = new FormattedMessage(message, params);
            System.err.println("[" + getId() + "/" + level + "] " + m.getMessage());
            if (m.hasThrowable()) m.getThrowable().printStackTrace();
        }

        @Override
        public void log(Level level, String message, Throwable t) {
            if (!enabled(level)) return;
            System.err.println("[" + getId() + "/" + level + "] " + message);
            if (t != null) t.printStackTrace();
        }

        @Override
        public <T extends Throwable> T throwing(T t) {
            log(Level.WARN, "Throwing " + t, t);
            return t;
        }
    }
}
