package net.brirodor.modules.diary;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.text.ParseException;

import org.junit.jupiter.api.Test;

class DiaryRulesTest {

	private static final String FIRST = "2026-01-05 09:00:00 | 2026-01-05 12:00:00 | Work\n";

	@Test
	void aLineThatDoesNotParseNamesItsLineNumber() {
		final String[] badSecondLines = { "2026-01-05 13:00:00 | Work", "2026-01-05 25:00:00 | - | Work",
				"2026-01-05 13:00:00 | - | Work: :Coding", "2026-01-05 13:00:00 | 2026-01-05 12:30:00 | Work",
				"2026-01-05 11:00:00 | 2026-01-05 13:00:00 | Home" };
		for (String bad : badSecondLines) {
			final ParseException e = assertThrows(ParseException.class,
					() -> DiaryTextFile.load(new StringReader(FIRST + bad + "\n"), "x"), bad);
			assertEquals(2, e.getErrorOffset(), bad);
			assertTrue(e.getMessage().startsWith("line 2: "), e.getMessage());
		}
		assertThrows(ParseException.class, () -> DiaryTextFile
				.load(new StringReader("2026-01-05 09:00:00 | - | Work\n" + "2026-01-05 13:00:00 | - | Work\n"), "x"));
	}

	@Test
	void anOverlappingActivityIsRefusedUnlessItEndsTheRunningOne() {
		final Diary diary = new Diary("d");
		final Category work = new Category("Work");
		diary.getRootCategory().addChild(work);
		diary.appendActivity(new Activity(1000, 5000, work));
		assertThrows(IllegalArgumentException.class, () -> diary.appendActivity(new Activity(4000, work), true));
		diary.appendActivity(new Activity(5000, work));
		assertThrows(IllegalArgumentException.class, () -> diary.appendActivity(new Activity(9000, work)));
		assertEquals(2, diary.getActivityCount());
		diary.appendActivity(new Activity(9000, work), true);
		assertEquals(9000, diary.getActivity(1).getEnd());
		assertTrue(diary.getActivity(2).isRunning());
	}

	@Test
	void namesThatTheTextCannotHoldAreInvalid() {
		for (String bad : new String[] { "", " Work", "Work ", "a:b", "a|b", "a\tb", null })
			assertFalse(Category.isValidName(bad), bad);
		assertTrue(Category.isValidName("Büro 2"));
	}
}
