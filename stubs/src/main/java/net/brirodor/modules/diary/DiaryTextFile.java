/* Replacement of a part of the missing net.brirodor framework: the text format of diaries. */
package net.brirodor.modules.diary;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

import net.brirodor.util.EOL;
import net.brirodor.util.StreamTool;

/**
 * A diary as text, a line each:
 * 
 * <pre>
 * 2026-12-01 09:00:00 | 2026-12-01 12:30:00 | Work:Meetings
 * 2026-12-01 13:00:00 | - | Work
 * Home:Garden
 * </pre>
 * 
 * An activity line holds start, end ("-" while it runs) and the category path below the root;
 * a line with a path alone keeps a category that has no activity in it or below it. Blank lines are
 * skipped. The activities stand in the order of time.
 */
public final class DiaryTextFile {

	static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String SEPARATOR = " | ";
	private static final String RUNNING = "-";

	private DiaryTextFile() {
	}

	/**
	 * Reads a diary from a stream whose encoding its byte order mark gives, UTF-8 without one.
	 */
	public static Diary load(InputStream pInput, String pName) throws IOException, ParseException {
		return load(StreamTool.autoDetectEncodingFromUnicodeByteOrderMark(pInput), pName);
	}

	/**
	 * Reads a diary whose root category takes the given name.
	 * 
	 * @throws ParseException naming the line that cannot be read.
	 */
	public static Diary load(Reader pReader, String pName) throws IOException, ParseException {
		final Diary diary = new Diary(pName);
		final BufferedReader reader = new BufferedReader(pReader);
		final SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		format.setLenient(false);
		String line;
		for (int lineNo = 1; (line = reader.readLine()) != null; lineNo++) {
			if (line.trim().isEmpty())
				continue;
			final String[] parts = line.split("\\|", -1);
			try {
				if (parts.length == 1) {
					category(diary, parts[0]);
				} else if (parts.length == 3) {
					final long start = format.parse(parts[0].trim()).getTime();
					final String end = parts[1].trim();
					final Category category = category(diary, parts[2]);
					final Activity activity = RUNNING.equals(end) ? new Activity(start, category)
							: new Activity(start, format.parse(end).getTime(), category);
					if (!activity.isRunning() && activity.getEnd() < start)
						throw new IllegalArgumentException("the activity ends before it starts");
					diary.appendActivity(activity);
				} else {
					throw new IllegalArgumentException("expected 'start | end | category' or a category");
				}
			} catch (ParseException | IllegalArgumentException e) {
				throw new ParseException("line " + lineNo + ": " + e.getMessage() + ": " + line, lineNo);
			}
		}
		return diary;
	}

	private static Category category(Diary pDiary, String pPath) {
		Category category = pDiary.getRootCategory();
		for (String name : pPath.split(Category.PATH_SEPARATOR, -1)) {
			name = name.trim();
			if (!Category.isValidName(name))
				throw new IllegalArgumentException("invalid category name '" + name + "'");
			Category child = category.getChild(name);
			if (child == null) {
				child = new Category(name);
				category.addChild(child);
			}
			category = child;
		}
		return category;
	}

	/**
	 * Writes the diary with the given line ending and flushes the writer.
	 */
	public static void save(Diary pDiary, Writer pWriter, EOL pEOL) throws IOException {
		final SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		final HashSet<Category> used = new HashSet<Category>();
		for (Iterator<Activity> it = pDiary.getActivities(); it.hasNext();) {
			final Activity activity = it.next();
			used.addAll(java.util.Arrays.asList(activity.getCategory().getPath()));
			pWriter.write(format.format(new Date(activity.getStart())) + SEPARATOR
					+ (activity.isRunning() ? RUNNING : format.format(new Date(activity.getEnd()))) + SEPARATOR
					+ activity.getCategory().getAbsoluteName(1) + pEOL.getText());
		}
		final StringBuilder categories = new StringBuilder();
		pDiary.getRootCategory().accept(new CategoryVisitor() {
			public boolean visit(Category pCategory) {
				if (!pCategory.isRoot() && !used.contains(pCategory))
					categories.append(pCategory.getAbsoluteName(1)).append(pEOL.getText());
				return true;
			}
		}, true);
		pWriter.write(categories.toString());
		pWriter.flush();
	}
}
