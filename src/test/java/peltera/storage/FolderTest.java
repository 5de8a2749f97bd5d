/*
 * Abstract JUnit tests for folder lookup, creation, listing, paging and deletion through IFolder,
 * run in the folder a subclass returns from getTestsHome. getOrCreate scans the child folders by
 * name before creating one. testGetOrCreate relies on IFolder equality to show that a second call
 * finds the folder made by the first. testContents, testContentsAcrossPages and testDelete count
 * the home folder's children, so it must start empty.
 */
package peltera.storage;

import java.util.Collections;
import java.util.List;

public abstract class FolderTest extends StorageTestCase {

    private static final String NAME = "getOrCreate";

    public abstract IFolder getTestsHome();

    /**
     * The child folder named NAME, created if there is none.
     */
    protected IFolder getOrCreate(IFolder parent) {
        try {
            for (IFolder folder : parent.getFolders()) {
                if (folder.getName().equals(NAME)) {
                    return folder;
                }
            }
            // This is reached only when no child folder has the name, so a second call returns the
            // folder made by the first.
            return parent.createFolder(NAME);
        } catch (StorageException e) {
            // Wrapping the exception lets the method be called from tests that declare no checked
            // exceptions.
            throw new RuntimeException(e);
        }
    }

    public void testGetOrCreate() {
        IFolder home = getTestsHome();
        IFolder folder = getOrCreate(home);
        assertEquals(NAME, folder.getName());
        assertEquals(folder, getOrCreate(home));
    }

    public void testContents() throws Exception {
        IFolder home = getTestsHome();
        IFolder folder = home.createFolder("folder");
        InputStreamProvider data = Utils.getTestDataForUpload();
        home.createFile("file", data, Utils.getSize(data.getData()));
        List<INode> contents = home.getContents();
        assertEquals(2, contents.size());
        for (INode node : contents) {
            assertEquals(node instanceof IFile ? "file" : "folder", node.getName());
        }
        // getFolders must leave out the file, and the folder it lists must equal the one
        // createFolder returned.
        assertEquals(Collections.singletonList(folder), home.getFolders());
    }

    public void testContentsAcrossPages() throws Exception {
        IFolder home = getTestsHome();
        // 101 is one past 100, so a listing that reads only a first page of 100 entries would
        // count 100, not 101.
        for (int i = 0; i < 101; i++) {
            home.createFolder("folder" + i);
        }
        assertEquals(101, home.getContents().size());
    }

    public void testDelete() throws Exception {
        IFolder home = getTestsHome();
        IFolder folder = home.createFolder("deleted");
        folder.delete();
        assertTrue(home.getFolders().isEmpty());
        try {
            folder.delete();
            fail("a second delete must fail");
        } catch (StorageException expected) {
        }
    }
}
