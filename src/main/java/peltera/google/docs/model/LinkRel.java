/*
 * Link relation values, matched exactly against an Atom link's rel.
 */
package peltera.google.docs.model;

public class LinkRel {

    public static final String NEXT = "next";
    public static final String RESUMABLE_CREATE_MEDIA = "http://schemas.google.com/g/2005#resumable-create-media";
}
