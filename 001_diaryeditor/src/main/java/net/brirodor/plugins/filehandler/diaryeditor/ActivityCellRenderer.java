package net.brirodor.plugins.filehandler.diaryeditor;

import java.awt.Component;
import java.awt.Font;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import net.brirodor.modules.diary.Activity;
import net.brirodor.util.TimeInterval;

/**
 * A list cell renderer that formats Activities to be viewed in a list.
 */
class ActivityCellRenderer extends JLabel implements ListCellRenderer<Activity> {

	private static final long serialVersionUID = 6243134980121222653L;

	private final boolean mbMultiLine;

	/**
	 * Same default pattern as DiaryViewPanel. setDateFormat replaces it.
	 */
	private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private int mnLevel;

	/**
	 * Construct a renderer in single line mode.
	 */
	public ActivityCellRenderer() {
		mbMultiLine = false;
	}

	/**
	 * Construct a renderer in single or multi line mode.
	 */
	public ActivityCellRenderer(boolean multiLine) {
		mbMultiLine = multiLine;
	}

	/**
	 * Return a component that has been configured to display the specified
	 * value. Running activities are shown in bold.
	 * 
	 * @param list
	 *            The JList we're painting.
	 * @param value
	 *            The value returned by list.getModel().getElementAt(index).
	 * @param index
	 *            The cells index.
	 * @param isSelected
	 *            True if the specified cell was selected.
	 * @param cellHasFocus
	 *            True if the specified cell has the focus.
	 * @return A component whose paint() method will render the specified value.
	 */
	@Override
	public Component getListCellRendererComponent(JList<? extends Activity> list, Activity value,
			int index, boolean isSelected, boolean cellHasFocus) {
		Font font = list.getFont();
		// Drops bold inherited from the list font, so that only running activities show in bold.
		if (font.isBold())
			font = font.deriveFont(Font.PLAIN);
		boolean isRunning = formatValue(value);
		if (isRunning)
			font = font.deriveFont(Font.BOLD);
		setFont(font);

		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}
		setEnabled(list.isEnabled());
		// A JLabel is transparent by default. Without this the selection background set above
		// would not be painted.
		setOpaque(true);
		return this;
	}

	/**
	 * Format the specified value as usual.
	 * 
	 * @param value
	 *            The new value.
	 * @return True if the value is a running activity.
	 */
	public boolean formatValue(Object value) {
		if (value instanceof Activity)
			return formatActivity((Activity) value, mnLevel);
		// Values that are not Activities, including null, are shown with String.valueOf, so null
		// becomes "null". They never count as running.
		setText(String.valueOf(value));
		return false;
	}

	/**
	 * Format the specified activity.
	 * 
	 * @param activity
	 *            The activity.
	 * @param level
	 *            The category level passed on for the absolute name.
	 * @return True if the activity is running.
	 */
	public boolean formatActivity(Activity activity, int level) {
		boolean isRunning = false;
		StringBuilder name = new StringBuilder();
		if (mbMultiLine)
			name.append("<html>");
		if (activity != null) {
			TimeInterval time = activity.getTimeInterval();
			isRunning = activity.isRunning();
			// A running activity ends at the current time, so its range grows with each repaint.
			Date endDate = isRunning ? new Date() : new Date(time.getEnd());
			name.append(mFormat.format(new Date(time.getStart())));
			name.append(" .. ");
			name.append(mFormat.format(endDate));
			// Multi-line gives "<html>start .. end = duration<br>category</html>"; single line
			// gives "start .. end - category".
			if (mbMultiLine) {
				name.append(" = ");
				name.append(activity.getTimeInterval().formatDuration());
				name.append("<br>");
			} else {
				name.append(" - ");
			}
			name.append(activity.getCategory().getAbsoluteName(level));
		} else {
			// With no activity, the text is a dash on each line the mode uses.
			name.append(mbMultiLine ? "-<br>-" : "-");
		}
		if (mbMultiLine)
			name.append("</html>");
		String s = name.toString();
		setText(s);
		// The tooltip repeats the full text because the label may be clipped.
		setToolTipText(s);
		return isRunning;
	}

	/**
	 * Set a new date format for this renderer.
	 */
	public final void setDateFormat(String dateFormat) {
		// A null pattern keeps the current format.
		if (dateFormat != null)
			mFormat = new SimpleDateFormat(dateFormat);
	}

	/**
	 * Return whether this renderer renders in multiline mode.
	 */
	public final boolean isMultiLine() {
		return mbMultiLine;
	}

	/**
	 * @return the level
	 */
	public final int getLevel() {
		return mnLevel;
	}

	/**
	 * @param level
	 *            the level to set
	 */
	public final void setLevel(int nLevel) {
		mnLevel = nLevel;
	}
}
