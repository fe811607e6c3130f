/*
 * Receives a serialized JobStatus as bytes and assigns that job to the local scheduler's job
 * broker. The bytes are read through SecureObjectInputStream, and the job's name, next execution
 * and recurrences are passed to the pool. That pool must be a SelfManagedJobBroker. The method
 * returns this cluster node's name, and the lifecycle callbacks do nothing.
 */
package com.sap.aii.af.app.scheduler.ejb;

import com.sap.aii.af.lib.scheduler.JobStatus;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.dispatch.DispatchingException;
import com.sap.aii.af.lib.util.dispatch.DispatchingService;
import com.sap.aii.af.service.monitor.impl.RuntimeManager;
import com.sap.aii.af.service.scheduler.Scheduler;
import com.sap.aii.af.service.scheduler.SelfManagedJobBroker;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/* ------------------------------------------------------------ */
/**
 * This is the Bean class for the JobDispatcherBean enterprise bean.
 */
public class JobDispatcherBean
    implements SessionBean, DispatchingService {
	
	static private final Trace TRACE = new Trace(JobDispatcherBean.class.getName());

    public void ejbCreate() {}

    public void ejbActivate() throws EJBException, RemoteException {}

    public void ejbPassivate() throws EJBException, RemoteException {}

    public void ejbRemove() throws EJBException, RemoteException {}

    public void setSessionContext(SessionContext ctx)
                           throws EJBException, RemoteException {
    }

	/**
	 * receives a task for a Scheduler and assigns it to the local job broker.
	 * @return the name of the node that took the job
	 */
	public String send(byte[] msg) throws DispatchingException {
		String SIGNATURE = "send(byte[])";
		TRACE.entering(SIGNATURE);
		String nodename = null;
		try {
			nodename = RuntimeManager.getInstance().getClusterController().getNodeName();
			// No extra class names are passed, so any class descriptor other than JobStatus
			// itself, such as a field type, makes reading fail with InvalidClassException.
			ObjectInputStream oi = new SecureObjectInputStream(new ByteArrayInputStream(msg),JobStatus.class.getName());
			JobStatus jstatus = (JobStatus) oi.readObject();
			// If the pool is another type, this cast throws ClassCastException, which is handled
			// below like every other failure.
			SelfManagedJobBroker broker = (SelfManagedJobBroker)Scheduler.getInstance().getPool();
			broker.assign(jstatus.getName(), jstatus.getNextExecution(), jstatus.getRecurrences());
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, "failed to assign job due to {0}", new Object[] { e });
			// Only e.toString() is carried to the caller, and the original exception is not
			// attached as a cause.
			throw new DispatchingException(e.toString());
		}
		TRACE.exiting(SIGNATURE);
		return nodename;
	}
}
