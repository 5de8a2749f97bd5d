/*
 * Names the Google Docs storage type and points to GDocsStorage as the class that implements it.
 */
package peltera.google.docs;

import peltera.storage.IStorage;
import peltera.storage.IStorageMetadata;

public class GDocsStorageMetadata extends IStorageMetadata {

    @Override
    public String getName() {
        return "Google Docs";
    }

    @Override
    public Class<? extends IStorage> getStorageClass() {
        return GDocsStorage.class;
    }
}
