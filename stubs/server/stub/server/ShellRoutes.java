/* Part of the stand-in backend: the paths of one area of the app. */
package stub.server;

final class ShellRoutes {
    private ShellRoutes() {
    }

    static void register(StubServer s) {
    }
}
