package com.cydemex.march;

import com.cydemex.march.util.Prop;

import java.util.ArrayList;
import java.util.LinkedList;

import org.newdawn.slick.Animation;
import org.newdawn.slick.Color;
import org.newdawn.slick.Game;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

/**
 * Moves against terrain and reveals hidden collectibles. The owning Player tracks its lifetime and
 * applies damage.
 */
public class Projectile extends Prop{
	//Constant variables
	public static final int LIFE = 180;  //life of projectile before it expires
	public static final float SPEED = 8.2f;
	public static final float DEFAULT_DAMAGE = 20;
	
	
	public Projectile () {
		super();
	}

	public Projectile (Color c, float width, float height){
		super(c, width, height);
	}	
	public Projectile (ArrayList<Animation> animations){
		super(animations);
	}
	
	public Projectile(Animation animation) {
		super(animation);
	}
	
	public Projectile (Color c, float width, float height , ArrayList<Animation> animations){
		super(c, width, height, animations);
	}
	
	public Projectile (Color c, float width, float height, Animation animation) {
		super(c, width, height, animation);
	}
	
	public LinkedList<Prop> terrainList;
	public LinkedList<Collectible> collectiblesList;
	public LinkedList<Enemy> enemiesList; 
	
	
	protected float damage = DEFAULT_DAMAGE;
	
	@Override
	public void update(){

		//should behave as a prop with additional damage capability
		if(terrainList == null) {
			return;
		}
		boolean collision = false;
		velocity.add(acceleration);
		collision = updatePositionX(terrainList);
		// Short-circuit: after an X collision, Y is not updated this frame.
		collision = collision || updatePositionY(terrainList);
		if (collision) {
			setVelocity(0, 0);  //stop on hitting terrain
		}
		//check enemy collision
		//TODO : Refactor this instead with the single method
		if (enemiesList != null) {
			for (Enemy e : enemiesList) {
				checkSingleCollision(e);
			}
		}
		//check collectible collision (for doll hidden bounding box)
		if (collectiblesList != null) {
			for (Collectible c : collectiblesList) {
				// Stopping here ends the shot, because Player kills projectiles whose velocity is
				// zero.
				if (c.isHidden() && checkSingleCollision(c)) {
					c.reveal();
					setVelocity(0, 0);//stop at the revealed collectible
				}
			}
		}
		//might be nice to just combine this into one list so that we aren't checking collectibles
		//this will do for now
	}
	
	@Override
	public void render(GameContainer gc, Game game, Graphics g, float offsetX, float offsetY){
		Animation currentAnimation = getAnimation();
		
		//rotate the frame to match the direction of travel
		currentAnimation.getCurrentFrame().setRotation((float)velocity.getTheta());
		
		g.drawImage(currentAnimation.getCurrentFrame(), getPosition().x - offsetX, getPosition().y - offsetY);
		currentAnimation.updateNoDraw();
		
	}
	
	public void setDamageAmount(float damage) {
		this.damage = damage;
	}
	
	public float damage() {
		return damage;
	}
	
}
