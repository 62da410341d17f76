import java.awt.Point;
import java.awt.Polygon;

public class Contour extends Polygon {

    /**
     * The summed length of the segments between consecutive points, leaving out the closing edge
     * from the last point back to the first.
     */
    private double openPerimeter;

    public Contour () {
        super();
        openPerimeter = 0f;
    }

    public void addPointAtEnd(int x, int y){
        addPoint(x,y);
        // distance returns 0 for an index that is out of range, so the first point adds nothing.
        openPerimeter += distance(npoints-1,npoints-2);
    }

    public void changePoint(int point, Point pt){
        if(point >= npoints || point < 0) return;
        // Subtracts both neighbouring segments, moves the point, then adds them back. At either
        // end the missing neighbour contributes 0, with no wrap-around.
        openPerimeter -= distance(point,point-1);
        openPerimeter -= distance(point,point+1);
        xpoints[point] = pt.x;
        ypoints[point] = pt.y;
        openPerimeter += distance(point,point-1);
        openPerimeter += distance(point,point+1);
    }

    public void removePoint(int point){
        openPerimeter -= distance(point-1,point);
        openPerimeter -= distance(point,point+1);
        // The two segments that touched the removed point are replaced by one direct segment.
        openPerimeter += distance(point-1,point+1);
        for(int i = point; i < npoints-1; i++){
            xpoints[i] = xpoints[i+1];
            ypoints[i] = ypoints[i+1];
        }
        npoints--;
    }

    public void removeDuplicates() {
        for (int i = 0; i < npoints - 1; i++) {
            if (xpoints[i] == xpoints[i+1] &&
                    ypoints[i] == ypoints[i+1]) {
                removePoint(i--); // update the perimeter, then check the point shifted into i
            }
        }
    }

    public Point getPoint(int n){
        int i = n;
        if (i >= npoints) i = 0; // wrap past the end to the first point
        else if (i < 0) i = npoints - 1; // wrap before the start to the last point
        return new Point(xpoints[i], ypoints[i]);
    }

    public int getNumPoints(){
        return npoints;
    }

    // distance between two points using the distance formula
    public double distance(int A, int B){
        if(A < 0 || A >= npoints || B < 0 || B >= npoints ) return 0.0f;
        double x = xpoints[A]-xpoints[B];
        double y = ypoints[A]-ypoints[B];
        return Math.sqrt( x*x + y*y );
    }

    public double perimeter() {
        return openPerimeter + distance(npoints-1,0);
    }

    // return the average distance between samples
    public double avgDist() {
        // For example, a 10 by 10 square with 4 corner points has a perimeter of 40 and an average
        // of 10. With no points this is 0.0/0, which is NaN.
        return perimeter()/npoints;
    }
}
