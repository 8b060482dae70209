/*
 * Runs one search and records its end. startSearch updates the window, then starts a LinkSearch
 * built from the shared settings and this object. searchDone saves the new search date, refreshes
 * the window and starts an SWTimer tied to this object.
 */
package sw;

public class SiteWatchSearch  extends Thread {

	private LinkSearch linkSearch = null;
	SiteWatchManager aSiteWatchManager = null;
	SWTimer  sWTimer = null;

	public SiteWatchSearch() {
		super();
		
	}
	public SiteWatchSearch(SiteWatchManager aSiteWatchManager) {
		super();
		this.aSiteWatchManager = aSiteWatchManager ;
		this.run();
	}

	public boolean isSearchDate() {
		if(SiteWatchManager.configObject.isSearchDate()){
			return true;
		}
		return false;
		
	}
	
	public void run(){
	}
	
	protected synchronized void searchDone(){
		linkSearch = null;
		// The search date is set before saving, so the written file includes it.
		SiteWatchManager.configObject.setSearchDate();
		ConfigObject.saveObject(SiteWatchManager.configObject);
		aSiteWatchManager.searchDone();
		sWTimer = new SWTimer(this);
		sWTimer.start();
		
	}
	public void startSearch(){
		aSiteWatchManager.setJFrameData();
		linkSearch = new LinkSearch(SiteWatchManager.configObject, this);
		linkSearch.start();
	}
}
