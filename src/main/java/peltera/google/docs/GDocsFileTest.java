package peltera.google.docs;

import peltera.storage.FileTest;
import peltera.storage.IFolder;
import peltera.storage.IStorage;

/**
 * Runs the shared FileTest suite against storage built by GDocsStorageHelper.
 */
public class GDocsFileTest extends FileTest {

    @Override
    public IStorage createStorage() {
        return GDocsStorageHelper.createStorage();
    }

    @Override
    public IFolder getTestsHome() {
        return GDocsStorageHelper.getTestHome(storage);
    }
}
