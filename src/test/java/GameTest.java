/*
 * Each test drives the one MIDlet that Phone starts headless, pressing keys through its display
 * and reading the canvas's private fields by reflection to check the result. All tests share that
 * MIDlet and canvas, so each one ends back on the main menu (state 10) before the next test opens
 * its entry. The timer tests also read back the record store that the canvas writes.
 */
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

// One test a job, through the MIDlet as MicroEmulator runs it; Exit ends the MIDlet, so it is last.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest
{
  @BeforeClass
  public static void start()
  {
    // Phone.start returns at once when already started, so this class and RulesTest share one
    // running MIDlet.
    Phone.start();
  }

  @Test
  public void job1StartShowsTheLogosThenTheMenu()
  {
    assertSame(Phone.canvas, Phone.midlet.display.getCurrent());
    // startStates adds a state only when it differs from the last one seen, so this is the order
    // of states up to the menu.
    assertEquals("[21, 22, 10]", Phone.startStates.toString());
    assertNull(Phone.get(Phone.canvas, "logoImage1"));
    assertNull(Phone.get(Phone.canvas, "logoImage2"));
  }

  @Test
  public void job2MainMenuWrapsAndOpensEveryEntry()
  {
    int first = Phone.entry();
    for (int i = 1; i <= 6; i++)
    {
      // DOWN steps forward and wraps: with first 6 and i 1, (6 + 0) % 6 + 1 gives 1.
      int next = (first + i - 1) % 6 + 1;
      Phone.press(Phone.DOWN);
      Phone.await("entry " + next, 2000, () -> Phone.entry() == next);
    }
    for (int i = 1; i <= 6; i++)
    {
      // UP steps back; the +11 keeps the left side positive: first 1, i 1 gives 11 % 6 + 1 = 6.
      int next = (first - i + 11) % 6 + 1;
      Phone.press(Phone.UP);
      Phone.await("entry " + next, 2000, () -> Phone.entry() == next);
    }
    // Entry 3 opens state 11 rather than 3; its SELECT leads on to state 3, as job6 shows.
    int[] states = {1, 2, 11, 4, 5, 6};
    for (int entry = 1; entry <= 6; entry++)
    {
      Phone.open(entry);
      assertEquals(states[entry - 1], Phone.integer("state"));
      Phone.home();
    }
  }

  @Test
  public void job3TimerRecordsNowAndReopensOnIt()
  {
    Phone.open(1);
    // With a date already saved the timer opens in screenMode 1, and SOFT_LEFT leaves it for the
    // list in mode 11.
    if (Phone.integer("screenMode") == 1)
      Phone.press(Phone.SOFT_LEFT, "screenMode", 11);
    // UP moves subIndex back one place modulo 3, so 0 wraps to 2.
    while (Phone.integer("subIndex") != 0)
      Phone.press(Phone.UP, "subIndex", (Phone.integer("subIndex") + 2) % 3);
    // now is cut to whole seconds, so the check still holds if the recorded time drops its
    // milliseconds.
    long before = System.currentTimeMillis() / 1000 * 1000;
    Phone.press(Phone.SELECT, "screenMode", 1);
    assertTrue(((Boolean) Phone.get(Phone.canvas, "hasDate")).booleanValue());
    int[] saved = (int[]) Phone.get(Phone.canvas, "savedDate");
    Calendar now = Calendar.getInstance();
    assertEquals(now.get(Calendar.YEAR), saved[0]);
    assertEquals(now.get(Calendar.MONTH) + 1, saved[1]);
    // The day count starts from the recorded time.
    long startTime = ((Long) Phone.get(Phone.canvas, "startTime")).longValue();
    assertTrue(startTime >= before && startTime <= System.currentTimeMillis());
    int[] stored = new int[7];
    assertTrue(Util.loadValues(stored));
    // The date on the canvas must match what the record store gives back.
    assertArrayEquals(saved, stored);

    GameMID second = new GameMID();
    // After a second GameMID is built, GameMID.instance is set back to the MIDlet under test.
    GameMID.instance = Phone.midlet;
    Phone.await("the second canvas", 5000, () -> second.display.getCurrent() != null);
    HeartBreakCanvas reopened = (HeartBreakCanvas) second.display.getCurrent();
    // The new canvas starts in screenMode 1 with the same date it loads from the store.
    assertEquals(Integer.valueOf(1), Phone.get(reopened, "screenMode"));
    assertArrayEquals(saved, (int[]) Phone.get(reopened, "savedDate"));
    Phone.home();
  }

  @Test
  public void job4EditorMovesWrapsAndStoresTheDate()
  {
    Phone.open(1);
    if (Phone.integer("screenMode") == 1)
      Phone.press(Phone.SOFT_LEFT, "screenMode", 11);
    while (Phone.integer("subIndex") != 1)
      Phone.press(Phone.DOWN, "subIndex", (Phone.integer("subIndex") + 1) % 3);
    Phone.press(Phone.SELECT, "screenMode", 14);
    Phone.await("the editor to fill", 2000, () -> Phone.integer("year") > 0);
    int year = Phone.integer("year");
    Phone.press(Phone.UP, "year", year + 1);
    Phone.press(Phone.RIGHT, "editField", 1);
    // The month field is zero-based: DOWN from 0 wraps to 11 and UP from 11 back to 0, which saves
    // as month 1.
    while (Phone.integer("month") != 0)
      Phone.press(Phone.DOWN, "month", Phone.integer("month") - 1);
    Phone.press(Phone.DOWN, "month", 11);
    Phone.press(Phone.UP, "month", 0);
    Phone.press(Phone.RIGHT, "editField", 2);
    while (Phone.integer("day") != 1)
      Phone.press(Phone.DOWN, "day", Phone.integer("day") - 1);
    // DOWN from day 1 wraps to 31.
    Phone.press(Phone.DOWN, "day", 31);
    Phone.press(Phone.UP, "day", 1);
    Phone.press(Phone.LEFT, "editField", 1);
    // From field 1, SELECT moves to the time, field 3.
    Phone.press(Phone.SELECT, "editField", 3);
    while (Phone.integer("hour") != 0)
      Phone.press(Phone.DOWN, "hour", Phone.integer("hour") - 1);
    Phone.press(Phone.DOWN, "hour", 23);
    // RIGHT switches from hours to minutes; the wait watches editingHours turn false.
    Phone.press(Phone.RIGHT);
    Phone.await("the minutes", 2000, () -> !((Boolean) Phone.get(Phone.canvas, "editingHours")).booleanValue());
    while (Phone.integer("minute") != 0)
      Phone.press(Phone.DOWN, "minute", Phone.integer("minute") - 1);
    Phone.press(Phone.DOWN, "minute", 59);
    Phone.press(Phone.SELECT, "screenMode", 1);

    int[] saved = (int[]) Phone.get(Phone.canvas, "savedDate");
    // Only the first six values are compared; the seconds come out as 0.
    assertArrayEquals(new int[] {year + 1, 1, 1, 23, 59, 0}, java.util.Arrays.copyOf(saved, 6));
    int[] stored = new int[7];
    assertTrue(Util.loadValues(stored));
    assertArrayEquals(saved, stored);
    Phone.home();
  }

  @Test
  public void job5FootprintWalksInsideTheFrame()
  {
    Phone.open(2);
    StepTrail trail = (StepTrail) Phone.get(Phone.canvas, "footprints");
    Phone.await("a walk of steps", 10000, () -> trail.count() >= 4);
    for (int i = 0; i < trail.count(); i++)
    {
      StepMarker step = (StepMarker) trail.steps.elementAt(i);
      // Each step must fit whole inside the frame, so its x lies between marginX and marginX +
      // frameWidth - stepWidth.
      assertTrue(step.x >= trail.marginX && step.x <= trail.marginX + trail.frameWidth - trail.stepWidth);
      assertTrue(step.y >= trail.marginY && step.y <= trail.marginY + trail.frameHeight - trail.stepHeight);
      assertTrue(step.frame >= -6 && step.frame <= 6);
    }
    // The old Vector is kept so the new walk can be told apart by identity after SOFT_LEFT.
    Vector walk = trail.steps;
    Phone.press(Phone.SOFT_LEFT);
    Phone.await("a new walk", 2000, () -> trail.steps != walk);
    assertTrue(trail.count() < walk.size());
    Phone.press(Phone.SOFT_RIGHT, "state", 10);
  }

  @Test
  public void job6PickerAndShooterAimAndFire()
  {
    Phone.open(3);
    assertEquals(0, Phone.integer("selIndex"));
    // selIndex wraps over three choices: LEFT from 0 gives 2, then RIGHT gives 0 and then 1.
    Phone.press(Phone.LEFT, "selIndex", 2);
    Phone.press(Phone.RIGHT, "selIndex", 0);
    Phone.press(Phone.RIGHT, "selIndex", 1);
    Phone.press(Phone.SELECT, "state", 3);

    ArrowPanel panel = (ArrowPanel) Phone.get(Phone.canvas, "shooter");
    // right is the largest x at which the arrow image still fits inside the target.
    int right = panel.offsetX + panel.targetWidth - ((javax.microedition.lcdui.Image) Phone.get(Phone.canvas, "arrow")).getWidth();
    int y = panel.origins[1];
    Phone.hold(Phone.RIGHT, 1200);
    Phone.hold(Phone.UP, 1500);
    // After the hold, x must rest within 2 pixels of that edge without passing it.
    assertTrue(panel.origins[0] <= right && panel.origins[0] > right - 2);
    assertTrue(panel.origins[1] >= panel.offsetY && panel.origins[1] < y);
    int x = panel.origins[0];
    y = panel.origins[1];

    Phone.press(Phone.SELECT);
    Phone.await("a shot", 2000, () -> panel.entries.size() == 1);
    ArrowEvent shot = (ArrowEvent) panel.entries.elementAt(0);
    assertEquals(x, shot.x);
    assertEquals(y, shot.y);
    assertEquals(0, shot.side);
    // After a shot, the aim's x goes back to the middle of the screen.
    assertEquals(Config.screenWidth / 2, panel.origins[0]);
    Phone.press(Phone.SELECT);
    Phone.await("a second shot", 2000, () -> panel.entries.size() == 2);
    assertEquals(1, ((ArrowEvent) panel.entries.elementAt(1)).side);
    // The second shot comes from side 1, and index returns to 0.
    assertEquals(0, panel.index);

    Phone.press(Phone.SOFT_RIGHT, "state", 10);
    Phone.await("a new panel", 2000, () -> Phone.get(Phone.canvas, "shooter") instanceof ArrowPanel
        && Phone.get(Phone.canvas, "shooter") != panel);
    // Going back builds a fresh panel with no shots and resets the choice to 0.
    assertEquals(0, ((ArrowPanel) Phone.get(Phone.canvas, "shooter")).entries.size());
    assertEquals(0, Phone.integer("selIndex"));
  }

  @Test
  public void job7AboutAndHelpWrapAndScroll()
  {
    Font font = Config.font;
    for (int page = 4; page <= 5; page++)
    {
      Phone.open(page);
      Vector lines = (Vector) Phone.get(Phone.canvas, "lines");
      assertTrue(lines.size() > 3);
      for (int i = 0; i < lines.size(); i++)
        assertTrue(font.stringWidth((String) lines.elementAt(i)) <= Config.wrapWidth);
      // Content height is 1.5 line heights per line; 20 lines of a 12-pixel font give 360, and a
      // 280-pixel view leaves 80 to scroll.
      int end = Math.max(0, lines.size() * font.getHeight() * 3 / 2 - Config.viewHeight);
      Phone.hold(Phone.DOWN, 1000);
      assertEquals(end, Phone.integer("scrollY"));
      Phone.hold(Phone.UP, 1000);
      assertEquals(0, Phone.integer("scrollY"));
      Phone.home();
    }
  }

  @Test
  public void job8ExitGoesBackOrEndsTheMidlet()
  {
    Phone.open(6);
    // SOFT_RIGHT on the exit page goes back to the menu; only SOFT_LEFT ends the MIDlet.
    Phone.press(Phone.SOFT_RIGHT, "state", 10);
    Phone.open(6);
    Phone.press(Phone.SOFT_LEFT);
    Phone.await("the MIDlet to end", 5000, () -> MIDletBridge.getCurrentMIDlet() != Phone.midlet);
  }
}
