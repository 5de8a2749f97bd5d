package peltera.google.docs.model;

import com.google.api.client.http.GenericUrl;

/**
 * Addresses of the Documents List API. The system property SERVER_PROPERTY, when set, replaces
 * the real service's root address, for sign-in too.
 */
public class DocsUrl extends GenericUrl {

    public static final String SERVER_PROPERTY = "gdocs.server";
    private static final String FEED = "/feeds/default/private/full";

    public DocsUrl(String encodedUrl) {
        super(encodedUrl);
    }

    public DocsUrl(Link link) {
        this(link.href);
    }

    public static String server(String defaultAddress) {
        return System.getProperty(SERVER_PROPERTY, defaultAddress);
    }

    public static DocsUrl forDefaultPrivateFull() {
        return new DocsUrl(server("https://docs.google.com") + FEED);
    }

    public static DocsUrl contents(String resourceId) {
        return new DocsUrl(entryInfo(resourceId).build() + "/contents");
    }

    public static DocsUrl entryInfo(String resourceId) {
        return new DocsUrl(forDefaultPrivateFull().build() + "/" + resourceId);
    }

    /**
     * With forGood the entry is deleted rather than moved to the trash.
     */
    public static DocsUrl delete(String resourceId, boolean forGood) {
        DocsUrl url = entryInfo(resourceId);
        if (forGood) {
            url.set("delete", true);
        }
        return url;
    }

    public static DocsUrl resumableUploadLink(Link link) {
        DocsUrl url = new DocsUrl(link);
        url.set("convert", false);
        return url;
    }
}
