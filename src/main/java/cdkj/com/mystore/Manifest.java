/*
 * Holds the package-qualified permission names for C2D and JPush messages as constants.
 */
package cdkj.com.mystore;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "cdkj.com.mystore.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE = "cdkj.com.mystore.permission.JPUSH_MESSAGE";
    }
}
