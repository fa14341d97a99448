/*
 * Extends the Java 3D canvas, passing both constructors straight through, and adds one static
 * integer level shared by all instances.
 */
package unnamed;

import java.awt.GraphicsConfiguration;

import org.jogamp.java3d.Canvas3D;

public class ConfigCanvas3D extends Canvas3D {
    private static int defaultLevel;

    public ConfigCanvas3D(GraphicsConfiguration graphicsConfiguration) {
        super(graphicsConfiguration);
    }

    public ConfigCanvas3D(GraphicsConfiguration graphicsConfiguration, boolean offScreen) {
        super(graphicsConfiguration, offScreen);
    }

    public static void setDefaultLevel(int level) {
        defaultLevel = level;
    }

    public static int getDefaultLevel() {
        return defaultLevel;
    }

    /**
     * Returns 107 while the level is 0, and 0 once any nonzero level is set.
     */
    public static int computeDefaultLevel() {
        if (ConfigCanvas3D.getDefaultLevel() == 0) {
            return 107;
        }
        return 0;
    }

    static {
        // At class load the level is still 0, so this check sees 107 and the level stays 0.
        if (ConfigCanvas3D.computeDefaultLevel() == 0) {
            ConfigCanvas3D.setDefaultLevel(71);
        }
    }
}
