package com.cydemex.march.util;

import java.util.ArrayList;
import java.util.LinkedList;

import org.newdawn.slick.Animation;
import org.newdawn.slick.Color;
import org.newdawn.slick.Game;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.geom.Vector2f;

/**
 * Base of everything drawn: a rectangle at a position that moves by its velocity and stops flush
 * against terrain. It is drawn with its current animation, mirrored when facing left, or as its
 * bounding box where it has no animation.
 */
public class Prop {

	/**
	 * The prop's rectangle in its colour; filled when fill is set.
	 */
	public static class BoundingBox {
		public Color color;
		public float width;
		public float height;
		public boolean fill = false;
	}

	protected Vector2f position = new Vector2f(0, 0);
	protected Vector2f velocity = new Vector2f(0, 0);
	protected Vector2f acceleration = new Vector2f(0, 0);
	/**
	 * 1 faces right, 0 faces left.
	 */
	protected int currentDirection = 1;
	/**
	 * Index of the animation shown.
	 */
	protected int animationState = 0;

	public BoundingBox boundingBox = new BoundingBox();
	/**
	 * The Geomap regions this prop is filed in.
	 */
	public LinkedList<Integer> mapIndexes = new LinkedList<Integer>();

	private ArrayList<Animation> animations = null;
	/**
	 * Ground props (tiles, pickups) stay where they are put; setOffGround lets update move them.
	 */
	private boolean onGround = true;

	public Prop() {
		this(Color.white, 0, 0);
	}

	public Prop(Color c, float width, float height) {
		boundingBox.color = c;
		boundingBox.width = width;
		boundingBox.height = height;
	}

	public Prop(ArrayList<Animation> animations) {
		this(Color.white, animations.get(0).getWidth(), animations.get(0).getHeight(), animations);
	}

	public Prop(Animation animation) {
		this(Color.white, animation.getWidth(), animation.getHeight(), animation);
	}

	public Prop(Color c, float width, float height, ArrayList<Animation> animations) {
		this(c, width, height);
		this.animations = animations;
	}

	public Prop(Color c, float width, float height, Animation animation) {
		this(c, width, height, new ArrayList<Animation>());
		animations.add(animation);
	}

	public void setPosition(float x, float y) {
		position.set(x, y);
	}

	public Vector2f getPosition() {
		return position;
	}

	public Vector2f center() {
		return new Vector2f(position.x + boundingBox.width / 2, position.y + boundingBox.height / 2);
	}

	public float left() {
		return position.x;
	}

	public float right() {
		return position.x + boundingBox.width;
	}

	public float top() {
		return position.y;
	}

	public float bottom() {
		return position.y + boundingBox.height;
	}

	public Vector2f getVelocity() {
		return velocity;
	}

	public float getVelocityX() {
		return velocity.x;
	}

	public float getVelocityY() {
		return velocity.y;
	}

	public void setVelocity(Vector2f v) {
		velocity.set(v);
	}

	public void setVelocity(float x, float y) {
		velocity.set(x, y);
	}

	public void setVelocityX(float x) {
		velocity.x = x;
	}

	public void setVelocityY(float y) {
		velocity.y = y;
	}

	public void setAcceleration(Vector2f a) {
		acceleration.set(a);
	}

	public Animation getAnimation() {
		if (animations == null) return null;
		return animations.get(animationState);
	}

	public ArrayList<Animation> getAllAnimations() {
		return animations;
	}

	public void setAnimation(int index) {
		animationState = index;
	}

	public void setOffGround() {
		onGround = false;
	}

	/**
	 * Adds the acceleration to the velocity and moves by it, with no terrain.
	 */
	public void update() {
		if (onGround) return;
		velocity.add(acceleration);
		position.add(velocity);
	}

	/**
	 * Moves along x by the velocity; where the prop then overlaps a terrain prop it is set flush
	 * against it. Returns true on a hit.
	 */
	public boolean updatePositionX(LinkedList<Prop> terrain) {
		position.x += velocity.x;
		if (terrain == null) return false;
		boolean hit = false;
		for (Prop t : terrain) {
			if (checkSingleCollision(t)) {
				if (velocity.x > 0) position.x = t.left() - boundingBox.width;
				else if (velocity.x < 0) position.x = t.right();
				hit = true;
			}
		}
		return hit;
	}

	/**
	 * As updatePositionX, along y.
	 */
	public boolean updatePositionY(LinkedList<Prop> terrain) {
		position.y += velocity.y;
		if (terrain == null) return false;
		boolean hit = false;
		for (Prop t : terrain) {
			if (checkSingleCollision(t)) {
				if (velocity.y > 0) position.y = t.top() - boundingBox.height;
				else if (velocity.y < 0) position.y = t.bottom();
				hit = true;
			}
		}
		return hit;
	}

	public boolean checkSingleCollision(Prop p) {
		return checkSingleCollision(p.left(), p.top(), p.right(), p.bottom());
	}

	/**
	 * True where the rectangles overlap; edges that only touch don't count.
	 */
	public boolean checkSingleCollision(float left, float top, float right, float bottom) {
		return left() < right && right() > left && top() < bottom && bottom() > top;
	}

	public void render(GameContainer gc, Game game, Graphics g) {
		render(gc, game, g, 0, 0);
	}

	public void render(GameContainer gc, Game game, Graphics g, float offsetX, float offsetY) {
		float x = position.x - offsetX;
		float y = position.y - offsetY;
		Animation animation = getAnimation();
		if (animation == null) {
			g.setColor(boundingBox.color);
			if (boundingBox.fill) g.fillRect(x, y, boundingBox.width, boundingBox.height);
			else g.drawRect(x, y, boundingBox.width, boundingBox.height);
		} else if (currentDirection == 0) {
			// a negative width draws the frame mirrored
			animation.draw(x + animation.getWidth(), y, -animation.getWidth(), animation.getHeight());
		} else {
			animation.draw(x, y);
		}
	}
}
