package yes.yeseft.server.dccvat;

import MelviRo.Ingenico.ReceiptPrinterCommand;
import MelviRo.Ingenico.request.TerminalCommandConstants;
import MelviRo.Ingenico.request.TerminalTxnProcessingData;

import java.io.BufferedWriter;
import java.io.FileWriter;

import jpos.YESEFT;

import yes.api.parameters.response.GetDCCandVATConfirmationResponse;
import yes.api.parameters.response.GetDCCandVATEligibilityResponse;
import yes.util.OSInjectionValidation;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.MessageResource;
import yes.yeseft.server.TransactionResponse;

public class DCCVATManager {

	public EVTTransactionManager evtmgr = null;
	private YESEFT yeseft = null;
	private String confirmationRequest;
	private DCCVATServerConnector dccvatServerConnector;
	public static final String DCC_RESPONSE_TIMEOUT = "8E";
	
	private static boolean isVerifonePaid = false;
	
	private static String issuerName = "";
	private static int firmwareSeries = 0;

	
	public DCCVATManager(YESEFT yeseft) {
		this.yeseft = yeseft;
		this.evtmgr = yeseft.getEVTManager();
		dccvatServerConnector = new DCCVATServerConnector();
	}

	
	public void processDccVat() {
		yeseft.terminal.logging.log(this, 0, 1,
				"processing DccVatTransactions");

		boolean dccOfferAccepted = false;
		double offeredAmount = 0;
		double reqAmount=0;
		double exchangeRate = 0;
		String dccCurrencyName = null;
		String dccCurrencyCode = null;
		String dccVerifoneResponse="";
		String displayConvertedExchangeRate = null;
		String displayOfferedAmount = null;
		
		try {

			if(!yeseft.isVerifonePed() || !evtmgr.isDccManual) {
				yeseft.checkCard(evtmgr.request.getTxnReference(),
						2000);
				
				if(yeseft.terminal.terminalData != null && yeseft.terminal.terminalData.get("isChipFallback")!=null){
					Boolean fallBack = (Boolean) yeseft.terminal.terminalData.get("isChipFallback");
					if (fallBack && yeseft.getChipStripeOrKeyed() == 2) {
						yeseft.terminal.logging.log(this,0, 1,
								"Chip Card Swiped");
						
						return;
					}
				}
				
			}
			yeseft.displayMessage("0E");


			/*
			 * DCCVateEligibility Request
			 */
			
			String fintraxRequest = DCCVateEligibilityRequest.prepareDCCVateEligibilityRequest(yeseft, evtmgr);

			if (fintraxRequest != null && !fintraxRequest.equals("")) {
				GetDCCandVATEligibilityResponse dccAndVateResponse = null;
					if (dccvatServerConnector.isConnected()) {
						yeseft.terminal.logging.log(this, 0,
								1, "EPOS Server Live");
						dccAndVateResponse = dccvatServerConnector
								.getDCCandVATEligibilityResponse(fintraxRequest);
					}else {
						yeseft.terminal.logging.log(this, 0,
								1, "EPOS Server seems to be down.");
					}
			

				/*
				 * parsing DCC and VAT Response
				 */
				if (dccAndVateResponse != null) {

					boolean dccResponse = DccAndVateResponseParser
							.parseDccEligibilityResponse(dccAndVateResponse,yeseft);

					boolean vatResponse = DccAndVateResponseParser
							.parseVatEligibilityResponse(dccAndVateResponse,yeseft);

					yeseft.terminal.logging.log(this, 0,
							1, "Received Response of DCC : "
									+ dccResponse);
					yeseft.terminal.logging.log(this, 0,
							1, "Received Response of VAT : "
									+ vatResponse);
					
					yeseft.terminal.terminalData.put("DccResponse_Cash",
							dccResponse);

					if (dccResponse) {

						if (yeseft.getDCCFlag()) {
							DCCAmountCalculator dccAmountCalculator = new DCCAmountCalculator(
									yeseft);
							
							offeredAmount = dccAmountCalculator
									.getOfferedAmount();
							reqAmount= dccAmountCalculator.getReqAmount();
							if(yeseft.terminal.terminalData.get("dccCurrencyName")!=null){
								dccCurrencyName = (String) yeseft.terminal.terminalData
									.get("dccCurrencyName");
							}

							if(yeseft.terminal.terminalData.get("dccCurrencyCode") != null){
								dccCurrencyCode = String.valueOf((Integer) yeseft.terminal.terminalData
									.get("dccCurrencyCode"));
							}
							
							String reqCurrencyName = yeseft.getCurrencyAbbr();
							if (yeseft.terminal.terminalData.get("EXCHANGE_RATE") != null) {
								exchangeRate = (Double) yeseft.terminal.terminalData
										.get("EXCHANGE_RATE");
							}
							displayConvertedExchangeRate = String.format("%.4f", exchangeRate);
							    evtmgr.rateStr = "1 "+ reqCurrencyName +" = " + displayConvertedExchangeRate + " " + dccCurrencyName;
								
							yeseft.terminal.terminalData.put(
									"isFintraxRequestPro", new Boolean(true));
							int dccSerialNo = 0;
							if(yeseft.terminal.terminalData.get("dccEligibilitySerial") != null) {
								Integer dccSerial = (Integer) yeseft.terminal.terminalData.get("dccEligibilitySerial");
								dccSerialNo = dccSerial;
							}
							yeseft.terminal.logging.log(this, 0,
									1, "DccSerialNo:: "+ dccSerialNo);
							String line1 = "PAY: " + dccCurrencyName + " "+ evtmgr.dccAmountCalculation(String.valueOf(offeredAmount));
							String line2 = reqCurrencyName + " "+ requesetdAmountCalculation(String.valueOf(reqAmount));
							String line3 ="";
							line3=evtmgr.rateStr;
							String line4 = MessageResource.getMessage("askYesOrNoUK","NO=RED YES=GREEN");

							/*set DCC Title and button Name*/
							evtmgr.displayUserMessage(MessageResource.getMessage("DccOffer", "DCC OFFER "));
							
							evtmgr.offerStr = reqCurrencyName + " "+ requesetdAmountCalculation(String.valueOf(reqAmount))+ " = " + dccCurrencyName + " "+ evtmgr.dccAmountCalculation(String.valueOf(offeredAmount));
							
							evtmgr.displayAdditionalMessage(evtmgr.offerStr);
							
							if (evtmgr.transactionProgressData.HostedEVT
									|| !evtmgr.transactionProgressData.evtScreenEnable) {
								evtmgr.view.setInstruction("DccOffer ="+ evtmgr.offerStr);
							}
							
							if(line1.trim().equals("DCC OFFER")) {
								String cancelButtonText = "<html><u>R</u>eject";
								evtmgr.evtWindow.btCancel.setText(cancelButtonText);
							}
							boolean responseflag = true;
							String dccMsgResponse = null;
							if (evtmgr.iPP350 || evtmgr.iPP350_CTLS) {
								/*
								 * Show the offer and wait for accept, cancel or timeout
								 */
								while (responseflag) {
									evtmgr.terminalTxnCommandsiPP350
											.displayText(line1, line2, line3,line4);
									evtmgr.stopResponseTimer();
									do {
										dccMsgResponse = evtmgr.terminalTxnCommandsiPP350
												.displayTextWithWaitKey(60000);
										if(dccMsgResponse == null || dccMsgResponse.equals(""))
											{
											responseflag = false;
											break;
											}
									} while (!dccMsgResponse.equals("0D")
											&& !dccMsgResponse.equals("1B")
											&& !dccMsgResponse
													.equals(DCC_RESPONSE_TIMEOUT));
									evtmgr.startResponseTimer((yeseft.getConfig()
											.getResponseTimerTimeout(120000) * 1000));
									if(dccMsgResponse != null && !dccMsgResponse.equals("")){
										responseflag = false;
										break;
									}
								}
								
							} 
							else if(yeseft.isVerifonePed()) {
								if(this.getFirmwareSeries() >= 6) {
									yeseft.terminal.logging.log(this, 0,
											1, "DCC currency code:"+ dccCurrencyCode);
									String issuerName = yeseft.getApplLabel((String)yeseft.terminal.iccData.get("DFDB01"));
									if(issuerName.equals("")) {
										issuerName = yeseft.getIssuerName();
									}
									this.setIssuerName(issuerName);
									this.setIsVerifonePed(yeseft.isVerifonePed());
									dccVerifoneResponse = yeseft.getWrapper().dccPageLoad(dccCurrencyName,reqCurrencyName,evtmgr.dccAmountCalculation(String.valueOf(offeredAmount)),String.format("%.2f", reqAmount),displayConvertedExchangeRate,DccAndVateResponseParser.getMarkUp()+"%");
									if(dccVerifoneResponse != null && dccVerifoneResponse.contains("00000002")){
										dccOfferAccepted = true;
									}
									if(dccVerifoneResponse != null && dccVerifoneResponse.contains("014008E00448020000900077") ){
										yeseft.getWrapper().abortCommand();
									}
								}else {
									dccOfferAccepted = yeseft.getWrapper().getOfferConfirmation(line1,line2,line3,line4,60000);
								}
							
						}
							evtmgr.displayUserMessage(MessageResource.getMessage("waitingMsg", "PLEASE WAIT"));
							evtmgr.displayAdditionalMessage("");
							if (evtmgr.transactionProgressData.HostedEVT|| !evtmgr.transactionProgressData.evtScreenEnable) {
								evtmgr.view.setInstruction("pleaseWait \n ClearInstruction");
							}

							if (dccMsgResponse != null
									&& (dccMsgResponse.equals("00")
											|| dccMsgResponse.equals("0D"))) {

								dccOfferAccepted = true;
								yeseft.terminal.logging.log(this,0, 1,
										"DCC Offer Accepted");
								
								yeseft.terminal.terminalData.put(
										"dccOfferAccepted", new Boolean(
												dccOfferAccepted));
								
								
								String bcdCurrency = "0"+ dccCurrencyCode;
								String bcdCountry  = "0"+ dccCurrencyCode;
								if (yeseft.getChipStripeOrKeyed() == 5
										|| yeseft.getChipStripeOrKeyed() == 7) {

									Long amount = (Long) yeseft.terminal.terminalData
											.get("dccAmount");

									TerminalTxnProcessingData.setAmount(amount
											.intValue());
									TerminalTxnProcessingData
											.setCurrencyCode(bcdCurrency);
								}
							} else if(yeseft.isVerifonePed() && dccOfferAccepted) {
								yeseft.terminal.logging.log(this,0, 1,
								"DCC Offer accepted");
								dccOfferAccepted = true;
								yeseft.terminal.terminalData.put("dccOfferAccepted", new Boolean(dccOfferAccepted));
								
								String bcdCurrency = "0"+ dccCurrencyCode;
								String bcdCountry  = "0"+ dccCurrencyCode;
								yeseft.terminal.iccData.put("5F2A", bcdCurrency);
								
							} else {
								yeseft.terminal.logging.log(this, 0,
										1,
										"DCC Offer not Accepted");
								if(dccMsgResponse != null && !(dccMsgResponse.equals(""))&& dccMsgResponse.equals(TerminalCommandConstants.Cancelled))
								{
								Thread.sleep(1000);
								}
								dccOfferAccepted = false;
								yeseft.terminal.terminalData.put("dccOfferAccepted",
										new Boolean(dccOfferAccepted));
								
								yeseft.terminal.terminalData.put(
										"isFintraxRequestPro", new Boolean(
												false));
							}

						}
					} else {
						yeseft.terminal.terminalData.put("dccOfferAccepted",
								new Boolean(false));
						yeseft.terminal.logging.log(this, 0,
								1,
								"No Response received for DCC from Fintrax Server");
					}

					
					if(vatResponse){
						int vatSerial =0;
						if(yeseft.terminal.terminalData.get("vatEligibilitySerial") != null){
							Integer vatSerial1 = (Integer)yeseft.terminal.terminalData.get("vatEligibilitySerial");
							vatSerial = vatSerial1;
						}
						yeseft.terminal.logging.log(this, 0,
								1, "VatSerialNo:: "+ vatSerial);
						yeseft.terminal.terminalData.put(
								"isFintraxRequestPro", new Boolean(true));
					}
				}
				else{
							yeseft.terminal.logging.log(this, 0,
									1,
									"Response Received from Fintrax Server is Null");
							yeseft.terminal.terminalData
									.put("dccOfferAccepted",
											new Boolean(false));
							yeseft.terminal.terminalData.put("isFintraxRequestPro",
									new Boolean(false));
							yeseft.terminal.terminalData.put("DccResponse_Cash",
									new Boolean(false));

						}
			}
			else
			{
								yeseft.terminal.terminalData.put(
										"dccOfferAccepted",
										new Boolean(false));
								yeseft.terminal.terminalData.put(
										"isFintraxRequestPro", new Boolean(
												false));
								yeseft.terminal.terminalData.put(
										"DccResponse_Cash", new Boolean(
												false));
								yeseft.terminal.logging.log(this, 0,
										1,
										"Exception in Preparing DccAndVateEligibility Request");
			}
		}

		catch (Exception ex) {
			yeseft.terminal.logging.log(this, 0,
					1, "Exception in handleDccVatTransactions:");
			yeseft.terminal.terminalData.put("dccOfferAccepted", new Boolean(
					false));
			yeseft.terminal.terminalData.put("isFintraxRequestPro",new Boolean(false));
			yeseft.terminal.terminalData.put("DccResponse_Cash", new Boolean(
					false));

			ex.printStackTrace();
		}
	}

	public void processVatRefundVoucher() {
		try {

			yeseft.displayMessage("0E");

			if (evtmgr.transactionProgressData.HostedEVT
					|| !evtmgr.transactionProgressData.evtScreenEnable) {
				evtmgr.view.setInstruction("waitingMsg");
			}

			/*
			 * DCCVateEligibility Request
			 */
			
			String vateRequest = DCCVateEligibilityRequest.prepareDCCVateEligibilityRequest(
							yeseft, evtmgr);

			if (vateRequest != null && (!vateRequest.equals(""))) {
				GetDCCandVATEligibilityResponse dccAndVateResponse = null;
					if (dccvatServerConnector.isConnected()) {
						yeseft.terminal.logging.log(this,
								0, 1,
								"EPOS Server Live");
						dccAndVateResponse = dccvatServerConnector
								.getVATRefundVoucherResponse(vateRequest);
					}else {
						yeseft.terminal.logging.log(this, 0,
								1, "EPOS Server seems to be down.");
					}
			

				if (evtmgr.transactionProgressData.HostedEVT
						|| !evtmgr.transactionProgressData.evtScreenEnable) {
					evtmgr.view.setInstruction("ClearInstruction \n ClearInstruction");
				}
				/*
				 * parsing VAT Response
				 */
				if (dccAndVateResponse != null) {

					boolean res = DccAndVateResponseParser
							.parseVatEligibilityResponse(dccAndVateResponse,yeseft);

					if (res) {
						yeseft.terminal.terminalData.put(
								"isFintraxRequestPro", new Boolean(true));
						evtmgr.sendOutputMessage(12);
						evtmgr.gotoInitState();
					} else {

						evtmgr.handleEVTError();
						return;

					}
				} else {
					evtmgr.handleEVTError();
					return;
				}

			} else {
				if (evtmgr.transactionProgressData.HostedEVT
						|| !evtmgr.transactionProgressData.evtScreenEnable) {
					evtmgr.view.setInstruction("ClearInstruction \n ClearInstruction");
				}
				evtmgr.handleEVTError();
				return;
			}

		}
		
		catch (Exception ex) {
			ex.printStackTrace();
			evtmgr.handleEVTError();
		}
	}

	public void getDCCandVATConfirmationResponse(TransactionResponse response,boolean flag) {
		
		String finalVatResp = "";
		String retVal = "";
		
		if(response.getTxnResult() == 1) {
			if((evtmgr.isFintraxResponseProcessing() != null) && (!evtmgr.isFintraxResponseProcessing().equals(""))){
				String melviroHome = OSInjectionValidation.getYesPayhome();
				if(melviroHome == null) {
					melviroHome = ".";
				}
				
				finalVatResp = evtmgr.isFintraxResponseProcessing();
				
				if(evtmgr.getReceiptHandler().isXMLPrinterConfigred()) {
					if(evtmgr.getReceiptHandler().getXMLPrinter().isConnectionReachable()) {
						try {
							evtmgr.getReceiptHandler().getXMLPrinter().sendVATVoucherDataToPrinter(finalVatResp);
						} catch (Exception e) {
							yeseft.terminal.logging.log(this, 0,
									1, "Exception occured during XML Printing "+ e);
								String inputFile = melviroHome + "/VATRefundVoucher.txt";
								writeInFile(inputFile, finalVatResp);
						}
					} else {
						yeseft.terminal.logging.log(this, 0,
								1, "XML Printer is not reachable");
						String inputFile = melviroHome + "/VATRefundVoucher.txt";
						writeInFile(inputFile, finalVatResp);
					}
				} else 	if (evtmgr.transactionProgressData.SendReceipt_g) {
					yeseft.terminal.logging.log(this, 0,
							1, "Send VATRefundVoucher Data To Receipt Port");
					retVal = MessageResource.getMessage("vatrefundvaoucher", "VATREFUNDVOUCHER")
							+ ":" + finalVatResp;
					evtmgr.getReceiptHandler().sendDataToReceiptPort(retVal);
				} else {
						
						String inputFile = melviroHome + "/VATRefundVoucher.txt";
						writeInFile(inputFile, finalVatResp);
				}
				yeseft.terminal.logging.log(this, 0,
						1, "VATRefundVoucher is successfully generated");
				
			}
			
			if (evtmgr.IWLPrinterFlag) {

				/*
				 * Print the VAT receipt.
				 */

				try {
					evtmgr.setAlwaysOnTop(false);
					finalVatResp = finalVatResp.replaceAll("\u0000", " ");
					if (finalVatResp != null && (!finalVatResp.equals(""))) {

						ReceiptPrinterCommand printerCommand = evtmgr
								.getReceiptPrinterCommandObj();
						printerCommand.vatReceipt(finalVatResp);

					}
					yeseft.displayMessage("");
					evtmgr.setAlwaysOnTop(true);
				} catch (Exception e) {
					evtmgr.setAlwaysOnTop(true);
					yeseft.terminal.logging.log(this, 0,
							1, "Exception ::"+ e);
				}

			}
		
		}
		flag = true;
		EVTTransactionManager.BUSY = true;
		yeseft.terminal.logging.log(this, 0,
						1, "Sending Confirmation Request");
		confirmationRequest = DCCVateEligibilityRequest.prepareConfirmationRequest(response,
						evtmgr);
		yeseft.terminal.logging.log(this, 0,
						1, "Start Thread ");
		Thread confirmationResponse = new Thread(new ConfirmationResponse());
		confirmationResponse.setDaemon(true);
		confirmationResponse.start();
	}
	
	private String requesetdAmountCalculation(String amount) {
		String requestedAmount;
		int index;
		try {
			requestedAmount = String.valueOf(amount);
			index = requestedAmount.indexOf('.');
			String firstPart = requestedAmount.substring(0, index);
			String lastpart = requestedAmount.substring(index + 1);
		
			int len = lastpart.length();
			if (len == 1) {
				lastpart = lastpart + "0";
			}
			requestedAmount = firstPart + "." + lastpart;
			return requestedAmount;
		} 
		catch (Exception e) {
			return amount;
		}
	}
	
	private static boolean writeInFile(String fName, String fData) {

		FileWriter fstream = null;
		try {
			fstream = new FileWriter(fName);
			BufferedWriter out = new BufferedWriter(fstream);
			out.write(fData);
			out.close();
		} catch (Exception e) {
			System.err.println("Error: " + e.getMessage());
		} finally {
			if (fstream != null) {
				try {
					fstream.close();
				} catch (Exception e) {
				}
			}
		}
		return true;
	} 
	
	class ConfirmationResponse implements Runnable {

		public void run() {
			GetDCCandVATConfirmationResponse confirmationResult = null;
				if (dccvatServerConnector.isConnected()) {
					yeseft.terminal.logging.log(this, 0,
							1, "EPOS Server Live");
					confirmationResult = dccvatServerConnector
							.getDCCandVATConfirmationResponse(confirmationRequest);
				}else {
					yeseft.terminal.logging.log(this, 0,
							1, "EPOS Server seems to be down.");
				}
			confirmationRequest = null;
			yeseft.terminal.logging.log(this, 0,
					1, "Confirmation Response: "
							+ (confirmationResult != null ? confirmationResult.getStatus() : null));
			
		}
	}
	public static boolean isVerifonePed() {
		return isVerifonePaid;
	}

	private static void setIsVerifonePed(boolean flag) {
		DCCVATManager.isVerifonePaid = flag;
	}
	
	public static String getIssuerName() {
		return issuerName;
	}
	public static void setIssuerName(String issuerName) {
		DCCVATManager.issuerName = issuerName;
	}
	public static int getFirmwareSeries() {
		return firmwareSeries;
	}
	public static void setFirmwareSeries(int firmwareSeries) {
		DCCVATManager.firmwareSeries = firmwareSeries;
	}
}
