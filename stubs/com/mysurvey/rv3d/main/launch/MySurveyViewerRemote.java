package com.mysurvey.rv3d.main.launch;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

/**
 * Stand-in for the remote viewer interface of an outside library that is not served:
 * the RMI interface through which a second start hands its parameters to the running one.
 */
public interface MySurveyViewerRemote extends Remote {

	/** Hands the start parameters over; true when the running instance took them. */
	boolean call(Map<String, String> params) throws RemoteException;

	/** Links this object to {@code peer}. */
	boolean link(MySurveyViewerRemote peer) throws RemoteException;
}
