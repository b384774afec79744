import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class AppletFrame {

	// main() runs the applet using a companion java application
	public static void main(String[] args) {
		// Create an instance of the applet
		StopWatch myApplet = new StopWatch();
		// Create a frame to house the applet
		Frame myFrame = new Frame("Applet Holder");
		// Help the applet along a little
		myApplet.init();
		// Attach the applet to the frame
		myFrame.add(myApplet, BorderLayout.CENTER);
		// Set the frame size and show it
		myFrame.setSize(300, 220);
		// The listener is added after the frame is shown, so a close clicked in that brief gap is
		// not handled.
		myFrame.setVisible(true);
		// Closing the app shuts down the JVM
		myFrame.addWindowListener(new WindowAdapter() {
			// Stopping the JVM also ends the applet's ticker thread, which never exits on its own
			// here.
			public void windowClosing(WindowEvent we) {
				System.exit(0);
			}
		});
	} // end main()
} // end AppletFrame
