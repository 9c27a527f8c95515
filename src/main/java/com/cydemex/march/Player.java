package com.cydemex.march;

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

/**
 * Player input is stored as flags and applied in update(). terrainList, enemiesList and
 * collectibleList must be set before the first update(), since update() iterates them directly.
 */
public class Player extends Creature {
	//Default variables
	public static final float SPEED = 4.2f;
	public static final int MAX_ACTIVE_PROJECTILES = 3;  //how many can be applied at the same time
	public static final float ATTACK_RADIUS = 18;  //distance from the player for the start of attacks
	public static final int MELEE_COOLDOWN = 15;
	public static final int PROJECTILE_COOLDOWN = 15;
	public static final float MELEE_DAMAGE_BASE = 20;
	public static final float MELEE_DAMAGE_PER_CANDLE = 0.2f;
	public static final float MELEE_DAMAGE_PER_BONE = 1.9f;
	public static final float MELEE_DAMAGE_PER_DOLL = 0.8f;
	public static final float PROJECTILE_DAMAGE_BASE = 20;
	public static final float PROJECTILE_DAMAGE_PER_CANDLE = 0.9f; 
	public static final float PROJECTILE_DAMAGE_PER_BONE = 0.1f;
	public static final float PROJECTILE_DAMAGE_PER_DOLL = 0.67f;
	public static final float HEALTH_PER_COLLECTIBLE = 10;
	public static final int INVULNERABLE_COOLDOWN = 200;
	public static final float KNOCKBACK_AMOUNT = 40;
	
	public Player () {
		super();
	}

	public Player (Color c, float width, float height){
		super(c, width, height);
	}	
	public Player (ArrayList<Animation> animations){
		super(animations);
	}
	
	public Player(Animation animation) {
		super(animation);
	}
	
	public Player (Color c, float width, float height , ArrayList<Animation> animations){
		super(c, width, height, animations);
	}
	
	public Player (Color c, float width, float height, Animation animation) {
		super(c, width, height, animation);
	}
	
	public LinkedList<Prop> terrainList = null;
	public LinkedList<Enemy> enemiesList = null;
	public LinkedList<Collectible> collectibleList = null;
	private LinkedList<Prop> relevantTerrain = new LinkedList<Prop>();
	

	private Prop meleeAttackLeft = new Prop(Color.orange, 16, 16);
	private Prop meleeAttackRight = null;		
	/**
	 * Parallel arrays: projectileLife[i] counts the frames left for projectileAttack[i], and 0
	 * means the slot is inactive.
	 */
	private Projectile[] projectileAttack = new Projectile[MAX_ACTIVE_PROJECTILES];
	private int[] projectileLife = new int[MAX_ACTIVE_PROJECTILES];
	private int projectileCooldown = 0;
	private Animation meleeAnimation = null;
	private Animation projectileAnimation = null;

	private int currentProjectile = 0;
	private Vector2f facingDirection = new Vector2f(1,0);
	private Vector2f tempVector = new Vector2f(0,0);
	
	private int goatsCollected = 0;
	private int candlesCollected = 0;
	private int bonesCollected = 0;
	private int dollsCollected = 0;
	
	private Sound meleeDamageSound;
	private Sound meleeAttackSound;
	private Sound projectileDamageSound;
	private Sound projectileShootSound;
	private Sound deathSound;
	private Sound pickupSound;
	private Sound goatSound;
	
	/**
	 * Starts full, so the player is invulnerable and blinking for the first 200 updates.
	 */
	private int invulnerableCooldown = INVULNERABLE_COOLDOWN;
	
	@Override
	public void init(GameContainer gc, Game game) {
		//load attack animations and sounds
		try {
			Image im = new Image("res/melee_attack.png");
			SpriteSheet ss = new SpriteSheet(im, 32, 16);
			meleeAnimation = new Animation(ss, 50);
			im = new Image("res/projectile.png");
			ss = new SpriteSheet(im, 16,16);
			projectileAnimation = new Animation(ss, 150);
			
			meleeDamageSound = new Sound("res/melee_damage.wav");
			meleeAttackSound = new Sound("res/melee_attack.wav");
			projectileDamageSound = new Sound("res/projectile_damage.wav");
			projectileShootSound = new Sound("res/projectile_shoot.wav");
			deathSound = new Sound("res/death.wav");
			pickupSound = new Sound("res/pickup.wav");
			goatSound = new Sound("res/goat.wav");
		}
		catch (SlickException ex) {
			ex.printStackTrace();
		}
		
		//initialize variables
		setOffGround();
		boundingBox.fill = true;
		
		//melee: This is used as a reference variable and for the bounding box
		meleeAttackLeft = new Prop(Color.orange, 32, 32, meleeAnimation);
		//projectile
		for (int i=0; i<MAX_ACTIVE_PROJECTILES; i++){
			// The set*List methods write into these slots, so they must run after this.
			// setProjectileAnimation replaces the slots, so it must run before them.
			projectileAttack[i] = new Projectile(Color.orange, 16, 16, projectileAnimation);
			projectileAttack[i].setPosition(center().x, center().y);
			projectileAttack[i].setOffGround();
		}
		
		candlesCollected = 0;

	}
	@Override
	public void render(GameContainer gc, Game game, Graphics g, float offsetX, float offsetY) { 
		//blink the player while invulnerable
		if (invulnerableCooldown > 0) {
			// Visibility alternates in 10-frame spans, e.g. cooldown 199 gives 19 (odd, drawn) and
			// 189 gives 18 (even, hidden).
			int blink = (invulnerableCooldown/10) % 2;
			if (blink == 1) {
				super.render(gc, game, g, offsetX, offsetY);
			}
		}
		else {
			super.render(gc, game, g, offsetX, offsetY);
		}
			
		if (meleeCooldown > 0) {
			// getTheta is in degrees, so facing right (theta 0) gives a rotation of 90.
			meleeAnimation.getCurrentFrame().setRotation((90 + (float)facingDirection.getTheta()) % 360);
			g.drawImage(meleeAnimation.getCurrentFrame(), meleeAttackLeft.getPosition().x - offsetX, meleeAttackLeft.getPosition().y - offsetY);
			// The melee animation only advances on frames where it is drawn.
			meleeAnimation.updateNoDraw();
		}

		//render active projectiles
		for (int i=0; i<MAX_ACTIVE_PROJECTILES; i++){
			if (projectileLife[i] > 0) {
				projectileAttack[i].render(gc, game, g, offsetX, offsetY);
			}
		}
		
	}
	
	@Override
	public void update() {
		
		//check if invulnerable
		if (invulnerableCooldown > 0) {
			invulnerableCooldown--;
		}
	
		//setup the list of relevant terrain
		relevantTerrain.clear();
		// Rebuilt every frame so that active hidden collectibles block the player like terrain
		// until they are revealed.
		relevantTerrain.addAll(terrainList);
		for (Collectible c : collectibleList) {
			if (c.isActive() && c.isHidden()) {
				relevantTerrain.add(c);
			}
		}
		
		//handle knockback properly 
		if (handleKnockback()) {
			return;
		}
		
		updatePosition();
		updateFacingDirection();
				
		//attacks
		updateMelee();
		updateProjectiles();
	}
	
	private boolean handleKnockback() {
		if (knockback) {
			knockback = false;
			
			//save the original player velocity
			tempVector.set(velocity);
			
			//apply knockback velocity instead
			knockbackDirection.normalise();
			// The push is always 40 units in one frame, whatever the length of knockbackDirection,
			// and it still collides with terrain.
			knockbackDirection.scale(KNOCKBACK_AMOUNT);
			velocity.set(knockbackDirection);
			
			//update position with knockback
			updatePositionX(relevantTerrain);
			updatePositionY(relevantTerrain);
			
			//set back to the original player velocity
			velocity.set(tempVector);
			return true;
		}
		return false;
	}
	
	private void updatePosition() {
		//Set player's position to correct speed 
				if (velocity.length() > 0){
					tempVector.set(velocity);
					tempVector.normalise(); //shouldn't be diving by zero, as we check velocity length before this
					tempVector.scale(SPEED); //Edit this speed variable to adjust movement speed
					velocity.set(tempVector);
				}
				
				//now actually update the position
				updatePositionX(relevantTerrain);
				updatePositionY(relevantTerrain);
				// Rounding keeps the player on whole pixels after fractional diagonal steps.
				position.x = Math.round(position.x);
				position.y = Math.round(position.y);
	}
	
	private void updateFacingDirection() {
		// While strafing, facing stays fixed so attacks keep their aim. A purely vertical move
		// leaves the sprite's left/right direction unchanged.
		if (!getStrafe() && velocity.length() > 0) {
			//facing direction used for melee and projectile attacks
			facingDirection.set(velocity);
			facingDirection.normalise();
			if (facingDirection.x == 0) {
				//don't change current direction
			}
			else if (facingDirection.x > 0) {
				currentDirection = 1; //currently just change direction
			}
			else {
				currentDirection = 0; //currently just change direction
			}
		}
	}
	
	/**
	 * One swing damages every enemy overlapping on the first frame of contact, then no more. The
	 * flag clears when a swing starts.
	 */
	boolean meleeDidDamage = false;
	private void updateMelee() {
		if (melee){
			melee = false;
			meleeDidDamage = false;
			// The swing lasts 15 frames, and meleeAttack() requests are ignored during that time.
			meleeCooldown = MELEE_COOLDOWN;
			// Placed 18 units from the top-left position along facingDirection, not from the
			// center as projectiles are.
			meleeAttackLeft.setPosition(position.x + ATTACK_RADIUS * facingDirection.x,position.y + ATTACK_RADIUS*facingDirection.y);
			meleeAnimation.restart();
			setAnimation(1);
			getAnimation().restart();
			
			meleeAttackSound.play(1.0F, 0.2F);
			
		}
		if (meleeCooldown > 0){
			//apply damage to all intersecting enemies
			meleeCooldown --;
			if (meleeCooldown == 0){
				// Melee and projectile cooldowns each reset the animation to 0 when they end,
				// whichever finishes first.
				setAnimation(0);
			}
			
			meleeAttackLeft.setPosition(position.x + ATTACK_RADIUS * facingDirection.x,position.y + ATTACK_RADIUS*facingDirection.y);
			
			//check for damage to each enemy
			if (!meleeDidDamage) { //as soon as we have done damage, don't do it again
				for (Enemy e : enemiesList) {
					if (!e.isDead() &&  //check not dead
							meleeAttackLeft.checkSingleCollision(e )) { //check if colliding
						e.takeDamage(meleeDamage(), facingDirection);  //do damage to the enemy
						meleeDamageSound.play();  //play sound for damage
						meleeDidDamage = true;
					}
				}
			}
		}
		else {
			meleeDidDamage = false;
		}
		
	}
	
	private void updateProjectiles() {
		if (projectile){
			projectile = false;
			projectileCooldown = PROJECTILE_COOLDOWN;
			//get the current projectile and start it in motion
			projectileLife[currentProjectile] = Projectile.LIFE;
			projectileAttack[currentProjectile].setPosition(this.center().x + ATTACK_RADIUS*facingDirection.x, this.center().y + ATTACK_RADIUS*facingDirection.y);
			tempVector.set(facingDirection);
			// facingDirection has unit length, so the shot travels 8.2 per frame. Over LIFE 180
			// frames that is at most about 1476 units.
			tempVector.scale(Projectile.SPEED); //additional tweak to set proper speed
			projectileAttack[currentProjectile].setVelocity(tempVector);
			//update current projectile
			currentProjectile ++;
			if (currentProjectile >= MAX_ACTIVE_PROJECTILES) {
				currentProjectile = 0;
			}
			setAnimation(1);
			getAnimation().restart();
			projectileShootSound.play();
			
		}
		if (projectileCooldown > 0){
			projectileCooldown --;
			if (projectileCooldown == 0){
				setAnimation(0);
			}
		}
		
		for (int i=0; i<MAX_ACTIVE_PROJECTILES; i++){
			if (projectileLife[i] > 0){
				projectileLife[i]--;
				//update stuff for each live projectile
				projectileAttack[i].update();
				// Projectile.update() zeroes the velocity on a terrain hit or a reveal, which ends
				// the shot here.
				if (projectileAttack[i].getVelocityX() == 0 && projectileAttack[i].getVelocityY() == 0){
					projectileLife[i] = 0; //delete the projectile if it stops moving
				}
				//check if each projectile intersects with an enemy
				for (Enemy e : enemiesList) {
					// Damage comes from the player's collectible counts, not from
					// Projectile.damage(). Every overlapping enemy in this frame is hit.
					if (!e.isDead() && projectileAttack[i].checkSingleCollision(e)) {
						e.takeDamage(projectileDamage(), projectileAttack[i].getVelocity());  //do damage to the enemy
						projectileDamageSound.play(); //play damage sound
						projectileLife[i] = 0; //destroy the projectile
					}
				}

			}
		}
	}
	
	public void setMeleeAnimation(Animation anim){
		// Replaces the 32x32 hit box built in init with a 16x16 one.
		meleeAttackRight = new Prop(Color.black, 16, 16, anim);
		meleeAttackLeft = new Prop(Color.black, 16, 16);
	}
	
	public void setProjectileAnimation(Animation anim){
		for (int i=0; i<MAX_ACTIVE_PROJECTILES; i++){
			projectileAttack[i] = new Projectile(Color.black, 16, 16, anim);
		}
	}
	
	public void setTerrainList(LinkedList<Prop> terrain) {
		terrainList = terrain;
		for (int i=0; i<MAX_ACTIVE_PROJECTILES; i++){
			projectileAttack[i].terrainList = terrain;
		}
		
	}
	
	public void setCollectiblesList(LinkedList<Collectible> collectibles) {
		collectibleList = collectibles;
		//projectiles reveal hidden collectibles
		for (int i=0; i<MAX_ACTIVE_PROJECTILES; i++){
			projectileAttack[i].collectiblesList = collectibles;
		}
	}
	
	public void setEnemiesList(LinkedList<Enemy> enemies) {
		enemiesList = enemies;
		for (int i=0; i<MAX_ACTIVE_PROJECTILES; i++){
			projectileAttack[i].enemiesList = enemies;
		}
		
	}
	
	public boolean isMeleeAttacking(){
		if (meleeCooldown>0){
			return true;
		} return false;
	}

	public Prop getMeleeAttack() {
		return meleeAttackLeft;
	}
	
	public boolean collect(Collectible c) {
		//for candle, bone, and doll collection
		boolean collected = c.collect();
		if (collected) {
			// Any other type still plays the sound and heals.
			if (c.getType() == Collectible.TYPE_CANDLE) {
				candlesCollected ++;
			}
			else if (c.getType() == Collectible.TYPE_BONE) {
				bonesCollected ++;
			}
			else if (c.getType() == Collectible.TYPE_DOLL) {
				dollsCollected ++;
			}
			pickupSound.play();
			//health stuff
			setTotalHealth(getTotalHealth() + HEALTH_PER_COLLECTIBLE);
			//the restoreHealth also adds the same amount!
			restoreHealth(HEALTH_PER_COLLECTIBLE);
			
		}
		return collected;
		
	}
	
	public int getCollectedCount() {
		return candlesCollected + bonesCollected + dollsCollected;
	}
	
	
	
	
	public void resetCollectedCount() {
		// reset collected counts and health
		candlesCollected = 0;
		bonesCollected = 0;
		dollsCollected = 0;
		goatsCollected = 0;
		setTotalHealth(DEFAULT_LIFE);
		restoreAllHealth();
		
	}
	
	public int getGoatsCollected() {
		return goatsCollected;
	}

	public void collectGoat(Goat billy) {
		billy.collectGoat();
		goatsCollected ++;
		goatSound.play();
	}
		
	@Override
	public boolean takeDamage(float damageAmt, Vector2f attackDirection){
		// Hits during the 200-frame window are ignored. The return value tells whether damage
		// applied.
		if (invulnerableCooldown <= 0) {
			super.takeDamage(damageAmt, attackDirection);
			invulnerableCooldown = INVULNERABLE_COOLDOWN;
			return true;
		}
		return false;
	}
	
	/**
	 * Bones favour melee: 5 bones give 20 + 5*1.9 = 29.5.
	 */
	public float meleeDamage(){
		float total = MELEE_DAMAGE_BASE;
		total += candlesCollected * MELEE_DAMAGE_PER_CANDLE;
		total += bonesCollected * MELEE_DAMAGE_PER_BONE;
		total += dollsCollected * MELEE_DAMAGE_PER_DOLL;
		return total;
	}
	
	/**
	 * Candles favour projectiles: 5 candles give 20 + 5*0.9 = 24.5.
	 */
	public float projectileDamage(){
		float total = PROJECTILE_DAMAGE_BASE;
		total += candlesCollected * PROJECTILE_DAMAGE_PER_CANDLE;
		total += bonesCollected * PROJECTILE_DAMAGE_PER_BONE;
		total += dollsCollected * PROJECTILE_DAMAGE_PER_DOLL;
		return total;
	}
	
	public int getCandleCount(){
		return candlesCollected;
	}
	public int getDollCount(){
		return dollsCollected;
	}
	public int getBoneCount(){
		return bonesCollected;
	}
	
	private boolean melee = false;
	private boolean projectile = false;
	private int meleeCooldown = 0;
	
	private boolean strafe = false;
	

	public void meleeAttack(){
		// The request is only a flag, consumed on the next update().
		if (meleeCooldown <= 0){
			melee = true;
		}
	}
	public void projectileAttack(){
		if (projectileCooldown <= 0){
			projectile = true;
		}
	}
	
	public void setStrafe(boolean strafe) {
		this.strafe = strafe;
	}
	
	public boolean getStrafe() {
		return strafe;
	}
	

}
