// Stand-in for the ads SDK's response as the remote ad process hands it over (the ad network is
// not reached here).
package remote;

public interface RemoteResponse {
}
