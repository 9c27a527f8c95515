package com.cydemex.march;

import java.util.ArrayList;

import org.newdawn.slick.Animation;
import org.newdawn.slick.Color;
import org.newdawn.slick.Game;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Sound;
import org.newdawn.slick.geom.Vector2f;

/**
 * Manbats are enemies that wander randomly around an area and do not
 * specifically attack the player unless the player is nearby.  Once a
 * manbat attacks, it moves faster and heads for a point close to the player.
 */
public class Manbat extends Enemy {
	/**
	 * Statuses used below: WAIT_STATUS stands still, WANDER_STATUS wanders along
	 * movementDirection, ATTACK_STATUS chases the player. Speeds are the lengths given to velocity.
	 */
	protected static final double WANDER_PROBABILITY = 0.3;
	protected static final float DEFAULT_SPEED = 0.75f;
	protected static final float ATTACK_SPEED = 1.5f;
	/**
	 * A player whose centre is closer than 160 units to this centre switches the manbat to attack.
	 */
	protected static final float ATTACK_RADIUS = 160f;
	/**
	 * Jitter is drawn evenly from -20 to +20 degrees and later rotates the chase step.
	 */
	protected static final float ATTACK_JITTER_ANGLE_SPREAD = 40f;
	protected static final float ATTACK_CLOSE_DISTANCE = 23f;
	/**
	 * Number of doStatus calls the health bar stays visible after a touch or knockback.
	 */
	protected static final int HIDE_HEALTH_COOLDOWN = 120;
	
	public Manbat() {
		super();
	}
	
	public Manbat(Color c, float width, float height) {
		super(c, width, height);
	}
	
	public Manbat(ArrayList<Animation> animations) {
		super(animations);
	}
	
	public Manbat(Animation animation) {
		super(animation);
	}
	
	public Manbat(Color c, float width, float height, ArrayList<Animation> animations) {
		super(c, width, height, animations);
	}
	
	public Manbat(Color c, float width, float height, Animation animation) {
		super(c, width, height, animation);
	}
	
	private Vector2f movementDirection = new Vector2f(1f, 0f);
	/**
	 * Scratch vector shared by several steps; handleKnockback overwrites it, so no step may rely
	 * on its contents across that call.
	 */
	private Vector2f tempVector = new Vector2f(0f, 0f);
	private Vector2f target = new Vector2f(0f, 0f);
	private double jitterAngle = 0;
	
	//sounds
	protected Sound attackStatusSound;
	protected Sound meleeDamageSound;
	
	private int hideHealthCooldown = 0;
	
	@Override
	public void init(GameContainer gc, Game game) {
		try {
			attackStatusSound = new Sound("res/manbat_attack.wav");
			meleeDamageSound = new Sound("res/melee_damage.wav");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public void changeStatus() {
		if (isDead()) {
			//when the enemy is dead, he never changes status
			status = Enemy.WAIT_STATUS;
			return;
		}
		if (player != null) {
			tempVector.set(center());
			tempVector.sub(player.center());
			if (tempVector.length() < ATTACK_RADIUS) { //if the player gets close, change to attack
				status = Enemy.ATTACK_STATUS;
				attackStatusSound.play(1f, 0.25f);
				// Example: Math.random() = 0.75 gives -20 + 30 = 10 degrees. It is picked once
				// when the attack starts and kept for the whole chase.
				jitterAngle = (-ATTACK_JITTER_ANGLE_SPREAD/2) + ATTACK_JITTER_ANGLE_SPREAD*Math.random();
				return;
			}
		}
		if (Math.random() < WANDER_PROBABILITY) { //each change has a probability to wander for a bit
			status = Enemy.WANDER_STATUS;
			// Both components lie in [-1, 1), so every heading is possible; after normalise and
			// scale the step length is always 0.75.
			movementDirection.set(2f*(float)Math.random() - 1f, 2f*(float)Math.random() - 1f);
			movementDirection.normalise();
			movementDirection.scale(DEFAULT_SPEED);
			// Facing is 1 when moving right or straight up or down, 0 when moving left.
			if (movementDirection.x >= 0) {
				currentDirection = 1;
			} else {
				currentDirection = 0;
			}
		} else { //otherwise, the enemy stays still and possibly switches direction
			status = Enemy.WAIT_STATUS;
			//randomly change direction
			if (Math.random() < 0.5) {
				if (currentDirection == 0)
					currentDirection = 1;
				else
					currentDirection = 0;
			}
			velocity.set(0f, 0f);
		}
	}

	@Override
	public void doStatus() {
		if (isDead()) { //when the enemy is dead, nothing should happen
			return;
		}
		// Counts down to zero and stops there; the bar shows only while it is nonzero.
		if (hideHealthCooldown > 0)
			hideHealthCooldown--;
		
		if (hideHealthCooldown <= 0) {
			setHealthBarVisible(false);
		} else {
			setHealthBarVisible(true);
		}
		
		//if knockback happened, skip the rest of this update
		if (handleKnockback()) {
			return;
		}
		
		//in case the player has entered the enemies vision zone
		if (player != null && status != Enemy.ATTACK_STATUS) {
			tempVector.set(center());
			tempVector.sub(player.center());
			if (tempVector.length() < ATTACK_RADIUS) { //if the player gets close, change to attack
				status = Enemy.ATTACK_STATUS;
				attackStatusSound.play(1f, 0.25f);
				jitterAngle = (-ATTACK_JITTER_ANGLE_SPREAD/2) + ATTACK_JITTER_ANGLE_SPREAD*Math.random();
			}
		}
		//do movement based on state.
		switch (status) {
		case Enemy.WAIT_STATUS:
			velocity.set(0f, 0f);
			break;
		case Enemy.WANDER_STATUS:
			velocity.set(movementDirection);
			updatePositionX(terrain);
			updatePositionY(terrain);
			break;
		case Enemy.ATTACK_STATUS:
			//retrieve the direction towards the player
			tempVector.set(player.center());
			tempVector.sub(center());
			tempVector.normalise();
			tempVector.scale(ATTACK_SPEED);
			movementDirection.set(tempVector);
			//determine the target (slightly short of the player)
			target.set(movementDirection);
			target.normalise();
			target.negateLocal();
			target.scale(ATTACK_CLOSE_DISTANCE);
			target.add(player.center());
			//now head to that target
			tempVector.set(target);
			tempVector.sub(center());
			// The step is capped at 1.5 so it never overshoots; within 1.5 of the target it lands
			// exactly on it.
			if (tempVector.length() > ATTACK_SPEED) {
				tempVector.normalise();
				tempVector.scale(ATTACK_SPEED);
			}
			//slightly rotate the direction by the jitter angle
			tempVector.add(jitterAngle);
			//set the velocity and move.
			velocity.set(tempVector);
			updatePositionX(terrain);
			updatePositionY(terrain);
			if (velocity.x >= 0f) {
				currentDirection = 1;
			} else {
				currentDirection = 0;
			}
			break;
		}
		//before check for player collision, floor position
		position.x = (int)position.x;
		position.y = (int)position.y;
		
		if (player != null && checkSingleCollision(player)) {
			//if this object is touched by the player, he should be knocked out of this space
			tempVector.set(player.center());
			tempVector.sub(center());
			if (player.takeDamage(damage(), tempVector)) { //knockback the player accordingly and take damage
				meleeDamageSound.play();
			}
			// Any touch shows the health bar again, whether or not the player took damage.
			hideHealthCooldown = HIDE_HEALTH_COOLDOWN;
		}
	}
	/**
	 * Uses up the knockback flag: moves 20 units along knockbackDirection through terrain, then
	 * restores the previous velocity. Returning true makes doStatus skip the rest of that update.
	 */
	private boolean handleKnockback() {
		if (knockback) {
			knockback = false;
			tempVector.set(velocity);
			knockbackDirection.normalise();
			knockbackDirection.scale(DEFAULT_KNOCKBACK_AMOUNT);
			velocity.set(knockbackDirection);
			updatePositionX(terrain);
			updatePositionY(terrain);
			velocity.set(tempVector);
			hideHealthCooldown = HIDE_HEALTH_COOLDOWN;
			return true;
		}
		return false;
	}
	
}
