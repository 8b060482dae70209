/*
 * Checks every 100 seconds whether SiteWatchSearch reports a search date, then starts one search
 * and drops its reference, so each timer triggers one search.
 */
package sw;

public final class SWTimer extends Thread
{
    private final long ONE_HOUR = 1*60*60*1000;
    private SiteWatchSearch aSiteWatchSearch = null;


    public SWTimer(SiteWatchSearch aSiteWatchSearch) {
        this.aSiteWatchSearch = aSiteWatchSearch;
    }

    public SWTimer() {
        }

 public void run() {
       waitForNextSearch();
 }

 public synchronized void waitForNextSearch(){
     while (true) {
      try {
           wait(100*1000);
      } catch (InterruptedException e) {
          // An interrupt restarts the wait without checking the date.
          continue;
      }
     if (aSiteWatchSearch.isSearchDate()) {
           break;
           }
    }
    aSiteWatchSearch.startSearch();
    aSiteWatchSearch  = null;

  }



}
