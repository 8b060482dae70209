/*
 * Crawls a site from LinkSearch's target URL in a background thread, one URLObject thread per
 * page. run holds this object's monitor and calls startSearch, which starts the first download and
 * waits. setVector, called with the links found on a page and that page's URL, makes them
 * absolute, queues them and notifies the waiting loop. The loop takes queued URLs in order, drops
 * filtered and already-started ones, and starts new URLObjects while objectCount (changed by
 * addOne and takeOne) and free memory stay within limits. At the end it asks LinkSearch to mail
 * the broken-link report, and run signals searchDone.
 */
package sw;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public final class DataManager extends Thread
{
    String                    foundPage   = null;
    String                    topPage     = null;
    String                    uRL         = null;
    String                    hostName    = null;
    String                    context     = null;
    String                    spec        = null;
    /**
     * Downloads counted as active; changed only through the synchronized addOne and takeOne, and
     * read by startSearch's loop to throttle and to decide when the crawl is over.
     */
    int                       objectCount = 0;
    /**
     * Memory the JVM could still use when startSearch began; the memory throttle compares against
     * a quarter of it.
     */
    public long               MEM         = 0;
    protected URLObject       uRLObject   = null;

    /**
     * Every URLObject started, in start order; the duplicate check scans it by URL, and
     * startSearch returns it.
     */
    protected Vector          uRLObjectVector = new Vector();
    /**
     * Queue of absolute URLs found but not yet examined; setVector appends at the end and
     * startSearch takes from the front.
     */
    protected Vector          foundURLVector = new Vector();
    protected LinkSearch      linkSearch_ = null;
    private int             maxThread = 0;
    public DataManager(LinkSearch obj)
    {
        this.linkSearch_ = obj;
        // The limit is read once from the configuration here; setMaxThread can change it later.
        maxThread = linkSearch_.getConfigObject().getMaxThreadNum();
    }

    public synchronized void addOne()
    {
        objectCount++;
    }

    protected boolean findHostName(String name)
    {
        hostName = name;
        int index = hostName.indexOf("//", 0);
        if (index < 1) { return false; }
        hostName = hostName.substring(index + 2);
        index = hostName.indexOf('/', 0);
        if (index < 1) { return true; }
        hostName = hostName.substring(0, index);
        return true;
    }

    public int getMaxThread()
    {
        return maxThread;
    }

    public synchronized void run()
    {
        // The monitor taken by this synchronized method is what allows startSearch to call wait
        // and wait(timeout) on this object.
        this.setPriority(Thread.MIN_PRIORITY);
        startSearch();
        // Reached whether startSearch crawled the site or returned early because the main page
        // gave no links.
        linkSearch_.searchDone();
    }

    protected String setAbsURL(String name)
    {
        String tmp = name;
        int index = tmp.toUpperCase().indexOf("HTTP", 0);
        if (index == -1)
        {
            // A link starting with '/' is taken from the site's root, not the page's folder.
            tmp = (tmp.startsWith("/") ? context.substring(0, context.indexOf('/', context.indexOf("//") + 2)) : context) + tmp;
        }
        return tmp;
    }

    public void setMaxThread(int value)
    {
        maxThread = value;
    }

    protected boolean setParam()
    {
        uRL = linkSearch_.uRL;
        findHostName(uRL);
        // A bare host such as http://host is fetched as http://host/, so its links are taken
        // from the root folder and not from "http://".
        if (uRL.lastIndexOf('/') == uRL.indexOf("//") + 1) { uRL = uRL + "/"; }
        int index = uRL.lastIndexOf('/');
        if (index == -1) { return false; }
        context = uRL.substring(0, index + 1);
        spec = uRL.substring(index + 1);
        return true;
    }

    public synchronized void setReport(String word)
    {
    }

    /**
     * A null vector only updates context and still notifies, so a page without links also wakes
     * the waiting loop.
     */
    public synchronized void setVector(Vector vector, String uRL)

    {
        // Relative links are taken from the folder of the page they were found on.
        context = uRL.substring(0, uRL.lastIndexOf('/') + 1);
        if (vector != null)
        {
            Enumeration elements = vector.elements();
            while (elements.hasMoreElements())
            {
                // Each link is resolved with the context set above, so results depend on which
                // page's URL arrived with this call.
                foundPage = setAbsURL((String) elements.nextElement());
                foundURLVector.addElement(foundPage);
                foundURLVector.trimToSize();
            }
        }
        // Wakes the thread waiting in startSearch, whether in the untimed wait for the main page
        // or in one of the loop's timed waits.
        this.notify();
    }

    public Vector startSearch()
    {
        long fileCount = 0;
        boolean foundLink = false;
        Runtime runTime = Runtime.getRuntime();
        // The memory the JVM can still use at start is the baseline for the throttle below.
        MEM = runTime.maxMemory() - runTime.totalMemory() + runTime.freeMemory();
        System.out.println("MEMORY  " + MEM);
        uRL = linkSearch_.uRL;
        // Splits uRL into context and spec and may add '/' to a bare host, so uRL is settled
        // before the first URLObject is built.
        setParam();
        // URLObject copies the URL to fetch from this object's uRL when it is built, so uRL must
        // be assigned before each construction.
        uRLObject = new URLObject(linkSearch_, this);
        ++fileCount;

       uRLObjectVector.addElement(uRLObject);

        uRLObject.start();

        System.out.println(" Down Loading The main Page ");
        try {
            // Gives up the monitor until setVector notifies; startSearch is not synchronized
            // itself, so it depends on run already holding this monitor, otherwise wait throws
            // IllegalMonitorStateException.
            this.wait();}
            catch (InterruptedException ex1)
                    {
                        System.out.println("Interrupted Exception" + ex1);
                    }
        // When the main page produced no links nothing else is fetched and no report is mailed.
        if (foundURLVector.isEmpty())
        {
            linkSearch_.addProglist("No Link found in -> " + uRL);
            return null;
        }

        synchronized (this)
                {
            // Goes on while work is queued or a download is still running, since running downloads
            // may still add links through setVector.
            while (!foundURLVector.isEmpty() || objectCount > 0)
                    {
                        System.out.println(objectCount + " File  IS Active ");
                        System.out.println(fileCount + "  Files Is Active OR Done");

                    // Above 100 active downloads, pauses half a second on each pass before the
                    // other checks.
                    if (objectCount > 100)
                    {
                        Thread.currentThread().yield();
                    try {
                        this.wait(500);}
                    catch (InterruptedException ex1)
                    {
                        System.out.println("Interrupted Exception" + ex1);
                    }
                    }
                    // Stalls while the memory the JVM can still use is under a quarter of the
                    // starting amount; with 64 MB at start it waits below 16 MB, running
                    // finalization each second.
                    while ((MEM / 4) > runTime.maxMemory() - runTime.totalMemory() + runTime.freeMemory())
                    {
                    System.out.println(" waiting for 10 sec cleanning MEMORY ");
                    System.out.println(objectCount + " Object Is Active ");
                    System.out.println(fileCount + "  Files Is Active OR Done");
                    this.setPriority(MAX_PRIORITY);
                        runTime.runFinalization();
                    this.setPriority(MIN_PRIORITY);
                    Thread.currentThread().yield();
                    try {
                        this.wait(1000);}
                    catch (InterruptedException ex1)
                        {
                            System.out.println("Interrupted Exception" + ex1);
                        }
                    }
                   //This limits the number of objects running at the same
                   //moment to maxThread
                    while (objectCount > (maxThread -1))
                    {
                        System.out.println("  Parsing files");
                        System.out.println(" Reading " + objectCount + "  Files ");
                        System.out.println(fileCount + "  Files Is Active OR Done");
                        runTime.runFinalization();
                        Thread.currentThread().yield();
                        try {
                            // Each wait gives up the monitor so setVector, addOne and takeOne can
                            // run meanwhile; with maxThread 10 the loop moves on only once 9 or
                            // fewer are active.
                            this.wait(10000);}
                        catch (InterruptedException ex1)
                        {
                            System.out.println("Interrupted Exception" + ex1);
                        }
                    }
                   //nothing queued yet: give the running downloads
                   //some time before checking again
                    if (foundURLVector.isEmpty())
                    {
                        Thread.currentThread().yield();
                        System.out.println("Down loading Files ");
                        this.setPriority(MAX_PRIORITY);
                        runTime.runFinalization();
                    this.setPriority(MIN_PRIORITY);
                    try {
                        this.wait(500);} catch (InterruptedException ex1)
                        {
                            System.out.println("Interrupted Exception" + ex1);
                        }
                    // Back to the loop test, which ends the crawl once the queue is empty and no
                    // download is active.
                    continue;
                    }

                    // Takes the oldest URL; removeElement drops the first equal entry, which is
                    // this front element.
                    foundPage = (String) foundURLVector.firstElement();
                    foundURLVector.removeElement(foundPage);
                    foundURLVector.trimToSize();
                    // Drops URLs containing "CGI" or "MAILTO" in any case, or "class", "?" or "="
                    // exactly as written; dropped URLs are not recorded anywhere.
                    if (foundPage.toUpperCase().indexOf("CGI", 0) != -1)
                    {
                    continue; }
                    if (foundPage.toUpperCase().indexOf("MAILTO", 0) != -1)
                    {
                        continue;
                    }
                    if (foundPage.indexOf("class", 0) != -1)
                    {
                        continue;
                    }

                    if (foundPage.indexOf("?", 0) != -1)
                    {
                        continue;
                    }
                    if (foundPage.indexOf("=", 0) != -1)
                {
                    continue;
                }
                    // Linear scan over every URLObject started so far; a match with getURL sets
                    // foundLink and ends the scan, so that URL is not started again.
                    Enumeration elements = uRLObjectVector.elements();
                    while (elements.hasMoreElements())
                    {
                        uRLObject = (URLObject) elements.nextElement();
                        if (foundPage.compareTo(uRLObject.getURL()) == 0)
                        {
                            foundLink = true;
                            break;
                        }
                        else { foundLink = false; }
                    }
                    if (!foundLink)
                    {
                        if (foundPage.indexOf("?", 0) != -1)
                        {
                            System.out.println(foundPage);
                            System.out.println(" Type NOWWWWWWW");
                    try {
                        System.in.read();}
                    catch (IOException ex1) {
                    }
                        }
                        // uRL is set before the URLObject is built, and the object is recorded
                        // before it starts so later copies of the same link match it.
                        uRL = foundPage;
                        uRLObject = new URLObject(linkSearch_, this);
                        fileCount++;
                        System.out.println(fileCount + "  Files Is Active OR Done");
                        uRLObjectVector.addElement(uRLObject);
                        uRLObjectVector.trimToSize();
                        uRLObject.start();

                    }
                    foundLink = false;
                }
                    while (objectCount > 0)
                    {
                        System.out.println(fileCount + "  Files Is Active OR Done");
                        runTime.runFinalization();
                        Thread.currentThread().yield();
                        try {
                            this.wait(1000);}
                        catch (InterruptedException ex1)
                            {
                                System.out.println("Interrupted Exception" + ex1);
                            }
                    }
                }
        System.out.println("IT IS COMPLETED ");
        // Passing null makes LinkSearch mail the collected broken links and begin a fresh list.
        linkSearch_.addReportlist(null);
        return uRLObjectVector;
    }

    /**
     * Synchronized like addOne so concurrent changes to objectCount are not lost.
     */
    public synchronized void takeOne()
    {
        objectCount--;
    }
}
