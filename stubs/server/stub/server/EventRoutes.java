/* Part of the stand-in backend: the paths of one area of the app. */
package stub.server;

final class EventRoutes {
    private EventRoutes() {
    }

    static void register(StubServer s) {
    }
}
