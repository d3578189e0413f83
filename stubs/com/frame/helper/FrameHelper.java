// Stand-in for the FrameHelper library class: FrameView only constructs it.
package com.frame.helper;

public class FrameHelper {
}
