/* Replacement of a part of the missing net.brirodor framework: fits a table column to its contents. */
package net.brirodor.gui.widget;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A double click on a table header makes the column under it as wide as its widest cell.
 */
public class TableHeaderColumnWidthAdapter extends MouseAdapter {

	@Override
	public void mouseClicked(MouseEvent pEvent) {
		if (pEvent.getClickCount() != 2 || !(pEvent.getSource() instanceof JTableHeader))
			return;
		final JTableHeader header = (JTableHeader) pEvent.getSource();
		final JTable table = header.getTable();
		final int col = header.columnAtPoint(pEvent.getPoint());
		if (col < 0)
			return;
		final TableColumn column = table.getColumnModel().getColumn(col);
		TableCellRenderer renderer = column.getHeaderRenderer();
		if (renderer == null)
			renderer = header.getDefaultRenderer();
		int width = renderer.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, col)
				.getPreferredSize().width;
		for (int row = 0; row < table.getRowCount(); row++)
			width = Math.max(width, table.prepareRenderer(table.getCellRenderer(row, col), row, col)
					.getPreferredSize().width);
		column.setPreferredWidth(width + table.getIntercellSpacing().width + 4);
	}
}
