package stubserver;

/** Circulars, events, the school calendar and the admin's messages. */
class Notices extends Endpoints {

    @Override
    void register(StubServer server) {
    }
}
