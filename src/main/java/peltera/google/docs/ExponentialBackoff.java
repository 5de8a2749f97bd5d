package peltera.google.docs;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Random;

import peltera.core.log.Logger;
import peltera.storage.StorageException;

/**
 * Calls process() again after a growing delay while it throws NotReady. An IOException from
 * process() is not retried and propagates at once.
 */
public abstract class ExponentialBackoff<T> {

    private static Logger logger = Logger.getLogger(ExponentialBackoff.class);
    public static final String MESSAGE = "There has been en error, the request never succeeded.";
    private int delay = 1000;

    public T run() throws IOException {
        int i = 0;
        // Allows six attempts (i = 0 to 5), and it also sleeps after the sixth one fails.
        while (i <= 5) {
            try {
                return process();
            } catch (NotReady e) {
                logger.info("retry " + (i + 1));
                try {
                    // With the default 1000 ms base, the sleeps are about 1, 2, 4, 8, 16 and 32 s,
                    // each plus under 1 s of jitter. An interrupt stops the retries and stays set.
                    Thread.sleep(calculateDelay(i, delay));
                } catch (InterruptedException e2) {
                    Thread.currentThread().interrupt();
                    throw new InterruptedIOException(MESSAGE);
                }
            }
            i++;
        }
        logger.error(MESSAGE);
        throw new StorageException(MESSAGE);
    }

    // 2^cycle times the base delay, plus a random jitter below the base delay
    private long calculateDelay(int cycle, int delay) {

        return (long) Math.pow(2, cycle) * delay + new Random().nextInt(delay);
    }

    /**
     * Must be positive, because Random.nextInt rejects a bound of zero or less.
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    public abstract T process() throws NotReady, IOException;
}
