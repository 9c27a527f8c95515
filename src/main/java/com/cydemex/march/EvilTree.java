/*
 * Drives a rotating enemy that fires four projectiles at right angles around its facing direction.
 * init loads the assets, builds the projectile pool and takes the player and camera from
 * GamePlayState, so it must run before doStatus or setTerrain. Each doStatus call first turns the
 * tree, slowly while wandering and toward the player once they are inside ATTACK_RADIUS. It then
 * fires a volley when the cooldown is spent and the tree overlaps the camera rectangle, steps live
 * projectiles and applies projectile and contact damage to the player. The health bar appears only
 * for a short while after the tree hits or is hit.
 */
package com.cydemex.march;

import com.cydemex.march.states.GamePlayState;
import com.cydemex.march.util.MapFollowingViewPort;
import com.cydemex.march.util.Prop;

import java.util.ArrayList;
import java.util.LinkedList;

import org.newdawn.slick.Animation;
import org.newdawn.slick.Color;
import org.newdawn.slick.Game;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.Sound;
import org.newdawn.slick.SpriteSheet;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class EvilTree extends Enemy {

	/**
	 * Number of doStatus calls the health bar stays visible after the tree deals or takes damage.
	 */
	protected static final int HIDE_HEALTH_COOLDOWN = 30;
	protected static final float ATTACK_RADIUS = 240f;
	protected static final int ATTACK_COOLDOWN = 120;
	protected static final float WANDER_ROTATION = .25f;
	protected static final float ATTACK_ROTATION = 5f;
	protected static final int PROJECTILE_LIFE = 40;
	protected static final float PROJECTILE_SPEED = 1.6f;
	protected static final float PROJECTILE_ACCELERATION = .24f;

	
	public EvilTree() {
		super();
	}


	public EvilTree(Color c, float width, float height) {
		super(c, width, height);
	}


	public EvilTree(ArrayList<Animation> animations) {
		super(animations);
	}


	public EvilTree(Animation animation) {
		super(animation);
	}


	public EvilTree(Color c, float width, float height, ArrayList<Animation> animations) {
		super(c, width, height, animations);
	}


	public EvilTree(Color c, float width, float height, Animation animation) {
		super(c, width, height, animation);
	}

	protected float facingAngle = 0f;
	protected Vector2f tempVector = new Vector2f();
	private int hideHealthCooldown = 0;
	/**
	 * A fixed pool of four projectiles reused by every volley. projectileLife holds each one's
	 * remaining doStatus calls, and 0 marks it inactive.
	 */
	private Projectile[] projectiles = new Projectile[4];
	private int[] projectileLife = new int[4];
	private Animation projectileAnimation = null;
	private int attackCooldown = ATTACK_COOLDOWN;
	private MapFollowingViewPort camera;
	private Sound shoot;
	private Sound projectileDamage;
	
	
	@Override
	public void init(GameContainer gc, Game game) {
		try {
			Image im = new Image("res/enemy_projectile.png");
			SpriteSheet ss = new SpriteSheet(im, 16, 16);
			projectileAnimation = new Animation(ss, 110);
			shoot = new Sound("res/tree_shoot.wav");
			projectileDamage = new Sound("res/projectile_damage.wav");
		} catch (SlickException ex) { ex.printStackTrace(); }
		// Projectiles start at the tree's centre with zero life, so none are drawn or stepped
		// until attack fires.
		for (int i = 0; i < 4; i++) {
			projectiles[i] = new Projectile(Color.blue, 16, 16, projectileAnimation);
			projectiles[i].setOffGround();
			projectiles[i].setPosition(center().x, center().y);
			projectileLife[i] = 0;
		}
		StateBasedGame sbg = (StateBasedGame) game;
		GamePlayState main = (GamePlayState) sbg.getState(GamePlayState.ID);
		this.player = main.getPlayer();
		this.camera = main.getCamera();
		// Random starting angle in degrees; currentDirection 0 makes wandering add to the angle,
		// and 1 makes it subtract.
		facingAngle = (float)Math.random() * 360f;
		if (Math.random() < .5) currentDirection = 0;
		else currentDirection = 1;
	}
	

	/**
	 * Replaces the base render: it draws the bar, then live projectiles rotated by facingAngle
	 * plus their 90-degree slot, then the tree frame rotated by facingAngle. updateNoDraw advances
	 * each animation here, so they animate only while drawn.
	 */
	public void render(GameContainer gc, Game game, Graphics g, float offsetX,
			float offsetY) {
		if (!this.isDead()) {
			renderHealthBar(gc, game, g, offsetX, offsetY);
			
			Image im = null;
			for (int i = 0; i < 4; i++) {
				if (projectileLife[i] > 0) {
					im = projectiles[i].getAnimation().getCurrentFrame();
					im.setRotation(facingAngle + i * 90);
					g.drawImage(im, projectiles[i].getPosition().x - offsetX, projectiles[i].getPosition().y - offsetY);
					projectiles[i].getAnimation().updateNoDraw();
				}
			}
			
			im = getAnimation().getCurrentFrame();
			im.setRotation(facingAngle);

			g.drawImage(im, position.x - offsetX, position.y - offsetY);
			getAnimation().updateNoDraw();
		}
	}

	
	/**
	 * Chooses attack when the two centres are less than 240 apart and wander otherwise; it never
	 * picks waiting.
	 */
	public void changeStatus() {
		if (player != null) {
			tempVector.set(this.center());
			tempVector.sub(player.center());
			if (tempVector.length() < ATTACK_RADIUS) {
				status = Enemy.ATTACK_STATUS;
				return;
			}
		}
		status = Enemy.WANDER_STATUS;
	}
	
	
	public void doStatus() {
		if (isDead()) return; 
		
		if (hideHealthCooldown > 0) hideHealthCooldown--;
		if (hideHealthCooldown <= 0) this.setHealthBarVisible(false);
		else this.setHealthBarVisible(true);
		// Entering range switches to attack at once, but leaving range only takes effect at the
		// next changeStatus.
		if (player != null && status != Enemy.ATTACK_STATUS) {
			tempVector.set(this.center());
			tempVector.sub(player.center());
			if (tempVector.length() < ATTACK_RADIUS) {
				status = Enemy.ATTACK_STATUS;
			}
		}
		float playerAngle;
		switch (status) {
		case Enemy.WAIT_STATUS:
			velocity.set(0f, 0f);
			break;
		case Enemy.WANDER_STATUS:
			if (currentDirection == 0) addAngle(WANDER_ROTATION);
			else addAngle(-WANDER_ROTATION);
			break;
		case Enemy.ATTACK_STATUS:
			// turn toward the player along the shorter way round
			tempVector.set(player.center());
			tempVector.sub(this.center());
			playerAngle = (float)(tempVector.getTheta());
			if (this.facingAngle != playerAngle) {
				// Snaps when within 5 degrees; otherwise it steps 5 degrees the shorter way round.
				// Facing 350 with the player at 10 gives a gap of 340, which is at least 180, so
				// the angle rises 355, 360, 5, then snaps to 10.
				if (Math.abs(facingAngle - playerAngle) < ATTACK_ROTATION) {
					facingAngle = playerAngle;
				} else {
					if (facingAngle < playerAngle) {
						if (playerAngle - facingAngle < 180f) addAngle(ATTACK_ROTATION);
						else addAngle(-ATTACK_ROTATION);
					} else {
						if (facingAngle - playerAngle < 180f) addAngle(-ATTACK_ROTATION);
						else addAngle(ATTACK_ROTATION);
					}
				}
			}
			break;
		}
		
		// Once the cooldown is spent it stays at 0 while the tree is off screen, so a volley fires
		// on the first call the tree overlaps the camera rectangle; attack resets the cooldown.
		if (attackCooldown > 0) attackCooldown--;
		else if (this.checkSingleCollision(camera.getLeft(), camera.getTop(), camera.getRight(), camera.getBottom())) {
			attack();
			shoot.play();
		}
		for (int i = 0; i < 4; i++) {
			if (projectileLife[i] > 0) {
				projectileLife[i]--;
				projectiles[i].update();
				// A projectile whose velocity is exactly zero after its update is retired early.
				if (projectiles[i].getVelocityX() == 0f && projectiles[i].getVelocityY() == 0f) projectileLife[i] = 0;
				// A hit retires the projectile and passes its velocity to the player as the
				// knockback direction.
				if (projectiles[i].checkSingleCollision(player)) {
					projectileLife[i] = 0;
					player.takeDamage(damage(), projectiles[i].getVelocity());
					projectileDamage.play();
					hideHealthCooldown = HIDE_HEALTH_COOLDOWN;
				}
			}
		}
		// Contact deals damage on every call the bodies overlap, with the direction running from
		// the tree's centre to the player's.
		if (player != null && this.checkSingleCollision(player)) {
			tempVector.set(player.center());
			tempVector.sub(this.center());
			player.takeDamage(damage(), tempVector);
			hideHealthCooldown = HIDE_HEALTH_COOLDOWN;
		}
	}
	
	
	/**
	 * Wraps by a single 360 step, which is enough for the 0.25 and 5 degree steps used here;
	 * exactly 360 is left as is.
	 */
	protected void addAngle(float angle) {
		facingAngle += angle;
		if (facingAngle > 360f) facingAngle -= 360f;
		else if (facingAngle < 0f) facingAngle += 360f;
	}
	
	protected void attack() {
		this.attackCooldown = ATTACK_COOLDOWN;
		// fire one projectile in each of the four directions relative to the facing angle
		for (int i = 0; i < 4; i++) {
			projectileLife[i] = PROJECTILE_LIFE;
			// The minus 8 on each axis centres the 16-pixel projectile on the tree.
			projectiles[i].setPosition(center().x - 8, center().y - 8);
			// setTheta keeps the current length, so a unit vector is set first. Velocity becomes
			// 1.6 along facingAngle + i*90, and acceleration becomes 0.24 along the same heading.
			tempVector.set(1f, 0f);			
			tempVector.setTheta(facingAngle + i * 90);
			tempVector.scale(PROJECTILE_SPEED);
			projectiles[i].setVelocity(tempVector);
			tempVector.normalise();
			tempVector.scale(PROJECTILE_ACCELERATION);
			projectiles[i].setAcceleration(tempVector);
		}
	}

	
	public void setTerrain(LinkedList<Prop> terrain) {
		this.terrain = terrain;
		// Projectiles collide with the same terrain list; they exist only after init.
		for(int i = 0; i < 4; i++) this.projectiles[i].terrainList = terrain;
	}

	/**
	 * Being hit also shows the health bar for HIDE_HEALTH_COOLDOWN calls.
	 */
	public boolean takeDamage(float damage, Vector2f damageDirection) {
		super.takeDamage(damage, damageDirection);
		hideHealthCooldown = HIDE_HEALTH_COOLDOWN;
		return true;
	}
	
}
