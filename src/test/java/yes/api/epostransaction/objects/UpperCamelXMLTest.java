/*
 * Checks that the request and response beans read and write XML with UpperCamel element names,
 * including for primitive properties. A hand-written balance enquiry is unmarshalled, two requests
 * are marshalled and searched for their elements, and a server query answer is parsed.
 */
package yes.api.epostransaction.objects;

import static org.junit.Assert.*;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;

/** The server documents use UpperCamel elements for every property, primitives included. */
public class UpperCamelXMLTest {

	@Test
	public void handBuiltBalanceEnquiryIsReadByItsBean() throws Exception {
		// as GiftCardRequester writes it: UpperCamel elements, DoReversal as True/False
		String xml = "<BalEnquiryRequest><TransReferenceNumber>R9</TransReferenceNumber><Amnt>150</Amnt>"
				+ "<PAN>6333330000000001</PAN><DoReversal>True</DoReversal><IssueNo>2</IssueNo></BalEnquiryRequest>";
		// Amnt and IssueNo come back as numbers, and DoReversal True comes back as boolean true.
		BalEnquiryRequest request = BalEnquiryRequest.unmarshal(new StringReader(xml));
		assertEquals("R9", request.getTransReferenceNumber());
		assertEquals(150, request.getAmnt());
		assertTrue(request.getDoReversal());
		assertEquals(2, request.getIssueNo());
	}

	@Test
	public void requestsAreWrittenWithUpperCamelElements() throws Exception {
		EMVGetCardTypeRequest card = new EMVGetCardTypeRequest();
		card.setPAN("4111111111111111");
		// CHDKSN keeps its all-capitals spelling as the element name, which the assertion below
		// checks.
		card.setCHDKSN("FFFF01");
		StringWriter xml = new StringWriter();
		card.marshal(xml);
		assertTrue(xml.toString(), xml.toString().contains("<EMVGetCardTypeRequest>"));
		assertTrue(xml.toString(), xml.toString().contains("<PAN>4111111111111111</PAN>"));
		assertTrue(xml.toString(), xml.toString().contains("<CHDKSN>FFFF01</CHDKSN>"));

		QueryTransactionRequest query = new QueryTransactionRequest();
		// A primitive long property is written as its own element too, here with the value 42.
		query.setTimeInMilliSeconds(42);
		xml = new StringWriter();
		query.marshal(xml);
		assertTrue(xml.toString(), xml.toString().contains("<TimeInMilliSeconds>42</TimeInMilliSeconds>"));
	}

	@Test
	public void serverQueryAnswerIsRead() throws Exception {
		QueryTransactionResponse response = QueryTransactionResponse.unmarshal(new StringReader(
				"<QueryTransactionResponse><Pgtr>77</Pgtr><AuthorisationDecision>5</AuthorisationDecision></QueryTransactionResponse>"));
		// Pgtr and AuthorisationDecision are read as strings, so the numbers are compared as text.
		assertEquals("77", response.getPgtr());
		assertEquals("5", response.getAuthorisationDecision());
	}
}
