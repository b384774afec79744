/*
 * A stopwatch panel: init places a time label and two buttons at fixed positions, then starts a
 * thread whose loop recomputes the reading every 40 ms and writes it to the label. Button clicks
 * change the shared fields running, tStart and tBase, which the loop reads. The reading is the
 * time since tStart plus tBase while running, otherwise tBase alone.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class StopWatch extends Applet implements ActionListener, Runnable {

	int nx = 200;
	int ny = 300;

	long tStart, tStop, tBase, tNow, tDisplay;

	int hour = 88, min = 88, sec = 88, tenth = 8;

	boolean running = false;

	Label timeLabel;
	Label bottomlineLabel;

	Button RunStopButton; // RUN, STOP
	Button ResetButton; // RESET

	Thread thread;

	public void init() {
		// With no layout manager, the setBounds pixel positions below are used as given.
		setLayout(null); // !

		int xText = 20; // main dimension
		int yText = 20;

		timeLabel = new Label("" + hour + ":" + min + ":" + sec + "." + tenth);
		timeLabel.setBounds(xText, yText, 360, 50);
		add(timeLabel);

		Font f = new Font("Helvetica", Font.BOLD, 48);
		timeLabel.setFont(f);

		yText = yText + 80;

		RunStopButton = new Button("RUN");
		RunStopButton.setBounds(xText, yText, 140, 50);
		add(RunStopButton);
		RunStopButton.addActionListener(this);

		xText = xText + 160;

		ResetButton = new Button("RESET");
		ResetButton.setBounds(xText, yText, 90, 50);
		add(ResetButton);
		ResetButton.addActionListener(this);

		yText = yText + 70;
		xText = 20;

		bottomlineLabel = new Label(
				"Stopwatch           (by Jan Example)");
		bottomlineLabel.setBounds(xText, yText, 260, 20);
		add(bottomlineLabel);

		// A nonzero base makes the stopwatch show a preset reading until RESET; 161084444 ms gives
		// 44:44:44.4.
		tBase = 161084444L; // initially displayed time

		thread = new Thread(this);
		thread.start();

	} // end init()

	public void destroy() {
		thread = null; // end the thread
	}

	public void update(Graphics g) {

	}

	public void paint(Graphics g) {
		update(g);
	}

	// event handler for the buttons

	public void actionPerformed(ActionEvent evt) {

		if (evt.getSource() == RunStopButton) {
			if (running) {
				// Stopping folds the time since tStart into tBase, so a later RUN resumes from the
				// accumulated total.
				tBase = System.currentTimeMillis() - tStart + tBase;
				running = false;
				RunStopButton.setLabel("RUN");
			} else {
				tStart = System.currentTimeMillis();
				running = true;
				RunStopButton.setLabel("STOP");
			}
		}

		if (evt.getSource() == ResetButton) {
				// A running watch continues from zero; a stopped one shows 0:0:0.0.
				tBase = 0;
				tStart = System.currentTimeMillis();
		}

	}

	public String getAppletInfo() {
		return "Title:StopWatch   \nAuthor: Jan Example  \nkinetic gas theory \nMay 10th, 2011 ";
	}

	public void run() {
		try {
			// destroy sets thread to null, which ends this loop after the current sleep.
			while (thread != null) {
				if (running) {
					tNow = System.currentTimeMillis();
					tDisplay = tNow - tStart + tBase;
				}else
				{
					tDisplay = tBase;}

				// For example, 3725432 ms gives tenth 4 (432/100), then 3725 s gives sec 5, then
				// 62 min gives min 2 and hour 1.
				tenth = (int) Math.floor((tDisplay % 1000) / 100.0);
				tDisplay = (long) Math.floor(tDisplay / 1000);

				sec = (int) Math.floor(tDisplay % 60);
				tDisplay = (long) Math.floor(tDisplay / 60);
				min = (int) Math.floor(tDisplay % 60);
				tDisplay = (long) Math.floor(tDisplay / 60);
				// Hours also wrap modulo 60, so 60 hours reads as 0.
				hour = (int) Math.floor(tDisplay % 60);

				timeLabel.setText("" + hour + ":" + min + ":" + sec + "."
						+ tenth);
				repaint();
				Thread.sleep(40); // 25 frames per seconds, interval is in milliseconds
			}

		} catch (Exception e) {
			// Any exception, including an interrupted sleep, ends the whole program.
			System.out.println(e);
			System.exit(0);
		}

	}

}
