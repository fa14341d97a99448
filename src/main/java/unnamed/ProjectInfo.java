/*
 * Decides from an account's launch-file fields whether a project may run on a machine and which
 * data sets it names. Each call reads the field afresh through formatField, so nothing is cached.
 */
package unnamed;

import java.util.List;

/**
 * The security information of a project, read from its launch file: the machine its signature binds it to,
 * and the data sets it holds.
 */
public class ProjectInfo {

	private final Account account;

	public ProjectInfo(Account account) {
		this.account = account;
	}

	/** True when the project may run on the machine {@code machineId}: its signature binds it to no machine, or to this one. */
	public boolean accepts(String machineId) {
		final String signature = account.formatField("signature");
		// An empty signature accepts every machine id, null included. Otherwise the match is exact
		// and case-sensitive, so "abc" rejects "ABC".
		return signature.isEmpty() || signature.equals(machineId);
	}

	/** The data sets named in the launch file (its "data" field), none when it names none. */
	public List<?> getDataSets() {
		final String data = account.formatField("data");
		// The whole field becomes one entry and is never split, so the list holds zero or one
		// element.
		return data.isEmpty() ? List.of() : List.of(data);
	}
}
