/*
 * Drives the real game through the shared harness, and each test begins with newGame. A test
 * reaches into the play state, the player and the map to set up a scene, then steps the game loop.
 * It then checks positions, health, counts, the current state, the text drawn or the colours in a
 * screenshot. The helpers find grid cells by value (1 is plain floor, 0 is wall) and turn them
 * into pixels at 32 per cell. alone empties the enemy list apart from the one enemy it gives back,
 * and parks the player facing right on open floor.
 */
package com.cydemex.march.states;

import static org.junit.jupiter.api.Assertions.*;

import com.cydemex.march.Collectible;
import com.cydemex.march.DialogManagerTest;
import com.cydemex.march.Enemy;
import com.cydemex.march.EvilTree;
import com.cydemex.march.GameHarness;
import com.cydemex.march.Goat;
import com.cydemex.march.Manbat;
import com.cydemex.march.March;
import com.cydemex.march.Player;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.newdawn.slick.Color;
import org.newdawn.slick.Image;
import org.newdawn.slick.Input;
import org.newdawn.slick.geom.Vector2f;

/**
 * The game's jobs through the real states of the real March, in the one shared window.
 */
public class GameTest {
	private GameHarness h;
	/**
	 * These are reassigned by newGame, so any local taken from them before that call still refers
	 * to the previous game.
	 */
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

	private LinkedList<Enemy> enemies() {
		// Tests edit this list in place to remove enemies or bring them back.
		return player.enemiesList;
	}

	@SuppressWarnings("unchecked")
	private LinkedList<Goat> goats() throws Exception {
		// goatList is a private field, so it is read by reflection. The list returned is the same
		// object the state holds, so clearing it or moving its goats affects the game.
		Field f = GamePlayState.class.getDeclaredField("goatList");
		f.setAccessible(true);
		return (LinkedList<Goat>) f.get(play);
	}

	private int cell(int row, int col) {
		// Returns the raw cell value of the map. The tests treat 1 as plain floor and 0 as wall.
		return play.getMap().level[play.getMap().getIndex(row, col)];
	}

	/** The corner of a plain floor cell with plain floor k cells round it, or null. */
	private Vector2f openSpot(int k) {
		// Centres start at k+1 and stop k+1 short of the far edge, so the (2k+1)-square being
		// checked stays off the outer ring. With k=3, the first centre tried is row 4, col 4, and
		// its square spans rows 1 to 7.
		for (int row = k + 1; row < play.getMap().getHeight() - k - 1; row++) {
			for (int col = k + 1; col < play.getMap().getWidth() - k - 1; col++) {
				boolean open = true;
				for (int r = row - k; r <= row + k; r++) {
					for (int c = col - k; c <= col + k; c++) open &= cell(r, c) == 1;
				}
				// Returns the cell's top-left corner in pixels. For example, row 5, col 7 gives
				// (224, 160).
				if (open) return new Vector2f(col * 32, row * 32);
			}
		}
		return null;
	}

	/**
	 * In a game with such a spot and such an enemy (new ones till there is): the player alone at
	 * the spot, facing right, past his invulnerable time; then the enemy is given back.
	 */
	private <T extends Enemy> T alone(int k, Class<T> type) throws Exception {
		// The newGame in the loop's update runs only after a failed try, so the first try uses the
		// current game and at most 50 games are tried.
		for (int tries = 0; tries < 50; tries++, newGame()) {
			Vector2f spot = openSpot(k);
			// The first enemy of the asked type is kept before the list is cleared.
			T enemy = enemies().stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
			if (spot == null || enemy == null) continue;
			enemies().clear();
			player.setPosition(spot.x, spot.y);
			// Steps out the invulnerable time first. One step of walking right then sets the
			// facing, and the position is reset so the player stands exactly on the spot.
			h.step(Player.INVULNERABLE_COOLDOWN);
			walk(Input.KEY_RIGHT, 1);
			player.setPosition(spot.x, spot.y);
			h.step(1);
			// Only the kept enemy goes back, into a list that is otherwise empty.
			enemies().add(enemy);
			return enemy;
		}
		throw new AssertionError("no open spot with a " + type.getSimpleName());
	}

	private void alone(int k) throws Exception {
		// Enemy.class accepts any enemy, and removing it leaves the list empty.
		enemies().remove(alone(k, Enemy.class));
	}

	private void walk(int key, int steps) throws Exception {
		// The key is held for that many steps and released after the last one.
		h.game.keyPressed(key, ' ');
		h.step(steps);
		h.game.keyReleased(key, ' ');
	}

	private Collectible hiddenCollectible() {
		Collectible c = play.getCollectibles().getFirst();
		assertTrue(c.isHidden());
		return c;
	}

	/** With no enemies about, the player collects the first item, revealed on his spot. */
	private void collectOne() throws Exception {
		// Enemies are cleared first so nothing hurts the player while the collect timer runs.
		enemies().clear();
		Collectible c = hiddenCollectible();
		c.reveal();
		c.setPosition(player.getPosition().x, player.getPosition().y);
		// The collect counts one step past the cooldown, as collectingARevealedItemCountsIt shows,
		// so waiting cooldown plus 2 steps leaves one step of margin.
		h.step(Collectible.COLLECT_COOLDOWN + 2);
	}

	/**
	 * A plain floor cell with plain floor two cells to its left and a wall to its right, in a game
	 * with no enemies left.
	 */
	private int[] wallToTheRight() throws Exception {
		for (int tries = 0; tries < 20; tries++, newGame()) {
			for (int row = 1; row < play.getMap().getHeight() - 1; row++) {
				for (int col = 3; col < play.getMap().getWidth() - 1; col++) {
					// Looks for three floor cells in a row ending at col, with a wall at col+1.
					// col starts at 3, so col-2 is never lower than 1, which keeps it inside the
					// ring.
					if (cell(row, col - 2) == 1 && cell(row, col - 1) == 1 && cell(row, col) == 1 && cell(row, col + 1) == 0) {
						enemies().clear();
						return new int[] {row, col};
					}
				}
			}
		}
		throw new AssertionError("no wall");
	}

	@Test
	public void launchShowsTheStartScreen() throws Exception {
		// This is the state the harness recorded right after setup, before any test moved the game
		// elsewhere.
		assertEquals(StartScreenState.ID, GameHarness.launchStateID);
		h.game.enterState(StartScreenState.ID);
		h.step(1);
		GameHarness.TextGraphics first = h.renderText();
		// One update of MILLIS_TO_BLINK flips the blinking prompt, so exactly one of the two
		// frames shows it, in either order.
		h.game.update(h, StartScreenState.MILLIS_TO_BLINK);
		GameHarness.TextGraphics second = h.renderText();
		assertTrue(first.shows(March.TITLE) && second.shows(March.TITLE));
		assertNotEquals(first.shows("Press any key to begin."), second.shows("Press any key to begin."));
	}

	@Test
	public void anyKeyOnTheStartScreenGivesAFreshFirstLevel() throws Exception {
		collectOne();
		assertEquals(1, player.getCollectedCount());
		// Kept so the test can check that the new game builds a new map array instead of reusing
		// this one.
		int[] before = play.getMap().level;

		newGame();
		assertEquals(GamePlayState.ID, h.game.getCurrentStateID());
		assertNotSame(before, play.getMap().level);
		assertEquals(0, player.getCollectedCount());
		assertEquals(100, player.getTotalHealth());
		assertEquals(1, play.getTotalGoats());
	}

	@Test
	public void walkingStopsAtWallsAndHiddenCollectibles() throws Exception {
		int[] wall = wallToTheRight();
		// The player starts two cells left of the floor cell that borders the wall, and D moves
		// right.
		player.setPosition((wall[1] - 2) * 32, wall[0] * 32);
		walk(Input.KEY_D, 25);
		// The right edge stops flush with the wall's left side at (col+1)*32, with a box 31 wide
		// as the assertion implies. For example, col 10 gives 352 - 31 = 321.
		assertEquals((wall[1] + 1) * 32 - 31, player.getPosition().x);
		assertEquals(wall[0] * 32, player.getPosition().y);

		// The second half starts afresh, on open floor with no enemies.
		alone(3);
		Collectible c = hiddenCollectible();
		// A collectible that is still hidden, 80 pixels above the player, blocks walking up like
		// terrain. The player's top comes to rest on its bottom.
		c.setPosition(player.getPosition().x, player.getPosition().y - 80);
		walk(Input.KEY_UP, 25);
		assertEquals(c.bottom(), player.top());
	}

	@Test
	public void strafingKeepsTheFacing() throws Exception {
		alone(3);
		// Holding shift while walking left must keep the right-facing that alone set. The melee
		// attack is then placed ATTACK_RADIUS to the right of the player's x.
		h.game.keyPressed(Input.KEY_LSHIFT, ' ');
		walk(Input.KEY_LEFT, 3);
		h.game.keyReleased(Input.KEY_LSHIFT, ' ');
		h.tap(Input.KEY_X);
		h.step(1);
		assertEquals(player.getPosition().x + Player.ATTACK_RADIUS, player.getMeleeAttack().getPosition().x);
	}

	@Test
	public void aMeleeSwingRevealsAndHurtsOnce() throws Exception {
		Manbat bat = alone(3, Manbat.class);
		float x = player.getPosition().x, y = player.getPosition().y;
		Collectible c = hiddenCollectible();
		// The collectible sits 32 pixels right of the player and the bat 40 right and 20 up, so
		// both are in reach of a swing to the right.
		c.setPosition(x + 32, y + 16);
		bat.setPosition(x + 40, y - 20);
		float health = bat.getCurrentHealth();

		h.tap(Input.KEY_COMMA);
		h.step(1);
		// The damage lands in the same step as the comma tap.
		assertEquals(health - player.meleeDamage(), bat.getCurrentHealth());
		float hitAt = bat.getPosition().x;
		h.step(1);
		assertFalse(c.isHidden());
		// The reveal and the 20-pixel knockback show one step after the hit.
		assertEquals(hitAt + 20, bat.getPosition().x, "knocked back");
		// The test has now taken MELEE_COOLDOWN steps since the tap, and the bat still carries
		// exactly one hit's damage.
		h.step(Player.MELEE_COOLDOWN - 2);
		assertEquals(health - player.meleeDamage(), bat.getCurrentHealth());
		// a swing on the first frame after the last one ends hurts again
		bat.setPosition(x + 40, y - 20);
		h.tap(Input.KEY_COMMA);
		h.step(1);
		assertEquals(health - 2 * player.meleeDamage(), bat.getCurrentHealth());
	}

	@Test
	public void shotsRevealAndHurt() throws Exception {
		Manbat bat = alone(4, Manbat.class);
		// The bat is held aside while the first shot flies at the collectible, then put back for
		// the second shot.
		enemies().clear();
		Collectible c = hiddenCollectible();
		c.setPosition(player.getPosition().x + 96, player.getPosition().y);
		h.tap(Input.KEY_Z);
		// Z fires to the right, and a collectible 96 pixels away must be revealed within
		// PROJECTILE_COOLDOWN steps.
		h.step(Player.PROJECTILE_COOLDOWN);
		assertFalse(c.isHidden());

		enemies().add(bat);
		bat.setPosition(player.getPosition().x + 96, player.getPosition().y);
		float health = bat.getCurrentHealth();
		h.tap(Input.KEY_PERIOD);
		h.step(12);
		// The period key also fires, and within 12 steps exactly one shot's damage must reach a
		// bat 96 pixels away.
		assertEquals(health - player.projectileDamage(), bat.getCurrentHealth());
	}

	@Test
	public void aShotStopsAtAWall() throws Exception {
		int[] wall = wallToTheRight();
		// The player stands one cell left of the last floor cell, and one step right makes him
		// face the wall. The collectible is two cells beyond the wall, so if it stays hidden after
		// 20 steps the shot went no further.
		player.setPosition((wall[1] - 1) * 32, wall[0] * 32);
		walk(Input.KEY_RIGHT, 1);
		Collectible c = hiddenCollectible();
		c.setPosition((wall[1] + 2) * 32, wall[0] * 32);
		h.tap(Input.KEY_Z);
		h.step(20);
		assertTrue(c.isHidden());
	}

	@Test
	public void collectingARevealedItemCountsIt() throws Exception {
		alone(2);
		Collectible c = hiddenCollectible();
		float melee = player.meleeDamage();
		float total = player.getTotalHealth();
		c.reveal();
		c.setPosition(player.getPosition().x, player.getPosition().y);
		// The item is still uncollected two steps before the cooldown ends. Three more steps, one
		// past the cooldown, count it.
		h.step(Collectible.COLLECT_COOLDOWN - 2);
		assertEquals(0, play.getCollected());
		h.step(3);
		assertEquals(1, play.getCollected());
		int[] counts = {player.getCandleCount(), player.getDollCount(), player.getBoneCount()};
		// The index getType() - 1 ties type 1 to candles, 2 to dolls and 3 to bones.
		assertEquals(1, counts[c.getType() - 1]);
		assertEquals(total + Player.HEALTH_PER_COLLECTIBLE, player.getTotalHealth());
		assertTrue(player.meleeDamage() > melee);
		assertFalse(c.isActive());
	}

	@Test
	public void rescuedGoatsOpenTheAltarUntilTheTenthLevelIsWon() throws Exception {
		// The goat count rises by one every two levels, from 1 on the first level to 5 on the
		// tenth.
		int[] goatsPerLevel = {1, 1, 2, 2, 3, 3, 4, 4, 5, 5};
		collectOne();
		int items = 0;
		for (int level = 0; level < 10; level++) {
			assertEquals(goatsPerLevel[level], play.getTotalGoats());
			// Added up over the ten levels, the collectibles must equal the three totals together.
			items += play.getTotalCollectibles();
			enemies().clear();
			int[] map = play.getMap().level;
			Vector2f altar = play.getMap().getEndPosition();
			player.setPosition(altar.x, altar.y);
			h.step(1);
			// Standing on the altar without the goats changes nothing, so the map array stays the
			// same object.
			assertSame(map, play.getMap().level, "closed without the goats");
			for (Goat goat : goats()) {
				// Each goat is moved onto the player so that it counts as rescued on the next
				// step.
				goat.setPosition(player.getPosition().x, player.getPosition().y);
			}
			h.step(1);
			assertEquals(play.getTotalGoats(), play.getGoatsCollected());
			h.step(1);
			// The item collectOne picked up stays counted on every level. A new map follows on
			// each level except the tenth, after which one more step ends the game.
			assertEquals(1, player.getCollectedCount());
			if (level < 9) assertNotSame(map, play.getMap().level);
		}
		h.step(1);
		assertEquals(EndGameState.ID, h.game.getCurrentStateID());
		assertTrue(play.wonGame());
		assertEquals(GamePlayState.TOTAL_CANDLES + GamePlayState.TOTAL_BONES + GamePlayState.TOTAL_DOLLS, items);
		assertTrue(h.renderText().shows("You did it!"));
	}

	@Test
	public void aNearManbatChasesAndHurtsThePlayerWhoIsThenInvulnerable() throws Exception {
		Manbat bat = alone(4, Manbat.class);
		float x = player.getPosition().x + 100;
		// The bat starts 100 pixels right of the player. The loop waits up to 150 steps for the
		// first hit, and by then the bat must have closed more than 30 pixels.
		bat.setPosition(x, player.getPosition().y);
		float health = player.getCurrentHealth();
		int steps = 0;
		while (player.getCurrentHealth() == health && steps++ < 150) h.step(1);
		assertEquals(health - bat.damage(), player.getCurrentHealth());
		assertTrue(bat.getPosition().x < x - 30, "chased");
		// For 100 steps the bat is put back onto the player, yet the player loses no more health,
		// so the first hit left him invulnerable for at least that long.
		for (int i = 0; i < 100; i++) {
			bat.setPosition(player.getPosition().x, player.getPosition().y);
			h.step(1);
		}
		assertEquals(health - bat.damage(), player.getCurrentHealth());
	}

	@Test
	public void anEvilTreeOnScreenFires() throws Exception {
		EvilTree tree = alone(4, EvilTree.class);
		// The tree stands 96 pixels right and 32 down and has up to 400 steps to land a hit. It
		// must not touch the player, so the damage comes from what it fires.
		tree.setPosition(player.getPosition().x + 96, player.getPosition().y + 32);
		float health = player.getCurrentHealth();
		int steps = 0;
		while (player.getCurrentHealth() == health && steps++ < 400) h.step(1);
		assertEquals(health - tree.damage(), player.getCurrentHealth());
		assertFalse(tree.checkSingleCollision(player));
	}

	/** A plain floor cell in the given rows, or null. */
	private Vector2f floorIn(int fromRow, int toRow) {
		for (int row = fromRow; row <= toRow; row++) {
			for (int col = 1; col < play.getMap().getWidth() - 1; col++) {
				if (cell(row, col) == 1) return new Vector2f(col * 32, row * 32);
			}
		}
		return null;
	}

	@Test
	public void theDialogSpeaksAtTheStartAndAfterEachSilence() throws Exception {
		List<List<String>> quotes = DialogManagerTest.sections();
		// One floor cell in the top inner rows and one in the bottom inner rows, used to put the
		// player near the top or the bottom of the view.
		Vector2f high = floorIn(1, 4), low = floorIn(play.getMap().getHeight() - 5, play.getMap().getHeight() - 2);
		assertNotNull(high);
		assertNotNull(low);
		enemies().clear();
		// The first string drawn is the opening line of the quote, which must be the part before %
		// of some level-start quote.
		String shown = h.renderText().text.keySet().iterator().next();
		assertTrue(quotes.get(0).stream().anyMatch(q -> q.split("%")[0].equals(shown)), shown);
		// the box moves to the bottom when the player is near the top of the view, and back
		player.setPosition(high.x, high.y);
		h.step(1);
		// shown is looked up by its text, so both checks read the y of that same line.
		assertEquals(510f, h.renderText().text.get(shown));
		player.setPosition(low.x, low.y);
		h.step(1);
		assertEquals(30f, h.renderText().text.get(shown));

		// After DIALOG_COOLDOWN steps nothing is drawn. After SILENCE_COOLDOWN steps more, a line
		// from the random-quote section appears.
		h.step((int)GamePlayState.DIALOG_COOLDOWN);
		assertTrue(h.renderText().text.isEmpty());
		h.step((int)GamePlayState.SILENCE_COOLDOWN);
		String line = h.renderText().text.keySet().iterator().next();
		assertTrue(quotes.get(1).stream().anyMatch(q -> q.split("%")[0].equals(line)), line);
	}

	@Test
	public void numberKeysSetTheVolumeAndZeroMutes() throws Exception {
		// Key 3 gives .6 and key 5 gives 1. Zero mutes, and zero pressed again brings back the
		// volume in use before the mute.
		h.tap(Input.KEY_3);
		h.step(1);
		assertEquals(.6f, h.getSoundVolume());
		h.tap(Input.KEY_0);
		h.step(1);
		assertEquals(0f, h.getSoundVolume());
		h.tap(Input.KEY_0);
		h.step(1);
		assertEquals(.6f, h.getSoundVolume());
		h.tap(Input.KEY_5);
		h.step(1);
		assertEquals(1f, h.getSoundVolume());
	}

	/**
	 * Allows a difference of 3 in each channel and puts the colour in the failure message.
	 */
	private static void assertColor(int r, int g, int b, Color c) {
		assertEquals(r, c.getRed(), 3, c.toString());
		assertEquals(g, c.getGreen(), 3, c.toString());
		assertEquals(b, c.getBlue(), 3, c.toString());
	}

	@Test
	public void aFrameShowsTheLitLevelThePlayerAndTheDialog() throws Exception {
		alone(1);
		// Enemies and goats are cleared so that neither covers the sampled pixels.
		goats().clear();
		float left = play.getCamera().getLeft(), top = play.getCamera().getTop();
		// The player's centre in screen pixels, with the view's corner subtracted.
		int px = (int)(player.center().x - left), py = (int)(player.center().y - top);
		// the centre of a plain wall or floor cell near the player, and of one far from him
		int[] near = null, far = null;
		for (int row = 0; row < play.getMap().getHeight(); row++) {
			for (int col = 0; col < play.getMap().getWidth(); col++) {
				int sx = (int)(col * 32 + 16 - left), sy = (int)(row * 32 + 16 - top);
				int value = cell(row, col);
				// Only cells with value at most 1, or 1000, are sampled. Each cell's centre must
				// lie within 800x480 and at y 100 or below, clear of the top dialog area.
				if (value > 1 && value != 1000 || sx < 0 || sy < 100 || sx >= 800 || sy >= 480) continue;
				// Uses the larger of the x and y distances. From 48 up to 150 pixels counts as
				// near and over 250 as far, and the last match in row order wins.
				double d = Math.max(Math.abs(sx - px), Math.abs(sy - py));
				if (d >= 48 && d < 150) near = new int[] {sx, sy, value};
				if (d > 250) far = new int[] {sx, sy, value};
			}
		}
		Image shot = h.screenshot();
		assertColor(200, 60, 60, shot.getColor(px, py));
		Color high = shot.getColor(110, 30), low = shot.getColor(110, 510);
		// The dialog box is at either the top or the bottom, so the bluer of the two samples is
		// checked as the box.
		assertColor(130, 70, 160, high.getBlue() > low.getBlue() ? high : low);
		// the tiles as they are in the light, and darkened by the shadow buffer outside it
		if (near[2] > 0) assertColor(44, 44, 52, shot.getColor(near[0], near[1]));
		else assertColor(96, 72, 48, shot.getColor(near[0], near[1]));
		// Cells with value above 0 (floor or start) and the rest (wall or ring) have their own
		// expected colours, both near and far.
		if (far[2] > 0) assertColor(15, 15, 18, shot.getColor(far[0], far[1]));
		else assertColor(33, 25, 17, shot.getColor(far[0], far[1]));
	}

	@Test
	public void deathAndTheEqualsKeyEndTheGameWhichRestartsAfterThreeSeconds() throws Exception {
		List<String> deathQuotes = DialogManagerTest.sections().get(2);
		// Zero health ends the game within two steps, and the end screen must show the first line
		// of a death quote.
		player.setCurrentHealth(0);
		h.step(2);
		assertEquals(EndGameState.ID, h.game.getCurrentStateID());
		GameHarness.TextGraphics end = h.renderText();
		assertTrue(deathQuotes.stream().anyMatch(q -> end.shows(q.split("%")[0])));

		newGame();
		// The equals key also ends the game.
		h.tap(Input.KEY_EQUALS);
		h.step(2);
		assertEquals(EndGameState.ID, h.game.getCurrentStateID());
		// A key pressed before MILLIS_TO_CONTINUE has passed keeps the end screen up, and no
		// restart prompt is shown.
		h.tap(Input.KEY_SPACE);
		h.step(1);
		assertEquals(EndGameState.ID, h.game.getCurrentStateID());
		assertFalse(h.renderText().shows("Press any key to restart."));
		// Once MILLIS_TO_CONTINUE has passed, the prompt shows, and a key returns the game to the
		// start screen.
		h.game.update(h, EndGameState.MILLIS_TO_CONTINUE);
		h.step(1);
		assertTrue(h.renderText().shows("Press any key to restart."));
		h.tap(Input.KEY_SPACE);
		h.step(2);
		assertEquals(StartScreenState.ID, h.game.getCurrentStateID());
	}
}
