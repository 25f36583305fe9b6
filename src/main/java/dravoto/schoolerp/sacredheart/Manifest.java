/*
 * Declares, as a constant under the nested permission class, the permission name used to receive
 * push notifications.
 */
package dravoto.schoolerp.sacredheart;

public final class Manifest {
    public static final class permission {
        /**
         * Used to receive push notifications
         */
        public static final java.lang.String C2D_MESSAGE="dravoto.schoolerp.shreeeducation.permission.C2D_MESSAGE";
    }
}
