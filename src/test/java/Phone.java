import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

// Starts GameMID once in MicroEmulator with no window, as the README's headless start does, and
// drives its canvas with the phone's key codes through the emulator's display.
final class Phone
{
  static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6,
      SOFT_RIGHT = -7;
  static GameMID midlet;
  static HeartBreakCanvas canvas;
  static Vector startStates = new Vector();
  private static DisplayAccess display;

  static synchronized void start()
  {
    if (display != null)
      return;
    System.setProperty("java.awt.headless", "true");
    Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
        "--resizableDevice", "240", "320", "GameMID"});
    midlet = GameMID.instance;
    display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    await("the canvas", 5000, () -> display.getCurrent() != null);
    canvas = (HeartBreakCanvas) display.getCurrent();
    // The states the canvas passes through until the main menu, for the start test.
    await("the main menu", 20000, () -> {
      Integer state = (Integer) get(canvas, "state");
      if (startStates.isEmpty() || !startStates.lastElement().equals(state))
        startStates.addElement(state);
      return state.intValue() == 10;
    });
  }

  static void press(int key)
  {
    display.keyPressed(key);
    display.keyReleased(key);
  }

  // Holds the key down for a while, so that run() reads it in its key states.
  static void hold(int key, long millis)
  {
    display.keyPressed(key);
    Util.sleep(millis);
    display.keyReleased(key);
  }

  // Presses the key and waits until the canvas field has the value.
  static void press(int key, String field, int value)
  {
    press(key);
    await(field + " " + value, 2000, () -> value == integer(field));
  }

  static int integer(String field)
  {
    return ((Integer) get(canvas, field)).intValue();
  }

  static Object get(Object owner, String field)
  {
    try
    {
      Field f = owner.getClass().getDeclaredField(field);
      f.setAccessible(true);
      return f.get(owner);
    }
    catch (ReflectiveOperationException e)
    {
      throw new AssertionError(e);
    }
  }

  static void await(String what, long millis, BooleanSupplier condition)
  {
    long end = System.currentTimeMillis() + millis;
    while (!condition.getAsBoolean())
    {
      assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
      Util.sleep(5);
    }
  }

  // The menu entry under the highlight, 1..6.
  static int entry()
  {
    return (integer("menuRow") + integer("menuSlot") + 4) % 6 + 1;
  }

  // Moves the highlight down to the entry and selects it.
  static void open(int entry)
  {
    for (int i = 0; i < 6 && entry() != entry; i++)
    {
      int next = entry() % 6 + 1;
      press(DOWN);
      await("menu entry " + next, 2000, () -> entry() == next);
    }
    press(SELECT);
    await("entry " + entry + " to open", 2000, () -> integer("state") != 10);
  }

  // Backs out to the main menu with the right soft key.
  static void home()
  {
    for (int i = 0; i < 3 && integer("state") != 10; i++)
    {
      press(SOFT_RIGHT);
      Util.sleep(200);
    }
    await("the main menu", 2000, () -> integer("state") == 10);
  }
}
