/*
 * Checks that ChunkUploader passes every byte of an input stream to its chunk callbacks in order.
 * A subclass copies each chunk it gets into a byte buffer, and after one upload call the buffer
 * must equal the source. onChunk writes the whole chunk array and ignores bytesRead, so the check
 * passes only if each array holds just the bytes read.
 */
package peltera.google.docs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import junit.framework.Assert;
import junit.framework.TestCase;

public class ChunkUploaderTest extends TestCase {

    public void testUploadBytes() throws IOException {
        final byte[] testData = {1, 2, 3, 4, 5, 6, 7};
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(4);
        // The size given to the uploader is the full data length, 7 bytes.
        ChunkUploader<Object, Object> testUploader = new TestCopyChunkUploader(testData.length, outputStream);

        testUploader.upload(new ByteArrayInputStream(testData), 2);

        Assert.assertTrue(Arrays.equals(testData, outputStream.toByteArray()));
    }


    private static class TestCopyChunkUploader extends ChunkUploader<Object, Object> {

        private final ByteArrayOutputStream out;

        public TestCopyChunkUploader(int size, ByteArrayOutputStream out) {
            super(size, null);
            this.out = out;
        }

        @Override
        protected Object onChunk(byte[] chunk, int position, int bytesRead, Object parameter) {
            try {
                out.write(chunk);
            } catch (IOException e) {
                Assert.fail(e.getMessage());
            }
            return null;
        }

        @Override
        protected Object onLastChunk(byte[] lastChunk, int position, int bytesRead, Object parameter) {
            // The final chunk is copied the same way, so the tail of the data also reaches the
            // buffer.
            return onChunk(lastChunk, position, bytesRead, parameter);
        }
    }

}
