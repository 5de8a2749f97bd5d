/*
 * Runs the shared sign-in tests on a GDocsStorage built from the given key, using the login and
 * password read by Credentials as the valid pair.
 */
package peltera.google.docs;

import peltera.storage.ISecured;
import peltera.storage.SecuredTest;
import peltera.storage.StorageKey;

public class GDocsSecuredTest extends SecuredTest {
    @Override
    public ISecured createStorage(StorageKey key) {
        return new GDocsStorage(key);
    }

    @Override
    public String getGoodLogin() {
        return Credentials.LOGIN;
    }

    @Override
    public String getGoodPassword() {
        return Credentials.PASSWORD;
    }
}
