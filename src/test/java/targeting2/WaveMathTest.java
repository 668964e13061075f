/*
 * Checks that wall smoothing turns a 160-long stick aimed straight at a wall from 30 away so that
 * its end stays at least 18 from every edge of the 800 by 600 field, in both orientations.
 */
package targeting2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.Point2D;

import org.junit.jupiter.api.Test;

class WaveMathTest {

	@Test
	void wallSmoothedAngleKeepsTheStickInsideNearEachWall() {
		// start x, start y, an angle straight into the nearest wall: top, bottom, right, left
		double[][] starts = {{400, 570, 0}, {400, 30, Math.PI}, {770, 300, Math.PI / 2}, {30, 300, -Math.PI / 2}};
		for (double[] s : starts) {
			for (int orientation = -1; orientation <= 1; orientation += 2) {
				Point2D.Double start = new Point2D.Double(s[0], s[1]);
				double angle = WaveMath.wallSmoothedAngle(start, s[2], orientation, 160);
				Point2D.Double end = WaveMath.project(start, 160, angle);
				String where = "from " + start + " orientation " + orientation + " to " + end;
				assertTrue(end.x > 18 - 1e-6 && end.x < 782 + 1e-6, where);
				assertTrue(end.y > 18 - 1e-6 && end.y < 582 + 1e-6, where);
			}
		}
		// At the centre no wall lies within 160, so the angle comes back unchanged.
		assertEquals(0.3, WaveMath.wallSmoothedAngle(new Point2D.Double(400, 300), 0.3, 1, 160));
	}
}
