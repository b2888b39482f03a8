package com.melsadex.join.homed.mobile;

import android.content.Context;

import com.alibaba.android.arouter.utils.ClassUtils;

import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host part of ARouter's route discovery (robolectric.properties): a phone lists the classes of the
 * route package from the app's dex files, which Robolectric has none of; here they are listed from the class
 * path, folders and jars, so ARouter.init finds the route tables the annotation processor made.
 */
@Implements(ClassUtils.class)
public class ShadowClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws Exception {
        String folder = packageName.replace('.', '/');
        Set<String> names = new HashSet<>();
        for (URL url : Collections.list(ShadowClassUtils.class.getClassLoader().getResources(folder))) {
            URLConnection connection = url.openConnection();
            try (Stream<String> entries = connection instanceof JarURLConnection
                    ? ((JarURLConnection) connection).getJarFile().stream().map(ZipEntry::getName)
                    : Files.list(Paths.get(url.toURI())).map(file -> folder + "/" + file.getFileName())) {
                entries.filter(name -> name.matches(folder + "/[^/]+\\.class"))
                        .forEach(name -> names.add(name.substring(0, name.length() - 6).replace('/', '.')));
            }
        }
        return names;
    }
}
