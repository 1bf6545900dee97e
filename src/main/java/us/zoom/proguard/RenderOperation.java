package us.zoom.proguard;

/**
 * One step an extension asks the renderer to draw; extensions gather them in one list.
 */
public class RenderOperation {
}
