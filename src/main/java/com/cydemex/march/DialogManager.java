/*
 * Loads quotes from a text stream into three pools, split by lines that are exactly "--". Lines
 * before the first marker are level-start quotes, lines after it are random quotes, and lines
 * after any later marker are death quotes. Each pool is shuffled once after loading and then
 * handed out in that order by its getter, which wraps back to the start. renderQuote draws one
 * quote as up to three lines split on '%'.
 */
package com.cydemex.march;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;

import org.newdawn.slick.Graphics;

public class DialogManager {

	private LinkedList<String> levelStartQuotes = new LinkedList<String>();
	private int levelStartIndex = 0;
	private LinkedList<String> randomQuotes = new LinkedList<String>();
	private int randomIndex = 0;
	private LinkedList<String> deathQuotes = new LinkedList<String>();
	private int deathIndex = 0;
	
	public void loadDialogFile(InputStream file) {
		int state = 0;
		String line;
		
		try {
			InputStreamReader is = new InputStreamReader(file);
			BufferedReader br = new BufferedReader(is);
			
			line = br.readLine();
			while (line != null) {
				if (line.equals("--")) {
					state++;
				} else {
					line = line.replaceAll("\n", System.lineSeparator());					
					if (state == 0) {
						levelStartQuotes.add(line);
					} else if (state == 1) {
						randomQuotes.add(line);
					} else {
						deathQuotes.add(line);
					}
				}
				line = br.readLine();
			}
			levelStartQuotes = randomizeList(levelStartQuotes);
			randomQuotes = randomizeList(randomQuotes);
			deathQuotes = randomizeList(deathQuotes);
		} catch (Exception ex) {ex.printStackTrace();}
	}
	
	/**
	 * Moves elements one at a time from a random remaining index into a new list, which empties
	 * the input. For [a,b,c], a first draw of index 1 takes b and leaves [a,c].
	 */
	private LinkedList<String> randomizeList(LinkedList<String> list) {
		LinkedList<String> newList = new LinkedList<String>();
		int size = list.size();
		int index;		
		for (int i = 0; i < size; i++) {
			index = (int)(Math.random() * list.size());
			newList.add(list.get(index));
			list.remove(index);
		}
		
		return newList;
	}
	
	/**
	 * get fails on an empty pool; otherwise this returns the next quote and resets the index to 0
	 * after the last one. The other two getters follow the same pattern.
	 */
	public String getLevelStartQuote() {
		String quote = levelStartQuotes.get(levelStartIndex);
		levelStartIndex++;
		if (levelStartIndex >= levelStartQuotes.size()) levelStartIndex = 0;
		return quote;
	}
	
	public String getRandomQuote() {
		String quote = randomQuotes.get(randomIndex);
		randomIndex++;
		if (randomIndex >= randomQuotes.size()) randomIndex = 0;
		return quote;
	}
	
	public String getDeathQuote() {
		String quote = deathQuotes.get(deathIndex);
		deathIndex++;
		if (deathIndex >= deathQuotes.size()) deathIndex = 0;
		return quote;
	}
	
	
	
	/**
	 * Splits on the first two '%' characters, so text after a third '%' stays in the last line.
	 * The lines are drawn 15 pixels apart from y. "a%b" draws a, then b, then an empty line.
	 */
	public static void renderQuote(String quote, Graphics g, float x, float y) {
		String[] quoteLines = new String[] {"", "", ""};
		int split = quote.indexOf('%');
		if (split != -1) {
			quoteLines[0] = quote.substring(0, split);
			int split2 = quote.indexOf('%', split + 1);
			if (split2 != -1) {
				quoteLines[1] = quote.substring(split + 1, split2);
				quoteLines[2] = quote.substring(split2 + 1);
			} else {
				quoteLines[1] = quote.substring(split + 1);
			}
		} else {
			quoteLines[0] = quote;
		}
		
		for (int i = 0; i < 3; i++) {
			g.drawString(quoteLines[i], x, y + 15 * i);
		}
	}
	
}
