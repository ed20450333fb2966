/* Part of the stand-in backend: the paths of one area of the app. */
package stub.server;

final class HolidayRoutes {
    private HolidayRoutes() {
    }

    static void register(StubServer s) {
    }
}
