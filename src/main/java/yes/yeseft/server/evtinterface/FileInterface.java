/*
 * File-based point-of-sale channel. It scans the input directory every 100 ms for files whose
 * names start with "input" in any case, reads each one whole, parses it with InterfaceUtils and
 * deletes it. A poll (40) is answered with the stored state and a delete (41) removes a pending
 * transaction; anything else is stored as a transaction under a message id cut from the file name.
 * Replies are written as Output followed by the message id and .txt in the output directory.
 */
package yes.yeseft.server.evtinterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;

import yes.yeseft.server.evtinterface.objects.InputMessage;

public class FileInterface extends CommInterfaceImpl {

	private String inputDir;
	private String outputDir;
	
	public FileInterface(StorageHandler storageHandler, String inputDir, String outputDir)
	{
		super(storageHandler);
		this.inputDir = inputDir;
		this.outputDir = outputDir;
	}
	
	public void sendResponse(String data, String messageId)
	{
		FileOutputStream fos = null;
		
		try 
		{
			// E.g. message id 123 writes Output123.txt; an existing file of that name is
			// overwritten.
			String fileName = outputDir + "/Output"+messageId+".txt";
			
			System.out.println("Writing response to " + fileName);
			
			File outFile = new File(fileName);
			fos  = new FileOutputStream(outFile);
			
			// Encoded with the platform default charset.
			byte[] dataBytes = data.getBytes();
			
			if(dataBytes != null)
				fos.write(dataBytes);
			else
				System.out.println("Null data bytes");
			
		} 
		catch (Exception ioe) 
		{
			ioe.printStackTrace();
		}
		finally
		{
			try
			{
				if(fos != null)
				{
					fos.flush();
					fos.close();
				}
			}
			catch(IOException ioe){}
		}
		
	}
	
	public void run() {

		File dir = new File(inputDir);
		InterfaceUtils parser = new InterfaceUtils();
		
		System.out.println("Checking if input file exists");
		
		// Never ends: read errors and interrupts are printed and scanning continues.
		while(true)
		{
			try 
			{
				String[] fileNames = dir.list(new InputFilenameFilter());
				
				if(fileNames != null)
				{
					for(int i = 0; i < fileNames.length; i++)
					{
						System.out.println("File name: " + fileNames[i]);
						String fileName = fileNames[i];
						
						File inFile = new File(inputDir + "/" + fileName);
						FileInputStream fis = new FileInputStream(inFile);
						
						byte[] inputData;
						try
						{
							// The buffer is sized from available() and filled by one read.
							int len = fis.available();
							inputData = new byte[len];
							
							fis.read(inputData);
						}
						catch(IOException readEx)
						{
							try{ fis.close(); }catch(IOException closeEx){}
							throw readEx;
						}
						InputMessage txnRequest = new InputMessage();
						
						String strInput = new String(inputData);
						System.out.println("Input data: " + strInput);
						
						try{
							parser.parseInput(strInput, txnRequest);
							fis.close();
							System.out.println("Closed the file");
						}
						catch(Exception ex)
						{
							// A file that fails to parse is deleted, so it is not picked up again
							// on every scan, and the request is dropped.
							ex.printStackTrace();
							try{
								fis.close();
								System.out.println("Deleting the file . . .");
								inFile.delete();
								txnRequest = null;
							}catch(Exception e){ System.out.println("Error in Closing and Deleting the file . . .");}

						}
						
						// The file is deleted once parsed, before the request is handled.
						if(txnRequest != null)
						{
							// Now we can delete the input file
							inFile.delete();
							
							System.out.println("Trans type: " + txnRequest.getTxnType());
							
							if(txnRequest.getTxnType() == EVTInterfaceConstants.POLL_REQUEST)
							{
								System.out.println("Poll request received");
								sendOutputMessage(txnRequest);
							}
							else if(txnRequest.getTxnType() == EVTInterfaceConstants.DELETE_FROM_QUEUE)
							{
								System.out.println("Delete request received");
								deleteTransaction(txnRequest);
							}
							else
							{
								if(fileName.length() < 9)
									System.out.println("Invalid input file name: " + fileName);
								else
								{
									// The first 5 and last 4 characters are stripped:
									// "Input123.txt" gives "123". The 9-character minimum keeps
									// the substring bounds valid.
									String messageId = fileName.substring(5, fileName.length()-4);
									storeTransaction(strInput, txnRequest, messageId);
								}
							}
								
						}
						else
							System.out.println("Error creating request");
					}
				}
				
				Thread.sleep(100);
			} 
			catch (IOException ioe) 
			{
				ioe.printStackTrace();
			}
			catch(InterruptedException ie)
			{
				ie.printStackTrace();
			}
		}

	}

	/**
	 * Matches names beginning "input" in any letter case, as the name is lowered first.
	 */
	class InputFilenameFilter implements FilenameFilter
	{
		public boolean accept(File dir, String name){
			if(name.toLowerCase().startsWith("input"))
				return true;
			else
				return false;
			
		}
	}
}
