/*
 * Shows a greyscale image beside an edge map computed from it in a Swing window, with a File menu
 * offering five edge filters and a slider that sets the limit for the basic difference filter.
 * Each menu action asks the source Picture to run one filter into its BufferedImage field, then
 * hands that image to the right-hand Picture for painting. Every filter reads only the blue
 * channel. All but the threshold step reload pixels from the unchanged source Image, so their
 * results do not stack. Thresholding instead reuses the pixel array left by the Sobel filter, so
 * it must run right after it.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The frame is its own listener for the menu items and the slider, and the handlers tell sources
 * apart by comparing the event source with these fields.
 */
public class EdgeDetection extends JFrame implements ActionListener, ChangeListener
{
	// UI interface


	JMenuBar menu;

	JMenu recognisemenu;

	JMenuItem differencetemp;
	JMenuItem differencetemplatetemp;
	JMenuItem edgedetectionprewitttemp;
	JMenuItem edgedetectionsobeltemp;
	JMenuItem edgedetectionsobelthresholdtemp;

	JLabel limiter;

	JPanel main; 		// base

	JPanel pictures; 	// image panels
			


	JButton fileb;		// image choosing
	JButton basicb;		// basic picture
	JButton averageb;	// average picture
	JButton thresholdb; 	// threshold picture

	JSlider updateb;		// redraw

	// powers the program

	Picture p;
	/**
	 * Display only: its Image is replaced by the source picture's latest result after each filter
	 * run, and it never runs a filter itself.
	 */
	Picture second;


	Container c; 	// container
	byte[] b;





	public EdgeDetection()
	{	
		// super
		super("Edge Recognition");

		// look and feel; windows look and feel is used
		try 
		{
UIManager.setLookAndFeel( "com.sun.java.swing.plaf.windows.WindowsLookAndFeel" );
		} 
		catch ( Exception e ) {}

		// The source picture keeps this Image as its img for good, which is why each filter except
		// threshold can reload the original pixels from it.
		p=new Picture(this,Toolkit.getDefaultToolkit().getImage("lenabw.jpg"),"image2.jpg");

		c=getContentPane();
		c.setLayout(new BorderLayout());
		
		

		// add pictures pane
		main=new JPanel();
		
		// The two-column grid set on the next layout line places components in the order added, so
		// the source picture lands on the left and the result on the right.
		c.add(main,BorderLayout.CENTER);



		// layout of image panels
		main.setLayout(new GridLayout(0,2));

		// source picture
		main.add(p);

		
		// frame size
		this.setSize(1024,640);
		
		// possible features
		menu=new JMenuBar();
		recognisemenu=new JMenu("File");

	

		differencetemp=new JMenuItem("Basic difference");
		differencetemp.addActionListener(this);
		recognisemenu.add(differencetemp);

		differencetemplatetemp=new JMenuItem("First-order difference template");
		differencetemplatetemp.addActionListener(this);
		recognisemenu.add(differencetemplatetemp);

		edgedetectionprewitttemp=new JMenuItem("Edge Detection using Prewitt operator");
		edgedetectionprewitttemp.addActionListener(this);
		recognisemenu.add(edgedetectionprewitttemp);		

		edgedetectionsobeltemp=new JMenuItem("Edge Detection using Sobel operator");
		edgedetectionsobeltemp.addActionListener(this);
		recognisemenu.add(edgedetectionsobeltemp);

		edgedetectionsobelthresholdtemp=new JMenuItem("Edge Detection using Sobel operator and thresholding");
		edgedetectionsobelthresholdtemp.addActionListener(this);
		recognisemenu.add(edgedetectionsobelthresholdtemp);		
		

		this.setJMenuBar(menu);
		menu.add(recognisemenu);
	


		JPanel sliderPanel=new JPanel();
		sliderPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		JLabel factorLabel=new JLabel("Edge Detection Factor");
		// The range 0 to 50 starting at 20 matches the Picture's initial ED_LIMITER of 20, so the
		// label and the limit agree before the first move; the slider starts disabled and only the
		// basic difference item enables it.
		updateb=new JSlider(0,50,20);
		updateb.setMajorTickSpacing(5);
		updateb.addChangeListener(this);
		updateb.disable();
		limiter=new JLabel("20");

		sliderPanel.add(factorLabel);
		sliderPanel.add(updateb);
		sliderPanel.add(limiter);

		c.add(sliderPanel,BorderLayout.NORTH);


		// thumbnail

		second=new Picture(this,Toolkit.getDefaultToolkit().getImage("blank.jpg"),"");

		
		// add to source image screen
		main.add(second);

		

		// cause program to exit
		addWindowListener( new WindowAdapter() { public void windowClosing(WindowEvent e) { System.exit(0); }} );		

		// show frame
		show();
	}

	// menu management
	public void actionPerformed(ActionEvent e)
	{
		// Every branch keeps the same order: run a filter on p, copy p.image into second, set
		// whether the slider is usable, then repaint.
		if (e.getSource()==differencetemp)
		{

			// basic difference
			p.differentiation();

			// get toolkit
			getToolkit();

			// set thumbnail
			second.setImage(p.image);

			updateb.enable();
			
			repaint();
		}


		else if (e.getSource()==differencetemplatetemp)
		{

			// first-order difference template
			p.differentiationTemplate();

			// get toolkit
			getToolkit();

			// set image
			second.setImage(p.image);	

			// Only the basic difference filter reads the limit, so the slider is switched off
			// after every other filter.
			updateb.disable();
			
			repaint();
		}


		else if (e.getSource()==edgedetectionprewitttemp)
		{

			// Prewitt operator
			p.edgeDetectionPrewitt();

			// get toolkit
			getToolkit();

			// set thumbnail
			second.setImage(p.image);	

			updateb.disable();
			
			repaint();
		}

		else if (e.getSource()==edgedetectionsobeltemp)
		{

			// Sobel operator
			p.edgeDetectionSobel();

			// get toolkit
			getToolkit();

			// set thumbnail
			second.setImage(p.image);	

			updateb.disable();
			
			repaint();
		}

		else if (e.getSource()==edgedetectionsobelthresholdtemp)
		{

			// Sobel operator followed by thresholding
			p.edgeDetectionSobel();

			// Threshold works on the pixel array the Sobel run left behind, so it must follow
			// edgeDetectionSobel directly; a Sobel value of 100 or more turns white and anything
			// lower black.
			p.threshold(100);

			// get toolkit
			getToolkit();

			// set thumbnail
			second.setImage(p.image);	

			updateb.disable();
			
			repaint();
		}
	}
	
	// slider management
	public void stateChanged(ChangeEvent e)
	{
		// slider
 		if (e.getSource()==updateb) 
		{
			// set threshold limitter
			p.setLimiter(updateb.getValue());

			// perform differentiation
			p.differentiation();

			// set thumbnail
			second.setImage(p.image);

			// label
			limiter.setText(""+updateb.getValue());

			
	
			// repaint
			main.revalidate();
			// Each change event reruns the whole basic difference pass on the original pixels with
			// the new limit, so dragging rescans the full image for every value the slider
			// reports.
			repaint();
		}
	}

	// main method: constructor
	public static void main(String args[]) { EdgeDetection frame=new EdgeDetection(); }
	
	/**
	 * Holds one Image for painting plus the buffers the filters share: pixels holds what loadImage
	 * grabbed (or, after Sobel and threshold, their results), and image holds the latest result as
	 * a BufferedImage.
	 */
	private static class Picture extends JComponent
	{
		int white;
		int black;
		/**
		 * Limit for the basic difference filter, compared against differences of blue levels.
		 */
		int ED_LIMITER;

		BufferedImage image;
		Image img;		// displayed image
		String filename;

		/**
		 * Packed ARGB values in row-major order, a pixel at column x and row y sitting at
		 * x+y*width.
		 */
		public int[] pixels;
		public PixelGrabber pg;

		private final EdgeDetection owner;

		

		public Picture(EdgeDetection owner, Image img,String filename)
		{
			super();
			this.owner=owner;

			// getRGB packs an opaque alpha byte with the colour, so these ints can be written
			// straight into the pixel arrays.
			white=new Color(0xFF,0xFF,0xFF).getRGB();
		   	black=new Color(0x00,0x00,0x00).getRGB();

			ED_LIMITER=20;

			this.img=img;
			this.filename=filename;
			
		}

		public void setImage(Image img) { this.img=img; } 
		
		/**
		 * Passing this component as the observer lets it repaint as more of an asynchronously
		 * loaded image arrives.
		 */
		public void paint(Graphics g) 	{ g.drawImage(img,0,0,this); }
		
		public void setLimiter(int limiter) { ED_LIMITER=limiter; }	




		// load fuction
		public void loadImage()
		{
		    // grab pixels
		    handlepixels(img,0,0,img.getWidth(this),img.getHeight(this));
		}

		public void handlesinglepixel(int x,int y,int pixel)
		{
			// color from red, green and blue
			Color c=new Color((pixel>> 16)&0xff,(pixel>>8)&0xff,(pixel)&0xff);
			System.out.println(c.getRGB());

			pixels[x+y*128]=c.getRGB();
		}

		
		// grey value of a pixel, taken from its blue channel
		public int getColor(int pixel)
		{
			// In a grey image the three channels are equal, so the low byte alone gives the grey
			// level 0 to 255; a colour image is judged by blue only.
			int blue=(pixel)&0xff;

			return blue;
		}

		// Differention method to edge detect
		public void differentiation()
		{

			// loads image pixels
			loadImage();						



			// Image height and width
			int h=img.getHeight(this);
		    int w=img.getWidth(this);



			for (int j = 0; j < h; j++) 
			{
			    for (int i = 0; i < w; i++) 
			    {		
					

					// The scan runs left to right and top to bottom, overwriting in place, but the
					// neighbours read lie right and below and are still unprocessed. Signed
					// differences are used: with limit 20, ts 100, ms 90 and ss 70, 100-90=10 is
					// below the limit but 100-70=30 is not, so the pixel turns white.
					try
					{
						
						int ts=pixels[i+j*img.getWidth(this)];

						// The rightmost column has no right neighbour and compares with itself.
						int ms=pixels[Math.min(i+1,w-1)+j*img.getWidth(this)];
						// On the last row j+1 points past the array, so the access throws, the
						// empty catch swallows it and those pixels keep their source values.
						int ss=pixels[i+(j+1)*img.getWidth(this)];

						if ((getColor(ts)-getColor(ms)<ED_LIMITER)&&(getColor(ts)-getColor(ss)<ED_LIMITER))
						{
							pixels[i+j*img.getWidth(this)]=black;
						}
						else
						{
							pixels[i+j*img.getWidth(this)]=white;
						}
					}
					catch (Exception excep)
					{
					}

				}
			}

			// insert image into Image
			image= new BufferedImage(w,h, BufferedImage.TYPE_INT_RGB);
			// A scansize of w copies the row-major array into a fresh image; TYPE_INT_RGB drops
			// the alpha byte.
			image.setRGB(0,0,w,h,pixels,0,w);
		}

        public void handlepixels(Image img, int x, int y, int w, int h)
        {
            // PixelGrabber writes default-RGB values row by row with scansize w, and grabPixels
            // blocks until delivery ends; on interrupt or abort the method returns with the array
            // allocated but not fully filled.
            pixels = new int[w * h];
            pg = new PixelGrabber(img, x, y, w, h, pixels, 0, w);

            try 
            {
                pg.grabPixels();
            } 
            catch (InterruptedException e) 
            {
                System.err.println("interrupted waiting for pixels!");
                return;
            }
            
            if ((pg.getStatus() & ImageObserver.ABORT) != 0) 
            {
                System.err.println("image fetch aborted or errored");
                return;
            }
        }

		public void differentiationTemplate()
		{

			// loads image pixels
			loadImage();						



			// Image height and width
			int h=img.getHeight(this);
		    int w=img.getWidth(this);



			// The output starts white so that the last two rows and columns, which the loop below
			// never reaches, stay white.
			int[] pixelsfull=new int[w*h];
			
			for (int j = 0; j < h; j++) 
			{
			    for (int i = 0; i < w; i++) 
			    {		
					
					pixelsfull[i+j*img.getWidth(this)]=white;
				}
			}

			for (int j = 0; j < h-2; j++) 
			{
			    for (int i = 0; i < w-2; i++) 
			    {		
					int pixel=0;

			 		int ts=pixels[i+j*img.getWidth(this)];

					int ms=pixels[i+1+j*img.getWidth(this)];
					int ss=pixels[i+(j+1)*img.getWidth(this)];

					// differentiation of picture
					int difference=Math.abs(2*getColor(ts)-getColor(ms)-getColor(ss));



					// The value is twice the pixel minus its right and lower neighbours, taken
					// absolutely: for 100, 90 and 70 it is |200-160| = 40, a dark grey. Values of
					// 255 or more clip to white and 0 maps to black.
					if (difference>=255) pixel=white;
					else if (difference<=0) pixel=black;
					else pixel=new Color(difference,difference,difference).getRGB();


					pixelsfull[i+j*img.getWidth(this)]=pixel;
					

				}
			}

			// insert image into Image
			image= new BufferedImage(w,h, BufferedImage.TYPE_INT_RGB);
			// The result is not copied back into pixels, so pixels still holds the source
			// afterwards.
			image.setRGB(0,0,w,h,pixelsfull,0,w);
		}

		public void edgeDetectionPrewitt()
		{

			// loads image pixels
			loadImage();						



			// Image height and width
			int h=img.getHeight(this);
		    int w=img.getWidth(this);



			int[] pixelsfull=new int[w*h];
			
			for (int j = 0; j < h; j++) 
			{
			    for (int i = 0; i < w; i++) 
			    {		
					
					pixelsfull[i+j*img.getWidth(this)]=white;
				}
			}

			// Starting at 1 and stopping one short of each edge keeps the 3x3 neighbourhood inside
			// the image; the one-pixel border stays white.
			for (int j = 1; j < h-1; j++) 
			{
			    for (int i = 1; i < w-1; i++) 
			    {		
					int pixel=0;

			 	    int ul=pixels[(i-1)+(j-1)*img.getWidth(this)];
			 	    int um=pixels[(i)+(j-1)*img.getWidth(this)];
			 	    int ur=pixels[(i+1)+(j-1)*img.getWidth(this)];
			 	    int ml=pixels[(i-1)+(j)*img.getWidth(this)];
			 	    int mm=pixels[(i)+(j)*img.getWidth(this)];
			 	    int mr=pixels[(i+1)+(j)*img.getWidth(this)];
			 	    int ll=pixels[(i-1)+(j+1)*img.getWidth(this)];
			 	    int lm=pixels[(i)+(j+1)*img.getWidth(this)];
			 	    int lr=pixels[(i+1)+(j+1)*img.getWidth(this)];

					// x is the left column minus the right column with equal weights and y the top
					// row minus the bottom row; mm is read but not used. A left column of 200s
					// beside a right column of 50s gives x = 600-150 = 450, and rows that match
					// give y = 0, so the magnitude 450 clips to white.
					int x=getColor(ul)+getColor(ml)+getColor(ll)
						 -(getColor(ur)+getColor(mr)+getColor(lr));

					int y=getColor(ul)+getColor(um)+getColor(ur)
						 -(getColor(ll)+getColor(lm)+getColor(lr));

					// x and y are at most 3*255 in size, so x*x+y*y stays far below int overflow.
					int magnitude=(int)Math.sqrt(x*x+y*y);

					if (magnitude>=255) pixel=white;
					else if (magnitude<=0) pixel=black;
					else pixel=new Color(magnitude,magnitude,magnitude).getRGB();


					pixelsfull[i+j*img.getWidth(this)]=pixel;
					

				}
			}

			// insert image into Image
			image= new BufferedImage(w,h, BufferedImage.TYPE_INT_RGB);
			image.setRGB(0,0,w,h,pixelsfull,0,w);
		}

		public void edgeDetectionSobel()
		{

			// loads image pixels
			loadImage();						



			// Image height and width
			int h=img.getHeight(this);
		    int w=img.getWidth(this);



			int[] pixelsfull=new int[w*h];
			
			for (int j = 0; j < h; j++) 
			{
			    for (int i = 0; i < w; i++) 
			    {		
					
					pixelsfull[i+j*img.getWidth(this)]=white;
				}
			}

			for (int j = 1; j < h-1; j++) 
			{
			    for (int i = 1; i < w-1; i++) 
			    {		
					int pixel=0;

			 	    int ul=pixels[(i-1)+(j-1)*img.getWidth(this)];
			 	    int um=pixels[(i)+(j-1)*img.getWidth(this)];
			 	    int ur=pixels[(i+1)+(j-1)*img.getWidth(this)];
			 	    int ml=pixels[(i-1)+(j)*img.getWidth(this)];
			 	    int mm=pixels[(i)+(j)*img.getWidth(this)];
			 	    int mr=pixels[(i+1)+(j)*img.getWidth(this)];
			 	    int ll=pixels[(i-1)+(j+1)*img.getWidth(this)];
			 	    int lm=pixels[(i)+(j+1)*img.getWidth(this)];
			 	    int lr=pixels[(i+1)+(j+1)*img.getWidth(this)];

					// Same as Prewitt except the middle row and column weigh 2: a step from 200 to
					// 50 across columns gives x = 4*150 = 600, still clipped to white.
					int x=getColor(ul)+2*getColor(ml)+getColor(ll)
						 -(getColor(ur)+2*getColor(mr)+getColor(lr));

					int y=getColor(ul)+2*getColor(um)+getColor(ur)
						 -(getColor(ll)+2*getColor(lm)+getColor(lr));

					int magnitude=(int)Math.sqrt(x*x+y*y);

					if (magnitude>=255) pixel=white;
					else if (magnitude<=0) pixel=black;
					else pixel=new Color(magnitude,magnitude,magnitude).getRGB();


					pixelsfull[i+j*img.getWidth(this)]=pixel;
					

				}
			}

			// insert image into Image
			image= new BufferedImage(w,h, BufferedImage.TYPE_INT_RGB);
			image.setRGB(0,0,w,h,pixelsfull,0,w);

			// Keeping the Sobel result in pixels lets threshold run on it next; the other filters
			// reload from img, so they are not affected.
			pixels=pixelsfull;
		}

		/**
		 * Reads pixels as the previous call left them and never reloads img; before any load
		 * pixels is null and the first access throws.
		 */
		public void threshold(int limit)
		{
			// Image height and width
			int h=img.getHeight(this);
		    int w=img.getWidth(this);

			for (int j = 0; j < h; j++) 
			{
			    for (int i = 0; i < w; i++) 
			    {		
					
					int pixel;

					// The array is updated in place, so afterwards pixels holds the two-level
					// image as well.
					if (getColor(pixels[i+j*img.getWidth(this)])>=limit)
					{
						pixel=white;
					}
					else
					{
						pixel=black;
					}
					pixels[i+j*img.getWidth(this)]=pixel;
				}
			}

			// insert image into Image
			image= new BufferedImage(w,h, BufferedImage.TYPE_INT_RGB);
			image.setRGB(0,0,w,h,pixels,0,w);
		}
	}
}
