/*
 * Runs the shared folder tests against Google Docs storage and adds cases of its own: an upload
 * whose first PUT is answered 400 before a later PUT succeeds, refusal of an empty file, a
 * contents request made without sign-in, and a listing whose next page fails. Storage and the test
 * home folder come from GDocsStorageHelper. PowerMock prepares the HTTP client classes so the
 * upload case can stub them.
 */
package peltera.google.docs;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpMethod;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;

import org.junit.runner.RunWith;
import org.mockito.Matchers;
import org.powermock.api.mockito.PowerMockito;
import org.powermock.core.classloader.annotations.PrepareForTest;
import org.powermock.modules.junit4.PowerMockRunner;

import peltera.google.docs.model.Entry;
import peltera.google.docs.model.Link;
import peltera.storage.FolderTest;
import peltera.storage.ErrorCode;
import peltera.storage.IFolder;
import peltera.storage.IStorage;
import peltera.storage.InputStreamProvider;
import peltera.storage.StorageException;
import peltera.storage.Utils;

/**
 * The PowerMock runner and the prepared classes let HttpRequest, HttpRequestFactory, HttpResponse
 * and HttpResponseException be mocked below.
 */
@RunWith(PowerMockRunner.class)
@PrepareForTest({HttpRequest.class, HttpRequestFactory.class, HttpResponse.class, HttpResponseException.class})
public class GDocsFolderTest extends FolderTest {

    @Override
    public IStorage createStorage() {
        return GDocsStorageHelper.createStorage();
    }

    @Override
    public IFolder getTestsHome() {
        return GDocsStorageHelper.getTestHome(storage);
    }

    // Runs the inherited getOrCreate check on the first storage root instead of the test home.
    public void testGetOrCreateOnRoot() {
        getOrCreate(GDocsStorageHelper.getFirstRoot(storage));
    }

    // The POST that opens the upload answers 200 with a Location header. The first PUT then throws
    // a 400 HttpResponseException, and the next PUT answers 200 and parses to the mocked Entry. No
    // HTTP traffic leaves the test.
    public void testCreateFile400Error() throws Exception {
        HttpRequestFactory mockRequestFactory = PowerMockito.mock(HttpRequestFactory.class);

        HttpRequest mockPostRequest = PowerMockito.mock(HttpRequest.class);

        HttpResponse mockPostResponse = PowerMockito.mock(HttpResponse.class);
        HttpHeaders mockHeaders = new HttpHeaders();
        mockHeaders.setLocation("http://localhost");

        HttpRequest mockPutRequest = PowerMockito.mock(HttpRequest.class);
        HttpResponseException mockPutHttpResponseException = PowerMockito.mock(HttpResponseException.class);

        Entry mockEntry = PowerMockito.mock(Entry.class);

        HttpRequest mockPutRequestGood = PowerMockito.mock(HttpRequest.class);
        HttpResponse mockPutResponseGood = PowerMockito.mock(HttpResponse.class);

        // The mocked entry's resumable link points at localhost, so the upload requests built from
        // it all go to the mocks.
        PowerMockito.when(mockEntry.getResumable()).thenReturn(new Link("http://localhost", "relation"));

        PowerMockito.when(mockRequestFactory.buildPostRequest(Matchers.any(GenericUrl.class), Matchers.any(HttpContent.class))).thenReturn(mockPostRequest);
        PowerMockito.when(mockPostRequest.getHeaders()).thenReturn(new HttpHeaders());
        PowerMockito.when(mockPostRequest.getMethod()).thenReturn(HttpMethod.POST);
        PowerMockito.when(mockPostRequest.getUrl()).thenReturn(new GenericUrl("http://localhost"));
        PowerMockito.when(mockPostRequest.execute()).thenReturn(mockPostResponse);
        PowerMockito.when(mockPostResponse.getStatusCode()).thenReturn(200);
        PowerMockito.when(mockPostResponse.getStatusMessage()).thenReturn("mocked OK");
        PowerMockito.when(mockPostResponse.isSuccessStatusCode()).thenReturn(true);
        PowerMockito.when(mockPostResponse.getHeaders()).thenReturn(mockHeaders);

        // Consecutive stubbing: the first PUT built gets the failing request, and every later one
        // gets the good request, since Mockito repeats the last answer.
        PowerMockito.when(mockRequestFactory.buildPutRequest(Matchers.any(GenericUrl.class), Matchers.any(HttpContent.class))).thenReturn(mockPutRequest).thenReturn(mockPutRequestGood);

        PowerMockito.when(mockPutRequest.getHeaders()).thenReturn(new HttpHeaders());
        PowerMockito.when(mockPutRequest.getMethod()).thenReturn(HttpMethod.PUT);
        PowerMockito.when(mockPutRequest.getUrl()).thenReturn(new GenericUrl("http://localhost"));
        PowerMockito.when(mockPutRequest.execute()).thenThrow(mockPutHttpResponseException);

        PowerMockito.when(mockPutHttpResponseException.fillInStackTrace()).thenReturn(new Throwable());
        HttpResponse mockHttpResponse = PowerMockito.mock(HttpResponse.class);
        // The failing PUT reports status 400 and a message through the response carried by the
        // exception.
        PowerMockito.when(mockPutHttpResponseException.getResponse()).thenReturn(mockHttpResponse);
        PowerMockito.when(mockPutHttpResponseException.getMessage()).thenReturn("mocked exception");
        PowerMockito.when(mockHttpResponse.getStatusCode()).thenReturn(400);
        PowerMockito.when(mockHttpResponse.getStatusMessage()).thenReturn("mocked error");

        PowerMockito.when(mockPutRequestGood.getHeaders()).thenReturn(new HttpHeaders());
        PowerMockito.when(mockPutRequestGood.getMethod()).thenReturn(HttpMethod.PUT);
        PowerMockito.when(mockPutRequestGood.getUrl()).thenReturn(new GenericUrl("http://localhost"));
        PowerMockito.when(mockPutRequestGood.execute()).thenReturn(mockPutResponseGood);
        PowerMockito.when(mockPutResponseGood.getStatusCode()).thenReturn(200);
        PowerMockito.when(mockPutResponseGood.getStatusMessage()).thenReturn("mocked OK");
        PowerMockito.when(mockPutResponseGood.isSuccessStatusCode()).thenReturn(true);

        PowerMockito.when(mockPutResponseGood.parseAs(Entry.class)).thenReturn(mockEntry);

        // The folder uses the first root's key with the mocked entry and request factory, so every
        // request it makes goes to the stubs above.
        GDocsFolder folder = new GDocsFolder(storage.getRoots().get(0).getKey(), mockEntry, mockRequestFactory);
        // Delays in the file creator and in both request retryers are cut to 1, so any retry after
        // the 400 answer does not stall the test.
        folder.getRetryingFileCreator().setDelay(1);
        folder.getRetryingFileCreator().getResumableUploader().getRequestExecutor().getSensitiveRequestRetryer().setDelay(1);
        folder.getRetryingFileCreator().getResumableUploader().getRequestExecutor().getNonSensitiveRequestRetryer().setDelay(1);
        InputStreamProvider testFile = Utils.getTestDataForUpload();
        // Passes only if createFile returns without throwing, which means the 400 on the first PUT
        // was recovered by the later good PUT.
        folder.createFile("test", testFile, Utils.getSize(testFile.getData()));
    }

    // Creating a file of size 0 in the test home must throw StorageException.
    public void testEmptyFileRefused() {
        try {
            getTestsHome().createFile("empty", Utils.provider(new byte[0]), 0);
            fail("an empty file must be refused");
        } catch (StorageException expected) {
        }
    }

    // Requests that are not signed are answered 401.
    public void testContentsUnauthorized() {
        GDocsFolder root = (GDocsFolder) GDocsStorageHelper.getFirstRoot(storage);
        // The request factory comes straight from the transport rather than from the signed-in
        // storage, so the request carries no credentials, and the error code must be
        // AuthenticationFailed.
        GDocsFolder folder = new GDocsFolder(root.getKey(), root.getEntry(), RequestFactory.TRANSPORT.createRequestFactory());
        try {
            folder.getContents();
            fail("contents must not be read without sign-in");
        } catch (StorageException e) {
            assertEquals(ErrorCode.AuthenticationFailed, e.getErrorCode());
        }
    }

    // The second page of the listing cannot be read.
    public void testContentsPageFailureReported() {
        GDocsFolder home = (GDocsFolder) getTestsHome();
        // The page links to a next page, so reading the folder contents has to request another
        // page after this one.
        String page = "<feed xmlns='http://www.w3.org/2005/Atom'><link rel='next' href='http://localhost/next'/><entry><title>file</title></entry></feed>";
        // The helper gets the same page twice and then null. Because every page links onward, the
        // listing keeps following next links, and the failure must surface as StorageException
        // rather than a shortened list.
        GDocsFolder folder = new GDocsFolder(home.getKey(), home.getEntry(), GDocsStorageHelper.answering(page, page, null));
        try {
            folder.getContents();
            fail("a partial listing must be reported");
        } catch (StorageException expected) {
        }
    }
}
