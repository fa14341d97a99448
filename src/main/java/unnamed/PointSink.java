/*
 * Receives sampled points, either stored at an index or added as particles, and supplies the
 * spacing, jitter and random source used to place particles.
 */
package unnamed;

import geometry.Point32;

import java.util.Random;

/** Where points sampled on an item go: by their index, or as particles spread with a spacing and a jitter. */
public interface PointSink {

	void accept(int index, Point32 point);

	void add(Particle particle);

	/** The distance between the particles. */
	double getSpacing();

	/** How far a particle may lie off the surface. */
	double getJitter();

	Random getRandom();
}
