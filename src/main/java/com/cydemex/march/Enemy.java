/*
 * Adds a timed status machine on top of Creature. Each update counts statusUpdateCountdown down.
 * When it reaches zero, update rerolls it to between 60 and 179 calls and calls changeStatus.
 * doStatus runs on every update, and then the base update runs with velocity zeroed. Subclasses
 * override changeStatus and doStatus; here the first only sets waiting and the second does
 * nothing.
 */
package com.cydemex.march;

import com.cydemex.march.util.Prop;

import java.util.ArrayList;
import java.util.LinkedList;

import org.newdawn.slick.Animation;
import org.newdawn.slick.Color;
import org.newdawn.slick.Game;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.geom.Vector2f;

public class Enemy extends Creature {
	
	public static final int DEAD_STATUS = -1;
	public static final int WAIT_STATUS = 0;
	public static final int WANDER_STATUS = 1;
	public static final int ATTACK_STATUS = 2;
	
	public static final int MIN_STATUS_UPDATE_INTERVAL = 60;
	public static final int MAX_STATUS_UPDATE_INTERVAL = 180;
	

	public Enemy() {
		super();
	}

	public Enemy(Color c, float width, float height) {
		super(c, width, height);
	}

	public Enemy(ArrayList<Animation> animations) {
		super(animations);
	}

	
	public Enemy(Animation animation) {
		super(animation);
	}

	public Enemy(Color c, float width, float height, ArrayList<Animation> animations) {
		super(c, width, height, animations);
	}

	public Enemy(Color c, float width, float height, Animation animation) {
		super(c, width, height, animation);
	}

	/**
	 * Null until setTerrain is called; Goat passes it to its position updates.
	 */
	protected LinkedList<Prop> terrain = null;
	/**
	 * Null by default; EvilTree fills it in init from the game state.
	 */
	public Player player = null;
	
	protected int status = WAIT_STATUS;
	/**
	 * With a start of 60, the first status change comes on the 60th update.
	 */
	protected int statusUpdateCountdown = MIN_STATUS_UPDATE_INTERVAL;
	
	private Vector2f tempVelocity = new Vector2f();
	
	public void render(GameContainer gc, Game game, Graphics g, float offsetX,
			float offsetY) {
		super.render(gc, game, g, offsetX, offsetY);
	}

	
	
	public void update() {
		if (statusUpdateCountdown > 0) statusUpdateCountdown--;
		if (statusUpdateCountdown == 0) {
			// 60 + (int)(random * 120) yields 60 to 179 calls.
			statusUpdateCountdown = MIN_STATUS_UPDATE_INTERVAL + (int)(Math.random() * (MAX_STATUS_UPDATE_INTERVAL - MIN_STATUS_UPDATE_INTERVAL));
			changeStatus();
		}
		doStatus();
		// movement is handled in doStatus, so the base update runs without velocity
		tempVelocity.set(velocity);
		velocity.set(0f, 0f);
		super.update();
		// Velocity is put back so the value set by doStatus survives to the next call.
		velocity.set(tempVelocity);
	}
	
	public void setTerrain(LinkedList<Prop> terrain) {
		this.terrain = terrain;
	}

	protected void setStatus(int status) {
		this.status = status;
	}
	
	protected int getStatus() {
		return status;
	}
	
	public void changeStatus() {
		status = WAIT_STATUS;
	}
	
	protected void doStatus() {
		
	}

}
