/*
 * Immutable user identity holding only the login given at construction.
 */
package peltera.storage;

public class User {

    private final String login;

    public User(String login) {
        this.login = login;
    }

    public String getLogin() {
        return login;
    }
}
