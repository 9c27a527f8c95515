/*
 * Standalone viewer that steps through RogueLikeLevel generation one phase per Space press and
 * draws each tile as a coloured rectangle. The phases cycle through six steps: clear and register
 * two object kinds, random fill, two cellular automaton passes, connect regions and place objects.
 * keyPressed only sets a flag, and update consumes it.
 */
package com.cydemex.march.states;

import com.cydemex.march.util.RogueLikeLevel;

import org.newdawn.slick.AppGameContainer;
import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.BasicGameState;
import org.newdawn.slick.state.StateBasedGame;

public class RogueLikeLevelTestState extends BasicGameState {

	public static final int ID = 999990313;
	
	/**
	 * Opens the level viewer on its own in an 800x600 window.
	 */
	public static void main(String[] args) throws SlickException {
		// This game registers only this state, so the viewer runs without the rest of the game.
		AppGameContainer container = new AppGameContainer(new StateBasedGame("Level viewer") {
			@Override
			public void initStatesList(GameContainer gc) {
				addState(new RogueLikeLevelTestState());
			}
		});
		container.setDisplayMode(800, 600, false);
		container.start();
	}
	
	private RogueLikeLevel level;
	/**
	 * Set by keyPressed and cleared by update, so each press advances exactly one step.
	 */
	private boolean goToNextStep = false;
	private int step = 0;
	
	private float tileWidth = 0;
	private float tileHeight = 0;
	/**
	 * These hold the tile values returned by addObjects, which render compares against to colour
	 * the objects.
	 */
	private int enemy1ID;
	private int enemy2ID;
	
	
	@Override
	public void init(GameContainer gc, StateBasedGame game) throws SlickException {
		level = new RogueLikeLevel(40,40);
		// Objects are registered before any map exists, and the step-0 branch repeats this after
		// each clear.
		enemy1ID = level.addObjects(2);
		enemy2ID = level.addObjects(3);
		
		// The 780x580 drawing area is split by the grid size, leaving the 10-pixel margin that
		// render offsets by; a 40x40 level gets tiles of roughly 19 by 14 pixels.
		tileWidth = 780 / level.getWidth();
		tileHeight = 580 / level.getHeight();
		gc.setShowFPS(false);
	}

	@Override
	public void render(GameContainer gc, StateBasedGame game, Graphics g) throws SlickException {
		g.clear();
		for (int row = 0; row < level.getHeight(); row++)
		{
			for (int col = 0; col < level.getWidth() ; col++)
			{
				// A tile that matches none of these values keeps whatever colour was set last.
				if (level.level[level.getIndex(row, col)] == RogueLikeLevel.OUTER)
					g.setColor(Color.red);
				else if (level.level[level.getIndex(row, col)] == RogueLikeLevel.WALL)
					g.setColor(Color.orange);
				else if (level.level[level.getIndex(row, col)] == RogueLikeLevel.FLOOR)
					g.setColor(Color.darkGray);
				else if (level.level[level.getIndex(row, col)] == RogueLikeLevel.START)
					g.setColor(Color.blue);
				else if (level.level[level.getIndex(row, col)] == RogueLikeLevel.END)
					g.setColor(Color.green);
				else if (level.level[level.getIndex(row, col)] == enemy1ID)
					g.setColor(Color.cyan);
				else if (level.level[level.getIndex(row, col)] == enemy2ID)
					g.setColor(Color.magenta);
				
				g.fillRect(10 + col*tileWidth, 10 + row*tileHeight, tileWidth, tileHeight);
			}
				
		}
		g.setColor(Color.white);
		g.drawString("Step: " + (step % 6), 2f, 2f);
	}

	@Override
	public void update(GameContainer gc, StateBasedGame game, int delta) throws SlickException 
	{
		if (goToNextStep)
		{
			goToNextStep = false;
			
			//progress to the next step
			step++;
			// Wraps 5 back to 0, so the sixth press starts a fresh cycle.
			step %= 6;
			
			if (step == 0)
			{
				level.clear();
				enemy1ID = level.addObjects(2);
				enemy2ID = level.addObjects(3);
			}
			
			if (step == 1)
				level.generateInitialMap(0.60, System.currentTimeMillis());
			if (step == 2 || step == 3)
				level.cellularAutomata();
			if (step == 4)
				level.connectRegions();
			if (step == 5)
				level.addObjectsToMap();
		}
	}

	@Override
	public int getID() {
		return ID;
	}
	
	@Override
	public void keyPressed(int key, char c)
	{
		if (key == Input.KEY_SPACE)
			goToNextStep = true;
	}
}
