/*
 * Models a pickup that moves from covered to revealed to collected. reveal starts a cooldown that
 * update counts down once per call, and collect succeeds only after it reaches zero. The state
 * number is copied into animationState on every update, so it also picks the animation. Rendering
 * stops once the pickup is collected.
 */
package com.cydemex.march;

import com.cydemex.march.util.Prop;

import java.util.ArrayList;

import org.newdawn.slick.Animation;
import org.newdawn.slick.Color;
import org.newdawn.slick.Game;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

public class Collectible extends Prop {

	public static final int TYPE_CANDLE = 1;
	public static final int TYPE_DOLL = 2;
	public static final int TYPE_BONE = 3;
	
	public static final int COVERED_STATE = 0;
	public static final int REVEALED_STATE = 1;
	public static final int COLLECTED_STATE = 2;
	/**
	 * Number of update calls after reveal during which collect is refused.
	 */
	public static final int COLLECT_COOLDOWN = 15;
	
	
	public Collectible() {
		super();
	}


	public Collectible(Color c, float width, float height) {
		super(c, width, height);
	}


	public Collectible(ArrayList<Animation> animations) {
		super(animations);
	}


	public Collectible(Animation animation) {
		super(animation);
	}


	public Collectible(Color c, float width, float height, ArrayList<Animation> animations) {
		super(c, width, height, animations);
	}


	public Collectible(Color c, float width, float height, Animation animation) {
		super(c, width, height, animation);
	}


	private int type = TYPE_CANDLE;
	private int state = COVERED_STATE;
	private int collectCooldown = 0;
	
	
	public void activate() {
		state = COVERED_STATE;
	}
	
	public void reveal() {
		state = REVEALED_STATE;
		collectCooldown = COLLECT_COOLDOWN;
	}
	
	/**
	 * Only the cooldown is checked, not the state, so a covered pickup with a zero cooldown is
	 * also collected. After reveal it returns false through the first 14 updates and true from the
	 * 15th on.
	 */
	public boolean collect() {
		if (this.collectCooldown == 0) {
			state = COLLECTED_STATE;
			return true;
		}
		return false;
	}
	
	public boolean isActive() {
		if (state != COLLECTED_STATE) return true;
		return false;
	}
	
	public boolean isHidden() {
		if (state == COVERED_STATE) return true;
		return false;
	}
	
	
	public int getType() {
		return type;
	}


	public void setType(int type) {
		this.type = type;
	}
	
	
	public void render(GameContainer gc, Game game, Graphics g, float offsetX,
			float offsetY) {
		if (this.isActive()) super.render(gc, game, g, offsetX, offsetY);
	}

	public void update() {
		super.update();
		if(collectCooldown > 0) collectCooldown--;
		// Animations are indexed by state, so the list must be ordered covered (0), revealed (1),
		// collected (2).
		animationState = state;
	}

}
