/*
 * Tracks one touch pointer as a start position and a current position. moveTo updates the current
 * position, and restart moves the start up to it. The two distance methods compare a pair of
 * pointers at their starts and now, for example 100 apart at the start and 150 now. The getters
 * hand out the live Vector fields, so changing those objects changes the tracker.
 */
package se.synenia.media.reader.utils;

import se.synenia.media.reader.math.Vector;

/**
 * One pointer of a touch gesture: where it was when the current set of pointers began, and where it
 * is now.
 */
public class MotionTrackingVector {
    private final Vector startPos = new Vector();
    private final Vector endPos = new Vector();

    public MotionTrackingVector() {
    }

    public MotionTrackingVector(double x, double y) {
        startPos.set(x, y);
        endPos.set(x, y);
    }

    public Vector getStartPos() {
        return startPos;
    }

    public Vector getEndPos() {
        return endPos;
    }

    public void moveTo(double x, double y) {
        endPos.set(x, y);
    }

    /**
     * Starts measuring again from the current position.
     */
    public void restart() {
        startPos.set(endPos);
    }

    public void set(MotionTrackingVector other) {
        startPos.set(other.startPos);
        endPos.set(other.endPos);
    }

    /**
     * The distance between the start positions of this pointer and other.
     */
    public double getStartDistance(MotionTrackingVector other) {
        return startPos.distance(other.startPos);
    }

    /**
     * The distance between the current positions of this pointer and other.
     */
    public double getEndDistance(MotionTrackingVector other) {
        return endPos.distance(other.endPos);
    }
}
