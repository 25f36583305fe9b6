package dravoto.schoolerp.sacredheart;

import java.lang.reflect.Field;
import java.util.Map;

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
    @SuppressWarnings("unchecked")
    public static AutoCloseable on(String path, Endpoint answer) throws Exception {
        Field field = StubServer.class.getDeclaredField("endpoints");
        field.setAccessible(true);
        Endpoint own = ((Map<String, Endpoint>) field.get(StubServer.shared())).get(path);
        StubServer.shared().add(path, answer);
        return () -> StubServer.shared().add(path, own);
    }
}
