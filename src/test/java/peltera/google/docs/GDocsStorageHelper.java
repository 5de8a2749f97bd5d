package peltera.google.docs;

import java.util.UUID;

import peltera.storage.IFolder;
import peltera.storage.IStorage;
import peltera.storage.StorageException;
import peltera.storage.StorageKey;
import peltera.storage.User;

public class GDocsStorageHelper {

    public static GDocsStorage createStorage() {
        GDocsStorage storage = new GDocsStorage(new StorageKey(new User(Credentials.LOGIN)));
        storage.authenticate(Credentials.PASSWORD);
        return storage;
    }

    public static IFolder getFirstRoot(IStorage storage) {
        try {
            return storage.getRoots().get(0);
        } catch (StorageException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A new folder under the first root, so that tests do not see each other's files.
     */
    public static IFolder getTestHome(IStorage storage) {
        try {
            return getFirstRoot(storage).createFolder("tests-" + UUID.randomUUID());
        } catch (StorageException e) {
            throw new RuntimeException(e);
        }
    }
}
