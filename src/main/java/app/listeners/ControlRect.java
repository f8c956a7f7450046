package app.listeners;

/** A control's place on the camera screen, in dp from the top-left corner inside the insets. */
public record ControlRect(int x, int y, int width, int height) {
}
