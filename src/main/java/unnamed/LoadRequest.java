/*
 * Bundles the inputs of one read in final fields, stored without checks, so any of them may be
 * null.
 */
package unnamed;

import java.nio.file.Path;

/**
 * An item to read: its source (a reader or the lines of its text form, a property map, a binary stream), the
 * project it goes into, whether its text is read at once ({@code strict}), the names its binary form is read
 * with, and the file of its content.
 */
public class LoadRequest {
	public final Object source;
	public final Account account;
	public final boolean strict;
	public final String arg1;
	public final String arg2;
	public final Path path;

	public LoadRequest(Object source, Account account, boolean strict, String arg1, String arg2, Path path) {
		this.source = source;
		this.account = account;
		this.strict = strict;
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.path = path;
	}
}
