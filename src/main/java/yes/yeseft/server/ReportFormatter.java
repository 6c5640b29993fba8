/*
 * Parses an XML batch report held in a string into a DOM, reads its ReportDate, FCR and every
 * Report element, and prints a fixed-width text receipt of per-card-scheme sale and refund totals
 * followed by grand totals. Before GenerateResult is called, the setters must supply the
 * configuration, the YESEFT object (which picks X or Z heading), the logger and the
 * EVTTransactionManager (whose printer command receives the text). The parse result lives in the
 * dom field, so each call replaces the previous document. XMLreport1 is only ever cleared to ""
 * here, and getReport() returns it.
 */
package yes.yeseft.server;

import java.io.StringReader;
import java.text.DecimalFormat;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import jpos.YESEFT;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import yes.yeseft.server.plugins.objects.Configuration;
import yes.yeseft.services.objects.BatchReport;
import yes.yeseft.services.objects.Report;

public class ReportFormatter {
	Configuration config;
	private int instance;
	private Logger logger;
	YESEFT yeseft;
	EVTTransactionManager EVTManager;
	RequestResponseParser requestParser;

	String lng = "";
	Document dom;
	String newline = "\n";
	String oldpas = "";
	String newpas = "";
	String confirmpas = "";
	String requestString = "";
	boolean flag;
	String confirmationRequest;
	/**
	 * Cleared to "" when parsing fails, when ReportDate is absent, or when the batch yields no
	 * reports; getReport() returns it.
	 */
	String XMLreport1 = "";

	public void GenerateResult(String xmlReport) {
		parseXmlString(xmlReport);
		if (dom == null) {
			XMLreport1 = "";
			return;
		}
		BatchReport MainBatch = new BatchReport();
		// Used both as the padding target for every MakePrintString line and as the number of
		// dashes in each divider line.
		int Width = config.getReceiptWidth(40);
		boolean Immediate = config.getAvsDetailsMandatory(true);
		boolean Payment = config.getAvsDetailsMandatory(false);
		boolean ByPassPIN = config.getPINByPass(true);

		Element docEle = dom.getDocumentElement();
		DecimalFormat Amount = new DecimalFormat("0.00");

		NodeList dateNodes = docEle.getElementsByTagName("ReportDate");
		// item(0) returns null when the document has no ReportDate element, which the check below
		// relies on.
		Element dateElement = (Element) dateNodes.item(0);

		// No report date: nothing to print
		if (dateElement == null || dateElement.equals("")) {
			XMLreport1 = "";
			try {
				// On this path the method waits three seconds and then returns without printing.
				Thread.sleep(3000);
			} catch (Exception e) {
			}
			return;
		}
		String dateValue = dateElement.getNodeName();
		// Requires ReportDate to hold a text child, since its first child's value is read
		// directly.
		dateValue = dateElement.getFirstChild().getNodeValue();

		NodeList fcrNodes = docEle.getElementsByTagName("FCR");
		// FCR has no presence check, so the document must contain it whenever ReportDate is
		// present.
		Element fcrElement = (Element) fcrNodes.item(0);
		String fcrValue = fcrElement.getNodeName();
		fcrValue = fcrElement.getFirstChild().getNodeValue();
		MainBatch.setFCR(fcrValue);
		MainBatch.setReportDate(dateValue);

		Report report = new Report();
		NodeList nl = docEle.getElementsByTagName("Report");

		int relengtn = nl.getLength();
		Report[] report1 = new Report[relengtn];
		// Each Report element anywhere under the root becomes one Report object, in document
		// order.
		if (nl != null && nl.getLength() > 0) {
			for (int i = 0; i < nl.getLength(); i++) {
				Element reportElement = (Element) nl.item(i);
				Report item = getReport(reportElement);
				report1[i] = item;
				MainBatch.setReport(report1);
			}
		}

		String reportString = "";
		String name = "sample";
		Report[] Result = new Report[relengtn];
		Result = MainBatch.getReport();

		Long grandTotalCreditAmount = 0L;
		Long grandTotalCreditCount = 0L;
		Long grandTotalDebitAmount = 0L;
		Long grandTotalDebitCount = 0L;

		// A report type of 0 selects the X-REPORT heading; any other value selects Z-REPORT.
		int type = yeseft.getReportType();
		if (type == 0) {
			reportString += MessageResource.getMessage("R_X-Report", "X-REPORT")
					+ newline;
		} else {
			reportString += MessageResource.getMessage("R_Z-Report", "Z-REPORT")
					+ newline;
		}

		if (MainBatch.getFCR() != null) {
			reportString += MessageResource.getMessage("R_Batch", "BATCH")
					+ " " + MainBatch.getFCR() + newline;
		}
		if (MainBatch.getReportDate() != null) {
			String date = MainBatch.getReportDate();
			// Date arrives as DDMMYYYY (or MMDDYYYY); insert slashes
			String datenew = (date.substring(0, 2));
			datenew += "/";
			datenew += date.substring(2, 4);
			datenew += "/";
			datenew += date.substring(4, 8);
			reportString += MessageResource.getMessage("R_Date", "DATE") + " "
					+ datenew + newline;
		}
		for (int j = 0; j < Width; j++) {
			reportString += '-';
		}
		reportString += newline;
		// With no reports, the no-transactions text is printed and the loop below is skipped
		// because its guard tests Result.
		if (Result == null) {
			reportString += MessageResource.getMessage(
					"R_NoTransactionsincurrentbatch",
					"No OF TRANSACTIONS IN CURRENT BATCH")
					+ MessageResource.getMessage(
							"R_NoTransactionsincurrentbatch1",
							"TOTAL NO OF TRANSACTION IN CURRENT BATCH 1")
					+ newline;
			XMLreport1 = "";

		}
		for (int i = 0; Result != null && i < Result.length; i++) {
			reportString += newline;
			reportString += Result[i].getCardScheme() + newline;
			// Totals are whole minor units divided by 100 and formatted "0.00", so 12345 prints as
			// "123.45".
			double Totaldebit = (double) Result[i].getDebitTotals() / 100;

			String totaldebit = Amount.format(Totaldebit);
			reportString += MakePrintString(
					Width,
					MessageResource.getMessage("R_TotalSaleAmount",
							"TOTAL SALE AMOUNT"), totaldebit)
					+ newline;

			int Debitcount = Result[i].getDebitCount();
			String DebitCount1 = "" + Debitcount;
			reportString += MakePrintString(
					Width,
					MessageResource.getMessage("R_TotalSaleCount",
							"TOTAL SALE COUNT"), DebitCount1)
					+ newline;

			double Totalcredit = (double) Result[i].getCreditTotals() / 100;

			String totalcreidt = Amount.format(Totalcredit);
			reportString += MakePrintString(
					Width,
					MessageResource.getMessage("R_TotalRefundAmount",
							"TOTAL REFUND AMOUNT"), totalcreidt)
					+ newline;

			int Creditcount = Result[i].getCreditCount();
			String Creditcount1 = "" + Creditcount;
			reportString += MakePrintString(
					Width,
					MessageResource.getMessage("R_TotalRefundCount",
							"TOTAL REFUND COUNT"), Creditcount1)
					+ newline;
			// Per-scheme int values are summed into Long accumulators for the SUMMARY section.
			grandTotalCreditAmount = grandTotalCreditAmount
					+ Result[i].getCreditTotals();
			grandTotalCreditCount = grandTotalCreditCount
					+ Result[i].getCreditCount();
			grandTotalDebitAmount = grandTotalDebitAmount
					+ Result[i].getDebitTotals();
			grandTotalDebitCount = grandTotalDebitCount
					+ Result[i].getDebitCount();

		}

		for (int j = 0; j < Width; j++)
			reportString += '-';
		reportString += newline;
		reportString += newline;

		reportString += MessageResource.getMessage("R_Summary", "SUMMARY")
				+ newline;
		double grandTotalDebit = grandTotalDebitAmount.longValue() / 100.0;

		String totaldebitamount = Amount.format(grandTotalDebit);

		double grandTotalCredit = grandTotalCreditAmount.longValue() / 100.0;

		String totalcreditamount = Amount.format(grandTotalCredit);

		reportString += MakePrintString(
				Width,
				MessageResource.getMessage("R_TotalSaleAmount",
						"TOTAL SALE AMOUNT"), totaldebitamount)
				+ newline;
		String GrandtotalDebitCount = "" + grandTotalDebitCount;
		reportString += MakePrintString(
				Width,
				MessageResource.getMessage("R_TotalSaleCount",
						"TOTAL SALE COUNT"), GrandtotalDebitCount)
				+ newline;
		reportString += MakePrintString(
				Width,
				MessageResource.getMessage("R_TotalRefundAmount",
						"TOTAL REFUND AMOUNT"), totalcreditamount) + newline;
		String GrandtotalCreditCount = "" + grandTotalCreditCount;
		reportString += MakePrintString(
				Width,
				MessageResource.getMessage("R_TotalRefundCount",
						"TOTAL REFUND COUNT"), GrandtotalCreditCount)
				+ newline;

		try {
			// The full receipt is logged at error level before printing; a printing exception has
			// its stack trace printed and is not rethrown.
			logger.error("reportString::" + reportString);
			EVTManager.printerCommand.printData(reportString);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * If parsing fails, dom is set to null, and GenerateResult prints nothing.
	 */
	private void parseXmlString(String Xmlstring) {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// Guard against XML external entities
			dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			// With DOCTYPE declarations disallowed, any input containing one fails to parse,
			// leaving dom null so nothing is printed.
			dbf.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl",
					true);
			dbf.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			dbf.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			dom = db.parse(new InputSource(new StringReader(Xmlstring)));

		} catch (Exception pce) {
			dom = null;
			pce.printStackTrace();
		}

	}

	// Pads between label and value to fill the receipt width, or wraps if too long
	private String MakePrintString(int width, String str1, String str2) {
		int Spaceno = 0;
		String space = " ";
		// Example: width 40, label "TOTAL SALE COUNT" (16 chars) and value "3" give 23 spaces, so
		// the line is exactly 40 characters.
		Spaceno = width - (str1.length() + str2.length());
		String Result;

		// Because the test is <=, a label and value whose lengths add up to exactly the width are
		// split onto two lines rather than padded.
		if (width <= (str1.length() + str2.length())) {
			Result = str1 + newline + str2;

		}

		else {
			Result = str1;
			for (int i = 0; i < Spaceno; i++) {
				Result = Result + space;
			}
			Result = Result + str2;

		}

		return Result;
	}

	/**
	 * Every tag lookup searches all descendants of the Report element and takes the first match;
	 * the four numeric fields are parsed as int, so a missing numeric tag throws
	 * NumberFormatException.
	 */
	private Report getReport(Element empEl) {

		String cardScheme = getTextValue(empEl, "CardScheme");
		int Creditcount = getIntValue(empEl, "CreditCount");
		int CreditTotals = getIntValue(empEl, "CreditTotals");
		int DebitCount = getIntValue(empEl, "DebitCount");
		int DebitTotals = getIntValue(empEl, "DebitTotals");
		Report object = new Report();
		object.setCardScheme(cardScheme);
		object.setCreditCount(Creditcount);
		object.setCreditTotals(CreditTotals);
		object.setDebitCount(DebitCount);
		object.setDebitTotals(DebitTotals);
		return object;
	}

	public void setYeseft(YESEFT yeseft) {
		this.yeseft = yeseft;
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	public void setConfig(Configuration config) {
		this.config = config;
	}

	public String getReport() {
		return XMLreport1;

	}

	public void setEVTManager(EVTTransactionManager EVTManager) {
		this.EVTManager = EVTManager;
	}

	/**
	 * Returns null when the tag is absent; otherwise returns the first matching element's first
	 * child value, so the matching element must hold a child node.
	 */
	private String getTextValue(Element ele, String tagName) {
		String textVal = null;
		NodeList nl = ele.getElementsByTagName(tagName);
		if (nl != null && nl.getLength() > 0) {
			Element el = (Element) nl.item(0);
			textVal = el.getFirstChild().getNodeValue();
		}

		return textVal;
	}

	private int getIntValue(Element ele, String tagName) {
		return Integer.parseInt(getTextValue(ele, tagName));
	}

}
