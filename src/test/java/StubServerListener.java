import com.sun.net.httpserver.HttpServer;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import peltera.google.docs.model.DocsUrl;

/**
 * Starts the stand-in server before the tests and stops it after them. Surefire names it as a
 * listener.
 */
public class StubServerListener extends RunListener {

    private static final String ACCOUNT = "tester@example.com:secret";
    private HttpServer server;

    @Override
    public void testRunStarted(Description description) throws Exception {
        server = DocsServer.start(0, ACCOUNT);
        System.setProperty(DocsUrl.SERVER_PROPERTY, "http://localhost:" + server.getAddress().getPort());
        System.setProperty("google.test.account", ACCOUNT);
    }

    @Override
    public void testRunFinished(Result result) {
        server.stop(0);
    }
}
