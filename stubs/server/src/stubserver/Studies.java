package stubserver;

/** Syllabus, lesson plans, study material, practice tests, exams and results. */
class Studies extends Endpoints {

    @Override
    void register(StubServer server) {
    }
}
