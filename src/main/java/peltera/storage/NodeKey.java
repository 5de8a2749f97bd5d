/*
 * Immutable node address made of a storage key and a path string, extended one name at a time by
 * child.
 */
package peltera.storage;

/**
 * A node's path within its storage.
 */
public class NodeKey {

    private final StorageKey storageKey;
    private final String path;

    private NodeKey(StorageKey storageKey, String path) {
        this.storageKey = storageKey;
        this.path = path;
    }

    public static NodeKey create(StorageKey storageKey, String path) {
        return new NodeKey(storageKey, path);
    }

    public NodeKey child(String name) {
        // Adds a slash only when the path lacks one: both "/a" and "/a/" give "/a/b" for the name
        // b.
        return new NodeKey(storageKey, (path.endsWith("/") ? path : path + "/") + name);
    }

    public String getNativePath() {
        return path;
    }
}
