package hu.miraria.ilab.graphvis;

import java.rmi.registry.Registry;

import javax.swing.SwingUtilities;

public class Test implements Runnable{
    private String fileName;
    GraphFrame graphFrame;
    QueryFrame queryFrame;

    static DataProvider dataProvider;
    
    public static void main(String[] args)
    {
    	// With no arguments the host is the built-in one and the port is 1099, the standard RMI
    	// registry port; a non-numeric port throws NumberFormatException here.
    	dataProvider = new DataProvider
    			(args.length > 0 ? args[0] : "10.65.241.251",
				(args.length > 1 ? Integer.valueOf(args[1]) : Registry.REGISTRY_PORT) );

    	// The third argument is an optional data file to load
    	String fileName = (args.length == 3) ? args[2] : null; 
    	// The frames are built on the Swing event dispatch thread.
    	SwingUtilities.invokeLater(new Test(fileName));
    }

	void stop() 
	{
		System.exit(3);
	}
	
	// Kliens kérdező panel szedi ki ezt a panelt mindenkori entitás 
	// jelöltet
    public Entity getFirstEntity () { return queryFrame.getFirstEntity(); }
    public Entity getSecondEntity () { return queryFrame.getSecondEntity(); }

    // Kliens kérdező panel ezt állítja be mindenkori entitás jelöltnek
    public void searchThisFirst (Entity entity) { queryFrame.searchThisFirst(entity); }
    public void searchThisSecond (Entity entity) { queryFrame.searchThisSecond(entity); }

    public Test(String fileName) {
        this.fileName = fileName;
    }
    
    @Override
    public void run() {
        SplashFrame splashFrame = new SplashFrame(this);
        
        //A kliens grafikus ablamkjának létrehozása indítás közben:  
        graphFrame = new GraphFrame(dataProvider, this);
        dataProvider.setFrame(graphFrame);
        // QueryFrame takes graphFrame.adapter, so the graph frame must be created first.
        queryFrame = new QueryFrame(graphFrame.adapter, dataProvider, graphFrame);
        graphFrame.myLayout();
        splashFrame.dispose();  
   
        if (null != fileName) {
            // The file is loaded only after layout and splash disposal, and only when exactly
            // three arguments were given.
            graphFrame.loadDataFromFile(fileName);
        }
    }
}
