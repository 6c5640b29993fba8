package MelviRo.Miura.Configuration;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/**
 * The PC's beep for a contactless tap: a sine tone on the default audio line. Throws when the
 * machine has no audio line, which callers catch and log.
 */
public class SoundUtils {

	private static final float SAMPLE_RATE = 44100f;

	public static void tone(int hz, int msecs) throws LineUnavailableException {
		byte[] buf = new byte[(int) (SAMPLE_RATE * msecs / 1000)];
		for (int i = 0; i < buf.length; i++)
			buf[i] = (byte) (Math.sin(2 * Math.PI * hz * i / SAMPLE_RATE) * 100);
		AudioFormat format = new AudioFormat(SAMPLE_RATE, 8, 1, true, false);
		SourceDataLine line = AudioSystem.getSourceDataLine(format);
		line.open(format);
		line.start();
		line.write(buf, 0, buf.length);
		line.drain();
		line.close();
	}
}
