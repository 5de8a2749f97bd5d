/*
 * Represents a document-list collection as a storage folder. Listing, creating subfolders,
 * creating files and deleting all go through Feed requests against its resource id. Children are
 * built from the listed entries: collections become GDocsFolder, everything else becomes
 * GDocsFile, and each key is extended by the child's title. Folder creation and file upload are
 * retried with ExponentialBackoff, and after a failed POST the folder is looked for by name in
 * case the POST took effect. A deleted flag, set after a successful or not-found delete, makes a
 * second delete fail without a request.
 */
package peltera.google.docs;

import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.HttpStatusCodes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import peltera.core.log.Logger;
import peltera.google.docs.model.DocsContent;
import peltera.google.docs.model.DocsUrl;
import peltera.google.docs.model.DocumentListEntry;
import peltera.google.docs.model.Entry;
import peltera.google.docs.model.Feed;
import peltera.storage.ErrorCode;
import peltera.storage.IFile;
import peltera.storage.IFolder;
import peltera.storage.INode;
import peltera.storage.InputStreamProvider;
import peltera.storage.NodeKey;
import peltera.storage.StorageException;

public class GDocsFolder extends IFolder {

    private static Logger logger = Logger.getLogger(GDocsFolder.class);
    private Entry entry;
    private HttpRequestFactory requestFactory;
    private NodeKey key;
    /**
     * Set by delete on success or on a not-found reply; nothing clears it.
     */
    private Boolean deleted = false;
    /**
     * Each folder has one creator, which keeps the arguments of the file being created in fields,
     * so createFile calls on the same folder must not overlap.
     */
    private GDocsRetryingFileCreator retryingFileCreator;

    public GDocsFolder(NodeKey key, Entry entry, HttpRequestFactory requestFactory) {
        this.entry = entry;
        this.requestFactory = requestFactory;
        this.key = key;
        retryingFileCreator = new GDocsRetryingFileCreator(this);
    }

    public Entry getEntry() {
        return entry;
    }

    public HttpRequestFactory getRequestFactory() {
        return requestFactory;
    }

    GDocsRetryingFileCreator getRetryingFileCreator() {
        return retryingFileCreator;
    }

    @Override
    public NodeKey getKey() {
        return key;
    }

    @Override
    public List<IFolder> getFolders() throws StorageException {
        try {
            List<IFolder> folders = new ArrayList<IFolder>();
            // Only collections are folders, as in getContents.
            for (DocumentListEntry docEntry : Feed.allEntries(requestFactory, DocsUrl.contents(entry.getResourceId()))) {
                if (docEntry.isCollection()) {
                    folders.add(new GDocsFolder(key.child(docEntry.getTitle()), docEntry, requestFactory));
                }
            }
            return folders;
        } catch (Exception e) {
            String message = String.format("unable to get subfolders of %s", getName());
            logger.error(message, e);
            throw new StorageException(message);
        }
    }

    @Override
    public GDocsFolder createFolder(final String name) throws StorageException {
        try {
            ExponentialBackoff<GDocsFolder> retrier = new ExponentialBackoff<GDocsFolder>() {

                @Override
                public GDocsFolder process() throws NotReady, IOException {
                    try {
                        Entry folder = Feed.executePost(requestFactory, DocsUrl.contents(entry.getResourceId()), DocsContent.createFolderContent(name));
                        return new GDocsFolder(key.child(name), folder, requestFactory);
                    } catch (IOException e) {
                        try {
                            return findFolderRetrying(name);
                        } catch (StorageException storageException) {
                            // StorageException here means the name search ran out of attempts.
                            throw new NotReady();
                        }
                    }
                }
            };
            return retrier.run();
        } catch (IOException e) {
            String message = UNABLE_TO_ADD_FOLDER(name, getName());
            logger.error(message, e);
            throw new StorageException(message, e);
        }
    }

    private GDocsFolder findFolderRetrying(final String name) throws IOException {
        ExponentialBackoff<GDocsFolder> retrier = new ExponentialBackoff<GDocsFolder>() {
            @Override
            public GDocsFolder process() throws NotReady, IOException {
                logger.info("trying to find created folder by name");
                // findFolder returns null both for a missing folder and for a failed listing, so
                // either case is retried.
                GDocsFolder folder = findFolder(name);
                if (folder != null) {
                    logger.info("created folder found by name");
                    return folder;
                } else {
                    logger.info("not found");
                    throw new NotReady();
                }
            }
        };
        return retrier.run();
    }

    /**
     * The first collection whose title equals name wins. Listing failures are logged and reported
     * as not found.
     */
    private GDocsFolder findFolder(String name) {
        try {
            for (DocumentListEntry docEntry : Feed.allEntries(requestFactory, DocsUrl.contents(entry.getResourceId()))) {
                if (docEntry.isCollection() && docEntry.getTitle().equals(name)) {
                    return new GDocsFolder(key.child(name), docEntry, requestFactory);
                }
            }
        } catch (Throwable e) {
            logger.error("unable to find folder by name: " + name, e);
        }
        return null;
    }

    @Override
    public void delete() throws StorageException {
        if (deleted) {
            logger.debug("file is marked as deleted");
            throw new StorageException(String.format("node %s does not exist", getKey().getNativePath()));
        }
        try {
            Feed.executeDelete(requestFactory, DocsUrl.delete(entry.getResourceId(), true), entry.etag, true);
            deleted = true;
            logger.debug("set deleted flag");
        } catch (IOException e) {
            // A folder already gone on the server counts as deleted rather than as an error.
            if (isNotFound(e)) {
                deleted = true;
            } else {
                String message = UNABLE_TO_DELETE_FOLDER(getName());
                logger.error(message, e);
                throw new StorageException(message);
            }
        }

    }

    /**
     * True only for an HTTP response exception with status 404; timeouts and other I/O failures
     * give false.
     */
    static boolean isNotFound(IOException e) {
        if ((e instanceof HttpResponseException) && ((HttpResponseException) e).getResponse().getStatusCode() == HttpStatusCodes.STATUS_CODE_NOT_FOUND) {
            return true;
        }
        return false;
    }

    @Override
    public IFile createFile(String name, InputStreamProvider inputStreamProvider, long length) throws StorageException {
        // A length of zero is refused before any upload request is made.
        if (length == 0) {
            throw new StorageException("Empty files are not supported in Google Documents");
        }
        try {
            // The creator retries the whole upload and reopens the provider's stream on each
            // attempt.
            return retryingFileCreator.create(inputStreamProvider, length, name);
        } catch (IOException e) {
            String message = UNABLE_TO_CREATE_FILE(name);
            logger.error(message, e);
            throw new StorageException(message, e);
        }
    }

    @Override
    public String getName() {
        return entry.getTitle();
    }

    @Override
    public List<INode> getContents() throws StorageException {
        List<INode> nodes = new ArrayList<INode>();
        try {

            Iterable<DocumentListEntry> entries = Feed.allEntries(requestFactory, DocsUrl.contents(entry.getResourceId()));
            for (DocumentListEntry node : entries) {
                if (node.isCollection()) {
                    nodes.add(new GDocsFolder(key.child(node.getTitle()), node, requestFactory));
                } else {
                    nodes.add(new GDocsFile(node, requestFactory, this));
                }
            }
            return nodes;
        } catch (HttpResponseException e) {
            String message = String.format("unable to get contents of %s", getName());
            logger.error(message);
            ErrorCode errorCode = ErrorCode.Unknown;
            if (e.getResponse().getStatusCode() == HttpStatusCodes.STATUS_CODE_UNAUTHORIZED) {
                errorCode = ErrorCode.AuthenticationFailed;
            }
            throw new StorageException(errorCode, message);
        } catch (Exception e) {
            // IOException, or the CoreException of a later page that fails
            String message = String.format("unable to get contents of %s", getName());
            logger.error(message);
            throw new StorageException(ErrorCode.Unknown, message);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof GDocsFolder)) {
            return false;
        }
        GDocsFolder other = (GDocsFolder) obj;
        return this.entry.getResourceId().equals(other.entry.getResourceId());
    }
}
