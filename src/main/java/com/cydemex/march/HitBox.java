/*
 * Holds a damage value and stays active for a set number of update calls after activate, then
 * switches itself off.
 */
package com.cydemex.march;

import com.cydemex.march.util.Prop;

import java.util.ArrayList;

import org.newdawn.slick.Animation;
import org.newdawn.slick.Color;

public class HitBox extends Prop {
	public static int LIFE = 15;
	
	public HitBox() {
		super();
	}

	public HitBox(Color c, float width, float height) {
		super(c, width, height);
	}

	public HitBox(ArrayList<Animation> animations) {
		super(animations);
	}

	
	public HitBox(Animation animation) {
		super(animation);
	}

	public HitBox(Color c, float width, float height, ArrayList<Animation> animations) {
		super(c, width, height, animations);
	}

	public HitBox(Color c, float width, float height, Animation animation) {
		super(c, width, height, animation);
	}

	private int damage;
	/**
	 * Starts false, so a new HitBox is inactive until activate is called.
	 */
	private boolean isActive;
	private int lifeCooldown = LIFE;
	
	public int getDamage() {
		return damage;
	}
	
	public void setDamage(int value) {
		this.damage = value;
	}
	
	public boolean isActive() {
		return isActive;
	}
	
	public void activate(int duration) {
		this.lifeCooldown = duration;
		this.isActive = true;
	}
	
	public void activate() {
		activate(LIFE);
		// The current animation is restarted only when animations exist, so each activation plays
		// from the first frame.
		if (this.getAllAnimations() != null && getAnimation() != null) getAnimation().restart();
	}
	
	public void update() {
		super.update();
		// Counts down even while inactive and is floored at 0. After activate(15) the box stays
		// active for 14 updates and turns off on the 15th.
		lifeCooldown--;
		if (lifeCooldown <= 0) {
			lifeCooldown = 0;
			isActive = false;
		}
	}
	
}
