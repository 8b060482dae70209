/*
 * Entry point: prints a banner, runs the splash on the main thread, then starts a SiteWatch thread
 * whose run starts the SiteWatchManager thread.
 */
package sw;

public class SiteWatch extends Thread
{
    
    SiteWatchManager aSiteWatchManager = null;
     public SiteWatch()
    {
     aSiteWatchManager = new SiteWatchManager();
     
    }
    public static void main (String[] args)
    {
        System.out.println("\n\n\n\n\n "+"\t" +"  \t\t STARTING SiteWatch "+"\n\n\n\n\n\n");
        Thread thread = new SiteWatch();
        new Splash().run();
        thread.start();
    }
    public void run()
    {
        aSiteWatchManager.start();
    }
}
