/*
 * Defines a RuntimeException subtype with no members, distinguished only by its type.
 */
package unnamed;

public class MarkerRuntimeException extends RuntimeException {
}
