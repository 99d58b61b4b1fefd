// Part of the triproaming stand-in server (see TriproamingServer): the routes of one area of the app,
// seeded from stubs/server/triproaming/account.json.
package stubserver;

class AccountRoutes {

    private final TriproamingServer s;

    AccountRoutes(TriproamingServer server) {
        s = server;
    }
}
