/*
 * Checks the dialog manager against res/quotes.txt in two ways. First, each of the file's three
 * sections is handed out in full before any quote repeats. Second, a quote written with %
 * separators is drawn on at most three lines.
 */
package com.cydemex.march;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.newdawn.slick.util.ResourceLoader;

public class DialogManagerTest {

	/** The quotes of res/quotes.txt, one list a section. */
	public static List<List<String>> sections() throws Exception {
		List<List<String>> sections = new ArrayList<List<String>>();
		// The first list is added up front, so lines that come before any "--" marker go into
		// section 0.
		sections.add(new ArrayList<String>());
		try (InputStream in = ResourceLoader.getResourceAsStream("res/quotes.txt")) {
			for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
				if (line.equals("--")) sections.add(new ArrayList<String>());
				else sections.get(sections.size() - 1).add(line);
			}
		}
		return sections;
	}

	@Test
	public void handsOutEachSectionInTurn() throws Exception {
		List<List<String>> sections = sections();
		assertEquals(3, sections.size());
		DialogManager dialog = new DialogManager();
		dialog.loadDialogFile(ResourceLoader.getResourceAsStream("res/quotes.txt"));
		for (int s = 0; s < 3; s++) {
			List<String> quotes = sections.get(s);
			assertTrue(quotes.size() > 1);
			List<String> given = new ArrayList<String>();
			// This makes one call more than the section holds. The first quotes.size() calls must
			// give back every quote of the section, and the extra call must wrap round to the
			// first quote again.
			for (int i = 0; i <= quotes.size(); i++) {
				// Section 0 feeds the level-start quotes, section 1 the random quotes and section
				// 2 the death quotes.
				given.add(s == 0 ? dialog.getLevelStartQuote() : s == 1 ? dialog.getRandomQuote() : dialog.getDeathQuote());
			}
			assertEquals(new HashSet<String>(quotes), new HashSet<String>(given.subList(0, quotes.size())));
			assertEquals(given.get(0), given.get(quotes.size()));
		}
	}

	@Test
	public void rendersAQuoteInAtMostThreeLines() {
		GameHarness.TextGraphics g = new GameHarness.TextGraphics();
		DialogManager.renderQuote("one%two%three%four", g, 10, 20);
		// The LinkedHashMap keeps the strings in drawing order. Everything after the second %
		// stays joined on the third line, which is drawn at y 50.
		assertEquals(List.of("one", "two", "three%four"), new ArrayList<String>(g.text.keySet()));
		assertEquals(50f, g.text.get("three%four"));
	}
}
