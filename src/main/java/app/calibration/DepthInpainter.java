/*
 * Tests depth frames against a reference match and, when a match is not acceptable, retries it
 * after repairing the depth data. For each of 195 indices, main reads a colour image into a
 * DepthMap, a raw depth Mat and a second Mat, then asks ImageUtil.match for a result. One branch
 * repairs the data by inpainting: computeValidMask marks missing or outlying depths and
 * inpaintTiled fills them tile by tile. The other branch halves the resolution with
 * downsampleByMinimum, which uses toCostMat to pick the smallest nonzero depth in each 2x2 block
 * and writes the matching raw samples into a Mat the caller supplies.
 */
package app.calibration;

import app.image.DepthMap;

import unnamed.ImageFormat;

import annotations.NotNull;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Range;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.opencv.photo.Photo;

import unnamed.Log;

public class DepthInpainter {

	/**
	 * Table of path roots, format patterns and log texts that main reads by index; the static
	 * initializer fills it once.
	 */
	private static final String[] strings;

	static {
		// The string table is stored as two encoded blocks of length-prefixed segments
		String[] decoded = new String[25];
		int count = 0;
		String block = "";
		int blockLength = "".length();
		char segmentLength = ' ';
		// Each character is XORed with key ^ mask, where mask cycles through seven fixed values by
		// position within the segment; the second block restarts with key 24 and a preset first
		// segment length.
		int key = 119;
		boolean lastBlock = false;
		int position = -1;
		while (true)
		{
			if (block.isEmpty()) { Arrays.fill(decoded, ""); break; }
			position++;
			char[] charArray = block.substring(position, position + segmentLength).toCharArray();
			int i1 = 0;
			do
			{
				int mask = switch (i1 % 7)
				{
					case 0 -> 109;
					case 1 -> 75;
					case 2 -> 95;
					case 3 -> 95;
					case 4 -> 27;
					case 5 -> 109;
					default -> 84;
				};
				charArray[i1] = (char) (charArray[i1] ^ (key ^ mask));
				i1++;
			} while (i1 < charArray.length);
			decoded[count++] = new String(charArray).intern();
			position += segmentLength;
			// If characters remain after a segment, the next one gives the following segment's
			// length, and the position++ at the top of the loop steps past it.
			if (position < blockLength)
			{
				segmentLength = block.charAt(position);
				continue;
			}
			// There are only two blocks: running out of the first switches to the second, and
			// running out of the second ends the loop.
			if (lastBlock)
			{
				break;
			}
			block = "";
			blockLength = "".length();
			segmentLength = '4';
			position = -1;
			key = 24;
			lastBlock = true;
		}
		strings = decoded;
	}

	public static void main(String[] args) {
		unnamed.ImageUtil.init();
		// version selects the pipeline: 3 retries with inpainting, 4 retries at half resolution,
		// and any other value returns without processing.
		int version = 5;
		if (version == 3)
		{
			for (int i = 0; i < 195; i++)
			{
				{
					Path path = Paths.get(strings[21]);
					Path depthPath = path.resolve(String.format(strings[14], i, i));
					Path imagePath = path.resolve(String.format(strings[24], i, i));
					String outputPattern = String.format(strings[8], i, i);

					BufferedImage image;
					try
					{
						image = ImageIO.read(imagePath.toFile());
					} catch (IOException e)
					{
						// A read failure ends the whole run instead of skipping this index,
						// whereas empty Mats below only skip to the next index.
						return;
					}
					DepthMap depthMap = DepthMap.of(image, ImageFormat.PNG);
					Mat depth = Imgcodecs.imread(depthPath.toString(), Imgcodecs.IMREAD_UNCHANGED);
					Mat interp = ImageUtil.loadMat(path, outputPattern, 8, "", 4, strings[6]);
					if (depth.empty() || interp.empty())
					{
						Log.logger.error(strings[11]);
						continue;
					}

					MatchResult attempt1 = ImageUtil.match(depth, interp, depthMap);
					if (!attempt1.isAcceptable(10, 0.9))
					{
						Log.logger.info(strings[5] + i + strings[7] + i);
						// The retry inpaints a copy of the raw depth, but the DepthMap passed to
						// match is still the original full-resolution one.
						attempt1 = ImageUtil.match(inpaintTiled(depth, computeValidMask(depthMap)), interp, depthMap);
					}
					if (!attempt1.isAcceptable(10, 0.9))
					{
						Log.logger.info(strings[3] + i + strings[2] + i);
					}

				}
			}
			return;
		}
		if (version != 4)
		{
			return;
		}

		for (int i = 0; i < 195; i++)
		{
			{
				Path path = Paths.get(strings[23]);
				Path depthPath = path.resolve(String.format(strings[17], i, i));
				Path imagePath = path.resolve(String.format(strings[22], i, i));
				String outputPattern = String.format(strings[19], i, i);

				BufferedImage image;
				try
				{
					image = ImageIO.read(imagePath.toFile());
				} catch (IOException e)
				{
					// As in the other branch, an unreadable image stops all remaining indices.
					Log.logger.error(strings[18]);
					return;
				}
				DepthMap depthMap = DepthMap.of(image, ImageFormat.PNG);
				Mat depth = Imgcodecs.imread(depthPath.toString(), Imgcodecs.IMREAD_UNCHANGED);
				Mat interp = ImageUtil.loadMat(path, outputPattern, 8, "", 4, strings[20]);
				if (depth.empty() || interp.empty())
				{
					Log.logger.error(strings[9]);
					continue;
				}

				MatchResult attempt1 = ImageUtil.match(depth, interp, depthMap);

				// Retry at half resolution, keeping the lowest-cost sample of each 2x2 block
				if (!attempt1.isAcceptable(10, 0.9))
				{
					Log.logger.info(strings[15] + i + strings[1] + i + strings[16]);
					// Half-size target, so 641x481 gives 320x240; odd trailing rows and columns
					// are dropped.
					Mat sparseDepth2 = new Mat(depth.height() / 2, depth.width() / 2, depth.type());
					// The Mat argument is evaluated before the call, but downsampleByMinimum fills
					// it before match runs, so match sees the raw samples chosen alongside the
					// returned DepthMap.
					attempt1 = ImageUtil.match(sparseDepth2, interp, downsampleByMinimum(depth, depthMap, sparseDepth2));
					if (!attempt1.isAcceptable(10, 0.9))
					{
						Log.logger.info(strings[10] + i + strings[12] + i + strings[0]);
						Mat dilatedDepth = new Mat(depth.height() / 2, depth.width() / 2, depth.type());
						attempt1 = ImageUtil.match(dilatedDepth, interp, downsampleByMinimum(depth, depthMap, dilatedDepth));
					}
				}
				if (!attempt1.isAcceptable(10, 0.9))
				{
					Log.logger.info(strings[10] + i + strings[12] + i + strings[4]);
					continue;
				}
				// Reaching here means one of the attempts was acceptable, so its summary is
				// logged.
				Log.logger.info(strings[10] + i + strings[12] + i + "\n" + attempt1.getSummary());
			}
		}
	}

	/**
	 * Inpaints srcImg where alphaMask is nonzero, working in 108-pixel tiles. Each tile is read
	 * with a 10-pixel margin, so Telea inpainting sees neighbours across tile edges, and only the
	 * tile's inner part is kept. For 250 rows there are 249/108+1 = 3 tile rows. The second reads
	 * rows 98..226 and keeps local rows 10..118, which are source rows 108..216. The last reads
	 * rows 206..250 and keeps local rows 10..44.
	 */
	private static Mat inpaintTiled(Mat srcImg, Mat alphaMask) {
		Mat inpaintedMat = null;
		int tileSize = 108;
		int padding = 10;

		for (int rowTile = 0; rowTile < (srcImg.height() - 1) / tileSize + 1; rowTile++)
		{
			Mat inpaintedRow = null;
			int rowPos = rowTile * tileSize;
			int rowBegin = Math.max(rowPos - padding, 0);
			int rowEnd = Math.min(rowPos + tileSize + padding, srcImg.height());
			int rowBeginInner = rowPos - rowBegin;
			// Clipped so that the last tile keeps only rows that exist.
			int rowEndInner = Math.min(rowPos - rowBegin + tileSize, rowEnd - rowBegin);

			Range rowRange = new Range(rowBegin, rowEnd);
			Range rowRangeInner = new Range(rowBeginInner, rowEndInner);

			for (int colTile = 0; colTile < (srcImg.width() - 1) / tileSize + 1; colTile++)
			{
				int colPos = colTile * tileSize;
				int colBegin = Math.max(colPos - padding, 0);
				int colEnd = Math.min(colPos + tileSize + padding, srcImg.width());
				int colBeginInner = colPos - colBegin;
				int colEndInner = Math.min(colPos - colBegin + tileSize, colEnd - colBegin);
				Range colRange = new Range(colBegin, colEnd);
				Range colRangeInner = new Range(colBeginInner, colEndInner);

				Mat tileSrc = srcImg.submat(rowRange, colRange);
				Mat tileMask = alphaMask.submat(rowRange, colRange);
				Mat tileDst = new Mat(tileSrc.size(), CvType.CV_8UC3);
				Photo.inpaint(tileSrc, tileMask, tileDst, 5, Photo.INPAINT_TELEA);
				if (inpaintedRow == null)
				{
					inpaintedRow = tileDst.submat(rowRangeInner, colRangeInner);
				} else
				{
					// Inner parts are joined left to right and then the rows top to bottom, so
					// each source pixel comes from exactly one tile.
					Core.hconcat(Arrays.asList(inpaintedRow, tileDst.submat(rowRangeInner, colRangeInner)), inpaintedRow);
				}
			}
			if (inpaintedMat == null)
			{
				inpaintedMat = inpaintedRow;
			} else
			{
				Core.vconcat(Arrays.asList(inpaintedMat, inpaintedRow), inpaintedMat);
			}
		}
		return inpaintedMat;
	}

	/**
	 * Halves referenceMap by keeping, from each 2x2 block, the sample with the lowest cost from
	 * toCostMat, and writes the raw reference sample at that position into mask, which the caller
	 * sizes to half the reference. If the sizes disagree, it returns referenceMap unchanged and
	 * leaves mask untouched.
	 */
	@NotNull
	private static DepthMap downsampleByMinimum(@NotNull Mat reference, @NotNull DepthMap referenceMap, @NotNull Mat mask) {
		if (reference.height() != referenceMap.getHeight() || reference.width() != referenceMap.getWidth())
		{
			Log.logger.error(strings[13]);
			return referenceMap;
		}
		int destW = reference.width() / 2;
		int destH = reference.height() / 2;

		Mat thicknesses = toCostMat(referenceMap);
		Mat depths = MatConverter.toMat(referenceMap.toImage());
		Mat out = new Mat(destH, destW, depths.type());
		for (int y = 0; y < destH; y++)
		{
			for (int x = 0; x < destW; x++)
			{
				// bestA encodes the row offset as bestA / 2 and the column offset as bestA % 2, so
				// 0..3 are top-left, top-right, bottom-left and bottom-right. Strict comparisons
				// keep the earlier candidate on ties, and a block whose depths are all zero keeps
				// 0.
				int bestA = 0;
				if (thicknesses.get(y * 2, x * 2 + 1)[0] < thicknesses.get(y * 2 + (bestA / 2), x * 2 + (bestA % 2))[0])
				{
					bestA = 1;
				}
				if (thicknesses.get(y * 2 + 1, x * 2)[0] < thicknesses.get(y * 2 + (bestA / 2), x * 2 + (bestA % 2))[0])
				{
					bestA = 2;
				}
				if (thicknesses.get(y * 2 + 1, x * 2 + 1)[0] < thicknesses.get(y * 2 + (bestA / 2), x * 2 + (bestA % 2))[0])
				{
					bestA = 3;
				}
				out.put(y, x, depths.get(y * 2 + (bestA / 2), x * 2 + (bestA % 2)));

				mask.put(y, x, reference.get(y * 2 + (bestA / 2), x * 2 + (bestA % 2)));
			}
		}

		return DepthMap.of(MatConverter.toImage(out), ImageFormat.PNG);
	}

	/**
	 * Copies the depths into a float Mat and maps zero to positive infinity, so a missing sample
	 * loses every minimum comparison against a present one.
	 */
	private static Mat toCostMat(DepthMap map) {
		Mat out = new Mat(map.getHeight(), map.getWidth(), CvType.CV_32F);
		for (int x = 0; x < map.getWidth(); x++)
		{
			for (int y = 0; y < map.getHeight(); y++)
			{
				double v = map.getDepth(x, y);
				if (v == 0)
				{
					v = Double.POSITIVE_INFINITY;
				}
				out.put(y, x, v);
			}
		}
		return out;
	}

	// Marks pixels that have no value or stand out from the blurred neighbourhood mean
	private static Mat computeValidMask(DepthMap depthMap) {
		Mat thicknesses = new Mat(depthMap.getHeight(), depthMap.getWidth(), CvType.CV_32F);
		Mat validMask = new Mat(depthMap.getHeight(), depthMap.getWidth(), CvType.CV_8U);
		Mat dilated = new Mat(depthMap.getHeight(), depthMap.getWidth(), CvType.CV_32F);
		Mat blurredMask = new Mat(depthMap.getHeight(), depthMap.getWidth(), CvType.CV_32F);
		Mat diff = new Mat(depthMap.getHeight(), depthMap.getWidth(), CvType.CV_32F);

		for (int x = 0; x < depthMap.getWidth(); x++)
		{
			for (int y = 0; y < depthMap.getHeight(); y++)
			{
				double v = depthMap.getDepth(x, y);
				thicknesses.put(y, x, v);
				validMask.put(y, x, v == 0 ? 0 : 1);
			}
		}

		// Blurring the depths and the 0/1 presence mask with the same kernel lets their ratio
		// estimate the mean of present neighbours only, since missing depths add zero.
		Imgproc.GaussianBlur(thicknesses, dilated, new Size(7, 7), 0);
		Imgproc.GaussianBlur(validMask, blurredMask, new Size(7, 7), 0);
		for (int x = 0; x < depthMap.getWidth(); x++)
		{
			for (int y = 0; y < depthMap.getHeight(); y++)
			{
				// The 0.0001 floor avoids division by zero where no present neighbour falls inside
				// the kernel.
				double tap = dilated.get(y, x)[0] / Math.max(blurredMask.get(y, x)[0], 0.0001);
				double deviation = thicknesses.get(y, x)[0] - tap;
				// Missing pixels get zero deviation so they do not inflate the local spread.
				if (thicknesses.get(y, x)[0] == 0)
				{
					deviation = 0;
				}
				diff.put(y, x, deviation * deviation);
			}
		}

		// The blurred squared deviations, divided by the same weight, give a local variance whose
		// root is sigma below.
		Imgproc.GaussianBlur(diff, diff, new Size(7, 7), 0);

		for (int x = 0; x < depthMap.getWidth(); x++)
		{
			for (int y = 0; y < depthMap.getHeight(); y++)
			{
				double weight = Math.max(blurredMask.get(y, x)[0], 0.0001);
				double tap = dilated.get(y, x)[0] / weight;
				double sigma = Math.sqrt(diff.get(y, x)[0] / weight);
				// 255 marks pixels to inpaint: missing ones, or ones where the spread exceeds 0.05
				// and the depth lies more than sigma/8 above the local mean. For example, with
				// mean 1.0 and sigma 0.08, depths above 1.01 are flagged.
				validMask.put(y, x, ((thicknesses.get(y, x)[0] == 0 || (sigma > 0.05 && thicknesses.get(y, x)[0] > tap + sigma / 8.)) ? 255 : 0));
			}
		}
		// Despite the name, nonzero entries are the pixels inpaintTiled fills.
		return validMask;
	}


}
