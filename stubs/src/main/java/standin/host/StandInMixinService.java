// Stand-in host (not Minecraft, not Fabric): the Mixin service of the stand-in launcher (what Fabric Loader's service does, no more).
package standin.host;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.LoggerAdapterConsole;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.CompatibilityLevel;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;
import org.spongepowered.asm.util.IConsumer;

/**
 * Registered in META-INF/services. Mixin makes one instance per JVM; the class loader it serves is the one the
 * current {@link Host} set ({@link #setLoader}). Mixin classes are read here as bytes (never loaded as classes).
 */
public final class StandInMixinService extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider, IClassTracker {

    private static volatile TransformingClassLoader loader;
    private static volatile IMixinTransformerFactory transformerFactory;
    private static volatile IMixinTransformer transformer;
    private static volatile IConsumer<Phase> phaseConsumer;

    public StandInMixinService() {}

    // ---- host side ----------------------------------------------------------------------------

    /** The loader whose class path Mixin reads (the current host's). */
    static void setLoader(TransformingClassLoader l) { loader = l; }

    static TransformingClassLoader getLoader() { return loader; }

    /** The one transformer of this JVM, made from the factory Mixin offered to the service. */
    static synchronized IMixinTransformer transformer() {
        if (transformer == null) {
            if (transformerFactory == null) throw new IllegalStateException("Mixin offered no IMixinTransformerFactory (was MixinBootstrap.init() called?)");
            transformer = transformerFactory.createTransformer();
        }
        return transformer;
    }

    /** Moves Mixin to the DEFAULT phase with the consumer wire() handed over (left in PREINIT, nothing applies). */
    static void gotoDefaultPhase() {
        IConsumer<Phase> c = phaseConsumer;
        if (c == null) throw new IllegalStateException("Mixin did not wire the phase consumer");
        c.accept(Phase.DEFAULT);
    }

    private static ClassLoader resources() {
        TransformingClassLoader l = loader;
        return l != null ? l : StandInMixinService.class.getClassLoader();
    }

    // ---- IMixinService ------------------------------------------------------------------------

    @Override public String getName() { return "StandIn"; }

    @Override public boolean isValid() { return true; }

    @Override
    public void offer(IMixinInternal internal) {
        if (internal instanceof IMixinTransformerFactory f) transformerFactory = f;
        super.offer(internal);
    }

    @Override
    public void wire(Phase phase, IConsumer<Phase> consumer) {
        super.wire(phase, consumer);
        phaseConsumer = consumer;
    }

    @Override
    public void unwire() {
        super.unwire();
        phaseConsumer = null;
    }

    @Override protected ILogger createLogger(String name) { return new LoggerAdapterConsole(name); }

    @Override public CompatibilityLevel getMinCompatibilityLevel() { return CompatibilityLevel.JAVA_8; }

    @Override public CompatibilityLevel getMaxCompatibilityLevel() { return CompatibilityLevel.JAVA_17; }

    @Override public IClassProvider getClassProvider() { return this; }

    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }

    @Override public ITransformerProvider getTransformerProvider() { return null; }

    @Override public IClassTracker getClassTracker() { return this; }

    /** Mixin reports each application here (target class, mixin class). */
    @Override public IMixinAuditTrail getAuditTrail() { return AUDIT; }

    /** Every (target, mixin) pair Mixin applied in this JVM. */
    static final java.util.Set<String> APPLIED = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private static final IMixinAuditTrail AUDIT = new IMixinAuditTrail() {
        @Override public void onApply(String className, String mixinName) { APPLIED.add(className.replace('/', '.') + " <- " + mixinName.replace('/', '.')); }
        @Override public void onPostProcess(String className) {}
        @Override public void onGenerate(String className, String generatorName) {}
    };

    @Override public Collection<String> getPlatformAgents() { return Collections.emptyList(); }

    @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }

    @Override public InputStream getResourceAsStream(String name) { return resources().getResourceAsStream(name); }

    // ---- IClassProvider -----------------------------------------------------------------------

    @Override
    public URL[] getClassPath() {
        TransformingClassLoader l = loader;
        return l != null ? l.getURLs() : new URL[0];
    }

    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException {
        return Class.forName(name, true, resources());
    }

    @Override
    public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, resources());
    }

    @Override
    public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, StandInMixinService.class.getClassLoader());
    }

    // ---- IClassBytecodeProvider ---------------------------------------------------------------

    @Override
    public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
        return getClassNode(name, true, 0);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        return getClassNode(name, runTransformers, 0);
    }

    /**
     * In this stub the runTransformers argument is ignored: the bytes are always read unmodified
     * from the current loader's class path, or from this class's own loader when none is set.
     * Fabric Loader's service instead asks its launcher for the class bytes and honours
     * runTransformers, so its nodes can already carry the launcher's own transformations.
     */
    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
        String path = name.replace('.', '/') + ".class";
        byte[] bytes;
        try (InputStream in = resources().getResourceAsStream(path)) {
            if (in == null) throw new ClassNotFoundException(name.replace('/', '.'));
            bytes = in.readAllBytes();
        }
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, readerFlags);
        return node;
    }

    // ---- IClassTracker ------------------------------------------------------------------------

    @Override public void registerInvalidClass(String className) {}

    @Override
    public boolean isClassLoaded(String className) {
        TransformingClassLoader l = loader;
        return l != null && l.isDefined(className.replace('/', '.'));
    }

    @Override public String getClassRestrictions(String className) { return ""; }

    /** The environment Mixin is in now (for the host's report). */
    static MixinEnvironment environment() { return MixinEnvironment.getCurrentEnvironment(); }
}
