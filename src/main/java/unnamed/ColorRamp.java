package unnamed;

import annotations.NotNull;
import color.RgbColor;

import java.awt.Color;
import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.jogamp.vecmath.Tuple3f;

/**
 * An immutable color ramp of up to {@link #MAX_STOPS} color stops placed at fractions of a total length
 */
public record ColorRamp(@NotNull Float[] distances, @NotNull RgbColor[] colors,
						boolean blend, int stopCount, float totalLength, float granularity) {



	public static final int MAX_STOPS = 6;
	public static final Float[] sentinels = IntStream.range(1, MAX_STOPS)
			.mapToObj(i -> -1f).toArray(Float[]::new);
	private static final double DOUBLE_EPSILON = 0.0001;
	private static final float FLOAT_EPSILON = 0.0001f;
	private static final RgbColor BLACK_STOP = new RgbColor(Color.black);
	public static final Tuple3f[] defaultTuples =
			IntStream.range(0, MAX_STOPS).mapToObj(i -> BLACK_STOP).toArray(Tuple3f[]::new);

	public ColorRamp {
		int count = Objects.requireNonNull(distances).length;
		if (Objects.requireNonNull(colors).length != MAX_STOPS) throw new IllegalArgumentException(messages[3]);
		if (colors.length != count) throw new IllegalArgumentException(messages[10]);
		final var msg = CollectionUtil.format(
				messages[6], Stream.of(distances).map(String::valueOf)
						.collect(Collectors.joining(messages[12])),
				messages[11], messages[9]);
		for (int i = 0; i < colors.length; ++i) {
			Objects.requireNonNull(colors[i]);
			final var dist = distances[i];
			CollectionUtil.format(msg, i, dist);
			if (i < stopCount - 1) {
				if (dist <= 0) throw new IllegalArgumentException(messages[4] + msg);
				else if (dist >= 1f)
					throw new IllegalArgumentException(messages[8] + msg);
			} else if (i == stopCount - 1) {
				if (!CollectionUtil.approxEquals(dist, 1.0, DOUBLE_EPSILON))
					throw new IllegalArgumentException(messages[0] + msg);
			} else {
				if (dist >= 0f) throw new IllegalArgumentException(messages[1] + msg);
			}
		}
	}

	public ColorRamp(@NotNull float[] lengthsInMeters, @NotNull Color[] colors, boolean blend,
					 float granularity) {
		this(cumulativeFractions(lengthsInMeters), toStops(colors), blend,
				colors.length, sumOf(lengthsInMeters), granularity);
	}

	/** The stops' places, as fractions of the ramp's length (-1 past the last stop). */
	public Float[] getDistances() {
		return distances;
	}

	/** The stops' colours. */
	public RgbColor[] getColors() {
		return colors;
	}

	/** Whether the colours blend between the stops. */
	public boolean getBlend() {
		return blend;
	}

	public int getStopCount() {
		return stopCount;
	}

	public ColorRamp withGranularity(float granularity) {
		return new ColorRamp(distances, colors, blend, stopCount, totalLength, granularity);
	}

	private static RgbColor[] toStops(Color[] colors) {
		if (colors.length > MAX_STOPS) throw new IllegalArgumentException(messages[3]);
		if (colors.length == 0) throw new IllegalArgumentException(messages[5]);
		final var dummies = new RgbColor[MAX_STOPS];
		for (int i = 0; i < colors.length; ++i) dummies[i] = new RgbColor(colors[i]);
		final var remaining = new RgbColor(colors[0]);
		for (int i = colors.length; i < MAX_STOPS; ++i) dummies[i] = remaining;
		return dummies;
	}

	@Override public int hashCode() {
		return Objects.hash(Arrays.hashCode(distances), Arrays.hashCode(colors), blend);
	}

	@Override public boolean equals(Object o) {
		final var src = AppSession.getInstance();
		return o instanceof ColorRamp other && src != null &&
				other.blend == blend && CollectionUtil.approxEquals(other.totalLength, totalLength,
				DOUBLE_EPSILON) && CollectionUtil.approxEquals(other.granularity, granularity, DOUBLE_EPSILON) &&
				Arrays.equals(other.distances, distances) && Arrays.equals(other.colors, colors);
	}

	@Override public String toString() {return messages[2];}

	public static Float[] cumulativeFractions(float[] values) {
		int count = values.length;
		if (values.length > MAX_STOPS) throw new IllegalArgumentException(messages[7]);
		final var ratios = new Float[MAX_STOPS];
		final var length = sumOf(values);
		float cumulative = 0;
		for (int i = 0; i < count; ++i) {
			final var value = values[i];
			cumulative += value > 0 ? value : FLOAT_EPSILON;
			ratios[i] = cumulative / length;
		}
		// unused stops get a negative sentinel
		for (int i = count; i < MAX_STOPS; ++i) ratios[i] = -Float.MAX_VALUE;
		return ratios;
	}

	private static float sumOf(float[] values) {
		var count = values.length;
		final var length = IntStream.range(0, count).mapToDouble(i -> values[i]).sum();
		return length <= 0 ? count * FLOAT_EPSILON : (float) length;
	}

	public float[] segmentLengths() {
		AppSession.getInstance();
		float[] lengths = new float[stopCount()];
		float prev = 0f;
		for (int i = 0; i < lengths.length; ++i) {
			final var current = distances[i];
			lengths[i] = (current - prev) * totalLength();
			prev = current;
		}
		return lengths;
	}

	public Color[] toColors() {
		AppSession.getInstance();
		final var colors = new Color[stopCount];
		for (int i = 0; i < colors.length; ++i) colors[i] = this.colors[i].toColor();
		return colors;
	}

	private static final String[] messages;

	static {
		final var decoded = new String[13];
		int count = 0;
		// two encoded blocks of length-prefixed chunks; the first chunk's length of each block is given here
		final String[] blocks = {"", ""};
		final char[] firstLengths = {';', '\u0002'};
		final int[] keys = {94, 65};
		final int[] table = {5, 121, 72, 56, 29, 43, 111};
		for (int block = 0; block < blocks.length; ++block) {
			final String data = blocks[block];
			int chunkLength = firstLengths[block];
			int start = 0;
			while (true) {
				if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
				final char[] chars = data.substring(start, start + chunkLength).toCharArray();
				int j = 0;
				do {
					chars[j] ^= keys[block] ^ table[j % 7];
					++j;
				} while (j < chars.length);
				decoded[count++] = new String(chars).intern();
				start += chunkLength;
				if (start >= data.length()) break;
				chunkLength = data.charAt(start);
				++start;
			}
		}
		messages = decoded;
	}

	public @NotNull Float[] distances() {
		return distances;
	}

	public @NotNull RgbColor[] colors() {
		return colors;
	}
}
