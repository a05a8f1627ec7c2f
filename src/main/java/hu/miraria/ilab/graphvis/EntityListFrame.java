/*
 * Window that hosts an EntityListPanel built from the GraphFrame's data and adapter, and keeps its
 * own visible flag so that isVisible reports that flag rather than the window's real state.
 * setVisible1 shows or hides the window together with the panel's detail box, and closing the
 * window hides the detail box and neighbour windows while HIDE_ON_CLOSE keeps the frame for reuse.
 */
package hu.miraria.ilab.graphvis;

import hu.miraria.ilab.graphvis.util.TextBundle;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;

public class EntityListFrame extends JFrame implements WindowListener {
    public EntityListPanel entityListPanel;
    public  GraphFrame gf;
    
    private boolean visible;
    
    
    public EntityListFrame(GraphFrame gf) {
        this.gf = gf;  
        visible = false;
        setTitle(TextBundle.get().string("EntityListFrame.title"));

        setDefaultCloseOperation(HIDE_ON_CLOSE);

        entityListPanel = new EntityListPanel(this.gf, this, gf.data, gf.adapter);
        entityListPanel.setOpaque(true);
        setContentPane(entityListPanel);

        pack();

        // Must follow panel creation, because it also hides the panel's detail box.
        setVisible1(false);
        addWindowListener(this);
    }
    
    
    public void setVisible1(boolean flag) {
        super.setVisible(flag);
        entityListPanel.setBoxVisible(flag);
        visible=flag;
    }

    /**
     * Shows the window without touching the visible flag or the detail box, so isVisible can still
     * report false afterwards.
     */
    public void setListVisible(){
        super.setVisible(true);
    }

    @Override
    public boolean isVisible() {
       return visible;
    }




    public void windowClosing(WindowEvent e) {
        entityListPanel.setBoxVisible(false);
        entityListPanel.setNeighboursVisible(false);
        visible=false;
    }
    public void windowOpened(WindowEvent e) {
    }

    public void windowActivated(WindowEvent e) {
    }
    public void windowIconified(WindowEvent e) {
    }
    public void windowDeiconified(WindowEvent e) {
    }
    public void windowDeactivated(WindowEvent e) {
    }
    public void windowClosed(WindowEvent e) {
    }
    public void windowGainedFocus(WindowEvent e) {
    }
    public void windowLostFocus(WindowEvent e) {
    }

    public void windowStateChanged(WindowEvent we) {
    
    }
    
    
}
