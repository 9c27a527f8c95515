/*
 * Holds health, outgoing damage and knockback for a prop that can be hurt. takeDamage lowers
 * currentHealth, clamps it at zero, copies in the hit direction and raises the knockback flag.
 * isDead tests for exactly zero, which that clamp makes reachable. Rendering draws the prop and a
 * health bar under it only while the creature is alive.
 */
package com.cydemex.march;

import com.cydemex.march.util.Prop;

import java.util.ArrayList;

import org.newdawn.slick.Animation;
import org.newdawn.slick.Color;
import org.newdawn.slick.Game;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.geom.Vector2f;

public class Creature extends Prop {

	public Creature() {
		super();
	}

	public Creature(Color c, float width, float height) {
		super(c, width, height);
	}

	public Creature(ArrayList<Animation> animations) {
		super(animations);
	}

	
	public Creature(Animation animation) {
		super(animation);
	}

	public Creature(Color c, float width, float height, ArrayList<Animation> animations) {
		super(c, width, height, animations);
	}

	public Creature(Color c, float width, float height, Animation animation) {
		super(c, width, height, animation);
	}

	public static final float DEFAULT_LIFE = 100f;
	public static final float LIFE_PER_LEVEL = 100f;
	public static final float DEFAULT_DAMAGE = 20f;
	public static final float DAMAGE_PER_LEVEL = 25f;
	
	public static final float DEFAULT_KNOCKBACK_AMOUNT = 20f;
	
	/**
	 * totalHealth is the cap used by restoreHealth and the denominator of the health bar ratio;
	 * setting it does not adjust currentHealth.
	 */
	protected float totalHealth = DEFAULT_LIFE;
	protected float currentHealth = DEFAULT_LIFE;
	protected float damageToDeal = DEFAULT_DAMAGE;
	/**
	 * Overwritten in place by each takeDamage call and kept after the hit, together with the
	 * knockback flag.
	 */
	protected Vector2f knockbackDirection = new Vector2f(0,0);
	protected boolean knockback = false;
	protected boolean showHealthBar = true;
	
	
	
	public boolean healthBarVisible() {
		return showHealthBar;
	}
	
	public void setHealthBarVisible(boolean visible) {
		this.showHealthBar = visible;
	}
	
	
	public float getTotalHealth() {
		return totalHealth;
	}
	
	public void setTotalHealth(float health) {
		this.totalHealth = health;
	}
	
	public void setDamage(float damage) {
		this.damageToDeal = damage;
	}
	
	
	public float getCurrentHealth() {
		return currentHealth;
	}
	
	public void setCurrentHealth(float health) {
		this.currentHealth = health;
	}
	
	/**
	 * Adds first, then caps at totalHealth: 90 of 100 plus 25 gives 100.
	 */
	public void restoreHealth(float health) {
		this.currentHealth += health;
		if (this.currentHealth > this.totalHealth) this.currentHealth = this.totalHealth;
	}
	
	public void restoreAllHealth() {
		this.currentHealth = this.totalHealth;
	}
	
	/**
	 * Records a zero direction as the knockback direction.
	 */
	public void takeDamage(float damage) {
		takeDamage(damage, new Vector2f(0, 0));
	}
	
	/**
	 * Health below zero is clamped to 0 so that isDead's equality test sees the death; this
	 * version always returns true.
	 */
	public boolean takeDamage(float damage, Vector2f damageDirection) {
		currentHealth -= damage;
		if (currentHealth < 0) currentHealth = 0;
		knockbackDirection.set(damageDirection);
		knockback = true;
		return true;
	}
	
	
	public float damage() {
		return damageToDeal;
	}
	
	
	
	
	public boolean isDead() {
		if (currentHealth == 0) return true;
		return false;
	}
	
	/**
	 * Empty hook; EvilTree overrides it to load its assets and look up the player.
	 */
	public void init(GameContainer gc, Game game) {
		
	}
	
	
	public void render(GameContainer gc, Game game, Graphics g) {
		render(gc, game, g, 0, 0);
	}
	public void render(GameContainer gc, Game game, Graphics g, float offsetX, float offsetY) {
		if (!isDead()) {
			super.render(gc, game, g, offsetX, offsetY);
			renderHealthBar(gc, game, g, offsetX, offsetY);
		}
	}
	
	/**
	 * The bar runs from left() to right() just below bottom() and is 5 pixels tall with a white
	 * outline. The red fill is healthWidth minus 2, so a 32-wide creature at 50 of 100 health gets
	 * a 14-pixel fill.
	 */
	protected void renderHealthBar(GameContainer gc, Game game, Graphics g, float offsetX, float offsetY) {
		if (healthBarVisible()) {
			float left = left() - offsetX;
			float width = right() - offsetX - left;
			float top = bottom() - offsetY;
			float height = 5f;
			float healthWidth = width * (currentHealth / totalHealth);
			
			g.setColor(Color.black);
			g.fillRect(left, top, width, height);
			g.setColor(Color.white);
			g.drawRect(left, top, width, height);
			g.setColor(Color.red);
			g.fillRect(left + 1, top + 1, healthWidth - 2, height - 2);
		}
	}
}
