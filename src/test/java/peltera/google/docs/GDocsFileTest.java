package peltera.google.docs;

import java.math.BigInteger;
import java.security.MessageDigest;

import peltera.storage.FileTest;
import peltera.storage.IFile;
import peltera.storage.IFolder;
import peltera.storage.IStorage;
import peltera.storage.InputStreamProvider;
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
        assertEquals(String.format("%032x", new BigInteger(1, md5)), file.getVersion());
    }
}
