/*
 * Common contract of stored files and folders: key, name and deletion.
 */
package peltera.storage;

public interface INode {

    NodeKey getKey();

    String getName();

    void delete() throws StorageException;
}
