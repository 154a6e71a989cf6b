/*
 * writeTo wraps the output stream so each write of the multipart body goes through
 * CountingOutputStream. That stream forwards the bytes and then reports the running total to the
 * listener.
 */
package com.solrador.android.patient.misc;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * Multipart entity that reports the number of bytes written to a listener.
 */
public class ProgressMultipartEntity extends MultipartEntity {

    public interface ProgressListener {
        void onProgress(long bytesTransferred);
    }

    private final ProgressListener progressListener;

    public ProgressMultipartEntity(HttpMultipartMode mode, ProgressListener progressListener) {
        super(mode);
        this.progressListener = progressListener;
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        // A new counter is made on each call, so writing the entity twice restarts the count from
        // 0.
        super.writeTo(new CountingOutputStream(outputStream, this.progressListener));
    }

    public static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener progressListener;
        private long bytesWritten;

        public CountingOutputStream(OutputStream out, ProgressListener progressListener) {
            super(out);
            this.progressListener = progressListener;
            this.bytesWritten = 0;
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            this.bytesWritten++;
            // The listener is called without a null check, so the entity must be given a non-null
            // listener.
            this.progressListener.onProgress(this.bytesWritten);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // The array goes to the underlying stream in one call and is counted once. Writes of
            // 4096 bytes and then 100 bytes report 4096 and then 4196.
            out.write(b, off, len);
            this.bytesWritten += len;
            this.progressListener.onProgress(this.bytesWritten);
        }
    }

}
