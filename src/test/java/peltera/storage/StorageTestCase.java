package peltera.storage;

import junit.framework.TestCase;

/**
 * Gives each test a storage from createStorage().
 */
public abstract class StorageTestCase extends TestCase {

    protected IStorage storage;

    public abstract IStorage createStorage();

    @Override
    protected void setUp() {
        storage = createStorage();
    }
}
