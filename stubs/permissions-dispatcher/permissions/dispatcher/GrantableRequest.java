package permissions.dispatcher;

/**
 * Stand-in for the PermissionsDispatcher library's request type (no usable version is served):
 * a pending permission request that can be continued, cancelled or granted.
 */
public interface GrantableRequest {
    void proceed();

    void cancel();

    void grant();
}
