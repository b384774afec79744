import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

/**
 * Two-dimensional molecular dynamics of atoms in an 800 x 800 pixel box, with a Lennard-Jones pair
 * potential and reflecting walls.
 */
public class NobleGas 
  extends Applet
  implements ActionListener, Runnable {
    
  int nx = 800;  // width of image [pixels]
  int ny = 800;  // height of image [pixels]

  int n_atoms = 200;   // a number between 1 and max_n_atoms
  int max_n_atoms = 2000;
  double temp = 300;   // temperature in Kelvin
  double e_min = 1.666288e-21;  // Joule
  double r_min = 3.04e-10;      // m
  double r_atom = 0.71e-10;     // m
  double kB = 1.381e-23;        // Joule/Kelvin
  double m_atom = 6.635695000000001e-26; // kg
  /**
   * Thermal speed per axis, sqrt(kT/m): at 300 K this gives about 250 m/s.
   */
  double v_thermal = Math.sqrt(kB * temp / m_atom); // m/s
  /**
   * Metres per pixel: 800 pixels * 1.25e-11 m gives a box 1e-8 m wide.
   */
  double scale = 1.25e-11;  // pixel size / length scale
  double dt = 1.e-15;     // seconds, time step
  /**
   * Written on the event thread and read by the simulation loop, which restarts its setup when
   * either flag is set.
   */
  boolean new_n_atoms = true;  // a new number of atoms to draw?
  boolean new_temp = true;     // new random velocities needed?
    
  // data for each atom: 
  double[] x = new double[max_n_atoms]; // position x
  double[] y = new double[max_n_atoms]; // position y
    
  double[] vx = new double[max_n_atoms]; // velocity x
  double[] vy = new double[max_n_atoms]; // velocity y
    
  double[] ax = new double[max_n_atoms]; // acceleration x
  double[] ay = new double[max_n_atoms]; // acceleration y

  double t_mean, e_pot, r_near;
  int n_paint;  // simulation steps since the last paint
    
  Label titleLabel;
  Label n_atomsLabel;    // "n_atoms:"
  TextField n_atomsField;    // n_atoms appears here;

  Label tempLabel;   // "T: "
  TextField  tempField; // the desired temperature
    
  Label statusLine;
  Label diagnosticsLabel;
  Label meanTempLabel;
  Label meanEpotLabel;
  Label rNearLabel;
  Label stepsPerFrameLabel;

  Thread thread;

  BufferedImage BuffImage1 = new BufferedImage(nx, ny, BufferedImage.TYPE_INT_RGB);
  Graphics g1 = BuffImage1.createGraphics();
    
  public void init(){
    setLayout(null);
    int xText = nx + 20, yText = 30;
    titleLabel = new Label("NobleGas (by Jordan Sample)");    
    titleLabel.setBounds(xText, yText, 260, 20);
    add(titleLabel);
    yText += 30;
    n_atomsLabel = new Label("n_atoms: ");
    n_atomsLabel.setBounds(xText, yText, 80, 20);
    add(n_atomsLabel);
    n_atomsField = new TextField("" + n_atoms);
    n_atomsField.setBounds(xText + 80, yText, 180, 20);
    add(n_atomsField);
    n_atomsField.addActionListener(this);
    yText += 30;
    tempLabel = new Label("T  (K): ");
    tempLabel.setBounds(xText, yText, 80, 20);
    add(tempLabel);
    tempField = new TextField("" + temp);
    tempField.setBounds(xText + 80, yText, 180, 20);
    add(tempField);
    tempField.addActionListener(this);
    yText += 40;
    statusLine = new Label("Status: running");
    statusLine.setBounds(xText, yText, 260, 20);
    add(statusLine);

    yText += 60;
    diagnosticsLabel = new Label("Diagnostics:");
    diagnosticsLabel.setBounds(xText, yText, 260, 20);
    add(diagnosticsLabel);
    yText += 30;
    meanTempLabel = new Label("mean temperature:");
    meanTempLabel.setBounds(xText, yText, 260, 20);
    add(meanTempLabel);
    yText += 30;
    meanEpotLabel = new Label("mean Epot:");
    meanEpotLabel.setBounds(xText, yText, 260, 20);
    add(meanEpotLabel);
    yText += 30;
    rNearLabel = new Label("nearest neighbor: ");
    rNearLabel.setBounds(xText, yText, 260, 20);
    add(rNearLabel);
    yText += 30;
    stepsPerFrameLabel = new Label("steps per frame: ");
    stepsPerFrameLabel.setBounds(xText, yText, 260, 20);
    add(stepsPerFrameLabel);
    
    thread = new Thread(this);
    thread.start();
  }

  public void destroy(){thread = null;}
  public void paint(Graphics g) {g.drawImage(BuffImage1,0,0,null); }
  /**
   * Parsing n_atoms as a double accepts input such as "12.7", which truncates to 12.
   */
  public void actionPerformed (ActionEvent evt) {
    if(evt.getSource() == n_atomsField){
      try{
        // Parsed into n, so that the simulation thread only sees the clamped n_atoms.
        int n = (int) Double.parseDouble(n_atomsField.getText());
        // Keeps n_atoms within the arrays, which hold max_n_atoms entries.
        if(n >= 1 && n <= max_n_atoms){
          n_atoms = n;
          n_atomsField.setText(""+ n_atoms);
          statusLine.setText("Status: n_atoms changed to " + n_atoms);
        } else {
          if(n < 1){
            n_atoms = 1;
            n_atomsField.setText(""+ n_atoms);
            statusLine.setText("n_atoms must be > 0!");
          }
          if(n > max_n_atoms){
            n_atoms = max_n_atoms;
            n_atomsField.setText(""+ n_atoms);
            statusLine.setText("n_atoms must be <=" + max_n_atoms);
          }
        }
        // Set after clamping as well, so the clamped value is also applied.
        new_n_atoms = true;
      }
      catch(NumberFormatException e) {
        statusLine.setText("n_atoms had wrong number format");
        n_atomsField.setText("" + n_atoms);
      }
      repaint();
    }
    if(evt.getSource() == tempField){
      try{
        double t = Double.parseDouble(tempField.getText()); // as n above
        // Negative temperatures are clamped to 0, which gives all atoms zero velocity.
        if(t < 0.){
          temp = 0.;
          tempField.setText("" + temp);
          statusLine.setText("temperature must be >= 0 !");
        }else{
          temp = t;
          tempField.setText("" + temp);
          statusLine.setText("Status: temp. changed to " + temp + " K");
        }
        new_temp = true;
      }
      catch(NumberFormatException e) {
        statusLine.setText("temp. had wrong number format");
        tempField.setText("" + temp);
      }
      repaint();
    }
  }


  public String getAppletInfo(){
    return "Title:NobleGas   \nAuthor: Jordan Sample  \nkinetic gas theory \nApril 29th, 2011 ";
  }
    
  /**
   * Simulation loop: set up positions and velocities, then step until either input flag changes.
   */
  public void run() {
    double cc, ccc, cccc, qq, c, rr, xx, yy;
    int i, j, k;
    long t0;
    try{
      while(true){
        if(new_n_atoms){  // a new n_atoms was given as input
          g1.setColor(Color.white);
          g1.fillRect(0, 0, nx, ny); // a white background
          g1.setColor(Color.blue);
          // Side of the smallest square grid that holds all atoms: 200 atoms give rr = 15, that is
          // 225 slots, and placement stops after 200.
          rr = Math.ceil(Math.sqrt(n_atoms));
          k = 0;
	  gridPlacement:
		{
		for(i=0; i < rr; i++){
		  for(j=0; j < rr; j++){
		    // A 20-pixel margin plus up to 1 pixel of random jitter keeps atoms off the walls and
		    // off exact lattice sites.
		    x[k] = (19.9 + (nx -40. + Math.random()) / rr * j)*scale;
		    // Rows are filled from the bottom of the image upward.
		    y[k] = (ny-19.9- (ny-40. + Math.random()) / rr * i)*scale;
		    g1.fillOval((int) ((x[k] - r_atom)/scale), 
		      (int) ((y[k] - r_atom)/scale),
		      (int)(2*r_atom/scale), (int)(2*r_atom/scale)); 
		    k++;
		    if (k >= n_atoms) break gridPlacement;
		  }
                }
            }
              repaint();
              new_n_atoms = false;
              // New positions also need fresh velocities and cleared accelerations.
              new_temp = true;  // need velocities and accelerations
        }
                
        if(new_temp){
          v_thermal = Math.sqrt(kB*temp/m_atom);
          for(i=0; i<n_atoms; i++){
            vx[i] = normalRandom() * v_thermal;
            vy[i] = normalRandom() * v_thermal;
            ax[i] = 0.;
            ay[i] = 0.;
          }
          new_temp = false;
        }
        repaint();
        t0 = System.currentTimeMillis();
        n_paint = 0;
	while(true){
          // Leaves stepping so that the outer loop can apply the new input.
          if(new_temp || new_n_atoms) break;
          /************          evolve;      ************/
          c=0.5*dt;
          for(i=0; i<n_atoms; i++){
            // evolve positions by a full time step:
            x[i] = x[i] + (vx[i] + c*ax[i])*dt;
            y[i] = y[i] + (vy[i] + c*ay[i])*dt;
            // first half step of the velocity:
            vx[i] = vx[i] + c*ax[i];
            vy[i] = vy[i] + c*ay[i];
            ax[i] = 0.;
            ay[i] = 0.;
          }
          /**************    calculate interactions     ************/
          cc = 12*e_min / m_atom;
          ccc = r_min * r_min;  // r_min^2
          e_pot = 0;
          // Starts the nearest-neighbour search at the box width squared, so any real pair
          // distance replaces it.
          r_near = scale * nx;
          r_near = r_near * r_near;
          // The repulsion is capped at the value for r = 2*r_atom, so overlapping atoms cannot
          // produce unbounded forces.
          qq = r_min/(2.*r_atom); // r0/r_wall
          qq = qq*qq*qq;
          cccc = qq*qq; // (r0/r_wall)^6
          // Each pair is visited once, and equal and opposite accelerations are applied, so
          // momentum is conserved.
          if(n_atoms >= 2){
            for(i = 0; i < (n_atoms -1); i++){
              for(j = i+1; j < n_atoms; j++){
                xx = x[j] - x[i];
                yy = y[j] - y[i];
                rr = xx*xx + yy*yy;
                if(rr < r_near) r_near = rr;
                qq = ccc / rr;  // r0^2 / r^2
                // Cutoff at 5*r_min (25 in squared form): pairs farther apart add no energy or
                // force.
                if(rr < 25*ccc){
                  qq = qq*qq*qq; // (r0 / r)^6
                  if (qq > cccc) qq = cccc;  // limit the repulsion
                  // The energy is in units of e_min: (r0/r)^12 - 2(r0/r)^6, with a minimum of -1
                  // at r = r_min.
                  e_pot += qq*qq - 2*qq;
                  qq = cc*(qq*qq -  qq)/rr;
                  ax[j] += qq * xx;
                  ax[i] -= qq * xx;
                  ay[j] += qq * yy;
                  ay[i] -= qq * yy;
                }
              }
            }
          }
          // Converts to energy per pair-share in Joules, then divides by 1.6022e-22 J to express
          // it in meV.
          e_pot = e_pot * e_min / (n_atoms/2.)/1.6022e-22;
          e_pot = Math.round(e_pot * 100)/100.;
          r_near = Math.sqrt(r_near);
          // Nearest distance in picometres, rounded to a whole number.
          r_near = Math.round(r_near * 1.e12);
          /***************   completed updating acceleration  *************/
          t_mean = 0;
          for(i = 0; i<n_atoms; i++){
            // Second half-step, using the newly computed accelerations.
            vx[i] = vx[i] + c*ax[i]; // second half step of the velocity
            vy[i] = vy[i] + c*ay[i];
            t_mean = t_mean + vx[i]*vx[i] + vy[i]*vy[i];
          }
          // In 2D the mean kinetic energy per atom equals kT, so T = (1/2)m*sum(v^2)/(kB*N).
          t_mean = 0.5* m_atom * t_mean  /kB/n_atoms;
          t_mean = Math.round(t_mean * 10.)/10.;
          xx = nx * scale;
          yy = ny * scale;
          for(i = 0; i<n_atoms; i++){
            // Walls reflect specularly: the position is clamped to the edge and the normal
            // velocity is flipped.
            if (x[i]>= xx)  // collision with wall:
            { // positive collisions:
              x[i] = xx;
              vx[i] = - vx[i];
            }
            else if(x[i]<0)
            { // negative collisions:
              x[i] = 0;
              vx[i] = - vx[i];
            }
            if (y[i]>=yy)  // collision with wall:
            { // positive collisions:
              y[i] = yy;
              vy[i] = - vy[i];
            }
            else if(y[i]<0)
            { // negative collisions:
              y[i] = 0;
              vy[i] = - vy[i];
            }
          }
          n_paint++;
          // Paints after 100 steps or 20 ms, whichever comes first. The sleep below then throttles
          // the simulation speed.
          if(n_paint > 99 || System.currentTimeMillis() - t0 > 20){
                    /* delay painting to ensure that a sleep (20) statement
		   is executed. The constant 20 is the control
		   for the speed of the simulation.
		   Reason for the delayed paint:
		   If no sleep(20) statemet is executed the number
		   of screen updates will be many thousands per second !*/
                        
            g1.setColor(Color.white);
            g1.fillRect(0, 0, nx, ny);
            g1.setColor(Color.blue);
            // Atom diameter in pixels: 2*0.71e-10/1.25e-11 is about 11.4, which rounds to 11.
            k = (int)Math.round(2*r_atom / scale);
            for(i = 0; i < n_atoms; i++){
              g1.fillOval((int) ((x[i] - r_atom)/scale), 
                (int) ((y[i] - r_atom)/scale),
                k, k); 
            }
            meanTempLabel.setText("mean temperature: " + t_mean + " K");
            meanEpotLabel.setText("mean Epot: " + e_pot + " meV");
            rNearLabel.setText("nearest neighbor: " + r_near + " pm");
            stepsPerFrameLabel.setText("steps per frame: " + n_paint);      
            // draw a frame around the drawing area
            g1.drawLine(0,0,nx-1,0);
            g1.drawLine(nx-1,0,nx-1,ny-1);
            g1.drawLine(nx-1,ny-1,0,ny-1);
            g1.drawLine(0,ny-1,0,0);
            repaint();                        
            Thread.sleep(20); // how fast the simulation runs !!!
            // The step count and timer restart after each paint, so the "steps per frame" value
            // covers one interval.
            n_paint = 0;
            t0 = System.currentTimeMillis();
          }
        }
      }
    } catch (Exception e) {System.out.println(e); System.exit(0);}
  } //run

  // returns a normally distributed random number (mean 0, variance 1),
  // using the Box-Muller method; z is never 0 so the logarithm stays finite
  public double normalRandom(){
    double z;
    // The logarithm needs z > 0, and Math.random() can return exactly 0.
    do{z = Math.random();} while(z == 0.);
    return Math.cos(2 * Math.PI * Math.random()) *
      Math.sqrt(-2 * Math.log(z));
  }
}
