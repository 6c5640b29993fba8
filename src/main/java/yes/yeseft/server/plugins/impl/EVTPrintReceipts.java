/*
 * Prints plain-text receipt files through the Java printing API, and can reprint the last receipt
 * as a duplicate. init and init2 each check that the file has a first line, build a full-page
 * format, register this object as the Printable and start the job. The print system then calls
 * print, which rereads myFile and draws it. print also rebuilds the static duplicateString from
 * the lines it draws, so init2 has text to reprint only after an earlier print has run.
 */
package yes.yeseft.server.plugins.impl;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;

import yes.util.OSInjectionValidation;

public class EVTPrintReceipts implements Printable {

	private String fileContent;
	String melviRoHome;
	public File myFile;
	public File myDuplicateFile;
	private Image image;
	private String strData;
	public File DupFile;

	EVTPrintReceipts() {

	}

	// Text of the last printed receipt, reused by init2 to print a duplicate.
	public static String duplicateString = "";

	/**
	 * Prints the given file, but returns without starting a job when the file has no first line.
	 */
	public void init(File file)
			throws FileNotFoundException, IOException {

		myFile = file;
		FileInputStream in = new FileInputStream(myFile);
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		if (br.readLine() == null) {
			br.close();
			return;
		}
		br.close();

		melviRoHome = OSInjectionValidation.getYESEFTHomeFromEnv();
		if (melviRoHome == null) {
			melviRoHome = ".";
		}

		PrinterJob printJob;

		printJob = PrinterJob.getPrinterJob();

		PageFormat pf = printJob.defaultPage();

		Paper paper = new Paper();

		double margin = 0.0;
		// A zero margin makes the imageable area the whole paper, so drawing starts at the page's
		// top-left corner.
		paper.setImageableArea(margin, margin, paper.getWidth() - margin * 2,
				paper.getHeight() - margin * 2);
		pf.setPaper(paper);

		printJob.setPrintable(this, pf);

		try {
			printJob.setJobName("YESeftInterface");// just like a title
			printJob.print();

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception ex) {
			}
		}

	}

	/**
	 * Writes duplicateString to a file, prints that file the same way as init, and deletes it once
	 * the job returns.
	 */
	public void init2()
			throws FileNotFoundException, IOException {

		// The duplicate file goes under the home directory from the environment, or the current
		// directory when none is set.
		melviRoHome = OSInjectionValidation.getYESEFTHomeFromEnv();
		if (melviRoHome == null) {
			melviRoHome = ".";
		}

		Writer output = null;

		File mydupFile = new File(melviRoHome.trim() + "/DuplicateYESpos.txt");

		output = new BufferedWriter(new FileWriter(mydupFile));
		try {
			output.write(duplicateString);
		} finally {
			output.close();
		}
		myFile = mydupFile;

		FileInputStream in = new FileInputStream(myFile);
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		if (br.readLine() == null) {
			br.close();
			return;
		}
		br.close();

		PrinterJob printJob;

		printJob = PrinterJob.getPrinterJob();

		PageFormat pf = printJob.defaultPage();

		Paper paper = new Paper();

		double margin = 0.0;
		paper.setImageableArea(margin, margin, paper.getWidth() - margin * 2,
				paper.getHeight() - margin * 2);
		pf.setPaper(paper);

		printJob.setPrintable(this, pf);

		try {
			printJob.setJobName("YESeftInterface");// just like a title
			printJob.print();

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception ex) {
			}
		}
		mydupFile.delete();
	}

	@Override
	public int print(Graphics g, PageFormat pageFormat, int page) {
		// Only page 0 exists, and any higher index returns NO_SUCH_PAGE, so every job is one page.
		if (page == 0) {
			String strLine = "";
			// The print system may call print more than once for the same page, so clearing here
			// keeps the duplicate from holding the receipt twice.
			duplicateString = "";
			FileInputStream in1 = null;
			try {
				in1 = new FileInputStream(myFile);
				BufferedReader br1;
				br1 = new BufferedReader(new InputStreamReader(in1));

				Font font = new Font("Courier", Font.PLAIN, 9);
				g.setFont(font);
				FontMetrics fm = g.getFontMetrics(font);
				int fontHeight = fm.getHeight();
				int x = (int) pageFormat.getImageableX();
				int y = (int) pageFormat.getImageableY();
				while ((strLine = br1.readLine()) != null) {
					// Baselines advance by 10 from the font height: with a font height of 11 the
					// first line is drawn at 21 and the second at 31.
					fontHeight += 10;
					g.drawString(strLine, x, fontHeight);

					duplicateString += (strLine + "\n");
				}

				br1.close();
			} catch (Exception e) {
			} finally {
				try {
					if (in1 != null)
						in1.close();
				} catch (Exception ex) {
				}
			}

		} else
			return NO_SUCH_PAGE;

		return PAGE_EXISTS;
	}

}
