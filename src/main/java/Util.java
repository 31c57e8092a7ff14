import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

// Utility functions
public final class Util
{
  private static int callCount = 0;
  private static RmsStore store;

  // Returns a random integer within the range
  public static int randomInt(int lbound, int ubound)
  {
    int result = 0;
    callCount++;
    // The seed changes between calls within the same millisecond because callCount is advanced on
    // every call.
    Random rng = new Random(System.currentTimeMillis() + (callCount << 1));

    // When lbound is greater than ubound the result is always 0.
    if (lbound <= ubound)
    {
      // For example, lbound 3 and ubound 7 give a remainder in -4..4, which is made positive and
      // shifted to 3..7.
      result = rng.nextInt() % ((ubound + 1) - lbound);

      if (result < 0)
        result = -result; // keep the offset non-negative

      result += lbound;
    }

    callCount++;
    return result;
  }
  
  public static void sleep(long sleepMillis) 
  {
    long startTime;
    
    try 
    {
      startTime = System.currentTimeMillis();

		  // Waits in short slices of Config.sleepMillis until the requested time has passed; an
		  // interrupt ends the wait early.
		  while (System.currentTimeMillis() - startTime < sleepMillis)
		    Thread.sleep(Config.sleepMillis);
		    
    } catch (InterruptedException e) {}
  }

  public static Image loadImage(String imageName)
  {
    Image image = null;

    try
    {
	  image = Image.createImage(imageName);
    }
    catch (IOException e)
    {
    	e.printStackTrace();

    }

    // Returns null when the resource cannot be read, so callers must handle a missing image.
    return image;
  }

  public static void getDateTime(int[] dateArray)
  {
	Calendar calendar = Calendar.getInstance();


    dateArray[0] = calendar.get(Calendar.YEAR);
    // Calendar months are zero-based, so adding 1 gives 1 to 12.
    dateArray[1] = calendar.get(Calendar.MONTH) + 1;
    dateArray[2] = calendar.get(Calendar.DAY_OF_MONTH);
    dateArray[3] = calendar.get(Calendar.HOUR_OF_DAY);
    dateArray[4] = calendar.get(Calendar.MINUTE);
    dateArray[5] = calendar.get(Calendar.SECOND);
    dateArray[6] = calendar.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * Both arrays use the getDateTime layout. The borrows decrement endDate in place, so the
	 * caller's array is changed.
	 */
	public static int[] dateDifference(int[] endDate, int[] startDate)
	{
		int[] returnTime = new int[6];	// yy, mm, dd, hh, mm, ss

		returnTime[5] = endDate[5] - startDate[5];

		// Each negative field borrows from the next larger unit, for example 5 s minus 50 s gives
		// 15 s and takes one minute away.
		while (returnTime[5] < 0)
		{
			returnTime[5] += 60;
			endDate[4] --;
		}

		returnTime[4] = endDate[4] - startDate[4];

		while (returnTime[4]  < 0)
		{
			returnTime[4] += 60;
			endDate[3] --;
		}

		returnTime[3] = endDate[3] - startDate[3];

		while (returnTime[3] < 0)
		{
			returnTime[3] += 24;
			endDate[2] --;
		}

		returnTime[2] = endDate[2] - startDate[2];

		while (returnTime[2] < 0)
		{
			// add the length of the start month
			switch(startDate[1])
			{
				case 1 :
			   	case 3 :
			    case 5 :
			    case 7 :
			    case 8 :
			    case 10 :
			    case 12 :
					returnTime[2] += 31;
				break;
			    case 4 :
			    case 6 :
			    case 9 :
			    case 11 :
					returnTime[2] += 30;
				break;
			    case 2 :
					returnTime[2] += (startDate[0] % 4 == 0) ? 29 : 28;
				break;
			}

			endDate[1] --;
		}

		returnTime[1] = endDate[1] - startDate[1];

		while (returnTime[1] < 0)
		{
			returnTime[1] += 12;
			endDate[0] --;
		}

		returnTime[0] = endDate[0]- startDate[0];

		return returnTime;
	}


	// store the values in the record store
	public static void saveValues(int values[])
	{
		int i;

		if (store == null)
			store = new RmsStore("myRms");

		// If records exist overwrite them with the values,
		// otherwise add all the values
		if (store.hasRecords())
		{
			for (i=0; i<values.length; i++)
			{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);

				try
				{
					dos.writeInt(values[i]);
					byte[] theData = baos.toByteArray();
					// values past the last record, e.g. after a partial save, are added
					if (i < store.store.getNumRecords())
						store.store.setRecord(i+1, theData, 0, theData.length);
					else
						store.addInt(values[i]);
					dos.close();
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (RecordStoreNotOpenException e) {
					e.printStackTrace();
				} catch (InvalidRecordIDException e) {
					e.printStackTrace();
				} catch (RecordStoreFullException e) {
					e.printStackTrace();
				} catch (RecordStoreException e) {
					e.printStackTrace();
				}
			}
		}
		else
		{
		    for (i=0; i<values.length; i++)
            	store.addInt(values[i]);
  		}
	}

	// load the stored values
	public static boolean loadValues(int values[])
	{
		int i;
		boolean result = false;

		if (store == null)
			store = new RmsStore("myRms");

		// Load the stored values if any records exist
		if (store.hasRecords())
		{
			// Reads back only when some record exists; a read error leaves 0 in that slot.
			for (i=0; i<values.length; i++)
				values[i] = store.readInt(i+1);

			result = true;
		}

		return result;
	}
	
	/*
	 *  Utility function to create a vector of lines defined by breaks in breakChars, then wrapped
	 *  if they are larger than width.
	 */
	public static Vector wrapText(String txt, Font font, int width, String breakChars)
	{
		int direction, breakPosCandidate;
		int breakPos, fw, pos=1;
		Vector substringList = new Vector( );
		String subSection;
		boolean foundBreakChar;

		try {

			while( txt.equals("") == false){ // check if there is any text left to parse
				// check if a 'newline' is needed
				int nlPos = txt.indexOf("\n");

				// make sure it fits inside the text area
				if (nlPos > 0 && font.stringWidth(txt.substring(0, nlPos)) > width)
					nlPos = -1;

				if (nlPos == -1) {
					// past the end of the text - set new pos equal to string end
					if (pos > txt.length()){
						breakPos = txt.length();
					} else { // otherwise calculate proper position for carriage return
						breakPosCandidate = pos;

						// one direction or another
						if(font.stringWidth(txt.substring(0, breakPosCandidate)) > width){
							direction = -1;
						}else{
							direction = 1;
						}

						if(breakPosCandidate < txt.length()){ // make sure we're not at the end of the string
							// Walks the candidate position until the prefix fits but one more
							// character would not.
							while(font.stringWidth(txt.substring(0, breakPosCandidate)) > width || font.stringWidth(txt.substring(0, breakPosCandidate + 1)) <= width){
								breakPosCandidate = breakPosCandidate + direction;
								if(breakPosCandidate == txt.length()){ // make sure we don't go off the end of the input string
									break;
								}
							}
							// a character wider than the width still takes a line of its own
							if(breakPosCandidate == 0){ breakPosCandidate = 1; }
						}

						// check if we found a break char if applicable
						if(breakChars.equals("") == false && breakPosCandidate < txt.length()){ // break chars were defined and we weren't at the end of the input string
							foundBreakChar = false;
							fw = breakPosCandidate;
	
							// Moves back to just after the nearest break character; if none is
							// found, the width-based break is kept.
							while(foundBreakChar == false){
								if(breakChars.indexOf(txt.substring(fw - 1, fw)) != -1){
									foundBreakChar = true;
									breakPosCandidate = fw;
								} else { fw --; }
								if(fw == 0){ break; }
							}
						}
						breakPos = breakPosCandidate;
					}
				} else { breakPos = nlPos; }


				pos = breakPos;
				// Each pass appends one line and continues with the rest of the text, dropping one
				// leading newline.
				substringList.addElement(txt.substring(0, breakPos));
				
				if(breakPos == txt.length()){ // we reached the end of the string - finished
					txt = "";
				} else { // analyse the rest of the string
					txt = txt.substring(breakPos);

					// check if first character is newline - ignore it
					subSection = txt.substring(0,1);
					if(subSection.equals("\n")){ txt = txt.substring(1); }
					continue;
				}
			}

		} catch (Exception  err) {
			System.out.println("getSubsection:" + err);
		}

		return substringList;
	}
	
	public static void drawText(String text, int x, int y, int offx, Graphics g)
	{
		// Always draws in the same fixed colour; offx is not used.
		g.setColor(0x664624);
		g.drawString(text, x, y, 0);
	}

}
