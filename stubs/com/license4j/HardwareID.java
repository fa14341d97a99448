// STAND-IN for the licence library com.license4j (not served): only the members this project calls.
package com.license4j;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.UUID;

public final class HardwareID {
	private HardwareID() {
	}

	/** An identifier of this machine derived from its host name. */
	public static String getHardwareIDFromHostName() {
		String host;
		try {
			host = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			host = "localhost";
		}
		return UUID.nameUUIDFromBytes(host.getBytes()).toString().toUpperCase();
	}
}
