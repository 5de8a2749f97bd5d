/*
 * Reads an input stream in fixed-size chunks and hands each chunk to a subclass, passing a
 * parameter value from one onChunk call to the next and taking the result from onLastChunk. A
 * chunk goes to onLastChunk once its end reaches the declared size, and every earlier chunk goes
 * to onChunk. The stream is closed when upload finishes, whether reading worked or not, and read
 * or close failures surface as CoreException.
 */
package peltera.google.docs;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import peltera.core.CoreException;
import peltera.core.log.Logger;

public abstract class ChunkUploader<TParameter, TResult> {

    private static Logger logger = Logger.getLogger(ChunkUploader.class);
    /**
     * Declared total length; it decides which chunk counts as the last, not how much is read.
     */
    private long size;
    private TParameter parameter;

    public ChunkUploader(long size, TParameter parameter) {

        this.size = size;
        this.parameter = parameter;
    }
    
    /**
     * If the stream ends before size bytes, onLastChunk never runs and null is returned.
     */
    public TResult upload(InputStream is, int chunkSize) {
        TResult result = null;
        try {
            try {
                // One buffer is reused for every chunk, so a full chunk handed to onChunk is
                // overwritten by the next read and must not be kept.
                byte[] chunk = new byte[chunkSize];
                int bytesRead;
                int currentChunk = 0;
                logger.debug("will start reading bytes from input stream");
                while ((bytesRead = is.read(chunk, 0, chunkSize)) != -1) {
                    // A read may return fewer bytes than asked for before the end, so the buffer is
                    // filled up first.
                    for (int more; bytesRead < chunkSize && (more = is.read(chunk, bytesRead, chunkSize - bytesRead)) != -1;) {
                        bytesRead += more;
                    }
                    // Every earlier chunk was full, so the offset counts chunks. For example, the
                    // third chunk of 1024 bytes starts at 2048.
                    int position = currentChunk * chunkSize;
                    byte[] bytes = chunk;
                    if (bytesRead != chunkSize) {
                        bytes = Arrays.copyOfRange(chunk, 0, bytesRead);
                    }
                    logger.debug("processing bytes: " + bytes.length);
                    // With size 2500 and chunkSize 1024, the chunks at 0 and 1024 end at 1024 and
                    // 2048, both below 2500, so they go to onChunk; the 452 bytes at 2048 end at
                    // 2500, so they go to onLastChunk.
                    if (position + bytesRead < size) {
                        parameter = onChunk(bytes, position, bytesRead, parameter);
                        logger.debug("chunk uploaded");
                    } else {
                        result = onLastChunk(bytes, position, bytesRead, parameter);
                        logger.debug("last chunk uploaded");
                    }
                    currentChunk++;
                }
                logger.debug("no more bytes left in input stream");
            } catch (IOException e) {
                String message = "unable to read from input stream, " + e.getMessage();
                logger.error(message);
                throw new CoreException(message);
            }
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                String message = "unable to close input stream";
                logger.error(message);
                throw new CoreException(message);
            }
        }
        return result;
    }

    protected abstract TParameter onChunk(byte[] bytes, int position, int bytesRead, TParameter parameter);

    protected abstract TResult onLastChunk(byte[] bytes, int position, int bytesRead, TParameter parameter);
}
