/*
 * Holds the package-scoped C2D_MESSAGE permission name as a constant.
 */
package dallarel.miniapp.sprintstarttimer;

public final class Manifest {
    public final static class permission {
        public static final String C2D_MESSAGE="dallarel.miniapp.sprintstarttimer.permission.C2D_MESSAGE";
    }
}
