// Stand-in for the BidMachine SDK's corner position (not in the build): the four constants
// app.video.PositionMapping maps.
package io.bidmachine;

public enum PositionData {
    TopLeft,
    TopRight,
    BottomLeft,
    BottomRight
}
