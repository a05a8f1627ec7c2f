package hu.miraria.ilab.graphvis;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Sorts and filters the rows of another table model. Model row 0 holds the reference entity: it
 * stays at view row 0 and is neither sorted nor filtered. A header click sorts by that column, a
 * second click on the same column reverses the order.
 */
public class TableSorter extends AbstractTableModel {

	private TableModel tableModel;

	/**
	 * Model row of each view row: row 0 first, then the rows passing the filters in sorted order,
	 * then the rows the filters hide. Only the first shownRows are shown, but setValueAt reaches
	 * the hidden ones too, so a loop over every model row (selectAll) touches each row once.
	 */
	private int[] viewToModel = new int[0];

	private int shownRows;

	private int sortColumn = -1;

	private boolean ascending = true;

	/**
	 * Lower-case filter text per filter field id; a field with empty text has no entry.
	 */
	private Map<Integer, String> filters = new HashMap<Integer, String>();

	public TableSorter(TableModel tableModel) {

		this.tableModel = tableModel;
		tableModel.addTableModelListener(new TableModelListener() {

			public void tableChanged(TableModelEvent e) {

				if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
					// Column indices may mean other columns now, so the sorting is dropped.
					sortColumn = -1;
					refresh();
					fireTableStructureChanged();
				} else {
					refresh();
					fireTableDataChanged();
				}
			}
		});
		refresh();
	}

	public void setTableHeader(JTableHeader tableHeader) {

		tableHeader.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {

				// The second click of a double click belongs to the column width fitting.
				if (e.getClickCount() != 1)
					return;
				JTableHeader h = (JTableHeader) e.getSource();
				int viewColumn = h.columnAtPoint(e.getPoint());
				if (viewColumn < 0)
					return;
				int column = h.getColumnModel().getColumn(viewColumn).getModelIndex();
				if (column == sortColumn) {
					ascending = !ascending;
				} else {
					sortColumn = column;
					ascending = true;
				}
				refresh();
				fireTableDataChanged();
			}
		});
	}

	/**
	 * Filter field id belongs to data column id + 1 (column 0 holds the ticks). For the search
	 * result model the fields follow the columns with values even while empty columns are shown,
	 * so the value is read from that column set.
	 */
	public void filterTextInput(int id, String text) {

		if (text.length() == 0) {
			filters.remove(id);
		} else {
			filters.put(id, text.toLowerCase());
		}
		refresh();
		fireTableDataChanged();
	}

	/**
	 * True if model row passes every filter; row 0 always does.
	 */
	public boolean isVisible(int row) {

		if (row == 0)
			return true;
		for (Map.Entry<Integer, String> f : filters.entrySet()) {
			Object o = filterValue(row, f.getKey() + 1);
			if (o == null || o.toString().toLowerCase().indexOf(f.getValue()) < 0)
				return false;
		}
		return true;
	}

	private Object filterValue(int row, int col) {

		if (tableModel instanceof SearchResultPanel.MyTableModel)
			return ((SearchResultPanel.MyTableModel) tableModel).getValueAt(row, col, true);
		return tableModel.getValueAt(row, col);
	}

	int modelIndex(int viewRow) {

		return viewToModel[viewRow];
	}

	private void refresh() {

		int n = tableModel.getRowCount();
		Vector<Integer> shown = new Vector<Integer>();
		Vector<Integer> hidden = new Vector<Integer>();
		for (int i = 1; i < n; i++) {
			if (isVisible(i))
				shown.add(i);
			else
				hidden.add(i);
		}
		if (sortColumn >= 0) {
			Collections.sort(shown, new Comparator<Integer>() {

				public int compare(Integer r1, Integer r2) {

					int c = compareValues(tableModel.getValueAt(r1, sortColumn), tableModel.getValueAt(r2, sortColumn));
					return ascending ? c : -c;
				}
			});
		}
		shown.addAll(hidden);
		viewToModel = new int[n];
		for (int i = 1; i < n; i++) {
			viewToModel[i] = shown.get(i - 1);
		}
		shownRows = n == 0 ? 0 : n - hidden.size();
	}

	/**
	 * Nulls come first, then numbers (also numbers written as text) by value, then the rest by
	 * natural order within one class or else by text.
	 */
	private static int compareValues(Object o1, Object o2) {

		if (o1 == null || o2 == null)
			return (o1 == null ? 0 : 1) - (o2 == null ? 0 : 1);
		Double d1 = number(o1);
		Double d2 = number(o2);
		if (d1 != null || d2 != null) {
			if (d1 == null || d2 == null)
				return d1 == null ? 1 : -1;
			return d1.compareTo(d2);
		}
		if (o1 instanceof Comparable && o1.getClass() == o2.getClass())
			return ((Comparable) o1).compareTo(o2);
		return o1.toString().compareTo(o2.toString());
	}

	private static Double number(Object o) {

		if (o instanceof Number)
			return ((Number) o).doubleValue();
		try {
			return Double.valueOf(o.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public int getRowCount() {

		return shownRows;
	}

	public int getColumnCount() {

		return tableModel.getColumnCount();
	}

	public String getColumnName(int col) {

		return tableModel.getColumnName(col);
	}

	public Class getColumnClass(int col) {

		return tableModel.getColumnClass(col);
	}

	public Object getValueAt(int row, int col) {

		return tableModel.getValueAt(modelIndex(row), col);
	}

	public boolean isCellEditable(int row, int col) {

		return tableModel.isCellEditable(modelIndex(row), col);
	}

	public void setValueAt(Object value, int row, int col) {

		tableModel.setValueAt(value, modelIndex(row), col);
	}
}
