/*
 * Builds a read-only two-column table of an entity's feature names and values, then sizes each
 * column to its widest content and wraps the table in a scroll pane. The inner model fills the
 * outer data and columnNames arrays when the table is created, before the sizing pass reads them.
 * Only features flagged as set are shown, one row per part of a semicolon-separated value.
 */
package hu.miraria.ilab.graphvis;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class DetailPanel extends JPanel {
    private JTable table;
    TableSorter tableSorter;
    String[] columnNames;
    Object [][] data;

    Entity e;

    public DetailPanel(Entity aent) {
	e=aent;
	table = new JTable(new MyTableModel());

	

	JTableHeader th = table.getTableHeader();
TableCellRenderer defaultRenderer = null;
if(th != null) {
    defaultRenderer = th.getDefaultRenderer();
}

TableColumnModel tcm = table.getColumnModel();
TableModel dataModel = table.getModel();
int margin = tcm.getColumnMargin(); // only take into account once...
int rowCount = dataModel.getRowCount();

int totalWidth = 0;

// size each column to fit its header and widest cell
for(int i = tcm.getColumnCount()-1; i >= 0; --i) {
    // A column's width is the largest preferred width among its header and all its cells, plus the
    // column margin added once.
    TableColumn tc = tcm.getColumn(i);
    int columnIndex = tc.getModelIndex();
    int width = -1;

    TableCellRenderer h = tc.getHeaderRenderer();
    if(h == null) h = defaultRenderer;
    if(h != null) {
	Component c = h.getTableCellRendererComponent
                (table, tc.getHeaderValue(), false, false, -1, i);
	width = c.getPreferredSize().width;
    }

    for(int row = rowCount-1; row >= 0; --row) {
	TableCellRenderer r = table.getCellRenderer(row, i);
	Component c = r.getTableCellRendererComponent
	    (table,
	     dataModel.getValueAt(row, columnIndex),
	     false, false, row, i);
	width = Math.max(width, c.getPreferredSize().width);
    }

    if(width >= 0)
	tc.setPreferredWidth(width + margin);

    totalWidth += tc.getPreferredWidth();
}
// The viewport is capped at 500 pixels wide and 400 high; e.g. 30 rows of height 16 would need
// 480, so 400 is used.
Dimension d=table.getPreferredScrollableViewportSize();
d.width=Math.min(totalWidth,500);
d.height=Math.min(rowCount*table.getRowHeight(),400);
table.setPreferredScrollableViewportSize(d);
// Turning auto-resize off keeps the computed widths and gives a horizontal scrollbar instead of
// squeezing columns.
table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
table.setFillsViewportHeight(true);
add(new JScrollPane(table));

    }
    /**
     * Fills the outer data and columnNames fields, which the panel's sizing code reads right after
     * this constructor runs.
     */
    class MyTableModel extends AbstractTableModel {
	public MyTableModel() {
	    String[] featureNames=Entity.names.get(e.type);
	    final Vector ert = new Vector();
	    final Vector dir = new Vector();
		for(int i=0;i<featureNames.length; i++) {
		if (!e.featureSet[i]){ continue;}
		// A value such as "a;b" becomes two rows, both labelled with the same feature name; dir
		// keeps each row's feature index.
		String[] gagyi= e.featureValue[i].toString().split(";");
		for(String s:gagyi) {
		ert.add(s); dir.add(i);
		}
		}

		data = new Object[ert.size()][2];
		for(int i=0;i< ert.size();i++) {
		data[i][0] =  featureNames[(Integer) dir.get(i)];
		data[i][1] =  ert.get(i);
		}

	    // The two headers mean field and value.
	    columnNames= new String[]{"Mező","Érték"};
	}
	public Object getValueAt(int rowIndex, int columnIndex) {
	    return data[rowIndex][columnIndex];
	}
	public int getColumnCount() {
	    return columnNames.length;
	}

	public int getRowCount() {
	    return data.length;
	}

	public boolean isCellEditable(int rowIndex,int columnIndex) {
	    return false;
	}

	public String getColumnName(int column) {
	    return columnNames[column];
	}
    }
}
