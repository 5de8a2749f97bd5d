/*
 * A stored file that reads its data, version and size, and replaces its content from a stream
 * provider.
 */
package peltera.storage;

import java.io.InputStream;

public interface IFile extends INode {

    boolean exists() throws StorageException;

    InputStream getData() throws StorageException;

    String getVersion() throws StorageException;

    void save(InputStreamProvider inputStreamProvider, long size) throws StorageException;

    long size();
}
