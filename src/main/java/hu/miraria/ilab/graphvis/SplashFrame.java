/*
 * A startup window showing a message with a cancel button that calls stop on the given Test. It
 * makes itself visible from the constructor. The window's close button is set to do nothing, so
 * the cancel button is the only control that acts.
 */
package hu.miraria.ilab.graphvis;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

class SplashFrame extends JFrame {

	Test theTest;

	void stopTest() {

		theTest.stop();
	}

	SplashFrame(Test test) {

		super("Indulas");
		setSize(300, 200);
		JLabel lab = new JLabel("Kapcsolodas a szerverhez");
		lab.setPreferredSize(new Dimension(300, 200));
		add(lab, BorderLayout.CENTER);
		JButton b = new JButton("Megse");
		add(b, BorderLayout.SOUTH);
		theTest = test;
		b.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				stopTest();
			}
		});
		pack();
		setVisible(true);
		// This setting takes effect after the window is already visible, so closing the window
		// does nothing.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}
}
