/*
 * Abstract JUnit tests for the file side of a storage back end. A subclass supplies the storage
 * through createStorage and the working folder through getTestsHome. Each test creates a file in
 * that folder, then checks its name, existence, size, bytes, version or removal through IFile.
 */
package peltera.storage;

import java.util.Arrays;
import java.util.Random;

public abstract class FileTest extends StorageTestCase {

    /**
     * testDelete expects this folder to hold nothing but its own file, so it must start empty.
     */
    public abstract IFolder getTestsHome();

    // More than one upload chunk of 512 KiB.
    private static byte[] data(int seed) {
        // This is 614,400 bytes, 90,112 more than one 524,288-byte chunk.
        byte[] data = new byte[600 * 1024];
        // The seed makes the bytes the same on every run, so a failure repeats.
        new Random(seed).nextBytes(data);
        return data;
    }

    public void testUploadAndRead() throws Exception {
        byte[] data = data(1);
        IFile file = getTestsHome().createFile("upload", Utils.provider(data), data.length);
        assertEquals("upload", file.getName());
        assertTrue(file.exists());
        assertEquals(data.length, file.size());
        assertTrue(Arrays.equals(data, Utils.read(file.getData())));
        assertNotNull(file.getVersion());
    }

    public void testSave() throws Exception {
        InputStreamProvider before = Utils.getTestDataForUpload();
        IFile file = getTestsHome().createFile("saved", before, Utils.getSize(before.getData()));
        String version = file.getVersion();
        byte[] data = data(2);
        file.save(Utils.provider(data), data.length);
        assertTrue(Arrays.equals(data, Utils.read(file.getData())));
        assertEquals(data.length, file.size());
        // A save must produce a version string that differs from the one read right after
        // createFile.
        assertFalse(version.equals(file.getVersion()));
    }

    public void testDelete() throws Exception {
        IFolder home = getTestsHome();
        InputStreamProvider data = Utils.getTestDataForUpload();
        IFile file = home.createFile("deleted", data, Utils.getSize(data.getData()));
        file.delete();
        assertFalse(file.exists());
        assertTrue(home.getContents().isEmpty());
        try {
            // Deleting a file that is already gone must throw StorageException.
            file.delete();
            fail("a second delete must fail");
        } catch (StorageException expected) {
        }
    }
}
