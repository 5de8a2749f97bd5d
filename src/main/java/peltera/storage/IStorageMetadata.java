package peltera.storage;

/**
 * Describes a storage type. The host creates the storage from getStorageClass() through its
 * constructor that takes a StorageKey.
 */
public abstract class IStorageMetadata {

    public abstract String getName();

    public abstract Class<? extends IStorage> getStorageClass();
}
