/*
 * Checks the tree's nearest-neighbour search against a brute-force sort of squared distances, then
 * how it handles repeated points, points one ulp apart and fewer points than asked for; each test
 * builds its own tree, adds points, then queries with nearest.
 */
package kdtree;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Arrays;
import java.util.Random;

import org.junit.jupiter.api.Test;

class KdTreeTest {

	@Test
	void nearestMatchesBruteForceAcrossSplits() {
		// A fixed seed makes the 300 points and 30 queries repeatable; queries span -4 to 8, wider
		// than the points' -3 to 7, so some fall outside them.
		Random random = new Random(7);
		KdTree tree = new KdTree(4, 9);
		double[][] points = new double[300][9];
		for (double[] p : points) {
			for (int d = 0; d < 9; d++) {
				p[d] = random.nextDouble() * 10 - 3;
			}
			tree.add(p);
		}
		for (int q = 0; q < 30; q++) {
			double[] query = new double[9];
			for (int d = 0; d < 9; d++) {
				query[d] = random.nextDouble() * 12 - 4;
			}
			double[] expected = new double[points.length];
			for (int i = 0; i < points.length; i++) {
				expected[i] = KdTree.squaredDistance(points[i], query);
			}
			Arrays.sort(expected);
			// Distances are compared rather than points, so equally distant points may come back
			// in either order.
			double[][] found = tree.nearest(query, 7);
			double[] distances = new double[7];
			for (int i = 0; i < 7; i++) {
				distances[i] = KdTree.squaredDistance(found[i], query);
			}
			assertArrayEquals(Arrays.copyOf(expected, 7), distances, 1e-12);
		}
	}

	@Test
	void duplicateAndNearlyEqualPointsAreAllFound() {
		KdTree tree = new KdTree(4, 2);
		double[] same = {1, 2};
		for (int i = 0; i < 10; i++) {
			tree.add(same);
		}
		tree.add(new double[] {5, 5});
		// From (1, 2.5) the copies lie 0.25 away in squared distance and (5, 5) lies 22.25, so it
		// comes last.
		double[][] found = tree.nearest(new double[] {1, 2.5}, 11);
		for (int i = 0; i < 10; i++) {
			// assertSame shows the tree hands back the very array it was given.
			assertSame(same, found[i]);
		}
		assertArrayEquals(new double[] {5, 5}, found[10]);

		// Two values one ulp apart: the split still leaves one on each side, and later adds fit.
		KdTree near = new KdTree(4, 2);
		for (int i = 0; i < 10; i++) {
			near.add(new double[] {i % 2 == 0 ? 1.0 : Math.nextUp(1.0), 0});
		}
		double[][] all = near.nearest(new double[] {1, 0}, 10);
		for (double[] point : all) {
			assertEquals(1.0, point[0], 1e-15);
		}
	}

	@Test
	void fewerPointsThanAskedLeavesTrailingNullsAndNoneIsTooFar() {
		KdTree tree = new KdTree(4, 1);
		tree.add(new double[] {3});
		tree.add(new double[] {-1});
		tree.add(new double[] {0.5});
		// From 0 the squared distances are 0.25, 1 and 9, which fixes the order; the last two of
		// the five slots stay null.
		double[][] found = tree.nearest(new double[] {0}, 5);
		assertEquals(0.5, found[0][0]);
		assertEquals(-1, found[1][0]);
		assertEquals(3, found[2][0]);
		assertNull(found[3]);
		assertNull(found[4]);
		// A query at an infinite distance from every point still gets them all.
		assertEquals(3, tree.nearest(new double[] {Double.POSITIVE_INFINITY}, 3)[2][0]);
	}
}
