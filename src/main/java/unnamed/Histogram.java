package unnamed;

import annotations.Nullable;
import app.image.DepthMap;
import geometry.AttributeType;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Class to hold a histogram
 */
public class Histogram
{
	private            static final Color     backgroundColor = Color.BLACK;
    private            static final Color     markColor       = Color.GREEN;
    private static final boolean debugFlag = false;
    private static final Stroke   defaultStroke  = new BasicStroke(1.0f);

    private int[]  bins;
    private double min;
    private double max;
    private double binWidth;

    private long   total;
    private int    peak;
    private double weightedSum;
    private Object tag;

    // keys of the text format, stored as an obfuscated table
    private static final String[] labels;

    static {
        String[] decoded = new String[ 17 ];
        int count = decodeLabels(decoded, 0, "", '\u0002', 94);
        decodeLabels(decoded, count, "", '\u000f', 88);
        labels = decoded;
    }

    /**
     * Decodes length-prefixed chunks of a packed string into the table.
     *
     * @param out         the target table
     * @param index       the first slot to fill
     * @param packed      the packed chunks
     * @param firstLength the length of the first chunk
     * @param key         the chunk key
     *
     * @return the next free slot
     */
    private static int decodeLabels(String[] out, int index, String packed,
                                    int firstLength, int key) {

        if (packed.isEmpty()) {
            // the packed table is a hidden string: its keys are left empty
            java.util.Arrays.fill(out, index, out.length, "");
            return out.length;
        }
        int length = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            for (int x = 0; x < chars.length; ++x) {
                chars[ x ] = (char) (chars[ x ] ^ (key ^ labelKey(x % 7)));
            }
            out[ index++ ] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) {
                return index;
            }
            length = packed.charAt(pos);
        }
    }

    private static int labelKey(int slot) {

        switch (slot) {
            case 0:
                return 116;
            case 1:
                return 104;
            case 2:
                return 17;
            case 3:
                return 89;
            case 4:
                return 41;
            case 5:
                return 56;
            default:
                return 17;
        }
    }

    /**
     * Gets tag.
     *
     * @return the tag
     */
    public Object getTag() {

        return tag;
    }

    /**
     * Sets tag.
     *
     * @param tag the tag to set
     */
    public void setTag(Object tag) {

        this.tag = tag;
    }

    /**
     * Gets bins.
     *
     * @return the bins
     */
    public int[] getBins() {

        return this.bins;
    }

    /**
     * Gets min.
     *
     * @return the min
     */
    public double getMin() {

        return this.min;
    }

    /**
     * Gets max.
     *
     * @return the max
     */
    public double getMax() {

        return this.max;
    }

    /**
     * Gets bin width.
     *
     * @return the binWidth
     */
    public double getBinWidth() {

        return this.binWidth;
    }

    /**
     * The count, for the most populated bin
     *
     * @return the peak
     */
    public int getPeak() {

        return this.peak;
    }

    /**
     * Gets total count
     *
     * @return the total
     */
    public long getTotal() {

        return this.total;
    }

    /**
     * Gets number of bins
     *
     * @return the bins count
     */
    public int getBinCount() {

        return null != this.bins ? this.bins.length : 0;
    }

    /**
     * Gets count for a bin
     *
     * @param bin the bin
     *
     * @return the bin count
     */
    public int getBin(int bin) {

        return null != this.bins && bin >= 0 && bin < this.bins.length
               ? this.bins[bin]
               : 0;
    }

    /**
     * Gets mean.
     *
     * @return the mean
     */
    public double getMean() {

        return 0 == this.total ? 0.0 : this.weightedSum / this.total;
    }

    /**
     * Instantiates a new Histogram.
     */
    public Histogram() {

        this.reset();
    }

    /**
     * Reset void.
     */
    public void reset() {

        this.binWidth = 0;
        this.min = this.max = 0;
        this.total = 0;
        this.bins = null;
        this.peak = 0;
    }

    /**
     * Instantiates a new Histogram.
     *
     * @param binCt     the bin count
     * @param binWidth  the bin width
     * @param minVal    the min value
     */
    public Histogram(int binCt, double binWidth, double minVal) {

        this.binWidth = binWidth;
        this.min = minVal;
		this.max = this.min + this.binWidth * binCt;
        this.total = 0;
        this.bins = new int[ binCt ];
        this.peak = Integer.MIN_VALUE;
    }

    /**
     * Instantiates a new Histogram.
     *
     * @param bins the bin counts
     * @param binW the bin width
     * @param min  the min value
     */
    public Histogram(int[] bins, double binW, double min) {

        this.reset();
        this.binWidth = binW;
        this.min = min;
        if (bins != null) {
            int binCount = bins.length;
            this.max = this.min + this.binWidth * binCount;
            this.peak = Integer.MIN_VALUE;
            this.bins = new int[binCount];
            this.total = 0;
            for (int x = 0; x < binCount; ++x) {
                this.bins[x] = bins[x];
                if (this.bins[x] > this.peak) {
                    this.peak = this.bins[x];
                }
                this.total += bins[x];
                this.weightedSum += bins[x] * (this.min + this.binWidth * x);
            }
        }
    }

    /**
     * Instantiates a new Histogram.
     *
     * @param bins      the bins
     * @param min       the min
     * @param max       the max
     * @param binWidth  the bin width
     * @param total     the total
     * @param peak      the count of the most populated bin
     */
    public Histogram(int[] bins, double min, double max, double binWidth, long total, int peak) {

		this.bins = bins;
		this.min = min;
        this.max = max;
		this.binWidth = binWidth;
        this.total = total;
		this.peak = peak;
        this.weightedSum = 0;
		if (bins != null) {
            int x = 0;
            for (; x < bins.length; ++x) {
                this.weightedSum += bins[x] * (min + binWidth * x);
            }
        }
    }

    /**
     * Instantiates a new Histogram.
     *
     * @param dMap     the depth map
     * @param img      the image
     * @param tileSize the tile size
     */
    public Histogram(@Nullable DepthMap dMap,
                     BufferedImage      img,
                     int                tileSize) {

        this.bins = new int[ 256 ];
        this.min = 0;
        this.max = 255;
        this.binWidth = 1;
        this.total = 0;
        this.peak = Integer.MIN_VALUE;
        if (null == dMap) {
            return;
        }

        // fill by sampling value per img tile area
        int w = dMap.getWidth();
        int h = dMap.getHeight();
        int wImg = img.getWidth();
        img.getHeight();
        int x = 0;
        for (; x < w; ++x) {
            for (int y = 0; y < h; ++y) {
                // only account for non-zero values
                if (0 != dMap.getValue(x, y)) {
                    final AttributeType xy = PixelMapper.toTilePixel(x, y, 0, w,
                                                                        tileSize, 
                                                                        wImg);
                    // get grayscale from img
                    final int c = img.getRGB(xy.x, xy.y);
                    final Color C = new Color(c);
                    int gray = ImageUtil.toGray(C.getRed(), C.getGreen(), C.getBlue());
                    // clamp into range
                    if (gray >= 256) {
                        gray = 255;
                    }
                    this.bins[ gray ]++;
                    if (this.bins[ gray ] > this.peak) {
                        this.peak = this.bins[ gray ];
                    }
                    this.total++;
                }
            }
        }
    }

    /**
     * Instantiates a new Histogram.
     *
     * @param data  the data
     * @param free  the free
     * @param bins  the bin count
     */
	public Histogram(double[] data, short[] free, int bins) {

		this.min = Double.POSITIVE_INFINITY;
        this.max = Double.NEGATIVE_INFINITY;
        this.peak = Integer.MIN_VALUE;
        this.total = 0;
        this.bins = new int[bins];
        if (free == null) {
            for (int x = 0; x < data.length; ++x) {
                // ///////// se trata minimo y maximo
                if (data[x] < this.min) {
					this.min = data[x];
				}
                if (data[x] > this.max) {
					this.max = data[x];
				}
            }
        } else {
            for (int x = 0; x < data.length; ++x) {
                if (free[x] == 1) {
                    if (data[x] < this.min) {
						this.min = data[x];
					}
                    if (data[x] > this.max) {
						this.max = data[x];
					}
                }
            }
        }
        this.binWidth = (this.max - this.min) / (bins - 1);
        // ///////// se va llenando normalmente
        if (free != null) {
            for (int x = 0; x < data.length; ++x) {
                if (free[x] != 1) {
                    continue;
                }
                this.addValue( data[x] );
            }
        } else {
            for (int x = 0; x < data.length; ++x) {
                this.addValue( data[x] );
            }
        }
    }

    /**
     * Instantiates a new Histogram.
     *
     * @param X        the X
     * @param free     the free
     * @param binWidth the bin width
     */
	public Histogram(double[] X, short[] free, double binWidth) {

        this.binWidth = binWidth;
        this.min = Double.POSITIVE_INFINITY;
		this.max = Double.NEGATIVE_INFINITY;
		this.peak = Integer.MIN_VALUE;
		this.total = 0;
		if (free == null) {
			for (int x = 0; x < X.length; ++x) {
				if (X[x] < this.min) {
					this.min = X[x];
				}
				if (X[x] > this.max) {
					this.max = X[x];
				}
			}
		} else {
			for (int x = 0; x < X.length; ++x) {
				if (free[x] == 1) {
                    if (X[x] < this.min) {
						this.min = X[x];
					}
                    if (X[x] > this.max) {
						this.max = X[x];
					}
				}
			}
		}
		this.bins = new int[ 1 + (int) ((this.max - this.min) / this.binWidth) ];
		// ////// Se llena normalmente
		if (free != null) {
			for (int x = 0; x < X.length; ++x) {
				if (free[x] != 1) {
					continue;
				}
                this.addValue( X[x] );
			}
		} else {
			for (int x = 0; x < X.length; ++x) {
				this.addValue( X[x] );
			}
		}
    }

	public Histogram(double[] X, short[] free, int bins, double binWidth, double min) {

		this.binWidth = binWidth;
		this.min = min;
        this.max = this.min + this.binWidth * bins;
        this.total = 0;
        this.bins = new int[bins];
        this.peak = Integer.MIN_VALUE;
        if (free != null) {
            for (int x = 0; x < X.length; ++x) {
                if (free[x] != 1) {
                    continue;
				}
                this.addValue( X[x] );
            }
        } else {
            for (int x = 0; x < X.length; ++x) {
                this.addValue( X[x] );
            }
        }
    }

    /**
     * Add value, get id
     *
     * @param X the value
     *
     * @return the slot id
     */
    public int addValue(double X) {

        // bordes
        final int wh = (int) Math.floor((X - this.min) / this.binWidth);
        if (wh < 0 || wh >= this.bins.length) {
            return wh;
        }

        this.bins[ wh ]++;
        if (this.bins[ wh ] > this.peak) {
            this.peak = this.bins[ wh ];
        }
        if (X < this.min) {
            this.min = X;
        }
        if (X > this.max) {
            this.max = X;
        }
        this.weightedSum += X;
        this.total++;
        return wh;
    }

    /**
     * Splices a Histogram over this Histogram
     *
     * @param binID the bin id
     * @param that  the histogram
     * @param start     the requested start
     * @param count     the requested bin count
     *
     */
    public void splice(int binID, Histogram that, int start, int count) {

        if (count == 0) {
            return;
        }
        if (null == that || null == that.bins || 0 == that.bins.length) {
            return;
        }
        // keep references to the original data
        final int[] sBins = this.bins;
        final int[] iBins = that.bins;
        // compute requested bin start & count
        final int sCt = this.bins != null ? this.bins.length : 0;
        int wh = binID;
        if (wh < 0) {
            wh = 0;
        }
        if (wh > sCt) {
            wh = sCt;
        }
        final int inBinID = wh;
        final int binCount = count;
        final int outBinCount = sCt - inBinID;
        final int totalSize = sCt + binCount;

        // init or expand space
        this.bins = new int[ totalSize ];

        // import original data
        for (int b = 0; b < inBinID; ++b) {
            this.bins[ b ] = sBins[ b ];
        }
        for (int b = 0; b < outBinCount; ++b) {
            this.bins[ totalSize - 1 - b ] = sBins[ sCt - 1 - b ];
        }
        // import from other histogram next
        for (int c = 0; c < binCount; ++c) {
            this.bins[ wh + c ] = iBins[ start + c ];
        }

        this.recomputeStats();
    }

    /**
     * append histogram
     *
     * @param that the histogram
     */
    public void append(Histogram that) {

		this.splice(null != this.bins ? this.bins.length : 0, that,
                    0, null != that && null != that.bins ? that.bins.length : 0);
	}

	private void recomputeStats() {

		this.total = 0;
		this.weightedSum = 0;
		if (this.bins == null) {
			return;
		}
        this.max = this.min + this.binWidth * this.bins.length;
        this.peak = Integer.MIN_VALUE;
        for (int x = 0; x < this.bins.length; ++x) {
            if (this.bins[x] > this.peak) {
                this.peak = this.bins[x];
            }
			this.total += this.bins[x];
            this.weightedSum += this.bins[x] * (this.min + this.binWidth * x);
        }
    }

    /**
     * Eliminate outliers from extremes
     *
     * @param bins   the bin counts
     * @param limit  the limit
     * @param minSpan the min span
     * @return the int [ ]
     */
    public static int[] findTrimBounds(int[] bins, double limit, int minSpan) {

        int min = 0;
        int max = bins.length - 1;
        // compute countSum
        int i4 = 0;
        int countSum = 0;
		for (; i4 < bins.length; ++i4) {
			countSum += bins[i4];
		}
        // loop from left, to find count up to limit * countSum
        final double thresh = limit * countSum;
        int c0 = 0;
        for (int c = 0; c < bins.length && c0 + bins[c] < thresh; ++c) {
            c0 += bins[c];
            min = c;
        }
        // loop from right to eliminate extremes
        int count = 0;
        for (int c = bins.length - 1; c >= 0 && count + bins[c] < thresh;
		     count += bins[c], max = c, --c) {
            // accumulation happens in the loop update
        }
        // enforce the minimum span
        if (max - min < minSpan) {
            min = max - minSpan;
            if (min < 0) {
                min = 0;
                max = minSpan;
			}
		}
        return new int[]{min, max};
    }

    /**
     * Builds a grayscale histogram from an image
     *
     * @param img  the image
     * @return the {@link int[ ]}
     */
	public static int[] buildFromImage(BufferedImage img) {

		int c0 = 0;
		int[] h = new int[256];
		for (int x = 0; x < img.getWidth(); ++x) {
			for (int y = 0; y < img.getHeight(); ++y) {
				c0 = img.getRGB(x, y);
                final Color C = new Color(c0);
				int gray = ImageUtil.toGray(C.getRed(), C.getGreen(), C.getBlue());
                if (gray >= 256) {
                    gray = 255;
                }
				h[gray]++;
			}
		}
		return h;
	}

    /**
     * Builds histogram from img subregion
     *
     * @param img the img
     * @param x0  the x0
     * @param y0  the y0
     * @param w   the w
     * @param h   the h
     *
     * @return the int [ ]
     */
    public static int[] buildFromRegion(BufferedImage img,
                                        int x0,
                                        int y0,
                                        int w,
                                        int h) {

        final int[] bins = new int[ 256 ];
        for (int x = x0; x < x0 + w; ++x) {
            if (x < 0 || x >= img.getWidth()) {
                continue;
            }
            for (int y = y0; y < y0 + h; ++y) {
                if (y < 0 || y >= img.getHeight()) {
                    continue;
                }
                final int c0 = img.getRGB(x, y);
                final Color C = new Color(c0);
                int gray = ImageUtil.toGray(C.getRed(), C.getGreen(), C.getBlue());
                // clamp into range
                if (gray >= 256) {
                    gray = 255;
                }
                bins[ gray ]++;
            }
        }
        return bins;
    }

    /**
     * Builds a histogram from byte array
     *
     * @param S  the data pointer
     * @param w  the w
     * @param h  the h
     * @param g0 whether zero values are counted
     *
     * @return the int [ ]
     */
    public static int[] buildFromBytes(byte[] S, int w, int h,
                                              boolean g0) {

        final int[] bins = new int[ 256 ];
		for (int y = 0; y < w * h; ++y) {
            final int wh = S[ y ] & 0xFF;
			final int gray = wh < 256 ? wh : 255;
            if (gray != 0 || g0) {
                bins[ gray ]++;
            }
        }
        return bins;
    }

    /**
     * Builds a histogram from a collection of cells' colors
     *
     * @param cells the cells
     *
     * @return the int [ ]
     */
    public static int[] buildFromColors(List<Cell> cells) {

		final int[] bins = new int[ 256 ];
		for (Cell p : cells) {
            final Color C = new Color(p.getRgb());
            final int gray = ImageUtil.toGray(C.getRed(), C.getGreen(), C.getBlue());
            final int gray2 = gray < 256 ? gray : 255;
            bins[ gray2 ]++;
        }
        return bins;
    }

    /**
     * Builds a histogram from a collection of cells' RGB pixels
     *
     * @param rgbGrids the cells' RGBs
     *
     * @return the int [ ]
     */
    public static int[] buildFromRgbs(List<Integer> rgbGrids) {

        final int[] bins = new int[ 256 ];
        for (Integer rgb : rgbGrids) {
            final Color C = new Color(rgb);
            final int gray = ImageUtil.toGray(C.getRed(), C.getGreen(), C.getBlue());
            final int gray2 = gray < 256 ? gray : 255;
            bins[ gray2 ]++;
        }
        return bins;
    }

    /**
     * Builds a histogram from a collection of cells' palette index
     *
     * @param palIndices the cells' palette indices
     *
     * @return the int [ ]
     */
    public static int[] buildFromIndices(List<Integer> palIndices) {

		final int[] bins = new int[ 256 ];
		for (int p : palIndices) {
            // skip values of 255 and above
            if (p < 255) {
                bins[ p ]++;
            }
        }
        return bins;
    }

    /**
     * Save JPG chart
     *
     * @param min          the min
     * @param max          the max
     * @param marks        list of x positions to be marked in the chart
     * @param bgColor      the background color
     * @param lnColor      the histogram color
     * @param imgWidth     the img width
     * @param imgHeight    the img height
     * @param filename     the filename
     * @param isFill       the flag to fill it opaque
     * @param lnStroke the line stroke path
	 */
    public void saveChart(double min, double max, int imgWidth,
                          int imgHeight, String filename, Color bgColor,
                          Color lnColor, boolean isFill,
                          Stroke lnStroke, @Nullable List<Integer> marks) {

        final double binWidth = this.binWidth;
        // ////// Obtiene el max
        int i0 = 0;
		int peak = 0;
        for (; i0 < this.bins.length; ++i0) {
            if (this.bins[ i0 ] > peak) {
                peak = this.bins[ i0 ];
            }
        }
        // ////////////// Dibuja el histograma
        int maxThres = (int) (0.8f * imgHeight);

        final BufferedImage hisImg =
                new BufferedImage(imgWidth, imgHeight, BufferedImage.TYPE_INT_RGB);
		final Graphics2D g2 = hisImg.createGraphics();
        g2.setColor(bgColor);
        g2.fillRect(0, 0, hisImg.getWidth(), hisImg.getHeight());
		if (null != marks) {
            // dibuja marcas
            g2.setStroke(lnStroke);
            // marks use the inverted histogram color
            g2.setColor(new Color(255 - lnColor.getRed(),
                                  255 - lnColor.getGreen(),
                                  255 - lnColor.getBlue()));
            for (int x : marks) {
                g2.drawLine(x, 0, x, imgHeight);
            }
        }
        final int[] xs = new int[ this.bins.length + 2 ];
        final int[] ys = new int[ this.bins.length + 2 ];
        // scale bins to fit the image width
        double lastX = (this.min - min) * imgWidth / (max - min);
        xs[ 0 ] = (int) lastX;
        ys[ 0 ] = imgHeight - 1;
        for (int i = 0; i < this.bins.length; ++i) {
            lastX += imgWidth / (max - min);
            xs[ i + 1 ] = (int) lastX;
            ys[ i + 1 ] = (imgHeight - 1) - (int) ((float) maxThres *
                                                   this.bins[ i ] / peak);
		}
		xs[ this.bins.length + 1 ] = (int) lastX;
		ys[ this.bins.length + 1 ] = imgHeight - 1;
		// dibuja nueva figura
        g2.setColor(lnColor);

		if (isFill) {
            g2.fillPolygon(new Polygon(xs, ys, xs.length));
        } else {
            // dibuja borde
            g2.setStroke(lnStroke);
            for (int i = 0; i < xs.length - 1; ++i) {
                g2.drawLine(xs[ i ], imgHeight, xs[ i ], ys[ i ]);
			}
		}
		g2.dispose();
        ImageUtil.save(hisImg, filename, ImageFormat.JPG);
        if (null == MarkerState.getInstance()) {
            CollectionUtil.setFlag(false);
		}
	}

	/**
     * Saves a marked histogram chart
     *
     * @param imgSize   the img size
     * @param imgHeight the img height
     * @param filename  the filename
     * @param thres     the thres
     */
	public void saveMarkedChart(int imgSize, int imgHeight, String filename,
                                @Nullable List<Integer> thres) {

        this.saveChart(this.min, this.min + this.bins.length,
                       imgSize, imgHeight, filename,
                       Histogram.backgroundColor, Histogram.markColor, false, 
                       Histogram.defaultStroke, thres);
	}

    /**
     * Saves grayscale full histogram chart
     *
     * @param filename the filename
     */
    public void saveChartNamed(String filename) {

        final int SIDE = this.bins.length;
        this.saveChart(this.min, this.min + this.bins.length,
                       SIDE, SIDE, filename,
                       Histogram.backgroundColor,
                       Histogram.markColor, false, Histogram.defaultStroke, null);
	}

	private Histogram smooth(int window) {

        final int[] gHist = new int[this.bins.length];
        int total = 0;
        int max = Integer.MIN_VALUE;
        int rKernel = window / 2;
        int gCount = this.bins.length;
        // moving-window sum of the bins
        for (int tHis = 0; tHis < gCount; ++tHis) {
            int movSum = 0;
            for (int sHis = 0; sHis < window; ++sHis) {
                int center = tHis - rKernel + sHis;
                if (center < 0 || center >= gCount) {
                    continue;
                }
                movSum += this.bins[ center ];
            }
            gHist[ tHis ] = movSum;
            // update max & total
            if (movSum > max) {
                max = movSum;
            }
            total += movSum;
        }
        return new Histogram(gHist, this.min, this.max, this.binWidth,
                             total, max);
	}

    /**
     * Finds histogram specific localPeaks.
     * Expects small range histogram
     *
     * @param winSize    the win size
     * @param pruneWeak the flag to prune weak peaks
     * @param minPercT           the min perc t
     *
     * @return the Histogram (peaks)
     */
    public Histogram findPeaks(int winSize, boolean pruneWeak,
                               double minPercT) {

        final Histogram gHist = this.smooth(winSize);
        int[] gHismp = gHist.getBins();
        int gHistPeak = gHist.getPeak();

        int rKernel = winSize / 2;
        // discrete local maxima detection over the smoothed bins
        int G_max = Integer.MIN_VALUE;
        int gHisCt = this.bins.length;
        int[] f_gmax = new int[ gHisCt ];
        boolean[] f_gn = new boolean[ gHisCt ];
        int f_total = 0;
        for (int i_nhr = 0; i_nhr < gHisCt; ++i_nhr) {
            // skip empty bins
            if (this.bins[ i_nhr ] <= 0) {
                continue;
            }
            boolean use = false;
            if (i_nhr == 0) {
                if (gHismp[ 1 ] <= gHismp[ 0 ]) {
                    use = true;
                }
            } else if (i_nhr == gHisCt - 1) {
                if (gHismp[ i_nhr - 1 ] < gHismp[ i_nhr ]) {
                    use = true;
                }
            } else {
                use = gHismp[ i_nhr - 1 ] <= gHismp[ i_nhr ] &&
                      gHismp[ i_nhr + 1 ] <= gHismp[ i_nhr ];
            }
            // store if it is a max
            if (use) {
                f_gmax[ i_nhr ] = gHismp[ i_nhr ];
                // peak selected! (locally)
                f_gn[ i_nhr ] = true;
                if (f_gmax[ i_nhr ] > G_max) {
                    G_max = f_gmax[ i_nhr ];
				}
				f_total++;
            }
        }
        if (pruneWeak) {
            // prune peaks not above the given fraction of the smoothed peak
            int thresh = (int) (minPercT * gHistPeak);
            for (int c_g = 0; c_g < f_gmax.length; ++c_g) {
                if (f_gn[ c_g ] && gHismp[ c_g ] <= thresh) {
                    f_gn[ c_g ] = false;
                    f_gmax[ c_g ] = 0;
                }
            }
        }
        int gHismE = Integer.MIN_VALUE;
        int countE = 0;
        // new Histo
        int[] fbins = new int[ gHisCt ];
        // peak heights, sorted descending
        List<Integer> nGrp = new ArrayList<Integer>();
        // bin indices of the peaks in nGrp
        List<Integer> lnGrp = new ArrayList<Integer>();
        for (int i_nhr = 0; i_nhr < f_gmax.length; ++i_nhr) {
            if (f_gn[ i_nhr ]) {
                int j_max = f_gmax[ i_nhr ];
				// insertion position: first stored peak lower than this one
                int j_i_max = -1;
                int pos = 0;
                for (int stored : nGrp) {
                    if (j_max > stored) {
                        j_i_max = pos;
                        break;
                    }
                    pos++;
                }
                boolean use = false;
                if (j_i_max == -1) {
                    use = true;
                }

                if (use) {
                    nGrp.add( j_max );
                    lnGrp.add( i_nhr );
                } else {
                    nGrp.add( j_i_max, j_max );
                    lnGrp.add( j_i_max, i_nhr );
                }
            }
        }
        boolean[] rem = new boolean[ gHisCt ];
		for (int j = 0; j < f_gmax.length; ++j) {
			rem[j] = false;
		}
        // suppress neighbours of the stronger peaks first
        for (int j = 0; j < nGrp.size(); ++j) {
			int j_max = nGrp.get(j);
			int i_max = lnGrp.get(j);
			for (int k = -rKernel; k <= rKernel; ++k) {
                if (k != 0) {
                    int k_x = i_max + k;
					// kept peaks are not suppressed
					if (k_x >= 0 && k_x < f_gmax.length &&
                        !rem[ k_x ]) {
                        f_gn[ k_x ] = false;
                    }
                }
            }
            if (f_gn[ i_max ]) {
                rem[ i_max ] = true;
            }
        }

        for (int i = 0; i < gHisCt; ++i) {
            // only surviving peaks are kept
            if (f_gn[ i ]) {
                fbins[ i ] = f_gmax[ i ];
            } else {
                fbins[ i ] = 0;
            }
            if (fbins[ i ] > gHismE) {
                gHismE = fbins[ i ];
            }
            countE += fbins[ i ];
        }
        return new Histogram(fbins,
                             this.min, this.max, this.binWidth, countE, gHismE);
	}

    /**
     * Parse text histogram.
     *
     * @param txt the txt
     *
     * @return the histogram
     */
    public static Histogram parse(String txt) {

        var hist = new Histogram();
        hist.load(txt);
        return hist;
    }

    /**
     * Load void.
     *
     * @param txt the txt
     */
    public void load(String txt) {

		this.binWidth = 0;
		this.min = this.max = 0;
		this.total = 0;
		this.peak = 0;
        this.bins = null;
        this.weightedSum = 0;
		int count = 0;
        String binsTxt = "";
        String[] lines = txt.split( "\n" );
		for (int i = 0; i < lines.length; ++i) {
            String[] tokens = lines[ i ].split( labels[ 0 ] );
            String label = tokens[ 0 ];
            String value = tokens.length == 2
                           ? tokens[ 1 ] : "";
			if (label.equals( labels[ 1 ] )) {
                this.total = Long.parseLong( value.trim() );
            } else if (label.equals( labels[ 15 ] )) {
                this.weightedSum = Double.parseDouble( value.trim() );
            } else if (label.equals( labels[ 7 ] )) {
                count = Integer.parseInt( value.trim() );
            } else if (label.equals( labels[ 10 ] )) {
                this.binWidth = Double.parseDouble( value.trim() );
            } else if (label.equals( labels[ 8 ] )) {
                this.max = Double.parseDouble( value.trim() );
            } else if (label.equals( labels[ 12 ] )) {
                this.min = Double.parseDouble( value.trim() );
            } else if (label.equals( labels[ 3 ] )) {
                this.peak = Integer.parseInt( value.trim() );
            } else if (label.equals( labels[ 2 ] )) {
                binsTxt = value.trim();
            }
        }
        if (count > 0) {
            this.bins = new int[ count ];
            // parse bins
            if (!CollectionUtil.isEmpty( binsTxt )) {
                String[] kValue = binsTxt.split( "" );
                for (int i = 0; i < kValue.length; ++i) {
                    this.bins[ i ] = Integer.parseInt( kValue[ i ].trim() );
                }
            }
        }
    }

    /**
     * To lines list.
     *
     * @return the list
     */
    public List<String> toLines() {

		final int sz = this.bins.length;
        StringBuilder sb = new StringBuilder();
        var lines = new ArrayList<String>();
        lines.add( labels[ 4 ] + sz );
        lines.add( labels[ 6 ] + this.min );
        lines.add( labels[ 11 ] + this.max );
        lines.add( labels[ 14 ] + this.binWidth );
        lines.add( labels[ 16 ] + this.total );
        lines.add( labels[ 9 ] + this.weightedSum );
        lines.add( labels[ 13 ] + this.peak );
        for (int i = 0; i < sz; ++i) {
            sb.append( this.bins[ i ] );
            if (i < sz - 1) {
                sb.append( "" );
            }
        }
        String binsTxt = sb.toString();
        lines.add( labels[ 5 ] + binsTxt );
        return lines;
    }

    /**
     * Find central peak.
     *
     * @param thres the threshold
     *
     * @return the central peak index
     */
    public int findCentralPeak(int thres) {

        int nBins = this.getBinCount();
        int centID = nBins / 2;
        int inf = findNearestPeakIndex(this.getBins(), centID, nBins - 1,
                                      nBins, centID, true, thres);
        int sup = findNearestPeakIndex(this.getBins(), centID, 0,
                                      nBins, centID, true, thres);
        // pick that is closest
        return Math.abs( inf - centID ) < Math.abs( sup - centID ) ? inf : sup;
    }

    /**
     * Find nearest peak from a center point
     *
     * @param bins       the bins
     * @param center     the initial point
     * @param W          the window size
     * @param range      the range size
     * @param MIN_THRESH the thres
     * @return the int
     */
    public static int findPeakIndex(int[] bins, int center,
                                    int W,
                                    int range,
                                    int MIN_THRESH) {

        int ret = -1;
        int val = 1;
        int l0 = Math.max( center - val * W, 0 );
        int l1 = Math.min( center + val * W, range - 1 );
        // search sequentially for the first bin above the threshold
        for (int i = l0; i <= l1; ++i) {
            int countCandidate = bins[ i ];
            if (countCandidate > 0 &&
                countCandidate > MIN_THRESH) {
                ret = i;
                break;
            }
        }
        return ret;
    }

    /**
     * Gets nearest peak from a center point
     *
     * @param bins       the bins
     * @param center         the initial point
     * @param tail       the range test
     * @param range      the range size
     * @param initIndex  the init offset
     * @param closestFlag the flag to return on closest peak found
     * @param MIN_THRESH     the thres
     *
     * @return the int
     */
    public static int findNearestPeakIndex(int[] bins, int center, int tail,
                                           int range, int initIndex,
                                           boolean closestFlag,
                                           int MIN_THRESH) {

        int ret = initIndex;
        int val = tail < center ? -1 : 1;
        int i = ret != -1 ? bins[ ret ] : Integer.MIN_VALUE;
        // walk from center towards tail
        for (int x0 = 0; x0 <= Math.abs( tail - center ); ++x0) {
            int x = center + val * x0;
            if (x >= 0 && x < range) {
                int val_x = bins[ x ];
                if (val_x > 0)
                {
                    if (closestFlag && val_x > MIN_THRESH) {
                        return x;
                    } else if (val_x > i) {
                        i = val_x;
                        ret = x;
					}
				}
			}
		}
        return ret;
	}

}
