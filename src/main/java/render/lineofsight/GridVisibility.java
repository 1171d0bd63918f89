package render.lineofsight;

import app.vision.detect.RectangleDetector;
import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;

import core.GridException;
import core.Point;

import common.Canvas2;
import common.QuadTransform;
import common.Rasterizer;

/**
 * Counts color transitions along lines of a grid and samples quadrilateral
 * regions of it.
 */
public final class GridVisibility {

    public final static class ScoreComparator implements 
            Comparator, Serializable {

        @Override
        public final int compare(Object o1, Object o2) {
            return (((ScanResult) o1).transitions - ((ScanResult) o2).transitions);
        }
    };
    
    public final static class ScanResult {
        
        public final Point from;
        public final Point to;
        public final int transitions;
        
        public ScanResult(Point from, Point to, int transitions) {
            this.from = from;
            this.to = to;
            this.transitions = transitions;
        }

        @Override
        public final String toString() {
            return from + "/" + to + "/" + transitions;
        }
        
    }
    
    public final Canvas2 grid;
    public final RectangleDetector tracer;
    
    public GridVisibility(Canvas2 canvas) throws GridException {
        grid = canvas;
        tracer = new RectangleDetector(canvas, 10, canvas.width/2, 
                canvas.height/2);
    }
    
    public static void increment(Map<Point, Integer> map, Point p) {
        Integer score = (Integer) map.get(p);
        int i = (score != null ? (score.intValue() + 1) : 1);
        map.put(p, Integer.valueOf(i));
    }
    
    public static Canvas2 warpQuad(Canvas2 c, Point p0, Point p1, Point p2, 
            Point p3, int width, int height) throws GridException {
        return Rasterizer.sample(c, width, height, QuadTransform.fromQuads(0.5f, 0.5f, width - 0.5f, 
                0.5f, width - 0.5f, height - 0.5f, 0.5f, height - 0.5f, p0.x, 
                        p0.y, p3.x, p3.y, p2.x, p2.y, p1.x, p1.y));
    }
    
    public final boolean isInBounds(Point p) {
        return ((p.x >= 0 && p.x < grid.width)) && 
                ((p.y > 0&& p.y < grid.height));
    }
    
    public final ScanResult scanLine(Point pi, Point pf) {
        int x0 = (int)pi.x;
        int y0 = (int)pi.y;
        int x1 = (int)pf.x;
        int y1 = (int)pf.y;
        
        // Bresenham's line algorithm
        boolean steep = Math.abs(y1 - y0) > Math.abs(x1 - x0);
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
        for (int x = x0; x != x1; x += xstep) {
                boolean value = grid.get((steep ? y0 : x), 
                        (steep ? x : y0));
                if (value != lastValue) { 
                    transitions++;
                    lastValue = value;
                }
                
                error = error + deltay;
                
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
