/*
 * Loads TokenOutput-csv.csv from the configured home directory into a seven-column Swing table
 * shown in one shared static frame. createAndShowGUIT fetches the frame and then constructs the
 * panel, which sets the static file and creates the table model. That model's constructor calls
 * loadDataT, so the file is read during table construction. loadDataT rebuilds the static data
 * array that the model reads, and it disposes the frame when there is nothing to show.
 */
package yes.yeseft.client.manualtrans;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import yes.util.OSInjectionValidation;
import yes.yeseft.server.MessageResource;

public class ReadOutputCSVToken extends JPanel{

	private String transFile;

	private MyTableModelT tableModel;
	private JTable table;

	private static File inCsv;

	StringTokenizer st = null;
	String strLine = "";
	private static FileInputStream fis;

	public static Object[][] data;

	public static JButton btOk;

	public static Font jbFont ;


	public static JFrame frame;

	public ReadOutputCSVToken() {

		super(new GridLayout(1, 1));
		String path = OSInjectionValidation.getYesPayhome();
		// A null or empty home means the working directory, so the file becomes
		// ./TokenOutput-csv.csv.
		if ((path == null) || (path.equals(""))) {
			path = ".";
		}
		transFile = path + "/TokenOutput-csv.csv";
		// Must be assigned before the model is created, because loadDataT reads this static field.
		inCsv = new File(transFile);

		tableModel = new MyTableModelT();
		table = new JTable(tableModel);
		table.setPreferredScrollableViewportSize(new Dimension(500, 300));

		JScrollPane scrollPane = new JScrollPane(table);
		add(scrollPane);
	}

	class MyTableModelT extends AbstractTableModel {
		private String[] columnNames = { "<html><Left><b>TransReference </b></Left></html>",
				"<html><Left><b>TransType</b></Left></html>",
				"<html><Left><b>TransResult</b></Left></html>",
				"<html><Left><b>TransDate</b></Left></html>",
				"<html><Left><b>TransTime</b></Left></html>",
				"<html><Left><b>AuthCode</b></Left></html>",
				"<html><Left><b> PGTR &nbsp&nbsp&nbsp&nbsp&nbsp&nbsp</b></Left></html>"};


		public MyTableModelT() {
			// Each new model rereads the file into the shared static data.
			ReadOutputCSVToken.loadDataT();
		}

		public int getColumnCount()
		{
			return columnNames.length;
		}

		public int getRowCount()
		{
			// Gives zero rows while data is still null, for example when the first load found no
			// file.
			if (data != null)
				return data.length;
			else
				return 0;
		}

		public String getColumnName(int col)
		{
			return columnNames[col];
		}

		public Object getValueAt(int row, int col)
		{

			// Returns null for slots beyond the fields of a shorter line.
			return data[row][col];
		}



	}

	/**
	 * Depends on frame and inCsv being set; an absent or zero-length file brings up a notice and
	 * disposes the frame.
	 */
	public static  void loadDataT()
	{

		String inputData = null;

		long inCsvSize = inCsv.length();
		BufferedReader br = null, br1 = null;

		try {
			if (!inCsv.exists() || (inCsvSize == 0)) {
				JOptionPane.showMessageDialog(null,MessageResource.getMessage("statusnotavail","Status not available !!! "));
				frame.setVisible(false);
				frame.dispose();
				return;
			}
			fis = new FileInputStream(inCsv);
			frame.setVisible(true);

			int j = 0,i=0,recCount=0;

			if (inCsv.exists()) {
				// first pass counts the rows, second pass fills the table
				br = new BufferedReader(new FileReader(inCsv));
				br1 = new BufferedReader(new FileReader(inCsv));
				while((inputData = br.readLine())!=null){
					recCount++;
				}			
				br.close();
				// Holds one row for each line counted in the first pass, blank lines included,
				// with seven slots in each row.
				data = new Object [recCount][7];
				while((inputData = br1.readLine())!=null){		
					// Fields are split on commas only; an empty field gives an empty cell.
					String[] vals = inputData.split(",");
					String field = null;
					j=0;
					while(j < vals.length){

						field = vals[j];
						data[i][j]=field;

						// Matches the whole cell text in every column and also labels 12, so "12"
						// becomes "12(Charge)" while "120" stays as it is.
						if(data[i][j].equals("0"))
							data[i][j]=data[i][j]+"(Sale)";
						else if(data[i][j].equals("20"))
							data[i][j]=data[i][j]+"(Refund)";
						else if(data[i][j].equals("1"))
							data[i][j]=data[i][j]+"(Approved)";
						else if(data[i][j].equals("12"))
							data[i][j]=data[i][j]+"(Charge)";
						else if(data[i][j].equals("9"))
							data[i][j]=data[i][j]+"(Cancelled)";
						j++;
					}


					i++;
				}
				br1.close();

			}
		}

		catch (IOException e) {
			e.printStackTrace();
		} catch(Exception ey) {
			// Other errors, such as more than seven fields overrunning a row, are printed and
			// leave the cells after it null.
			ey.printStackTrace();
		} finally {
			// All three closes share one try, so a failing close skips the ones after it.
			try {
				if (br != null) br.close();
				if (br1 != null) br1.close();
				if (fis != null) fis.close();
			} catch(Exception x) {

			}
		}

	}

	public static void createAndShowGUIT() {

		// The frame is obtained first because the load run by the panel constructor uses it.
		frame = getFrame();

		int top = 190;
		int left = 260;

		if(top == 190 && left == 260)
			frame.setLocation(left,top);
		else
			frame.setLocation(left,top);


		// On close, the listener below does the hiding and disposing.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		ReadOutputCSVToken newContentPane = new ReadOutputCSVToken();
		newContentPane.setOpaque(true); 
		frame.setContentPane(newContentPane);
		frame.pack();

		WindowListener windowListener = new WindowAdapter() {
			public void windowClosing(WindowEvent w) {
				frame.setVisible(false);
				frame.dispose();
			}
		};
		// The listener is only added when the frame has none yet, so repeated calls keep a single
		// close handler.
		if (frame.getWindowListeners().length == 0)
			frame.addWindowListener(windowListener);
	}


	public static JFrame getFrame() {
		// Creates the shared frame on first use and returns that same instance afterward.
		if(frame == null)
			frame = new JFrame();

		return frame;
	}

	public static void showF() {
		if(frame != null)
			frame.toFront();
	}
}
