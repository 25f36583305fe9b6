package stubserver;

/** Homework, attendance, timetable and period details. */
class Classwork extends Endpoints {

    @Override
    void register(StubServer server) {
    }
}
