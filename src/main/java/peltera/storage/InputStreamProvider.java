package peltera.storage;

import java.io.IOException;
import java.io.InputStream;

public interface InputStreamProvider {

    /**
     * Opens a fresh stream on every call.
     */
    InputStream getData() throws IOException;
}
