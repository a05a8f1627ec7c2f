package hu.miraria.ilab.graphvis;

import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Calendar;

/**
Connects to the database server and tries to obtain the 
entitity type list, then calls UmlServer.start to start the server.
Returns 0 if the operations succeed.<br>
Error codes:<br>
1 - wrong usage<br>
2 - RemoteDataProvider.getEntityTypeList hanged<br>
3 - UmlServer.start hanged<br>
4 - the registry returned no data provider<br>
5 - failed to locate the data provider<br>
6 - failed to obtain entity type list<br>
7 - the registry returned no UmlServer<br>
8 - failed to locate UmlServer<br>
14 - UmlServer.start failed<br>
otherwise the result of UmlServer.start<br><br>

Invocation arguments:<br>
args[0] = the Host name of the UmlServer machine<br>
args[1] = the Host name of the database server machine (optional)
*/

public class ClientSideTest2
{ UmlServer us;
  RemoteDataProvider remote;
    
  /**
   * Returns 7, 8 or 14 on failure, otherwise the value of UmlServer.start, which becomes the exit
   * code.
   */
  int remotestart(Calendar calendar, String address)
  { try 
    { Registry registry = LocateRegistry.getRegistry(address);
      us=(UmlServer)(registry.lookup("UmlServer"));
      if(us==null) 
      { System.err.println(calendar.getTime().toString()+" remotetest - UmlServer is null.");
        return 7;
      }
    } 
    catch(Exception e) 
    { System.err.println(calendar.getTime().toString()+" Error 8: ");
      e.printStackTrace();
      return 8;
    }
    try 
    { return us.start();
    } 
    catch(Exception e) 
    { System.err.println(calendar.getTime().toString()+" Error 14: ");
      e.printStackTrace();
      return 14;
    }
  }
  
  /**
   * Returns 0 only when the entity type list was obtained, otherwise 4, 5 or 6.
   */
  int localstart(Calendar calendar, String address)
  { try
    { Registry registry = LocateRegistry.getRegistry(address);
      remote=(RemoteDataProvider)(registry.lookup("RemoteDataProvider"));
      if(remote==null)
      { System.err.println(calendar.getTime().toString()+" localtest - RemoteDataProvider is null.");
        return 4;
      }
    }
    catch(Exception e)
    { System.err.println(calendar.getTime().toString()+" Error 5: ");	
      e.printStackTrace();
      return 5;
    }
    try 
    { remote.getEntityTypeList(-2);
      return 0;
    } 
    catch(Exception e) 
    { System.err.println(calendar.getTime().toString()+" Error 6: ");
      e.printStackTrace();
      return 6;
    }
  }
  
  ClientSideTest2(Calendar calendar, String umlhost, String DBaddress)
  { class Timer extends Thread
    { Calendar calendar;
      boolean remote;
      Timer(Calendar c, boolean r)
      { calendar=c; remote=r; }
      public void run() 
      { try 
    	{ sleep(90000);
    	} 
    	// interrupted: the phase ended in time, so this timer is cancelled
    	catch(Exception e) { return; }
    	if(!remote) { System.err.println(calendar.getTime().toString()+" Error 2: ");  System.exit(2); }
    	else        { System.err.println(calendar.getTime().toString()+" Error 3: ");  System.exit(3); }
      }
    }
    Timer localTimer=new Timer(calendar,false);
    localTimer.start();
    int success=localstart(calendar,DBaddress);
    // UmlServer is contacted only after the data provider check succeeded.
    if(success!=0) System.exit(success);
    localTimer.interrupt();
    Timer.yield();
    (new Timer(calendar,true)).start();
    System.exit(remotestart(calendar,umlhost));
  }
  
  public static void main(String[] args)
  { Calendar calendar = Calendar.getInstance();
    if(args.length<1) 
    { System.err.println(calendar.getTime().toString()+" Error 1: Missing umlhost parameter.");
      System.exit(1);
    }
    // With no second argument the data provider is looked up on the local host at the default
    // registry port 1099.
    if(args.length>1)
      new ClientSideTest2(calendar,args[0],args[1]);
    else
      new ClientSideTest2(calendar,args[0],null);
  }
}
