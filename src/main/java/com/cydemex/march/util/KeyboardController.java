/*
 * AWT KeyListener that tracks six held actions as booleans, each bound to a primary and an
 * alternate key code. keyPressed sets an action's flag and keyReleased clears it; the getters only
 * read the flags. The Update methods rebind an action at any time.
 */
package com.cydemex.march.util;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class KeyboardController implements KeyListener {

	public boolean right;
	public boolean left;
	public boolean down;
	public boolean up;
	public boolean grab;
	public boolean blink;
	
	public int keyRight = KeyEvent.VK_D;
	public int keyLeft = KeyEvent.VK_A;
	public int keyDown = KeyEvent.VK_S;
	public int keyUp = KeyEvent.VK_W;
	public int keyGrab = KeyEvent.VK_N;
	public int keyBlink = KeyEvent.VK_M;
	
	public int altKeyRight = KeyEvent.VK_RIGHT;
	public int altKeyLeft = KeyEvent.VK_LEFT;
	public int altKeyDown = KeyEvent.VK_DOWN;
	public int altKeyUp = KeyEvent.VK_UP;
	public int altKeyGrab = KeyEvent.VK_Z;
	public int altKeyBlink = KeyEvent.VK_X;
	
	public void UpdateKeyUp(int keyCode)
	{
		altKeyUp = keyUp;
		keyUp = keyCode;
	}
	public void UpdateKeyDown(int keyCode)
	{
		altKeyDown = keyDown;
		keyDown = keyCode;
	}
	public void UpdateKeyLeft(int keyCode)
	{
		altKeyLeft = keyLeft;
		keyLeft = keyCode;
	}
	public void UpdateKeyRight(int keyCode)
	{
		altKeyRight = keyRight;
		keyRight = keyCode;
	}
	
	public void UpdateKeyGrab(int keyCode)
	{
		altKeyGrab = keyGrab;
		keyGrab = keyCode;
	}
	
	public void UpdateKeyBlink(int keyCode)
	{
		altKeyBlink = keyBlink;
		keyBlink = keyCode;
	}
	
	
	
	@Override
	public void keyPressed(KeyEvent e) {
		//Called whenever one of the keys is pressed.  Make sure to set the appropriate 
		//movement/aim boolean to be true.
		
		int key = e.getKeyCode();
		
		
		// A key bound to several actions affects only the first match in the order left, right,
		// up, down, grab, blink.
		if(key == keyLeft || key == altKeyLeft) {
			left = true;
		}

		else if(key == keyRight || key == altKeyRight) {
			right = true;
		}

		else if(key == keyUp || key == altKeyUp) {
			up = true;
		}

		else if(key == keyDown || key == altKeyDown) {
			down = true;
		}
		
		else if(key == keyGrab || key == altKeyGrab) {
			grab = true;
		}
		
		else if(key == keyBlink || key == altKeyBlink) {
			blink = true;
		}
		
		
	}
	@Override
	public void keyReleased(KeyEvent e) {
		//Called whenever one of the keys is released.  Make sure to set the appropriate
		//movement/aim boolean to be false.
		
		int key = e.getKeyCode();
		
		// Uses the same order as keyPressed, so a release clears the same action its press set.
		if(key == keyLeft || key == altKeyLeft) {
			left = false;
		}

		else if(key == keyRight || key == altKeyRight) {
			right = false;
		}

		else if(key == keyUp || key == altKeyUp) {
			up = false;
		}

		else if(key == keyDown || key == altKeyDown) {
			down = false;
		}
		
		else if(key == keyGrab || key == altKeyGrab) {
			grab = false;
		}
		
		else if(key == keyBlink || key == altKeyBlink) {
			blink = false;
		}
	}
	/**
	 * Only presses and releases change state; typed events are ignored.
	 */
	@Override
	public void keyTyped(KeyEvent e) {
	}

	public boolean Up() {

		return up;
	}

	public boolean Down() {

		return down;
	}

	public boolean Left() {

		return left;
	}

	public boolean Right() {

		return right;
	}
	
	public boolean Grab()
	{
		return grab;
	}
	
	public boolean Blink()
	{
		return blink;
	}
}
