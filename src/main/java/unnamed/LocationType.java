/*
 * Three kinds of location for a chosen path.
 */
package unnamed;

/** Where a chosen path lies: under the application's folder, the project's, or anywhere. */
public enum LocationType {
	APPLICATION, PROJECT, CUSTOM
}
