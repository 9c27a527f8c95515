/*
 * Drives an enemy that wanders or idles on Enemy's timer and can be collected. changeStatus picks
 * wandering with probability 0.8 and sets a random direction at speed 0.75, facing the sprite by
 * the sign of x; otherwise it stops and flips its facing half the time. doStatus moves the goat
 * through the terrain-aware position updates and then truncates its position to whole numbers.
 */
package com.cydemex.march;

import java.util.ArrayList;

import org.newdawn.slick.Animation;
import org.newdawn.slick.Color;
import org.newdawn.slick.geom.Vector2f;

public class Goat extends Enemy {
	
	
	protected static final double WANDER_PROBABILITY = .8;
	protected static final float DEFAULT_SPEED = .75f;

	
	public Goat() {
		super();
	}

	public Goat(Color c, float width, float height) {
		super(c, width, height);
	}

	public Goat(ArrayList<Animation> animations) {
		super(animations);
	}

	
	public Goat(Animation animation) {
		super(animation);
	}

	public Goat(Color c, float width, float height, ArrayList<Animation> animations) {
		super(c, width, height, animations);
	}

	public Goat(Color c, float width, float height, Animation animation) {
		super(c, width, height, animation);
	}

	private Vector2f wanderDirection = new Vector2f();
	private boolean collected = false;
	
	public void changeStatus() {
		if (Math.random() < WANDER_PROBABILITY) {
			status = Enemy.WANDER_STATUS;
			// Components drawn in [-1, 1) are normalised and then scaled, so the step length is
			// 0.75 in whatever direction is drawn.
			wanderDirection.set(2f * (float)(Math.random()) - 1f, 2f * (float)(Math.random()) - 1f);
			wanderDirection.normalise();
			wanderDirection.scale(DEFAULT_SPEED);
			// Facing 1 for zero or positive x, and 0 for negative x.
			if (wanderDirection.x >= 0) this.currentDirection = 1;
			else this.currentDirection = 0;
		} else {
			status = Enemy.WAIT_STATUS;
			if (Math.random() < .5) {
				if (currentDirection == 0) currentDirection = 1;
				else currentDirection = 0;
			}
			velocity.set(0f, 0f);
		}
	}
	
	
	public void doStatus() {
		switch (status) {
		case Enemy.WAIT_STATUS:
			velocity.set(0f, 0f);
			break;
		case Enemy.WANDER_STATUS:
			velocity.set(this.wanderDirection);
			updatePositionX(terrain);
			updatePositionY(terrain);
			break;
		}
		// The int cast truncates toward zero, so 10.75 becomes 10 and 9.25 becomes 9.
		position.x = (int)position.x;
		position.y = (int)position.y;
	}
	
	
	/**
	 * Always hidden, whatever showHealthBar holds.
	 */
	public boolean healthBarVisible() {
		return false;
	}
	
	
	public void collectGoat() {
		this.collected = true;
	}
	
	/**
	 * collectGoat is the only place that sets the flag, and nothing in this class clears it.
	 */
	public boolean isActive() {
		if (collected) return false;
		else return true;
	}

}
