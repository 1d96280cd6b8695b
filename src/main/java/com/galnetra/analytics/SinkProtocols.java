/*
 * Disk cache for analytics records, with one directory per level under the app's files dir and one
 * file per record. init must run before getSinks is used, and file names sort in write order so
 * getFiles returns the oldest first.
 */
package com.galnetra.analytics;

import android.content.Context;

import com.galnetra.analytics.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.Charsets;

/**
 * 事件缓存：每个级别一个文件夹（files/shwanalytics/级别），一条记录一个文件
 */
public class SinkProtocols {

    public enum Level {
        PRIORITIZED, NORMAL
    }

    private static final Map<Level, Sink> sinks = new EnumMap<>(Level.class);
    private static final AtomicLong sequence = new AtomicLong();

    public static synchronized void init(Context context) {
        for (Level level : Level.values()) {
            // Gives files/shwanalytics/prioritized and files/shwanalytics/normal; calling init
            // again replaces both Sink objects.
            sinks.put(level, new Sink(new File(context.getFilesDir(), "shwanalytics/" + level.name().toLowerCase())));
        }
    }

    public static synchronized Map<Level, Sink> getSinks() {
        return sinks;
    }

    public static class Sink {
        private final File dir;

        Sink(File dir) {
            this.dir = dir;
        }

        /**
         * @return 缓存的记录文件，按写入顺序；迭代器支持 remove()
         */
        public Collection<File> getFiles() {
            // listFiles returns null while the directory does not exist yet, which becomes an
            // empty list.
            File[] files = dir.listFiles();
            List<File> list = new ArrayList<>(files == null ? new ArrayList<File>() : Arrays.asList(files));
            // File ordering compares path strings, so the zero-padded names sort by time, then by
            // sequence.
            Collections.sort(list);
            return list;
        }

        public void add(String record) {
            // Time 1700000000000 ms with sequence 42 gives "1700000000000-000042.rec"; the
            // sequence separates writes in the same millisecond and repeats after a million.
            File file = new File(dir, String.format("%013d-%06d.rec", System.currentTimeMillis(), sequence.incrementAndGet() % 1000000));
            try {
                // commons-io creates missing parent directories, so the first add makes the
                // folder; on failure the record is only logged.
                FileUtils.writeStringToFile(file, record, Charsets.UTF_8);
            } catch (IOException e) {
                Logger.e("SHWSink", "unable to cache record in " + file, e);
            }
        }
    }
}
