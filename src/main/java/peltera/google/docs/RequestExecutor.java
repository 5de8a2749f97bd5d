package peltera.google.docs;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;

import java.io.IOException;

/**
 * Logs each request and runs it through the retryer that suits it. A sensitive request is one
 * whose repetition is not harmless.
 */
public class RequestExecutor {

    private NonSensitiveRequestRetryer nonSensitiveRequestRetryer = new NonSensitiveRequestRetryer();
    private SensitiveRequestRetryer sensitiveRequestRetryer = new SensitiveRequestRetryer();

    public HttpResponse execute(HttpRequest request, boolean sensitive) throws IOException {
        HttpLogger.log(request);
        if (sensitive) {
            return sensitiveRequestRetryer.execute(request);
        }
        return nonSensitiveRequestRetryer.execute(request);
    }

    public NonSensitiveRequestRetryer getNonSensitiveRequestRetryer() {
        return nonSensitiveRequestRetryer;
    }

    public SensitiveRequestRetryer getSensitiveRequestRetryer() {
        return sensitiveRequestRetryer;
    }
}
