/*
 * A storage, identified by its key, that offers its root folders.
 */
package peltera.storage;

import java.util.List;

public interface IStorage {

    StorageKey getKey();

    List<IFolder> getRoots() throws StorageException;
}
