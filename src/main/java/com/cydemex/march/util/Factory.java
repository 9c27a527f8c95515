/*
 * LinkedList subclass whose size-taking constructor adds no behaviour.
 */
package com.cydemex.march.util;

import java.util.LinkedList;

public class Factory<T> extends LinkedList<T> {

	private static final long serialVersionUID = -5219596882651265948L;

	public Factory(int size)
	{
		
	}
}
