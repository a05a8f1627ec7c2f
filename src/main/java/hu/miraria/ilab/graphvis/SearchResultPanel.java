/*
 * Builds a Swing table that compares one entity's feature values, in row 0, with those of other
 * entities, in rows 1 onward. Column 0 of each later row holds a Boolean selection flag.
 * MyTableModel reads the shared headers and data arrays through a column mapping that can hide
 * columns holding only the " " placeholder. TableSorter wraps the model for sorting and for text
 * filtering, which optional filter fields feed. Clicking a value cell sets each row's flag to
 * whether that row holds an equal value in the same column, and selected(i) combines that flag
 * with the sorter's visibility.
 */
package hu.miraria.ilab.graphvis;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class SearchResultPanel extends JPanel {

	private JTable table;

	TableSorter tableSorter;
	String[] headers;
	Object[][] data;
	MyTableModel tableModel;
	private Vector<JTextField> filtertextfields;
	JPanel szukites;

	class MyTableRenderer extends JLabel implements TableCellRenderer {

		MyTableRenderer() {
			setOpaque(true);
		}

		public Component getTableCellRendererComponent(
				JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int column) {

			Color color = new Color(240, 240, 240);
			// Row 0, the reference entity, is light gray; after it, odd view rows are white and
			// even ones a lighter gray.
			setBackground(row == 0 ? Color.LIGHT_GRAY : (row % 2 == 1 ? Color.WHITE : color));
			if (value == null)
				setText("");
			else
				setText(value.toString());

			return this;
		}
	}// class MyTableRenderer extends JLabel implements TableCellRenderer

	class MyActionListener implements ActionListener {

		private int id;

		public MyActionListener(int id) {

			this.id = id;
		}

		public int getId() {

			return id;
		}

		public void actionPerformed(ActionEvent e) {

			filterTextInput(getId());
		}
	}

	// class MyActionListener implements ActionListener

	public class MyTableModel extends AbstractTableModel {

		private Vector<Integer> filter = new Vector<Integer>();

		private Vector<Integer> filterinverted = new Vector<Integer>();

		/**
		 * Empty columns start hidden when Version.emptycolumnbutton is true and shown when it is
		 * false.
		 */
		private boolean showempty = !Version.emptycolumnbutton;

		public int getColumnCount() {

			return getColumnCount(false);
		}

		/**
		 * With origmang true the count is the number of kept columns, whatever showempty says; the
		 * filter fields use this.
		 */
		public int getColumnCount(boolean origmang) {

			if (origmang || !showempty) {

				return filter.size();
			}
			return headers.length;
		}

		public int getRowCount() {

			return data.length;
		}

		public String getColumnName(int col) {

			return getColumnName(col, false);
		}

		public String getColumnName(int col, boolean origmang) {

			return headers[translate(col, origmang)];
		}

		public Object getValueAt(int row, int col) {

			return getValueAt(row, col, false);
		}

		public Object getValueAt(int row, int col, boolean origmang) {

			return data[row][translate(col, origmang)];
		}

		public Class getColumnClass(int c) {

			// Column 0 reports Boolean from row 0's flag, so JTable can give it a check-box
			// renderer and editor; other columns take the class of row 0's value.
			return getValueAt(0, c).getClass();
		}

		public boolean isCellEditable(int row, int col) {

			// Only the selection flags of rows 1 and up can be edited; row 0 and the value columns
			// cannot.
			return col == 0 && row > 0;
		}

		public void setValueAt(Object value, int row, int col) {

			data[row][translateInverz(col)] = value;
		}

		public MyTableModel() {

			createFilterAutomatical();
		}

		int translate(int i) {

			return translate(i, false);
		}

		/**
		 * Maps a view column to a data column: identity while empty columns are shown, otherwise
		 * the filter entry, with 1 for an index past the filter. For headers [" ", A, B, C] where
		 * B is all " ", filter is [0, 1, 3], so view column 2 reads data column 3.
		 */
		int translate(int i, boolean origmang) {

			if (showempty && !origmang)
				return i;
			if (i < filter.size())
				return (filter.get(i));
			return 1;
		}

		int translateInverz(int i) {

			return translateInverz(i, false);
		}

		/**
		 * Index 0 always maps to 0, and this is the only column that setValueAt can write, since
		 * only column 0 is editable.
		 */
		int translateInverz(int i, boolean origmang) {

			if (showempty && !origmang)
				return i;
			if (i == 0)
				return 0;
			if (filterinverted.get(i) == 1) {
				return i;
			} else {
				return (filterinverted.get(i));
			}
		}

		/**
		 * Rebuilds both vectors from the current data: a data column is kept when any row holds
		 * something other than the " " placeholder. filterinverted[j] becomes the 1-based position
		 * of column j among the kept ones, or -1; in the example above it is [1, 2, -1, 3].
		 */
		public void createFilterAutomatical() {

			filter.clear();
			filterinverted.clear();
			int nr = data.length;
			int nc = headers.length;
			int k = 0;

			for (int i = 0; i < nc; i++) {
				filterinverted.add(-1);
			}

			for (int j = 0; j < nc; j++) {
				for (int i = 0; i < nr; i++) {
					// Column 0 is always kept, because data[0][0] is a Boolean.
					if (data[i][j] != " ") {
						filter.add(j);
						k++;
						filterinverted.set(j, k);
						break;
					}
				}
			}
		}

		void toggleShowEmpty() {

			// Hiding recomputes the filter, so edits to data since the last build are taken into
			// account; showing needs no filter.
			if (showempty) {
				showempty = false;
				createFilterAutomatical();
			} else {
				showempty = true;
			}
			// A structure change makes the table rebuild its columns for the new count.
			fireTableStructureChanged();
		}
	}

	// class MyTableModel extends AbstractTableModel

	int row, col;

	/**
	 * The row and column selection listeners fire separately, so each stores its own coordinate
	 * and only the one that completes a selected cell goes on to cellSelected.
	 */
	void rowSelected(int r) {

		row = r;
		if (!table.isCellSelected(row, col)) {
			System.err.println("Cell " + row + ":" + col + " is not selected -- row");
			return;
		}
		cellSelected();
	}

	void columnSelected(int c) {

		col = c;
		if (!table.isCellSelected(row, col)) {
			System.err.println("Cell " + row + ":" + col + " is not selected -- column");
			return;
		}
		cellSelected();
	}

	/**
	 * row and col are view indexes here.
	 */
	void cellSelected() {

		// row and col are view indexes: the sorter and the hidden empty columns map them to data.
		int dataCol = tableModel.translate(col);
		Object o = data[tableSorter.modelIndex(row)][dataCol];

		// Clicks on the reference row or the flag column change nothing.
		if (row == 0 || col == 0) {
			System.err.println("Szelso vagy folso oszlop");
			return;
		}

		if (o == null) {
			System.err.println("Clicked cell is empty");
			return;
		}
		System.err.println("Clicked cell " + row + ":" + col + ", value: '" + o.toString() + "'");

		// Row 0 is skipped, so only compared entities get a flag; equality uses equals on the
		// clicked value.
		for (int i = 1; i < data.length; i++) {
			data[i][0] = new Boolean(o.equals(data[i][dataCol]));
			System.err.println("Row " + i + " set to " + data[i][0]);
		}

		// Tells the table that column 0 changed from row 1 onward, so the check boxes repaint.
		table.tableChanged(new TableModelEvent(tableModel, 1, data.length, 0));
	}

	// SearchResultPanel
	public SearchResultPanel(final Entity aktEntity, final Entity[] otherentities) {

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		final int r = otherentities.length;
		// nrow is the number of feature names for the reference entity's type; headers gets one
		// extra leading column for the flags.
		final int nrow = Entity.names.get(aktEntity.type).length;

		headers = new String[nrow + 1];

		headers[0] = " ";
		for (int i = 0; i < nrow; i++) {
			headers[i + 1] = Entity.names.get(aktEntity.type)[i];
		}

		// One row per other entity plus row 0 for the reference entity.
		data = new Object[r + 1][nrow + 1];

		data[0][0] = new Boolean(false);
		for (int i = 0; i < nrow; i++) {
			if (aktEntity.featureSet[i]) {

				data[0][i + 1] = aktEntity.featureValue[i];

				// When an end value is also set, the cell shows the two values joined by ";".
				if (aktEntity.featureSetEnd[i]) {
					data[0][i + 1] = data[0][i + 1] + ";" + aktEntity.featureValueEnd[i];
				}

			} else {

				// The " " placeholder is what createFilterAutomatical treats as an empty cell.
				data[0][i + 1] = " ";
			}
			System.out.println(data[0][i + 1]);
		}

		for (int i = 0; i < otherentities.length; i++) {
			// Every compared entity starts out selected.
			data[i + 1][0] = new Boolean(true);
			for (int j = 0; j < otherentities[i].featureSet.length; j++) {
				// Columns past this entity's own featureSet length stay null.
				data[i + 1][j + 1] = otherentities[i].featureSet[j] ? otherentities[i].featureValue[j] : " ";
			}
		}

		// The model is created after headers and data are filled, because its constructor builds
		// the column filter from them.
		tableModel = new MyTableModel();

		table = new JTable(tableSorter = new TableSorter(tableModel));
		tableSorter.setTableHeader(table.getTableHeader());

		// With reordering off, view column order matches model order, so view indexes stay valid
		// for the model's translate.
		table.getTableHeader().setReorderingAllowed(false);

		table.getTableHeader().addMouseListener(new MouseListener() {

			public void mouseClicked(MouseEvent e) {

				// A double-click on a header sets that column's width from its longest text over
				// all rows; a 6-character value gives 42 pixels.
				if (e.getClickCount() > 1) {

					int r = 0;
					int c = 0;
					String sktr = "";
					int max = 0;

					Point p = e.getPoint();
					int vColIndex = table.columnAtPoint(p);
					TableColumn col = table.getColumnModel().getColumn(vColIndex);

					r = table.getRowCount();

					int wi = 0;

					for (int i = 0; i < r; i++) {

						sktr = String.valueOf(table.getValueAt(i, vColIndex));

						// multiply 7 because my computer resize value is 7 for 1 character
						wi = sktr.length() * 7;

						max = wi > max ? wi : max;
					}

					col.setPreferredWidth(max);

				}
			}

			public void mouseEntered(MouseEvent e) {

			}

			public void mouseExited(MouseEvent e) {

			}

			public void mousePressed(MouseEvent e) {

			}

			public void mouseReleased(MouseEvent e) {

			}

		});

		add(new JScrollPane(table));

		// Single selection with cell selection means each selection model holds at most one index,
		// so the minimum index is the selected one.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setCellSelectionEnabled(true);
		ListSelectionModel rowSM = table.getSelectionModel();
		rowSM.addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {

				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				if (lsm == null || lsm.isSelectionEmpty())
					return;

				int selectedRow = lsm.getMinSelectionIndex();

				rowSelected(selectedRow);
			}
		});

		TableColumnModel tcm = table.getColumnModel();
		tcm.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {

				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				if (lsm == null || lsm.isSelectionEmpty())
					return;

				int selectedColumn = lsm.getMinSelectionIndex();

				columnSelected(selectedColumn);
			}
		});

		table.setDefaultRenderer(Object.class, new MyTableRenderer());

		// With auto-resize off, widths set by the header double-click are kept and the scroll pane
		// can scroll sideways.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		filtertextfields = new Vector<JTextField>(0);
		if (Version.columnfilters) {
			addFilterTextFields();
		}
	}

	// addFilterTextFields
	public void addFilterTextFields() {

		// Rebuilds one label and text field for each kept column except column 0; the grid of 6
		// holds three label/field pairs per line.
		filtertextfields.clear();
		if (szukites == null) {
			GridLayout gl = new GridLayout(0, 6);
			szukites = new JPanel();
			szukites.setLayout(gl);
			add(szukites);
			add(new JScrollPane(szukites));
		} else {
			szukites.removeAll();
		}
		JLabel tmp;
		JTextField tmptf;
		// origmang is true so the fields follow the filter, whether or not empty columns are
		// currently shown.
		int cc = tableModel.getColumnCount(true);
		for (int i = 1; i < cc; i++) {

			tmp = new JLabel(tableModel.getColumnName(i, true));

			szukites.add(tmp);
			tmptf = new JTextField("", 5);
			filtertextfields.add(tmptf);

			// Field index i - 1, so the first field belongs to data column 1; the action fires
			// when Enter is pressed in the field.
			tmptf.addActionListener(new MyActionListener(i - 1));

			szukites.add(tmptf);
		}
		szukites.validate();
		szukites.repaint();
	}

	// addFilterTextFields

	public void filterTextInput(int id) {

		// Passes the field index and its current text to the sorter.
		tableSorter.filterTextInput(id, filtertextfields.get(id).getText());
	}

	public void selectAll() {

		// Writes through the table with view coordinates, starting after row 0.
		for (int i = 1; i < data.length; i++)
			table.setValueAt(new Boolean(true), i, 0);
		table.repaint();
	}

	public void selectNone() {

		for (int i = 1; i < data.length; i++)
			table.setValueAt(new Boolean(false), i, 0);
		table.repaint();
	}

	public void toggleShowEmpty() {

		tableModel.toggleShowEmpty();
		table.repaint();
	}

	/**
	 * i indexes the compared entities, so their data row is i + 1. A row counts only when its flag
	 * is set and the sorter reports it visible.
	 */
	public boolean selected(int i) {

		System.out.println("row: " + i + " modeltoview: " + tableSorter.isVisible(i + 1));
		return ((Boolean) tableModel.getValueAt(i + 1, 0)).booleanValue() && tableSorter.isVisible(i + 1);
	}
}
