/*
 * Checks that the storage lists a root and can read the first root's contents.
 */
package peltera.storage;

import java.util.List;

public abstract class StorageTest extends StorageTestCase {

    public void testGetRoots() throws Exception {
        List<IFolder> roots = storage.getRoots();
        assertFalse(roots.isEmpty());
        assertNotNull(roots.get(0).getContents());
    }
}
