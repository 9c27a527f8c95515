/*
 * Pause screen state that draws the current level dimmed behind three tabs (controls, stats and
 * credits), moves between the tabs with left and right keys, and returns to gameplay on Escape.
 * init reads the player, map and item animations from the gameplay state, so that state must
 * already be registered with the game. Key releases only set fields, and update acts on them on
 * the next frame. enter clears the unpause flag so that each new pause starts open.
 */
package com.cydemex.march.states;

import com.cydemex.march.Map;
import com.cydemex.march.March;
import com.cydemex.march.Player;

import org.newdawn.slick.Animation;
import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.BasicGameState;
import org.newdawn.slick.state.StateBasedGame;

/**
 * Display stuff to the user during a pause.
 */
public class PauseState extends BasicGameState
{
	//state
	public static final int ID = 13001;
	/**
	 * These are tab indexes; keyReleased steps the state field by one between CONTROLS_STATE and
	 * CREDITS_STATE, so the values must stay consecutive and in display order.
	 */
	public static final int CONTROLS_STATE = 0;
	public static final int STATS_STATE = 1;
	public static final int CREDITS_STATE = 2;
	
	//other states (used to display what is happening
	private Player player;
	/**
	 * Set once in init and then read every frame in render.
	 */
	private Map map;
	
	private Animation reedsAnimation;
	private Animation candleAnimation;
	private Animation boneAnimation;
	private Animation dollAnimation;
	private Animation goatAnimation;
	
	//internal stuff
	private int state = CONTROLS_STATE;
	/**
	 * Kept so render can ask for the camera and the level item counts each frame.
	 */
	private GamePlayState main;

	@Override
	public void init(GameContainer gc, StateBasedGame game)
			throws SlickException {
				
		//subscribe to the main game states
		main = (GamePlayState)game.getState(GamePlayState.ID);
		
		// The cast needs the state registered under GamePlayState.ID to be a GamePlayState.
		player = main.getPlayer();
		map = main.getMap();
		
		reedsAnimation = main.getReedsAnimation();
		candleAnimation = main.getCandleAnimation();
		boneAnimation = main.getBoneAnimation();
		dollAnimation = main.getDollAnimation();
		goatAnimation = main.getGoatAnimation();
	}

	
	//UI stuff
	Color darken = new Color(0,0,0,0.8f);
	
	/**
	 * Draws the map through the gameplay camera, covers it with an 80% opaque black rectangle so
	 * it stays faintly visible, then draws the three tab headers and the body of the active tab.
	 */
	@Override
	public void render(GameContainer gc, StateBasedGame game, Graphics g)
			throws SlickException {
		
		//show stuff pauses
		g.setBackground(Color.black);
		g.clear();
		map.render(gc, game, g, main.getCamera());
		
		//display overlay
		g.setColor(darken);
		g.fillRect(0f, 0f, March.GAME_WIDTH, March.GAME_HEIGHT);
		g.setColor(Color.lightGray);
		g.drawString("CONTROLS", 100, 70);
		g.drawString(" STATS", 350, 70);
		g.drawString("CREDITS", 600, 70);
		
		// Each tab outlines its own header with an 85x27 box starting 5 pixels left of the header
		// text, plus a 30-wide box with an arrow toward each neighbouring tab. The first tab gets
		// only ">>" and the last only "<<", matching the clamped left and right movement.
		if(state == CONTROLS_STATE)
		{
			//draw stuff
			g.drawRect(95, 65, 85, 27);
			g.drawRect(180, 65, 30, 27);
			g.drawString(">>", 185, 70);
			//default controls
			g.drawString("Controls\n" + 
					"Left                     : [Left  Arrow] OR [A]\n" +
					"Right                    : [Right Arrow] OR [D]\n" +
					"Up                       : [Up    Arrow] OR [W]\n" +
					"Down                     : [Down  Arrow] OR [S]\n" +
					"Strafe                   : [SHIFT]\n" +
					"Melee Attack             : [X] OR [,]\n" +
					"Projectile Attack        : [Z] OR [.]\n\n" + 
					"Volume                   : [1]-[5]\n" +
					"Mute                     : [0]\n" +
					"Pause                    : [Esc]\n" + 
					"Quit Game                : [Equals]\n" 
					, 180, 120);
				
		}
		else if(state == STATS_STATE)
		{
			//draw stuff
			g.drawRect(345, 65, 85, 27);
			g.drawRect(430, 65, 30, 27);
			g.drawString(">>", 435, 70);
			g.drawRect(315, 65, 30, 27);
			g.drawString("<<", 320, 70);
			
			//level items
			g.drawString("CURRENT", 340, 100);
			// These are counts for the current level, taken from the gameplay state rather than
			// the player.
			goatAnimation.draw(180,160);
			g.drawString("" + main.getGoatsCollected() + " / " + main.getTotalGoats(), 250, 170);
			reedsAnimation.draw(480,160);
			g.drawString("" + main.getCollected() + " / " + main.getTotalCollectibles(), 550, 170);

			//total items
			g.drawString("TOTALS ", 344, 250);
			candleAnimation.draw(120,310);
			g.drawString("" + player.getCandleCount(), 190, 310);
			dollAnimation.draw(330, 310);
			g.drawString("" + player.getDollCount(), 400, 310);
			boneAnimation.draw(520,310);
			// The bone is drawn a second time in screen blend mode to brighten it, and normal mode
			// is restored so the text after it is not blended.
			g.setDrawMode(Graphics.MODE_SCREEN);
			boneAnimation.draw(520,310);
			g.setDrawMode(Graphics.MODE_NORMAL);
			g.drawString("" + player.getBoneCount(), 590, 310);
			
			//get some player stats
			String lhsHealth = String.format("%04d", (int)player.getCurrentHealth());
			
			String rhsHealth = String.format("%04d", (int)player.getTotalHealth());
			// %6.1f pads to width 6 with one decimal, so 12.34 becomes "  12.3", and %n then adds
			// a line separator.
			String meleeDam = String.format("%6.1f%n", player.meleeDamage());
			String projectileDam = String.format("%6.1f%n", player.projectileDamage());
			
			//display player stats					
			g.drawString("Health            :            " + lhsHealth + " / " + rhsHealth, 200, 400);
			g.drawString("Melee Damage      :                 " + meleeDam, 200, 430);
			g.drawString("Projectile Damage :                 " + projectileDam, 200, 460);
		}
		else if(state == CREDITS_STATE)
		{
			//draw some stuff
			g.drawRect(595, 65, 85, 27);
			g.drawRect(565, 65, 30, 27);
			g.drawString("<<", 570, 70);
			
			g.drawString("Voodoo Rogue\n" +
					"by Sam Porter\n" +
					"\n\n" +
					"Using:\nSlick\n" +
					"GraphicsGale, ASEPRITE\n" +
					"SFXR\n\n\n" +
					"Special Thanks:\n" +
					"Dana!!!!", 300, 120);
		}
	}

	/**
	 * The switch back to gameplay happens here rather than in keyReleased, one frame after Escape
	 * is released.
	 */
	@Override
	public void update(GameContainer gc, StateBasedGame game, int delta)
			throws SlickException {
		
		if(unpause)
			game.enterState(GamePlayState.ID);
	}

	/**
	 * Cleared in enter, so a flag left over from the last pause does not leave the screen at once.
	 */
	public boolean unpause = false;
	@Override
	public void keyReleased(int key, char c)
	{
		if(key == Input.KEY_ESCAPE)
			unpause = true;
		
		else if(key == Input.KEY_RIGHT || key == Input.KEY_D)
		{
			// The tab index is clamped rather than wrapped, so pressing right on credits does
			// nothing.
			if(state < CREDITS_STATE)
				state++;
		}
		else if(key == Input.KEY_LEFT || key == Input.KEY_A)
		{
			if(state > CONTROLS_STATE)
				state--;
		}
	}
	
	@Override
	public void enter(GameContainer container, StateBasedGame game)
	{
		unpause = false;
	}
	
	@Override
	public int getID() {
		return ID;
	}
}
