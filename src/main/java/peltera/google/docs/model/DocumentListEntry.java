/*
 * Document-list entry that reads and sets folder status through its categories. isCollection looks
 * for the folder term, and setCollection replaces any kind category with a folder one, or leaves
 * none.
 */
package peltera.google.docs.model;

import java.util.ArrayList;
import java.util.Iterator;

public class DocumentListEntry extends Entry {

    private static final String KIND = "http://schemas.google.com/g/2005#kind";
    private static final String FOLDER = "http://schemas.google.com/docs/2007#folder";

    public DocumentListEntry() {
    }

    public DocumentListEntry(String resourceId) {
        this.resourceId = resourceId;
    }

    public boolean isCollection() {
        return hasCategory(FOLDER);
    }

    public void setCollection(boolean collection) {
        if (categories == null) {
            categories = new ArrayList<Category>();
        }
        // Removing every kind category first keeps at most one, so repeated calls do not pile them
        // up, and passing false leaves none.
        for (Iterator<Category> i = categories.iterator(); i.hasNext();) {
            if (KIND.equals(i.next().scheme)) {
                i.remove();
            }
        }
        if (collection) {
            Category kind = new Category();
            kind.scheme = KIND;
            kind.term = FOLDER;
            categories.add(kind);
        }
    }
}
