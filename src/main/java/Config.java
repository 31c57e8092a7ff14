import javax.microedition.lcdui.Font;

// Set of configurable game constants (screen coordinates, etc)
public final class Config
{
  static Font font = Font.getFont(
                       Font.FACE_SYSTEM,
                       Font.STYLE_PLAIN,
                       Font.SIZE_MEDIUM);

  /**
   * Layout values are given in pixels for a 240 by 320 screen, and other classes read them
   * directly when centring and placing elements.
   */
  static int screenWidth = 240;
  static int screenHeight = 320;  
  static int originX = 0;
  static int scrollStep = 8;
  static int wrapWidth = 130;
  static int viewHeight = 180;
  static int upArrowBottom = 189;
  static int menuY = 192;
  static int centerX = 86;
  static int centerY = 186;
  static int rowHeight = 21;
  static int maxWidth = 200;
  static int maxHeight = 200;
  static int maxSteps = 20;
  static int faceY = 62;
  static int gridCols = 19;
  static int gridRows = 20;
  static int hudLeft = 20;
  static int hudRight = 20;
  static int editY = 25;
  static int hudBottom = 66;
  static int dayLabelX = 79;
  static int pauseY = 82;
  /**
   * Where the timer's digit rows start, for digits 14 pixels wide drawn 9 apart: the saved date
   * and the hh:mm:ss rows are centred, the day counter ends where its label starts (dayLabelX),
   * and editX shifts the editor's rows to the centre.
   */
  static int dateX = 62;
  static int timeX = 81;
  static int counterX = 38;
  static int editX = 14;
  static int shiftY = -4;
  static int dropX = 43;
  static int zeroValue = 0;
  static int timerY = 84;
  static int digitGap=-5;
  static boolean debug = false;
  /**
   * This is the slice length used by Util.sleep, so it sets how finely sleep times are tracked.
   */
  static int sleepMillis = 10;
}
