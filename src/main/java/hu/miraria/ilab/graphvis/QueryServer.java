/*
 * Runs an entity search on a background thread, turns the returned IDs into full entities through
 * the provider, and builds a results window with block buttons, a result panel and action buttons.
 * send stores the lower and accent flags on the provider, then a SendJob thread fills resultID,
 * calls gidsToEntities to load the matching entities into result, and shows the window held in
 * sel. The fields code, resultID, result and srp are shared by that thread, the block-button
 * listeners, doExport and doAdding. A null srp means no results window is open, and cancelling,
 * closing or adding resets it and re-enables the query frame's buttons.
 */
package hu.miraria.ilab.graphvis;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

/**
 * Runs entity searches through the data provider and shows the results in a
 * selection window, from which the chosen entities can be exported or added
 * to the graph.
 */
public class QueryServer {
  protected DataGraphAdapter adapter;
  protected DataProvider provider;
  protected SearchResultPanel srp;
  protected JFrame sel;
  /**
   * Entities of the page currently shown; doExport and doAdding pair position i here with
   * srp.selected(i), so it must match the order the panel was built from.
   */
  protected Entity[] result;
  final QueryFrame buttonHolder;
  /**
   * Request code passed with every provider call of one search; status for a step is read back
   * with getStatusFor using the same code.
   */
  protected long code;
  /**
   * IDs from the last search call, with the total hit count at the head until gidsToEntities
   * strips it.
   */
  protected int[] resultID;

  /**
   * Basic constructor for the class
   * @param adapter The graph adapter the selected entities are added to
   * @param provider The data provider the searches are sent to
   * @param qf The query frame holding the search buttons
   */
  public QueryServer(DataGraphAdapter adapter,DataProvider provider,QueryFrame qf) {
    this.provider=provider;
    this.adapter=adapter;
    buttonHolder=qf;
    srp=null;
  }

  /**
   * The provider state is set on the calling thread before the job starts, so the search uses the
   * lower and accent flags read at call time; blockNum picks the first page fetched when similar
   * is false.
   */
  public void send(final Entity entity,final boolean similar,final Double weight, final int blockSize, final int blockNum) {
    provider.setState(buttonHolder.getLower(),buttonHolder.getAccent(),-1);
    System.out.println("lower=" + buttonHolder.getLower() + " accent=" + buttonHolder.getAccent());
    //Perform the sending as a thread
    class SendJob extends Thread {
      QueryFrame buttonHolder;
      QueryServer qs;
      Entity entity;
      boolean similar;
      Double weight;
      int blockSize;
      int blockNum;

      SendJob(QueryFrame qf,QueryServer qserv,Entity sentent,boolean sim,Double w, int blockSize, int blockNum) {
        buttonHolder=qf;
        qs=qserv;
        entity=sentent;
        similar=sim;
        weight=w;
        this.blockSize = blockSize;
        this.blockNum = blockNum;
      }

      @Override
      public void run() {
        // Runs only when no results window is open and the graph frame reports it is sending,
        // otherwise the thread ends at once; the query buttons stay disabled until cancel, close
        // or adding enables them again.
        if (qs.srp == null && buttonHolder.gf.sending()) {
          buttonHolder.setButtonsEnabled(false);
          System.out.println("Searching for "+entity.toHtml());
          // The result is a sorted range of IDs
          code = new Random().nextLong();
          resultID = null;
          if (similar) {
            System.out.println("similaritysearching, threshold= "+weight);
            resultID = provider.searchSimilarEntity(entity, weight,code);
          } else {
            resultID = provider.blockSearchEntity(entity, blockSize, blockNum, code);
            System.out.println("block search blockSize=" + blockSize +"  blockNum="+blockNum);
          }
          // The head element is the total hit count and must be read before gidsToEntities drops
          // it; an empty array leaves zero, which yields no block buttons.
          int entityNumber = 0;
          if (resultID.length != 0) {
            entityNumber = resultID[0]; }
          //We request the detailed information on all the entities from the server
          gidsToEntities();
          buttonHolder.gf.received(result.length + " új entitás");
          qs.sel=new JFrame("Találatok");
          final JPanel selpan=new JPanel(new BorderLayout());

          JPanel bttns = new JPanel(new FlowLayout());
          JScrollPane scrollPane = new JScrollPane(bttns);
          scrollPane.setPreferredSize(new Dimension(200,60));
          selpan.add(scrollPane,BorderLayout.NORTH);
          // blockSize is used as a divisor, so it must be above zero. Example: 25 hits with
          // blockSize 10 give two full blocks plus partialBlock 1, so three buttons labelled 1 ...
          // 10, 11 ... 20 and 21 ... 25.
          int partialBlock = 0;
          if (entityNumber != 0 && entityNumber % blockSize != 0) {
            partialBlock = 1;
          }
          String[] buttonText = new String[entityNumber/blockSize + partialBlock];
          for (int i = 0; i < entityNumber/blockSize; ++i) {
            buttonText[i] = new String(1+i*blockSize +" ... "+(1+i)*blockSize);
          }
          if (partialBlock > 0) {
            buttonText[entityNumber/blockSize] = new String(1 + (entityNumber/blockSize)*blockSize + " ... " + entityNumber); }
          for (int i = 0; i < buttonText.length; ++i) {
            JButton blockButton = new JButton(buttonText[i]);
            bttns.add(blockButton);
            // Each block button keeps its zero-based index; a click fetches that block under the
            // same code, reloads result and swaps a new SearchResultPanel into the centre, so the
            // new panel starts from its own selection state.
            class myListener implements MouseListener {
              int idx;
              JPanel selpan;
              public myListener(int _idx, JPanel _selpan) {
                idx = _idx;
                selpan = _selpan;
              }
              public void mouseExited(MouseEvent event) { }
              public void mouseEntered(MouseEvent event) { }
              public void mouseReleased(MouseEvent event) { }
              public void mousePressed(MouseEvent event) { }
              public void mouseClicked(MouseEvent event) {
                resultID = provider.blockSearchEntity(entity, blockSize, idx, code);
                System.out.println("block search blockSize=" + blockSize +"  blockNum="+idx);
                gidsToEntities();
                selpan.remove(qs.srp);
                qs.srp=new SearchResultPanel(entity,result);
                selpan.add(qs.srp, "Center");
                selpan.validate();
                selpan.repaint();
              }
            }
            blockButton.addMouseListener(new myListener(i,selpan));
          }
          qs.srp=new SearchResultPanel(entity,result);
          selpan.add(qs.srp, "Center");
          JPanel butt=new JPanel(new FlowLayout());
          selpan.add(butt, "South");
          JButton addButton=new JButton("Hozzáad");
          JButton cancelButton=new JButton("Mégsem");
          JButton noneButton=new JButton("Kijelölés törlése");
          JButton allButton=new JButton("Összes kijelölése");
          JButton exportButton=new JButton("Exportál...");
          final JToggleButton emptyColumnButton = new JToggleButton("Üres oszlopok");
          // doExport writes its header from result[0], so export is turned off for an empty
          // result.
          if (result.length==0) {
            exportButton.setEnabled(false);
          }
          if (Version.emptycolumnbutton) {
            butt.add(emptyColumnButton);
          }
          butt.add(allButton);
          butt.add(noneButton);
          butt.add(exportButton);
          butt.add(addButton);
          butt.add(cancelButton);
          // Mouse listeners are still notified on a disabled Swing button, so the isEnabled check
          // is what keeps export off.
          exportButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
              if (exportButton.isEnabled()) doExport();
            }
          });
          addButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent mev) {
              class Adder extends Thread {
                GraphFrame gf;
                Adder(GraphFrame gf_) {
                  gf=gf_;
                }

                @Override
                public void run() {
                  doAdding(gf);
                }
              }

              Adder a=new Adder(buttonHolder.gf);
              a.start();
            }
          });
          noneButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent mev) {
              qs.srp.selectNone();
            }
          });
          allButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent mev) {
              qs.srp.selectAll();
            }
          });
          emptyColumnButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent mev) {
              qs.srp.toggleShowEmpty();
            }
          });
          // Cancel and window closing both clear srp and re-enable the query buttons, which lets
          // the next send pass its srp == null check.
          cancelButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent mev) {
              qs.srp=null;
              buttonHolder.setButtonsEnabled(true);
              qs.sel.dispose();
            }
          });
          qs.sel.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
              qs.srp=null;
              buttonHolder.setButtonsEnabled(true);
              qs.sel.dispose();
            }
          });
          qs.sel.getContentPane().add(selpan);
          qs.sel.pack();
          qs.sel.setVisible(true);
          System.out.println("Sel shown with "+result.length+" results");
        }
      }
    }

    //Start the sending
    SendJob sd=new SendJob(buttonHolder,this,entity,similar,weight,blockSize,blockNum);
    sd.start();
  }

  /**
   * Shows the search status for code, strips the count head from resultID, then batch-loads the
   * remaining IDs under code+1 and shows that status too. A negative status appears as its
   * absolute value in a dialog but does not stop the load. It must follow a fresh search result,
   * since it drops the first element.
   */
  protected void gidsToEntities() {
    int st=provider.getStatusFor(code);
    if (st<0) JOptionPane.showMessageDialog(buttonHolder,"A szerver állapotkódja: "+(-st));
    // The head element is dropped. For example, [3, 17, 42, 99] becomes [17, 42, 99]; an empty
    // array stays empty.
    int size=Math.max(resultID.length-1,0);
    int[] res=new int[size];
    for (int i=0; i<size; i++) res[i]=resultID[i+1];
    resultID = res;
    //The entities are assembled into the result range
    code = code+1;
    result=provider.batchEntity(resultID,code);
    System.out.println("Result length "+result.length);
    st=provider.getStatusFor(code);
    if (st<0) JOptionPane.showMessageDialog(buttonHolder,"A szerver állapotkódja: "+(-st));
  }
	
  /**
   * Asks for a save location, defaulting to export.csv, and writes a CSV header followed by one
   * row per entity selected in srp. A cancelled dialog leaves getFile null and nothing is written;
   * any exception while writing is reported in a dialog naming the target path.
   */
  protected void doExport() {
    FileDialog fileDialog=new FileDialog(buttonHolder,"Exportálás",FileDialog.SAVE);
    fileDialog.setFile("export.csv");
    fileDialog.setDirectory("");
    fileDialog.setVisible(true);
    if (fileDialog.getFile()!=null) {
      try (PrintWriter pw=new PrintWriter(new BufferedWriter(new FileWriter(fileDialog.getDirectory()+fileDialog.getFile())))) {
        result[0].csvHeader(pw,true);
        int idx=0;
        for (Entity e:result) {
          // idx advances for every entity, selected or not, so it stays aligned with the panel's
          // rows.
          if (srp.selected(idx++)) {
            e.csvWrite(pw,true);
          }
        }
        pw.flush();
      } catch (Exception e) {
        JOptionPane.showMessageDialog(buttonHolder,"Nem sikerült a mentés ide: "+fileDialog.getDirectory()+fileDialog.getFile());
      }
    }
  }

  /**
   * Returns at once when the graph frame is not sending. Selected entities go on a diagonal from
   * (100,100), stepping 300 on both axes, so the third lands at (700,700); then the count is
   * reported, connections are requested, srp is cleared, borders are checked, the query buttons
   * are re-enabled and the window is disposed.
   */
  protected void doAdding(GraphFrame gf) {
    if (!gf.sending()) return;
    int idx=0,darab=0;
    float x=100,y=100;
    for (Entity e:result) {
      if (srp.selected(idx++)) {
        adapter.addEntityXY(e,x,y);
        darab++;
        x+=300;
        y+=300;
      }
    }
    gf.received(darab+" új entitás");
		
    gf.wantConnections();
    srp=null;
    adapter.checkBorders(provider);
    buttonHolder.setButtonsEnabled(true);
    sel.dispose();
  }
}
