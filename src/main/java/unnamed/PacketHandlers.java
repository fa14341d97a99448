/*
 * Each createNNNN method has the shape PacketHandler expects and passes its own fixed kind number
 * to read. read builds an item with the default name for its kind, then fills it from whichever
 * form the request carries: text lines, a property map or a binary stream.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * The readers of the kinds of items that no class of their own stands for (older kinds, and kinds that a family
 * shares): each reads its item as a plain item of the project, from the same forms that the classes are read from.
 */
public final class PacketHandlers {

	private PacketHandlers() {
	}

	/** The item of kind {@code kind} that {@code request} holds: its text, properties or binary form read. */
	private static AddNotification read(LoadRequest request, int kind) {
		// The default name comes from the kind and is set before any content is read.
		final AddNotification item = new AddNotification(AddNotification.defaultName(kind));
		// Without an account the writer is null, and it is passed to the readers as null.
		final DocumentWriter writer = request.account != null ? request.account.getDocumentWriter() : null;
		// Text lines are joined into one string before they are read.
		if (request.source instanceof String[] lines) {
			item.readText(item.joinLines(lines), writer);
		} else if (request.source instanceof PropertyMap properties) {
			item.readProperties(properties, writer);
		} else if (request.source instanceof DataInputStream in && !item.readFrom(in, request.arg1, request.arg2)) {
			return null;
		}
		return item;
	}

	/**
	 * Each createNNNN fixes the kind number for read; the methods below all follow this pattern.
	 */
	public static AddNotification create1003(LoadRequest request, Context context) {
		return read(request, 1003);
	}

	public static AddNotification create3101(LoadRequest request, Context context) {
		return read(request, 3101);
	}

	public static AddNotification create3103(LoadRequest request, Context context) {
		return read(request, 3103);
	}

	public static AddNotification create3301(LoadRequest request, Context context) {
		return read(request, 3301);
	}

	public static AddNotification create3303(LoadRequest request, Context context) {
		return read(request, 3303);
	}

	public static AddNotification create3401(LoadRequest request, Context context) {
		return read(request, 3401);
	}

	public static AddNotification create3402(LoadRequest request, Context context) {
		return read(request, 3402);
	}

	public static AddNotification create3403(LoadRequest request, Context context) {
		return read(request, 3403);
	}

	public static AddNotification create3404(LoadRequest request, Context context) {
		return read(request, 3404);
	}

	public static AddNotification create3405(LoadRequest request, Context context) {
		return read(request, 3405);
	}

	public static AddNotification create3406(LoadRequest request, Context context) {
		return read(request, 3406);
	}

	public static AddNotification create3407(LoadRequest request, Context context) {
		return read(request, 3407);
	}

	public static AddNotification create3417(LoadRequest request, Context context) {
		return read(request, 3417);
	}

	public static AddNotification create3420(LoadRequest request, Context context) {
		return read(request, 3420);
	}
}
