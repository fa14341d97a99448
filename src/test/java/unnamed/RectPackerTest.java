package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import unnamed.RectPacker.PackResult;
import unnamed.RectPacker.Rect;

/** Rectangles packed into a bin: none overlaps another, none leaves the bin, what does not fit stays out. */
class RectPackerTest {

	@Test
	void packsWithoutOverlapInsideTheBin() {
		final List<Rect> rects = new ArrayList<>();
		final int[][] sizes = { { 80, 400 }, { 250, 250 }, { 300, 120 }, { 64, 64 }, { 40, 40 }, { 128, 256 } };
		for (int i = 0; i < 40; i++) {
			rects.add(new Rect(0, 0, sizes[i % sizes.length][0], sizes[i % sizes.length][1], i));
		}
		final PackResult result = RectPacker.packRects(rects, 1024, 1024);
		assertEquals(rects.size(), result.placed.size() + result.unplaced.size());
		assertFalse(result.unplaced.isEmpty(), "the bin is too small for all of them");
		for (int i = 0; i < result.placed.size(); i++) {
			final Rect a = result.placed.get(i);
			assertTrue(a.x >= 0 && a.x + a.width <= 1024 && a.y >= 0 && a.y + a.height <= 1024, "inside the bin");
			for (Rect b : result.placed.subList(i + 1, result.placed.size())) {
				assertFalse(a.x < b.x + b.width && b.x < a.x + a.width && a.y < b.y + b.height && b.y < a.y + a.height,
						"rectangles " + a.data + " and " + b.data + " overlap");
			}
		}
	}

	@Test
	void aRectangleRestsWhereTheSkylineUnderItIsLowest() {
		// a 4x1 beside a 5x4 and a 4x5 rests on the 5x4, not across the 4x5's edge; so the 2x3 still fits
		final List<Rect> rects = List.of(new Rect(0, 0, 2, 3, "a"), new Rect(0, 0, 5, 4, "b"), new Rect(0, 0, 4, 1, "c"),
				new Rect(0, 0, 4, 5, "d"));
		final PackResult result = RectPacker.packRects(rects, 12, 6);
		assertTrue(result.unplaced.isEmpty());
		assertEquals(4, result.placed.stream().filter(r -> r.data.equals("c")).findFirst().orElseThrow().y);
	}
}
