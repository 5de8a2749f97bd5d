/*
 * Test helpers of two kinds. The first build a signed-in GDocsStorage from the test credentials
 * and give each test a fresh folder under the first root; they rethrow StorageException as
 * RuntimeException, which callers need not declare. The second, answering, is a mock transport
 * that replays canned Atom responses in order for GET and DELETE, parsed with the same namespaces
 * as real requests.
 */
package peltera.google.docs;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.LowLevelHttpRequest;
import com.google.api.client.http.LowLevelHttpResponse;
import com.google.api.client.http.xml.atom.AtomParser;
import com.google.api.client.testing.http.MockHttpTransport;
import com.google.api.client.testing.http.MockLowLevelHttpRequest;
import com.google.api.client.testing.http.MockLowLevelHttpResponse;

import java.io.IOException;
import java.util.UUID;

import peltera.google.docs.model.DocsContent;

import peltera.storage.IFolder;
import peltera.storage.IStorage;
import peltera.storage.StorageException;
import peltera.storage.StorageKey;
import peltera.storage.User;

public class GDocsStorageHelper {

    public static GDocsStorage createStorage() {
        GDocsStorage storage = new GDocsStorage(new StorageKey(new User(Credentials.LOGIN)));
        // The boolean result is not checked, so the storage is returned whether or not sign-in
        // succeeded.
        storage.authenticate(Credentials.PASSWORD);
        return storage;
    }

    public static IFolder getFirstRoot(IStorage storage) {
        try {
            return storage.getRoots().get(0);
        } catch (StorageException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A new folder under the first root, so that tests do not see each other's files.
     */
    public static IFolder getTestHome(IStorage storage) {
        try {
            return getFirstRoot(storage).createFolder("tests-" + UUID.randomUUID());
        } catch (StorageException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Requests that are answered in turn with these Atom documents; null fails as a broken
     * connection.
     */
    public static HttpRequestFactory answering(final String... answers) {
        MockHttpTransport transport = new MockHttpTransport() {
            // One counter serves GET and DELETE alike, so answers are used in call order whatever
            // the method; a call past the last answer throws ArrayIndexOutOfBoundsException.
            private int call;

            @Override
            public LowLevelHttpRequest buildGetRequest(String url) {
                return new MockLowLevelHttpRequest() {

                    @Override
                    public LowLevelHttpResponse execute() throws IOException {
                        // call advances before the null check, so a null answer still uses up its
                        // turn: answering(null, feed) fails the first request and answers the
                        // second with feed.
                        String answer = answers[call++];
                        if (answer == null) {
                            throw new IOException("connection reset");
                        }
                        // The Atom content type makes the client pick the AtomParser added below
                        // to read the body into model classes.
                        return new MockLowLevelHttpResponse().setContentType("application/atom+xml").setContent(answer);
                    }
                };
            }

            @Override
            public LowLevelHttpRequest buildDeleteRequest(String url) {
                // Deletes are answered from the same queue as reads.
                return buildGetRequest(url);
            }
        };
        // Unlike RequestFactory, this adds no authorization or version header, only the Atom
        // parser.
        return transport.createRequestFactory(new HttpRequestInitializer() {

            @Override
            public void initialize(HttpRequest request) {
                request.addParser(new AtomParser(DocsContent.NAMESPACES));
            }
        });
    }
}
