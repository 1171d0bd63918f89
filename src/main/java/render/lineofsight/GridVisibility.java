/*
 * Works on a BitMatrix: scanLine walks a straight line with Bresenham stepping and counts changes
 * between set and unset cells, giving a ScanResult. ScoreComparator orders such results by
 * transition count, fewest first. warpQuad resamples any four-corner region into an upright
 * width×height matrix with zxing's perspective sampler, and increment tallies how often each point
 * is seen.
 */
package render.lineofsight;

import app.vision.detect.RectangleDetector;
import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.PerspectiveTransform;
import com.google.zxing.common.GridSampler;

/**
 * Counts color transitions along lines of a grid and samples quadrilateral
 * regions of it.
 */
public final class GridVisibility {

    /**
     * Orders by ascending transitions through subtraction, so the result with the fewest color
     * changes sorts first.
     */
    public final static class ScoreComparator implements 
            Comparator, Serializable {

        @Override
        public final int compare(Object o1, Object o2) {
            return (((ScanResult) o1).transitions - ((ScanResult) o2).transitions);
        }
    };
    
    public final static class ScanResult {
        
        public final ResultPoint from;
        public final ResultPoint to;
        public final int transitions;
        
        public ScanResult(ResultPoint from, ResultPoint to, int transitions) {
            this.from = from;
            this.to = to;
            this.transitions = transitions;
        }

        @Override
        public final String toString() {
            return from + "/" + to + "/" + transitions;
        }
        
    }
    
    public final BitMatrix grid;
    public final RectangleDetector tracer;
    
    /**
     * The detector is built over the same canvas, starting at its center, with 10 as its second
     * argument; the constructor propagates its NotFoundException.
     */
    public GridVisibility(BitMatrix canvas) throws NotFoundException {
        grid = canvas;
        tracer = new RectangleDetector(canvas, 10, canvas.getWidth()/2, 
                canvas.getHeight()/2);
    }
    
    /**
     * A point seen for the first time gets 1; after that, each call adds 1.
     */
    public static void increment(Map<ResultPoint, Integer> map, ResultPoint p) {
        Integer score = (Integer) map.get(p);
        int i = (score != null ? (score.intValue() + 1) : 1);
        map.put(p, Integer.valueOf(i));
    }
    
    public static BitMatrix warpQuad(BitMatrix c, ResultPoint p0, ResultPoint p1, ResultPoint p2, 
            ResultPoint p3, int width, int height) throws NotFoundException {
        // Destination pixel centers (0.5, 0.5) through (width-0.5, height-0.5) map to p0 top-left,
        // p3 top-right, p2 bottom-right and p1 bottom-left. Points that fall outside c make
        // sampleGrid throw NotFoundException.
        return GridSampler.getInstance().sampleGrid(c, width, height, PerspectiveTransform.quadrilateralToQuadrilateral(0.5f, 0.5f, width - 0.5f, 
                0.5f, width - 0.5f, height - 0.5f, 0.5f, height - 0.5f, p0.getX(), 
                        p0.getY(), p3.getX(), p3.getY(), p2.getX(), p2.getY(), p1.getX(), p1.getY()));
    }
    
    public final boolean isInBounds(ResultPoint p) {
        // Accepts x from 0 up to width exclusive and y above 0 up to height exclusive.
        return ((p.getX() >= 0 && p.getX() < grid.getWidth())) && 
                ((p.getY() > 0&& p.getY() < grid.getHeight()));
    }
    
    public final ScanResult scanLine(ResultPoint pi, ResultPoint pf) {
        int x0 = (int)pi.getX();
        int y0 = (int)pi.getY();
        int x1 = (int)pf.getX();
        int y1 = (int)pf.getY();
        
        // Bresenham's line algorithm
        boolean steep = Math.abs(y1 - y0) > Math.abs(x1 - x0);
        // Swapping the axes of a steep line lets the loop always step along the longer axis; the
        // steep flag swaps them back on every grid read.
        if(steep) {
            int temp = x0;
            x0 = y0;
            y0 = temp;
            temp = x1;
            x1 = y1;
            y1 = temp;
        }
        
        int deltax = Math.abs (x1 - x0);
        int deltay = Math.abs (y1 - y0);
        int error = -deltax / 2;
        int ystep = (y0 < y1 ? 1 : -1);
        int xstep = (x0 < x1 ? 1 : -1);

        int transitions = 0;
        boolean lastValue = grid.get((steep ? y0 : x0), (steep ? x0 : y0));
        // The end cell x1 is never sampled. Traced from (0,0) to (4,1): deltax 4, deltay 1, error
        // -2, so it reads (0,0), (1,0), (2,0), then steps y and reads (3,1).
        for (int x = x0; x != x1; x += xstep) {
                boolean value = grid.get((steep ? y0 : x), 
                        (steep ? x : y0));
                if (value != lastValue) { 
                    transitions++;
                    lastValue = value;
                }
                
                error = error + deltay;
                
                // Once y has reached y1, an error that calls for another y step ends the scan
                // early.
                if (error > 0) {
                    if (y0 != y1) {
                        y0 = y0 + ystep;
                        error = error - deltax;
                    } else {
                        break;
                    }
                }
        }
        
        return new ScanResult(pi, pf, transitions);
    }
    
}
