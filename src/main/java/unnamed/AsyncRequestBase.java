/*
 * A contract for a link bound to a port that either sends parameter maps one way or sends requests
 * whose reply map goes to a callback.
 */
package unnamed;

import java.util.Map;
import java.util.function.Consumer;

/**
 * The connection to the remote service: opened on a port, it sends parameter maps and
 * answers requests.
 */
public interface AsyncRequestBase {

	boolean isActive();

	void open(int port) throws Exception;

	void close() throws Exception;

	void request(Map<String, String> params, Consumer<Map<String, String>> answer);

	void send(Map<String, String> params);
}
