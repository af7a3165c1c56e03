/* Part of the stand-in server (see StubServer): registers every area's handlers. */
package stubserver;

class Routes {
	static void registerAll(StubServer server) {
		// Each area adds its line here: the app API, the object store, the IM relay, the community feeds.
		State.register(server);
		server.route("/im-relay/", new ImRelay());
		server.route("host:" + ObjectStore.HOST, new ObjectStore());
		server.route("/community/", new Community());
	}
}
