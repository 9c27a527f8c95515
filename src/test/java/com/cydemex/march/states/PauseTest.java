/*
 * Drives the pause screen through the game harness. Escape from a fresh game switches to the pause
 * state, Left, Right and D move between its tabs, and a second Escape returns to the same play
 * state. Each tab is recognised by a heading found in the rendered text.
 */
package com.cydemex.march.states;

import static org.junit.jupiter.api.Assertions.*;

import com.cydemex.march.GameHarness;
import com.cydemex.march.Player;

import org.junit.jupiter.api.Test;
import org.newdawn.slick.Input;

public class PauseTest {

	@Test
	public void escapePausesOverTheLevelWithTabsAndResumesIt() throws Exception {
		GameHarness h = GameHarness.get();
		GamePlayState play = h.newGame();
		int[] level = play.getMap().level;
		h.tap(Input.KEY_ESCAPE);
		h.step(2);
		assertEquals(PauseState.ID, h.game.getCurrentStateID());
		assertTrue(h.renderText().shows("Melee Attack"));

		h.tap(Input.KEY_RIGHT);
		assertTrue(h.renderText().shows("Projectile Damage"));
		// D moves one tab right, as Right does, so Right, D, Right reaches the fourth tab; three
		// Lefts then lead back to the first.
		h.tap(Input.KEY_D);
		h.tap(Input.KEY_RIGHT);
		assertTrue(h.renderText().shows("Special Thanks"));
		for (int i = 0; i < 3; i++) h.tap(Input.KEY_LEFT);
		assertTrue(h.renderText().shows("Melee Attack"));

		Player player = play.getPlayer();
		player.setTotalHealth(110);
		player.setCurrentHealth(80);
		// Health set before changing tabs is drawn as current over total, each padded to four
		// digits.
		h.tap(Input.KEY_D);
		assertTrue(h.renderText().shows("0080 / 0110"));

		h.tap(Input.KEY_ESCAPE);
		h.step(2);
		assertEquals(GamePlayState.ID, h.game.getCurrentStateID());
		// Resuming keeps the very same level array, so pausing leaves the map as it was.
		assertSame(level, play.getMap().level);
		assertEquals(80, player.getCurrentHealth());
	}
}
