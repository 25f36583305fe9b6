package stubserver;

/** Gallery, food menu, library, the school bus and uploaded pictures. */
class Media extends Endpoints {

    @Override
    void register(StubServer server) {
    }
}
