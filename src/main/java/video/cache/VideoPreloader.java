/*
 * Downloads the first HEAD_SIZE bytes of each video URL into a "video_preload" cache folder on one
 * background thread. preload names the file by hashing the URL, skips URLs that already have a
 * file and queues fetchHead. fetchHead writes to a .part file and renames it only when the
 * download completes. clear interrupts the running download, swaps in a fresh executor and empties
 * the folder.
 */
package video.cache;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台把视频的开头下载到缓存目录，起播更快
 */
public class VideoPreloader {

    // 每个视频预加载的字节数
    private static final int HEAD_SIZE = 512 * 1024;
    private static VideoPreloader instance;

    private final File dir;
    private final Md5FileNameGenerator names = new Md5FileNameGenerator();
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private VideoPreloader(File dir) {
        this.dir = dir;
    }

    /**
     * Builds the folder from the application context's cache dir, so the singleton keeps no
     * reference to an Activity.
     */
    public static synchronized VideoPreloader getInstance(Context context) {
        if (instance == null) {
            instance = new VideoPreloader(new File(context.getApplicationContext().getCacheDir(), "video_preload"));
        }
        return instance;
    }

    public synchronized void preload(final String url, int position) {
        final File file = new File(dir, names.generate(url));
        if (file.exists()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                fetchHead(url, file);
            }
        });
    }

    /**
     * shutdownNow interrupts the running fetchHead, which then deletes its .part file, and it
     * drops any queued downloads; later preload calls use the new executor.
     */
    public synchronized void clear() {
        executor.shutdownNow();
        executor = Executors.newSingleThreadExecutor();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private void fetchHead(String url, File file) {
        // Checked again on the worker because two preload calls for the same URL can both be
        // queued before the first download finishes.
        if (file.exists()) {
            return;
        }
        // Writing under a separate .part name means the final name exists only for a finished
        // download, so the exists checks never see half a file.
        File part = new File(dir, file.getName() + ".part");
        try {
            dir.mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("Range", "bytes=0-" + (HEAD_SIZE - 1));
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int total = 0;
                // Stops at HEAD_SIZE bytes, at end of stream or on interrupt. The size check runs
                // before each read, so if the server ignores the Range header up to 8191 bytes
                // past HEAD_SIZE can be written.
                for (int n; total < HEAD_SIZE && (n = in.read(buffer)) > 0 && !Thread.currentThread().isInterrupted(); total += n) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            if (Thread.currentThread().isInterrupted()) {
                part.delete();
            } else {
                part.renameTo(file);
            }
        } catch (IOException e) {
            part.delete();
        }
    }
}
