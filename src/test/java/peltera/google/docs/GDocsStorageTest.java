/*
 * Runs the shared storage tests on the storage built by GDocsStorageHelper.
 */
package peltera.google.docs;

import peltera.storage.IStorage;
import peltera.storage.StorageTest;

public class GDocsStorageTest extends StorageTest {
    @Override
    public IStorage createStorage() {
        return GDocsStorageHelper.createStorage();
    }
}
