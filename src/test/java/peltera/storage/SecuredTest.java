/*
 * Checks that a wrong password makes authenticate return false and leaves authenticated() false.
 * It then checks that the subclass's good password succeeds and sets it.
 */
package peltera.storage;

import junit.framework.TestCase;

public abstract class SecuredTest extends TestCase {

    public abstract ISecured createStorage(StorageKey key);

    public abstract String getGoodLogin();

    public abstract String getGoodPassword();

    public void testAuthenticate() {
        ISecured storage = createStorage(new StorageKey(new User(getGoodLogin())));
        assertFalse(storage.authenticate(getGoodPassword() + "-wrong"));
        assertFalse(storage.authenticated());
        assertTrue(storage.authenticate(getGoodPassword()));
        assertTrue(storage.authenticated());
    }
}
