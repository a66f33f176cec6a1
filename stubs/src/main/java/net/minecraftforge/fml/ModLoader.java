package net.minecraftforge.fml;

import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.ProtectionDomain;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import net.minecraftforge.fml.common.Mod;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Stand-in for the mod loader, run as a java agent before the game, which is an integrated one:
 * client and server in one JVM. A mod file is a class path entry with a META-INF/mods.toml. The
 * loader applies the mixin configs that its manifest names with the real Mixin library, on the client
 * side, then creates its @Mod classes.
 */
public class ModLoader {
    private static final List<String> PASSED_OVER = List.of("org/spongepowered/", "org/objectweb/asm/", "com/google/",
        "net/minecraftforge/fml/");

    public static void premain(String arguments, Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        List<URL> modFiles = Collections.list(ClassLoader.getSystemResources("META-INF/mods.toml"));
        for (URL modFile : modFiles) {
            try (InputStream in = new URL(modFile, "MANIFEST.MF").openStream()) {
                for (String config : new Manifest(in).getMainAttributes().getValue("MixinConfigs").split(",")) {
                    Mixins.addConfiguration(config.trim());
                }
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        // The side is fixed to client here, while Forge sets it from the distribution it runs, so
        // a dedicated server there gets the server side.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        instrumentation.addTransformer(weaver(MixinService.transformerFactory.createTransformer()));
        for (URL modFile : modFiles) {
            createMods(modFile.toURI());
        }
    }

    private static ClassFileTransformer weaver(IMixinTransformer transformer) {
        return new ClassFileTransformer() {
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || name == null || PASSED_OVER.stream().anyMatch(name::startsWith)) return null;
                String className = name.replace('/', '.');
                try {
                    return transformer.transformClassBytes(className, className, bytes);
                } catch (Throwable e) {
                    // The JVM would drop the error and load the class unwoven: the run stops with it instead.
                    e.printStackTrace();
                    Runtime.getRuntime().halt(1);
                    return null;
                }
            }
        };
    }

    private static void createMods(URI modsToml) throws Exception {
        if (modsToml.getScheme().equals("jar")) FileSystems.newFileSystem(modsToml, Map.of());
        try (Stream<Path> files = Files.walk(Path.of(modsToml).getParent().getParent())) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                ClassReader reader = new ClassReader(Files.readAllBytes(file));
                boolean[] isMod = new boolean[1];
                reader.accept(new ClassVisitor(Opcodes.ASM9) {
                    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        isMod[0] |= descriptor.equals(Type.getDescriptor(Mod.class));
                        return null;
                    }
                }, ClassReader.SKIP_CODE);
                if (isMod[0]) {
                    Class<?> mod = Class.forName(reader.getClassName().replace('/', '.'));
                    ModLoadingContext.get().activeModId = mod.getAnnotation(Mod.class).value();
                    mod.getConstructor().newInstance();
                }
            }
        }
    }
}
