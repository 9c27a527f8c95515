package com.cydemex.march.states;

import static org.junit.jupiter.api.Assertions.*;

import com.cydemex.march.GameHarness;
import com.cydemex.march.util.RogueLikeLevelTest;

import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.newdawn.slick.Color;
import org.newdawn.slick.Image;
import org.newdawn.slick.Input;

public class LevelViewerTest {
	private static final int SIZE = 40;
	/** The viewer's colours in the order of the cell values they stand for; cyan and magenta last. */
	private static final Color[] COLORS = {Color.red, Color.orange, Color.darkGray, Color.blue, Color.green, Color.cyan, Color.magenta};
	private static final int[] VALUES = {-1, 0, 1, 1000, 1001, 2, 3};

	/** Renders the viewer and reads each drawn cell's value back from its colour. */
	private static int[] shown(GameHarness h, RogueLikeLevelTestState viewer) throws Exception {
		viewer.render(h, h.game, h.getGraphics());
		Image shot = new Image(800, 600);
		h.getGraphics().copyArea(shot, 0, 0);
		int[] cells = new int[SIZE * SIZE];
		for (int i = 0; i < cells.length; i++) {
			Color c = shot.getColor(10 + (i % SIZE) * 19 + 9, 10 + (i / SIZE) * 14 + 7);
			int best = 0;
			for (int k = 1; k < COLORS.length; k++) {
				if (distance(c, COLORS[k]) < distance(c, COLORS[best])) best = k;
			}
			cells[i] = VALUES[best];
		}
		return cells;
	}

	private static float distance(Color a, Color b) {
		return Math.abs(a.r - b.r) + Math.abs(a.g - b.g) + Math.abs(a.b - b.b);
	}

	private static long count(int[] cells, int value) {
		return Arrays.stream(cells).filter(v -> v == value).count();
	}

	@Test
	public void spaceStepsThroughTheGeneration() throws Exception {
		GameHarness h = GameHarness.get();
		RogueLikeLevelTestState viewer = new RogueLikeLevelTestState();
		viewer.init(h, h.game);
		int[][] after = new int[7][];
		for (int step = 1; step <= 6; step++) {
			viewer.keyPressed(Input.KEY_SPACE, ' ');
			viewer.update(h, h.game, 17);
			after[step] = shown(h, viewer);
		}
		// initial map: the ring, then walls and floor at random
		for (int i = 0; i < SIZE * SIZE; i++) {
			boolean ring = i < SIZE || i >= SIZE * (SIZE - 1) || i % SIZE == 0 || i % SIZE == SIZE - 1;
			assertEquals(ring, after[1][i] == -1);
		}
		assertTrue(count(after[1], 0) > 200 && count(after[1], 1) > 600);
		// the automaton, twice: a cell is wall where 5 of the 9 cells round it were
		for (int step = 2; step <= 3; step++) {
			for (int row = 1; row < SIZE - 1; row++) {
				for (int col = 1; col < SIZE - 1; col++) {
					int walls = 0;
					for (int r = row - 1; r <= row + 1; r++) {
						for (int c = col - 1; c <= col + 1; c++) walls += after[step - 1][r * SIZE + c] <= 0 ? 1 : 0;
					}
					assertEquals(walls >= 5 ? 0 : 1, after[step][row * SIZE + col], "step " + step + " at " + row + "," + col);
				}
			}
		}
		RogueLikeLevelTest.assertConnected(after[4], SIZE);
		// the objects: 2 cyan and 3 magenta on what was floor
		assertEquals(2, count(after[5], 2));
		assertEquals(3, count(after[5], 3));
		for (int i = 0; i < SIZE * SIZE; i++) {
			if (after[5][i] >= 2) assertEquals(1, after[4][i]);
			else assertEquals(after[4][i], after[5][i]);
		}
		// and over again from a cleared grid
		assertEquals(SIZE * SIZE, count(after[6], 0));
	}
}
