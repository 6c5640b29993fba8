/*
 * Builds a line-oriented contactless EMV configuration text from a properties file and from
 * terminal configuration values. prepareContlEMVData runs a fixed sequence. It takes the firmware
 * series from the first digit of HeartBeatProcessor.PEDfirmwareVersion, loads the properties file,
 * maps each AID to its dataset and collects tag values that pass a byte-length check. It then
 * writes a [Global] section, DRL entries, one [Group] per dataset with that dataset's AID entries,
 * and a [CAPK] list. Every section is appended to the shared ctlsBuilder field, and each helper
 * reads maps filled by earlier steps, so the sequence must run in that order. Any exception during
 * the build turns the whole result into null.
 */
package yes.yeseft.terminal.configdata.verifone;

import P2PE.HeartBeatProcessor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;

import yes.util.Hex;
import yes.util.OSInjectionValidation;
import yes.yeseft.terminal.configdata.TerminalConfigurationData;
import yes.yeseft.terminal.dataloader.utils.ConfigurationUtilityMgr;

/**
 * The maps, the Properties object and ctlsBuilder are filled during a build, and no shown method
 * clears them. A second getConfigurationData call on the same instance therefore appends to the
 * text produced by the first call.
 */
public class VerifoneContlEMVData implements TerminalConfigurationData {

    /**
     * Joins a tag name with its dataset or AID suffix to form EMVConfigTag keys. For example,
     * "DF8201" + "." + "V" gives "DF8201.V". prepareTag also uses it to join DRL key parts.
     */
    public final static String DOT_SEPARATOR = ".";
    public final static String SPACE_SEPARATOR = " ";

    /**
     * Used only for DRL lines, so those lines read "name = value" with spaces around the sign,
     * while every other output line uses a bare "=".
     */
    public final static String EQUAL_SEPARATOR = " = ";

    /**
     * loadCtlsFile joins this directory and the file name below after the home directory.
     */
    private final String COMMON_PROPERTIES_DIR = "/properties";
    private final String CTLS_PROPERTIES_FILE = "/terminal.CTLS.emv.properties";

    private ConfigurationUtilityMgr configUtil = null;

    /**
     * Holds the whole loaded file. After loadCtlsFile, getRid, readTagData and the group-name
     * lookup query it directly by key.
     */
    Properties properties = new Properties();
    /**
     * Set in getRid to the ten characters after "terminal.aid." of the most recent name key seen.
     */
    private String rid = "";

    /**
     * Starts as an empty set, so when the file cannot be read, getRid and readTagData iterate over
     * nothing. After a load it is the entry set of properties, whose elements print as
     * "key=value".
     */
    private Set ctlsProperties = new HashSet();
    /**
     * Keys are the text between "terminal.tag." and ".value", so they may carry a suffix such as
     * "9F66.C", "DF0E.MA" or "DF8201.V". Values are hex strings whose byte length passed the
     * configured range check.
     */
    private Map<String, String> EMVConfigTag = new HashMap<String, String>();
    /**
     * Maps each AID to its dataset value. The dataset also serves as the tagExt suffix for
     * per-dataset EMVConfigTag lookups and decides which [Group] the AID is written under.
     */
    private Map<String, String> terminalAIDList = new HashMap<String, String>();
    /**
     * Walks the distinct datasets; each element produces one [Group] section.
     */
    private Iterator<String> AidDatasetIterator;
    File ctlsFile;
    FileOutputStream stream;
    /**
     * Despite its name, holds a dataset value, not an AID name. The AID loop compares against it
     * to find where the current dataset's run of AIDs ends.
     */
    String lastAidName = " ";
    /**
     * Output shared by prepareCtlsConfiguration and add. The [CAPK] section lands after the groups
     * only because add runs last on the same builder.
     */
    StringBuilder ctlsBuilder = new StringBuilder();

    /**
     * SchemeWiseCardData matches these AIDs with equals. SchemeWiseTerminalCapability and the US
     * debit flag match with contains, so there an AID that merely contains one of these values
     * also matches.
     */
    private String MASTERAID = "A0000000041010";
    private String AMEXAID = "A00000002501";
    private String MAESTROAID = "A0000000043060";
    private String MAESTRO_US_Debit = "A0000000042203";
    private String VISA_Credit = "A0000000031010";
    private String VISA_Debit = "A0000000032010";
    private String VISA_US_Debit = "A0000000980840";
    /**
     * Matched with contains against the 9F1A value, so a country code of "0840" counts as
     * COUNTRYCODE_US and "0276" as COUNTRYCODE_GERMANY.
     */
    private String COUNTRYCODE_GERMANY = "276";
    private String COUNTRYCODE_NETHERLANDS = "528";
    private String COUNTRYCODE_US = "840";
    /**
     * Written verbatim as DF811E values. The ...FORONLINEPIN value is used for the 276/528 country
     * codes and for debit-typed AIDs; the other value is used for the remaining cases.
     */
    private String MAGSTRIPEABOVECVMVALUEFORONLINEPIN = "20";
    private String MAGSTRIPEABOVECVMVALUE = "10";

    /**
     * Instantiate a Verifone ContlEMV data object
     * @param configUtil {@link ConfigurationUtilityMgr} to read
     * the terminal configuration
     */
    public VerifoneContlEMVData(ConfigurationUtilityMgr configUtil) {
        this.configUtil = configUtil;
    }

    /*
     * Firmware Details
     */
    private String firmwareVersion = null;
    /**
     * First digit of the firmware version. A series of 6 or more enables dataset "A" groups and
     * the A000000025 CAPK entries.
     */
    int firmwareSeries = 0;

    /**
     * Returns the Verifone Contactless EMV configuration.
     *
     * @return {@link StringBuilder}
     * The key data of Verifone Contactless EMV configuration.
     */
    @Override
    public StringBuilder getConfigurationData() {
        // Returns null, not an empty builder, when any step of the build throws.
        return prepareContlEMVData();
    }

    /**
     * getSchemeWiseTerminalCapbility.
     *
     * @param aidType
     * @param aid
     * @return {@link StringBuilder}
     * @throws Exception
     */

    private StringBuilder SchemeWiseTerminalCapability(Map aidType, String aid) throws Exception {
        // The local builder shadows the field of the same name. The caller appends the returned
        // text itself. The TTQ values come from suffixed keys, "9F66.C" for credit and "9F66.D"
        // for debit.
        StringBuilder ctlsBuilder = new StringBuilder();
        String TTQ_CREDIT = EMVConfigTag.get("9F66.C");
        String TTQ_DEBIT = EMVConfigTag.get("9F66.D");
        // aidType maps an AID to "C" or "D". An AID that is missing from the map or has any other
        // value yields an empty builder. The caller reaches this method only for a US country
        // code.
        if (aidType != null && aidType.containsKey(aid) && aidType.get(aid).equals("C")) {
            if (aid != null && !aid.equals("") && aid.contains(MASTERAID)) {
                // Credit AIDs containing MASTERAID get DF811E=10 and DF8118=20. On the US path,
                // SchemeWiseCardData omits these two tags, so this is where they are written.
                ctlsBuilder.append("DF811E=").append(MAGSTRIPEABOVECVMVALUE).append("\n");
                ctlsBuilder.append("DF8118=").append("20").append("\n");
            } else if (aid != null && !aid.equals("") && aid.contains(VISA_Credit)) {
                if (TTQ_CREDIT != null && !TTQ_CREDIT.equals("")) {
                    ctlsBuilder.append("9F66=").append(TTQ_CREDIT).append("\n");
                }
            }

        } else if (aidType != null && aidType.containsKey(aid) && aidType.get(aid).equals("D")) {
            // Debit AIDs are matched exactly for MAESTRO_US_Debit but by substring for MAESTROAID.
            // Both get DF811E=20 and DF8118=60.
            if (aid != null && !aid.equals("") && (aid.equals(MAESTRO_US_Debit) || aid.contains(MAESTROAID))) {
                ctlsBuilder.append("DF811E=").append(MAGSTRIPEABOVECVMVALUEFORONLINEPIN).append("\n");
                ctlsBuilder.append("DF8118=").append("60").append("\n");
            } else if (aid != null && !aid.equals("") && ((aid.contains(VISA_Debit)) || (aid.contains(VISA_US_Debit)))) {

                // No 9F66 line is written when the debit TTQ key is missing or empty.
                if (TTQ_DEBIT != null && !TTQ_DEBIT.equals(""))
                    ctlsBuilder.append("9F66=").append(TTQ_DEBIT).append("\n");
            }

        }
        return ctlsBuilder;
    }

    /**
     * getSchemeWiseCardData.
     *
     * @param tagExt
     * @param aid
     * @return {@link StringBuilder}
     * @throws Exception
     */

    private StringBuilder SchemeWiseCardData(String tagExt, String aid) throws Exception {
        // tagExt is the AID's dataset. Only four AIDs, matched by exact equality, get scheme
        // lines. Every AID, including these four, then gets the common tail starting at the
        // merchant category lookup.
        StringBuilder ctlsBuilder = new StringBuilder();
        // Read on every call. The same value drives the country branches in all four AID branches.
        String terminalCountryCode = configUtil.getTagValue("9F1A");
        if (aid != null && !aid.equals("") && aid.equals(MASTERAID)) {
            ctlsBuilder.append("97=9F0802\n");
            ctlsBuilder.append("1FF2=").append("00").append("\n");
            ctlsBuilder.append("1FFC=9F37049F47018F019F3201\n");
            ctlsBuilder.append("1FFD=").append("01").append("\n");
            ctlsBuilder.append("1FFE=").append("D0").append("\n");
            ctlsBuilder.append("9F09=").append("0002").append("\n");
            ctlsBuilder.append("9F6D=").append("0001").append("\n");
            // DF811E is written only for a non-empty, non-US country code. For example, "0276"
            // gives DF811E=20 and later DF8118=60, "0250" gives 10 and 20, and "0840" gives
            // neither.
            if (terminalCountryCode != null && !terminalCountryCode.equals("")) {
                if (!terminalCountryCode.contains(COUNTRYCODE_US)) {
                    if (terminalCountryCode.contains(COUNTRYCODE_GERMANY) || terminalCountryCode.contains(COUNTRYCODE_NETHERLANDS)) {
                        ctlsBuilder.append("DF811E=").append(MAGSTRIPEABOVECVMVALUEFORONLINEPIN).append("\n");
                    } else {
                        ctlsBuilder.append("DF811E=").append(MAGSTRIPEABOVECVMVALUE).append("\n");
                    }
                }
            }

            ctlsBuilder.append("DF812C=").append("00").append("\n");
            ctlsBuilder.append("DF8119=").append("08").append("\n");
            if (terminalCountryCode != null && !terminalCountryCode.equals("")) {
                if (!terminalCountryCode.contains(COUNTRYCODE_US)) {
                    if (terminalCountryCode.contains(COUNTRYCODE_GERMANY) || terminalCountryCode.contains(COUNTRYCODE_NETHERLANDS)) {
                        ctlsBuilder.append("DF8118=").append("60").append("\n");
                    } else {
                        ctlsBuilder.append("DF8118=").append("20").append("\n");
                    }
                }
            }
            ctlsBuilder.append("DF811B=").append("20").append("\n");
            ctlsBuilder.append("DF8117=").append("60").append("\n");
            ctlsBuilder.append("DF811F=").append("08").append("\n");
            // TAC keys are built from the dataset. For example, tagExt "M" looks up "DF0E.M",
            // "DF0F.M" and "DF0D.M". Absent or empty values write no line.
            String TAC_Denial = EMVConfigTag.get("DF0E" + DOT_SEPARATOR + tagExt);
            if (TAC_Denial != null && !TAC_Denial.equals("")) {
                ctlsBuilder.append("TAC_Denial=").append(TAC_Denial).append("\n");
            }
            String TAC_Online = EMVConfigTag.get("DF0F" + DOT_SEPARATOR + tagExt);
            if (TAC_Online != null && !TAC_Online.equals("")) {
                ctlsBuilder.append("TAC_Online=").append(TAC_Online).append("\n");
            }
            String TAC_Default = EMVConfigTag.get("DF0D" + DOT_SEPARATOR + tagExt);
            if (TAC_Default != null && !TAC_Default.equals("")) {
                ctlsBuilder.append("TAC_Default=").append(TAC_Default).append("\n");
            }

        } else if (aid != null && !aid.equals("") && aid.equals(MAESTROAID)) {
            ctlsBuilder.append("97=9F0802\n");
            ctlsBuilder.append("1FF2=").append("00").append("\n");
            ctlsBuilder.append("1FFC=9F37049F47018F019F3201\n");
            ctlsBuilder.append("1FFD=").append("01").append("\n");
            // Same layout as the MASTERAID branch except that 1FFE is 50 and DF811B depends on the
            // country.
            ctlsBuilder.append("1FFE=").append("50").append("\n");
            ctlsBuilder.append("9F09=").append("0002").append("\n");
            ctlsBuilder.append("9F6D=").append("0001").append("\n");
            if (terminalCountryCode != null && !terminalCountryCode.equals("")) {
                if (!terminalCountryCode.contains(COUNTRYCODE_US)) {
                    if (terminalCountryCode.contains(COUNTRYCODE_GERMANY) || terminalCountryCode.contains(COUNTRYCODE_NETHERLANDS)) {
                        ctlsBuilder.append("DF811E=").append(MAGSTRIPEABOVECVMVALUEFORONLINEPIN).append("\n");
                    } else {
                        ctlsBuilder.append("DF811E=").append(MAGSTRIPEABOVECVMVALUE).append("\n");
                    }
                }
            }
            ctlsBuilder.append("DF812C=").append("00").append("\n");
            ctlsBuilder.append("DF8119=").append("08").append("\n");
            if (terminalCountryCode != null && !terminalCountryCode.equals("")) {
                if (!terminalCountryCode.contains(COUNTRYCODE_US)) {
                    if (terminalCountryCode.contains(COUNTRYCODE_GERMANY) || terminalCountryCode.contains(COUNTRYCODE_NETHERLANDS)) {
                        ctlsBuilder.append("DF8118=").append("60").append("\n");
                    } else {
                        ctlsBuilder.append("DF8118=").append("20").append("\n");
                    }
                }
            }
            // DF811B is 80 for a US country code and A0 otherwise, including when the country code
            // is missing or empty.
            if (terminalCountryCode != null && !terminalCountryCode.equals("") && terminalCountryCode.contains(COUNTRYCODE_US)) {
                ctlsBuilder.append("DF811B=").append("80").append("\n");
            } else {
                ctlsBuilder.append("DF811B=").append("A0").append("\n");
            }
            ctlsBuilder.append("DF8117=").append("60").append("\n");
            ctlsBuilder.append("DF811F=").append("08").append("\n");
            // Prefers the ".MA"-suffixed TAC. It falls back to the dataset key only when the MA
            // key is absent. A present but empty MA value writes nothing and skips the fallback.
            String TAC_Denial = EMVConfigTag.get("DF0E" + DOT_SEPARATOR +  "MA");
            if (TAC_Denial != null && !TAC_Denial.equals("")) {
                ctlsBuilder.append("TAC_Denial=").append(TAC_Denial).append("\n");
            } else if (TAC_Denial == null) {
                TAC_Denial = EMVConfigTag.get("DF0E" + DOT_SEPARATOR +  tagExt);
                if (TAC_Denial != null && !TAC_Denial.equals("")) {
                    ctlsBuilder.append("TAC_Denial=").append(TAC_Denial).append("\n");
                }

            }
            String TAC_Online = EMVConfigTag.get("DF0F" + DOT_SEPARATOR +  "MA");
            if (TAC_Online != null && !TAC_Online.equals("")) {
                ctlsBuilder.append("TAC_Online=").append(TAC_Online).append("\n");
            } else if (TAC_Online == null) {
                TAC_Online = EMVConfigTag.get("DF0F" + DOT_SEPARATOR + tagExt);
                if (TAC_Online != null && !TAC_Online.equals("")) {
                    ctlsBuilder.append("TAC_Online=").append(TAC_Online).append("\n");
                }

            }
            String TAC_Default = EMVConfigTag.get("DF0D" + DOT_SEPARATOR + "MA");
            if (TAC_Default != null && !TAC_Default.equals("")) {
                ctlsBuilder.append("TAC_Default=").append(TAC_Default).append("\n");
            } else if (TAC_Default == null) {
                TAC_Default = EMVConfigTag.get("DF0D" + DOT_SEPARATOR + tagExt);
                if (TAC_Default != null && !TAC_Default.equals("")) {
                    ctlsBuilder.append("TAC_Default=").append(TAC_Default).append("\n");
                }
            }

        } else if (aid != null && !aid.equals("") && aid.equals(MAESTRO_US_Debit)) {
            // This AID produces no scheme lines at all unless the country code is US.
            if (terminalCountryCode != null && !terminalCountryCode.equals("") && terminalCountryCode.contains(COUNTRYCODE_US)) {
                ctlsBuilder.append("97=9F0802\n");
                ctlsBuilder.append("1FF2=").append("00").append("\n");
                ctlsBuilder.append("1FFC=9F37049F47018F019F3201\n");
                ctlsBuilder.append("1FFD=").append("01").append("\n");
                ctlsBuilder.append("1FFE=").append("50").append("\n");
                ctlsBuilder.append("9F09=").append("0002").append("\n");
                ctlsBuilder.append("9F6D=").append("0001").append("\n");
                ctlsBuilder.append("DF812C=").append("00").append("\n");
                ctlsBuilder.append("DF8119=").append("08").append("\n");
                // DF811B is 90 for this AID, compared with 80 for MAESTROAID on US terminals.
                ctlsBuilder.append("DF811B=").append("90").append("\n");
                ctlsBuilder.append("DF8117=").append("60").append("\n");
                ctlsBuilder.append("DF811F=").append("08").append("\n");
                // Uses the ".MD" suffix with the same rule as the MA branch: fall back to the
                // dataset key only when the MD key is absent.
                String TAC_Denial = EMVConfigTag.get("DF0E" + DOT_SEPARATOR + "MD");
                if (TAC_Denial != null && !TAC_Denial.equals("")) {
                    ctlsBuilder.append("TAC_Denial=").append(TAC_Denial).append("\n");
                } else if (TAC_Denial == null) {
                    TAC_Denial = EMVConfigTag.get("DF0E" + DOT_SEPARATOR + tagExt);
                    if (TAC_Denial != null && !TAC_Denial.equals("")) {
                        ctlsBuilder.append("TAC_Denial=").append(TAC_Denial).append("\n");
                    }
                }
                String TAC_Online = EMVConfigTag.get("DF0F" + DOT_SEPARATOR + "MD");
                if (TAC_Online != null && !TAC_Online.equals("")) {
                    ctlsBuilder.append("TAC_Online=").append(TAC_Online).append("\n");
                } else if (TAC_Online == null) {
                    TAC_Online = EMVConfigTag.get("DF0F" + DOT_SEPARATOR + tagExt);
                    if (TAC_Online != null && !TAC_Online.equals("")) {
                        ctlsBuilder.append("TAC_Online=").append(TAC_Online).append("\n");
                    }
                }
                String TAC_Default = EMVConfigTag.get("DF0D" + DOT_SEPARATOR + "MD");
                if (TAC_Default != null && !TAC_Default.equals("")) {
                    ctlsBuilder.append("TAC_Default=").append(TAC_Default).append("\n");
                } else if (TAC_Default == null) {
                    TAC_Default = EMVConfigTag.get("DF0D" + DOT_SEPARATOR + tagExt);
                    if (TAC_Default != null && !TAC_Default.equals("")) {
                        ctlsBuilder.append("TAC_Default=").append(TAC_Default).append("\n");
                    }
                }

            }

        } else if (aid != null && !aid.equals("") && aid.equals(AMEXAID)) {
            // This branch writes only the three TACs, preferring ".A"-suffixed keys and falling
            // back to the dataset key when those are absent.
            String TAC_Denial = EMVConfigTag.get("DF0E" + DOT_SEPARATOR +"A");
            if (TAC_Denial != null && !TAC_Denial.equals("")) {
                ctlsBuilder.append("TAC_Denial=").append(TAC_Denial).append("\n");
            } else if (TAC_Denial == null) {
                TAC_Denial = EMVConfigTag.get("DF0E" + DOT_SEPARATOR + tagExt);
                if (TAC_Denial != null && !TAC_Denial.equals("")) {
                    ctlsBuilder.append("TAC_Denial=").append(TAC_Denial).append("\n");
                }
            }
            String TAC_Online = EMVConfigTag.get("DF0F" + DOT_SEPARATOR + "A");
            if (TAC_Online != null && !TAC_Online.equals("")) {
                ctlsBuilder.append("TAC_Online=").append(TAC_Online).append("\n");
            } else if (TAC_Online == null) {
                TAC_Online = EMVConfigTag.get("DF0F" + DOT_SEPARATOR + tagExt);
                if (TAC_Online != null && !TAC_Online.equals("")) {
                    ctlsBuilder.append("TAC_Online=").append(TAC_Online).append("\n");
                }
            }
            String TAC_Default = EMVConfigTag.get("DF0D" + DOT_SEPARATOR + "A");
            if (TAC_Default != null && !TAC_Default.equals("")) {
                ctlsBuilder.append("TAC_Default=").append(TAC_Default).append("\n");
            } else if (TAC_Default == null) {
                TAC_Default = EMVConfigTag.get("DF0D" + DOT_SEPARATOR + tagExt);
                if (TAC_Default != null && !TAC_Default.equals("")) {
                    ctlsBuilder.append("TAC_Default=").append(TAC_Default).append("\n");
                }
            }

        }
        // These three configUtil tags are added only for dataset "M", and apply to every AID of
        // that dataset regardless of which branch ran above.
        String merchantCategoryCode = configUtil.getTagValue("9F15");
        if (merchantCategoryCode != null && !merchantCategoryCode.equals("") && tagExt.equals("M")) {
            ctlsBuilder.append("9F15" + "=" + merchantCategoryCode + "\n");
        }
        String terminalCategoryCode = configUtil.getTagValue("9F53");
        if (terminalCategoryCode != null && !terminalCategoryCode.equals("") && tagExt.equals("M")) {
            ctlsBuilder.append("9F53" + "=" + terminalCategoryCode + "\n");
        }
        String transactionCurrencyExponent = configUtil.getTagValue("5F36");
        if (transactionCurrencyExponent != null && !transactionCurrencyExponent.equals("") && tagExt.equals("M")) {
            ctlsBuilder.append("5F36" + "=" + transactionCurrencyExponent + "\n");
        }
        // DF8201.M is converted with Hex.hexToDecimal and written as a decimal number under
        // DF8124.
        String ContactlessTransactionNoOnDeviceLimit = EMVConfigTag.get("DF8201" + DOT_SEPARATOR + tagExt);
        if (ContactlessTransactionNoOnDeviceLimit != null && !ContactlessTransactionNoOnDeviceLimit.equals("") && tagExt.equals("M")) {
            int ContactlessTransactionLimit = Hex.hexToDecimal(ContactlessTransactionNoOnDeviceLimit);
            ctlsBuilder.append("DF8124=").append("" + ContactlessTransactionLimit).append("\n");
        }

        // DF8405.M goes through the same conversion and is written under DF8125.
        String ContactlessTransactionOnDeviceLimit = EMVConfigTag.get("DF8405" + DOT_SEPARATOR + tagExt);
        if (ContactlessTransactionOnDeviceLimit != null && !ContactlessTransactionOnDeviceLimit.equals("") && tagExt.equals("M")) {
            int ContactlessTransactionLimit = Hex.hexToDecimal(ContactlessTransactionOnDeviceLimit);
            ctlsBuilder.append("DF8125=").append("" + ContactlessTransactionLimit).append("\n");
        }
        // Uses the unsuffixed 9F6D key and writes it only for dataset "A".
        String Expresspaycapabilities = EMVConfigTag.get("9F6D");
        if (tagExt != null && !tagExt.equals("") && Expresspaycapabilities != null && !Expresspaycapabilities.equals("") && tagExt.equals("A")) {
            ctlsBuilder.append("9F6D=").append(Expresspaycapabilities).append("\n");
        }
        // Keyed by the full AID, for example "9F1D.A0000000031010", so the value applies to one
        // AID whatever its dataset.
        String TerminalRiskMangData = EMVConfigTag.get("9F1D" + DOT_SEPARATOR + aid);
        if(TerminalRiskMangData != null && !TerminalRiskMangData.equals("")){
            ctlsBuilder.append("9F1D=").append(TerminalRiskMangData).append("\n");
        }
        return ctlsBuilder;
    }

    /**
     * Prepare Contactless EMV configuration data
     *
     * @return {@link StringBuilder}
     */
    private StringBuilder prepareContlEMVData() {
        try {

            /*
             * Loading the ctls configuration files
             */
            firmwareVersion = HeartBeatProcessor.PEDfirmwareVersion;
            // A version such as "6..." gives series 6. A null or non-digit version throws, and the
            // catch below turns that into a null result.
            firmwareSeries = Integer.parseInt(firmwareVersion.substring(0, 1));
            // getRid and readTagData both walk the entry set returned here, and
            // prepareCtlsConfiguration needs the maps they fill, so the order of these calls is
            // fixed.
            Set PropertiesOfFile = loadCtlsFile();
            getRid(PropertiesOfFile);
            readTagData(PropertiesOfFile);
            return prepareCtlsConfiguration();

        } catch (Exception ex) {
            // Failures are only printed; the caller receives null.
            ex.printStackTrace();
            return null;

        }
    }


    /**
     * Compares datasets, not names, in reverse natural order because o2 is compared to o1.
     * Datasets "V", "M" and "A" therefore sort as V, M, A, which makes the AIDs of one dataset
     * contiguous, as the group loop requires. Every key compared must have a non-null dataset, or
     * compareTo throws.
     */
    class AIDByName implements Comparator<String> {
        @Override
        public int compare(String o1, String o2) {
            String AidName = terminalAIDList.get(o1);
            String AidName1 = terminalAIDList.get(o2);
            return AidName1.compareTo(AidName);
        }

    }

    private StringBuilder prepareCtlsConfiguration() {
        try {
            VerifoneICCKeys verifoneICC = null;
            Map<String, String> aidType = null;
            String creditTermcap = null;
            String debitTermcap = null;
            // Global tags come first. Each is written only when its source value is non-null and
            // non-empty.
            ctlsBuilder.append("[Global]\n");
            String transactionType = configUtil.getTagValue("9C");
            if (transactionType != null && !transactionType.equals("")) {
                ctlsBuilder.append("9C=").append(transactionType).append("\n");
            }
            String terminalCountryCode = configUtil.getTagValue("9F1A");
            if (terminalCountryCode != null && !terminalCountryCode.equals("")) {
                ctlsBuilder.append("9F1A=").append(terminalCountryCode).append("\n");
            }
            String TransactionCurrencyCode = configUtil.getTagValue("5F2A");
            if (TransactionCurrencyCode != null && !TransactionCurrencyCode.equals("")) {
                ctlsBuilder.append("5F2A" + "=" + TransactionCurrencyCode + "\n");
            }
            String terminalType = configUtil.getTagValue("9F35");
            if (terminalType != null && !terminalType.equals("")) {
                ctlsBuilder.append("9F35" + "=" + terminalType + "\n");
            }
            // The global 9F33 is written only for a non-empty, non-US country code. US terminals
            // instead get a credit or debit 9F33 per AID inside the groups.
            String terminalCapabilities = EMVConfigTag.get("9F33");
            if (terminalCapabilities != null && !terminalCapabilities.equals("")) {
                if (terminalCountryCode != null && !terminalCountryCode.equals("")) {
                    if (!terminalCountryCode.contains(COUNTRYCODE_US)) {
                        ctlsBuilder.append("9F33" + "=" + terminalCapabilities + "\n");
                    }
                }
            }
            String additionalTerminalCapabilities = EMVConfigTag.get("9F40");
            if (additionalTerminalCapabilities != null && !additionalTerminalCapabilities.equals("")) {
                ctlsBuilder.append("9F40" + "=" + additionalTerminalCapabilities + "\n");
            }
            // The unsuffixed DF8202 and 9F1B values are hex strings converted with
            // Hex.hexToDecimal and written as decimal under CVMReqLimit and FloorLimit.
            String CVMReqLimit = EMVConfigTag.get("DF8202");
            if (CVMReqLimit != null && !CVMReqLimit.equals("")) {
                int CVMReqLimitDec = Hex.hexToDecimal(CVMReqLimit);
                ctlsBuilder.append("CVMReqLimit=").append(CVMReqLimitDec).append("\n");
            }
            String floorLimit = EMVConfigTag.get("9F1B");
            if (floorLimit != null && !floorLimit.equals("")) {
                int floorLimitDec = Hex.hexToDecimal(floorLimit);
                ctlsBuilder.append("FloorLimit=").append(floorLimitDec).append("\n");
            }
            // DRL entries sit after the global tags and before the blank line that ends the
            // section.
            prepareDrlList(ctlsBuilder);
            ctlsBuilder.append("\n");
            List<String> aid = new ArrayList<>(terminalAIDList.keySet());
            Collections.sort(aid, new AIDByName());
            // The LinkedHashSet keeps first-seen order, which is the sorted AID order, so groups
            // are written in the same order as the AIDs they consume.
            Set<String> AidDataset = new LinkedHashSet<>();
            for (String aidKey : aid) {
                String dataset = terminalAIDList.get(aidKey);
                if(dataset.equals("A")) {
                    // Dataset "A" is configured only when firmware series is 6 or higher; on older
                    // firmware its AIDs never get a [Group]. The set keeps one entry per dataset,
                    // in the sorted order of the AID list.
                    if (firmwareSeries >= 6) {
                        AidDataset.add(dataset);
                    }
                }else{
                    AidDataset.add(dataset);
                }
            }
            // Drops AIDs whose dataset was skipped, such as dataset "A" on firmware below series
            // 6. As a result, the first remaining AID always belongs to the group being written.
            aid.removeIf(a -> !AidDataset.contains(terminalAIDList.get(a)));
            // aidType and the two capability values are set only for a US country code. The
            // per-AID code reads them only under the same US condition.
            if (terminalCountryCode != null && !terminalCountryCode.equals("") && terminalCountryCode.contains(COUNTRYCODE_US)) {
                verifoneICC = new VerifoneICCKeys(configUtil);
                creditTermcap = configUtil.getTagValue("DF9F33" + verifoneICC.creditCapTag);
                debitTermcap = configUtil.getTagValue("DF9F33" + verifoneICC.debitCapTag);
                aidType = verifoneICC.getAIDTypeValue(7);
            }
            AidDatasetIterator = AidDataset.iterator();
            while (AidDatasetIterator.hasNext()) {
                // Takes a fresh snapshot for each group. Because the inner loop removes written
                // AIDs from aid, the next snapshot starts at the next dataset. Looping over the
                // array also keeps the removals from touching the collection being iterated.
                String[] str = aid.toArray(new String[0]);
                String tagExt = AidDatasetIterator.next();
                ctlsBuilder.append("#--------------------------------------------------\n");
                ctlsBuilder.append("[Group]\n");
                // The group name is the name property of the group's first AID. A name that
                // matches the literal below, ignoring case, is written in upper case.
                String cardType = properties.getProperty("terminal.aid." + str[0] + ".name");
                if (cardType.equalsIgnoreCase("Amex")) {
                    cardType = cardType.toUpperCase();
                }
                ctlsBuilder.append("Name =" + cardType + "\n");
                // The group-level 9F66 is written only for dataset "V" with a non-null, non-US
                // country code.
                String TTQ = EMVConfigTag.get("9F66");
                if (TTQ != null && !TTQ.equals("") && tagExt.equals("V")) {
                    if (terminalCountryCode != null && !terminalCountryCode.contains(COUNTRYCODE_US)) {
                        ctlsBuilder.append("9F66=").append(TTQ).append("\n");
                    }
                }
                // The V and A conditions read the same DF8201.<dataset> key, and at most one of
                // them can match for a given dataset. For example, "DF8201.V" is written as
                // TranLimit in decimal.
                String ContactlessTransactionLimitForVisa = EMVConfigTag.get("DF8201" + DOT_SEPARATOR + tagExt);
                if (ContactlessTransactionLimitForVisa != null && !ContactlessTransactionLimitForVisa.equals("") && tagExt.equals("V")) {
                    int ContactlessTransactionLimit = Hex.hexToDecimal(ContactlessTransactionLimitForVisa);
                    ctlsBuilder.append("TranLimit=").append("" + ContactlessTransactionLimit).append("\n");

                }
                String ContactlessTransactionLimitForAmex = EMVConfigTag.get("DF8201" + DOT_SEPARATOR + tagExt);
                if (tagExt != null && !tagExt.equals("") && ContactlessTransactionLimitForAmex != null && !ContactlessTransactionLimitForAmex.equals("") && tagExt.equals("A")) {
                    int ContactlessTransactionLimit = Hex.hexToDecimal(ContactlessTransactionLimitForAmex);
                    ctlsBuilder.append("TranLimit=").append("" + ContactlessTransactionLimit).append("\n");
                }
                // CVMReqLimit and FloorLimit are written per dataset for any dataset whose
                // suffixed key, such as "DF8202.M" or "9F1B.M", is configured.
                String CVMReqLimitForVisa = EMVConfigTag.get("DF8202" + DOT_SEPARATOR + tagExt);
                if (CVMReqLimitForVisa != null && !CVMReqLimitForVisa.equals("")) {
                    int CVMReqLimitVisa = Hex.hexToDecimal(CVMReqLimitForVisa);
                    ctlsBuilder.append("CVMReqLimit=").append(CVMReqLimitVisa).append("\n");

                }
                String floorLimitForVisa = EMVConfigTag.get("9F1B" + DOT_SEPARATOR + tagExt);
                if (floorLimitForVisa != null && !floorLimitForVisa.equals("")) {
                    int floorLimitVisa = Hex.hexToDecimal(floorLimitForVisa);
                    ctlsBuilder.append("FloorLimit=").append(floorLimitVisa).append("\n");

                }
                if (tagExt != null && !tagExt.equals("") && terminalCapabilities != null && !terminalCapabilities.equals("") && tagExt.equals("A")) {
                    if (terminalCountryCode != null && !terminalCountryCode.contains(COUNTRYCODE_US)) {
                        ctlsBuilder.append("9F33" + "=" + terminalCapabilities + "\n");
                    }
                }

                // The line is left open. The first "\n" of the AID loop ends it, so the line
                // carries no value.
                if (tagExt != null && !tagExt.equals("") && tagExt.equals("A")) {
                    ctlsBuilder.append("97 =");
                }
                // Seeded with the first AID's dataset so that the first iteration never breaks.
                lastAidName = terminalAIDList.get(str[0]);
                // AIDs are sorted by dataset, so stop at the first AID of another dataset
                for (String it : str) {
                    String finalAid = it;
                    String AidName = terminalAIDList.get(finalAid);
                    // Stops at the first AID of another dataset. An AID with a null dataset never
                    // triggers the break.
                    if (lastAidName!= null && AidName!= null && !AidName.equals(lastAidName)) {
                        break;
                    }
                    ctlsBuilder.append("\n");
                    ctlsBuilder.append("AID=").append(finalAid).append("\n");
                    ctlsBuilder.append("PartialAllowed=").append("1").append("\n");

                    if (terminalCountryCode != null && !terminalCountryCode.equals("") && terminalCountryCode.contains(COUNTRYCODE_US)) {
                        if (finalAid != null && !finalAid.equals("") && finalAid.contains(VISA_US_Debit)) {
                            ctlsBuilder.append("USCommonDebit=1").append("\n");
                        }
                    }
                    // On US terminals, each non-V AID gets 9F33 from the credit or debit
                    // capability tag according to its aidType entry. AIDs without a "C" or "D"
                    // entry get no 9F33.
                    if (terminalCountryCode != null && !terminalCountryCode.equals("") && terminalCountryCode.contains(COUNTRYCODE_US)) {
                        if (!tagExt.equals("V")) {
                            if (aidType.containsKey(finalAid) && aidType.get(finalAid).equals("C")) {
                                ctlsBuilder.append("9F33" + "=" + creditTermcap + "\n");
                            } else if (aidType.containsKey(finalAid) && aidType.get(finalAid).equals("D")) {
                                ctlsBuilder.append("9F33" + "=" + debitTermcap + "\n");
                            }
                        }
                    }
                    ctlsBuilder.append("MaxAIDLen=").append("10").append("\n");
                    // Removing the written AID here is what advances the next group's snapshot
                    // past this dataset.
                    aid.remove(it);
                    // AidName holds the AID's dataset, which SchemeWiseCardData uses as tagExt.
                    ctlsBuilder.append(SchemeWiseCardData(AidName, finalAid));
                    // Capability lines are added only on US terminals, matching the only case
                    // where aidType is set.
                    if (terminalCountryCode != null && terminalCountryCode.contains(COUNTRYCODE_US)) {
                        ctlsBuilder.append(SchemeWiseTerminalCapability(aidType, finalAid));
                    }
                    lastAidName = AidName;
                }

                ctlsBuilder.append("\n");

            }


            // The [CAPK] section is appended last to the same builder.
            add();
            return ctlsBuilder;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Each terminal key name is read as a 10-character RID followed by a 2-character key index. A
     * key shorter than 12 characters throws and ends the build with null.
     */
    void add() throws Exception {
        Hashtable terminalKeys = configUtil.getTerminalKeys();
        Iterator<String> it = terminalKeys.keySet().iterator();
        ctlsBuilder.append("[CAPK]\n");
        while (it.hasNext()) {
            String terminalKey = it.next();
            String rid = terminalKey.substring(0, 10);
            String keyIndex = terminalKey.substring(10, 12);
            if (rid!= null && !rid.equals("")) {
                 // && binds tighter than ||, so A000000025 keys are listed only on series 6 or
                 // later, A000000004 and A000000003 keys on any firmware, and all other RIDs
                 // never. For example, key "A00000000305" gives "File=A000000003.05". Lines follow
                 // Hashtable iteration order.
                 if(firmwareSeries >=6 && rid.equals("A000000025")||rid.equals("A000000004")||rid.equals("A000000003"))
                ctlsBuilder.append("File=" + rid + "." + keyIndex + "\n");
            }
        }

    }

    private Set loadCtlsFile() throws Exception {

        // A null home falls back to ".", so the file is then looked up relative to the working
        // directory.
        String melviroHome = OSInjectionValidation.getYesPayhome();
        if (melviroHome == null)
            melviroHome = ".";

        String ctlsPropFile = melviroHome +
                COMMON_PROPERTIES_DIR +
                CTLS_PROPERTIES_FILE;

        FileInputStream fInst = null;
        // Any error while opening or loading the file is swallowed, and the method returns the
        // previous set, initially empty. The stream is closed in finally when it was opened.
        try {
            fInst = new FileInputStream(ctlsPropFile);
            properties.load(fInst);
            ctlsProperties = properties.entrySet();

        } catch (Exception e) {
        } finally {
            if (fInst != null) {
                fInst.close();
            }
        }
        return ctlsProperties;
    }

    private void getRid(Set allProperties) throws Exception {
        String aid = "";
        String TagExt = "";
        // Elements are map entries printed as "key=value", so the checks below test the whole
        // entry text.
        Iterator iterator = allProperties.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next().toString();
            // "terminal.aid." is 13 characters long. For "terminal.aid.A0000000031010.name=...",
            // aid becomes "A0000000031010" and rid becomes "A000000003".
            if (key.startsWith("terminal.aid.") && key.contains(".name")) {
                rid = key.substring(13, 23);
                aid = key.substring(13, key.indexOf(".name"));

            }
            // Runs for every entry using the most recently found aid, so the same AID is put again
            // several times. Only AIDs with a name property are recorded, and their dataset is
            // null when no dataset property exists.
            TagExt = properties.getProperty("terminal.aid." + aid + ".dataset");
            String cardType = properties.getProperty("terminal.aid." + aid + ".name");
            if (cardType != null) {
                terminalAIDList.put(aid, TagExt);
            }
        }


    }

    private void readTagData(Set allProperties) throws Exception {
        String tagName = "";
        int tagLengthMin = 0;
        int tagLengthMax = 0;
        String tagValue = "";
        Iterator iterator = allProperties.iterator();
        while (iterator.hasNext()) {
            String nextElement = iterator.next().toString();
            if (nextElement.startsWith("terminal.tag.") && nextElement.contains(".value")) {
                // For "terminal.tag.9F66.C.value=...", the tag name is "9F66.C", keeping any
                // suffix.
                tagName = nextElement.substring(13, nextElement.indexOf(".value"));
                String[] valueTag = nextElement.split("=");
                // Keeps only the text between the first and second "=" of the entry.
                tagValue = valueTag[1];
                // Both length properties must exist and parse as integers, or the exception ends
                // the build with null.
                tagLengthMin = Integer.parseInt(properties.getProperty("terminal.tag." + tagName + ".length.min").trim());
                tagLengthMax = Integer.parseInt(properties.getProperty("terminal.tag." + tagName + ".length.max").trim());
                // Tags whose byte length is outside the configured range are skipped
                if (tagValue.length() / 2 >= tagLengthMin && tagValue.length() / 2 <= tagLengthMax) {
                    EMVConfigTag.put(tagName, tagValue);
                }

            }

        }

    }

    private StringBuilder prepareDrlList(StringBuilder ctlsBuilder) {
        List<EMVTags> amexDrlTags = prepareAmexDrlTags();
        amexDrlTags.stream()
                .map(index -> {

                    // Builds the lookup key by joining the AMEX_DRL_TAG name, the index value and
                    // the AMEX_DRL_INDEX name with dots. An index is emitted only if this key
                    // exists and all three limit keys are non-null.
                    String drlIndexTag = prepareTag(EMVTags.AMEX_DRL_TAG.tagName(), index.tagValue(), EMVTags.AMEX_DRL_INDEX.tagName());

                    if (this.EMVConfigTag != null && this.EMVConfigTag.containsKey(drlIndexTag)) {
                        String drlCvmReqLimitTlv = this.EMVConfigTag.get(prepareTag(EMVTags.AMEX_DRL_TAG.tagName(), index.tagValue(), EMVTags.AMEX_DRL_CVM_REQ_LIMIT.tagName()));
                        String drlTranLimitTlv = this.EMVConfigTag.get(prepareTag(EMVTags.AMEX_DRL_TAG.tagName(), index.tagValue(), EMVTags.AMEX_DRL_TRAN_LIMIT.tagName()));
                        String drlFloorLimitTlv = this.EMVConfigTag.get(prepareTag(EMVTags.AMEX_DRL_TAG.tagName(), index.tagValue(), EMVTags.AMEX_DRL_FLOOR_LIMIT.tagName()));
                        if (drlCvmReqLimitTlv != null && drlTranLimitTlv != null && drlFloorLimitTlv != null) {
                            StringBuilder tempDrlData = new StringBuilder();
                            // Output keys use the tagValue forms. Each limit value is split into
                            // its first two and next two characters, so "0150" is written as "01
                            // 50". A value shorter than four characters throws.
                            tempDrlData.append(prepareTag(EMVTags.AMEX_DRL_TAG.tagValue(), index.tagValue(), EMVTags.AMEX_DRL_INDEX.tagValue()))
                                    .append(EQUAL_SEPARATOR)
                                    .append(index.tagValue())
                                    .append(System.lineSeparator());
                            tempDrlData.append(prepareTag(EMVTags.AMEX_DRL_TAG.tagValue(), index.tagValue(), EMVTags.AMEX_DRL_FLOOR_LIMIT.tagValue()))
                                    .append(EQUAL_SEPARATOR)
                                    .append(drlFloorLimitTlv, 0, 2)
                                    .append(SPACE_SEPARATOR)
                                    .append(drlFloorLimitTlv, 2, 4)
                                    .append(System.lineSeparator());
                            tempDrlData.append(prepareTag(EMVTags.AMEX_DRL_TAG.tagValue(), index.tagValue(), EMVTags.AMEX_DRL_CVM_REQ_LIMIT.tagValue()))
                                    .append(EQUAL_SEPARATOR)
                                    .append(drlCvmReqLimitTlv, 0, 2)
                                    .append(SPACE_SEPARATOR)
                                    .append(drlCvmReqLimitTlv, 2, 4)
                                    .append(System.lineSeparator());
                            tempDrlData.append(prepareTag(EMVTags.AMEX_DRL_TAG.tagValue(), index.tagValue(), EMVTags.AMEX_DRL_TRAN_LIMIT.tagValue()))
                                    .append(EQUAL_SEPARATOR)
                                    .append(drlTranLimitTlv, 0, 2)
                                    .append(SPACE_SEPARATOR)
                                    .append(drlTranLimitTlv, 2, 4)
                                    .append(System.lineSeparator());
                            // A blank line separates consecutive DRL entries.
                            tempDrlData.append(System.lineSeparator());

                            return tempDrlData;
                        }
                    }

                    // Indexes with missing data map to null and are filtered out before appending.
                    return null;
                })
                .filter(Objects::nonNull)
                .forEach(ctlsBuilder::append);
        return ctlsBuilder;
    }

    private String prepareTag(String... tags) {
        // Joins all parts with dots. For example, ("A", "B", "C") gives "A.B.C", and no parts
        // gives "".
        Optional<String> optionalString = Arrays.stream(tags).reduce((result, tag) -> result + DOT_SEPARATOR + tag);
        return optionalString.orElse("");
    }

    private List<EMVTags> prepareAmexDrlTags() {
        List<EMVTags> drlIndex = new ArrayList<>();
        // The list order fixes the order of the DRL entries in the output: index 0, then 6, then
        // 11.
        drlIndex.add(EMVTags.AMEX_DRL_0_INDEX);
        drlIndex.add(EMVTags.AMEX_DRL_6_INDEX);
        drlIndex.add(EMVTags.AMEX_DRL_11_INDEX);
        return drlIndex;
    }

}
