import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the simulation in the window that its AppletFrame shows; needs a display (xvfb-run). Its
 * thread runs until the JVM ends, so all tests share one, reset to 200 atoms at 300 K before each.
 */
class NobleGasTest {

  static NobleGas gas;

  @BeforeAll
  static void start() throws Exception {
    AppletFrame.main(new String[0]);
    Frame[] frames = Frame.getFrames();
    // The newest frame is taken to be the one main has just opened.
    gas = (NobleGas) frames[frames.length - 1].getComponent(0);
    // A number in this label shows the simulation has reported a frame, so the tests start on a
    // running simulation.
    waitFor(() -> gas.stepsPerFrameLabel.getText().matches("steps per frame: \\d+"));
  }

  @BeforeEach
  void defaults() throws Exception {
    enter(gas.n_atomsField, "200");
    enter(gas.tempField, "300");
    // Both flags down means the simulation has taken the new values, so no test starts from the
    // previous test's atoms.
    waitFor(() -> !gas.new_n_atoms && !gas.new_temp);
  }

  /** Types the text and presses Enter: the field's ActionEvent goes through the event queue. */
  static void enter(TextField field, String text) throws Exception {
    field.setText(text);
    Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
        new ActionEvent(field, ActionEvent.ACTION_PERFORMED, text));
    EventQueue.invokeAndWait(() -> { });
  }

  static void waitFor(BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean()) {
      assertTrue(System.currentTimeMillis() < end, "timed out");
      Thread.sleep(5);
    }
  }

  /** The number a diagnostics label shows before its unit: "mean Epot: -5.81 meV" gives -5.81. */
  static double shown(Label label) {
    String[] words = label.getText().split(" ");
    return Double.parseDouble(words[words.length - 2]);
  }

  @Test
  void simulationMovesDrawsAndReportsTheAtoms() throws Exception {
    // This is copied so the later comparison sees the positions as they were here.
    double[] x0 = gas.x.clone();
    String reading = gas.meanTempLabel.getText();
    Thread.sleep(2000);
    assertTrue(gas.meanTempLabel.getText().matches("mean temperature: \\d+\\.\\d K"));
    // Two seconds of stepping must change the mean temperature shown.
    assertNotEquals(reading, gas.meanTempLabel.getText());
    assertTrue(gas.meanEpotLabel.getText().matches("mean Epot: -\\d+\\.\\d+ meV"));
    assertTrue(gas.rNearLabel.getText().matches("nearest neighbor: \\d+\\.0 pm"));
    assertTrue(gas.stepsPerFrameLabel.getText().matches("steps per frame: [1-9]\\d*"));
    for (int i = 0; i < 200; i++) assertNotEquals(x0[i], gas.x[i]);
    int blue = 0; // inside the frame line
    // The one-pixel border is skipped, and the mask drops the alpha byte so only pure blue counts.
    for (int i = 1; i < gas.nx - 1; i++) {
      for (int j = 1; j < gas.ny - 1; j++) {
        if ((gas.BuffImage1.getRGB(i, j) & 0xFFFFFF) == 0x0000FF) blue++;
      }
    }
    assertTrue(blue > 0, "atoms are drawn");
  }

  @Test
  void wallsReflectTheAtoms() throws Exception {
    enter(gas.tempField, "30000"); // fast atoms cross the box within the second
    Thread.sleep(1500);
    double wall = gas.nx * gas.scale, slack = 1e-11; // one step moves an atom less than 10 pm
    int onWall = 0; // an atom that bounces back stays on the wall for one step only
    for (int i = 0; i < 200; i++) {
      assertTrue(gas.x[i] > -slack && gas.x[i] < wall + slack, "atom " + i + " is out");
      assertTrue(gas.y[i] > -slack && gas.y[i] < wall + slack, "atom " + i + " is out");
      // This is exact equality: only an atom lying at 0 or at the wall itself counts.
      if (gas.x[i] == 0 || gas.x[i] == wall || gas.y[i] == 0 || gas.y[i] == wall) onWall++;
    }
    assertTrue(onWall < 5, onWall + " atoms stick to the walls");
  }

  @Test
  void nAtomsFieldRestartsWithThatManyAtoms() throws Exception {
    // The fraction is dropped, so 50.9 gives 50 atoms.
    enter(gas.n_atomsField, "50.9");
    assertEquals("Status: n_atoms changed to 50", gas.statusLine.getText());
    assertEquals("50", gas.n_atomsField.getText());
    waitFor(() -> !gas.new_n_atoms);
    // Placed afresh on the 8 x 8 grid, rows from the bottom up, 95 pixels apart.
    for (int k = 0; k < 50; k++) {
      // Positions are in pixels, within 30: atom 9 is in column 1 and row 1, at x 114.9 and y
      // 685.1.
      assertEquals(19.9 + 95 * (k % 8), gas.x[k] / gas.scale, 30);
      assertEquals(780.1 - 95 * (k / 8), gas.y[k] / gas.scale, 30);
    }
  }

  @Test
  void nAtomsBelowOneOrAbove2000IsClampedAndApplied() throws Exception {
    enter(gas.n_atomsField, "0");
    assertEquals("n_atoms must be > 0!", gas.statusLine.getText());
    assertEquals("1", gas.n_atomsField.getText());
    // One atom has no pair, so the nearest neighbor stays at the box width.
    waitFor(() -> gas.rNearLabel.getText().equals("nearest neighbor: 10000.0 pm"));
    enter(gas.n_atomsField, "2001");
    assertEquals("n_atoms must be <=2000", gas.statusLine.getText());
    assertEquals("2000", gas.n_atomsField.getText());
    waitFor(() -> !gas.new_n_atoms);
    // Placed afresh: atom 1012 is in the middle of the 45 x 45 grid, where the forces cancel.
    assertEquals(19.9 + 760 / 45. * 22, gas.x[1012] / gas.scale, 30);
    assertEquals(780.1 - 760 / 45. * 22, gas.y[1012] / gas.scale, 30);
    // While it steps, the simulation sees only the clamped count: one above 2000 would index past
    // the arrays, and the program would end.
    for (int i = 0; i < 50000; i++) {
      gas.n_atomsField.setText("5000");
      Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
          new ActionEvent(gas.n_atomsField, ActionEvent.ACTION_PERFORMED, "5000"));
      // The queue is drained every 100 posts, so the entries are handled while the simulation
      // keeps stepping.
      if (i % 100 == 0) EventQueue.invokeAndWait(() -> { });
    }
    enter(gas.n_atomsField, "5000");
    // The flag coming down shows the program still runs after the flood.
    waitFor(() -> !gas.new_n_atoms);
  }

  @Test
  void temperatureFieldGivesVelocitiesForIt() throws Exception {
    enter(gas.tempField, "1000");
    assertEquals("Status: temp. changed to 1000.0 K", gas.statusLine.getText());
    assertEquals("1000.0", gas.tempField.getText());
    // The mean only has to come within 300 K of the new temperature.
    waitFor(() -> Math.abs(shown(gas.meanTempLabel) - 1000) < 300);
  }

  @Test
  void negativeTemperatureIsClampedToRestFromWhichTheForcesMoveTheAtoms() throws Exception {
    enter(gas.tempField, "-5");
    assertEquals("temperature must be >= 0 !", gas.statusLine.getText());
    assertEquals("0.0", gas.tempField.getText());
    // The mean first falls under 30 K, close to rest.
    waitFor(() -> shown(gas.meanTempLabel) < 30);
    // From rest only the Lennard-Jones attraction can set the atoms moving.
    waitFor(() -> shown(gas.meanTempLabel) > 0);
  }

  @Test
  void wrongNumberFormatGivesItsMessageAndRestoresTheField() throws Exception {
    enter(gas.n_atomsField, "many");
    assertEquals("n_atoms had wrong number format", gas.statusLine.getText());
    // The field is restored to the value in use.
    assertEquals("200", gas.n_atomsField.getText());
    enter(gas.tempField, "warm");
    assertEquals("temp. had wrong number format", gas.statusLine.getText());
    assertEquals("300.0", gas.tempField.getText());
    // Bad input raises neither flag.
    assertFalse(gas.new_n_atoms || gas.new_temp, "nothing restarts");
  }
}
