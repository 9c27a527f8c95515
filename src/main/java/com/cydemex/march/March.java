/*
 * Starts the game: main wraps a March in an AppGameContainer, sets an 800x600 window and starts
 * the loop, which calls initStatesList to register four screens.
 */
package com.cydemex.march;

import com.cydemex.march.states.EndGameState;
import com.cydemex.march.states.GamePlayState;
import com.cydemex.march.states.PauseState;
import com.cydemex.march.states.StartScreenState;

import org.newdawn.slick.AppGameContainer;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.StateBasedGame;

public class March extends StateBasedGame{
	//constant vars
	public static final String TITLE = "Voodoo Rogue";
	public static final int GAME_WIDTH = 800;
	public static final int GAME_HEIGHT = 600;
	
	public March(String title) {
		super(TITLE);
		
	}
	public March() {
		super(TITLE);
	}
	

	
	@Override
	public void initStatesList(GameContainer gc) throws SlickException {
		// Slick enters the first state added at startup, so the start screen must stay first.
		addState(new StartScreenState());
		addState(new GamePlayState());
		addState(new PauseState());
		addState(new EndGameState());
		 
	}
	
	public static void main(String[] args)  {
		try{
		AppGameContainer container = new AppGameContainer(new March(TITLE));
		// The false argument selects windowed mode rather than fullscreen.
		container.setDisplayMode(GAME_WIDTH, GAME_HEIGHT, false);
		container.start();
		}
		catch (SlickException e){
			e.printStackTrace();
				
		}

	}
}
