/*
 * Keeps ints in a record store that the constructor opens by name, creating it if absent, with
 * each value as one record of the four big-endian bytes DataOutputStream writes. Caught store and
 * stream failures are printed and leave a default result: 0 from addInt and readInt, false from
 * hasRecords.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class RmsStore
{
  /**
   * Null if opening failed; Util.saveValues also uses this field directly to overwrite records
   * with setRecord.
   */
  public RecordStore store;
  private String storeName;
  
  public RmsStore(String name) 
  {
	storeName = name;
    store = openStore();
  }

  private RecordStore openStore()
  {
    RecordStore tmpStore = null;

	try
	{
	  // Passing true creates the store if it does not exist. On any failure the result is null;
	  // hasRecords then reports false and addInt adds nothing.
	  tmpStore = RecordStore.openRecordStore(storeName,true);
	}
    catch (RecordStoreFullException e)
    {
	  e.printStackTrace();
    }
    catch (RecordStoreNotFoundException e)
    {
	  e.printStackTrace();
    }
    catch (RecordStoreException e)
    {
	  e.printStackTrace();
    }

	return tmpStore;
  }

  public final int addInt(int number)
  {
    // Convert the number to a byte array and add it as a new record
    int id = 0;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);
    byte[] theData;

    try
    {
      dos.writeInt(number);
      theData = baos.toByteArray();
      if (store != null)
        id = store.addRecord(theData, 0, theData.length);
      dos.close();
      baos.close();

    } catch (IOException e) {
      e.printStackTrace();
    } catch (RecordStoreNotOpenException e) {
      e.printStackTrace();
    } catch (RecordStoreFullException e) {
      e.printStackTrace();
    } catch (RecordStoreException e) {
      e.printStackTrace();
    }

    return id;
  }

  public final boolean hasRecords()
  {
    boolean hasRecords = false;

    try
    {
      // The null check comes first so a store that failed to open reports no records instead of
      // throwing.
      if (store != null && store.getNumRecords() > 0)
        hasRecords = true;
      else
        hasRecords = false;
    } catch (RecordStoreNotOpenException e) {
      e.printStackTrace();
    }

    return hasRecords;
  }

  /**
   * recordId is the 1-based ID addRecord returned; a record under four bytes makes readInt throw
   * EOFException, an IOException, so 0 is returned.
   */
  public final int readInt(int recordId)
  {
    int returnInt = 0;

    try
    {
      byte[] recData;
      ByteArrayInputStream bais;
      DataInputStream dis;

	  recData = store.getRecord(recordId);
      bais = new ByteArrayInputStream(recData);
      dis = new DataInputStream(bais);

      returnInt = dis.readInt();
    } catch (RecordStoreNotOpenException e) {
      e.printStackTrace();
    } catch (InvalidRecordIDException e) {
      e.printStackTrace();
    } catch (RecordStoreException e) {
      e.printStackTrace();
    } catch (IOException e) {
	  e.printStackTrace();
    }

    return (returnInt);
  }
}
