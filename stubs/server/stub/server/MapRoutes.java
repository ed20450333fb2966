/* Part of the stand-in backend: the paths of one area of the app. */
package stub.server;

final class MapRoutes {
    private MapRoutes() {
    }

    static void register(StubServer s) {
    }
}
