/*
 * Static helpers used across the program: null-tolerant emptiness and equality checks, number,
 * byte and colour formatting, rounding, file tests, and small list, array and enum utilities.
 * formatNumber uses one shared number format held in a static field until refresh replaces it.
 * refresh must therefore run after the default locale changes, or numbers keep the old locale's
 * separators. One static flag is also shared by every caller through setFlag and getFlag.
 */
package unnamed;

import java.awt.Color;
import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

/** Small checks and formatting shared by the whole program. */
public final class CollectionUtil {

	/**
	 * Built once for the locale in force when the class loads; refresh swaps it.
	 */
	private static NumberFormat numberFormat = NumberFormat.getNumberInstance();

	private CollectionUtil() {
	}

	/** Rebuilds the locale-dependent formats after the default locale changed. */
	public static void refresh() {
		numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
	}

	public static String formatNumber(double value) {
		return numberFormat.format(value);
	}

	public static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	/** The first element of {@code collection}, or null when it is empty. */
	public static <T> T first(Collection<T> collection) {
		// Only the iterator's first element is taken, so for an unordered set the element returned
		// depends on the set's iteration order.
		return isEmpty(collection) ? null : collection.iterator().next();
	}

	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}

	public static boolean isEmpty(float[] array) {
		return array == null || array.length == 0;
	}

	/** True when the two values differ by at most {@code epsilon}. */
	public static boolean approxEquals(double a, double b, double epsilon) {
		// The bound is inclusive, but rounding matters: 1.1 - 1.0 evaluates slightly above 0.1, so
		// approxEquals(1.1, 1.0, 0.1) is false.
		return Math.abs(a - b) <= epsilon;
	}

	public static boolean equal(Object a, Object b) {
		return java.util.Objects.equals(a, b);
	}

	public static boolean isBlank(CharSequence text) {
		// toString is needed because CharSequence has no isBlank; text of only whitespace counts
		// as blank.
		return text == null || text.toString().isBlank();
	}

	public static boolean isNull(Object value) {
		return value == null;
	}

	/** True when the path is null or names nothing on disk. */
	public static boolean isMissing(Path path) {
		// This goes through File, so the path must belong to the default file system.
		return path == null || !path.toFile().exists();
	}

	/** True when the file is null, missing or holds no bytes. */
	public static boolean isEmptyFile(File file) {
		// A directory counts as empty, because isFile is false for it.
		return file == null || !file.isFile() || file.length() == 0;
	}

	public static String format(String pattern, Object... args) {
		// MessageFormat fills {0}, {1} and so on from args in order, and treats single quotes as
		// escapes.
		return MessageFormat.format(pattern, args);
	}

	/** A count of bytes in the largest unit it fills (B, KB, MB, GB). */
	public static String formatBytes(long bytes) {
		final String[] units = { "B", "KB", "MB", "GB" };
		double value = bytes;
		int unit = 0;
		// Divides by 1024 until the value is below 1024 or the unit is GB: 1536 gives 1.5 KB, and
		// larger counts stay in GB. Math.abs lets negative counts scale the same way.
		while (Math.abs(value) >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		// The value is rounded to one decimal before formatting, so 1587200 bytes (1550 KB) become
		// 1.5 MB.
		return formatNumber(round(value, 1)) + " " + units[unit];
	}

	public static double parseDouble(String text) {
		// Blanks at the ends are trimmed first; null text throws NullPointerException and
		// unparsable text throws NumberFormatException.
		return Double.parseDouble(text.trim());
	}

	public static double round(double value, int places) {
		// BigDecimal.valueOf starts from the double's shortest decimal text, so 2.675 rounds half
		// up to 2.68 instead of dropping to 2.67 through its binary value.
		return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
	}

	/** The value rounded to five decimal places, as the text forms keep it. */
	public static float round(float value) {
		// The float widens to double first: 0.1f becomes 0.10000000149011612, which rounds to 0.1.
		return (float) round(value, 5);
	}

	public static <T, R> R mapOrDefault(T value, Function<? super T, ? extends R> mapper, R fallback) {
		// The mapper runs only for non-null values, so it needs no null check of its own.
		return value == null ? fallback : mapper.apply(value);
	}

	/** The colour as {@code #rrggbb}. */
	public static String toHexString(Color color) {
		// Alpha is dropped, and each component becomes two lowercase hex digits, so pure red gives
		// #ff0000.
		return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
	}

	/** True when the path is null or empty (names no file). */
	public static boolean isEmpty(Path path) {
		// Unlike isMissing, this never looks at the disk.
		return path == null || path.toString().isEmpty();
	}

	/** A new modifiable list holding the given items in order. */
	@SafeVarargs
	public static <T> java.util.List<T> toList(T... items) {
		// The items are copied out of Arrays.asList so that the result can grow and shrink.
		return new java.util.ArrayList<>(java.util.Arrays.asList(items));
	}

	/**
	 * Shared by every caller for the life of the program; false until setFlag is called.
	 */
	private static boolean flag;

	/** Sets the shared marker flag that a step sets when it ends (the histogram's chart save, without marker state). */
	public static void setFlag(boolean value) {
		flag = value;
	}

	public static boolean getFlag() {
		return flag;
	}

	/** {@code flags} with the bits of {@code mask} set ({@code on}) or cleared. */
	public static int setBits(int flags, int mask, boolean on) {
		// With flags 0b1010 and mask 0b0011, on gives 0b1011 and off gives 0b1000.
		return on ? flags | mask : flags & ~mask;
	}

	/**
	 * A build-time switch the callers test before taking an alternative branch
	 * (DateTimeUtils' duration formats); it is off in this build.
	 */
	public static boolean isEnabled() {
		return false;
	}

	/** Whether the file choosers are Swing's (setting {@code app.swingDialogs}, default true) rather than the system's. */
	public static boolean useSwingDialogs() {
		// The property is read on every call, so a value set while the program runs takes effect
		// at the next chooser.
		return Boolean.parseBoolean(System.getProperty("app.swingDialogs", "true"));
	}

	public static boolean isNullOrEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	/** The text with its non-breaking spaces (as number formats write them) made plain spaces. */
	public static String normalize(String text) {
		return text == null ? null : text.replace('\u00a0', ' ').replace('\u202f', ' ');
	}

	/** The text without the characters that file names cannot hold. */
	public static String sanitize(String text) {
		// The listed characters are removed, not replaced, so a/b:c becomes abc.
		return text.replaceAll("[\\\\/:*?\"<>|]", "");
	}

	/** The coordinates of {@code tuple} joined by {@code separator}. */
	public static String join(geometry.Tuple3 tuple, String separator) {
		return tuple.getXValue() + separator + tuple.getYValue() + separator + tuple.getZValue();
	}

	public static String join(String separator, java.util.List<String> parts) {
		return String.join(separator, parts);
	}

	/** {@code value} as {@code type}, or null when it is not one. */
	public static <T> T cast(Object value, Class<T> type, boolean required) {
		// A null value is never an instance, so it gives null.
		return type.isInstance(value) ? type.cast(value) : null;
	}

	/** The constant of {@code type} named {@code name}, or {@code fallback} when there is none. */
	public static <E extends Enum<E>> E parseEnum(Class<E> type, String name, E fallback) {
		// name() is compared exactly and case-sensitively; a null name matches nothing and gives
		// the fallback.
		for (E constant : type.getEnumConstants()) {
			if (constant.name().equals(name)) {
				return constant;
			}
		}
		return fallback;
	}

	/** The largest of {@code value} over {@code items}, at least {@code identity}. */
	public static <T> Integer aggregate(java.util.List<? extends T> items, java.util.function.ToIntFunction<? super T> value,
			int identity) {
		// An empty list returns identity unchanged.
		int result = identity;
		for (T item : items) {
			result = Math.max(result, value.applyAsInt(item));
		}
		return result;
	}

	/** True when the texts are equal, trimmed; with {@code ignoreCase}, whatever their case. */
	public static boolean matches(String text, String expected, boolean ignoreCase) {
		if (text == null || expected == null) {
			// Here == is true only when both texts are null.
			return text == expected;
		}
		return ignoreCase ? text.trim().equalsIgnoreCase(expected.trim()) : text.trim().equals(expected.trim());
	}

	public static boolean isEmptyArray(Object[] array) {
		return array == null || array.length == 0;
	}

	/** Completes when all {@code futures} have: true when all of them gave true. */
	public static java.util.concurrent.CompletableFuture<Boolean> allOf(java.util.List<java.util.concurrent.CompletableFuture<Boolean>> futures) {
		// allOf waits for every future, so join no longer blocks; if any future failed, the
		// returned one fails too.
		return java.util.concurrent.CompletableFuture.allOf(futures.toArray(new java.util.concurrent.CompletableFuture[0]))
				.thenApply(_ -> futures.stream().allMatch(java.util.concurrent.CompletableFuture::join));
	}

	/** {@code value}, or {@code fallback} when it is null. */
	public static <T> T defaultIfNull(T value, T fallback) {
		return value != null ? value : fallback;
	}

	public static boolean areEqual(Object a, Object b) {
		return java.util.Objects.equals(a, b);
	}

	/** True when there is no file or it does not exist. */
	public static boolean isMissing(File file) {
		return file == null || !file.exists();
	}

	/**
	 * The coordinate extractor of the points in {@code points}: it writes a point's x, y and z into its array and
	 * tells whether the point has coordinates. Null for an empty list or one whose first element is no point.
	 */
	public static java.util.function.BiPredicate<Object, double[]> getPredicate(java.util.List<?> points) {
		// The extractor is chosen from the first element only; a later element of another kind
		// makes it return false.
		if (isEmpty(points) || !isPoint(points.get(0))) {
			return null;
		}
		return (point, xyz) -> {
			if (point instanceof org.jogamp.vecmath.Tuple3d t) {
				xyz[0] = t.x;
				xyz[1] = t.y;
				xyz[2] = t.z;
			} else if (point instanceof org.jogamp.vecmath.Tuple3f t) {
				xyz[0] = t.x;
				xyz[1] = t.y;
				xyz[2] = t.z;
			} else if (point instanceof double[] a && a.length >= 3) {
				System.arraycopy(a, 0, xyz, 0, 3);
			} else {
				return false;
			}
			return true;
		};
	}

	private static boolean isPoint(Object point) {
		return point instanceof org.jogamp.vecmath.Tuple3d || point instanceof org.jogamp.vecmath.Tuple3f
				|| point instanceof double[];
	}

	/** True for a missing vector or one with a coordinate that is not a finite number. */
	public static boolean isInvalid(org.jogamp.vecmath.Tuple2d t) {
		// NaN and both infinities fail isFinite.
		return t == null || !Double.isFinite(t.x) || !Double.isFinite(t.y);
	}
	/** The value as text: a collection's items, joined by commas. */
	public static String describe(Object value) {
		// A collection of 1, null and 2 gives "1, null, 2"; a null value gives the text null.
		return value instanceof Collection<?> items ? items.stream().map(String::valueOf).collect(java.util.stream.Collectors.joining(", "))
				: String.valueOf(value);
	}

	/** The value within {@code min} and {@code max}. */
	public static float clamp(float value, float min, float max) {
		// When min is above max, the result is min.
		return Math.max(min, Math.min(max, value));
	}

	/** {@code value} with at most {@code maxDecimals} and at least {@code minDecimals} decimals. */
	public static String formatNumber(double value, int maxDecimals, int minDecimals) {
		// A new format is built on each call for the default locale at that moment, so this
		// overload does not depend on refresh.
		final NumberFormat format = NumberFormat.getNumberInstance();
		format.setMaximumFractionDigits(maxDecimals);
		format.setMinimumFractionDigits(minDecimals);
		return format.format(value);
	}

	/** The text without the blanks at its ends; "" for none. */
	public static String trimText(String text) {
		return text == null ? "" : text.trim();
	}


	/** The icon {@code name} of the class path, or null. */
	public static javax.swing.Icon loadIcon(String name) {
		return IconLoader.load("", name, 16);
	}

	/** The elements of {@code first} followed by those of {@code second}. */
	public static <T> T[] merge(T[] first, T[] second) {
		// copyOf keeps the runtime type of first's array, so the elements of second must fit that
		// type; they fill the tail.
		final T[] all = java.util.Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, all, first.length, second.length);
		return all;
	}
}
