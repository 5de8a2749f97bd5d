/*
 * Runs the shared file tests against Google Docs storage and adds checks of its own: a file's
 * version must equal the hex MD5 of its uploaded bytes, an upload must survive a stream that
 * returns short reads, and a failed delete must surface as StorageException. Both the storage and
 * the test home come from GDocsStorageHelper.
 */
package peltera.google.docs;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

import peltera.storage.FileTest;
import peltera.storage.IFile;
import peltera.storage.IFolder;
import peltera.storage.IStorage;
import peltera.storage.InputStreamProvider;
import peltera.storage.StorageException;
import peltera.storage.Utils;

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

    public void testVersionIsMd5() throws Exception {
        InputStreamProvider data = Utils.getTestDataForUpload();
        IFile file = getTestsHome().createFile("md5", data, Utils.getSize(data.getData()));
        byte[] md5 = MessageDigest.getInstance("MD5").digest(Utils.read(data.getData()));
        // BigInteger(1, md5) reads the digest as unsigned, and "%032x" pads it to 32 hex digits,
        // so a digest with leading zero bytes still matches.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), file.getVersion());
    }

    // Reads that return fewer bytes than asked for, as a network stream may.
    public void testUploadFromShortReads() throws Exception {
        final byte[] data = "test data".getBytes();
        IFile file = getTestsHome().createFile("short", new InputStreamProvider() {

            @Override
            public InputStream getData() {
                return new ByteArrayInputStream(data) {

                    @Override
                    public synchronized int read(byte[] b, int off, int len) {
                        // Caps every read at 4 bytes, so the 9 bytes of "test data" arrive as
                        // reads of 4, 4 and 1.
                        return super.read(b, off, Math.min(len, 4));
                    }
                };
            }
        }, data.length);
        assertTrue(Arrays.equals(data, Utils.read(file.getData())));
    }

    // The delete fails, and so does the check whether the file is still there.
    public void testDeleteFailureReported() {
        GDocsFolder home = (GDocsFolder) getTestsHome();
        IFile file = new GDocsFile(home.getEntry(), GDocsStorageHelper.answering("<entry xmlns='http://www.w3.org/2005/Atom'/>", null, null), home);
        try {
            file.delete();
            fail("a failed delete must be reported");
        } catch (StorageException expected) {
        }
    }
}
