// Part of the triproaming stand-in server (see TriproamingServer): the routes of one area of the app,
// seeded from stubs/server/triproaming/misc.json.
package stubserver;

class MiscRoutes {

    private final TriproamingServer s;

    MiscRoutes(TriproamingServer server) {
        s = server;
    }
}
