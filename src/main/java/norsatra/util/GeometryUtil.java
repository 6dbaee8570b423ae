package norsatra.util;

import javax.vecmath.Point2d;
import javax.vecmath.Vector2d;

/**
 * Small geometry helpers shared by the bodies and the behaviours.
 */
public class GeometryUtil {

	public static double clamp(double value, double min, double max) {
		return Math.max(min, Math.min(max, value));
	}

	public static double distance(Point2d a, Point2d b) {
		return a.distance(b);
	}

	/**
	 * The angle that turns from onto to, in (-pi, pi], counter-clockwise positive.
	 */
	public static double signedAngle(Vector2d from, Vector2d to) {
		double angle = Math.atan2(from.x * to.y - from.y * to.x, from.x * to.x + from.y * to.y);
		return (angle == -Math.PI) ? Math.PI : angle;
	}

	/**
	 * Rotates the vector in place by the angle, counter-clockwise positive.
	 */
	public static void turnVector(Vector2d v, double angle) {
		double cos = Math.cos(angle), sin = Math.sin(angle);
		v.set(v.x * cos - v.y * sin, v.x * sin + v.y * cos);
	}
}
