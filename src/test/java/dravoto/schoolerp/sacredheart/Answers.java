package dravoto.schoolerp.sacredheart;

import stubserver.Endpoint;
import stubserver.StubServer;

/** Another answer from the stub server on one path, for one test; the server's reset keeps overrides. */
public final class Answers {

    private Answers() {
    }

    /** An endpoint that fails, so the server sends no JSON and the app's parser gives null. */
    public static final Endpoint NONE = request -> {
        throw new IllegalStateException("no reply");
    };

    /** Answers the path with the endpoint until the returned handle is closed. */
    public static AutoCloseable on(String path, Endpoint answer) {
        // add returns the endpoint it replaces, and closing puts that one back. Nested overrides
        // therefore unwind in reverse order.
        Endpoint own = StubServer.shared().add(path, answer);
        return () -> StubServer.shared().add(path, own);
    }
}
