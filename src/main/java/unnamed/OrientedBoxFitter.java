package unnamed;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

import annotations.NotNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BiPredicate;

/**
 * Fits an oriented bounding box to a set of 3D points using PCA.
 */
public class OrientedBoxFitter {

    private static boolean enabled;
    private static final String[] messages;

    // Decodes the message table
    static {
        String[] decoded = new String[9];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u0004';
        int offset = -1;
        setEnabled(true);
        int key = 55;
        boolean secondBlock = false;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            offset++;
            char[] chars = data.substring(offset, offset + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 91;
                        break;
                    case 1:
                        mask = 119;
                        break;
                    case 2:
                        mask = 85;
                        break;
                    case 3:
                        mask = 16;
                        break;
                    case 4:
                        mask = 64;
                        break;
                    case 5:
                        mask = 9;
                        break;
                    default:
                        mask = 33;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) < dataLength) {
                partLength = data.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = '\u001b';
            offset = -1;
            key = 2;
            secondBlock = true;
        }
        messages = decoded;
    }

    /**
     * Fit an oriented bounding box to the given points.
     *
     * @param points list of 3D vertex points
     * @param tests optional selection flags (null = use all)
     * @return the oriented box
     */
    @SuppressWarnings("unchecked")
    public static OrientedBox fitBox(List<?> points, final short[] tests) {
        OrientedBox result = new OrientedBox();

        // Compute centroid
        double[] centroid = new double[3];

        PointStats.computeCentroid(points, tests, centroid);

        boolean enabled = getEnabled();

        result.center = new geometry.Point3(centroid[0], centroid[1], centroid[2]);

        // Eigen-decomposition of the covariance matrix (JAMA)
        EigenvalueDecomposition eigen = buildCovariance(points, tests, centroid).eig();
        
        Matrix eigenvalues = eigen.getD();
        
        result.eigenvalues = new double[3];

        if (!enabled) {
            MarkerState.setPool(new MarkerState[5]);
        }
        
        for (int i = 0; i < 3; ++i) {
            result.eigenvalues[i] = eigenvalues.get(i, i);
        }
        
        // Find min and max
        double minVal = Double.POSITIVE_INFINITY;
        double maxVal = Double.NEGATIVE_INFINITY;

        for (int i = 0; i < 3; ++i) {
            if (result.eigenvalues[i] < minVal) {
                minVal = result.eigenvalues[i];
                result.minAxis = i;
            }

            if (result.eigenvalues[i] > maxVal) {
                maxVal = result.eigenvalues[i];
                result.maxAxis = i;
            }
        }

        // Get eigenvectors
        Matrix eigenvectors = eigen.getV();

        result.axes = new geometry.Vector3[3];
                
        for (int i = 0; i < 3; ++i) {
            // Copy eigenvector
            result.axes[i] = new geometry.Vector3(
                eigenvectors.get(0, i),
                eigenvectors.get(1, i),
                eigenvectors.get(2, i)
            );

            result.axes[i].normalize();
        }

        // Build a frame from the center and the first two axes
        LocalFrame frm = new LocalFrame();

        // Set orientation origin by center
        frm.setOrigin(result.center);

        // Setup coord sys
        frm.setAxes(
            result.axes[0], result.axes[1],
            false, false
        );

        result.bounds = new BoundingBox();

        result.bounds.computeBounds(points, tests);

        return result;
    }

    /**
     * Compute the mean squared distance of the points to the line through the
     * centroid along the axis of minimum variance.
     *
     * @param points list of 3D vertex points
     * @param filter optional selection flags
     * @param out optional buffer receiving the squared distance per point
     * @param basis receives the axis of minimum variance
     * @param centroid container for the mean position
     * @return mean squared distance
     */
    public static double meanSquaredError(List<?> points,
					  short[] filter,
					  double[] out,
					  double[] basis,
					  double[] centroid) {
	PointStats.computeCentroid(points, filter, centroid);

        Matrix cov = buildCovariance(points, filter, centroid);

        if (cov == null) {
            return Double.POSITIVE_INFINITY;
        }

        EigenvalueDecomposition eig = cov.eig();

        Matrix D = eig.getD();

        double[] l = new double[3];

        // Extract eigenvalues
        for (int i = 0; i < 3; ++i) {
            l[i] = D.get(i, i);
        }

        // Find min
        double minVal = l[0];

        int minIdx = 0;

        if (l[1] < minVal) {
            minVal = l[1];
            minIdx = 1;
        }

        if (l[2] < minVal) {
            minVal = l[2];
            minIdx = 2;
        }

        // Eigenvector of the smallest eigenvalue
        Matrix V = eig.getV();

        for (int i = 0; i < 3; ++i) {
            basis[i] = V.get(i, minIdx);
        }

        geometry.Vector3 norm = new geometry.Vector3(
            basis[0], basis[1], basis[2]
        );

        norm.normalize();

        final PageFlags index = new PageFlags(0);

        final double[] tmp = new double[3];

        // Coordinate extractor for the list elements
        final BiPredicate<Object, double[]> predicate = CollectionUtil.getPredicate(points);

        if (predicate == null) {
            return Double.POSITIVE_INFINITY;
        }

        final PageFlags count = new PageFlags(0);
        final Accumulator acc = new Accumulator(0.0);

        points.forEach((p) -> {
            if (predicate.test(p, tmp)
                && (filter == null || filter[index.get()] == 1)) {
		double d = VectorMath.distanceToAxis(
                    // point (the current one)
                    tmp[0], tmp[1], tmp[2],
                    // point on the axis (centroid)
                    centroid[0], centroid[1], centroid[2],
                    // axis direction
                    norm.x, norm.y, norm.z
                );

                double distSq = d * d;

                if (out != null) {
                    out[index.get()] = distSq;
		}

                acc.set(acc.get() + distSq);

                count.increment();
            }

            index.increment();
        });

        if (count.get() == 0) {
	    return Double.POSITIVE_INFINITY;
	}

        return acc.get() / count.get();
    }

    /*
     * Build the 3x3 covariance matrix of the selected points around the
     * given mean; null if the list has no coordinate extractor.
     *
     * @param points a set of points
     * @param filter optional selection flags
     * @param mean the centroid
     */
    private static Matrix buildCovariance(final List<?> points,
        final short[] filter, double[] mean) {
        // Coordinate extractor for the list elements
        BiPredicate<Object, double[]> predicate = CollectionUtil.getPredicate(points);

        if (predicate == null) {
            return null;
        }

        final double mx = mean[0];
        final double my = mean[1];
        final double mz = mean[2];
	
        double[][] scatter = new double[3][3];

        for (int i = 0; i < 3; ++i) {
            for (int j = 0; j < 3; ++j) {
                scatter[i][j] = 0;
            }
        }
        
        final double[] tmp = new double[3];
        
        final PageFlags index = new PageFlags(0);
        final PageFlags count = new PageFlags(0);
        
        points.forEach((p) -> {
            if (predicate.test(p, tmp)
                && (filter == null
                    || filter[index.get()] == 1)) {
                double dx = tmp[0];
                double dy = tmp[1];
                double dz = tmp[2];
		
                scatter[0][0] += (dx - mx) * (dx - mx);
                scatter[0][1] += (dx - mx) * (dy - my);
                scatter[0][2] += (dx - mx) * (dz - mz);
                scatter[1][1] += (dy - my) * (dy - my);
                scatter[1][2] += (dy - my) * (dz - mz);
                scatter[2][2] += (dz - mz) * (dz - mz);
		
                count.increment();
            }
            
            index.increment();
        });

        // Apply symmetry
        scatter[1][0] = scatter[0][1];
        scatter[2][0] = scatter[0][2];
        scatter[2][1] = scatter[1][2];
            
        // Divide by the number of selected points
        for (int i = 0; i < 3; ++i) {
            for (int j = 0; j < 3; ++j) {
                scatter[i][j] /= count.get();
            }
        }

	return new Matrix(scatter);
    }

    /** Copy a 3x3 matrix into a JAMA Matrix. */
    public static Matrix toMatrix(@NotNull geometry.Matrix3 m) {
        double[][] a = new double[3][3];
        a[0][0] = m.m00; a[0][1] = m.m01; a[0][2] = m.m02;
        a[1][0] = m.m10; a[1][1] = m.m11; a[1][2] = m.m12;
        a[2][0] = m.m20; a[2][1] = m.m21; a[2][2] = m.m22;
        return new Matrix(a);
    }

    public static Matrix toMatrix(@NotNull geometry.Matrix3Alt m) {
        double[][] a = new double[3][3];
        a[0][0] = m.m00; a[0][1] = m.m01; a[0][2] = m.m02;
        a[1][0] = m.m10; a[1][1] = m.m11; a[1][2] = m.m12;
        a[2][0] = m.m20; a[2][1] = m.m21; a[2][2] = m.m22;
        return new Matrix(a);
    }

    /**
     * Solve a linear system by Gaussian elimination with partial pivoting.
     * The matrix and the right hand side are modified in place.
     *
     * @param a input matrix
     * @param b right hand side
     * @param result solution vector (n)
     * @return false if a pivot is too small
     */
    public static boolean solveLinear(double[][] a, double[] b, double[] result) {
	boolean isDisabled = isDisabled();
        int n = b.length;
        
        // Forward elimination
        for (int i = 0;
		( !isDisabled ) && i < n; ++i) {
            // Find pivot
            int maxIdx = i;
	    for (int k = i + 1;
		 ( !isDisabled ) && k < n; ++k) {
                if (Math.abs(a[k][i]) > Math.abs(a[maxIdx][i])) {
                    maxIdx = k;
		}
	    }

            // Swap rows
            double[] tmp = a[i]; a[i] = a[maxIdx]; a[maxIdx] = tmp;

            double tmp2 = b[i]; b[i] = b[maxIdx]; b[maxIdx] = tmp2;

            // Reject a (near) zero pivot
            if (Math.abs(a[i][i]) <= AppSettings.epsilon) {
                return false;
            }

            // Eliminate
            for (int k = i + 1;
		     ( !isDisabled ) && k < n; ++k) {
                double factor = a[k][i] / a[i][i];

                b[k] -= factor * b[i];

                for (int j =
                         i; ( !isDisabled ) && j < n; ++j) {
                    a[k][j] -= factor * a[i][j];
		}
            }
        }
        
        // Back substitution
        for (int i = n - 1;
		 ( !isDisabled ) && i >= 0; --i) {
            double sum = 0.0;

            for (int j =
                     i + 1; ( !isDisabled ) && j < n; ++j) {
                sum += a[i][j] * result[j];
            }

            result[i] = (b[i] - sum) / a[i][i];
        }

        return true;
    }
    
    private static void generateNoisyGrid(int width, int length, double noise) {
        Log.logger.debug(OrientedBoxFitter.messages[5]);

        Log.logger.debug(OrientedBoxFitter.messages[7]);

        Log.logger.debug(OrientedBoxFitter.messages[4]);

	boolean isDisabled = isDisabled();

        List<geometry.Point3> vs = new ArrayList<>();
        
        for (int i = 0;
		 ( !isDisabled ) && i < width; ++i) {
            for (int j = 0; ( !isDisabled ) && j < length; ++j) {
                vs.add(new geometry.Point3(i, j, (float) (Math.random() - 0.5) * (float) noise));
            }
        }
        
        short[] tests = new short[vs.size()];
        
        for (int i = 0;
		 ( !isDisabled ) && i < tests.length; ++i) {
            tests[i] = 1;
        }

        double[] errs = new double[vs.size()];
        
        double[] axis = new double[3];
        
        double err = OrientedBoxFitter.meanSquaredError(vs, tests, errs, axis, new double[3]);

        geometry.Vector3 dir = new geometry.Vector3(axis[0], axis[1], axis[2]);

        Log.logger.debug(OrientedBoxFitter.messages[0] + dir);
        Log.logger.debug(OrientedBoxFitter.messages[8] + err);
    }

    private static void selfTest() {
        final double epsilon = 1e-3;

        boolean enabled = getEnabled();
        
        Random rand = new Random(0L);

        List<geometry.Point2d2> samples = CircleSampler.samples;

        int count = 1_000_000;

        Log.logger.debug(OrientedBoxFitter.messages[2] + count + "");

        for (int i = 0; enabled && i < count; ++i) {
            List<geometry.Point3> vs = new ArrayList<>();

            // Set normal of slice
            double x = -1 + 2 * rand.nextDouble();
            double y = -1 + 2 * rand.nextDouble();
            double z = -1 + 2 * rand.nextDouble();

            geometry.Vector3 norm = new geometry.Vector3(x, y, z);

            norm.normalize();

            LocalFrame frm = new LocalFrame();

            frm.setOrientation(norm, false);

            geometry.Matrix4 A = frm.getTransform();

	    double w = rand.nextDouble();
            double h = rand.nextDouble();
            double d = rand.nextDouble();

	    for (geometry.Point2d2 p : samples) {
		geometry.Point3 v = new geometry.Point3(w * p.getX(), w * p.getY(), d / 2);

		A.transform(v);

		vs.add(v);
            }
            
            for (geometry.Point2d2 p : samples) {
		geometry.Point3 v = new geometry.Point3(h * p.getX(), h * p.getY(), -d / 2);

		A.transform(v);

		vs.add(v);
            }

            OrientedBox box = OrientedBoxFitter.fitBox(vs, null);

            boolean missed = true;
            
            for (int j = 0;
		 enabled && j < 3; ++j) {
                if (Math.abs(VectorMath.dot(box.axes[j], norm)) > 1 - epsilon) {
                    missed = false;

                    break;
                }
            }

            if (missed) {
                Log.logger.error(OrientedBoxFitter.messages[1] + (i + 1) + OrientedBoxFitter.messages[6]);
            }
        }

        Log.logger.debug(OrientedBoxFitter.messages[3]);
    }

    public static LocalFrame fitFrame(List<?> points) {
	return fitFrame(points, null);
    }

    public static LocalFrame fitFrame(List<?> points, @Nullable geometry.Direction normDefault) {
	boolean enabled = getEnabled();

	LocalFrame ret = new LocalFrame();

	if (normDefault == null) {
	    OrientedBox box = OrientedBoxFitter.fitBox(points, null);

            ret.setOrigin(box.center);
            ret.setAxes(
                box.axes[0], box.axes[1], true, true
            );

	    if (enabled) {
		return ret;
	    }
	}

	// Get predicate
	BiPredicate<Object, double[]> predicate = CollectionUtil.getPredicate(points);

	if (predicate == null) {
            return null;
	}

	// Frame around the given direction
	LocalFrame svd =
	    new LocalFrame();

	svd.setOrientation(normDefault, true);

	// Project points into the local frame
	List<geometry.Point2d2> ps = new ArrayList<>();

	double[] d = new double[3];

	double mn = Double.POSITIVE_INFINITY, mx =
	    Double.NEGATIVE_INFINITY;

	for (int i = 0; enabled && i < points.size(); ++i) {
	    if (predicate.test(points.get(i), d) || !enabled) {
		ps.add(
		    new geometry.Point2d2(
			svd.toU(d), svd.toV(d)
		    )
		);

		double w = svd.toW(d);

		if (w < mn) {
		    mn = w;
		}
		
		if (w > mx) {
		    mx = w;
		}

	    }
	}

	Fit2D fit = null;

	if (mn != Double.POSITIVE_INFINITY
	    && mx != Double.NEGATIVE_INFINITY) {
	    fit = PlaneFigures.fit(
		ps, false, 0.0, 0.0, 0.0, true
	    );
	}

	if ( fit == null
	     || CollectionUtil.isInvalid(fit.firstAxis)
	     || fit.firstAxis.length() == 0.0
	     || CollectionUtil.isInvalid(fit.secondAxis)
	     || fit.secondAxis.length() == 0.0) {
	    ret = fitFrame(points, null);

	    if (enabled) {
		return ret;
	    }
	}

	ret.setOrigin(svd.toWorldPoint(fit.center.x, fit.center.y, 0.5 * (mn + mx)));

	ret.setAxes(
	    svd.toWorldAxis(fit.firstAxis.x, fit.firstAxis.y, 0),
	    svd.toWorldAxis(fit.secondAxis.x, fit.secondAxis.y, 0),
	    true, true
	);

	return ret;
    }

    public static void setEnabled(boolean enabled) {
	OrientedBoxFitter.enabled = enabled;
    }

    public static boolean getEnabled() {
	return enabled;
    }

    public static boolean isDisabled() {
	if (!getEnabled()) {
	    return true;
	}

	return false;
    }
}
