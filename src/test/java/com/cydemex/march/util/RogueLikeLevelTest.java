/*
 * Checks the cave generator. A generated level is ringed by -1 and holds only wall 0, floor 1,
 * start 1000, end 1001 and the asked objects. The asked counts must be placed and all open cells
 * must be joined. assertConnected does that check by flood fill. A second test checks that
 * connectRegions joins regions with passages at least two cells wide.
 */
package com.cydemex.march.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayDeque;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

public class RogueLikeLevelTest {

	private static long count(RogueLikeLevel l, int value) {
		return Arrays.stream(l.level).filter(v -> v == value).count();
	}

	/** Asserts that every cell from floor up reaches every other through such cells. */
	public static void assertConnected(int[] cells, int width) {
		boolean[] seen = new boolean[cells.length];
		ArrayDeque<Integer> queue = new ArrayDeque<Integer>();
		// The search starts at the first cell of value 1 or more, so at least one such cell must
		// exist.
		int first = 0;
		while (cells[first] < 1) first++;
		seen[first] = true;
		queue.add(first);
		int reached = 0;
		while (!queue.isEmpty()) {
			int i = queue.poll();
			reached++;
			for (int n : new int[] {i - 1, i + 1, i - width, i + width}) {
				// The column test stops i - 1 and i + 1 from wrapping between rows: from column 0,
				// i - 1 falls in column width - 1, more than 1 away.
				if (n >= 0 && n < cells.length && Math.abs(n % width - i % width) <= 1 && cells[n] >= 1 && !seen[n]) {
					seen[n] = true;
					queue.add(n);
				}
			}
		}
		// Every open cell must be reached from the first one, or some region is cut off.
		assertEquals(Arrays.stream(cells).filter(v -> v >= 1).count(), reached);
	}

	@Test
	public void generatesAConnectedCaveWithTheAskedObjects() {
		RogueLikeLevel l = new RogueLikeLevel(61, 47);
		l.includeStartPosition();
		l.includeEndPosition();
		// Each call returns a new object ID, distinct from the other and from -1, 0, 1, 1000 and
		// 1001.
		int goats = l.addObjects(3);
		int bats = l.addObjects(7);
		l.generate();

		assertEquals(61 * 47, l.level.length);
		for (int row = 0; row < 47; row++) {
			for (int col = 0; col < 61; col++) {
				int v = l.level[l.getIndex(row, col)];
				boolean ring = row == 0 || col == 0 || row == 46 || col == 60;
				assertEquals(ring, v == -1, "ring at " + row + "," + col);
				assertTrue(ring || v == 0 || v == 1 || v == 1000 || v == 1001 || v == goats || v == bats);
			}
		}
		assertNotEquals(goats, bats);
		for (int id : new int[] {goats, bats}) {
			assertFalse(Arrays.asList(-1, 0, 1, 1000, 1001).contains(id));
		}
		assertEquals(1, count(l, 1000));
		assertEquals(1, count(l, 1001));
		assertEquals(3, count(l, goats));
		assertEquals(7, count(l, bats));
		assertConnected(l.level, 61);

		// the next level places only what was asked since this one
		int dolls = l.addObjects(2);
		l.generate();
		assertEquals(2, count(l, dolls));
		// Only the two dolls lie outside -1 to 1, so the start, end and earlier objects are not
		// placed again.
		assertEquals(2, Arrays.stream(l.level).filter(v -> v > 1 || v < -1).count());
	}

	@Test
	public void joinsRegionsTwoCellsWide() {
		RogueLikeLevel l = new RogueLikeLevel(20, 12);
		l.generateInitialMap(0, 1);
		// Three single floor cells far apart are set by hand as separate regions to join.
		l.level[l.getIndex(2, 2)] = 1;
		l.level[l.getIndex(9, 16)] = 1;
		l.level[l.getIndex(10, 10)] = 1;
		l.connectRegions();
		assertConnected(l.level, 20);
		// Every floor cell must lie in some 2x2 block that is all floor, so the joining passages,
		// and the single cells themselves, end up at least two cells wide.
		for (int i = 0; i < l.level.length; i++) {
			if (l.level[i] != 1) continue;
			int row = i / 20, col = i % 20;
			boolean inBlock = false;
			for (int r = row - 1; r <= row; r++) {
				for (int c = col - 1; c <= col; c++) {
					inBlock |= l.level[l.getIndex(r, c)] == 1 && l.level[l.getIndex(r + 1, c)] == 1
							&& l.level[l.getIndex(r, c + 1)] == 1 && l.level[l.getIndex(r + 1, c + 1)] == 1;
				}
			}
			assertTrue(inBlock, "floor at " + row + "," + col + " is in no 2x2 block");
		}
		// Row 11 is the last row, so (11, 10) keeps the ring value even though passages run close
		// by.
		assertEquals(-1, l.level[l.getIndex(11, 10)]);
	}
}
