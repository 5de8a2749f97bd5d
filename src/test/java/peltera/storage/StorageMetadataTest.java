package peltera.storage;

import junit.framework.TestCase;

public abstract class StorageMetadataTest extends TestCase {

    public abstract IStorageMetadata createMetadata();

    // The host creates the storage from the storage class through its StorageKey constructor.
    public void testCreateStorage() throws Exception {
        IStorageMetadata metadata = createMetadata();
        StorageKey key = new StorageKey(new User("user"));
        IStorage storage = metadata.getStorageClass().getConstructor(StorageKey.class).newInstance(key);
        assertTrue(metadata.getName().length() > 0);
        assertSame(key, storage.getKey());
    }
}
