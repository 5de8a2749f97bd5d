/*
 * Runs the two phases of a resumable upload. A POST of the entry metadata, with the data's type
 * and length in X-Upload headers, returns a session address in its Location header. A
 * ChunkUploader then PUTs the stream to that address in pieces, each with a Content-Range. The
 * response to the last piece is parsed into the created Entry.
 */
package peltera.google.docs;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;

import java.io.IOException;
import java.io.InputStream;

import peltera.core.CoreException;
import peltera.google.docs.model.Entry;

/**
 * Creates a file with a resumable upload: the metadata opens an upload session, then the data is
 * put there in chunks.
 */
public class ResumableUploader {

    /**
     * 524288 bytes, the chunk size handed to the uploader.
     */
    private static final int CHUNK_SIZE = 512 * 1024;
    /**
     * The status the server sends for an accepted chunk while more are expected; the HTTP client
     * reports it as an HttpResponseException, so it arrives in the catch below rather than as a
     * normal response.
     */
    private static final int RESUME_INCOMPLETE = 308;
    private RequestExecutor requestExecutor = new RequestExecutor();

    public RequestExecutor getRequestExecutor() {
        return requestExecutor;
    }

    public Entry createFileContent(final HttpRequestFactory requestFactory, GenericUrl url, InputStream is, final long length, final String contentType, HttpContent content) throws IOException {
        HttpRequest request = requestFactory.buildPostRequest(url, content);
        request.getHeaders().set("X-Upload-Content-Type", contentType);
        request.getHeaders().set("X-Upload-Content-Length", String.valueOf(length));
        // The opening POST goes out as non-sensitive, so the executor may repeat it; its Location
        // header becomes the first session address.
        String session = requestExecutor.execute(request, false).getHeaders().getLocation();

        ChunkUploader<String, Entry> uploader = new ChunkUploader<String, Entry>(length, session) {

            @Override
            protected String onChunk(byte[] bytes, int position, int bytesRead, String session) {
                try {
                    put(bytes, position, bytesRead, session);
                    return session;
                } catch (HttpResponseException e) {
                    // Any status other than 308 ends the upload with a CoreException, since
                    // onChunk declares no checked exceptions.
                    if (e.getResponse().getStatusCode() != RESUME_INCOMPLETE) {
                        throw new CoreException("unable to upload chunk, " + e.getMessage());
                    }
                    String next = e.getResponse().getHeaders().getLocation();
                    // A 308 may name a new upload address; without one, the current session is
                    // kept for the next chunk.
                    return next == null ? session : next;
                } catch (IOException e) {
                    throw new CoreException("unable to upload chunk, " + e.getMessage());
                }
            }

            @Override
            protected Entry onLastChunk(byte[] bytes, int position, int bytesRead, String session) {
                try {
                    // Only the final response carries the created entry, which is read from its
                    // Atom body.
                    return put(bytes, position, bytesRead, session).parseAs(Entry.class);
                } catch (IOException e) {
                    throw new CoreException("unable to upload last chunk, " + e.getMessage());
                }
            }

            private HttpResponse put(byte[] bytes, int position, int bytesRead, String session) throws IOException {
                HttpRequest put = requestFactory.buildPutRequest(new GenericUrl(session), new ByteArrayContent(contentType, bytes, 0, bytesRead));
                // For a 1200000-byte upload, a chunk of 524288 bytes at position 524288 is sent as
                // "bytes 524288-1048575/1200000".
                put.getHeaders().setContentRange("bytes " + position + "-" + (position + bytesRead - 1) + "/" + length);
                // Chunk PUTs are sensitive, so they are repeated only when the server answers 503.
                return requestExecutor.execute(put, true);
            }
        };
        return uploader.upload(is, CHUNK_SIZE);
    }
}
