// Stand-in for Amazon Publisher Services (APS): how MRAID creatives would be rendered.
package com.amazon.device.ads;

public enum MRAIDPolicy { CUSTOM }
