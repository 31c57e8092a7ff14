// Simple class to define a tap event and its location
final class ArrowEvent
{
  int x, y, side, frame;
  long time;

  /**
   * The ArrowPanel argument is not stored.
   */
  ArrowEvent(ArrowPanel panel, int x, int y, long time, int side)
  {
	  this.x = x;
	  this.y = y;
	  this.time = time;
	  this.side = side;
	  // The frame is 0 or 1, depending on whether the timestamp is even or odd.
	  frame = (int)(time % 2);
  }
}
