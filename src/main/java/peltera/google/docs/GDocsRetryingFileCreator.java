/*
 * Uploads a new file into a folder with a resumable upload, retrying the whole upload through
 * ExponentialBackoff. create stores the stream provider, length and name in fields and then runs
 * the retry loop. Each process call reads those fields, opens a fresh stream from the provider and
 * uploads it to the folder entry's resumable link. Any failure during an attempt becomes NotReady,
 * so up to six attempts start over from the first byte before StorageException ends the run.
 */
package peltera.google.docs;

import java.io.IOException;
import java.io.InputStream;

import peltera.core.log.Logger;
import peltera.google.docs.model.DocsContent;
import peltera.google.docs.model.DocsUrl;
import peltera.google.docs.model.Entry;
import peltera.storage.IFile;
import peltera.storage.InputStreamProvider;

public class GDocsRetryingFileCreator extends ExponentialBackoff<IFile> {

    private static Logger logger = Logger.getLogger(GDocsRetryingFileCreator.class);

    private InputStreamProvider inputStreamProvider;
    private long length;
    private String name;
    private ResumableUploader resumableUploader = new ResumableUploader();
    private GDocsFolder folder;

    GDocsRetryingFileCreator(GDocsFolder folder) {
        this.folder = folder;
    }

    public ResumableUploader getResumableUploader() {
        return resumableUploader;
    }

    public IFile create(InputStreamProvider inputStreamProvider, long length, String name) throws IOException {
        this.inputStreamProvider = inputStreamProvider;
        this.length = length;
        this.name = name;
        return run();
    }

    @Override
    public IFile process() throws NotReady, IOException {

        try {
            InputStream is = inputStreamProvider.getData();
            Entry fileContent = resumableUploader.createFileContent(folder.getRequestFactory(), DocsUrl.resumableUploadLink(folder.getEntry().getResumable()), is, length, "image/jpeg", DocsContent.createFileContent(name));

            return new GDocsFile(fileContent, folder.getRequestFactory(), folder);
        } catch (Throwable e) {
            logger.debug(e.getMessage());
            logger.info("will start over resumable upload");
            throw new NotReady();
        }
    }
}
