/*
 * Contract for a sign-in that reports its state and exposes its ClientLogin response.
 */
package peltera.google.docs.auth;

import com.google.api.client.googleapis.auth.clientlogin.ClientLogin;

public interface TransportAuthenticator {

    boolean authorize(String login, String password);

    boolean authenticated();

    ClientLogin.Response getAuth();
}
