/*
 * Runs one HTTP request through the ExponentialBackoff loop it extends. execute stores the request
 * in a field and calls run, which calls process. process logs the response or the error response,
 * and turns a 503 into NotReady so that the backoff tries again.
 */
package peltera.google.docs;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.HttpStatusCodes;

import java.io.IOException;

import peltera.core.log.Logger;

/**
 * Retries a request only on status 503, where the server did not take it. Other failures
 * propagate at once.
 */
public class SensitiveRequestRetryer extends ExponentialBackoff<HttpResponse> {

    private static Logger logger = Logger.getLogger(SensitiveRequestRetryer.class);
    /**
     * This field is shared between execute and process, so one instance must not run two requests
     * at once.
     */
    private HttpRequest request;

    public HttpResponse execute(HttpRequest request) throws IOException {
        this.request = request;
        return run();
    }

    @Override
    public HttpResponse process() throws NotReady, IOException {
        try {
            HttpResponse response = request.execute();
            HttpLogger.log(response);
            return response;
        } catch (HttpResponseException e) {
            HttpLogger.log(e.getResponse());
            if (e.getResponse().getStatusCode() == HttpStatusCodes.STATUS_CODE_SERVICE_UNAVAILABLE) {
                logger.error("error: " + e.getMessage());
                throw new NotReady();
            }
            throw e;
        }
    }
}
