package com.cydemex.march.util;

import java.util.Collection;
import java.util.LinkedList;

import org.newdawn.slick.Color;
import org.newdawn.slick.tiled.TiledMap;

/**
 * Geomap represents a data structure for a game map that is suitable for collision detection
 * between objects and the boundaries of the map.
 */
public class Geomap
{
	/**
	 * One list per region, indexed row-major as yIndex * xDivisions + xIndex.
	 */
	protected LinkedList<Prop>[] regions;
	protected LinkedList<Prop> currentProps;
	protected TiledMap map;
	
	protected int xDivisions;
	protected int yDivisions;
	protected float regionWidth;
	protected float regionHeight;
	
	public Geomap(TiledMap map, int xDivisions, int yDivisions)
	{
		this.map = map;
		this.xDivisions = xDivisions;
		this.yDivisions = yDivisions;
		// Computed in int arithmetic before the float store, so any remainder is dropped: 50 tiles
		// of 32 px over 3 divisions gives 533, not 533.33.
		this.regionWidth = (map.getWidth() * map.getTileWidth()) / xDivisions;
		this.regionHeight = (map.getHeight() * map.getTileHeight()) / yDivisions;
		
		this.regions = new LinkedList[xDivisions * yDivisions];
		for(int i = 0; i < (xDivisions * yDivisions); i++)
			this.regions[i] = new LinkedList<Prop>();
		
		this.currentProps = new LinkedList<Prop>();
	}
	
	
	/**
	 * Adds an object to the specified region.
	 * @param regionID The ID of the region to add the prop to.
	 * @param p The prop to add to the specified region.
	 */
	public void addToRegion(int regionID, Prop p)
	{
		if(regionID < 0 || regionID > xDivisions * yDivisions)
			throw new IllegalArgumentException("regionID is out of bounds. " + regionID + " :: [0, " +
					((xDivisions * yDivisions)) + "]");
		
		regions[regionID].add(p);
	}
	
	public void removeFromRegion(int regionID, Prop p)
	{
		if(regionID < 0 || regionID > xDivisions * yDivisions)
			throw new IllegalArgumentException("regionID is out of bounds.");
		
		regions[regionID].remove(p);
	}
	
	
	public int getRegionID(float x, float y)
	{
		// Out-of-map coordinates clamp to the edge regions, so every point maps to a valid ID.
		// With 4 x-divisions, x-index 2 and y-index 1 give ID 6.
		int xIndex = (int)(x / regionWidth);
		if(xIndex < 0)
			xIndex = 0;
		else if (xIndex >= xDivisions)
			xIndex = xDivisions - 1;
		
		int yIndex = (int)(y / regionHeight);
		if(yIndex < 0)
			yIndex = 0;
		else if(yIndex >= yDivisions)
			yIndex = yDivisions - 1;
		
		return yIndex * xDivisions + xIndex;
	}


	/**
	 * Returns all the individual props in the region specified by the regionID
	 * @param regionID The region ID to return.
	 * @return The list of props.
	 */
	public LinkedList<Prop> getRegionProps(int regionID)
	{
		if(regionID < 0 || regionID > xDivisions * yDivisions)
			throw new IllegalArgumentException("regionID is out of bounds.");
		
		return regions[regionID];
	}
	
	
	/**
	 * This prop will most likely be an expensive operation!
	 */
	public LinkedList<Prop> getAreaProps(float left, float top, float right, float bottom)
	{
		// currentProps is reused between calls, and the returned copy is not cleared by the next
		// call. A prop that spans several regions appears once per region.
		currentProps.clear();
		
		int startX = (int)(left / regionWidth);
		if(startX < 0)
			startX = 0;
		else if (startX >= xDivisions)
			startX = xDivisions - 1;
		
		int endX = (int)(right / regionWidth);
		if(endX < 0)
			endX = 0;
		else if(endX >= xDivisions)
			endX = xDivisions -1;
		
		int startY = (int)(top / regionHeight);
		if(startY < 0)
			startY = 0;
		else if(startY >= yDivisions)
			startY = yDivisions - 1;
		
		int endY = (int)(bottom / regionHeight);
		if(endY < 0)
			endY = 0;
		else if(endY >= yDivisions)
			endY = yDivisions - 1;
		
		for(int y = startY; y <= endY; y++)
		{
			for(int x = startX; x <= endX; x++)
			{
				int id = (y * xDivisions) + x;
				currentProps.addAll(regions[id]);
			}
		}
		
		return new LinkedList<Prop>(currentProps);	//instead of returning the local, a copy is returned
	}
	
	
	/**
	 * Fills the caller's collection instead of allocating a new one. It is cleared first, and
	 * duplicates appear as in the other overload.
	 */
	public void getAreaProps(Collection<Prop> list, float left, float top, float right, float bottom)
	{
		list.clear();
		
		int startX = (int)(left / regionWidth);
		if(startX < 0)
			startX = 0;
		else if (startX >= xDivisions)
			startX = xDivisions - 1;
		
		int endX = (int)(right / regionWidth);
		if(endX < 0)
			endX = 0;
		else if(endX >= xDivisions)
			endX = xDivisions -1;
		
		int startY = (int)(top / regionHeight);
		if(startY < 0)
			startY = 0;
		else if(startY >= yDivisions)
			startY = yDivisions - 1;
		
		int endY = (int)(bottom / regionHeight);
		if(endY < 0)
			endY = 0;
		else if(endY >= yDivisions)
			endY = yDivisions - 1;
		
		for(int y = startY; y <= endY; y++)
		{
			for(int x = startX; x <= endX; x++)
			{
				int id = (y * xDivisions) + x;
				list.addAll(regions[id]);
			}
		}
	}
	

	
	/**
	 * This method returns all of the props for the given layer (and all the props for the entire map).
	 * Usually, this method is used after the Geomap has been created. A subset of these props that are
	 * part of the physics of the game, and can be determined by opacity.
	 * @param propLayerName The name of the prop layer to use for collision detection.
	 */
	public LinkedList<Prop> GenerateProps(String propLayerName)
	{
		int layerID = map.getLayerIndex(propLayerName);
		if(layerID == -1)
			throw new IllegalArgumentException("Layer: " + propLayerName + " not found.");
		
		int rows = map.getHeight();
		int cols = map.getWidth();
		int width = map.getTileWidth();
		int height = map.getTileHeight();
		
		LinkedList<Prop> allProps = new LinkedList<Prop>();
		
		for(int row = 0; row < rows; row++)
		{
			for(int col = 0; col < cols; col++)
			{
				int id = map.getTileId(col, row, layerID);
				if(id > 1)	//<-- [hack] is the tile is 0 or 1, it is empty
				{
					Prop p = new Prop(Color.blue, width, height);
					p.boundingBox.fill = true;
					p.setPosition(col * width, row * height);
					allProps.add(p);
					
					//determine where this prop should be added to (can be up to 4 regions)
					int currentRegionID = getRegionID(p.left(), p.top());
					
					// Only the four corners are tested, so this covers props no larger than one
					// region, which touch at most four regions.
					if(currentRegionID == getRegionID(p.right(), p.bottom()))	//is the entire prop in one region?
						addToRegion(currentRegionID, p);
					else if(currentRegionID == getRegionID(p.left(), p.bottom()))
					{
						// The left edge lies in one region, so the prop spans two regions side by
						// side.
						addToRegion(currentRegionID, p);
						addToRegion(getRegionID(p.right(), p.top()), p);
					}
					else if(currentRegionID == getRegionID(p.right(), p.top()))
					{
						// The top edge lies in one region, so the prop spans two stacked regions.
						addToRegion(currentRegionID, p);
						addToRegion(getRegionID(p.left(), p.bottom()), p);
					}
					else
					{
						addToRegion(currentRegionID, p);
						addToRegion(getRegionID(p.right(), p.top()), p);
						addToRegion(getRegionID(p.left(), p.bottom()), p);
						addToRegion(getRegionID(p.right(), p.bottom()), p);
					}
					
				}					
			}
		}
		return allProps;
	}
	
	public void updateAreaRegions(Prop p)
	{
		// Drops p from every region recorded in mapIndexes before the indexes are recomputed from
		// its current corners.
		for (Integer regionID : p.mapIndexes) //update the regions map the object is a part of
		{
			this.removeFromRegion(regionID, p);
		}
		p.mapIndexes.clear();		//map is out of date
		
		int topleftID = this.getRegionID(p.left(), p.top());
		int toprightID = this.getRegionID(p.right(), p.top());
		int botleftID = this.getRegionID(p.left(), p.bottom());
		int botrightID = this.getRegionID(p.right(), p.bottom());
		
		// Same case split as GenerateProps: one region, two side by side, two stacked, or four.
		if (topleftID == botrightID)
		{//exists all within one region
			p.mapIndexes.add(topleftID);
		}
		else if (topleftID == botleftID)
		{
			p.mapIndexes.add(topleftID);
			p.mapIndexes.add(toprightID);
		}
		else if (topleftID == toprightID)
		{
			p.mapIndexes.add(topleftID);
			p.mapIndexes.add(botleftID);
		}
		else 
		{
			p.mapIndexes.add(topleftID);
			p.mapIndexes.add(toprightID);
			p.mapIndexes.add(botleftID);
			p.mapIndexes.add(botrightID);
		}
		for (Integer regionID : p.mapIndexes)
		{
			this.addToRegion(regionID, p);
		}
	}
}
