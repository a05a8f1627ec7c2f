/*
 * RMI remote interface whose one call, start, returns an int status code to the caller.
 */
package hu.miraria.ilab.graphvis;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface UmlServer extends Remote {
	public int start() throws RemoteException;
}
