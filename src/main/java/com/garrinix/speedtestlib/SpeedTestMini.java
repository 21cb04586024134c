/*
 * Runs each test as one plain HTTP connection to the host and port given at construction. The
 * download test is a GET that reads the file to its end; the upload test is a POST that streams a
 * fixed-size body. Both loops count the bytes moved since their clock started, report to the
 * listener only when the whole percentage changes, and disconnect in a finally block.
 * setProgressReportListener must be called first, since every report goes straight to the listener
 * field.
 */
package com.garrinix.speedtestlib;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Measures download and upload speed against a speed-test server over HTTP. While a test runs,
 * the listener gets the speed measured so far, in bits per second, and how far the test is, in
 * percent, each time that percentage moves on.
 */
public class SpeedTestMini {

    public static final String DOWNLOAD_PATH = "/speedtest/random4000x4000.jpg";
    public static final String UPLOAD_PATH = "/speedtest/upload.php";
    /**
     * Size of the upload body, in bytes.
     */
    public static final int UPLOAD_SIZE = 4 * 1024 * 1024;
    /**
     * The chunk size for every read and write; with the upload size, this gives 256 writes.
     */
    private static final int BUFFER_SIZE = 16 * 1024;

    private final String host;
    private final int port;
    private ProgressReportListener listener;

    public SpeedTestMini(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public void setProgressReportListener(ProgressReportListener listener) {
        this.listener = listener;
    }

    public void doDownloadtest() throws IOException {
        HttpURLConnection connection = open(DOWNLOAD_PATH);
        try {
            InputStream in = connection.getInputStream();
            // getContentLength gives -1 when the server sends no length. In that case percentage
            // stays 0 and only the first chunk is reported.
            long total = connection.getContentLength();
            byte[] buffer = new byte[BUFFER_SIZE];
            // The clock starts after the response headers have arrived, so connection setup is not
            // part of the measured speed.
            long start = System.nanoTime();
            long moved = 0;
            // Starting at -1 makes the first chunk always report, even at 0 %.
            long reported = -1;
            int read;
            while ((read = in.read(buffer)) != -1) {
                moved += read;
                long percentage = percentage(moved, total);
                if (percentage != reported) {
                    reported = percentage;
                    listener.reportCurrentDownloadSpeed(bitsPerSecond(moved, start));
                    listener.reportCurrentDownloadProgress(percentage);
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    public void doUploadtest() throws IOException {
        HttpURLConnection connection = open(UPLOAD_PATH);
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            // Declaring the length up front lets the body stream without being buffered whole, and
            // the server receives exactly UPLOAD_SIZE bytes.
            connection.setFixedLengthStreamingMode(UPLOAD_SIZE);
            byte[] buffer = new byte[BUFFER_SIZE];
            long start = System.nanoTime();
            long moved = 0;
            long reported = -1;
            OutputStream out = connection.getOutputStream();
            // The buffer is never filled, so the body is all zero bytes. Each pass adds 16 KiB,
            // about 0.39 %, so a new percentage appears every two or three writes.
            while (moved < UPLOAD_SIZE) {
                int length = (int) Math.min(buffer.length, UPLOAD_SIZE - moved);
                out.write(buffer, 0, length);
                moved += length;
                long percentage = percentage(moved, UPLOAD_SIZE);
                if (percentage != reported) {
                    reported = percentage;
                    listener.reportCurrentUploadSpeed(bitsPerSecond(moved, start));
                    listener.reportCurrentUploadPercentage(percentage);
                }
            }
            out.close();
            // The server's answer is read only after the whole body is written. The speed reports
            // therefore cover sending time alone, and a refusal surfaces at the end as an
            // IOException.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Upload refused: " + connection.getResponseCode());
            }
        } finally {
            connection.disconnect();
        }
    }

    private HttpURLConnection open(String path) throws IOException {
        return (HttpURLConnection) new URL("http", host, port, path).openConnection();
    }

    /**
     * A body of unknown length counts as 0 %.
     */
    private static long percentage(long moved, long total) {
        // For example, 3,000,000 of 12,000,000 bytes gives 25. Integer division rounds down, so
        // 100 comes only with the last byte.
        return total > 0 ? moved * 100 / total : 0;
    }

    private static long bitsPerSecond(long bytes, long startNanos) {
        // The divisor is at least 1 ns, so the division never hits zero. The result is the average
        // since the start: 1,000,000 bytes after 0.5 s gives 8,000,000 × 10^9 / 500,000,000 =
        // 16,000,000 bit/s. The product bytes × 8 × 10^9 fits in a long up to about 1.15 GB.
        long nanos = Math.max(1, System.nanoTime() - startNanos);
        return bytes * 8 * 1000000000L / nanos;
    }
}
