/*
 * Reports upload progress for a multipart HTTP body. writeTo wraps the destination stream in a
 * CountingOutputStream, which forwards every write and then passes the running byte total to the
 * ProgressListener given to the constructor.
 */
package dravoto.schoolerp.sacredheart.backend;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

@SuppressWarnings("deprecation")
public class AndroidMultiPartEntity extends MultipartEntity {

    private final ProgressListener listener;

    public AndroidMultiPartEntity(final ProgressListener listener) {
        super();
        this.listener = listener;
    }

    public AndroidMultiPartEntity(HttpMultipartMode mode, final ProgressListener listener) {
        super(mode);
        this.listener = listener;

    }

    public AndroidMultiPartEntity(HttpMultipartMode mode, String boundary, Charset charset, final ProgressListener listener) {
        super(mode, boundary, charset);
        this.listener = listener;

    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        // A new counter is made for each writeTo call, so the total restarts at zero if the entity
        // is written again, such as on a retried request.
        super.writeTo(new CountingOutputStream(outstream, this.listener));
    }

    public static interface ProgressListener {
        void transferred(long num);
    }

    public static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long transferred;

        public CountingOutputStream(final OutputStream out, final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            // The listener gets the cumulative count, not the chunk size: after writes of 4096 and
            // 1000 bytes it receives 4096 and then 5096. A null listener would throw here, after
            // the bytes have already been written.
            this.transferred += len;
            this.listener.transferred(this.transferred);
        }

        public void write(int b) throws IOException {
            out.write(b);
            this.transferred++;
            this.listener.transferred(this.transferred);
        }
    }

}
