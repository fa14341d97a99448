/*
 * Keeps an ordered list of waypoints and turns it into transforms over time. Adding or removing a
 * waypoint calls rebuild, which stores each waypoint's offset from the one before and its
 * cumulative arrival time; update has to be called after a waypoint is changed in place.
 * interpolate composes the turns and offsets up to a waypoint, and interpolateAt first finds which
 * waypoint's leg a time falls in. The smooth flag only reshapes the fraction of the current leg.
 */
package unnamed;

import geometry.CelestialBody;
import geometry.Matrix4;
import geometry.Point32;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.AxisAngle4d;

/**
 * A named path (a scenario, a track of points) of waypoints: from the start (the origin) through each waypoint in
 * turn, each reached after its duration while the turns add up.
 */
public class NamedItem extends Tile {

	private String name = "";
	final List<Satellite> samples = new ArrayList<>();
	private boolean smooth;

	public NamedItem() {
		super("");
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** Adds the waypoint {@code index} at {@code position}. */
	public Satellite addSatellite(int index, Vector3 position, float angle, CelestialBody axis, Point32 omega,
			long duration, String note) {
		final Satellite satellite = new Satellite(index, position, angle, axis, omega, duration, note);
		samples.add(satellite);
		rebuild();
		return satellite;
	}

	public List<Satellite> getSatellites() {
		return samples;
	}

	public List<Satellite> getSamples() {
		return samples;
	}

	public void removeSample(Satellite sample) {
		samples.remove(sample);
		rebuild();
	}

	/** Takes the waypoints' changes in: the same as {@link #rebuild()}. */
	public void update() {
		rebuild();
	}

	/** Computes each waypoint's way from the one before and the time it is reached. */
	public void rebuild() {
		// previous starts as a zero vector, so the first waypoint's offset is measured from the
		// origin.
		final Vector3 previous = new Vector3();
		long time = 0;
		for (Satellite satellite : samples) {
			// Offsets are differences of consecutive positions: positions (1,0,0) then (4,2,0)
			// give offsets (1,0,0) and (3,2,0).
			satellite.getOffset().set((float) (satellite.getPosition().x - previous.x),
					(float) (satellite.getPosition().y - previous.y), (float) (satellite.getPosition().z - previous.z));
			previous.set(satellite.getPosition());
			// Times add up: durations 500 and 300 give arrival times 500 and 800.
			time += satellite.getDuration();
			satellite.setTime(time);
		}
	}

	/** Makes the moves start and end gently. */
	public void smooth() {
		smooth = true;
	}

	/** True when the moves start and end gently. */
	public boolean isSmooth() {
		return smooth;
	}

	/** The path's waypoints, as a track's points. */
	@Override
	public List<Satellite> getPoints() {
		return samples;
	}

	/** The path's length in time (milliseconds). */
	public long getDuration() {
		// The last waypoint's cumulative time, as rebuild left it, is the total.
		return samples.isEmpty() ? 0 : samples.get(samples.size() - 1).getTime();
	}

	/**
	 * The transform at {@code percent} (0 to 1) of the way to waypoint {@code index}: the turns made
	 * so far, then the place reached.
	 */
	public Matrix4 interpolate(int index, float percent) {
		// Smoothstep 3p² − 2p³: p = 0.5 stays 0.5 and p = 0.25 becomes 0.15625, so each leg eases
		// in and out.
		double s = smooth ? percent * percent * (3 - 2 * percent) : percent;
		final Matrix4 rotation = new Matrix4();
		rotation.setIdentity();
		final Vector3 place = new Vector3();
		// Waypoints before index are applied in full and waypoint index only by the eased
		// fraction; an index past the end applies every waypoint in full.
		for (int i = 0; i <= index && i < samples.size(); i++) {
			final Satellite satellite = samples.get(i);
			final double part = i == index ? s : 1;
			final Matrix4 turn = new Matrix4();
			turn.setIdentity();
			turn.setRotation(new AxisAngle4d(satellite.getAxis().x, satellite.getAxis().y, satellite.getAxis().z,
					satellite.getAngle() * part));
			// Each turn is multiplied on the right, so turns compose in waypoint order; the
			// fraction scales the angle, not the axis.
			rotation.mul(turn);
			place.x += satellite.getOffset().x * part;
			place.y += satellite.getOffset().y * part;
			place.z += satellite.getOffset().z * part;
		}
		rotation.setTranslation(place);
		return rotation;
	}

	/** The transform {@code millis} after the path's start (the last waypoint's after its end). */
	public Matrix4 interpolateAt(long millis) {
		long start = 0;
		for (int i = 0; i < samples.size(); i++) {
			final Satellite satellite = samples.get(i);
			// The first waypoint whose arrival time lies beyond millis owns the leg; the last
			// waypoint also takes any later time.
			if (millis < satellite.getTime() || i == samples.size() - 1) {
				final long length = satellite.getTime() - start;
				// The fraction is clamped to 0..1 and a leg of zero length counts as finished: on
				// the leg from 500 to 800, millis 650 gives 0.5, and millis 900 on the last leg
				// gives 1.
				final float percent = length <= 0 ? 1 : Math.max(0, Math.min(1, (millis - start) / (float) length));
				return interpolate(i, percent);
			}
			start = satellite.getTime();
		}
		// Reached only when there are no waypoints.
		final Matrix4 identity = new Matrix4();
		identity.setIdentity();
		return identity;
	}

	@Override
	public String toString() {
		return name;
	}
}
