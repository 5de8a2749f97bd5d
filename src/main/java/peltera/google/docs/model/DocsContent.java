/*
 * Builds the Atom bodies that are posted to create entries. Both are written with one namespace
 * dictionary, in which Atom is the default and gd and docs are prefixed; responses are parsed with
 * the same dictionary.
 */
package peltera.google.docs.model;

import com.google.api.client.http.xml.atom.AtomContent;
import com.google.api.client.xml.XmlNamespaceDictionary;
import com.google.api.client.xml.atom.Atom;

/**
 * Atom entries that the client posts, and the namespaces that the model is read and written with.
 */
public class DocsContent {

    public static final XmlNamespaceDictionary NAMESPACES = new XmlNamespaceDictionary()
            .set("", Atom.ATOM_NAMESPACE)
            .set("gd", "http://schemas.google.com/g/2005")
            .set("docs", "http://schemas.google.com/docs/2007");

    public static AtomContent createFolderContent(String name) {
        DocumentListEntry entry = new DocumentListEntry();
        entry.setTitle(name);
        // The folder kind category is all that distinguishes this body from the plain file entry
        // below.
        entry.setCollection(true);
        return AtomContent.forEntry(NAMESPACES, entry);
    }

    public static AtomContent createFileContent(String name) {
        Entry entry = new Entry();
        entry.setTitle(name);
        return AtomContent.forEntry(NAMESPACES, entry);
    }
}
