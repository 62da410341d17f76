/*
 * A Swing applet that loads a fixed set of images, shows one beside a processed copy, and applies
 * Gaussian, Sobel or threshold steps to it. The shared pixel array orig holds the current working
 * image. Choosing an image or pressing RESET reloads orig from the unprocessed picture, and each
 * APPLY transforms orig and shows the result. Filtering steps therefore chain on one another until
 * the next reset. PerformAction runs the Gaussian and Sobel work on a background thread and hands
 * the display update back to the event thread. A 20 ms Swing timer polls the running filter's
 * progress into the progress bar.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class combined extends JApplet {

	Image edgeImage;
	Image accImage;
	Image outputImage;
	 
	MediaTracker tracker = null;
	PixelGrabber grabber = null;
	int width = 256;
	int height = 256;
	
	/**
	 * Files are resolved against the applet's code base; a name's position here is also its
	 * combo-box index and its slot in image[].
	 */
	String fileNames[] = {"lena.png","microphone.png","screw.png","drawing.png","film.png"};

	Timer timer;
	
	static final int TH_MIN = 0;
	static final int TH_MAX = 255;
	static final int TH_INIT = 60; 
	
	/**
	 * Set by the threshold APPLY button, which clamps it to the range TH_MIN to TH_MAX before use.
	 */
	static int threshold = TH_INIT;
	
	 
	int imageNumber = 0;
	
	static int progress = 0; 
	/**
	 * Packed ARGB pixels of the working image in row-major order, so pixel (x, y) is orig[y*width
	 * + x]; every processing step reads and replaces it.
	 */
	int orig[] = null;

	Image image[] = new Image[fileNames.length];
	
	// GUI stuff
	JPanel ImageSelectPanel; // top panel region: selection stuff
	
	JLabel SelectImageLabel;
	JComboBox SelectImageCombo;

	JButton reset;
	
	JLabel GaussianLabel;	
	JTextField SigmaInput;
	JTextField TemplateSizeInput;
	JButton addGaussian;

	JLabel SobelLabel;
	JButton addSobel;
	JLabel ThresholdLabel;
	JTextField ThresholdInput;
	JButton addThreshold;
	
	
	JPanel ImageDisplayPanel;
	JLabel originalImage;	
	JLabel processedImage;
	
	JPanel progressPanel;
	JLabel processing;
	JProgressBar progressBar;
	
	// classes
	sobel edgedetector;
	gaussianFilter filter;
	
	// Gaussian parameters
	int templateSize = 27;
	int sigma = 15;
	
	// variables
	int CurrentMethod = 0;

	
	
public void init() {
	
		tracker = new MediaTracker(this);
	
		// sets up array of images, sets size
		for (int i = 0; i < fileNames.length; i++) {
			image[i] = getImage(getCodeBase(),fileNames[i]);
			// Every image is scaled to width by height so the fixed-size pixel buffers below
			// always match it.
			image[i] = image[i].getScaledInstance(width, height, Image.SCALE_SMOOTH);
			// The loop index doubles as the tracker ID; waitForAll then blocks until each scaled
			// image is fully loaded, so icons and pixel grabs below see complete data, while an
			// interruption is only printed.
			tracker.addImage(image[i], i); // add to the tracker
		}
	
		// wait for all the images to load
	    try{tracker.waitForAll();}
	    catch (InterruptedException e)
	    {System.out.println("error: " + e);}
	    
	    // starts GUI stuff
	    Container contentPane = getContentPane();
	    // Clearing the content pane first means a repeated init rebuilds the layout instead of
	    // adding a second copy of every panel.
	    contentPane.removeAll();
	    contentPane.setBackground(Color.black);
	    contentPane.setLayout(new BorderLayout());

	    
	    // adds Panel for selection stuff
	    ImageSelectPanel = new JPanel();
	    // Four columns with rows added as needed, so the panels are placed strictly in the order
	    // of the add calls, four per row.
	    ImageSelectPanel.setLayout(new GridLayout(0,4,5,5)); // set layout
	    ImageSelectPanel.setBackground(new Color(192, 204, 226));
	    
	    // adds label for dropdown
	    SelectImageLabel = new JLabel("Select Image: ");
	    ImageSelectPanel.add(SelectImageLabel);
	    
	    // adds drop down menu to select images
	    SelectImageCombo = new JComboBox(fileNames);
	    imageNumber = SelectImageCombo.getSelectedIndex();
	    
	    // adds listener for dropdown
	    SelectImageCombo.addActionListener(new ActionListener() {
	    	// Showing the new image in both labels and regrabbing its pixels into a fresh orig
	    	// discards any earlier processing, so the next APPLY starts from the unprocessed
	    	// picture.
	    	public void actionPerformed(ActionEvent event) {	    	
	    		imageNumber = SelectImageCombo.getSelectedIndex();
	    		originalImage.setIcon(new ImageIcon(image[imageNumber]));
	    		processedImage.setIcon(new ImageIcon(image[imageNumber]));
	    
	    	    orig = new int[width * height];
	    	    PixelGrabber grabber = new PixelGrabber(image[imageNumber],0,0,width,height,orig,0,width);
	    	    try{grabber.grabPixels();}
	    	    catch (InterruptedException e)
	    	    {System.out.println("error: " + e);} 
	    	}
	    	}
	    );	
	    
	    // instantiate array that holds RGB values of the image
	    orig = new int[width * height];
	    // grabPixels blocks until the whole width by height region is copied into orig with row
	    // stride width, the same layout MemoryImageSource later reads back.
	    PixelGrabber grabber = new PixelGrabber(image[imageNumber],0,0,width,height,orig,0,width);
	    
	    try{grabber.grabPixels();}
	    catch (InterruptedException e)
	    {System.out.println("error: " + e);}

	    
	    ImageSelectPanel.add(SelectImageCombo);
	    
	    // reset button stuff
	    reset = new JButton("RESET");
	    reset.setBackground(Color.RED);
	    reset.addActionListener(new ActionListener() {
	    	// Does the same as picking an image in the combo box, but for the image already
	    	// selected, undoing every step applied since.
	    	public void actionPerformed(ActionEvent event) {

	    		originalImage.setIcon(new ImageIcon(image[imageNumber]));
	    		processedImage.setIcon(new ImageIcon(image[imageNumber]));
	    
	    	    orig = new int[width * height];
	    	    PixelGrabber grabber = new PixelGrabber(image[imageNumber],0,0,width,height,orig,0,width);
	    	    try{grabber.grabPixels();}
	    	    catch (InterruptedException e)
	    	    {System.out.println("error: " + e);} 
	    	}
	    	}
	    	);	
	    
		// Blank labels fill the rest of the first row and all of the second row, which leaves a
		// gap above the three filter rows of label, inputs and APPLY button.
		ImageSelectPanel.add(new JLabel(""));
		ImageSelectPanel.add(reset);
		ImageSelectPanel.add(new JLabel(""));
		ImageSelectPanel.add(new JLabel(""));
		ImageSelectPanel.add(new JLabel(""));
		ImageSelectPanel.add(new JLabel(""));
		
		// Gaussian Row
		GaussianLabel = new JLabel("Gaussian: ");
		ImageSelectPanel.add(GaussianLabel);
		
		JPanel Sigma = new JPanel();
		Sigma.setBackground(new Color(192, 204, 226));
		Sigma.add(new JLabel("Sigma: "));
		SigmaInput = new JTextField("1",2);
		// adds listener
		SigmaInput.addKeyListener(new KeyAdapter() {
			// Non-digits are rejected, and so is a third digit, because a digit is refused once
			// the text already has two characters; for example, with "15" in the field a typed 3
			// beeps and is dropped.
			public void keyTyped(KeyEvent event) {
				  char ch = event.getKeyChar();
			      if ((Character.isDigit(ch)) || (ch == KeyEvent.VK_BACK_SPACE) || (ch == KeyEvent.VK_DELETE)) {
					if (SigmaInput.getText().length() > 1 && ch != KeyEvent.VK_BACK_SPACE && ch != KeyEvent.VK_DELETE) {
						
						getToolkit().beep();
						event.consume();
					}
				}
				else {
						// doesn't allow non- 0-9 input
						getToolkit().beep();
						event.consume();
				}
			}
		
		});
		
		Sigma.add(SigmaInput);
		ImageSelectPanel.add(Sigma);
		
		JPanel TemplateSize = new JPanel();
		TemplateSize.setBackground(new Color(192, 204, 226));
		TemplateSize.add(new JLabel("Template Size: "));
		TemplateSizeInput = new JTextField("7",2);
		
		// adds listener for TemplateSizeInput
		TemplateSizeInput.addKeyListener(new KeyAdapter() {
			// Same two-digit rule as the sigma field, so sizes range up to 99.
			public void keyTyped(KeyEvent event) {
				  char ch = event.getKeyChar();
			      if ((Character.isDigit(ch)) || (ch == KeyEvent.VK_BACK_SPACE) || (ch == KeyEvent.VK_DELETE)) {
					if (TemplateSizeInput.getText().length() > 1 && ch != KeyEvent.VK_BACK_SPACE && ch != KeyEvent.VK_DELETE) {
						
						getToolkit().beep();
						event.consume();
					}
				}
				else {
						// doesn't allow non- 0-9 input
						getToolkit().beep();
						event.consume();
				}
			}
		
		});
		
		// adds size input text box
		TemplateSize.add(TemplateSizeInput);
		ImageSelectPanel.add(TemplateSize);
		
		// adds addGaussian button
		addGaussian = new JButton("APPLY");
		addGaussian.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent event) {
	    		
				if (SigmaInput.getText().length() > 0) {
					// An empty field keeps the previous value, and so does pasted text that is no
					// number. Values below 1 become 1 and are written back to the field.
					try{sigma  = Integer.parseInt(SigmaInput.getText());}
					catch (NumberFormatException e)
					{SigmaInput.setText(""+sigma);}
					if (sigma < 1) {
						sigma = 1;
						SigmaInput.setText(""+sigma);
					}
				}
				
				if (TemplateSizeInput.getText().length() > 0) {
					try{templateSize  = Integer.parseInt(TemplateSizeInput.getText());}
					catch (NumberFormatException e)
					{TemplateSizeInput.setText(""+templateSize);}
					// A template size below 5 is raised to 5 and written back, for example 3
					// becomes 5; an empty field or text that is not a number keeps the previous
					// size, as with sigma.
					if (templateSize < 5) {
						templateSize = 5;
						TemplateSizeInput.setText(""+templateSize);
					}
				}
				
				CurrentMethod = 1;
				PerformAction();
	    		
	    	}
	    	}
		);
		ImageSelectPanel.add(addGaussian);
		
		//  Sobel Row
		SobelLabel = new JLabel("Sobel: ");
		ImageSelectPanel.add(SobelLabel);
		
		// Two blank cells stand where the other rows have inputs, since this step takes no
		// parameters.
		ImageSelectPanel.add(new JLabel(""));
		ImageSelectPanel.add(new JLabel(""));
		
		// adds addSobel button
		addSobel = new JButton("APPLY");
		addSobel.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent event) {
				CurrentMethod = 2;
				PerformAction();
	    	}
	    	}
		);
		ImageSelectPanel.add(addSobel);
		
		//  Threshold Row
		ThresholdLabel = new JLabel("Threshold: ");
		ImageSelectPanel.add(ThresholdLabel);
		
		JPanel LabelInput = new JPanel();
		LabelInput.setBackground(new Color(192, 204, 226));
		LabelInput.add(new JLabel("0-255: "));
		ThresholdInput = new JTextField(""+TH_INIT,3);
		
		// adds listener for ThresholdInput
		ThresholdInput.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent event) {
				  char ch = event.getKeyChar();
			      if ((Character.isDigit(ch)) || (ch == KeyEvent.VK_BACK_SPACE) || (ch == KeyEvent.VK_DELETE)) {
					// Allows up to three digits, enough for 255; for example, with "255" present,
					// a further digit beeps and is consumed.
					if (ThresholdInput.getText().length() > 2 && ch != KeyEvent.VK_BACK_SPACE && ch != KeyEvent.VK_DELETE) {
						
						getToolkit().beep();
						event.consume();
					}
				}
				else {
						// doesn't allow non 0-9 input
						getToolkit().beep();
						event.consume();
				}
			}
		
		});
		
		// adds threshold
		LabelInput.add(ThresholdInput);
		ImageSelectPanel.add(LabelInput);
	
		ImageSelectPanel.add(new JLabel(""));
		
		// adds addThreshold button
		addThreshold = new JButton("APPLY");
		addThreshold.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent event) {
	    		
				if (ThresholdInput.getText().length() > 0) {
					try{threshold  = Integer.parseInt(ThresholdInput.getText());}
					catch (NumberFormatException e)
					{ThresholdInput.setText(""+threshold);}
					// Out-of-range values are clamped and the field corrected; three digits allow
					// up to 999, so 300 becomes 255.
					if (threshold < TH_MIN) {
						threshold = TH_MIN;
						ThresholdInput.setText(""+TH_MIN);
					}
					if (threshold > TH_MAX) {
						threshold = TH_MAX;
						ThresholdInput.setText(""+TH_MAX);
					}
				}
				
				CurrentMethod = 3;
				PerformAction();
				
				
	    	}
	    	}
		);
		ImageSelectPanel.add(addThreshold);
		
		contentPane.add(ImageSelectPanel, BorderLayout.NORTH);
		
		// adds Panel for image display stuff
		ImageDisplayPanel = new JPanel();
		ImageDisplayPanel.setBackground(new Color(192, 204, 226));
		
		// Both labels start on the same selected image; only processedImage changes when a step is
		// applied.
		originalImage = new JLabel("Original Image",new ImageIcon(image[imageNumber]),JLabel.CENTER);
		originalImage.setVerticalTextPosition(JLabel.BOTTOM);
		originalImage.setHorizontalTextPosition(JLabel.CENTER);
		originalImage.setForeground(Color.blue);
		ImageDisplayPanel.add(originalImage);
		
		processedImage = new JLabel("Processed Image",new ImageIcon(image[imageNumber]),JLabel.CENTER);
		processedImage.setVerticalTextPosition(JLabel.BOTTOM);
		processedImage.setHorizontalTextPosition(JLabel.CENTER);
		processedImage.setForeground(Color.blue);
		ImageDisplayPanel.add(processedImage);
		
		contentPane.add(ImageDisplayPanel, BorderLayout.CENTER);
		
		// adds progress panel
		progressPanel = new JPanel();
		progressPanel.setBackground(new Color(192, 204, 226));
		progressPanel.setLayout(new GridLayout(2,1));
		processing = new JLabel("Processing...");
		processing.setHorizontalAlignment(JLabel.LEFT);
		progressPanel.add(processing);
		progressBar = new JProgressBar(0,100);
		progressBar.setValue(0);
		progressBar.setStringPainted(true);
		progressBar.setString("");
		progressPanel.add(progressBar);
		 
		
		
		// While a Gaussian or Sobel step runs, the bar shows that object's getProgress count
		// against the maximum set in PerformAction; in any other state it is filled completely.
		timer = new Timer(20,new ActionListener() {
			// updates the progress bar every 20 ms
			public void actionPerformed(ActionEvent e) {
				switch (CurrentMethod) { 
				case 1: 
					progressBar.setValue(filter.getProgress());
					break;
				case 2: 
					progressBar.setValue(edgedetector.getProgress());
					break;
				default:
					progressBar.setValue(progressBar.getMaximum());
				}
			}});
		
		contentPane.add(progressPanel, BorderLayout.SOUTH);
	}


/**
 * Overwrites the given array in place and returns that same array, turning each pixel into opaque
 * white or opaque black.
 */
public int[] threshold(int[] input, int threshold) {

	for (int i = 0; i < input.length; i++ ) {
		// Only the low byte (blue channel) is compared. With threshold 60, pixel 0xff3c3c3c has
		// blue 60 and becomes 0xffffffff, while blue 59 gives 0xff000000.
		if ((input[i] & 0xff) >= threshold)
			input[i] = 0xffffffff;
		else 
			input[i] = 0xff000000;
	}
	return input;
}
	
// Selecting, RESET and each APPLY replace orig, so they stay off while a worker thread replaces it.
private void setControlsEnabled(boolean enabled) {
	SelectImageCombo.setEnabled(enabled);
	reset.setEnabled(enabled);
	addGaussian.setEnabled(enabled);
	addSobel.setEnabled(enabled);
	addThreshold.setEnabled(enabled);
}

private void PerformAction() {
	
	// 0 = nothing
	// 1 = Gaussian
	// 2 = Sobel
	// 3 = Threshold

	timer.start();
	
	switch (CurrentMethod) { 
	case 1: // performs Gaussian
		
		// max value for the progress bar
		progressBar.setMaximum(width-templateSize);
		processing.setText("Processing Gaussian...");

		filter = new gaussianFilter(); // calls our filter class

		// preps filter
		filter.init(orig,sigma,templateSize,width,height);
		filter.generateTemplate();
		
		// Controls stay disabled until the worker's result has been posted back; re-enabling
		// happens inside the invokeLater task.
		setControlsEnabled(false);
		new Thread() {
        	public void run() {
        		
        		// The filter runs off the event thread so the GUI and the progress timer keep
        		// updating; its result replaces orig, so later steps build on it.
        		orig = filter.process(); // updates orig
			
        		Image returnedImage = createImage(new MemoryImageSource(width,height,orig,0,width));
        		
        		// sends the runnable to GUI thread
        		SwingUtilities.invokeLater(new Runnable() {
        			// Swing components are updated only on the event thread, so the new icon,
        			// status text and re-enabled controls are posted with invokeLater.
        			public void run() {
        	    		processedImage.setIcon(new ImageIcon(returnedImage));
            			processing.setText("Done");
            			// Resetting the method to 0 makes the timer fill the progress bar.
            			CurrentMethod = 0;
            			setControlsEnabled(true);
        			}
        		});          		
        	}
        }.start();
        
		break;
	case 2: // performs sobel

		// max value for the progress bar
		progressBar.setMaximum(width-8);
		processing.setText("Processing Sobel...");
		edgedetector = new sobel(); // sets up outside here so we can get the progress bar
		
		setControlsEnabled(false);
		// starts new thread
		new Thread() {
        	public void run() {
        		// Unlike the Gaussian case, setup happens inside the worker thread, reading orig
        		// there.
        		edgedetector.init(orig, width, height);
        		orig = edgedetector.process(); // updates orig
			
        		Image returnedImage = createImage(new MemoryImageSource(width,height,orig,0,width));
        		
        		// sends the runnable to GUI thread
        		SwingUtilities.invokeLater(new Runnable() {
        			public void run() {
        	    		processedImage.setIcon(new ImageIcon(returnedImage));
            			processing.setText("Done");
            			CurrentMethod = 0;
            			setControlsEnabled(true);
        			}
        		});          		
        	}
        }.start();
        
		break;
	case 3: // performs threshold
		
		processing.setText("Processing Threshold...");

		// Thresholding runs synchronously on the event thread, so the controls are not disabled
		// here and the bar is simply filled by the timer.
		orig = threshold(orig,threshold);
		Image returnedImage = createImage(new MemoryImageSource(width,height,orig,0,width));
		processedImage.setIcon(new ImageIcon(returnedImage));
		processing.setText("Done");
		CurrentMethod = 0;
	  
		break;
	}

}

}
