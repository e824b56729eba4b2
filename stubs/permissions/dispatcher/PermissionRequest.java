// Stand-in for PermissionsDispatcher (permissions.dispatcher): a pending permission request that
// the user's answer to the rationale either goes on with or drops.
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
