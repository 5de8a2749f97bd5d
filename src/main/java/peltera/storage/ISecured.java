/*
 * Password sign-in for a storage, plus a check of its current state.
 */
package peltera.storage;

public interface ISecured {

    boolean authenticate(String password);

    boolean authenticated();
}
