package hu.miraria.ilab.graphvis;

import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

/**
Connects to the interactiveserver to stop the server.
Invocation arguments:<br>
args[0] = the Host name of the database server machine<br>
args[1] = port number on the database server machine (e.g. 1099)
*/

public class ClientSideShutdown
{ RemoteDataProvider remote;
  
  void shutdown()
  {
    try
    { remote.shutdown();
    }
    catch(Exception e)
    { e.printStackTrace();	
    }
  }
  
  public static void main(String[] args)
  { if(args.length==2) new ClientSideShutdown(args[0],Integer.valueOf(args[1]));
    else new ClientSideShutdown(null,Registry.REGISTRY_PORT);
  }
  
  ClientSideShutdown(String DBaddress, Integer port)
  { class Timer extends Thread
    { public void run() 
      { try 
	{ sleep(30000);
	} 
	catch(Exception e) {}
	System.err.println("Shutdown timed out");	
	System.exit(1);
      }
    }
    (new Timer()).start();
    try
    { Registry registry = LocateRegistry.getRegistry(DBaddress,port.intValue());
      remote = (RemoteDataProvider)(registry.lookup("RemoteDataProvider"));
      if(remote==null) System.err.println("Could not locate RemoteDataProvider");
    }
    catch(Exception e)
    { e.printStackTrace();	
    }
    System.err.println("Shutting down...");	
    // Failures are only printed, so the exit code is 0 even if the server did not stop.
    shutdown();
    System.err.println("Shut down");	
    System.exit(0);
  }
}
