/*
 * Ties the window to the search. It owns both, holds the static settings object that every class
 * reads, and pushes search state back into the window's label and button.
 */
package sw;

public class SiteWatchManager extends Thread {

	private LinkSearch linkSearch = null;
	SiteWatchJFrame  aSiteWatchJFrame = null;
	/**
	 * Static and shared; the window's readObject replaces it with the loaded settings.
	 */
	static ConfigObject configObject = new  ConfigObject();
	SiteWatchSearch aSiteWatchSearch = null;

	public SiteWatchManager() {
		super();
		aSiteWatchJFrame = new SiteWatchJFrame(this);
		aSiteWatchSearch = new SiteWatchSearch(this);
		
	}

	public void run() {
		
		aSiteWatchJFrame.run();
		
	}
	/**
	 * Shows the next search time and re-enables Start once a search finishes.
	 */
	protected synchronized void searchDone(){
		aSiteWatchJFrame.jLabelmessage.setText("Next Search is On -->    " + configObject.getNextSearch());
		aSiteWatchJFrame.jButtonStart.setEnabled(true);
		
		
	}
	protected synchronized void setJFrameData(){
		aSiteWatchJFrame.jLabelmessage.setText("Searching ....");
		aSiteWatchJFrame.jButtonStart.setEnabled(false);
	
		
	}
	protected synchronized void startSearch(){
		aSiteWatchSearch.startSearch();
	}
}
