/*
 * Stand-in for PermissionsDispatcher's PermissionRequest (permissions.dispatcher, not served
 * here): what a rationale dialog does with a pending permission request.
 */
package permissions.dispatcher;

public interface PermissionRequest {

    /** Goes on and asks the system for the permissions. */
    void proceed();

    /** Drops the request; the denied path runs. */
    void cancel();
}
