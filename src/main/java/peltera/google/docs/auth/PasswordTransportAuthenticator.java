/*
 * Holds the result of a ClientLogin sign-in. authorize posts the login and password for the
 * writely service over the shared transport and keeps the returned response. The presence of that
 * response is what authenticated reports, and getAuth returns it for signing requests through
 * RequestFactory.
 */
package peltera.google.docs.auth;

import com.google.api.client.googleapis.auth.clientlogin.ClientLogin;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;

import peltera.core.log.Logger;
import peltera.google.docs.RequestFactory;
import peltera.google.docs.model.DocsUrl;

/**
 * Signs in with ClientLogin. A refused or failed sign-in leaves it unauthenticated.
 */
public class PasswordTransportAuthenticator implements TransportAuthenticator {

    private static Logger logger = Logger.getLogger(PasswordTransportAuthenticator.class);
    private ClientLogin.Response auth;

    @Override
    public boolean authorize(String login, String password) {
        ClientLogin clientLogin = new ClientLogin();
        clientLogin.transport = RequestFactory.TRANSPORT;
        // The sign-in server follows the gdocs.server system property too, so it moves together
        // with the document addresses.
        clientLogin.serverUrl = new GenericUrl(DocsUrl.server("https://www.google.com"));
        clientLogin.authTokenType = "writely";
        clientLogin.accountType = "HOSTED_OR_GOOGLE";
        clientLogin.username = login;
        clientLogin.password = password;
        try {
            auth = clientLogin.authenticate();
        } catch (IOException e) {
            logger.error("sign-in failed for " + login + ", " + e.getMessage());
            // Clearing the response also drops any earlier successful sign-in, so a failed attempt
            // always leaves this unauthenticated.
            auth = null;
        }
        return authenticated();
    }

    @Override
    public boolean authenticated() {
        return auth != null;
    }

    @Override
    public ClientLogin.Response getAuth() {
        return auth;
    }
}
