/*
 * An interactive canvas for fitting a snake to an image. The user drags an oval over the image,
 * and on release the oval is handed to a Snake, which builds a closed contour; key presses or a
 * Swing timer then move the snake's points and repaint. The mouse handlers, the key handler, the
 * timer and the parameter setters all share the owner's fields (oval origin and size, state flags,
 * current contour and history). Each of these ends by repainting. Each call to iterateSnake
 * records a copy of the contour in contourHistory, which paint uses to draw the path every point
 * has taken.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.PixelGrabber;
import java.util.Vector;

import javax.swing.Timer;

public class ActiveContours extends Canvas {
    /**
     * Created in the constructor, it fires every 100 ms while running, and each tick makes one
     * snake move.
     */
    Timer timer;
    private Image image;
    boolean trueSizeKnown = false;
    Dimension minSize;
    int w;
    int h;

    /**
     * Indexed [x][y], holding one value from 0 to 255 per pixel, and shared with the Snake built
     * in the constructor.
     */
    private int imageValues[][];
    private int width;
    private int height;

    private int initX = 0;
    private int initY = 0;
    private int ovalWidth = 0;
    private int ovalHeight = 0;
    /**
     * -1 means the contour was just rebuilt and has not moved yet, 0 means the last move changed
     * no point, and other values come from Snake.moveSnake.
     */
    private int ptsMoved = -1;
    private boolean drawOval = false;
    private boolean drawContour = false;
    private boolean mouseDn = false;
    /**
     * Set by every parameter setter; mouseEntered rebuilds the contour only while this and
     * contourInit are both true.
     */
    private boolean parameterChange = false;
    /**
     * True once a released drag has produced a contour from its oval.
     */
    private boolean contourInit = false;
    private boolean done = false;

    private Snake snake;
    private Contour contour;

    /**
     * Holds one Contour snapshot per snake move, oldest first, and is emptied whenever a contour
     * is rebuilt from the oval.
     */
    private Vector contourHistory = new Vector();
    /**
     * Distance in pixels between contour samples, read only when a contour is built from the oval.
     */
    private double pointSpacing = 10.0;

    static class KeyClicker extends KeyAdapter {
        private final ActiveContours owner;
        public void keyPressed(KeyEvent e) {
            // Keys act only when a contour is shown and has not converged. Enter runs up to 100
            // moves; any other key runs one.
            if (owner.drawContour && owner.ptsMoved != 0) {
                if (e.getKeyChar() == '\n') {
                    owner.iterateSnake(3, 100);
                } else {
                    owner.iterateSnake(3, 1);
                }
                // The contour is fetched again here because iterateSnake may stop partway through
                // its moves.
                owner.contour = owner.snake.getContour();
                owner.drawOval = false;
                owner.repaint();
            }
        }

        KeyClicker(ActiveContours owner) { this.owner = owner; }
    }

    static class MouseMover extends MouseMotionAdapter {
        private final ActiveContours owner;
        public void mouseDragged(MouseEvent e) {
            if (owner.mouseDn) {
                // While dragging up or to the left these sizes go negative; paint flips them
                // before drawing.
                owner.ovalWidth = e.getX() - owner.initX;
                owner.ovalHeight = e.getY() - owner.initY;
                owner.drawOval = true;
                owner.drawContour = false;
                owner.repaint();
            }
        }

        MouseMover(ActiveContours owner) { this.owner = owner; }
    }

    static class MouseClicker extends MouseAdapter {
        private final ActiveContours owner;
        public void mousePressed(MouseEvent e) {
            owner.mouseDn = true;
            owner.initX = e.getX();
            owner.initY = e.getY();
            owner.ovalWidth = 0;
            owner.ovalHeight = 0;
            owner.drawOval = false;
            owner.drawContour = false;
        }

        public void mouseReleased(MouseEvent e) {
            if (owner.mouseDn) {

                owner.contourHistory.clear();	// clear the old contour history

                owner.mouseDn = false;
                owner.ovalWidth = e.getX() - owner.initX;
                owner.ovalHeight = e.getY() - owner.initY;
                // Normalizes the box to a positive size. For example, a press at (50,40) and
                // release at (20,60) gives initX 20, width 30, initY 40 and height 20.
                if (owner.ovalWidth < 0) {
                    owner.initX += owner.ovalWidth;
                    owner.ovalWidth = -owner.ovalWidth;
                }
                if (owner.ovalHeight < 0) {
                    owner.initY += owner.ovalHeight;
                    owner.ovalHeight = -owner.ovalHeight;
                }

                // getContourFromOval reports whether a contour was built; when it fails,
                // drawContour stays false and paint skips the contour.
                owner.drawContour = owner.snake.getContourFromOval(owner.initX, owner.initY,
                        owner.ovalWidth, owner.ovalHeight, owner.pointSpacing);
                owner.contourInit = owner.drawContour;
                if (owner.drawContour) owner.contour = owner.snake.getContour();
                owner.drawOval = false;
                // Marks the contour as fresh so the key handler will act on it and its points draw
                // in green.
                owner.ptsMoved = -1;
                owner.repaint();
            }
        }

        public void mouseExited(MouseEvent e) {
            // Only the drawn oval is hidden here; mouseDn stays true, so a release after
            // re-entering still builds a contour.
            if (owner.drawOval || owner.mouseDn) {
                owner.drawOval = false;
                owner.repaint();
            }
        }

        public void mouseEntered(MouseEvent e) {
            if (owner.parameterChange && owner.contourInit) {
                // Takes the keyboard focus so later key presses reach KeyClicker.
                owner.requestFocus();

                owner.parameterChange = false;
                owner.mouseDn = false;
                owner.drawContour = owner.snake.getContourFromOval(owner.initX, owner.initY,
                        owner.ovalWidth, owner.ovalHeight, owner.pointSpacing);
                if (owner.drawContour) owner.contour = owner.snake.getContour();
                owner.drawOval = false;
                owner.ptsMoved = -1;
                owner.repaint();
            }
        }

        MouseClicker(ActiveContours owner) { this.owner = owner; }
    }

    public ActiveContours(Image img, Container cont, int w, int h) {
        // Set up the defaults and the active contour system
        image = img;
        this.w = w;
        this.h = h;

        addMouseListener(new MouseClicker(this));
        addMouseMotionListener(new MouseMover(this));
        addKeyListener(new KeyClicker(this));

        drawOval = false;
        drawContour = false;

        // Must run before the Snake is created, because the Snake receives imageValues.
        getImageValues();

        snake = new Snake(imageValues, w, h);
        setBounds(0, 0, w, h);
        // Each tick makes one move with window size 3. When no point moves, iterateSnake calls
        // stop(), which halts this timer and sets done.
        timer = new Timer(100, new ActionListener(){
            public void actionPerformed(ActionEvent e){
                iterateSnake(3,1);
                contour = snake.getContour();
                drawOval = false;
                ActiveContours.this.repaint();
            }
        });
        cont.validate();
        cont.repaint();
    }

    public void animate(){
        // Clears done so completed() reports false until the snake converges or stop() is called.
        done = false;
        timer.start();
    }
    public void stop(){
        done = true;
        timer.stop();
    }
    public boolean completed(){
        return done;
    }

    /**
     * Moves the snake iNumMoves times, stopping early
     * once no point moves any more.
     */
    private void iterateSnake(int windowSize, int iNumMoves) {
        // For example, with iNumMoves 100 and convergence on the 12th move, the loop stores 12
        // snapshots, then stops.
        for (int cnt = 0; cnt < iNumMoves; cnt++) {
            ptsMoved = snake.moveSnake(windowSize);
            // Save a copy of every contour so the path
            // each point follows can be drawn.
            Contour c = snake.getContour();
            Contour save = new Contour();
            for (int i = 0; i < c.getNumPoints(); i++) {
                Point tmp = c.getPoint(i);
                save.addPointAtEnd(tmp.x, tmp.y);
            }
            contourHistory.addElement(save);

            // Zero moved points is taken as convergence. stop() also halts the timer when the call
            // came from a key press.
            if (ptsMoved == 0) {
                stop();
                break;
            }
        }
    }

    /**
     * The following methods change the parameters of the snake:
     * curvature weight, continuity weight, gradient weight,
     * the kind of curve behavior and the point spacing.
     */

    /**
     * Defines the relative weight of the
     * curvature parameter.
     */
    public void setCurvatureWeight(double v){
        // Each setter updates the snake, then calls refresh, which discards the current progress
        // and rebuilds the contour from the last oval.
        snake.setCurvatureWeight(v);
        parameterChange = true;
        refresh();
    }

    public void setContinuityWeight(double v){
        snake.setContinuityWeight(v);
        parameterChange = true;
        refresh();
    }

    public void setGradientWeight(double v){
        snake.setGradientWeight(v);
        parameterChange = true;
        refresh();
    }

    public void setCurveBehavior(int m){
        snake.setCurveBehavior(m);
        parameterChange = true;
        refresh();
    }

    /**
     * Define how far apart adjacent points
     * on the contour are when it is returned
     * from the snake algorithm. This is a
     * measure in pixels of the distance between
     * adjacent sample points.
     */
    public void setPointSpacing(double v){
        // Takes effect right away because refresh passes this spacing to getContourFromOval.
        pointSpacing = v;
        parameterChange = true;
        refresh();
    }

    /**
     * This method redraws the contour after a parameter on the
     * snake algorithm has been changed. To keep the various
     * parameters from having mutual effects this routine
     * resets internal variables before calling the snake
     * code to redraw the contour.
     **/
    public void refresh(){
        // Rebuild the contour from the last oval drawn

        requestFocus();

        contourHistory.clear();	// paths from the old contour must not join the new one

        parameterChange = false;
        mouseDn = false;
        // Uses the last normalized oval; before any drag, the origin and size are all zero.
        drawContour = snake.getContourFromOval(initX, initY, ovalWidth, ovalHeight, pointSpacing);
        if (drawContour) contour = snake.getContour();
        drawOval = false;
        ptsMoved = -1;
        repaint();
    }

    /**
     * Paints straight over the canvas without AWT's default clear; the image drawn first covers
     * the background.
     */
    public void update(Graphics g) {
        paint(g);
    }

    private synchronized void getImageValues() {
        width = image.getWidth(this);
        height = image.getHeight(this);

        int array[] = new int[width * height];
        PixelGrabber pg = new PixelGrabber(image, 0, 0, width, height, array, 0, width);
        try {
            // Blocks until the pixels are delivered. On interruption it prints a message and goes
            // on with whatever the array holds.
            pg.grabPixels();
        } catch (InterruptedException e) {
            System.out.println("exception thrown");
        }

        imageValues = new int[width][height];

        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                // The grab is row-major, so pixel (i,j) sits at j*width+i; with width 200, pixel
                // (3,2) is at index 403. Only the lowest byte, the blue channel of the default
                // ARGB model, is kept.
                imageValues[i][j] = array[j * width + i] & 0xff;
            }
        }
    }

    public void paint(Graphics g) {

        // The image is drawn first so the oval and contour lie on top of it.
        g.drawImage(image, 0, 0, this);

        // Draw the oval that outlines the mouse drag action
        if (drawOval) {
            int x = initX;
            int y = initY;
            // Stores the absolute size back into the fields while initX and initY keep the press
            // point; mouseDragged recomputes both sizes on every event.
            if (ovalWidth < 0) {
                x += ovalWidth;
                ovalWidth = -ovalWidth;
            }
            if (ovalHeight < 0) {
                y += ovalHeight;
                ovalHeight = -ovalHeight;
            }
            g.setColor(Color.red);
            g.drawOval(x, y, ovalWidth, ovalHeight);
        }

        // Draw the contour
        if (drawContour) {
            g.setColor(Color.yellow);
            g.drawPolygon(contour);

            // draw the closing line from the last point to the first
            int last = contour.getNumPoints();
            Point start = contour.getPoint(last - 1);
            Point finish = contour.getPoint(0);
            g.drawLine(start.x, start.y, finish.x, finish.y);

            // draw the contour points
            if (ptsMoved != 0) g.setColor(Color.green);
            else g.setColor(Color.red);
            for (int i = 0; i < last; i++) {
                // Each point is drawn as the outline of a square with half-size l. For example,
                // point (10,10) gives the square from (8,8) to (12,12).
                int l = 2;
                g.drawLine(contour.xpoints[i] - l, contour.ypoints[i] + l,
                        contour.xpoints[i] + l, contour.ypoints[i] + l);
                g.drawLine(contour.xpoints[i] - l, contour.ypoints[i] - l,
                        contour.xpoints[i] + l, contour.ypoints[i] - l);
                g.drawLine(contour.xpoints[i] - l, contour.ypoints[i] - l,
                        contour.xpoints[i] - l, contour.ypoints[i] + l);
                g.drawLine(contour.xpoints[i] + l, contour.ypoints[i] - l,
                        contour.xpoints[i] + l, contour.ypoints[i] + l);
            }

            // draw the path each point has followed
            int slice = contourHistory.size();
            for (int i = 0; i < last; i++) {
                for (int j = 0; j < slice - 1; j++) {
                    Contour first = (Contour) contourHistory.elementAt(j);
                    Contour second = (Contour) contourHistory.elementAt(j + 1);
                    start = first.getPoint(i);
                    finish = second.getPoint(i);
                    g.drawLine(start.x, start.y, finish.x, finish.y);
                }
            }
        }
    }
}
