// Stand-in for the ads SDK's response info (the ad network is not reached here).
package adinfo;

import remote.RemoteResponse;

public class AdResponse {
    private final RemoteResponse remote;

    private AdResponse(RemoteResponse remote) {
        this.remote = remote;
    }

    /**
     * Null in gives null out.
     */
    public static AdResponse fromRemote(RemoteResponse remote) {
        return remote == null ? null : new AdResponse(remote);
    }
}
