/*
 * Names the three user details that a licence text can hold.
 */
package unnamed;

/** User fields of a licence text. */
public enum UserField {
	USER_NAME, USER_MAIL, USER_COMPANY
}
