// Part of the stand-in for the campus server: the contract of one group of the school server's
// endpoints.
package campus.stub;

/**
 * One API of the stand-in. Instances are listed in CampusServer (one line each); register() runs
 * once at start, reset() at start and before each test (under the server lock).
 */
public interface Api {

    /** Registers the API's handlers with server.json(...) and server.raw(...). */
    void register(CampusServer server);

    /** Throws away the API's state and re-seeds it from its data files. */
    void reset();
}
