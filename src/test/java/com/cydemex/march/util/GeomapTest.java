/*
 * Checks the map's region index. Each non-empty tile of a named layer becomes a prop and is filed
 * in the region it lies in. Area queries gather props from every region the rectangle touches, and
 * a moved prop is refiled when asked.
 */
package com.cydemex.march.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.LinkedList;

import org.junit.jupiter.api.Test;
import org.newdawn.slick.Color;
import org.newdawn.slick.tiled.TiledMap;

public class GeomapTest {

	@Test
	public void filesPropsByRegionAndFollowsAMovedProp() throws Exception {
		// 4x4 tiles of 32 px in 2x2 regions of 64 px; tiles 2 at (0,0) and 3 at (3,3), 1 counts as empty
		Geomap geomap = new Geomap(new TiledMap("data/geomap.tmx", false), 2, 2);
		LinkedList<Prop> props = geomap.GenerateProps("walls");
		assertEquals(2, props.size());
		Prop first = props.get(0);
		Prop last = props.get(1);
		assertEquals(0, first.left());
		// Tile 3 at column 3, row 3 lands at 3 * 32 = 96 on both axes.
		assertEquals(96, last.left());
		assertEquals(96, last.top());
		assertTrue(geomap.getRegionProps(0).contains(first));
		assertTrue(geomap.getRegionProps(3).contains(last));
		assertTrue(geomap.getRegionProps(1).isEmpty());
		// A layer name the map lacks throws rather than giving an empty list.
		assertThrows(IllegalArgumentException.class, () -> geomap.GenerateProps("nothing"));

		// Points off the map are clamped to the nearest region. Regions count row by row, so (70,
		// 10) is column 70 / 64 = 1 of row 0, giving 1.
		assertEquals(0, geomap.getRegionID(-50, -50));
		assertEquals(3, geomap.getRegionID(500, 500));
		assertEquals(1, geomap.getRegionID(70, 10));

		assertEquals(1, geomap.getAreaProps(0, 0, 10, 10).size());
		// (0,0) to (127,127) touches all four regions and finds both props; the 10 px square at
		// the origin touches only region 0.
		assertEquals(2, geomap.getAreaProps(0, 0, 127, 127).size());
		LinkedList<Prop> filled = new LinkedList<Prop>();
		// This overload adds its results to the given list.
		geomap.getAreaProps(filled, 100, 100, 110, 110);
		assertEquals(1, filled.size());

		Prop mover = new Prop(Color.red, 10, 10);
		mover.setPosition(70, 10);
		geomap.updateAreaRegions(mover);
		assertTrue(geomap.getAreaProps(70, 10, 80, 20).contains(mover));
		// At (60, 100) the 10 px prop straddles x = 64 in the second row, so it is filed in
		// regions 2 and 3 and leaves region 1.
		mover.setPosition(60, 100);
		geomap.updateAreaRegions(mover);
		assertFalse(geomap.getAreaProps(70, 10, 80, 20).contains(mover));
		assertTrue(geomap.getAreaProps(0, 100, 10, 110).contains(mover));
		assertTrue(geomap.getAreaProps(100, 100, 110, 110).contains(mover));
	}
}
