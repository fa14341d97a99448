/*
 * Annotation kept at run time on a type and readable by reflection; it lists the library folder
 * paths that a plug-in class needs.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The library folders that a plug-in class needs in a development run. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PluginLibraries {
	String[] paths();
}
