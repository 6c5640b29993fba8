/*
 * Reads a list of instance statuses from the file that the instance manager names and shows it in
 * a system tray menu, which can exit the process or toggle a status window. The constructor finds
 * the home path, loads the list once and builds the tray menu. The window is created on the first
 * toggle. Its table model starts a thread that, every two seconds, queues a reload of the shared
 * instanceStatusList and a table refresh on the Swing event thread. Row 0 of the table is a header
 * row drawn by the model, so data rows are offset by one.
 */
package yes.yeseft.server;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.FileReader;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import snoozesoft.systray4j.SysTrayMenu;
import snoozesoft.systray4j.SysTrayMenuEvent;
import snoozesoft.systray4j.SysTrayMenuIcon;
import snoozesoft.systray4j.SysTrayMenuItem;
import snoozesoft.systray4j.SysTrayMenuListener;

import yes.util.OSInjectionValidation;
import yes.yeseft.server.objects.EVTInstanceStatus;
import yes.yeseft.server.objects.EVTInstanceStatusList;

public class ServerMonitor extends JFrame
{

	/**
	 * Home directory passed to EVTInstanceManager.getInstance.
	 */
	String path = null;

	private String statusFile = null;

	private EVTInstanceManager instanceManager;

	/**
	 * Replaced as a whole by each successful populateStatus and read by the table model; a failed
	 * read keeps the previous value, which is null before the first success.
	 */
	private EVTInstanceStatusList instanceStatusList;

	private SysTrayMenu menu;

	Monitor monitor = null;

	/**
	 * Desired visibility of the window, flipped on every toggle.
	 */
	boolean showMonitor = false;

	public ServerMonitor()
	{
		path = OSInjectionValidation.getYesPayhome();
		// A null or empty home falls back to the working directory ".".
		if(path == null || path.equals(""))
		{
			path = ".";
		}
		instanceManager = EVTInstanceManager.getInstance(path);
		populateStatus();

		initializeSysTray();

	}

	public static void main(String[] argv)
	{
		new ServerMonitor();
	}

	private void initializeSysTray()
	{
		SysTrayMenuIcon icon = new SysTrayMenuIcon("emboss.ico");
		SysTrayMenuListener listener = new SysTrayListenerImpl();
		icon.addSysTrayMenuListener(listener);

		SysTrayMenuItem itemExit = new SysTrayMenuItem("Exit", "exit");
		itemExit.addSysTrayMenuListener(listener);

		SysTrayMenuItem itemMonitor = new SysTrayMenuItem("Monitor", "monitor");
		itemMonitor.addSysTrayMenuListener(listener);

		menu = new SysTrayMenu(icon, "Powered by EMBOSS");
		menu.addItem(itemExit);
		menu.addSeparator();
		menu.addItem(itemMonitor);

	}

	/**
	 * The first call creates the Monitor, whose constructor already shows it, and flips the flag
	 * to true; the second call hides it and the third shows it again.
	 */
	private void toggleMonitor()
	{
		if(monitor == null)
		{
			System.out.println("Creating monitor");
			monitor = new Monitor();
		}
		showMonitor = !showMonitor;
		if(showMonitor)
			monitor.show();
		else
			monitor.hide();
	}

	class SysTrayListenerImpl implements SysTrayMenuListener
	{
		/*
		 * (non-Javadoc)
		 * 
		 * @see snoozesoft.systray4j.SysTrayMenuListener#iconLeftDoubleClicked(snoozesoft.systray4j.SysTrayMenuEvent ) Doesn't
		 * do anything
		 */
		public void iconLeftDoubleClicked(SysTrayMenuEvent e)
		{
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see snoozesoft.systray4j.SysTrayMenuListener#iconLeftClicked(snoozesoft.systray4j.SysTrayMenuEvent)
		 * Doesn't do anything
		 */
		public void iconLeftClicked(SysTrayMenuEvent e)
		{
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see snoozesoft.systray4j.SysTrayMenuListener#menuItemSelected(snoozesoft.systray4j.SysTrayMenuEvent) Exits
		 * or toggles the monitor window depending on the selected item
		 */
		public void menuItemSelected(SysTrayMenuEvent e)
		{
			// Commands match the action strings given to the SysTrayMenuItem constructors; any
			// other command does nothing.
			if(e.getActionCommand().equals("exit"))
				System.exit(0);

			if(e.getActionCommand().equals("monitor"))
			{
				toggleMonitor();
			}
		}
	}

	class Monitor extends JFrame implements WindowListener
	{
		TransactionManagerTableModel tableModel;

		public Monitor()
		{
			super("EVT Monitor");
			// Creating the model starts its polling thread, so each Monitor owns one such thread.
			tableModel = new TransactionManagerTableModel();
			JTable table = new JTable(tableModel)
			{
				private Font headerFont = new Font(null, Font.BOLD, 12);

				// Column 1 of data rows is coloured by status code: 1 green, 2 red, 3 blue with
				// white text, anything else (including 0 and the error value -1) red. Foreground
				// is reset to black first because the renderer component is reused across cells,
				// so white from a status-3 cell would otherwise carry over.
				public Component prepareRenderer(TableCellRenderer renderer, int row, int col)
				{
					Component c = super.prepareRenderer(renderer, row, col);
					c.setForeground(Color.black);
					if(row > 0 && col == 1)
					{
						int status = tableModel.getStatus(row);
						switch(status)
						{
						case 1:
							c.setBackground(Color.green);
							break;
						case 2:
							c.setBackground(Color.red);
							break;
						case 3:
							c.setBackground(Color.blue);
							c.setForeground(Color.white);
							break;
						default:
							c.setBackground(Color.red);
							break;
						}
					}
					else
					{
						if(row == 0)
						{
							c.setBackground(Color.gray);
							c.setFont(headerFont);
						}
						else
						{
							// Restores the table background so a status colour from an earlier
							// cell does not leak into this one.
							c.setBackground(this.getBackground());
						}
					}
					return c;
				}

			};
			add(table);
			this.addWindowListener(this);
			setSize(400, 300);
			show();
		}

		public void windowActivated(WindowEvent we)
		{
		}

		public void windowClosed(WindowEvent we)
		{
		}

		public void windowClosing(WindowEvent we)
		{

		}

		public void windowDeactivated(WindowEvent we)
		{
		}

		public void windowDeiconified(WindowEvent we)
		{
		}

		public void windowIconified(WindowEvent we)
		{
		}

		public void windowOpened(WindowEvent we)
		{
		}
	}

	/**
	 * Row 0 holds the column labels, and row r maps to list index r-1; getValueAt and getStatus
	 * both use this offset.
	 */
	class TransactionManagerTableModel extends AbstractTableModel implements Runnable
	{

		public TransactionManagerTableModel()
		{
			Thread t = new Thread(this);
			t.start();
		}

		public Object getValueAt(int row, int col)
		{
			try
			{
				if(row == 0)
				{
					if(col == 0)
						return "Instance";
					else if(col == 1)
						return "Status";
				}
				// Example: table row 3 reads list entry 2.
				EVTInstanceStatus instanceStatus = instanceStatusList.getEVTInstanceStatus(row - 1);
				if(col == 0)
					return new Integer(instanceStatus.getInstanceId());
				else if(col == 1)
				{
					if(instanceStatus == null)
						return "Not Started";
					// Codes 0 to 3 map to labels; any other code yields null, an empty cell.
					switch(instanceStatus.getStatus())
					{
					case 0:
						return "Not Started";
					case 1:
						return "Online";
					case 2:
						return "Offline";
					case 3:
						return "Doing Transaction";
					}
					return null;
				}
			}
			catch(Exception e)
			{
				// Any failure is printed and the cell shows null instead of breaking the paint.
				e.printStackTrace();
				return null;
			}
			return null;
		}

		public int getColumnCount()
		{
			return 2;
		}

		public int getRowCount()
		{
			// A null list gives only the header row; a list of 4 statuses gives 5 rows.
			return instanceStatusList == null ? 1 : instanceStatusList.getEVTInstanceStatusCount() + 1;
		}

		/**
		 * Returns 0 for a null entry and -1 when the lookup throws; the renderer paints both red.
		 */
		public int getStatus(int row)
		{
			try
			{
				EVTInstanceStatus instanceStatus = instanceStatusList.getEVTInstanceStatus(row - 1);
				if(instanceStatus == null)
					return 0;
				return instanceStatus.getStatus();
			}
			catch(Exception e)
			{
				return -1;
			}
		}

		public void run()
		{
			while(true)
			{
				try
				{
					// Waits 2000 ms before each refresh; exceptions are printed and the loop goes
					// on for ever.
					Thread.sleep(2000);
					updateTable();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

			}
		}

		public void updateTable()
		{
			// Both the file reload and the change event run on the event thread, so the list is
			// never swapped while the table is painting.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					populateStatus();
					fireTableDataChanged();
				}
			});
		}
	}

	private void populateStatus()
	{
		try
		{
			final FileReader reader = new FileReader(instanceManager.getFileName());
			try
			{
				instanceStatusList = EVTInstanceStatusList.unmarshal(reader);
			}
			finally
			{
				// Closes the reader even when unmarshalling throws; the outer catch then logs the
				// error and leaves the old list in place.
				reader.close();
			}
		}
		catch(Exception ex)
		{
			System.err.println("Error in reading file...");
			ex.printStackTrace();
		}
	}
}
