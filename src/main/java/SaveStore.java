import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

final class SaveStore
{ /* SaveStore */
private SaveStore ( )
	{
	}
	
	static RecordStore store;
	static boolean loaded = false;
	static String savedText;
	
	
	/* creates default store */
	private static final void writeDefaultRecord ( )
	{
			
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream ( );
			DataOutputStream dos = new DataOutputStream ( baos );
			try
			{
				// Record 1 holds a single writeUTF string. A new store's first addRecord gets id
				// 1, which openStore reads and saveText overwrites.
				// The default is also the text that getSavedText returns on this first start.
				savedText = "A@0/B*0~C^0(D)0!E#0%F&0";
				dos.writeUTF(savedText);
				byte[] record1 = baos.toByteArray();
				dos.close();
				 
			store.addRecord(record1, 0, record1.length);
			}
			catch ( IOException ioe )
			{
				System.out.println ( ioe );
				// Converting to RecordStoreException sends both failures through the same close
				// below.
				throw new RecordStoreException ( );
			}
			
		}
		catch ( RecordStoreException rse )
		{
			closeStore ( );
			System.out.println ( rse );
		}
	}
	/* creates default store */
	
	/* loads store */
	static final void openStore ( )
	{try
	{
		store = RecordStore.openRecordStore ( "rb", true );
		// Once loaded, this only reopens the store; the text is not read again.
		if ( loaded )
			return;
		else if ( store.getNumRecords ( ) == 0 )
			writeDefaultRecord ( );
		else
		{
			/* records exist */
			byte[] bytes;
			if ( ( bytes = store.getRecord ( 1 ) ) != null )
			{
				try
				{
					ByteArrayInputStream bais = new ByteArrayInputStream ( bytes );
					DataInputStream dis = new DataInputStream ( bais );
					
					savedText = dis.readUTF ( );
					dis.close ( );
					// An empty saved string is replaced by the default and written back while the
					// store is still open.
					if ( savedText.equals ( "" ) )
					{
						savedText = "A@0/B*0~C^0(D)0!E#0%F&0";
						saveText(savedText);
					}
					
				}
				catch ( IOException e )
				{
				}
			}
			
			/* records exist */
		}
		loaded = true;
	}
	catch ( RecordStoreException rse )
	{
		System.out.println ( rse );
	}
	}/* loads store */
	
	/* closes store */
	static final void closeStore ( )
	{
		if ( store != null )
		{
			try
			{
				store.closeRecordStore ( );
			}
			catch ( RecordStoreException rse )
			{
			}
			store = null;
		}
	}/* closes record store */
	
	static final void saveText ( String s )
	{
		boolean open = false;
		
		try
		{
			byte[] bytes;
			try
			{
				ByteArrayOutputStream baos = new ByteArrayOutputStream ( );
				DataOutputStream dos = new DataOutputStream ( baos );
				dos.writeUTF ( s );
				bytes = baos.toByteArray ( );
				dos.close ( );
				
									}
			catch ( IOException ioe )
			{
				throw new RecordStoreException ( );
			}
			// Opens only when needed and closes again afterwards, so a store the caller opened
			// stays open.
			if ( store == null )
			{
				openStore ( );
				open = true;
			}
			store.setRecord ( 1, bytes, 0, bytes.length );
			if ( open )
			{
				closeStore ( );
				open = false;
			}
		}
		catch ( RecordStoreException rse )
		{
			// A store opened here is closed on a failed write too.
			if ( open )
				closeStore ( );
		}
		// The cached copy changes even when the write failed, because write errors are swallowed.
		savedText = s;
	}
	
	static final String getSavedText ( )
	{
		if ( !loaded )
		{
			// The first call loads and closes; later calls return the cached text without touching
			// the store.
			openStore ( );
			closeStore ( );
		}
		
		return savedText;
	}

}/* SaveStore */
