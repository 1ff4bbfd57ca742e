/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package kr.co.sytedor.hn.app.smarthome;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="kr.co.sytedor.hn.app.smarthome.permission.C2D_MESSAGE";
    }
}
