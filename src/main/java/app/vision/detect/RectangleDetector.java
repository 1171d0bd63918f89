/*
 * Finds a dark, roughly rectangular shape in a binary image, starting from a box around a given
 * point. findCorners pushes each side of the box outward while that side still touches black,
 * testing whole sides with containsBlack. It then probes each corner diagonally with
 * findBlackOnLine until it meets a black pixel. The four points it returns are each shifted by one
 * pixel in x and y. The constructor only checks the start box, and every failure is reported as
 * NotFoundException.
 */
package app.vision.detect;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.detector.MathUtils;

import com.google.zxing.common.BitMatrix;

/**
 * Grows a square around a start point until all four borders are white, then
 * locates the black corners of the region it encloses.
 */
public final class RectangleDetector {
    /**
     * The start box edges, which are inclusive. They never change; findCorners copies them into
     * locals and grows those copies.
     */
    public final int bottom;
    public final int left;
    public final BitMatrix image;
    public final int right;
    public final int top;
    /**
     * Exclusive bounds for every scan: x must stay below width and y below height.
     */
    public final int width;
    public final int height;

    /**
     * Example: size 11, x 20, y 40 gives halfSize 5, left 15, right 25, top 35 and bottom 45.
     * Throws NotFoundException unless the whole box lies strictly inside the image; bottom equal to height is
     * rejected.
     */
    public RectangleDetector(BitMatrix image, int size, int x, int y) throws NotFoundException {
        this.image = image;
        height = image.getHeight();
        width = image.getWidth();
        int halfSize = size / 2;
        left = x - halfSize;
        right = x + halfSize;
        top = y - halfSize;
        bottom = y + halfSize;
        if (top < 0 || left < 0 || bottom >= height || right >= width) {
            throw NotFoundException.getNotFoundInstance();
        }
    }

    /**
     * Tests the inclusive range from start to end along row fixed when horizontal is true, or
     * along column fixed otherwise, and stops at the first set bit. For example, containsBlack(2,
     * 4, 7, true) tests (2,7), (3,7) and (4,7). A range with start greater than end tests nothing
     * and returns false.
     */
    public final boolean containsBlack(int start, int end, int fixed, boolean horizontal) {
        if (horizontal) {
            for (; start <= end; start++) {
                if (image.get(start, fixed)) {
                    return true;
                }
            }
        } else {
            for (; start <= end; start++) {
                if (image.get(fixed, start)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final ResultPoint[] findCorners() throws NotFoundException {
        int left = this.left;
        int right = this.right;
        int top = this.top;
        int bottom = this.bottom;
        // Until a side has met black, it keeps moving outward even across white. This lets a start
        // box that sits entirely in white still reach the shape.
        boolean rightSeen = false;
        boolean bottomSeen = false;
        boolean leftSeen = false;
        // Becomes true only after a pass that grew some side and also kept all four sides inside
        // the image. If no pass ever does, the method throws.
        boolean everExpanded = false;
        boolean topSeen = false;
        boolean expanded = true;
        // Set when a side reaches the image edge. The search then stops and NotFoundException is thrown.
        boolean outOfBounds;
        while (true) {
            if (!expanded) {
                outOfBounds = false;
                break;
            }
            expanded = false;
            boolean rightBlack = true;
            // Moves right while its column holds black, or while black has not yet been seen.
            // After black has been seen, the first all-white column ends the loop, and right rests
            // on that white column.
            while ((rightBlack || !rightSeen) && right < width) {
                rightBlack = containsBlack(top, bottom, right, false);
                if (rightBlack) {
                    right++;
                    rightSeen = true;
                    expanded = true;
                    continue;
                }
                if (!rightSeen) {
                    right++;
                }
            }
            // Each side is scanned only if the previous one stayed in range. Reaching width or
            // height, or going below 0, falls through to outOfBounds.
            if (right < width) {
                boolean bottomBlack = true;
                while ((bottomBlack || !bottomSeen) && bottom < height) {
                    bottomBlack = containsBlack(left, right, bottom, true);
                    if (bottomBlack) {
                        bottom++;
                        bottomSeen = true;
                        expanded = true;
                        continue;
                    }
                    if (!bottomSeen) {
                        bottom++;
                    }
                }
                if (bottom < height) {
                    boolean leftBlack = true;
                    while ((leftBlack || !leftSeen) && left >= 0) {
                        leftBlack = containsBlack(top, bottom, left, false);
                        if (leftBlack) {
                            left--;
                            leftSeen = true;
                            expanded = true;
                            continue;
                        }
                        if (!leftSeen) {
                            left--;
                        }
                    }
                    if (left >= 0) {
                        boolean topBlack = true;
                        while ((topBlack || !topSeen) && top >= 0) {
                            topBlack = containsBlack(left, right, top, true);
                            if (topBlack) {
                                top--;
                                expanded = true;
                                topSeen = true;
                                continue;
                            }
                            if (!topSeen) {
                                top--;
                            }
                        }
                        if (top >= 0) {
                            if (expanded) {
                                everExpanded = true;
                            }
                            // All four sides ended in range, so the whole pass repeats, because
                            // growing a later side can put black onto a side already checked. The
                            // outer loop stops after a pass that changes nothing.
                            continue;
                        }
                    }
                }
            }
            outOfBounds = true;
            break;
        }
        if (outOfBounds || !everExpanded) {
            throw NotFoundException.getNotFoundInstance();
        }
        // For each corner, short segments cut across it at growing distance i, and the first hit
        // wins. Example: i = 3 at bottom-left joins (left, bottom - 3) and (left + 3, bottom).
        // Nothing found within i < right - left throws NotFoundException.
        int maxSize = right - left;
        ResultPoint bottomRight = null;
        ResultPoint bottomLeft = null;
        for (int i = 1; i < maxSize; i++) {
            // Corners are tried in the order bottom-left, top-left, top-right, bottom-right, and
            // the first corner with no hit throws before the later ones are searched.
            bottomLeft = findBlackOnLine(left, bottom - i, left + i, bottom);
            if (bottomLeft != null) {
                break;
            }
        }
        if (bottomLeft == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        ResultPoint topLeft = null;
        for (int i = 1; i < maxSize; i++) {
            topLeft = findBlackOnLine(left, top + i, left + i, top);
            if (topLeft != null) {
                break;
            }
        }
        if (topLeft == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        ResultPoint topRight = null;
        for (int i = 1; i < maxSize; i++) {
            topRight = findBlackOnLine(right, top + i, right - i, top);
            if (topRight != null) {
                break;
            }
        }
        if (topRight == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        for (int i = 1; i < maxSize; i++) {
            bottomRight = findBlackOnLine(right, bottom - i, right - i, bottom);
            if (bottomRight != null) {
                break;
            }
        }
        if (bottomRight == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        float bottomRightX = bottomRight.getX();
        float bottomRightY = bottomRight.getY();
        float bottomLeftX = bottomLeft.getX();
        float bottomLeftY = bottomLeft.getY();
        float topRightX = topRight.getX();
        float topRightY = topRight.getY();
        float topLeftX = topLeft.getX();
        float topLeftY = topLeft.getY();
        // Points come out in the order topLeft, bottomLeft, topRight, bottomRight. The set of
        // one-pixel offsets depends on which half of the image the bottom-right corner lies in:
        // with width 100, a bottomRightX of 40 takes the first set and 60 takes the second.
        return bottomRightX < width / 2.0F
                ? new ResultPoint[]{new ResultPoint(topLeftX - 1.0F, topLeftY + 1.0F), new ResultPoint(bottomLeftX + 1.0F, bottomLeftY + 1.0F),
                new ResultPoint(topRightX - 1.0F, topRightY - 1.0F), new ResultPoint(bottomRightX + 1.0F, bottomRightY - 1.0F)}
                : new ResultPoint[]{new ResultPoint(topLeftX + 1.0F, topLeftY + 1.0F), new ResultPoint(bottomLeftX + 1.0F, bottomLeftY - 1.0F),
                new ResultPoint(topRightX - 1.0F, topRightY + 1.0F), new ResultPoint(bottomRightX - 1.0F, bottomRightY - 1.0F)};
    }

    /**
     * Steps from the first point toward the second, with the step count being the straight-line
     * distance rounded. It tests the rounded pixel at each step and never tests the end point
     * itself. For example, from (10,20) to (13,23) the distance is about 4.24, giving 4 steps of
     * 0.75 that test (10,20), (11,21), (12,22) and (12,22). A zero distance gives no steps and
     * returns null.
     */
    public final ResultPoint findBlackOnLine(float fromX, float fromY, float toX, float toY) {
        int steps = MathUtils.round(MathUtils.distance(fromX, fromY, toX, toY));
        float stepCount = steps;
        float stepX = (toX - fromX) / stepCount;
        float stepY = (toY - fromY) / stepCount;
        for (int i = 0; i < steps; i++) {
            float position = i;
            int x = MathUtils.round(position * stepX + fromX);
            int y = MathUtils.round(position * stepY + fromY);
            if (image.get(x, y)) {
                return new ResultPoint(x, y);
            }
        }
        return null;
    }
}
