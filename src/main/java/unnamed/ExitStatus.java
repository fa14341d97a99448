/*
 * Exit codes follow declaration order, SUCCESS 0 up to DUPLICATE_PROJECT 7, so the constants must
 * keep their order.
 */
package unnamed;

/** How the program ends; the process exit code is the ordinal. */
public enum ExitStatus {
	SUCCESS, FAILED, USER_ABORT, LICENCE_REJECTED, NOTALLOAWED_BYADMIN, NO_PROJECT, PROJECT_SECURITY, DUPLICATE_PROJECT
}
