/*
 * Storage backed by Google Docs. authenticate logs in with the storage key's user login and a
 * password and, on success, builds the HTTP request factory that all later requests use. getRoots
 * returns a single folder standing for the document-list root, so it works only after a successful
 * authenticate.
 */
package peltera.google.docs;

import com.google.api.client.http.HttpRequestFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import peltera.core.log.Logger;
import peltera.google.docs.auth.PasswordTransportAuthenticator;
import peltera.google.docs.auth.TransportAuthenticator;
import peltera.google.docs.model.DocsUrl;
import peltera.google.docs.model.DocumentListEntry;
import peltera.google.docs.model.Feed;
import peltera.storage.IFolder;
import peltera.storage.ISecured;
import peltera.storage.IStorage;
import peltera.storage.NodeKey;
import peltera.storage.StorageException;
import peltera.storage.StorageKey;

public class GDocsStorage implements IStorage, ISecured {

    private static Logger logger = Logger.getLogger(GDocsStorage.class);
    private HttpRequestFactory requestFactory;
    private StorageKey key;
    private TransportAuthenticator authenticator;
    public static final String ROOT = "/";
    /**
     * Key for the root path, built once from the storage key.
     */
    private final NodeKey rootNodeKey;

    public GDocsStorage(StorageKey key) {
        this.key = key;
        authenticator = new PasswordTransportAuthenticator();
        rootNodeKey = NodeKey.create(this.key, ROOT);
    }

    @Override
    public StorageKey getKey() {
        return key;
    }

    @Override
    public List<IFolder> getRoots() throws StorageException {
        try {
            List<IFolder> roots = new ArrayList<IFolder>();

            // The root is a synthetic collection entry with resource id folder:root and an empty
            // title. It takes its links from the first page of the default private feed.
            DocumentListEntry entry = new DocumentListEntry("folder:root");
            entry.setTitle("");
            Feed feed = Feed.first100Entries(requestFactory, DocsUrl.forDefaultPrivateFull());
            entry.links = feed.links;
            entry.setCollection(true);
            roots.add(new GDocsFolder(rootNodeKey, entry, requestFactory));

            return roots;
        } catch (IOException e) {
            String message = "Getting Google Docs roots failed";
            logger.error(message);
            throw new StorageException(message);
        }
    }

    @Override
    public boolean authenticate(String password) {
        boolean authenticated = authenticator.authorize(key.getUser().getLogin(), password);
        if (authenticated) {
            // A failed authentication leaves any earlier request factory in place.
            requestFactory = RequestFactory.getRequestFactory(authenticator.getAuth());
        }
        return authenticated;
    }

    @Override
    public boolean authenticated() {
        return authenticator.authenticated();
    }
}
