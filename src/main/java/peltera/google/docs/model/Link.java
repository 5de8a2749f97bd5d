package peltera.google.docs.model;

import com.google.api.client.util.Key;

import java.util.List;

/**
 * An Atom link.
 */
public class Link {

    @Key("@href")
    public String href;
    @Key("@rel")
    public String rel;

    public Link() {
    }

    public Link(String href, String rel) {
        this.href = href;
        this.rel = rel;
    }

    /**
     * The first of the links that has that rel, or null.
     */
    static Link find(List<Link> links, String rel) {
        if (links != null) {
            for (Link link : links) {
                if (rel.equals(link.rel)) {
                    return link;
                }
            }
        }
        return null;
    }
}
