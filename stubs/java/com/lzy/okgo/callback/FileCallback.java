// Stand-in for the OkGo HTTP library (not served): saves the response body as dir/name and
// reports the progress on the main thread while it downloads.
package com.lzy.okgo.callback;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public abstract class FileCallback extends AbsCallback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    @Override
    public File convertSuccess(Response response, Handler main) throws Exception {
        File dir = new File(destFileDir);
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        // The name is used as given, whereas OkGo takes the file name from the response when the
        // given one is empty.
        File file = new File(dir, destFileName);
        final long total = response.body().contentLength();
        long start = System.currentTimeMillis();
        long current = 0;
        int percent = -1;
        byte[] buf = new byte[8192];
        InputStream in = response.body().byteStream();
        FileOutputStream out = new FileOutputStream(file);
        try {
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                current += n;
                // reported once per whole percent (every chunk when the length is unknown)
                if (total > 0 && current * 100 / total == percent) continue;
                percent = total > 0 ? (int) (current * 100 / total) : -1;
                final long size = current;
                final long speed = size * 1000 / Math.max(1, System.currentTimeMillis() - start);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadProgress(size, total, total > 0 ? size * 1f / total : 0, speed);
                    }
                });
            }
        } finally {
            out.close();
        }
        return file;
    }
}
