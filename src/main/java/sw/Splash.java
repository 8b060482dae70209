/*
 * Borderless splash window that shows Splash.gif centered on screen for a fixed time, then
 * disposes of itself.
 */
package sw;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

public class Splash extends JWindow implements  Runnable{
	
	private JLabel jLabel1;
	ImageIcon aImageIcon = null;

	public Splash(){
		
	aImageIcon = new ImageIcon("Splash.gif");
	initComponents();
	pack();
	this.setInPlace();

	}
	
	private void initComponents() {
		getContentPane().setLayout(new BorderLayout());

		jLabel1 = new JLabel();
		jLabel1.setDoubleBuffered(true);
		jLabel1.setIcon(aImageIcon);
		jLabel1.setDisabledIcon(null);
	
		getContentPane().add(jLabel1, "Center");

	
	}
	/**
	 * Must be synchronized, because wait needs this object's monitor. The window stays up for up
	 * to 5000 ms; a notify on this object can end the wait sooner.
	 */
	public synchronized void run() {
		this.setVisible(true);
		try{
			wait(5000);
		}catch(InterruptedException e){
			System.out.println(e);
		}
		
		this.setVisible(false);
		this.dispose();
		
	}

	/**
	 * Relies on pack having set the size. For example, a 1920x1080 screen and a 400x300 image give
	 * (760, 390).
	 */
	public void setInPlace() {
		Dimension screenSize =
			  Toolkit.getDefaultToolkit().getScreenSize();
		this.setLocation(
			(screenSize.width - this.getSize().width) / 2,
			(screenSize.height - this.getSize().height) / 2
			);

		
	}

}
