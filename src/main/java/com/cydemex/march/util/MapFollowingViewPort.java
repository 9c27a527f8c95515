/*
 * Moves a fixed-size view so it follows the player, and on each update clamps the view to the
 * map's area in pixels.
 */
package com.cydemex.march.util;

import com.cydemex.march.Map;
import com.cydemex.march.Player;

/**
 * A view centred on the player, held inside the map's pixel area.
 */
public class MapFollowingViewPort extends ViewPort {
	private Map map;
	private Player player;

	public MapFollowingViewPort(Map map, Player player, float width, float height) {
		this.map = map;
		this.player = player;
		this.width = width;
		this.height = height;
	}

	public void update() {
		float mapWidth = map.getWidth() * map.getTileWidth();
		float mapHeight = map.getHeight() * map.getTileHeight();
		// Take a player centred at x 1200 on a 1280-pixel map with an 800-wide view: min(800, 480)
		// gives 480, so the view stops at the map's right edge.
		left = Math.max(0, Math.min(player.center().x - width / 2, mapWidth - width));
		top = Math.max(0, Math.min(player.center().y - height / 2, mapHeight - height));
	}
}
