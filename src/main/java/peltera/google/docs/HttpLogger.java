/*
 * Writes one debug line per HTTP request, with method and URL, or per response, with status code
 * and message.
 */
package peltera.google.docs;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;

import peltera.core.log.Logger;

public class HttpLogger {
    private static Logger logger = Logger.getLogger(HttpLogger.class);
    
    /**
     * NonSensitiveRequestRetryer calls this for both successful and error responses.
     */
    public static void log(HttpResponse response)
    {
        logger.debug("response: " + response.getStatusCode() + ", " + response.getStatusMessage());
    }
    
    public static void log(HttpRequest request) {
        logger.debug("request: " + request.getMethod().name() + ", " + request.getUrl());
    }
    
}
