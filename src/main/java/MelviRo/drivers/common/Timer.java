package MelviRo.drivers.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A polling timer: every delay ms (once, unless repeat) it sends an ActionEvent whose source is
 * this Timer to its listeners.
 */
public class Timer
{
	private final javax.swing.Timer timer;

	public Timer(int delay, boolean repeat)
	{
		timer = new javax.swing.Timer(delay, null);
		timer.setRepeats(repeat);
	}

	public void addActionListener(ActionListener listener)
	{
		timer.addActionListener(new Relay(listener));
	}

	public void removeActionListener(ActionListener listener)
	{
		for (ActionListener l : timer.getActionListeners())
			if (((Relay) l).listener == listener)
				timer.removeActionListener(l);
	}

	public void start()
	{
		timer.start();
	}

	public void stop()
	{
		timer.stop();
	}

	/** Passes the swing timer's event on with this Timer as its source. */
	private class Relay implements ActionListener
	{
		final ActionListener listener;

		Relay(ActionListener listener)
		{
			this.listener = listener;
		}

		public void actionPerformed(ActionEvent e)
		{
			listener.actionPerformed(new ActionEvent(Timer.this, e.getID(), e.getActionCommand(), e.getWhen(), e.getModifiers()));
		}
	}
}
