/*
 * Builds the search window with one or two forms and sends their patterns to a QueryServer created
 * with this frame. Each form rebuilds its rows when a type is chosen, and getEntity turns the
 * typed text into an Entity template: a type plus, per feature, set flags, values and interval
 * ends. The search buttons send that template with Version.searchBlockSize as read at click time,
 * and the similarity button also sends the threshold parsed from its field. searchThisFirst and
 * searchThisSecond go the other way: they fill a form from an entity and show the window.
 */
package hu.miraria.ilab.graphvis;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A kereso ablak. Itt allithato ossze az entitas minta (tipus, mezok ertekei, intervallumok),
 * innen indul a kereses a QueryServer-en keresztul. Az elso minta a "Get query", "Show query" es a
 * "Keres..." menupont mintaja, a masodik [twoQueryFrames] a masodik entitase.
 */
public class QueryFrame extends JFrame {
	GraphFrame gf;
	QueryServer queryServer;
	/**
	 * The second form is always built, even when it is not shown, so setButtonsEnabled and
	 * getSecondEntity work in both layouts.
	 */
	QueryPanel first, second;
	private JCheckBox lowerBox = new JCheckBox("Kis- és nagybetű mindegy");
	private JCheckBox accentBox = new JCheckBox("Ékezet mindegy");

	public QueryFrame(DataGraphAdapter adapter, DataProvider provider, GraphFrame gf) {
		super("Keresés");
		this.gf = gf;
		// Created before the forms; their button listeners read queryServer only when clicked.
		queryServer = new QueryServer(adapter, provider, this);

		JPanel forms = new JPanel(new GridLayout(1, 0));
		first = new QueryPanel("Első entitás");
		second = new QueryPanel("Második entitás");
		forms.add(first);
		if (Version.twoQueryFrames) {
			forms.add(second);
		}
		getContentPane().add(forms, BorderLayout.CENTER);
		// Without this flag the boxes are never shown, so they stay unselected and getLower and
		// getAccent return false.
		if (Version.isLowerAccent) {
			JPanel boxes = new JPanel(new FlowLayout());
			boxes.add(lowerBox);
			boxes.add(accentBox);
			getContentPane().add(boxes, BorderLayout.SOUTH);
		}
		pack();
		// Packed first so the size is final, then placed just right of the graph frame with the
		// top edges aligned.
		setLocation(gf.getX() + gf.getWidth(), gf.getY());
		setVisible(true);
	}

	void setButtonsEnabled(boolean enabled) {
		first.setButtonsEnabled(enabled);
		second.setButtonsEnabled(enabled);
	}

	boolean getLower() {
		return lowerBox.isSelected();
	}

	boolean getAccent() {
		return accentBox.isSelected();
	}

	Entity getFirstEntity() {
		return first.getEntity();
	}

	Entity getSecondEntity() {
		return second.getEntity();
	}

	/**
	 * setVisible brings back the window if it was closed.
	 */
	void searchThisFirst(Entity entity) {
		first.setEntity(entity);
		setVisible(true);
	}

	void searchThisSecond(Entity entity) {
		second.setEntity(entity);
		setVisible(true);
	}

	/**
	 * One form: a type chooser and, for the chosen type, a row per queried feature with a value
	 * field and an interval end field. A filled end field makes the row an interval, and an empty
	 * value in it is an open start.
	 */
	class QueryPanel extends JPanel {
		JComboBox typeBox;
		/**
		 * Zero rows means any number of rows, three columns each: feature label, value field,
		 * interval end field.
		 */
		JPanel rows = new JPanel(new GridLayout(0, 3));
		JTextField[] values;
		JTextField[] ends;
		JButton searchButton = new JButton("Keres");
		JButton similarButton = new JButton("Hasonlót keres");
		/**
		 * Parsed again on every click, so an edited value takes effect on the next similarity
		 * search.
		 */
		JTextField thresholdField = new JTextField("0.5", 4);

		QueryPanel(String title) {
			super(new BorderLayout());
			setBorder(BorderFactory.createTitledBorder(title));
			// Names are copied in index order, so the combo index is the type number used by every
			// Entity lookup.
			String[] typeNames = new String[Entity.types.size()];
			for (int i = 0; i < typeNames.length; i++) {
				typeNames[i] = Entity.types.get(i);
			}
			typeBox = new JComboBox(typeNames);
			typeBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setType(typeBox.getSelectedIndex());
				}
			});
			add(typeBox, BorderLayout.NORTH);
			add(rows, BorderLayout.CENTER);

			JPanel buttons = new JPanel(new FlowLayout());
			buttons.add(searchButton);
			searchButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					queryServer.send(getEntity(), false, null, Version.searchBlockSize, 0);
				}
			});
			if (Version.isSimilaritySearch) {
				buttons.add(new JLabel("Küszöb:"));
				buttons.add(thresholdField);
				buttons.add(similarButton);
				similarButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// A threshold that is not a number makes Double.valueOf throw, and nothing
						// is sent.
						queryServer.send(getEntity(), true, Double.valueOf(thresholdField.getText()), Version.searchBlockSize, 0);
					}
				});
			}
			add(buttons, BorderLayout.SOUTH);
			// Builds the rows of type 0; without it values and ends stay null and getEntity fails.
			setType(0);
		}

		void setType(int type) {
			String[] names = Entity.names.get(type);
			String[] schemes = Entity.schemes.get(type);
			Boolean[] queried = Entity.featureQueried.get(type);
			// One field pair per feature, queried or not; fields of unqueried features are never
			// added, stay empty and so count as unset in getEntity.
			values = new JTextField[names.length];
			ends = new JTextField[names.length];
			// Clears the previous type's rows; the three header labels are added again on each
			// rebuild.
			rows.removeAll();
			rows.add(new JLabel("Mező"));
			rows.add(new JLabel("Érték"));
			rows.add(new JLabel("Intervallum vége"));
			for (int i = 0; i < names.length; i++) {
				values[i] = new JTextField(12);
				ends[i] = new JTextField(6);
				if (queried[i]) {
					values[i].setToolTipText(schemes[i]);
					rows.add(new JLabel(names[i]));
					rows.add(values[i]);
					rows.add(ends[i]);
				}
			}
			// Packs the whole frame, as the row count differs between types.
			QueryFrame.this.pack();
		}

		void setButtonsEnabled(boolean enabled) {
			searchButton.setEnabled(enabled);
			// Also disables the similarity button when it is not shown.
			similarButton.setEnabled(enabled);
		}

		/**
		 * Double features are sent as Double, the others as the text typed in; "" stays "".
		 */
		Serializable value(int type, int feature, String text) {
			// Example: "1.7" for a double feature becomes the Double 1.7, "1990" for another
			// feature stays text; non-numeric text in a double feature makes getEntity throw.
			if (text.equals("") || Entity.featureTypes.get(type)[feature] != 2) {
				return text;
			}
			return Double.valueOf(text);
		}

		Entity getEntity() {
			int type = typeBox.getSelectedIndex();
			int n = values.length;
			Entity template = new Entity();
			template.type = type;
			template.featureSet = new boolean[n];
			template.featureSetEnd = new boolean[n];
			template.featureValue = new Serializable[n];
			template.featureValueEnd = new Serializable[n];
			for (int i = 0; i < n; i++) {
				// Trimmed, so a field of spaces only counts as empty.
				String value = values[i].getText().trim();
				String end = ends[i].getText().trim();
				template.featureSetEnd[i] = !end.equals("");
				// Example: value empty and end "500" gives set true, open start ""; both empty
				// gives an unset feature.
				template.featureSet[i] = !value.equals("") || template.featureSetEnd[i];
				template.featureValue[i] = value(type, i, value);
				template.featureValueEnd[i] = value(type, i, end);
			}
			return template;
		}

		/**
		 * Fills the form from the entity's queried features; null empties the form.
		 */
		void setEntity(Entity entity) {
			// With null the current type and its rows are kept, and the loop empties them.
			if (entity != null) {
				typeBox.setSelectedIndex(entity.type);
			}
			for (int i = 0; i < values.length; i++) {
				// Features that are not queried stay empty, so refilling the form never sends them
				// back.
				boolean shown = entity != null && entity.featureSet[i] && Entity.featureQueried.get(entity.type)[i];
				values[i].setText(shown ? entity.featureValue[i].toString() : "");
				ends[i].setText(shown && entity.featureSetEnd[i] ? entity.featureValueEnd[i].toString() : "");
			}
		}
	}
}
