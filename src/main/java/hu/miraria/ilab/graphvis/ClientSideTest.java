package hu.miraria.ilab.graphvis;

import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

/**
Connects to the database server and tries to
obtain the entitity type list. Returns 0 if
the operation succeeds.<br>
Error codes:<br>
2 - failed to locate the data provider<br>
3 - timed out<br>
4 - operation failed<br>
5 - the registry returned no data provider<br><br>

Invocation arguments:<br>
args[0] = the Host name of the database server machine<br>
args[1] = port number on the database server machine (e.g. 1099)
*/

public class ClientSideTest
{ RemoteDataProvider remote;
  
  int[] getEntityTypeList()
  { try
    { return remote.getEntityTypeList(-2);
    }
    catch(Exception e)
    { System.exit(4);	
      // System.exit does not return, but the compiler still requires a return value.
      return null;
    }
  }
  
  public static void main(String[] args)
  { if(args.length==2) new ClientSideTest(args[0],Integer.valueOf(args[1]));
    else new ClientSideTest("localhost",Registry.REGISTRY_PORT);
  }
  
  ClientSideTest(String DBaddress, Integer port)
  { class Timer extends Thread
    { public void run() 
      { try 
	{ sleep(90000);
	} 
	catch(Exception e) {}
	System.exit(3);	
      }
    }
    (new Timer()).start();
    try
    { Registry registry = LocateRegistry.getRegistry(DBaddress,port.intValue());
      remote = (RemoteDataProvider)(registry.lookup("RemoteDataProvider"));
      // A lookup that succeeds but yields null gets its own code, 5.
      if(remote==null) System.exit(5);
    }
    catch(Exception e)
    { System.exit(2);	
    }
    // The list itself is discarded; only whether the call succeeds matters.
    getEntityTypeList();
    System.exit(0);	
  }
}
