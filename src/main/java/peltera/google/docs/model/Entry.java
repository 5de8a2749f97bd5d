/*
 * Maps an Atom entry's XML onto fields through the client's @Key names, with the gd and docs
 * prefixes resolved by the model's namespace dictionary. The getters turn absent values into
 * defaults, such as a size of 0. The trashed, deleted and removed states come from a category or
 * from whether an element was present.
 */
package peltera.google.docs.model;

import com.google.api.client.util.Key;

import java.util.List;

/**
 * An Atom entry of the document list.
 */
public class Entry {

    private static final String TRASHED = "http://schemas.google.com/g/2005/labels#trashed";

    @Key("link")
    public List<Link> links;
    @Key("@gd:etag")
    public String etag;
    @Key("docs:md5Checksum")
    public String md5Checksum;
    /**
     * These fields are package-private so that DocumentListEntry, in this package, can set them
     * directly.
     */
    @Key("gd:resourceId")
    String resourceId;
    @Key("category")
    List<Category> categories;
    @Key
    private String title;
    @Key
    private Content content;
    /**
     * Boxed so that a missing element stays null, which getSize then reports as 0.
     */
    @Key("gd:quotaBytesUsed")
    private Long size;
    // Present, as a list of empty elements, only on entries that the server marks so.
    @Key("gd:deleted")
    private Object deleted;
    /**
     * Like deleted, this is tested only for presence.
     */
    @Key("docs:removed")
    private Object removed;

    public static class Content {
        @Key("@src")
        private String src;

        public String getSrc() {
            return src;
        }
    }

    public static class Category {
        @Key("@scheme")
        String scheme;
        @Key("@term")
        String term;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Content getContent() {
        return content;
    }

    public long getSize() {
        return size == null ? 0 : size;
    }

    public boolean isTrashed() {
        return hasCategory(TRASHED);
    }

    public boolean isDeleted() {
        return deleted != null;
    }

    public boolean isRemoved() {
        return removed != null;
    }

    public Link getResumable() {
        return Link.find(links, LinkRel.RESUMABLE_CREATE_MEDIA);
    }

    /**
     * Compares only the term, never the scheme, and returns false when the entry has no
     * categories.
     */
    boolean hasCategory(String term) {
        if (categories != null) {
            for (Category category : categories) {
                if (term.equals(category.term)) {
                    return true;
                }
            }
        }
        return false;
    }
}
