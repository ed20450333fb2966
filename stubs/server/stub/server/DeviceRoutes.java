/* Part of the stand-in backend: the paths of one area of the app. */
package stub.server;

final class DeviceRoutes {
    private DeviceRoutes() {
    }

    static void register(StubServer s) {
    }
}
