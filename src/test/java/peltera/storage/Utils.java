/*
 * Helpers for the storage tests that wrap byte arrays as InputStreamProviders and drain streams
 * into byte arrays.
 */
package peltera.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

    /**
     * A few bytes, less than one upload chunk.
     */
    public static InputStreamProvider getTestDataForUpload() {
        return provider("test data".getBytes());
    }

    public static InputStreamProvider provider(final byte[] data) {
        return new InputStreamProvider() {

            @Override
            public InputStream getData() {
                // Each call returns a new stream, so the data can be read again from the start, as
                // when getSize measures it before createFile uploads it.
                return new ByteArrayInputStream(data);
            }
        };
    }

    public static byte[] read(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = is.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
        }
        // The caller's stream is closed here once the last read has returned -1.
        is.close();
        return out.toByteArray();
    }

    public static long getSize(InputStream is) throws IOException {
        // Counting reads the stream to its end and closes it.
        return read(is).length;
    }
}
