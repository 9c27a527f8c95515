/*
 * Checks that the camera centres an 800 by 600 view on the player and stops at the map's edges, at
 * 32 px per tile.
 */
package com.cydemex.march.util;

import static org.junit.jupiter.api.Assertions.*;

import com.cydemex.march.Map;
import com.cydemex.march.Player;

import org.junit.jupiter.api.Test;
import org.newdawn.slick.Color;

public class MapFollowingViewPortTest {

	@Test
	public void followsThePlayerInsideTheMap() {
		Map map = new Map();
		map.setWidth(60);
		map.setHeight(50);
		Player player = new Player(Color.red, 32, 32);
		MapFollowingViewPort camera = new MapFollowingViewPort(map, player, 800, 600);

		player.setPosition(1000, 700);
		camera.update();
		// The player's centre (1016, 716) minus half the view (400, 300) gives 616 and 416.
		assertEquals(616, camera.getLeft());
		assertEquals(416, camera.getTop());
		assertEquals(1416, camera.getRight());
		assertEquals(1016, camera.getBottom());

		player.setPosition(10, 10);
		camera.update();
		assertEquals(0, camera.getLeft());
		assertEquals(0, camera.getTop());

		// Near the far corner the view is pushed back so that its right and bottom edges meet the
		// 1920 by 1600 map.
		player.setPosition(1900, 1590);
		camera.update();
		assertEquals(60 * 32, camera.getRight());
		assertEquals(50 * 32, camera.getBottom());
	}
}
