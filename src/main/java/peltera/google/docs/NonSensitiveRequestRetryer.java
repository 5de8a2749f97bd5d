/*
 * Executes one HTTP request under ExponentialBackoff and logs every response it gets. The same
 * request object is sent again when the failure looks transient, and any other failure is thrown
 * at once.
 */
package peltera.google.docs;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.HttpStatusCodes;

import java.io.IOException;
import java.net.SocketTimeoutException;

import peltera.core.log.Logger;

public class NonSensitiveRequestRetryer extends ExponentialBackoff<HttpResponse> {

    private static Logger logger = Logger.getLogger(NonSensitiveRequestRetryer.class);
    private HttpRequest request;

    /**
     * The request is kept in a field for process, so one instance can run only one request at a
     * time.
     */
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
            HttpResponse response = e.getResponse();
            int code = response.getStatusCode();
            HttpLogger.log(response);
            // Status 500, 503 and 400 are retried; any other error status is thrown at once.
            if (code == HttpStatusCodes.STATUS_CODE_SERVER_ERROR || code == HttpStatusCodes.STATUS_CODE_SERVICE_UNAVAILABLE || code == 400) {
                logger.error("error: " + e.getMessage());
                throw new NotReady();
            } else {
                throw e;
            }
        } catch (SocketTimeoutException e) {
            logger.error("error: " + e.getMessage());
            throw new NotReady();
        } catch (IOException e) {
            logger.error("error: " + e.getMessage());
            throw e;
        }
    }
}
