// Part of the application-server stand-in (see EngineHost): the server's job scheduler. A job
// definition is a message-driven bean whose messageSelector names it (JobDefinition='X'); on each
// run the scheduler sends a message with the property JobDefinition and the job's parameters (as
// string properties) to the job queue, where that bean takes it. The schedules are read from the
// parts' jobs.xml and, as an administrator's schedules, from the file the setting host.jobs names:
//   <jobs factory="jmsfactory/default/JobQueueFactory" queue="jmsqueues/default/JobQueue">
//     <job definition="SyncStatisticsDataJob" delay="300" period="86400">
//       <parameter name="syncLastNMinutes" value="1440"/>
//     </job>
//   </jobs>
// delay and period in seconds; a job without period runs once.
package com.sap.engine.boot;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;

import org.w3c.dom.Element;

final class JobScheduler implements EngineHost.Unit {

    private static final Logger LOG = Logger.getLogger(JobScheduler.class.getName());

    private final List<Element> jobs = new ArrayList<>();
    private ScheduledExecutorService timer;

    JobScheduler(Descriptors d) throws Exception {
        List<URL> files = new ArrayList<>();
        for (String path : d.find("jobs\\.xml")) {
            files.add(d.url(path));
        }
        if (System.getProperty("host.jobs") != null) {
            files.add(new File(System.getProperty("host.jobs")).toURI().toURL());
        }
        for (URL u : files) {
            jobs.add(Descriptors.parse(u).getDocumentElement());
        }
    }

    public String describe() {
        return "job scheduler";
    }

    public void start() throws Exception {
        timer = Executors.newSingleThreadScheduledExecutor();
        for (Element root : jobs) {
            for (Element job : Descriptors.children(root, "job")) {
                Runnable run = () -> send(root, job);
                long delay = seconds(job.getAttribute("delay"));
                if (job.getAttribute("period").isEmpty()) {
                    timer.schedule(run, delay, TimeUnit.MILLISECONDS);
                } else {
                    timer.scheduleAtFixedRate(run, delay, seconds(job.getAttribute("period")), TimeUnit.MILLISECONDS);
                }
            }
        }
    }

    private static long seconds(String s) {
        return s.isEmpty() ? 0 : (long) (Double.parseDouble(s) * 1000);
    }

    private static void send(Element root, Element job) {
        try {
            InitialContext ctx = new InitialContext();
            javax.jms.Connection c = ((javax.jms.ConnectionFactory) ctx.lookup(root.getAttribute("factory"))).createConnection();
            try {
                javax.jms.Session s = c.createSession(false, javax.jms.Session.AUTO_ACKNOWLEDGE);
                javax.jms.Message m = s.createMessage();
                m.setStringProperty("JobDefinition", job.getAttribute("definition"));
                for (Element p : Descriptors.children(job, "parameter")) {
                    m.setStringProperty(p.getAttribute("name"), p.getAttribute("value"));
                }
                s.createProducer((javax.jms.Destination) ctx.lookup(root.getAttribute("queue"))).send(m);
            } finally {
                c.close();
            }
        } catch (Exception e) {
            LOG.log(Level.WARNING, "could not start job " + job.getAttribute("definition"), e);
        }
    }

    public void stop() {
        timer.shutdownNow();
    }
}
