package net.brirodor.modules.diary;

import static org.junit.jupiter.api.Assertions.*;

import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.brirodor.util.ReplacementException;
import net.brirodor.util.TimeGranularity;
import net.brirodor.util.TimeInterval;

class StatsRulesTest {

	private static long at(String pTime) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(pTime).getTime();
	}

	private static TimeInterval interval(String pStart, String pEnd) throws Exception {
		return new TimeInterval(at(pStart), at(pEnd));
	}

	@Test
	void previousRangesCrossMonthAndYearBoundaries() throws Exception {
		assertEquals(interval("2024-02-01 00:00", "2024-03-01 00:00"),
				TimeInterval.monthOf(at("2024-03-15 12:00")).previousInterval(TimeGranularity.MONTHLY));
		assertEquals(interval("2025-12-01 00:00", "2026-01-01 00:00"),
				TimeInterval.monthOf(at("2026-01-01 00:30")).previousInterval(TimeGranularity.MONTHLY));
		assertEquals(interval("2025-01-01 00:00", "2026-01-01 00:00"),
				TimeGranularity.YEARLY.intervalOf(at("2026-06-30 08:00")).previousInterval(TimeGranularity.YEARLY));
		assertEquals(interval("2025-12-31 00:00", "2026-01-01 00:00"),
				TimeGranularity.DAILY.intervalOf(at("2026-01-01 10:00")).previousInterval(TimeGranularity.DAILY));
		final TimeInterval week = TimeGranularity.WEEKLY.intervalOf(at("2026-01-01 10:00"));
		final TimeInterval before = week.previousInterval(TimeGranularity.WEEKLY);
		assertEquals(week.getStart(), before.getEnd());
		assertTrue(week.getStart() <= at("2026-01-01 10:00") && at("2026-01-01 10:00") < week.getEnd());
		final java.util.Calendar sevenDays = java.util.Calendar.getInstance();
		sevenDays.setTimeInMillis(before.getStart());
		sevenDays.add(java.util.Calendar.DAY_OF_MONTH, 7);
		assertEquals(before.getEnd(), sevenDays.getTimeInMillis());
		assertTrue(before.getStart() < at("2025-12-26 00:00"));
	}

	@Test
	void onlyTheTimeInsideARangeCountsAndARunningActivityCountsUpToNow() throws Exception {
		final Category work = new Category("Work");
		final List<Activity> activities = List.of(new Activity(at("2026-01-04 23:00"), at("2026-01-05 01:00"), work),
				new Activity(at("2026-01-05 23:30"), at("2026-01-06 00:30"), work), new Activity(at("2026-01-06 08:00"), work));
		final ActivityStatsRange day = new ActivityStatsRange("5th", interval("2026-01-05 00:00", "2026-01-06 00:00"));
		day.analyze(activities, at("2026-01-06 10:00"));
		assertEquals(1.5, day.getActiveHours(), 1e-9);
		assertEquals(1, day.getRangeDays());
		assertEquals(1, day.getActiveDays());
		assertEquals(6.25, day.getRangeActivityPercentage(), 1e-9);
		final ActivityStatsRange always = new ActivityStatsRange("all", TimeInterval.always());
		always.analyze(activities, at("2026-01-06 10:00"));
		assertEquals(5.0, always.getActiveHours(), 1e-9);
		assertEquals(3, always.getRangeDays());
		assertEquals(3, always.getActiveDays());
		assertEquals(5.0 / 3, always.getActiveHoursPerActiveDay(), 1e-9);
	}

	@Test
	void theReportGroupsByStepSplitsAtTheirEdgesAndOrdersThem() throws Exception {
		final Category root = new Category("d"), home = new Category("Home"), work = new Category("Work");
		root.addChild(home);
		root.addChild(work);
		final ActivityReport report = new ActivityReport();
		report.getLimits().setInterval(at("2026-01-05 00:00"), at("2026-01-07 00:00"));
		report.analyze(List.of(new Activity(at("2026-01-04 22:00"), at("2026-01-05 01:00"), work),
				new Activity(at("2026-01-05 22:00"), at("2026-01-06 02:00"), work),
				new Activity(at("2026-01-06 03:00"), at("2026-01-06 04:00"), home)).iterator());
		assertEquals("2026-01-06 Tue   3:00:00\n    1:00:00   Home\n    2:00:00   Work\n"
				+ "2026-01-05 Mon   3:00:00\n    3:00:00   Work\n\nTotal   6:00:00\n", report.render("none."));
		report.setReverseGroups(false);
		report.setSortCategories(false);
		assertTrue(report.render("none.").endsWith("2026-01-06 Tue   3:00:00\n    2:00:00   Work\n    1:00:00   Home\n\nTotal   6:00:00\n"));
		report.getVariables().setVariable("r.group", "${group} ${unknown}");
		assertThrows(ReplacementException.class, () -> report.render("r."));
	}
}
