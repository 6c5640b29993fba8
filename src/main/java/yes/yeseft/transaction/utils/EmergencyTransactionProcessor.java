/*
 * Records the outcome of an EPOS authorisation and decides whether the transaction counts as an
 * emergency transaction. setEmergencyParameters keeps only the text before the first '|' of the
 * authorisation code. It stores the code, decision and response code in static fields and in
 * terminal.issuerData, both as plain values and as BER-TLVs under tags 8A and 89, and then
 * evaluates the emergency flag. All state is static and shared across callers until reset()
 * restores the defaults.
 */
package yes.yeseft.transaction.utils;

import sts.businesslogic.STSTerminal;
import sts.common.STSBerTlv;

import yes.api.parameters.response.AuthoriseEPOSTransactionResponse;

public class EmergencyTransactionProcessor {
    private static String authorisationResponseCode = null;
    private static String authorisationCode = null;
    /**
     * -1 means no decision has been recorded yet; reset() puts it back.
     */
    private static int authorisationDecision = -1;
    /**
     * Once set to true, this flag stays true until reset(), because nothing else clears it.
     */
    private static boolean isEmergencyTransaction = false;

    public static void setEmergencyParameters(AuthoriseEPOSTransactionResponse response, STSTerminal terminal) {
        String authcode = response.getAuthorisationCode();
        if (authcode != null && authcode.length() > 0) {
            // For example, "W12345|extra" splits into ["W12345", "extra"], so "W12345" is kept and
            // stored.
            String[] authCodeWithPipeValueArray = authcode.split("\\|");
            if (authCodeWithPipeValueArray != null) {
                if (authCodeWithPipeValueArray != null && authCodeWithPipeValueArray.length >= 0) {
                    authcode = authCodeWithPipeValueArray[0];
                }
            }
        }
        setAuthorisationCode(authcode);
        setAuthorisationDecision(response.getAuthorisationDecision());
        setAuthorisationResponseCode(response.getAuthorisationResponseCode());
        // The response code is stored twice: as a String under "TAG8A" here and as a TLV under
        // "8A" below.
        terminal.issuerData.put("TAG8A", response.getAuthorisationResponseCode());
        terminal.issuerData.put("AuthorisationDecision", response.getAuthorisationDecision());
        terminal.issuerData.put("AuthorisationCode", authcode);

        try {
            STSBerTlv authorisationResponseTLV = new STSBerTlv("8A", response.getAuthorisationResponseCode().length(), response.getAuthorisationResponseCode().getBytes());
            terminal.issuerData.put("8A", authorisationResponseTLV);
            authorisationResponseTLV = new STSBerTlv("89", authcode.length(), authcode.getBytes());
            terminal.issuerData.put("89", authorisationResponseTLV);

            // This runs only after both TLVs were built; if building them throws, the flag keeps
            // its previous value.
            setEmergencyTransaction();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    public static String getAuthorisationResponseCode() {
        return authorisationResponseCode;
    }

    public static void setAuthorisationResponseCode(String responseCode) {
        authorisationResponseCode = responseCode;
    }

    public static void setAuthorisationCode(String authorisationCode){
        EmergencyTransactionProcessor.authorisationCode = authorisationCode;
    }

    public static String getAuthorisationCode() {
        return authorisationCode;
    }

    public static void setAuthorisationDecision(int authorisationDecision){
        EmergencyTransactionProcessor.authorisationDecision = authorisationDecision;
    }

    public static int getAuthorisationDecision() {
        return authorisationDecision;
    }

    private static void setEmergencyTransaction(){
        if(authorisationResponseCode != null && authorisationCode != null && authorisationDecision != 0) {
            if (authorisationResponseCode != null && authorisationCode != null && authorisationDecision != 0) {
                // An emergency needs all three values together: response code "Y3", an
                // authorisation code starting with "W", and decision 9.
                if (authorisationResponseCode.equals("Y3") && authorisationCode.startsWith("W") && authorisationDecision == 9) {
                    isEmergencyTransaction = true;
                }
            }
        }
    }

    public static boolean isEmergencyTransaction(){
        return isEmergencyTransaction;
    }

    /**
     * Call this between transactions so a stale emergency flag or code is not carried over.
     */
    public static void reset() {
        authorisationResponseCode = null;
        authorisationCode = null;
        authorisationDecision = -1;
        isEmergencyTransaction = false;
    }
}
