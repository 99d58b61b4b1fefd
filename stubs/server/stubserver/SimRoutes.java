// Part of the triproaming stand-in server (see TriproamingServer): the routes of one area of the app,
// seeded from stubs/server/triproaming/sim.json.
package stubserver;

class SimRoutes {

    private final TriproamingServer s;

    SimRoutes(TriproamingServer server) {
        s = server;
    }
}
