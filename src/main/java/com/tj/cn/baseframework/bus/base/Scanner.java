/*
 * Finds annotated classes by listing the class names under a package and then loading each one
 * without running its static initialisers. getClassNames first asks the class loader for resources
 * at the package path. It walks folders recursively and reads jar entries by prefix. Only when
 * that finds nothing does it locate the apk through AndroidManifest.xml and read its dex entries.
 * Names are gathered in a sorted set, so the result comes out in alphabetical order. Errors during
 * a scan or a load are logged, and the names collected up to that point are kept.
 */
package com.tj.cn.baseframework.bus.base;

import android.util.Log;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import dalvik.system.DexFile;

/**
 * 注解扫描. Lists the classes of a package and its subpackages through the class loader that loaded
 * this class: folders and jars of the class path on the JVM (Robolectric's sandbox loader
 * included), the dex files of the installed apk on Android, where the loader lists no package
 * folders.
 */
public class Scanner {

    private static final String TAG = "Scanner";

    /**
     * The concrete classes carrying the annotation. Classes are loaded without being initialised;
     * one that cannot be loaded is skipped.
     */
    public Set<Class<?>> getAnnotationClasses(String packageName, Class<? extends Annotation> annotation) {
        ClassLoader loader = Scanner.class.getClassLoader();
        Set<Class<?>> result = new LinkedHashSet<>();
        for (String name : getClassNames(loader, packageName)) {
            // Names with '$' belong to nested or anonymous classes; they are skipped, so an
            // annotated nested class is never returned.
            if (name.indexOf('$') >= 0) {
                continue;
            }
            try {
                // initialize=false keeps static blocks from running in classes that turn out to
                // lack the annotation.
                Class<?> c = Class.forName(name, false, loader);
                if (c.isAnnotationPresent(annotation) && !c.isInterface() && !Modifier.isAbstract(c.getModifiers())) {
                    result.add(c);
                }
            } catch (Throwable ex) {
                Log.e(TAG, name + ":" + ex);
            }
        }
        return result;
    }

    private Set<String> getClassNames(ClassLoader loader, String packageName) {
        Set<String> names = new TreeSet<>();
        String path = packageName.replace('.', '/');
        try {
            Enumeration<URL> urls = loader.getResources(path);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    // A folder on the class path: the tree below it is walked, and package names
                    // are built from the folder names.
                    scanDir(new File(url.toURI()), packageName, names);
                } else if ("jar".equals(url.getProtocol())) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        String entry = entries.nextElement().getName();
                        // The trailing "/" keeps a sibling such as "com/a/bc" out when scanning
                        // "com/a/b", while subpackages pass the prefix test; the 6 removed
                        // characters are ".class".
                        if (entry.startsWith(path + "/") && entry.endsWith(".class")) {
                            names.add(entry.substring(0, entry.length() - 6).replace('/', '.'));
                        }
                    }
                }
            }
            // The dex fallback runs only when the loader listed nothing, so a class path that
            // yields even one name never reaches it.
            if (names.isEmpty()) {
                // Android: the apk holding the manifest holds the dex files
                URL manifest = loader.getResource("AndroidManifest.xml");
                if (manifest != null && manifest.getPath().contains("!/")) {
                    // The manifest's path is jar-style, with the apk URL before "!/" and the entry
                    // after it, so cutting at "!/" leaves the apk's own URL.
                    String apk = manifest.getPath().substring(0, manifest.getPath().indexOf("!/"));
                    DexFile dex = new DexFile(new File(new URL(apk).toURI()));
                    Enumeration<String> entries = dex.entries();
                    while (entries.hasMoreElements()) {
                        String entry = entries.nextElement();
                        // Dex entries are full class names; the "." suffix keeps out a package
                        // that only starts with the same text, while subpackages still match.
                        if (entry.startsWith(packageName + ".")) {
                            names.add(entry);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure ends the whole scan, but the names gathered before it are still
            // returned.
            Log.e(TAG, "scan:" + ex.getMessage());
        }
        return names;
    }

    private void scanDir(File dir, String packageName, Set<String> names) {
        File[] files = dir.listFiles();
        // listFiles gives null for a path that cannot be listed, which is simply skipped.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scanDir(file, packageName + "." + file.getName(), names);
            } else if (file.getName().endsWith(".class")) {
                names.add(packageName + "." + file.getName().substring(0, file.getName().length() - 6));
            }
        }
    }
}
