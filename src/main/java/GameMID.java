/*
 * Entry point: the constructor stores itself in instance and shows a HeartBreakCanvas made with
 * false; the lifecycle methods are empty.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// ================= Application entry point (MIDlet)
public class GameMID extends MIDlet
{
  static GameMID instance;
  Display display;
 
  public GameMID(){
    instance=this;
    display=Display.getDisplay(this);
    display.setCurrent(new HeartBreakCanvas(false));
  }
 
  protected void destroyApp(boolean unconditional){
 
  }
 
  protected void pauseApp(){
 
  }
 
  protected void startApp(){
 
  }
}
