import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

// The rules that the jobs rest on: the timer's date difference, the pages' wrapping and the
// record store.
public class RulesTest
{
  @BeforeClass
  public static void start()
  {
    Phone.start();
  }

  @Test
  public void dateDifferenceBorrowsFromEachLargerUnit()
  {
    // 5 s past midnight on 1 March, less 28 February 23:59:50: every unit borrows once.
    assertArrayEquals(new int[] {0, 0, 0, 0, 0, 15},
        Util.dateDifference(new int[] {2009, 3, 1, 0, 0, 5, 1}, new int[] {2009, 2, 28, 23, 59, 50, 7}));
    // Days borrow the length of the start month, months borrow a year.
    assertArrayEquals(new int[] {0, 0, 26, 1, 2, 3},
        Util.dateDifference(new int[] {2010, 1, 5, 2, 4, 6, 3}, new int[] {2009, 12, 10, 1, 2, 3, 5}));
    assertArrayEquals(new int[] {1, 1, 25, 0, 0, 0},
        Util.dateDifference(new int[] {2010, 6, 5, 0, 0, 0, 1}, new int[] {2009, 4, 10, 0, 0, 0, 1}));
  }

  @Test
  public void wrapTextBreaksAtSpacesAndNewlines()
  {
    Font font = Config.font;
    Vector lines = Util.wrapText("alpha beta gamma\ndelta", font, font.stringWidth("alpha beta "), " ");
    assertEquals("[alpha beta , gamma, delta]", lines.toString());
    // A word with no space in reach is cut at the width.
    lines = Util.wrapText("abcdefgh", font, font.stringWidth("abcd"), " ");
    assertEquals("[abcd, efgh]", lines.toString());
  }

  @Test
  public void saveValuesOverwritesTheStoredRecords() throws Exception
  {
    Util.saveValues(new int[] {2001, 2, 3, 4, 5, 6, 7});
    Util.saveValues(new int[] {2011, 12, 13, 14, 15, 16, 17});
    int[] values = new int[7];
    assertTrue(Util.loadValues(values));
    assertArrayEquals(new int[] {2011, 12, 13, 14, 15, 16, 17}, values);
    assertEquals(7, RecordStore.openRecordStore("myRms", false).getNumRecords());
  }
}
