/*
 * Checks the retry rules with mocks and no network. An ExponentialBackoff whose process always
 * fails shows how many tries it makes and that an IOException escapes at once. A RequestExecutor
 * with both retryers set to a delay of 1 is fed mock responses with chosen statuses, showing which
 * statuses each kind of request repeats.
 */
package peltera.google.docs;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.LowLevelHttpRequest;
import com.google.api.client.http.LowLevelHttpResponse;
import com.google.api.client.testing.http.MockHttpTransport;
import com.google.api.client.testing.http.MockLowLevelHttpRequest;
import com.google.api.client.testing.http.MockLowLevelHttpResponse;

import java.io.IOException;

import junit.framework.TestCase;

public class RetryRulesTest extends TestCase {

    /**
     * Counts process calls; JUnit 3 creates a new instance for each test method, so each test
     * starts at 0.
     */
    private int calls;

    private ExponentialBackoff<Object> backoff(final IOException failure) {
        ExponentialBackoff<Object> backoff = new ExponentialBackoff<Object>() {

            @Override
            public Object process() throws NotReady, IOException {
                calls++;
                if (failure != null) {
                    throw failure;
                }
                throw new NotReady();
            }
        };
        // The shortened delay keeps repeated tries from slowing the test.
        backoff.setDelay(1);
        return backoff;
    }

    public void testBackoffGivesUpAfterSixTries() {
        try {
            backoff(null).run();
            fail("the backoff must give up");
        } catch (IOException e) {
            assertEquals(ExponentialBackoff.MESSAGE, e.getMessage());
        }
        // Each try calls process once, so six calls means six tries before the backoff gave up
        // with MESSAGE.
        assertEquals(6, calls);
    }

    public void testBackoffPassesIOExceptionAtOnce() {
        IOException failure = new IOException("failed");
        try {
            backoff(failure).run();
            fail("the failure must reach the caller");
        } catch (IOException e) {
            assertSame(failure, e);
        }
        // A single call shows that the IOException was not taken as a reason to retry.
        assertEquals(1, calls);
    }

    /**
     * A request whose executions are answered with these statuses in turn.
     */
    private static HttpRequest request(final int... statuses) throws IOException {
        MockHttpTransport transport = new MockHttpTransport() {
            private int call;

            @Override
            public LowLevelHttpRequest buildGetRequest(String url) {
                return new MockLowLevelHttpRequest() {

                    @Override
                    public LowLevelHttpResponse execute() {
                        // Each execution takes the next status: with request(503, 200) the first
                        // run gets 503 and a retry gets 200, and a third execution would run past
                        // the array.
                        return new MockLowLevelHttpResponse().setStatusCode(statuses[call++]);
                    }
                };
            }
        };
        // The same request object can be executed again, so each retry replays it and gets the
        // next status.
        return transport.createRequestFactory().buildGetRequest(new GenericUrl("http://localhost"));
    }

    private static RequestExecutor executor() {
        RequestExecutor executor = new RequestExecutor();
        executor.getNonSensitiveRequestRetryer().setDelay(1);
        executor.getSensitiveRequestRetryer().setDelay(1);
        return executor;
    }

    private static void assertNotRetried(int status, boolean sensitive) throws IOException {
        try {
            // A repeat of the request would get 200 and succeed, so any retry reaches fail instead
            // of the expected exception.
            executor().execute(request(status, 200), sensitive);
            fail("status " + status + " must not be retried");
        } catch (HttpResponseException e) {
            assertEquals(status, e.getResponse().getStatusCode());
        }
    }

    public void testNonSensitiveRetriesServerErrorsAndBadRequests() throws IOException {
        // Four executions: 500, 503 and 400 are each retried, and the fourth gets 200.
        assertEquals(200, executor().execute(request(500, 503, 400, 200), false).getStatusCode());
        assertNotRetried(404, false);
    }

    public void testSensitiveRetriesOnlyUnavailable() throws IOException {
        // For sensitive requests only 503 is repeated, while 500 and 400 reach the caller at once.
        assertEquals(200, executor().execute(request(503, 200), true).getStatusCode());
        assertNotRetried(500, true);
        assertNotRetried(400, true);
    }
}
