// Defines the data we need for a step marker
final class StepMarker
{
  int side, x, y, frame, direction;

  /**
   * The StepTrail argument is not stored.
   */
  StepMarker(StepTrail trail, int side, int x, int y, int frame, int direction)
  {
    this.side = side;
    this.x = x;
    this.y = y;
    this.frame = frame;
	this.direction = direction;
  }
}
