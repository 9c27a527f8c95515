package com.cydemex.march.states;

import com.cydemex.march.Map;
import com.cydemex.march.March;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.Sound;
import org.newdawn.slick.state.BasicGameState;
import org.newdawn.slick.state.StateBasedGame;

public class StartScreenState extends BasicGameState
{
	//identifier of this state
	public static final int ID = 22;
	public static final int MILLIS_TO_BLINK = 600;
	
	//handles during the game
	private GamePlayState main;
	private Map map;
	
	//internal stuff
	private Color darken = new Color(0,0,0,0.8f);
	private int elapsedMillis;
	private boolean blink = false;
	
	//sound
	private Sound startSound;
	
	
	@Override
	public void init(GameContainer gc, StateBasedGame game)
			throws SlickException {
		
		//subscribe to the main game states
		main = (GamePlayState)game.getState(GamePlayState.ID);
		
		map = main.getMap();
		
		// A missing or unreadable sound is ignored. startSound then stays null, and update skips
		// playing it.
		try
		{
			startSound = new Sound("res/start_game.wav");
		}
		catch(Exception e)
		{
			//oh well
		}
	}

	@Override
	public void render(GameContainer gc, StateBasedGame game, Graphics g)
			throws SlickException {
		
		// The gameplay state may init after this one and builds a new camera for each level.
		map.render(gc, game, g, main.getCamera());
		
		//make things dark
		g.setColor(darken);
		g.fillRect(0f, 0f, March.GAME_WIDTH, March.GAME_HEIGHT);
		
		g.setColor(Color.white);
		g.drawString("Voodoo Rogue", 340, 200);
		
		if(!blink)
			g.drawString("Press any key to begin.", 300, 400);
	}

	@Override
	public void update(GameContainer gc, StateBasedGame game, int delta)
			throws SlickException {
		
		//check for switching the state
		if(startGame)
		{
			// Set before switching, so the gameplay state can see that a new game was asked for.
			main.newGame = true;
			game.enterState(GamePlayState.ID);
			if(startSound != null)
				startSound.play(1.8f, 0.40f);
		}
		
		//time to blink?
		elapsedMillis += delta;
		if(elapsedMillis >= MILLIS_TO_BLINK)
		{
			blink = !blink;
			// Subtracting keeps the overshoot: at 590 ms plus a 20 ms frame it toggles and carries
			// 10 ms.
			elapsedMillis -= MILLIS_TO_BLINK;
		}
	}

	@Override
	public int getID() {
		return ID;
	}

	
	//helpers
	boolean startGame = false;
	@Override
	public void keyReleased(int key, char c)
	{
		// Any key release starts the game. enter clears the flag so that coming back here does not
		// restart at once.
		startGame = true;
	}
	
	@Override
	public void enter(GameContainer container, StateBasedGame game)
	{
		startGame = false;
	}
	
}
