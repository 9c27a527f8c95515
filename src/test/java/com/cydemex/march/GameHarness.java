package com.cydemex.march;

import com.cydemex.march.states.GamePlayState;
import com.cydemex.march.states.StartScreenState;

import java.util.LinkedHashMap;

import org.newdawn.slick.AppGameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;

/**
 * The real March in one window for all tests, set up once (under Xvfb), driven as the game loop
 * drives it: key events and updates through the game, which hands them to the current state.
 */
public class GameHarness extends AppGameContainer {
	private static GameHarness harness;
	public static int launchStateID;
	public final March game;

	private GameHarness(March game) throws SlickException {
		super(game, March.GAME_WIDTH, March.GAME_HEIGHT, false);
		this.game = game;
	}

	public static GameHarness get() throws SlickException {
		if (harness == null) {
			harness = new GameHarness(new March());
			harness.setup();
			launchStateID = harness.game.getCurrentStateID();
		}
		return harness;
	}

	/** Runs that many logic steps of the current state. */
	public void step(int steps) throws SlickException {
		for (int i = 0; i < steps; i++) game.update(this, GamePlayState.TARGET_MILLIS);
	}

	public void tap(int key) {
		game.keyPressed(key, ' ');
		game.keyReleased(key, ' ');
	}

	/** From wherever the game is: the start screen, any key, and the first step of the game. */
	public GamePlayState newGame() throws SlickException {
		game.enterState(StartScreenState.ID);
		game.update(this, 1);
		tap(Input.KEY_SPACE);
		game.update(this, 1);
		step(1);
		return (GamePlayState) game.getState(GamePlayState.ID);
	}

	/** Renders the current state and keeps the strings it draws. */
	public TextGraphics renderText() throws SlickException {
		TextGraphics g = new TextGraphics();
		game.render(this, g);
		return g;
	}

	/** Renders the current state into the window and reads it back. */
	public Image screenshot() throws SlickException {
		Graphics g = getGraphics();
		game.render(this, g);
		g.flush();
		Image shot = new Image(March.GAME_WIDTH, March.GAME_HEIGHT);
		g.copyArea(shot, 0, 0);
		return shot;
	}

	/** Keeps each string drawn with the y it was drawn at. */
	public static class TextGraphics extends Graphics {
		public final LinkedHashMap<String, Float> text = new LinkedHashMap<String, Float>();

		@Override
		public void drawString(String str, float x, float y) {
			text.put(str, y);
		}

		public boolean shows(String part) {
			return text.keySet().stream().anyMatch(s -> s.contains(part));
		}
	}
}
