/*
 * Runs the shared metadata tests on a new GDocsStorageMetadata instance.
 */
package peltera.google.docs;

import peltera.storage.IStorageMetadata;
import peltera.storage.StorageMetadataTest;

public class GDocsStorageMetadataTest extends StorageMetadataTest {
    @Override
    public IStorageMetadata createMetadata() {
        return new GDocsStorageMetadata();
    }
}
