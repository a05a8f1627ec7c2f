/*
 * Runs as an RMI server process: main exports one UmlServerImpl and binds its stub as "UmlServer"
 * in the registry on the host given by args[0]. It also stores args[1] as the host where start
 * later looks up "RemoteDataProvider". A remote client calling start gets a code telling whether
 * that provider was found and answered one call.
 */
package hu.miraria.ilab.graphvis;

import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Calendar;

public class UmlServerImpl implements UmlServer {

	/**
	 * Host name passed to LocateRegistry.getRegistry in start, so the lookup goes to that host's
	 * registry on the default RMI port.
	 */
	String server;
	
	/**
	 * Set by each successful lookup in start, and kept there even when the probe call that follows
	 * fails.
	 */
	RemoteDataProvider dataProvider;
	
	Calendar calendar;

	UmlServerImpl() {}

	/**
	 * Codes: 9 lookup gave null, 10 or 11 lookup threw, 12 or 13 probe call threw, 0 success. The
	 * calendar is set to the time of each call, so its timestamps show when start ran.
	 */
	@Override
	public int start() 
	{
		calendar = Calendar.getInstance();
		try
		{
			Registry registry2 = LocateRegistry.getRegistry(server);
			dataProvider = (RemoteDataProvider) registry2.lookup("RemoteDataProvider");
	   		if (dataProvider == null)
	   		{
				System.err.println(calendar.getTime().toString() + " RemoteDataProvider is null.");
	   			return 9;
	   		}
		} catch (Exception e)
		{
			System.err.println(calendar.getTime().toString());
			e.printStackTrace();
			return 10;
		} catch (Error e)
		{
			System.err.println(calendar.getTime().toString());
			e.printStackTrace();
			return 11;
		}
		
		try
		{
			// A successful lookup only yields a stub, so one real remote request checks that the
			// provider actually answers.
			dataProvider.getEntityTypeList(-2);
		} catch (Exception e)
		{
			System.err.println(calendar.getTime().toString());
			e.printStackTrace();
			return 12;
		} catch (Error e)
		{
			System.err.println(calendar.getTime().toString());
			e.printStackTrace();
			return 13;
		}

		return 0;
	}

	public static void main(String[] args) {

		UmlServerImpl server= new UmlServerImpl();
		// Taken once, so every log line main prints carries this same instant.
		server.calendar = Calendar.getInstance();  
		// Both arguments are required; args[1] is read first, so with fewer than two arguments
		// main stops here with ArrayIndexOutOfBoundsException.
		server.server = args[1];
        System.out.println(server.calendar.getTime().toString() + " UmlServer instantiated.");
		
		try 
		{
            // Port 0 lets the RMI runtime pick any free port for incoming calls.
            UmlServer stub
            	= (UmlServer) UnicastRemoteObject.exportObject(server, 0);
            
            System.out.println(server.calendar.getTime().toString() + " UmlServer exported.");
            
            Registry registry = null;
            try {
            	registry = LocateRegistry.getRegistry(args[0]);
            } catch (Exception e)
            {
				System.err.println(server.calendar.getTime().toString() + " UmlServer getRegistry() -> ");
                e.printStackTrace();
				System.exit(1);
            }
            
            try {
                // bind throws AlreadyBoundException if "UmlServer" is already registered, and that
                // ends the process with status 1 like any other failure here.
                registry.bind("UmlServer", stub);
            } catch (Exception e)
            {
				System.err.println(server.calendar.getTime().toString() + " UmlServer bind() -> ");
                e.printStackTrace();
				System.exit(1);
            }

            System.out.println(server.calendar.getTime().toString() + " UmlServer bound.");
            		
        } catch (Exception e) {
			System.err.println(server.calendar.getTime().toString() + e);
            e.printStackTrace();
            System.exit(1);
        }

	}

}
