/*
 * Covers three small helpers: how many updates a hit box stays active, the keyboard controller's
 * paired and rebindable direction keys, and Factory behaving as an ordinary list.
 */
package com.cydemex.march.util;

import static org.junit.jupiter.api.Assertions.*;

import com.cydemex.march.HitBox;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.newdawn.slick.Color;

public class PiecesTest {

	@Test
	public void hitBoxIsActiveForItsLife() {
		HitBox box = new HitBox(Color.red, 8, 8);
		assertFalse(box.isActive());
		box.activate();
		// After activate the box is still active through LIFE - 1 updates and turns inactive on
		// update number LIFE.
		for (int i = 1; i < HitBox.LIFE; i++) box.update();
		assertTrue(box.isActive());
		box.update();
		assertFalse(box.isActive());
		// activate(2) gives a life of two updates in place of LIFE.
		box.activate(2);
		box.update();
		assertTrue(box.isActive());
		box.update();
		assertFalse(box.isActive());
	}

	private static KeyEvent key(int type, int code) {
		// KeyEvent needs a source component; an empty anonymous one is enough here.
		return new KeyEvent(new Component() {}, type, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
	}

	@Test
	public void keyboardControllerFollowsBothKeysAndRebinding() {
		KeyboardController keys = new KeyboardController();
		keys.keyPressed(key(KeyEvent.KEY_PRESSED, KeyEvent.VK_LEFT));
		assertTrue(keys.Left());
		// Left arrow and A drive one flag, so releasing A clears a Left set by the arrow.
		keys.keyReleased(key(KeyEvent.KEY_RELEASED, KeyEvent.VK_A));
		assertFalse(keys.Left());
		keys.keyPressed(key(KeyEvent.KEY_PRESSED, KeyEvent.VK_X));
		assertTrue(keys.Blink());
		assertFalse(keys.Grab());

		// Rebinding Left to J drops the arrow key, but A still works and releasing J clears the
		// flag.
		keys.UpdateKeyLeft(KeyEvent.VK_J);
		keys.keyPressed(key(KeyEvent.KEY_PRESSED, KeyEvent.VK_LEFT));
		assertFalse(keys.Left());
		keys.keyPressed(key(KeyEvent.KEY_PRESSED, KeyEvent.VK_A));
		assertTrue(keys.Left());
		keys.keyReleased(key(KeyEvent.KEY_RELEASED, KeyEvent.VK_J));
		assertFalse(keys.Left());
	}

	@Test
	public void factoryIsAList() {
		Factory<String> factory = new Factory<String>(5);
		assertTrue(factory.isEmpty());
		factory.add("goat");
		// push puts its item at the front and add at the end, giving bat before goat.
		factory.push("bat");
		assertEquals(List.of("bat", "goat"), factory);
	}
}
