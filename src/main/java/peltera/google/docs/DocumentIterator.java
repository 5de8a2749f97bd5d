/*
 * Iterates document-list entries page by page, fetching a page only when hasNext finds the current
 * one used up. The first page comes from the given URL, and each later page comes from the
 * previous page's next link. Iteration ends when a page is empty or no next link remains. hasNext
 * must be called before next, because next only reads from the loaded page and advances the
 * position.
 */
package peltera.google.docs;

import com.google.api.client.http.HttpRequestFactory;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import peltera.core.CoreException;
import peltera.core.log.Logger;
import peltera.google.docs.model.DocsUrl;
import peltera.google.docs.model.DocumentListEntry;
import peltera.google.docs.model.Feed;
import peltera.google.docs.model.Link;
import peltera.google.docs.model.LinkRel;

public class DocumentIterator implements Iterator<DocumentListEntry> {

    private static Logger logger = Logger.getLogger(GDocsFolder.class);
    private List<DocumentListEntry> docs = null;
    private int position = 0;
    private HttpRequestFactory requestFactory;
    /**
     * Next-page link of the last fetched page; it is null both before the first fetch and after
     * the last page.
     */
    private Link next = null;
    private DocsUrl url;

    public DocumentIterator(HttpRequestFactory requestFactory, DocsUrl url) {
        this.requestFactory = requestFactory;
        this.url = url;
    }

    @Override
    public boolean hasNext() {
        // Repeated hasNext calls on a partly read page return true without sending any request.
        if (docs != null) {
            if (position < docs.size()) {
                return true;
            } else {
                if (next == null) {
                    return false;
                }
            }
        }
        try {
            Feed feed = null;
            if (next == null) {
                feed = Feed.first100Entries(requestFactory, url);
            } else {
                feed = Feed.first100Entries(requestFactory, new DocsUrl(next));
            }
            next = feed.getLink(LinkRel.NEXT);

            // An empty page ends iteration even when it carries a next link.
            if (feed.docs != null && feed.docs.size() > 0) {
                this.docs = feed.docs;
                position = 0;
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            // A failed request stops iteration with an error, so that no caller takes a partial list
            // for the whole.
            logger.error("unable to send request to google documents", e);
            throw new CoreException("unable to send request to google documents, " + e.getMessage());
        }
    }

    @Override
    public DocumentListEntry next() {
        return docs.get(position++);
    }

    @Override
    public void remove() {
        throw new RuntimeException("not implemented");
    }
}
