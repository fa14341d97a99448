/*
 * Contract a plugin implements: it is configured against the application and a loader, loads
 * files, exposes current and default settings, and reports whether it is ready.
 */
package unnamed;

import annotations.Localized;

import java.io.File;
import java.util.List;

@Localized
public interface PluginLoader {
    boolean configure(Application parent, PluginLoader2 loader);

          boolean loadFile(File file);
        /**
         * Defaults to the implementing class's canonical name, which is null for anonymous or
         * local classes.
         */
        default  String getName(){
                    return this.getClass().getCanonicalName();
                }
        Settings getSettings();
        Settings getDefaults();

        default boolean isEnabled(){
            return true;
        }

    void setClassLoader(ClassLoader classLoader);

    /**
     * Does nothing unless overridden.
     */
    public default void attach(Object component, List<ScanResult> manifest){

    }

    boolean isReady();
}
