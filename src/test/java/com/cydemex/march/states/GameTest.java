package com.cydemex.march.states;

import static org.junit.jupiter.api.Assertions.*;

import com.cydemex.march.GameHarness;
import com.cydemex.march.Player;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The game's jobs through the real states of the real March, in the one shared window.
 */
public class GameTest {
	private GameHarness h;
	private GamePlayState play;
	private Player player;

	@BeforeEach
	public void startGame() throws Exception {
		h = GameHarness.get();
		newGame();
	}

	private void newGame() throws Exception {
		play = h.newGame();
		player = play.getPlayer();
	}

	@Test
	public void launchShowsTheStartScreen() throws Exception {
		assertEquals(StartScreenState.ID, GameHarness.launchStateID);
		h.game.enterState(StartScreenState.ID);
		h.step(1);
		GameHarness.TextGraphics first = h.renderText();
		h.game.update(h, StartScreenState.MILLIS_TO_BLINK);
		GameHarness.TextGraphics second = h.renderText();
		assertTrue(first.shows("Voodoo Rogue") && second.shows("Voodoo Rogue"));
		assertNotEquals(first.shows("Press any key to begin."), second.shows("Press any key to begin."));
	}
}
