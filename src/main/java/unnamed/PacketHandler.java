/*
 * Pairs a type id and name with a reader function. create applies the reader, so its result, null
 * included, comes straight from the function.
 */
package unnamed;

import java.util.function.BiFunction;

/** What reads an item of a kind that no class of its own stands for: its type id, its name and its reader. */
public class PacketHandler {
	public final int id;
	public final String name;
	/**
	 * Set once, so a handler always uses the same reader.
	 */
	private final BiFunction<LoadRequest, Context, AddNotification> reader;

	public PacketHandler(int id, String name, BiFunction<LoadRequest, Context, AddNotification> reader) {
		this.id = id;
		this.name = name;
		this.reader = reader;
	}

	/** The item that {@code request} holds; its messages go to {@code context}. */
	public AddNotification create(LoadRequest request, Context context) {
		return reader.apply(request, context);
	}
}
