/*
 * Stand-in for ARouter (com.alibaba:arouter-api). The real one reads route tables that its
 * annotation processor writes and that it finds by scanning dex files, which can't be done under
 * Robolectric. This one finds the routes from the classes carrying @Route in the class folders on
 * the class path (the build's compiled classes), once, on first use. A path reaches an IProvider (created once, init called) or
 * starts an Activity with the postcard's extras; an unknown path gives null, as ARouter does.
 */
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.IProvider;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class ARouter {
    private static final ARouter INSTANCE = new ARouter();
    private static final byte[] MARK =
            "Lcom/alibaba/android/arouter/facade/annotation/Route;".getBytes(StandardCharsets.UTF_8);

    private Context context;
    private Map<String, Class<?>> routes;
    private final Map<Class<?>, Object> providers = new HashMap<>();

    public static ARouter getInstance() {
        return INSTANCE;
    }

    public static void init(Application application) {
        INSTANCE.context = application;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /** The provider whose route class implements the given type, or null. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T navigation(Class<? extends T> service) {
        for (Class<?> type : routes().values()) {
            if (service.isAssignableFrom(type) && IProvider.class.isAssignableFrom(type)) {
                return (T) provider(type);
            }
        }
        return null;
    }

    public synchronized Object navigate(Context from, Postcard postcard) {
        Class<?> type = routes().get(postcard.getPath());
        if (type == null) {
            return null;
        }
        if (IProvider.class.isAssignableFrom(type)) {
            return provider(type);
        }
        if (Activity.class.isAssignableFrom(type)) {
            Context starter = from != null ? from : context;
            Intent intent = new Intent(starter, type).putExtras(postcard.getExtras());
            if (!(starter instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            starter.startActivity(intent);
            return null;
        }
        return newInstance(type);
    }

    private Object provider(Class<?> type) {
        Object provider = providers.get(type);
        if (provider == null) {
            provider = newInstance(type);
            providers.put(type, provider);
            ((IProvider) provider).init(context);
        }
        return provider;
    }

    private static Object newInstance(Class<?> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't create the route class " + type.getName(), e);
        }
    }

    private Map<String, Class<?>> routes() {
        if (routes == null) {
            routes = new HashMap<>();
            for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
                File file = new File(entry);
                try {
                    if (file.isDirectory()) {
                        scanFolder(file, file);
                    }
                } catch (IOException e) {
                    throw new IllegalStateException("can't read " + file, e);
                }
            }
        }
        return routes;
    }

    private void scanFolder(File root, File folder) throws IOException {
        File[] files = folder.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                scanFolder(root, file);
            } else if (file.getName().endsWith(".class") && carriesRoute(Files.readAllBytes(file.toPath()))) {
                add(root.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/'));
            }
        }
    }

    private void add(String classFile) {
        String name = classFile.substring(0, classFile.length() - ".class".length()).replace('/', '.');
        try {
            Class<?> type = Class.forName(name, false, ARouter.class.getClassLoader());
            Route route = type.getAnnotation(Route.class);
            if (route != null) {
                routes.put(route.path(), type);
            }
        } catch (ClassNotFoundException | LinkageError e) {
            // a class the build holds but can't load here carries no usable route
        }
    }

    private static boolean carriesRoute(byte[] bytes) {
        outer:
        for (int i = 0; i <= bytes.length - MARK.length; i++) {
            for (int j = 0; j < MARK.length; j++) {
                if (bytes[i + j] != MARK[j]) continue outer;
            }
            return true;
        }
        return false;
    }
}
