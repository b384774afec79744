/*
 * Tests the stopwatch by opening its AppletFrame, taking the last frame listed and that frame's
 * first component, posting button clicks through the system event queue, and polling the time
 * label until the expected reading appears. Each test gets a fresh window, which is destroyed and
 * disposed afterwards. Readings are compared as tenths of a second parsed from the label.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Drives the stopwatch in the window that its AppletFrame shows; needs a display (xvfb-run).
class StopWatchTest {

	/**
	 * Works out to 1610844 tenths.
	 */
	static final int PRESET = ((44 * 60 + 44) * 60 + 44) * 10 + 4; // 44:44:44.4 in tenths

	Frame frame;
	StopWatch watch;

	@BeforeEach
	void start() {
		AppletFrame.main(new String[0]);
		Frame[] frames = Frame.getFrames();
		frame = frames[frames.length - 1];
		// The cast fails the test at setup if the frame's first child is not a StopWatch.
		watch = (StopWatch) frame.getComponent(0);
	}

	@AfterEach
	void stop() {
		watch.destroy();
		frame.dispose();
	}

	// A click's ActionEvent, sent from the button through the event queue.
	static void press(Button button) throws Exception {
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
				new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getLabel()));
		// The empty task returns only after the click posted before it has been handled, so the
		// label checks that follow see its effect.
		EventQueue.invokeAndWait(() -> {
		});
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 5 ms and fails the test after 10 seconds.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(5);
		}
	}

	// The reading in tenths of a second: "1:2:5.4" gives 37254.
	int tenths() {
		// Splitting on colon or dot gives hours, minutes, seconds and tenths.
		String[] p = watch.timeLabel.getText().split("[:.]");
		return ((Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1])) * 60
				+ Integer.parseInt(p[2])) * 10 + Integer.parseInt(p[3]);
	}

	@Test
	void showsThePresetReadingUntilRun() throws Exception {
		waitFor(() -> watch.timeLabel.getText().equals("44:44:44.4"));
		// The extra 300 ms shows that the preset does not move before RUN is pressed.
		Thread.sleep(300);
		assertEquals("44:44:44.4", watch.timeLabel.getText());
		assertEquals("RUN", watch.RunStopButton.getLabel());
	}

	@Test
	void runCountsOnStopFreezesAndRunResumes() throws Exception {
		waitFor(() -> tenths() == PRESET);
		press(watch.RunStopButton);
		assertEquals("STOP", watch.RunStopButton.getLabel());
		waitFor(() -> tenths() >= PRESET + 5);
		press(watch.RunStopButton);
		assertEquals("RUN", watch.RunStopButton.getLabel());
		Thread.sleep(100); // the ticker shows the frozen reading within one 40 ms pass
		int frozen = tenths();
		assertTrue(frozen >= PRESET + 5, "STOP keeps the reading it stopped at");
		Thread.sleep(1000);
		assertEquals(frozen, tenths());
		press(watch.RunStopButton);
		waitFor(() -> tenths() >= frozen + 3);
		// Three to seven tenths after resuming means the 10 tenths spent stopped were not counted.
		assertTrue(tenths() < frozen + 8, "RUN resumes from the frozen reading, the stopped second left out");
	}

	@Test
	void resetZeroesTheReadingStoppedAndCountsFromZeroRunning() throws Exception {
		press(watch.ResetButton);
		waitFor(() -> watch.timeLabel.getText().equals("0:0:0.0"));
		Thread.sleep(300);
		assertEquals("0:0:0.0", watch.timeLabel.getText());
		press(watch.RunStopButton);
		waitFor(() -> tenths() >= 10);
		press(watch.ResetButton);
		assertEquals("STOP", watch.RunStopButton.getLabel());
		// After RESET while running, the reading falls below half a second and then climbs past
		// it, so counting continues.
		waitFor(() -> tenths() < 5);
		waitFor(() -> tenths() >= 5);
	}
}
