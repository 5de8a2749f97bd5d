/*
 * Represents one document-list entry as a storage file under a parent folder. It answers existence
 * and version by requesting the entry again from the server. A local deleted flag, set after a
 * successful delete, makes exists and getVersion answer without a request. delete retries through
 * ExponentialBackoff until the server call succeeds or a failed call leaves the file missing. save
 * replaces the content by creating the file again through the parent folder.
 */
package peltera.google.docs;

import com.google.api.client.http.HttpRequestFactory;

import java.io.IOException;
import java.io.InputStream;

import peltera.core.log.Logger;
import peltera.google.docs.model.DocsUrl;
import peltera.google.docs.model.Entry;
import peltera.google.docs.model.Feed;
import peltera.storage.IFile;
import peltera.storage.IFolder;
import peltera.storage.InputStreamProvider;
import peltera.storage.NodeKey;
import peltera.storage.StorageException;

public class GDocsFile implements IFile {

    private static Logger logger = Logger.getLogger(GDocsFile.class);
    private Entry entry;
    private HttpRequestFactory requestFactory;
    private IFolder parent;
    private NodeKey key;
    /**
     * Set only by a successful delete call; nothing clears it.
     */
    private boolean deleted = false;

    public GDocsFile(Entry entry, HttpRequestFactory requestFactory, IFolder parent) {
        this.entry = entry;
        this.requestFactory = requestFactory;
        this.parent = parent;
        // The key is the parent's key extended by the entry title, fixed at construction.
        this.key = parent.getKey().child(entry.getTitle());
    }

    @Override
    public NodeKey getKey() {
        return key;
    }

    @Override
    public boolean exists() throws StorageException {
        if (deleted) {
            logger.debug("file is marked as deleted");
            return false;
        }
        try {
            // Only not-found makes the file count as missing; other failures are reported.
            Entry entryInfo = Feed.executeGet(requestFactory, DocsUrl.entryInfo(entry.getResourceId()), Entry.class);
            // Trashed, deleted and removed entries all count as missing even though the request
            // succeeded.
            if (entryInfo.isTrashed() || entryInfo.isDeleted() || entryInfo.isRemoved()) {
                return false;
            } else {
                return true;
            }
        } catch (IOException e) {
            if (!GDocsFolder.isNotFound(e)) {
                throw new StorageException(ErrorCodeConverter.convert(e), "unable to check file " + key.getNativePath(), e);
            }
            logger.info("file does not exist: " + entry);
            return false;
        }
    }

    @Override
    public void delete() throws StorageException {
        // A file that is already missing fails here, before any delete request is sent.
        if (!exists()) {
            throw new StorageException(String.format("node %s does not exist", key.getNativePath()));
        }
        try {
            ExponentialBackoff retrier = new ExponentialBackoff() {

                @Override
                public Object process() throws NotReady, IOException {
                    try {
                        Feed.executeDelete(requestFactory, DocsUrl.delete(entry.getResourceId(), true), entry.etag, true);
                        deleted = true;
                        logger.debug("set deleted flag");
                    } catch (IOException e) {
                        // A failed delete counts as done when the file no longer exists. While the
                        // file still exists, NotReady asks for another try, up to six attempts in
                        // all.
                        if (exists()) {
                            throw new NotReady();
                        }
                    }
                    return null;
                }
            };
            retrier.run();
        } catch (Throwable e) {
            String message = String.format("unable to delete file %s", key.getNativePath());
            logger.error(message, e);
            throw new StorageException(ErrorCodeConverter.convert(e), message, e);
        }
    }

    @Override
    public InputStream getData() throws StorageException {
        try {
            return Feed.executeGetContent(requestFactory, new DocsUrl(entry.getContent().getSrc()));
        } catch (IOException e) {
            String message = "unable to get data for node " + entry.getTitle();
            logger.error(message, e);
            throw new StorageException(message);
        }
    }

    @Override
    public String getName() {
        return entry.getTitle();
    }

    @Override
    public String getVersion() throws StorageException {
        if (deleted) {
            return null;
        }
        try {
            Entry entryInfo = Feed.executeGet(requestFactory, DocsUrl.entryInfo(entry.getResourceId()), Entry.class);
            // The version is the server's checksum. It is null when the file was deleted here or
            // is not found; other failures are reported.
            return entryInfo.md5Checksum;
        } catch (IOException e) {
            String message = "file does not exist: " + entry;
            logger.error(message, e);
            if (!GDocsFolder.isNotFound(e)) {
                throw new StorageException(ErrorCodeConverter.convert(e), message, e);
            }
            return null;
        }
    }

    @Override
    public void save(final InputStreamProvider inputStreamProvider, long size) throws StorageException {
        // The parent creates a new file with the same name, and this object takes that file's
        // entry, so later calls use the new resource id and size.
        GDocsFile file = (GDocsFile) parent.createFile(getName(), inputStreamProvider, size);
        entry = file.entry;
    }

    @Override
    public long size() {
        // The size comes from the entry held in memory, with no request.
        return entry.getSize();
    }
}
