/*
 * Moves log records from a shared LogQueue to registered file sinks on a background thread. start
 * registers the singleton DefaultFileLogSink and starts a LogWorker, which takes records off the
 * queue, collects them in batches of two and hands each full batch to flushBatch. For every
 * record, flushBatch asks every sink to open its file, writes the record if the sink is ready and
 * then closes the sink, all while holding the lock on the static sinks list. stop closes and
 * removes all sinks and interrupts the worker. The sinks list and the date format are static and
 * shared by all instances.
 */
package com.nortaren.weatherclear.base.logging;

import android.text.TextUtils;

import com.nortaren.weatherclear.core.App;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class LogManager {
    /**
     * Shared formatter for entry timestamps. The static block tries the Chinese locale and falls
     * back to the device default locale if construction throws any exception or error.
     */
    private static SimpleDateFormat dateFormat;

    // 注册的Log接收器
    private static final ArrayList<LogSink> sinks = new ArrayList<>();

    static {
        // 指定中文区域，用于落盘日志的时间格式
        dateFormat = null;
        try {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        } catch (Exception e) {
            e.printStackTrace();
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        } catch (Error e) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        }
    }

    /**
     * A timestamp of zero or below means "now". writeEntry always passes 0, so entries carry the
     * time they are written, not the time they were queued.
     */
    private static String formatTime(long timestamp) {
        Date date = timestamp > 0 ? new Date(timestamp) : new Date();
        return dateFormat.format(date);
    }

    /**
     * Appends while holding the sinks lock. ArrayList accepts duplicates, so a sink added twice
     * receives each record twice.
     */
    private static boolean addSink(LogManager.LogSink sink) {
        synchronized (sinks) {
            return sinks.add(sink);
        }
    }

    /**
     * Destination for log lines. For each record, flushBatch calls isReady, calls log only if that
     * returned true, and then calls close.
     */
    public static abstract class LogSink {
        private int level; // 1000 = DEBUG, 2000 = INFO, 3000 = ERROR

        public void setLevel(int level) {
            this.level = level;
        }

        public abstract boolean isReady();

        public abstract void log(int level, String tag, String message);

        public abstract void close();

        /**
         * Builds one line from the formatted time, the level name in brackets, the message, the
         * tag in brackets and a trailing carriage return, then writes it as UTF-8 and flushes.
         * Level 3000 prints ERROR, 2000 prints INFO, and any other value, including 1000, prints
         * DEBUG. Any exception or error is swallowed, so a failed write drops the line silently.
         */
        protected static void writeEntry(int level, String tag, String data, OutputStream output) {
            try {
                StringBuilder sb = new StringBuilder();
                sb.append(formatTime(0)).append(" [");
                if (level == 3000) {
                    sb.append("ERROR");
                } else if (level == 2000) {
                    sb.append("INFO");
                } else {
                    sb.append("DEBUG");
                }
                sb.append(" ] ").append(data).append(" [ ").append(tag).append(" ] ").append("\r");
                output.write(sb.toString().getBytes(Charset.forName("UTF-8")));
                output.flush();
            } catch (Exception | Error e) {
            }
        }

        // 应用存储路径下的日志文件接收器
        public static class DefaultFileLogSink extends BaseFileLogSink {
            /**
             * Singleton, so LogPipeline.init and LogManager.start configure and register the same
             * object. Once the instance exists, the cfg passed on later calls is ignored.
             */
            private static DefaultFileLogSink instance;

            public static synchronized DefaultFileLogSink getInstance(LogConfig cfg){
                if(instance == null){
                    instance = new DefaultFileLogSink(cfg);
                }
                return instance;
            }

            private DefaultFileLogSink(LogConfig cfg){
                super(cfg);
            }

            @Override
            public String getLogDir() {
                // LogPipeline.init normally sets logDir from the config tag. Only while it is
                // still null is a directory derived from the app storage path plus "/logs", and
                // that value is then cached.
                if(logDir == null){
                    String storagePath = new File(App.getStoragePath()).getAbsolutePath();
                    if(TextUtils.isEmpty(storagePath)){
                        // 存储路径为空时，使用应用的主目录路径
                        storagePath = "/data/data/com.nortaren.weatherclear/files";
                    }
                    logDir = storagePath + "/logs";
                }
                return logDir;
            }
        }

        /**
         * File sink that writes to one of two rotating files, named filePrefix plus 1 or 2, inside
         * getLogDir.
         */
        public static abstract class BaseFileLogSink extends LogSink {
            protected final String filePrefix;

            protected OutputStream stream = null;
            protected String logDir = null;

            /**
             * Uses the config's log name as the prefix, or "android_log" when the name is null or
             * empty, and appends an underscore. For example, a name "wc" gives files wc_1 and
             * wc_2. The level starts at 2000.
             */
            private BaseFileLogSink(LogConfig cfg){
                super();
                setLevel(2000);
                String fp = cfg.getLogName();
                if(fp == null || fp.length() == 0){
                    fp = "android_log";
                }
                filePrefix = fp + "_";
            }

            public void setLogDir(String logDir) {
                this.logDir = logDir;
            }

            public abstract String getLogDir();

            @Override
            public boolean isReady() {
                // Opens the selected file in append mode only when no stream is open, so the file
                // choice is not revisited while a stream stays open. Returns false when no
                // directory or file can be chosen, or when the file cannot be opened.
                try {
                    File file = selectLogFile();
                    if (file != null) {
                        if (stream == null) {
                            stream = new FileOutputStream(file, true);
                        }
                        return true;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void log(int level, String tag, String data) {
                // Writes only after isReady has opened a stream; otherwise the call does nothing.
                try {
                    if (stream != null) {
                        writeEntry(level, tag, data, stream);
                        stream.flush();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void close() {
                // The stream is nulled only after a successful close, so the next isReady opens a
                // fresh stream and picks the file again. This is what lets the size check and
                // rotation run before each record.
                if (stream != null) {
                    try {
                        stream.close();
                        stream = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            /**
             * Takes the first of filePrefix+1 and filePrefix+2 that is missing or shorter than 512
             * KiB (524288 bytes). When both are full, file 1 is deleted, file 2 is renamed to file
             * 1, and file 2 is returned; it no longer exists, so appending recreates it empty. For
             * example, with prefix "android_log_" and both files at 600 KiB, the old android_log_1
             * is lost, android_log_2 becomes android_log_1, and writing continues in a new
             * android_log_2.
             */
            private File selectLogFile() {
                String logDir = getLogDir();
                if (logDir == null) {
                    return null;
                }
                File dir = new File(getLogDir());
                if (!dir.exists()) {
                    // The result of mkdirs is ignored; the existence check below decides instead.
                    dir.mkdirs();
                }
                if (!dir.exists()) {
                    return null;
                }
                File logFile = null;

                // 选择一个未写满的日志文件
                int maxCount = 2;
                int count = 1;
                while(count <= maxCount){
                    logFile = new File(getLogDir(), filePrefix + count);
                    if(!logFile.exists()){
                        break;
                    }
                    if(logFile.exists() && logFile.length() < 512 * 1024){
                        break;
                    }
                    logFile = null;
                    count ++;
                }

                if(count > maxCount){
                    // 如果全部log文件都满了，则轮循刷新
                    count = 1;
                    while(count <= maxCount){
                        logFile = new File(getLogDir(), filePrefix + count);
                        if(count == 1){
                            logFile.delete();
                        }else{
                            File to = new File(getLogDir(), filePrefix + (count - 1));
                            logFile.renameTo(to);
                        }
                        count ++;
                    }
                    // The loop leaves count at 3, so count - 1 names the second file.
                    logFile = new File(getLogDir(), filePrefix + (count - 1));
                }

                return logFile;
            }
        }
    }

    /**
     * Inner class, so it uses this manager's queue, batch and batchCount. dequeue blocks until a
     * record arrives. A single record waits in the batch until a second one arrives. The interrupt
     * sent by stop makes the blocking take throw, and the catch then ends run.
     */
    public class LogWorker extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                while (true) {
                    // dequeue
                    LogRecord logRecord = queue.dequeue();

                    if (logRecord != null) {
                        // add to batch
                        batch[batchCount ++] = logRecord;
                        if(batchCount == batchSize) {
                            // flush Batch
                            flushBatch(batch, batchSize);
                            batchCount = 0;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 日志写入线程，用于写日志落地用
    private LogWorker worker = null;
    private LogQueue queue;

    // 批处理大小
    private final int batchSize = 2;
    /**
     * Records reach the sinks only once batchSize of them have been collected here.
     */
    private final LogRecord[] batch = new LogRecord[batchSize];
    private int batchCount = 0;

    public LogManager(LogQueue queue) {
        this.queue = queue;
    }

    /**
     * Registers the default sink, creates a worker if stop discarded the old one, and starts the
     * worker if it is not alive. A thread that has already run cannot be started again; start then
     * throws IllegalThreadStateException, which is ignored. This is why stop nulls worker, so the
     * next start builds a new thread.
     */
    public void start(LogConfig cfg) {
        synchronized (sinks){
            // Add default sinks
            addSink(LogSink.DefaultFileLogSink.getInstance(cfg));
            if (worker == null) {
                worker = new LogWorker();
            }
            try {
                if (!worker.isAlive()) {
                    worker.start();
                }
            } catch (java.lang.IllegalThreadStateException ex) {
                // Nothing to do here - the worker thread is already running
            }

        }
    }

    /**
     * Clears the sinks, so a later start registers the default sink once again. Records already in
     * the batch stay there.
     */
    public void stop() {
        synchronized (sinks){

            // Close all sinks, empty them
            for (LogSink s : sinks) {
                s.close();
            }
            sinks.clear();
            if (worker != null) {
                worker.interrupt();
                worker = null;
            }

        }
    }

    /**
     * For each record, every sink is opened through isReady, written to if ready, and then closed.
     * The sinks lock is held throughout, so start and stop cannot change the list in the middle of
     * a write.
     */
    private void flushBatch(LogRecord[] record, int count) {
        synchronized (sinks) {
            for(int i=0; i<count; i++){
                int level = record[i].level;
                String tag = record[i].tag;
                String message = record[i].message;
                for (LogSink sink : sinks) {
                    if (sink.isReady()) {
                        sink.log(level, tag, message);
                    }
                    sink.close();
                }
            }
        }
    }
}
