// Stand-in for the Mono runtime's peer contract (Mono.Android): every Java wrapper of a managed
// object keeps the objects the managed side hands it reachable until they are cleared.
package mono.android;

public interface IGCUserPeer {
    void monodroidAddReference(Object obj);

    void monodroidClearReferences();
}
