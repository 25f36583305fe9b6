package stubserver;

/** Complaints, leave and fees. */
class Office extends Endpoints {

    @Override
    void register(StubServer server) {
    }
}
