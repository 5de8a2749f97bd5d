package peltera.google.docs.model;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.util.Key;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import peltera.google.docs.DocumentIterator;
import peltera.google.docs.RequestExecutor;

/**
 * An Atom feed of the document list, and the requests that read and change it.
 */
public class Feed {

    private static RequestExecutor requestExecutor = new RequestExecutor();

    @Key("link")
    public List<Link> links;
    @Key("entry")
    public List<DocumentListEntry> docs;

    public Link getLink(String rel) {
        return Link.find(links, rel);
    }

    public static Feed first100Entries(HttpRequestFactory requestFactory, GenericUrl url) throws IOException {
        GenericUrl page = url.clone();
        page.set("max-results", 100);
        return executeGet(requestFactory, page, Feed.class);
    }

    public static Iterable<DocumentListEntry> allEntries(final HttpRequestFactory requestFactory, final DocsUrl url) throws IOException {
        // DocumentIterator stops on a failed page with an unchecked CoreException, so the first one
        // is asked for here, where its failure reaches the caller as an IOException.
        first100Entries(requestFactory, url);
        return new Iterable<DocumentListEntry>() {

            @Override
            public Iterator<DocumentListEntry> iterator() {
                return new DocumentIterator(requestFactory, url);
            }
        };
    }

    public static <T> T executeGet(HttpRequestFactory requestFactory, GenericUrl url, Class<T> type) throws IOException {
        return requestExecutor.execute(requestFactory.buildGetRequest(url), false).parseAs(type);
    }

    public static Entry executePost(HttpRequestFactory requestFactory, GenericUrl url, HttpContent content) throws IOException {
        return requestExecutor.execute(requestFactory.buildPostRequest(url, content), true).parseAs(Entry.class);
    }

    /**
     * With ifMatch, the entry is deleted only while it still carries etag.
     */
    public static void executeDelete(HttpRequestFactory requestFactory, GenericUrl url, String etag, boolean ifMatch) throws IOException {
        HttpRequest request = requestFactory.buildDeleteRequest(url);
        if (ifMatch) {
            request.getHeaders().setIfMatch(etag);
        }
        requestExecutor.execute(request, false).ignore();
    }

    public static InputStream executeGetContent(HttpRequestFactory requestFactory, GenericUrl url) throws IOException {
        return requestExecutor.execute(requestFactory.buildGetRequest(url), false).getContent();
    }
}
