/*
 * Tests how props collide and move. Edges that only touch do not count as overlap. Each axis moves
 * on its own and stops flush against a wall, and update moves a prop only once it is off the
 * ground.
 */
package com.cydemex.march.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.LinkedList;

import org.junit.jupiter.api.Test;
import org.newdawn.slick.Color;

public class PropTest {

	private static Prop at(float x, float y) {
		Prop p = new Prop(Color.white, 32, 32);
		p.setPosition(x, y);
		return p;
	}

	@Test
	public void overlapNeedsMoreThanTouchingEdges() {
		Prop p = at(0, 0);
		// Two 32 px props overlap at an offset of 31 but not at exactly 32, on either axis.
		assertTrue(p.checkSingleCollision(at(31, 31)));
		assertFalse(p.checkSingleCollision(at(32, 0)));
		assertFalse(p.checkSingleCollision(at(0, -32)));
		assertTrue(p.checkSingleCollision(-10, -10, 1, 1));
	}

	@Test
	public void movesStopFlushAgainstTerrain() {
		LinkedList<Prop> walls = new LinkedList<Prop>();
		walls.add(at(64, 0));
		walls.add(at(-32, 0));
		walls.add(at(0, 64));
		Prop p = at(20, 0);
		p.setVelocity(20, 0);
		// Moving from 20 by 20 would enter the wall at 64, so x stops at 64 - 32 = 32, and true
		// reports the hit.
		assertTrue(p.updatePositionX(walls));
		assertEquals(32, p.getPosition().x);
		// flush against the wall it still slides along it
		p.setVelocity(0, 4);
		assertFalse(p.updatePositionY(walls));
		assertEquals(4, p.getPosition().y);
		// Left 40 from 32 meets the wall at -32 and stops at 0; down 40 from 4 meets the wall at
		// 64 and stops at 64 - 32 = 32.
		p.setVelocity(-40, 40);
		assertTrue(p.updatePositionX(walls));
		assertEquals(0, p.getPosition().x);
		assertTrue(p.updatePositionY(walls));
		assertEquals(32, p.getPosition().y);
		// With no terrain the full velocity applies, giving 0 - 40 = -40, and false is returned.
		assertFalse(p.updatePositionX(null));
		assertEquals(-40, p.getPosition().x);
	}

	@Test
	public void updateMovesOnlyWhatIsOffGround() {
		Prop p = at(0, 0);
		p.setVelocity(1, 2);
		// A prop on the ground ignores its velocity here.
		p.update();
		assertEquals(0, p.getPosition().x);
		p.setOffGround();
		p.setAcceleration(new org.newdawn.slick.geom.Vector2f(1, 0));
		// Acceleration is added before the move: x velocity becomes 1 + 1 = 2, y keeps 2, so both
		// coordinates reach 2.
		p.update();
		assertEquals(2, p.getPosition().x);
		assertEquals(2, p.getPosition().y);
	}
}
