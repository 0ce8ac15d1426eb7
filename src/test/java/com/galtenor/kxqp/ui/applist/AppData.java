/*
 * Gives tests the fixed folder the app writes its data to, a bounded wait for CacheUtil's
 * background writer, and a cleanup that deletes that folder tree.
 */
package com.galtenor.kxqp.ui.applist;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * The app's data folder on this machine, which the app writes by its fixed path.
 */
public final class AppData {
    public static final File DIR = new File("/data/data/com.galtenor.kxqp");

    /** Waits for a cache writer that the app started. */
    public static void awaitWriter() throws InterruptedException {
        // Polls CacheUtil.loading for up to about ten seconds and returns as soon as it is false,
        // without failing on timeout.
        for (int i = 0; i < 1000 && CacheUtil.loading; i++) {
            Thread.sleep(10);
        }
    }

    public static void clean() throws IOException, InterruptedException {
        // Waiting first keeps the writer from creating files while the tree is being deleted.
        awaitWriter();
        if (DIR.exists()) {
            try (Stream<Path> paths = Files.walk(DIR.toPath())) {
                // Reverse path order deletes children before their folders, since a folder must be
                // empty to delete; failed deletes are ignored.
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }
}
