/*
 * Packs rectangles into one bin of fixed width and height using a per-column height profile, then
 * prints where each rectangle landed. packRects sorts a copy of the input by larger side. For each
 * rectangle it rebuilds the profile from everything placed so far with columnHeights, and asks
 * findBestSlot, which scores every x with wasteAt, for the leftmost x where the tallest column
 * under the rectangle is lowest. The rectangle is set on top of that tallest column. Packing ends
 * at the first rectangle that is wider than the bin or would pass the top edge; that rectangle and
 * every one after it in sorted order come back unplaced in a PackResult. The static initializer
 * fills the STRINGS table once, and main uses its entries as labels when printing both lists.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Apart from STRINGS, which is written once at class load, packRects, columnHeights, findBestSlot
 * and wasteAt read no fields, so separate calls to packRects do not affect each other.
 */
public class RectPacker {

    // Output texts, decoded once when the class is loaded
    private static final String[] STRINGS;

    static {
        // The table has room for eight entries, and count is the next free slot. Decoding more
        // than eight chunks across both blobs would run past the end and throw
        // ArrayIndexOutOfBoundsException.
        String[] decoded = new String[8];
        int count = 0;
        // The loop state works like this. blob is the text being read, with its length cached in
        // blobLength. chunkLength is the length of the chunk about to be read; the first chunk's
        // length is given here rather than stored in the blob. key is combined with each
        // character's mask, and pos starts at -1 because each pass increments it before reading.
        String blob = "";
        int blobLength = blob.length();
        int chunkLength = 5;
        int key = 49;
        int pos = -1;
        boolean secondBlob = false;
        // A blob holds its first chunk, then alternating length characters and chunks. Worked
        // layout: a first chunk of 5 takes positions 0 to 4. Position 5 holds the next length n,
        // that chunk takes positions 6 to 5+n, and the next length character sits at 6+n.
        while (true) {
            // This check runs at the top of each pass. An empty blob fills every slot with the
            // empty string and ends the loop before any substring is taken.
            if (blob.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            // The increment moves pos from -1 to 0 on the first pass. On later passes it steps
            // past the length character read at the end of the previous pass, so the chunk starts
            // just after it.
            pos++;
            // substring throws StringIndexOutOfBoundsException if a stored length runs past the
            // end of the blob, so each length must fit the characters that follow it.
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            // The index i restarts at zero for each chunk, so the mask sequence restarts with
            // every chunk rather than continuing across the blob.
            for (int i = 0; i < chars.length; i++) {
                int mask;
                // Masks repeat every seven characters. Characters 0, 7 and 14 of a chunk use the
                // first mask, and characters 6, 13 and 20 use the default one.
                switch (i % 7) {
                    case 0:
                        mask = 82;
                        break;
                    case 1:
                        mask = 71;
                        break;
                    case 2:
                        mask = 10;
                        break;
                    case 3:
                        mask = 109;
                        break;
                    case 4:
                        mask = 85;
                        break;
                    case 5:
                        mask = 4;
                        break;
                    default:
                        mask = 29;
                        break;
                }
                // Each character is XORed with the blob's key combined with the position's mask.
                // XOR undoes itself, so applying the same key and mask twice gives back the input.
                // The cast keeps the result in 16 bits.
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            // intern returns the pooled instance for equal text, so identical decoded texts share
            // one String object.
            decoded[count++] = new String(chars).intern();
            // After this step pos points just past the chunk: either at the next length character
            // or at blobLength when the blob is used up.
            pos += chunkLength;
            // Characters remaining after the chunk mean another length character and chunk follow
            // in the same blob.
            if (pos < blobLength) {
                // the next chunk's length is stored in front of it
                chunkLength = blob.charAt(pos);
                // continue skips the switch to the second blob; the next pass's pos++ then steps
                // over this length character.
                continue;
            }
            // Only the second blob running out ends the loop here. The first blob running out
            // falls through to the switch below.
            if (secondBlob) {
                break;
            }
            // The second blob's state is set up here. Its first chunk length is 3 and its key is
            // 71. pos returns to -1 for the same pre-increment reason as before, and the flag
            // makes the next exhaustion end the loop.
            blob = "";
            blobLength = blob.length();
            chunkLength = 3;
            key = 71;
            pos = -1;
            secondBlob = true;
        }
        // Entries stay in the order their chunks were decoded. main reads them by fixed index, so
        // that order must not change.
        STRINGS = decoded;
    }

    /**
     * Returns the placed rectangles with their positions, in placement order, plus the ones left
     * over. Preconditions: every width must be at least 1 (see wasteAt and the Collections.max
     * call below), and binWidth must not be negative. The sort puts larger rectangles first
     * because the key is the negated larger side. Collections.sort is stable, so rectangles with
     * equal larger sides keep their input order; in main, 80x400 stays ahead of 400x80.
     */
    public static PackResult packRects(List<Rect> rects, int binWidth, int binHeight) {
        // Sorting and removing work on this copy, so the caller's list keeps its order and size.
        // The copy holds the same Rect references as the input.
        List<Rect> sortedRects = new ArrayList<>(rects);
        // This list receives new Rect objects carrying the chosen x and y; the input rectangles
        // are never changed.
        List<Rect> placedRects = new ArrayList<>();

        // Sort rectangles by their larger side in descending order
        Collections.sort(sortedRects, Comparator.comparingInt(r -> -Math.max(r.width, r.height)));

        // Each pass places the largest remaining rectangle or stops. Worked trace with main's
        // data, bin 4096 wide. First, 80x400 meets an all-zero profile and lands at x=0, y=0.
        // Next, 400x80 sees columns 0 to 79 at height 400, so position 0 scores 400 while position
        // 80 scores 0, and it lands at x=80, y=0. Then 250x250 finds columns 80 to 479 at 80 and
        // lands at x=480, y=0.
        while (!sortedRects.isEmpty()) {
            // Skyline: the height of the bin's top edge in every column
            List<Integer> skyline = columnHeights(placedRects, binWidth);

            // remove(0) takes the front of the sorted list, which is the largest remaining
            // rectangle, and shifts the rest down by one.
            Rect rect = sortedRects.remove(0);
            // If the rectangle is wider than the bin, findBestSlot tries no position and returns
            // -1.
            int bestPosition = findBestSlot(rect, skyline, binWidth);

            // the rectangle rests on the highest column under it, and stays inside the bin
            int rectY = bestPosition == -1 ? binHeight : Collections.max(skyline.subList(bestPosition, bestPosition + rect.width));
            // A rectangle may touch the top edge exactly. With binHeight 4096, y=4000 and height
            // 96 sum to 4096 and fit, while height 97 does not.
            if (rectY + rect.height <= binHeight) {
                // The placed copy shares the same data reference, so callers can match placed
                // rectangles back to their inputs through data.
                placedRects.add(new Rect(bestPosition, rectY, rect.width, rect.height, rect.data));
            } else {
                // No space found for this rectangle; stop packing
                sortedRects.add(rect);
                // Packing stops at the first failure. Smaller rectangles later in the list are
                // never tried, even if gaps exist that would hold them.
                break;
            }
        }

        // When every rectangle was placed, the loop ended because the list was empty, so unplaced
        // is an empty list rather than null.
        return new PackResult(placedRects, sortedRects);
    }
    
    
    // Utility function to compute column heights (representing the skyline)
    private static List<Integer> columnHeights(List<Rect> placedRects, int binWidth) {
        // Each column starts at height 0. The nCopies list is immutable, so it is copied into an
        // ArrayList to allow set calls below. The list has exactly binWidth entries, one per
        // column from 0 to binWidth-1.
        List<Integer> heights = new ArrayList<>(Collections.nCopies(binWidth, 0));
        // Every placed rectangle raises the columns it covers to its top edge, keeping the higher
        // value where rectangles overlap in x. Example: x=2, width 3, y=0, height 10 sets columns
        // 2, 3 and 4 to at least 10. x+width must not exceed binWidth or set throws; positions
        // from findBestSlot always respect this.
        for (Rect rect : placedRects) {
            for (int i = rect.x; i < rect.x + rect.width; i++) {
                // Only the top edge is kept per column, so space below an overhanging rectangle is
                // lost to the profile and never offered again.
                heights.set(i, Math.max(heights.get(i), rect.y + rect.height));
            }
        }
        // The profile is rebuilt from scratch on every call, so each one costs the total width of
        // all placed rectangles plus binWidth.
        return heights;
    }
    
    // Function to find the x position where the skyline under the rectangle is lowest
    private static int findBestSlot(Rect rect, List<Integer> skyline, int binWidth) {
        // -1 is returned unchanged when the loop below runs zero times, which happens when
        // rect.width exceeds binWidth.
        int bestPosition = -1;
        // The starting minimum is Integer.MAX_VALUE so the first position tried always becomes the
        // current best.
        int minWaste = Integer.MAX_VALUE;

        // Try to place the rectangle along all possible positions in the skyline
        for (int i = 0; i <= binWidth - rect.width; i++) {
            // Each score comes from wasteAt and is the height the rectangle would rest at,
            // relative to its own y.
            int waste = wasteAt(i, rect, skyline);
            // The strict comparison keeps the first position among equal scores, so ties go to the
            // leftmost x. On an all-zero profile every position scores 0 and x=0 wins.
            if (waste < minWaste) {
                minWaste = waste;
                bestPosition = i;
            }
        }

        // The result is a column index into the profile, or -1 as described above; packRects reads
        // the span's maximum itself rather than reusing the score.
        return bestPosition;
    }
    
    // Function to find the highest skyline column under the rectangle at the given position (where it rests), relative to its y
    private static int wasteAt(int position, Rect rect, List<Integer> skyline) {
        // Starting at 0 floors the result at zero. If the rectangle's y is above every column in
        // the span, all such positions tie at 0 and the leftmost wins.
        int waste = 0;
        // The span covers columns position to position+width-1. With width 0 it is empty and 0 is
        // returned, but the later Collections.max call in packRects then throws
        // NoSuchElementException on the empty sublist.
        for (int i = position; i < position + rect.width; i++) {
            // The rectangle's own y is subtracted, so input rectangles with y=0 score exactly
            // their resting height. Example: columns 30, 50, 20 with y=0 give 50; with y=60 every
            // difference is negative and the result stays 0.
            waste = Math.max(waste, skyline.get(i) - rect.y);
        }
        // packRects only compares these scores against each other, so the same subtraction at
        // every position does not move the chosen x unless the zero floor creates ties.
        return waste;
    }
    
    /**
     * Builds a fixed test set, packs it into one bin and prints the placed rectangles with their
     * positions, then the unplaced ones with their sizes.
     */
    public static void main(String[] args) {
        // The bin is square, so a rectangle's orientation only matters through the sort key and
        // the profile it leaves behind.
        int binWidth = 4096;
        int binHeight = 4096;

        // Inputs all start at x=0 and y=0; packRects ignores the x of inputs and subtracts their y
        // only in wasteAt, so zero leaves the scores as plain column heights.
        List<Rect> rects = new ArrayList<>();
        // The counter gives each rectangle its insertion index as data. Because the sort is
        // stable, equal-sized rectangles keep ascending data values within their group.
        int i = 0;
        
        // A tall 80x400 and, further down, a wide 400x80 share the sort key 400. Since this one is
        // added first, it is placed first, at x=0.
        rects.add(new Rect(0,0,80, 400, new Integer(i++)));
        // The 250x250 square sorts after both 400-key rectangles and ahead of the 250x100 added
        // later, which has the same key.
        rects.add(new Rect(0,0,250, 250, new Integer(i++)));
        // A run of 100x100 squares follows. They all share key 100 and are placed left to right
        // across the low part of the profile.
        rects.add(new Rect(0,0,100, 100, new Integer(i++)));
        rects.add(new Rect(0,0,100, 100, new Integer(i++)));
        rects.add(new Rect(0,0,100, 100, new Integer(i++)));
        rects.add(new Rect(0,0,100, 100, new Integer(i++)));
        rects.add(new Rect(0,0,100, 100, new Integer(i++)));
        rects.add(new Rect(0,0,100, 100, new Integer(i++)));
        rects.add(new Rect(0,0,100, 100, new Integer(i++)));
        rects.add(new Rect(0,0,100, 100, new Integer(i++)));
        rects.add(new Rect(0,0,100, 100, new Integer(i++)));
        rects.add(new Rect(0,0,100, 100, new Integer(i++)));
        rects.add(new Rect(0,0,100, 100, new Integer(i++)));
        rects.add(new Rect(0,0,100, 100, new Integer(i++)));
        rects.add(new Rect(0,0,100, 100, new Integer(i++)));
        rects.add(new Rect(0,0,100, 100, new Integer(i++)));
        rects.add(new Rect(0,0,100, 100, new Integer(i++)));
        rects.add(new Rect(0,0,100, 100, new Integer(i++)));
        rects.add(new Rect(0,0,100, 100, new Integer(i++)));
        rects.add(new Rect(0,0,100, 100, new Integer(i++)));
        // This 250x100 has key 250, so the sort moves it up beside the 250x250 square, after it,
        // even though it is added after the 100x100 run.
        rects.add(new Rect(0,0,250, 100, new Integer(i++)));
        // This is the wide 400x80 from the trace. It rests at y=0 starting at column 80, beside
        // the tall 80x400.
        rects.add(new Rect(0,0,400, 80, new Integer(i++)));
        // The 60x60 squares come next in sorted order, after every rectangle whose larger side is
        // 100 or more.
        rects.add(new Rect(0,0,60, 60, new Integer(i++)));
        rects.add(new Rect(0,0,60, 60, new Integer(i++)));
        rects.add(new Rect(0,0,60, 60, new Integer(i++)));
        rects.add(new Rect(0,0,60, 60, new Integer(i++)));
        rects.add(new Rect(0,0,60, 60, new Integer(i++)));
        rects.add(new Rect(0,0,60, 60, new Integer(i++)));
        rects.add(new Rect(0,0,60, 60, new Integer(i++)));
        rects.add(new Rect(0,0,60, 60, new Integer(i++)));
        rects.add(new Rect(0,0,60, 60, new Integer(i++)));
        // A long run of 20x50 rectangles starts here. Their key is 50, the same as the 50x20 ones
        // below, so these are placed first.
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        rects.add(new Rect(0,0,20, 50, new Integer(i++)));
        // These 50x20 rectangles are placed after every 20x50 one because of the stable sort on
        // the shared key 50.
        rects.add(new Rect(0,0,50, 20, new Integer(i++)));
        rects.add(new Rect(0,0,50, 20, new Integer(i++)));
        rects.add(new Rect(0,0,50, 20, new Integer(i++)));
        rects.add(new Rect(0,0,50, 20, new Integer(i++)));
        rects.add(new Rect(0,0,50, 20, new Integer(i++)));
        rects.add(new Rect(0,0,50, 20, new Integer(i++)));
        rects.add(new Rect(0,0,50, 20, new Integer(i++)));
        
        // A long run of 10x10 squares begins here. They are placed after all larger keys, filling
        // the lowest remaining columns.
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        rects.add(new Rect(0,0,10, 10, new Integer(i++)));
        // The 5x5 squares are last in sorted order. Any of them left over when packing stops show
        // up in the unplaced list.
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));
        rects.add(new Rect(0,0,5, 5, new Integer(i++)));

        // Packing runs once, on the full list. The returned lists are read directly through the
        // public fields.
        PackResult out = packRects(rects, binWidth, binHeight);
        // STRINGS[1] is printed once, before the placed list.
        System.out.println(STRINGS[1]);
        // Placed rectangles come out in placement order, which is the sorted order up to the first
        // failure.
        for( Rect r : out.placed )
        {
                // Each line joins the table entries at indexes 3, 4, 0 and 2 with x, y, width and
                // height, so changing the table's order changes every printed line.
                System.out.println(STRINGS[3] + r.x + STRINGS[4] + r.y + STRINGS[0] + r.width + STRINGS[2] + r.height);
        }
        // STRINGS[7] separates the placed list from the unplaced one.
        System.out.println(STRINGS[7]);
        // The unplaced list is empty when everything fit; otherwise it holds the remaining
        // rectangles in sorted order, with the one that failed last.
        for( Rect r : out.unplaced )
        {
        	// Unplaced rectangles print only width and height, joined by entries 6 and 5, since
        	// they were never given a position.
        	System.out.println(STRINGS[6] + r.width + STRINGS[5] + r.height);
        }
    }


    /** A rectangle to pack, with the data it stands for; placed ones carry their position. */
    public static class Rect {
        /**
         * x matters only on placed copies, where it is the left column. For inputs, packRects
         * never reads it.
         */
        public final int x;
        /**
         * On placed copies, y is the bottom edge, equal to the tallest profile column under the
         * rectangle. On inputs it is subtracted from column heights in wasteAt.
         */
        public final int y;
        /**
         * Width must be at least 1 and at most the bin width to be placed. A wider rectangle ends
         * packing, and a width of 0 makes Collections.max fail in packRects.
         */
        public final int width;
        /**
         * Height enters the fit test against the bin height and becomes part of the column heights
         * once the rectangle is placed.
         */
        public final int height;
        /**
         * data is carried by reference from the input to its placed copy, which lets callers
         * identify placed rectangles; main stores the insertion index here.
         */
        public final Object data;

        /**
         * Values are stored as given, with no range checks; the preconditions above are left to
         * callers of packRects.
         */
        public Rect(int x, int y, int width, int height, Object data) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.data = data;
        }
    }

    /** The rectangles that found a place in the bin, and those that did not. */
    public static class PackResult {
        /**
         * Holds new Rect objects with positions filled in, in the order they were placed.
         */
        public final List<Rect> placed;
        /**
         * Holds the input Rect objects themselves that were not placed, in sorted order with the
         * failing one last; it is empty when all fit.
         */
        public final List<Rect> unplaced;

        /**
         * Both lists are stored as passed, not copied, so these are the lists packRects built.
         */
        public PackResult(List<Rect> placed, List<Rect> unplaced) {
            this.placed = placed;
            this.unplaced = unplaced;
        }
    }
}
