package stubserver;

/** Media, standards, semesters, divisions, subjects, students and class teachers. */
class Lookups extends Endpoints {

    @Override
    void register(StubServer server) {
    }
}
