package com.cydemex.march.util;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Random;

/**
 * A cave on a row-major grid: random floor smoothed by a cellular automaton, its regions joined,
 * then the asked-for objects put on floor cells. Cell values: -1 the outer ring, 0 wall, 1 floor,
 * 1000 start, 1001 end, and on each cell of an addObjects request the ID that call returned.
 */
public class RogueLikeLevel {
	public static final int OUTER = -1;
	public static final int WALL = 0;
	public static final int FLOOR = 1;
	public static final int START = 1000;
	public static final int END = 1001;
	/**
	 * Request i gets the ID FIRST_ID + i, above every other cell value.
	 */
	private static final int FIRST_ID = 1002;
	private static final int DEFAULT_SIZE = 40;

	public int[] level;
	protected int width;
	protected int height;

	/**
	 * Cell counts asked for since the objects were last placed.
	 */
	private ArrayList<Integer> objectCounts = new ArrayList<Integer>();
	private boolean includeStart = false;
	private boolean includeEnd = false;
	private Random random = new Random();

	public RogueLikeLevel() {
		this(DEFAULT_SIZE, DEFAULT_SIZE);
	}

	public RogueLikeLevel(int width, int height) {
		this.width = width;
		this.height = height;
		clear();
	}

	/**
	 * Leaves a grid of walls and forgets every request.
	 */
	public void clear() {
		level = new int[width * height];
		objectCounts.clear();
		includeStart = false;
		includeEnd = false;
	}

	/**
	 * Asks for count floor cells to be marked with the returned ID when the objects are placed.
	 */
	public int addObjects(int count) {
		objectCounts.add(count);
		return FIRST_ID + objectCounts.size() - 1;
	}

	public void includeStartPosition() {
		includeStart = true;
	}

	public void includeEndPosition() {
		includeEnd = true;
	}

	public void generate() {
		generateInitialMap(0.60, System.nanoTime());
		cellularAutomata();
		cellularAutomata();
		connectRegions();
		addObjectsToMap();
	}

	/**
	 * Each inner cell is floor with the given chance, else wall; the outer ring is -1.
	 */
	public void generateInitialMap(double floorChance, long seed) {
		random = new Random(seed);
		level = new int[width * height];
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				if (!isInner(row, col)) level[getIndex(row, col)] = OUTER;
				else if (random.nextDouble() < floorChance) level[getIndex(row, col)] = FLOOR;
				else level[getIndex(row, col)] = WALL;
			}
		}
	}

	/**
	 * One step of the automaton: an inner cell becomes wall where at least 5 of the 9 cells around
	 * it, itself included, are wall or outer ring, and floor elsewhere.
	 */
	public void cellularAutomata() {
		int[] next = level.clone();
		for (int row = 1; row < height - 1; row++) {
			for (int col = 1; col < width - 1; col++) {
				int walls = 0;
				for (int r = row - 1; r <= row + 1; r++) {
					for (int c = col - 1; c <= col + 1; c++) {
						if (level[getIndex(r, c)] <= WALL) walls++;
					}
				}
				next[getIndex(row, col)] = walls >= 5 ? WALL : FLOOR;
			}
		}
		level = next;
	}

	/**
	 * Joins the floor regions one at a time: the shortest way through the walls from the largest
	 * region to another is carved two cells wide, until every floor cell reaches every other.
	 */
	public void connectRegions() {
		int[] regions = new int[level.length];
		int[] from = new int[level.length];
		while (true) {
			int[] sizes = labelRegions(regions);
			if (sizes.length <= 1) return;
			int largest = 0;
			for (int r = 1; r < sizes.length; r++) {
				if (sizes[r] > sizes[largest]) largest = r;
			}
			// breadth-first out of the largest region until another region's floor is met
			ArrayDeque<Integer> queue = new ArrayDeque<Integer>();
			Arrays.fill(from, -2);
			for (int i = 0; i < level.length; i++) {
				if (regions[i] == largest) {
					from[i] = -1;
					queue.add(i);
				}
			}
			int found = -1;
			while (found == -1) {
				int i = queue.poll();
				for (int n : innerNeighbours(i)) {
					if (from[n] != -2) continue;
					from[n] = i;
					if (regions[n] >= 0) {
						found = n;
						break;
					}
					queue.add(n);
				}
			}
			for (int i = found; i != -1; i = from[i]) {
				carve(i / width, i % width);
			}
		}
	}

	/**
	 * Puts the start, the end and each request on floor cells of their own, then forgets the
	 * requests, so the next placing puts only what is asked after this one.
	 */
	public void addObjectsToMap() {
		ArrayList<Integer> floor = new ArrayList<Integer>();
		for (int i = 0; i < level.length; i++) {
			if (level[i] == FLOOR) floor.add(i);
		}
		Collections.shuffle(floor, random);
		Iterator<Integer> cells = floor.iterator();
		if (includeStart && cells.hasNext()) level[cells.next()] = START;
		if (includeEnd && cells.hasNext()) level[cells.next()] = END;
		for (int request = 0; request < objectCounts.size(); request++) {
			for (int n = 0; n < objectCounts.get(request) && cells.hasNext(); n++) {
				level[cells.next()] = FIRST_ID + request;
			}
		}
		objectCounts.clear();
		includeStart = false;
		includeEnd = false;
	}

	/**
	 * Numbers the 4-connected regions of walkable cells (every value from floor up) in regions,
	 * -1 elsewhere, and returns their sizes.
	 */
	private int[] labelRegions(int[] regions) {
		Arrays.fill(regions, -1);
		ArrayList<Integer> sizes = new ArrayList<Integer>();
		ArrayDeque<Integer> queue = new ArrayDeque<Integer>();
		for (int start = 0; start < level.length; start++) {
			if (level[start] < FLOOR || regions[start] != -1) continue;
			int size = 0;
			regions[start] = sizes.size();
			queue.add(start);
			while (!queue.isEmpty()) {
				int i = queue.poll();
				size++;
				for (int n : innerNeighbours(i)) {
					if (level[n] >= FLOOR && regions[n] == -1) {
						regions[n] = sizes.size();
						queue.add(n);
					}
				}
			}
			sizes.add(size);
		}
		int[] result = new int[sizes.size()];
		for (int r = 0; r < result.length; r++) result[r] = sizes.get(r);
		return result;
	}

	private ArrayList<Integer> innerNeighbours(int i) {
		int row = i / width;
		int col = i % width;
		ArrayList<Integer> neighbours = new ArrayList<Integer>();
		if (isInner(row - 1, col)) neighbours.add(getIndex(row - 1, col));
		if (isInner(row + 1, col)) neighbours.add(getIndex(row + 1, col));
		if (isInner(row, col - 1)) neighbours.add(getIndex(row, col - 1));
		if (isInner(row, col + 1)) neighbours.add(getIndex(row, col + 1));
		return neighbours;
	}

	/**
	 * Turns the walls of the 2x2 block at (row, col), moved inside the outer ring, into floor.
	 */
	private void carve(int row, int col) {
		int top = Math.min(row, height - 3);
		int left = Math.min(col, width - 3);
		for (int r = top; r <= top + 1; r++) {
			for (int c = left; c <= left + 1; c++) {
				if (level[getIndex(r, c)] == WALL) level[getIndex(r, c)] = FLOOR;
			}
		}
	}

	private boolean isInner(int row, int col) {
		return row > 0 && col > 0 && row < height - 1 && col < width - 1;
	}

	public int getIndex(int row, int col) {
		return row * width + col;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
