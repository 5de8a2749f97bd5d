package peltera.storage;

/**
 * Identifies a storage by the user it belongs to.
 */
public class StorageKey {

    private final User user;

    public StorageKey(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
