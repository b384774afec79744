/*
 * Runs the NobleGas applet as a desktop program: it initialises the applet, puts it in a sized
 * window and exits when that window closes.
 */
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class AppletFrame {

  public static void main(String[] args) {
    NobleGas myApplet = new NobleGas();
    Frame myFrame = new Frame("Applet Holder");
    // init lays out the controls and starts the simulation thread, so it is called here before the
    // frame is shown.
    myApplet.init();
    myFrame.add(myApplet, "Center");
    myFrame.setSize(1100, 830);
    myFrame.setVisible(true);
    myFrame.addWindowListener(new WindowAdapter(){
	public void windowClosing(WindowEvent we){System.exit(0);}
      }
    );
  }
}
