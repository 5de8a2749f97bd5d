/*
 * Builds request factories on one shared java.net transport. Their initializer runs for each
 * request, adding the ClientLogin authorization, the GData-Version 3.0 header, and an Atom parser
 * using the model's namespaces so that responses can be parsed into model classes.
 */
package peltera.google.docs;

import com.google.api.client.googleapis.auth.clientlogin.ClientLogin;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.http.xml.atom.AtomParser;

import peltera.google.docs.model.DocsContent;

/**
 * Requests signed with the ClientLogin authorization that speak version 3 of the API.
 */
public class RequestFactory {

    /**
     * Sign-in uses this same transport when it posts its credentials.
     */
    public static final HttpTransport TRANSPORT = new NetHttpTransport();

    public static HttpRequestFactory getRequestFactory(final ClientLogin.Response auth) {
        return TRANSPORT.createRequestFactory(new HttpRequestInitializer() {

            @Override
            public void initialize(HttpRequest request) {
                auth.initialize(request);
                request.getHeaders().set("GData-Version", "3.0");
                request.addParser(new AtomParser(DocsContent.NAMESPACES));
            }
        });
    }
}
