/*
 * Turns the grid built by RogueLikeLevel.generate() into drawable 32×32 tiles and answers
 * pixel-position queries about it. init must run first so the tileset animations exist, because
 * generate wraps them in Props. generate rebuilds two lists: a background tile under every cell,
 * and a terrain tile over each WALL or OUTER cell. It also records where the START and END cells
 * are in pixels. Both render methods draw the background list before the terrain list so walls sit
 * on top. The neighbour helpers share the animationAssigned array and pick shaped edge or corner
 * pieces from the pattern of surrounding terrain.
 */
package com.cydemex.march;

import com.cydemex.march.util.Prop;
import com.cydemex.march.util.RogueLikeLevel;
import com.cydemex.march.util.ViewPort;

import java.util.LinkedList;

import org.newdawn.slick.Animation;
import org.newdawn.slick.Color;
import org.newdawn.slick.Game;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.SpriteSheet;
import org.newdawn.slick.geom.Vector2f;

public class Map extends RogueLikeLevel {
	/**
	 * One Prop per grid cell, cleared and refilled by each generate call.
	 */
	private LinkedList<Prop> backgroundTiles = new LinkedList<Prop>();
	/**
	 * getTerrain returns this very list, so a caller holding it sees it cleared and refilled on
	 * each generate.
	 */
	private LinkedList<Prop> terrainTiles = new LinkedList<Prop>();
	
	Image tileset = null;
	Animation terrainAnimation = null;
	
	Animation backgroundAnimation = null;
	Animation backgroundAnimation2 = null;
	
	private Animation _topLeftOuter;
	private Animation _top;
	private Animation _topRightOuter;
	private Animation _left;
	private Animation _middle;
	private Animation _right;
	private Animation _bottomLeftOuter;
	private Animation _bottom;
	private Animation _bottomRightOuter;
	
	private Animation _topLeftInner;
	private Animation _topRightInner;
	private Animation _bottomLeftInner;
	private Animation _bottomRightInner;
	
	/**
	 * Used both to slice the sprite sheet and to place props, so cell (row, col) is drawn at pixel
	 * (col*32, row*32).
	 */
	private int tileWidth = 32;
	private int tileHeight = 32;
	
	/**
	 * Pixel position of a cell's top-left corner. The getter hands out this same object, and
	 * generate overwrites it in place.
	 */
	private Vector2f startPosition = new Vector2f();
	private Vector2f endPosition = new Vector2f();
	
	public void init(GameContainer gc, Game game) {
		try {
			// Magenta pixels in the image are treated as transparent.
			tileset = new Image("res/tileset.png", Color.magenta);
			SpriteSheet ss = new SpriteSheet(tileset, tileWidth, tileHeight);
			
			// Start and end sheet cells are both (0,1), so this is a single still frame; every
			// edge and corner animation below is built the same way from one cell.
			terrainAnimation = new Animation(ss, 0, 1, 0, 1, true, 800, true);
			
			ss = new SpriteSheet(tileset, tileWidth, tileHeight);
			// Two frames, cells (2,0) and (3,0); the two variants use 800 ms and 550 ms per frame,
			// so neighbouring floor tiles flicker out of step.
			backgroundAnimation = new Animation(ss, 2, 0, 3, 0, true, 800, true);
			backgroundAnimation2 = new Animation(ss, 2, 0, 3, 0, true, 550, true); //have some variety in the dungeon tiles
			
			_topLeftOuter = new Animation(ss, 0, 2, 0, 2, true, 800, true);
			_top = new Animation(ss, 1, 2, 1, 2, true, 800, true);
			_topRightOuter = new Animation(ss, 2, 2, 2, 2, true, 800, true);
			_left = new Animation(ss, 0, 3, 0, 3, true, 800, true);
			_middle = new Animation(ss, 1, 3, 1, 3, true, 800, true);
			_right = new Animation(ss, 2, 3, 2, 3, true, 800, true);
			_bottomLeftOuter = new Animation(ss, 0, 4, 0, 4, true, 800, true);
			_bottom = new Animation(ss, 1, 4, 1, 4, true, 800, true);
			_bottomRightOuter = new Animation(ss, 2, 4, 2, 4, true, 800, true);
			_topLeftInner = new Animation(ss, 4, 3, 4, 3, true, 800, true);
			_topRightInner = new Animation(ss, 3, 3, 3, 3, true, 800, true);
			_bottomLeftInner = new Animation(ss, 4, 2, 4, 2, true, 800, true);
			_bottomRightInner = new Animation(ss, 3, 2, 3, 2, true, 800, true);
			
			
			
		} catch (SlickException ex) {
			// If loading fails, the animation fields stay null.
			ex.printStackTrace();
		}
		
	}
	
	public void update(GameContainer gc, Game game, int delta) {
	}
	
	public void render(GameContainer gc, Game game, Graphics g) {
		for (Prop tile : backgroundTiles) {
			tile.render(gc, game, g);
		}
		for (Prop tile : terrainTiles) {
			tile.render(gc, game, g);
		}
	}
	
	public void render(GameContainer gc, Game game, Graphics g, ViewPort camera) {
		for (Prop tile : backgroundTiles) {
			// Culls tiles that do not overlap the camera rectangle, then draws the rest shifted by
			// the camera's left/top so world pixels map to screen pixels.
			if (tile.checkSingleCollision(camera.getLeft(), camera.getTop(), camera.getRight(), camera.getBottom()))
				tile.render(gc, game, g, camera.getLeft(), camera.getTop());
		}
		for (Prop tile : terrainTiles) {
			if (tile.checkSingleCollision(camera.getLeft(), camera.getTop(), camera.getRight(), camera.getBottom()))
				tile.render(gc, game, g, camera.getLeft(), camera.getTop());
		}
	}
	
	@Override
	public void generate() {
		//generate the level data
		super.generate();
		//now prepare the animations
		animationAssigned = new boolean[height*width];
		for (int i = 0; i < width*height; i++) {
			animationAssigned[i] = false;
		}
		//clear the tiles
		backgroundTiles.clear();
		terrainTiles.clear();
		
		Prop p = null;
		for (int row = 0; row < getHeight(); row++) {
			for (int col = 0; col < getWidth(); col++) {
				//add the background below all else
				if (Math.random() > 0.5)
					p = new Prop(Color.black, tileWidth, tileHeight, backgroundAnimation);
				else
					p = new Prop(Color.black, tileWidth, tileHeight, backgroundAnimation2);
				p.boundingBox.fill = true;
				p.setPosition(col*tileWidth, row*tileHeight);
				backgroundTiles.add(p);
				
				// WALL and OUTER cells get the plain terrain tile on top of their background;
				// other cell types get only the background.
				if (level[getIndex(row, col)] == WALL || level[getIndex(row, col)] == OUTER) {
					p = new Prop(Color.black, tileWidth, tileHeight, terrainAnimation);
					p.boundingBox.fill = true;
					p.setPosition(col*tileWidth, row*tileHeight);
					terrainTiles.add(p);
				} else {
					// With several START or END cells, the last one in row-major order wins; with
					// none, the previous position is kept.
					if (level[getIndex(row, col)] == START) {
						startPosition.set(col*tileWidth, row*tileHeight);
					} else if (level[getIndex(row, col)] == END) {
						endPosition.set(col*tileWidth, row*tileHeight);
					}
				}
			}
		}
	}
	
	/**
	 * Returns top-left pixel corners in row-major order; e.g. a matching cell at row 2, col 5
	 * gives (160, 64). An id with no match gives an empty list.
	 */
	public LinkedList<Vector2f> getPositionsByID(int id) {
		LinkedList<Vector2f> positions = new LinkedList<Vector2f>();
		
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				if (level[getIndex(row, col)] == id) {
					Vector2f pos = new Vector2f(col*tileWidth, row*tileHeight);
					positions.add(pos);
				}
			}
		}
		
		return positions;
	}
	
	public float getTileWidth() {
		return tileWidth;
	}
	
	public float getTileHeight() {
		return tileHeight;
	}
	
	public LinkedList<Prop> getTerrain() {
		return terrainTiles;
	}
	
	public Vector2f getStartPosition() {
		return startPosition;
	}
	
	public Vector2f getEndPosition() {
		return endPosition;
	}
	
	/**
	 * True once a cell's terrain tile has been chosen. Unassigned WALL/OUTER cells count as
	 * terrain in the neighbour tests, and assigned ones count as open.
	 */
	private boolean[] animationAssigned = null;
	
	/**
	 * Returns how many of the surrounding 8 cells are unassigned terrain
	 * or lie outside the map.
	 */
	private int getNeighborsCount(int row, int col) {
		int neighbors = 0;
		
		// The index is computed before the edge test but is read only in the else branch, when the
		// neighbour lies inside the map. For cell (0,0) the five off-map neighbours alone make the
		// count at least 5.
		int index = getIndex(row-1, col-1);
		if (col == 0 || row == 0) {
			neighbors++;
		} else if (level[index] == WALL || level[index] == OUTER) {
			if (!animationAssigned[index])
				neighbors++;
		}
		index = getIndex(row, col-1);
		if (col == 0) {
			neighbors++;
		} else if (level[index] == WALL || level[index] == OUTER) {
			if (!animationAssigned[index]) 
				neighbors++;
		}
		index = getIndex(row+1, col-1);
		if (col == 0 || row == height-1) {
			neighbors++;
		} else if (level[index] == WALL || level[index] == OUTER) {
			if (!animationAssigned[index])
				neighbors++;
		}
		index = getIndex(row-1, col);
		if (row == 0) {
			neighbors++;
		} else if (level[index] == WALL || level[index] == OUTER) {
			if (!animationAssigned[index])
				neighbors++;
		}
		index = getIndex(row+1, col);
		if (row == height-1) {
			neighbors++;
		} else if (level[index] == WALL || level[index] == OUTER) {
			if (!animationAssigned[index])
				neighbors++;
		}
		index = getIndex(row-1, col+1);
		if (row == 0 || col == width-1) {
			neighbors++;
		} else if (level[index] == WALL || level[index] == OUTER) {
			if (!animationAssigned[index])
				neighbors++;
		}
		index = getIndex(row, col+1);
		if (col == width-1) {
			neighbors++;
		} else if (level[index] == WALL || level[index] == OUTER) {
			if (!animationAssigned[index])
				neighbors++;			
		}
		index = getIndex(row+1, col+1);
		if (col == width-1 || row == height-1) {
			neighbors++;
		} else if (level[index] == WALL || level[index] == OUTER) {
			if (!animationAssigned[index])
				neighbors++;
		}
		return neighbors;
	}
	
	private int countOccurrences(String s, char c) {
		int count = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == c)
				count++;
		}
		return count;
	}
	
	/**
	 * An unassigned WALL/OUTER cell whose neighbour string has at most two '1's gets the plain
	 * terrain tile. Returns how many tiles were added.
	 */
	private int assignLonelyTerrainAnimation() {
		int count = 0;
		int index = 0;
		//if a position is lonely, it is given an animation to indicate that fact
		boolean[] tempAssigned = new boolean[width*height];
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				index = getIndex(row, col);
				if (animationAssigned[index] || (level[index] != OUTER && level[index] != WALL)) {
					continue;
				}
				String s = getNeighborList(row, col);
				if (countOccurrences(s, '1') <= 2) {
					Prop p = new Prop(Color.black, tileWidth, tileHeight, terrainAnimation);
					p.boundingBox.fill = true;
					p.setPosition(col*tileWidth, row*tileHeight);
					terrainTiles.add(p);
					tempAssigned[index] = true;
					count++;
				}
			}
		}
		// Replaces animationAssigned wholesale with this pass's marks.
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				index = getIndex(row, col);
				animationAssigned[index] = tempAssigned[index];
			}
		}
		return count;
	}
	
	/**
	 * Digit k is '1' when neighbour k (laid out as below) is off the map, or is an unassigned
	 * WALL/OUTER cell. For example, cell (0,0) with no terrain around it gives "11110100".
	 */
	private String getNeighborList(int row, int col) {
		// 0   1   2
		// 3   .   4
		// 5   6   7
		StringBuilder s = new StringBuilder("00000000");
		int index = getIndex(row-1, col-1);
		if (row == 0 || col == 0) {
			s.setCharAt(0, '1');
		} else if (!animationAssigned[index]) {
			if (level[index] == WALL || level[index] == OUTER)
				s.setCharAt(0, '1');
		}
		index = getIndex(row-1, col);
		if (row == 0) {
			s.setCharAt(1, '1');
		} else if (!animationAssigned[index]) {
			if (level[index] == WALL || level[index] == OUTER)
				s.setCharAt(1, '1');
		}
		index = getIndex(row-1, col+1);
		if (row == 0 || col == width-1) {
			s.setCharAt(2, '1');
		} else if (!animationAssigned[index]) {
			if (level[index] == WALL || level[index] == OUTER)
				s.setCharAt(2, '1');
		}
		index = getIndex(row, col-1);
		if (col == 0) {
			s.setCharAt(3, '1');			
		} else if (!animationAssigned[index]) {
			if (level[index] == WALL || level[index] == OUTER)
				s.setCharAt(3, '1');	
		}
		index = getIndex(row, col+1);
		if (col == width-1) {
			s.setCharAt(4, '1');			
		} else if (!animationAssigned[index]) {
			if (level[index] == WALL || level[index] == OUTER)
				s.setCharAt(4, '1');	
		}
		index = getIndex(row+1, col-1);
		if (row == height-1 || col == 0) {
			s.setCharAt(5, '1');			
		} else if (!animationAssigned[index]) {
			if (level[index] == WALL || level[index] == OUTER)
				s.setCharAt(5, '1');	
		}
		index = getIndex(row+1, col);
		if (row == height-1) {
			s.setCharAt(6, '1');			
		} else if (!animationAssigned[index]) {
			if (level[index] == WALL || level[index] == OUTER)
				s.setCharAt(6, '1');	
		}
		index = getIndex(row+1, col+1);
		if (row == height-1 || col == width-1) {
			s.setCharAt(7, '1');			
		} else if (!animationAssigned[index]) {
			if (level[index] == WALL || level[index] == OUTER)
				s.setCharAt(7, '1');	
		}
		return s.toString();
	}
	
	/**
	 * Gives each WALL/OUTER cell, whatever its own mark, a shaped tile chosen from its neighbour
	 * string; the string treats already assigned neighbours as open.
	 */
	private void assignGroupTerrainAnimation() {
		Prop p = null;
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				int index = getIndex(row, col);
				if (level[index] != WALL && level[index] != OUTER)
					continue;
				
				//pick the tile based on which neighbors are terrain
				String neighbors = getNeighborList(row, col);
				switch (neighbors) {
				// The variants differ only in digits 2 and 5, the diagonals that do not touch this
				// corner. "00001011" means right, below and below-right are terrain and everything
				// else is open.
				case "00001011":
				case "00001111":
				case "00101011":
				case "00101111":
					p = new Prop(Color.black, tileWidth, tileHeight, _topLeftOuter);
					break;
				case "00010110":
				case "00010111":
				case "10010110":
				case "10010111":
					p = new Prop(Color.black, tileWidth, tileHeight, _topRightOuter);
					break;
				case "00011111":
				case "00111111":
				case "10011111":
				case "10111111":
					p = new Prop(Color.black, tileWidth, tileHeight, _top);
					break;
				case "11111000":
				case "11111001":
				case "11111100":
				case "11111101":
					p = new Prop(Color.black, tileWidth, tileHeight, _bottom);
					break;
				case "01101000":
				case "01101001":
				case "11101000":
				case "11101001":
					p = new Prop(Color.black, tileWidth, tileHeight, _bottomLeftOuter);
					break;
				// Above, above-right, right, below and below-right are terrain, and the left
				// column is open; digits 0 and 5 may vary.
				case "01101011":
				case "01101111":
				case "11101011":
				case "11101111":
					p = new Prop(Color.black, tileWidth, tileHeight, _left);
					break;
				case "11010000":
				case "11010100":
				case "11110000":
				case "11110100":
					p = new Prop(Color.black, tileWidth, tileHeight, _bottomRightOuter);
					break;
				case "11010110":
				case "11010111":
				case "11110110":
				case "11110111":
					p = new Prop(Color.black, tileWidth, tileHeight, _right);
					break;
				// The inner corners are terrain all round except one diagonal; "01111111" is open
				// only at the top-left.
				case "01111111":
					p = new Prop(Color.black, tileWidth, tileHeight, _topLeftInner);
					break;
				case "11011111":
					p = new Prop(Color.black, tileWidth, tileHeight, _topRightInner);
					break;
				case "11111011":
					p = new Prop(Color.black, tileWidth, tileHeight, _bottomLeftInner);
					break;
				case "11111110":
					p = new Prop(Color.black, tileWidth, tileHeight, _bottomRightInner);
					break;
				case "11111111":
					p = new Prop(Color.black, tileWidth, tileHeight, _middle);
					break;
				// Any other pattern adds no tile. The continue also stops a p left over from an
				// earlier cell from being added again.
				default:
					continue;
				}
				p.boundingBox.fill = true;
				p.setPosition(col*tileWidth, row*tileHeight);
				terrainTiles.add(p);
			}
		}
	}
}
