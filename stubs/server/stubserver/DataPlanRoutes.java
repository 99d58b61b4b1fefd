// Part of the triproaming stand-in server (see TriproamingServer): the routes of one area of the app,
// seeded from stubs/server/triproaming/dataplan.json.
package stubserver;

class DataPlanRoutes {

    private final TriproamingServer s;

    DataPlanRoutes(TriproamingServer server) {
        s = server;
    }
}
