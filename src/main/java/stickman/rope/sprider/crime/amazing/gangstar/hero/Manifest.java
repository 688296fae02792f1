/*
 * Exposes this package's custom C2D_MESSAGE permission name as a constant that other code can
 * reference.
 */
package stickman.rope.sprider.crime.amazing.gangstar.hero;

public final class Manifest {

    public static final class permission {
        /**
         * The value is the package name followed by ".permission.C2D_MESSAGE".
         */
        public static final String C2D_MESSAGE =
                "stickman.rope.sprider.crime.amazing.gangstar.hero.permission.C2D_MESSAGE";
    }
}
